/*
 * Suggests completions in a text field from a sorted copy of a keyword list. On each
 * single-character insertion it lowercases the text up to the typed character and binary-searches
 * for the first keyword at or after it. If that keyword starts with the prefix, its remaining
 * suffix is inserted later on the event thread and left selected, and the mode becomes COMPLETION.
 * CommitAction accepts the suggestion by moving the caret past it. The constructor only binds Tab
 * and Enter to the name "commit" in the input map; a CommitAction must be registered under that
 * name in the field's action map.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Completa o e-mail digitado com os e-mails dos usuários anteriores. A parte sugerida fica
 * selecionada; Tab ou Enter (ação "commit") a aceita.
 */
public class Autocomplete implements DocumentListener {

    private enum Mode { INSERT, COMPLETION }

    private static final String COMMIT_ACTION = "commit";
    private final JTextComponent textField;
    private final List<String> keywords;
    private Mode mode = Mode.INSERT;

    public Autocomplete(JTextComponent textField, List<String> keywords) {
        this.textField = textField;
        // Copied and sorted because binarySearch requires sorted order; the caller's list is left
        // unchanged. The prefix is lowercased, so a keyword can match only if its characters up to
        // the prefix length are lowercase.
        this.keywords = new ArrayList<>(keywords);
        Collections.sort(this.keywords);
        textField.getInputMap().put(KeyStroke.getKeyStroke("TAB"), COMMIT_ACTION);
        textField.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), COMMIT_ACTION);
    }

    @Override
    public void changedUpdate(DocumentEvent ev) {
    }

    @Override
    public void removeUpdate(DocumentEvent ev) {
    }

    @Override
    public void insertUpdate(DocumentEvent ev) {
        // Only single-character inserts, as from typing, are handled. The completion's own setText
        // arrives as a longer insert, so it does not trigger another completion.
        if (ev.getLength() != 1) {
            return;
        }
        int pos = ev.getOffset();
        String prefix;
        try {
            // Takes the text from the start through the character just typed, so anything after it
            // is ignored.
            prefix = textField.getText(0, pos + 1).toLowerCase();
        } catch (BadLocationException e) {
            BugsnagManager.notify(e);
            return;
        }
        // Example: with keywords [ana@x, bia@y] and prefix "b", n is -2 and index -n-1 is 1, which
        // gives "bia@y". An exact match returns n >= 0 and suggests nothing. The -n <= size check
        // rejects an insertion point past the end.
        int n = Collections.binarySearch(keywords, prefix);
        if (n < 0 && -n <= keywords.size()) {
            String match = keywords.get(-n - 1);
            if (match.startsWith(prefix)) {
                String completion = match.substring(pos + 1);
                // Deferred because a document cannot be modified from inside its own listener
                // notification.
                SwingUtilities.invokeLater(new CompletionTask(completion, pos + 1));
                return;
            }
        }
        // Any insert that offers no completion falls back to INSERT, so commit then does nothing.
        mode = Mode.INSERT;
    }

    public class CommitAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ev) {
            if (mode == Mode.COMPLETION) {
                // Moving the caret to the end of the selection clears the selection and keeps the
                // suggested text.
                textField.setCaretPosition(textField.getSelectionEnd());
                mode = Mode.INSERT;
            }
        }
    }

    private class CompletionTask implements Runnable {

        private final String completion;
        private final int position;

        CompletionTask(String completion, int position) {
            this.completion = completion;
            this.position = position;
        }

        @Override
        public void run() {
            // Rebuilds the whole text and replaces it with setText, inserting the suffix at the
            // recorded position.
            StringBuilder sb = new StringBuilder(textField.getText());
            sb.insert(position, completion);
            textField.setText(sb.toString());
            // Placing the caret at the end and then moving it back to position selects the
            // suggestion, so the next typed character replaces it.
            textField.setCaretPosition(position + completion.length());
            textField.moveCaretPosition(position);
            mode = Mode.COMPLETION;
        }
    }
}

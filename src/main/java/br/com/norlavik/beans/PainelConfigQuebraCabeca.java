/*
 * Builds a dialog where the user sets up an order for the product type written as quebracabeca:
 * art type, size, a phrase and a free-text description. Choosing a size runs the size combo's item
 * listener, which records the size, looks up and formats its price, swaps the preview image and
 * shows size and price in a label. The confirm button checks type, size and phrase against each
 * other, then writes fixed product settings plus the size and price through the Propertie object
 * and appends a summary to the session entry _informacoes_adicionais before disposing the dialog.
 * The fields tamanho and preco carry the listener's results to the confirm handler, so a size must
 * be picked before confirming succeeds.
 */
package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog whose parent frame and modality come from the caller; all state lives in its widgets and
 * in the two string fields filled by the size listener.
 */
public class PainelConfigQuebraCabeca extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Settings store pointed at the file named by the session property CONFIG; marked transient so
     * it is left out when the dialog is serialized.
     */
    private final transient Propertie properties;
    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboTamanho;
    private JComboBox<String> jComboTipo;
    private JLabel jLabel1;
    private JLabel jLabelFoto;
    private JLabel jLabelMsg;
    private JLabel jLabelValor;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextFrase;
    private JTextArea jTextObs;
    /**
     * Formatted price of the chosen size, set only by the size listener and written under PRECO on
     * confirm; null until a size event has run.
     */
    String preco;
    /**
     * Text of the chosen size item; stays null until the size listener runs, which the confirm
     * handler checks before using it.
     */
    String tamanho;

    /**
     * Creates new form PainelConfigQuebraCabeca.
     *
     * @param parent the parent
     * @param modal the modal
     */
    public PainelConfigQuebraCabeca(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.initComponents();
        // Created after initComponents but before the size combo is reset, so the size listener,
        // which uses this object, finds it ready when the reset fires an event.
        properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));

        // Puts both combos on their placeholder items, index 0, so the user starts with no type or
        // size chosen.
        jComboTamanho.setSelectedIndex(0);
        jComboTipo.setSelectedIndex(0);

        // HTML markup lets the label show several lines with breaks; the trailing blank lines only
        // pad the text block.
        jLabelMsg.setText("<html>"
                + "<font color=black >"
                + "- Impressão sublimática;<br>"
                + "- 27x19cm - 40 peças;<br>"
                + "- 27x19cm - 60 peças;<br>"
                + "- Escreva uma breve descrição<br>"
                + "&nbsp;&nbsp;de como gostaria a arte e<br>"
                + "&nbsp;&nbsp;enviaremos para aprovação.<br>"
                + "&nbsp;&nbsp;<br>"
                + "&nbsp;&nbsp;<br>"
                + "&nbsp;&nbsp;<br>"
                + "&nbsp;&nbsp;<br>"
                + "</font>"
                + "</html>");

    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabelFoto = new JLabel();
        jLabelValor = new JLabel();
        jLabelMsg = new JLabel();
        jButton1 = new JButton();
        jComboTamanho = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        jTextFrase = new JTextArea();
        jComboTipo = new JComboBox<>();
        jButton2 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextObs = new JTextArea();

        // Closing disposes the dialog, which makes Swing fire windowClosed and so runs
        // formWindowClosed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Foto camisa");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setFont(new Font("Utopia", Font.BOLD, 24));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Quebra Cabeça");

        jLabelFoto.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null when the image is missing from the classpath, and the ImageIcon
        // constructor then throws, so the dialog cannot be built without this resource.
        jLabelFoto.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/qcM.png")));

        jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelMsg.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelMsg.setVerticalTextPosition(SwingConstants.TOP);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Index 0 is a placeholder; the size listener treats every item as a size, and the confirm
        // handler rejects any value containing Sele.
        jComboTamanho.setModel(new DefaultComboBoxModel<>(new String[]{"Selecione tamanho", "27.2x19.0", "27.2x19.1"}));
        jComboTamanho.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboTamanhoItemStateChanged(evt);
            }
        });

        jTextFrase.setColumns(20);
        jTextFrase.setLineWrap(true);
        jTextFrase.setRows(2);
        jTextFrase.setTabSize(0);
        // The single space trims to an empty string in the confirm handler, so an untouched phrase
        // field counts as no phrase.
        jTextFrase.setText(" ");
        jTextFrase.setWrapStyleWord(true);
        jTextFrase.setBorder(BorderFactory.createTitledBorder(null, "Frase", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jScrollPane1.setViewportView(jTextFrase);

        // The confirm handler matches these labels by substring: Sele for the placeholder, Somente
        // foto, and texto, which both Somente texto and Com foto e texto contain.
        jComboTipo.setModel(new DefaultComboBoxModel<>(new String[]{"Selecione tipo", "Somente foto", "Somente texto", "Com foto e texto"}));

        jButton2.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jTextObs.setColumns(20);
        jTextObs.setLineWrap(true);
        jTextObs.setRows(2);
        jTextObs.setTabSize(0);
        jTextObs.setText(" ");
        jTextObs.setWrapStyleWord(true);
        jTextObs.setBorder(BorderFactory.createTitledBorder(null, "Descrição", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jTextObs.setMinimumSize(new Dimension(232, 46));
        jScrollPane2.setViewportView(jTextObs);

        // Horizontal and vertical groups must both place every component, or GroupLayout throws
        // when the dialog is laid out.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(jLabelMsg, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(25, 25, 25)
                                                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(jComboTamanho, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addGap(83, 83, 83)
                                                                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                                                .addComponent(jComboTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                                .addGap(14, 14, 14))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jLabelFoto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jComboTipo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jScrollPane2))
                                                        .addComponent(jLabelMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jButton2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jComboTamanho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(23, 23, 23)))
                                .addGap(23, 23, 23))
        );

        // A fixed size is set instead of calling pack, and passing null to setLocationRelativeTo
        // centres the dialog on the screen.
        setSize(new Dimension(630, 356));
        setLocationRelativeTo(null);
    }

    /**
     * Runs the checks in a fixed order and returns after the first failure, so the user sees one
     * message at a time; only when all pass are the settings written and the dialog disposed.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        String tipo = jComboTipo.getSelectedItem().toString();
        String frase = jTextFrase.getText().trim();

        if (tipo.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o tipo de arte!");
            return;
        }
        // tamanho is null when no size event has run yet, and holds the placeholder text if the
        // placeholder was chosen again.
        if (tamanho == null || tamanho.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o tamanho!");
            return;
        }
        // For Somente foto the trimmed phrase must be empty, so a field holding only spaces
        // passes.
        if (tipo.contains("Somente foto") && !frase.equals("")) {
            JOptionPane.showMessageDialog(null, "Opção somente foto, apague o campo de frase ou altere o tipo!");
            return;
        }
        // Both Somente texto and Com foto e texto contain texto, so either needs a non-blank
        // phrase.
        if ((tipo.contains("texto") || tipo.contains("texto")) && frase.equals("")) {
            JOptionPane.showMessageDialog(null, "Opção com foto e texto, escreva no campo de frase ou altere o tipo!");
            return;
        }
        // Border, margin, filet, colour, print mode, model and orientation get fixed values; only
        // size and price come from the user's choice.
        properties.setVariavel("PADRAO_B", "Sem borda");
        properties.setVariavel("PADRAO_M", "Sem margem");
        properties.setVariavel("PADRAO_CM", "");
        properties.setVariavel("PADRAO_F", "Sem filete");
        properties.setVariavel("PADRAO_CF", "");
        properties.setVariavel("PADRAO_C", "Original");
        properties.setVariavel("PADRAO_T", tamanho);
        properties.setVariavel("PADRAO_P", "Sublimacao");
        properties.setVariavel("PRECO", preco);
        properties.setVariavel("MODELO", "");
        properties.setVariavel("ORIENTACAO", "");
        properties.setVariavel("SERVICO", "prod");
        properties.setVariavel("TIPOPRODUTO", "quebracabeca");
        // Appends to any earlier text, so each confirm adds another summary; the phrase and
        // description go in untrimmed, leading space included.
        ConfigSessao.setPropriedade("_informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais", "") + "Tamanho: " + tamanho + " Frase: " + jTextFrase.getText() + " Recomendações: " + jTextObs.getText());
        dispose();
    }

    /**
     * Routes a window close through the exit button's handler, so both paths share one action.
     */
    private void formWindowClosed(WindowEvent evt) {
        jButton2.doClick();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Swing calls this twice per change, once for the deselected item and once for the selected
     * one; both calls read the combo's current item, so each gives the same size, price and image.
     */
    private void jComboTamanhoItemStateChanged(ItemEvent evt) {
        tamanho = jComboTamanho.getSelectedItem().toString();
        // Re-pointing the store at the CONFIG file on each change makes the e-mail check read the
        // current configuration.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // When the configured e-mail contains either listed domain, the looked-up price is divided
        // by 0.9; a base of 45.00 becomes 50.00. Any other e-mail uses the base price unchanged.
        if (properties.getVariavel("E-MAIL").contains("@loja-um.example") || properties.getVariavel("E-MAIL").contains("@loja-dois.example")) {
            // %,.2f uses the default locale, so separators vary; under Brazilian Portuguese 1234.5
            // becomes 1.234,50. parseDouble throws if the lookup result is not a number.
            preco = String.format("%,.2f", Double.parseDouble(ListaHashMap.getPriceIndice(tamanho)) / 0.9);
        } else {
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(tamanho)));
        }

        // Only 27.2x19.0 shows qc-2m.png; every other item, the placeholder included, shows
        // qc-2g.png.
        switch (tamanho) {
            case "27.2x19.0":
                // No separator is added between pv.user.home and FotoProduto, so that property
                // must already end with one for the path to resolve.
                jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc-2m.png"));
                break;
            default:
                jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc-2g.png"));
                break;
        }

        // Storing the price here as well as on confirm means the store holds the last chosen
        // size's price even if the dialog is closed without confirming.
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("Unitário R$ " + preco);
        // The label ends up showing size then price, e.g. 27.2x19.1 R$ 50,00.
        jLabelValor.setText(
                tamanho + " R$ " + preco);

    }
    /**
     * Instance field initializers run right after the superclass constructor and before the rest
     * of the constructor body, so this separator is set before any size event can use it.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");

}

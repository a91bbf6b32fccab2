/*
 * Dialog asking how many copies of each photo to mark. Confirm stores the spinner value as text
 * and closes; Cancel or the window's close button stores "0". The caller reads the result through
 * getQuant after the dialog is gone, so "0" always means no selection.
 */
package br.com.norlavik.mainApps;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Pergunta quantas cópias de cada foto o "selecionar todas" deve marcar.
 * getQuant() devolve "0" quando o usuário cancela.
 */
public class SelecionaLote extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at "0", so a dialog dismissed by any path other than Confirm reports cancel.
     */
    private String quant = "0";

    private JButton btConfirma;
    private JButton btSair;
    private JLabel jLabel1;
    private JSpinner jSpinnerQuant;

    /**
     * With modal true, making the dialog visible blocks until it is disposed, so getQuant can be
     * read right after that call.
     */
    public SelecionaLote(MainPhoto parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new JLabel();
        jSpinnerQuant = new JSpinner();
        btConfirma = new JButton();
        btSair = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Selecionar todas");
        setResizable(false);
        // Closing with the window button counts as cancel; DISPOSE_ON_CLOSE then releases the
        // dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                quant = "0";
            }
        });

        jLabel1.setText("<html>Quantidade de cópias de cada foto:</html>");

        // Starts at 1 and is bounded to 1–999 in steps of 1, so a confirmed value is never "0".
        jSpinnerQuant.setModel(new SpinnerNumberModel(1, 1, 999, 1));
        jSpinnerQuant.setName("quantidade");

        btConfirma.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        btConfirma.setText("Confirmar");
        btConfirma.addActionListener(this::btConfirmaActionPerformed);

        btSair.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png")));
        btSair.setText("Cancelar");
        btSair.addActionListener(this::btSairActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One row holds the 200-pixel label and the 60-pixel spinner, and the next row holds the
        // two 130-pixel buttons 12 pixels apart; the trailing gap absorbs extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerQuant, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(btSair, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // There are 18-pixel gaps above each row; the spinner is 28 pixels high and both buttons
        // are 38.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(jSpinnerQuant, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btSair, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        // A null argument centres the dialog on the screen rather than on the parent.
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
    //</editor-fold>

    private void btConfirmaActionPerformed(ActionEvent evt) {
        // The model holds an Integer, so the text is plain digits, e.g. "3".
        quant = String.valueOf(jSpinnerQuant.getValue());
        dispose();
    }

    private void btSairActionPerformed(ActionEvent evt) {
        quant = "0";
        dispose();
    }

    /**
     * The result is text, so callers must parse it, with "0" meaning cancelled.
     */
    public String getQuant() {
        return quant;
    }
}

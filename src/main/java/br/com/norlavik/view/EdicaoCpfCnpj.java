/*
 * Modal dialog that asks the user to correct the CPF and CNPJ used for Pix. The constructor
 * pre-fills both fields. Confirmar accepts when at least one of the trimmed values passes
 * ValidationUtils.validarDocumento, then stores both values and closes. Cancelar clears both
 * values and closes. The caller reads getCpf and getCnpj after setVisible returns; null means the
 * user cancelled or closed the window without confirming.
 */
package br.com.norlavik.view;

import br.com.norlavik.util.ValidationUtils;

import java.awt.Frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EdicaoCpfCnpj extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(EdicaoCpfCnpj.class);

    /**
     * Both stay null until Confirmar succeeds; the constructor arguments only fill the text fields
     * and are never copied here.
     */
    private String cpf;
    private String cnpj;

    private javax.swing.JButton jButtonCancelar;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JLabel jLabelCnpj;
    private javax.swing.JLabel jLabelCpf;
    private javax.swing.JLabel jLabelMensagem;
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JTextField jTextCnpj;
    private javax.swing.JTextField jTextCpf;

    /**
     * Modal to the parent; null arguments show as empty fields.
     */
    public EdicaoCpfCnpj(Frame parent, String cpf, String cnpj) {
        super(parent, true);
        initComponents();
        jTextCpf.setText(cpf == null ? "" : cpf);
        jTextCnpj.setText(cnpj == null ? "" : cnpj);
        // Centred on the screen rather than on the parent.
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabelTitulo = new javax.swing.JLabel();
        jLabelCpf = new javax.swing.JLabel();
        jTextCpf = new javax.swing.JTextField();
        jLabelCnpj = new javax.swing.JLabel();
        jTextCnpj = new javax.swing.JTextField();
        jLabelMensagem = new javax.swing.JLabel();
        jButtonOk = new javax.swing.JButton();
        jButtonCancelar = new javax.swing.JButton();

        // The window's close button disposes the dialog without touching cpf and cnpj, so they
        // keep whatever they held, which is null unless a confirmation happened.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Corrigir CPF/CNPJ");
        setResizable(false);

        jLabelTitulo.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        // HTML lets the label break into two lines.
        jLabelTitulo.setText("<html>O CPF/CNPJ do seu cadastro é inválido.<br>Informe um documento válido para o Pix.</html>");

        jLabelCpf.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        jLabelCpf.setText("CPF:");

        jLabelCnpj.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        jLabelCnpj.setText("CNPJ:");

        // Starts empty. Its fixed 20-pixel slot in the layout keeps the dialog from resizing when
        // a message appears.
        jLabelMensagem.setForeground(java.awt.Color.red);

        jButtonOk.setText("Confirmar");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Two columns: the labels, an 18-pixel gap, then the text fields. The title is at least
        // 340 wide, and the buttons align to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelCpf)
                            .addComponent(jLabelCnpj))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextCpf)
                            .addComponent(jTextCnpj)))
                    .addComponent(jLabelMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonCancelar)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonOk)))
                .addContainerGap())
        );
        // Rows run top to bottom: title, CPF, CNPJ, message and buttons, each row aligned on the
        // text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitulo)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCpf)
                    .addComponent(jTextCpf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCnpj)
                    .addComponent(jTextCnpj, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(jLabelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOk)
                    .addComponent(jButtonCancelar))
                .addContainerGap())
        );

        // pack sizes the dialog to this layout, and setResizable(false) above keeps that size.
        pack();
    }

    /**
     * Validation runs on the trimmed text. On failure the message is shown and the dialog stays
     * open for another try.
     */
    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        String novoCpf = jTextCpf.getText().trim();
        String novoCnpj = jTextCnpj.getText().trim();
        // Only one document needs to pass. If the CPF is valid and the CNPJ field is blank, the
        // dialog still accepts and returns the CNPJ as an empty string.
        if (!ValidationUtils.validarDocumento(novoCpf) && !ValidationUtils.validarDocumento(novoCnpj)) {
            jLabelMensagem.setText("CPF ou CNPJ inválido. Verifique os números digitados.");
            return;
        }
        // The document values themselves are not written to the log.
        logger.info("Documento corrigido para o Pix");
        // Both values are stored, including one that failed validation, so the caller must check
        // which one to use.
        cpf = novoCpf;
        cnpj = novoCnpj;
        // dispose ends the modal wait and returns control to the code that opened the dialog.
        dispose();
    }

    /**
     * Setting both to null lets the caller tell a cancel apart from a confirmation.
     */
    private void jButtonCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cpf = null;
        cnpj = null;
        dispose();
    }

    /**
     * Null unless Confirmar succeeded; otherwise the trimmed text as typed.
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * Null unless Confirmar succeeded; otherwise the trimmed text as typed.
     */
    public String getCnpj() {
        return cnpj;
    }
}

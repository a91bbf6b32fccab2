/*
 * Modal dialog that collects credit card data and sends it to PainelMercadoPagoController for
 * payment. setInfo stores the order total and hands it to the controller, which holds this dialog
 * through setView; the public methods here let it fill and update the form. Changing the
 * installment choice recomputes the values through the controller. Confirmar sends the last
 * computed installment count and total in a PaymentData. After the dialog closes, getEnvia tells
 * the caller whether the payment ended approved, in process or pending.
 */
package br.com.norlavik.view;

import br.com.norlavik.controller.PainelMercadoPagoController;
import br.com.norlavik.dto.PaymentData;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.PaymentResult;
import br.com.norlavik.util.Utils;

import java.time.Year;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelMercadoPagoView extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(PainelMercadoPagoView.class);

    /**
     * transient keeps the controller out of the dialog's serialized form. The constructor creates
     * it after initComponents; the listeners built there read it only when an event fires.
     */
    private final transient PainelMercadoPagoController controller;
    /**
     * Becomes true only in showFinalMessage, for an accepted status; close(true) resets it.
     */
    private boolean envia;
    /**
     * True while initializeUI rebuilds the installment combo. Changes to that combo's items and
     * selection fire action events, and the listener skips them so the controller is not called
     * once for each added item.
     */
    private boolean preenchendo;
    /**
     * Set by setInfo and read whenever the installment choice changes.
     */
    private double valorPedido;
    /**
     * valorTotal and parcelas come from the last updateInstallmentDisplay and stay 0 until it
     * runs; Confirmar sends these values.
     */
    private double valorTotal;
    private int parcelas;

    private javax.swing.JButton jButtonCancelar;
    private javax.swing.JButton jButtonConfirmar;
    private javax.swing.JComboBox<String> jComboAno;
    private javax.swing.JComboBox<String> jComboBandeira;
    private javax.swing.JComboBox<String> jComboMes;
    private javax.swing.JComboBox<Integer> jComboParcelas;
    private javax.swing.JLabel jLabelAno;
    private javax.swing.JLabel jLabelBandeira;
    private javax.swing.JLabel jLabelCpf;
    private javax.swing.JLabel jLabelCvv;
    private javax.swing.JLabel jLabelMensagem;
    private javax.swing.JLabel jLabelMes;
    private javax.swing.JLabel jLabelMinimo;
    private javax.swing.JLabel jLabelNome;
    private javax.swing.JLabel jLabelNumero;
    private javax.swing.JLabel jLabelParcelas;
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JLabel jLabelValor;
    private javax.swing.JLabel jLabelValorParcela;
    private javax.swing.JPasswordField jPasswordCvv;
    private javax.swing.JTextField jTextCpf;
    private javax.swing.JTextField jTextNome;
    private javax.swing.JTextField jTextNumero;

    /**
     * Only tipo "cc" sets a title; any other value leaves the dialog untitled, because
     * initComponents sets none. The CPF field starts with the session's CPF, or empty.
     */
    public PainelMercadoPagoView(MainPhoto parent, boolean modal, String tipo) {
        super(parent, modal);
        this.envia = false;
        initComponents();
        if ("cc".equals(tipo)) {
            setTitle("MercadoPago - Cartão de Crédito");
        }
        jTextCpf.setText(ConfigSessao.getPropriedade("CPF", ""));
        controller = new PainelMercadoPagoController();
        controller.setView(this);
        setLocationRelativeTo(null);
    }

    /**
     * valorPedido is stored before the controller is called, because the combo listener reads it.
     */
    public void setInfo(double total) {
        this.valorPedido = total;
        controller.prepareAndShowView(total);
    }

    /**
     * maxParcelas must be at least 1, because setSelectedIndex(0) on an empty combo throws
     * IllegalArgumentException. Example: 3 gives the choices 1, 2 and 3, with 1 selected. The
     * valorPedido parameter shadows the field: it feeds the labels and the first calculation but
     * does not update the field.
     */
    public void initializeUI(double valorPedido, int maxParcelas, double vlpcmin) {
        preenchendo = true;
        jLabelValor.setText("Valor do pedido: R$ " + String.format("%,.2f", valorPedido));
        jLabelMinimo.setText("Parcela mínima: R$ " + String.format("%,.2f", vlpcmin));
        jComboParcelas.removeAllItems();
        for (int i = 1; i <= maxParcelas; i++) {
            jComboParcelas.addItem(i);
        }
        jComboParcelas.setSelectedIndex(0);
        // The listener was muted during the fill, so the one-installment value is requested
        // directly once the flag is cleared.
        preenchendo = false;
        controller.calculateInstallmentValue(valorPedido, 1);
        // Repacked because the label texts changed length.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Stores the count and total that Confirmar sends. Example: 3, 40.0 and 120.0 show "3x de R$
     * 40,00 (total R$ 120,00)" in a Brazilian locale, while a count of 1 shows only the total, as
     * à vista.
     */
    public void updateInstallmentDisplay(int numParcelas, double valorParcela, double valorTotal) {
        this.parcelas = numParcelas;
        this.valorTotal = valorTotal;
        if (numParcelas == 1) {
            jLabelValorParcela.setText("À vista: R$ " + String.format("%,.2f", valorTotal));
        } else {
            jLabelValorParcela.setText(numParcelas + "x de R$ " + String.format("%,.2f", valorParcela)
                    + " (total R$ " + String.format("%,.2f", valorTotal) + ")");
        }
    }

    /**
     * Also called with an empty string to clear the message.
     */
    public void showError(String mensagem) {
        jLabelMensagem.setText(mensagem);
    }

    public void enableConfirmButton(boolean habilitar) {
        jButtonConfirmar.setEnabled(habilitar);
    }

    /**
     * approved, in_process and pending count as accepted: the summary is shown, envia becomes true
     * and the dialog closes. Any other status keeps the dialog open, shows the status detail and
     * tells the controller through onPaymentFailed.
     */
    public void showFinalMessage(PaymentResult result) {
        String status = result.getStatus();
        if ("approved".equals(status) || "in_process".equals(status) || "pending".equals(status)) {
            // isApproved decides "aprovado"; otherwise pending gives "pendente" and in_process
            // gives "em análise".
            String situacao = result.isApproved() ? "aprovado" : ("pending".equals(status) ? "pendente" : "em análise");
            // The transaction amount must be text that Double.parseDouble accepts, such as
            // "120.0"; a decimal comma throws NumberFormatException.
            String msg = "Pagamento " + situacao + ".\n"
                    + "Nº do pagamento: " + result.getPaymentId() + "\n"
                    + "Valor: R$ " + String.format("%,.2f", Double.parseDouble(result.getTransactionAmount())) + "\n"
                    + "Parcelas: " + result.getInstallments() + "\n"
                    + "Situação: " + result.getStatusDetail();
            logger.info("Pagamento {} {}", result.getPaymentId(), status);
            JOptionPane.showMessageDialog(this, msg, "MercadoPago", JOptionPane.INFORMATION_MESSAGE);
            // envia is set before close(false), which leaves it untouched.
            envia = true;
            close(false);
        } else {
            logger.warn("Pagamento recusado: {}", result);
            showError("Pagamento não realizado: " + result.getStatusDetail());
            controller.onPaymentFailed();
        }
    }

    /**
     * Only a cancellation clears envia; both paths dispose the dialog and end the modal wait.
     */
    public void close(boolean cancelado) {
        if (cancelado) {
            envia = false;
        }
        dispose();
    }

    public boolean getEnvia() {
        return envia;
    }

    private void initComponents() {
        jLabelTitulo = new javax.swing.JLabel();
        jLabelValor = new javax.swing.JLabel();
        jLabelParcelas = new javax.swing.JLabel();
        jComboParcelas = new javax.swing.JComboBox<>();
        jLabelValorParcela = new javax.swing.JLabel();
        jLabelMinimo = new javax.swing.JLabel();
        jLabelNome = new javax.swing.JLabel();
        jTextNome = new javax.swing.JTextField();
        jLabelCpf = new javax.swing.JLabel();
        jTextCpf = new javax.swing.JTextField();
        jLabelNumero = new javax.swing.JLabel();
        jTextNumero = new javax.swing.JTextField();
        jLabelMes = new javax.swing.JLabel();
        jComboMes = new javax.swing.JComboBox<>();
        jLabelAno = new javax.swing.JLabel();
        jComboAno = new javax.swing.JComboBox<>();
        jLabelCvv = new javax.swing.JLabel();
        jPasswordCvv = new javax.swing.JPasswordField();
        jLabelBandeira = new javax.swing.JLabel();
        jComboBandeira = new javax.swing.JComboBox<>();
        jLabelMensagem = new javax.swing.JLabel();
        jButtonCancelar = new javax.swing.JButton();
        jButtonConfirmar = new javax.swing.JButton();

        // The close button does nothing by itself; windowClosing routes it to controller.onCancel,
        // the same as Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                controller.onCancel();
            }
        });

        jLabelTitulo.setFont(new java.awt.Font("Roboto", 1, 16)); // NOI18N
        jLabelTitulo.setText("Pagamento com Cartão de Crédito");

        jLabelValor.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabelParcelas.setText("Parcelas:");
        jComboParcelas.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboParcelasActionPerformed(evt);
            }
        });
        jLabelValorParcela.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N

        jLabelNome.setText("Nome impresso no cartão:");
        jLabelCpf.setText("CPF do titular:");
        jLabelNumero.setText("Número do cartão:");
        jLabelMes.setText("Validade (mês):");
        // Months are two-digit text, "01" to "12", and go to PaymentData as they are.
        for (int m = 1; m <= 12; m++) {
            jComboMes.addItem(String.format("%02d", m));
        }
        jLabelAno.setText("Validade (ano):");
        // Sixteen years, from the current year to fifteen years ahead.
        int ano = Year.now().getValue();
        for (int a = ano; a <= ano + 15; a++) {
            jComboAno.addItem(String.valueOf(a));
        }
        jLabelCvv.setText("Código de segurança:");
        jLabelBandeira.setText("Bandeira:");
        // These lowercase values go to setCardBrand unchanged.
        jComboBandeira.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "visa", "master", "elo", "amex", "hipercard" }));

        jLabelMensagem.setForeground(java.awt.Color.red);

        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelarActionPerformed(evt);
            }
        });

        jButtonConfirmar.setText("Confirmar pagamento");
        jButtonConfirmar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConfirmarActionPerformed(evt);
            }
        });

        // rotulos and campos are parallel: index i pairs a label with its field. Both must have
        // the same length, since the loop runs over rotulos.
        javax.swing.JLabel[] rotulos = { jLabelParcelas, jLabelNome, jLabelCpf, jLabelNumero, jLabelMes, jLabelAno, jLabelCvv, jLabelBandeira };
        javax.swing.JComponent[] campos = { jComboParcelas, jTextNome, jTextCpf, jTextNumero, jComboMes, jComboAno, jPasswordCvv, jComboBandeira };

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        javax.swing.GroupLayout.ParallelGroup colunaRotulos = layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING);
        javax.swing.GroupLayout.ParallelGroup colunaCampos = layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING);
        // linhas builds the vertical order: title, order value, then one row per label and field
        // pair.
        javax.swing.GroupLayout.SequentialGroup linhas = layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitulo)
                .addGap(12, 12, 12)
                .addComponent(jLabelValor)
                .addGap(12, 12, 12);
        for (int i = 0; i < rotulos.length; i++) {
            colunaRotulos.addComponent(rotulos[i]);
            // Every field gets a fixed 240-pixel width.
            colunaCampos.addComponent(campos[i], javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE);
            linhas.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rotulos[i])
                    .addComponent(campos[i], javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(8, 8, 8);
            // Below the first row, the installments row, the installment value and minimum labels
            // are inserted.
            if (i == 0) {
                linhas.addComponent(jLabelValorParcela).addComponent(jLabelMinimo).addGap(12, 12, 12);
            }
        }
        // The message line keeps a fixed 20-pixel height, so showing an error does not move the
        // buttons.
        linhas.addComponent(jLabelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonCancelar)
                        .addComponent(jButtonConfirmar))
                .addContainerGap();

        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTitulo)
                    .addComponent(jLabelValor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelValorParcela, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMinimo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(colunaRotulos)
                        .addGap(18, 18, 18)
                        .addGroup(colunaCampos))
                    .addComponent(jLabelMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonCancelar)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonConfirmar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(linhas)
        );

        pack();
    }

    /**
     * Ignored while initializeUI fills the combo, and when the selection is null, as after
     * removeAllItems.
     */
    private void jComboParcelasActionPerformed(java.awt.event.ActionEvent evt) {
        if (!preenchendo && jComboParcelas.getSelectedItem() != null) {
            controller.calculateInstallmentValue(valorPedido, (Integer) jComboParcelas.getSelectedItem());
        }
    }

    /**
     * Same path as closing the window.
     */
    private void jButtonCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        controller.onCancel();
    }

    private void jButtonConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        // The button is disabled first, so further clicks cannot resubmit while the controller
        // works; showFinalMessage does not re-enable it.
        enableConfirmButton(false);
        showError("");
        PaymentData data = new PaymentData();
        data.setHolderName(jTextNome.getText().trim());
        // The CPF and the card number go through Utils.retornaDigitos before being sent.
        data.setDocNumber(Utils.retornaDigitos(jTextCpf.getText()));
        data.setCardNumber(Utils.retornaDigitos(jTextNumero.getText()));
        data.setExpirationMonth((String) jComboMes.getSelectedItem());
        data.setExpirationYear((String) jComboAno.getSelectedItem());
        // The security code is read from the password field's char array and trimmed.
        data.setSecurityCode(new String(jPasswordCvv.getPassword()).trim());
        data.setCardBrand((String) jComboBandeira.getSelectedItem());
        // The count and total come from the last updateInstallmentDisplay, not from the combo, so
        // they are 0 if no calculation has run yet.
        data.setInstallments(parcelas);
        data.setTransactionAmount(valorTotal);
        // The order number comes from the session key _numero_os.
        data.setOrderOs(ConfigSessao.getPropriedade("_numero_os"));
        controller.processPayment(data);
    }
}

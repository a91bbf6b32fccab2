package br.com.norlavik.beans;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.view.PainelThumbsPedido;

import correios.api.CorreiosManager;
import correios.api.Item;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cotação dos Correios: consulta preço e prazo (CorreiosManager) da loja de
 * origem até o CEP de entrega do cliente, o cliente escolhe o serviço e o valor
 * volta ao pedido por setvalorSedex.
 */
public class PainelCorreio extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(PainelCorreio.class);
    /**
     * Captures the number after "R$ " with an optional dot-decimal part, e.g. "R$ 23.50" gives
     * "23.50". Only the first match in the option text is used.
     */
    private static final Pattern VALOR = Pattern.compile("R\\$ ([0-9]+(?:\\.[0-9]+)?)");

    private final transient PainelThumbsPedido painelThumbsPedido;
    private final ButtonGroup buttonGroupServicos = new ButtonGroup();
    private final List<JRadioButton> opcoes = new ArrayList<>();
    private final String enderecoEntrega;
    /**
     * Set only after a price was read from the chosen option. The close handler relies on it to
     * decide whether the delivery choice is cleared.
     */
    private boolean confirmado = false;

    public PainelCorreio(PainelThumbsPedido painelThumbsPedido, boolean modal) {
        super(SwingUtilities.getWindowAncestor(painelThumbsPedido),
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.painelThumbsPedido = painelThumbsPedido;
        initComponents();
        // Missing session fields become empty strings, so the separators are kept even when parts
        // are blank. The same text is saved with the chosen service on confirm.
        enderecoEntrega = ConfigSessao.getPropriedade("sENDERECO", "") + ", " + ConfigSessao.getPropriedade("sNUMERO", "")
                + " - " + ConfigSessao.getPropriedade("sBAIRRO", "") + ", " + ConfigSessao.getPropriedade("sCIDADE", "")
                + " - " + ConfigSessao.getPropriedade("sESTADO", "") + ", " + ConfigSessao.getPropriedade("sCEP", "");
        jLabelDestino.setText("<html>Entrega: " + enderecoEntrega + "</html>");
        // The query starts as soon as the dialog is built, before it is shown.
        consultar();
    }

    private void consultar() {
        // Only digits are sent, so "01234-567" becomes "01234567".
        final String cepOrigem = ConfigSessao.getPropriedade("ceporigem", "").replaceAll("\\D", "");
        final String cepDestino = ConfigSessao.getPropriedade("sCEP", "").replaceAll("\\D", "");
        // Cada foto do pedido é um item de tamanho e peso padrão
        final List<Item> itens = new ArrayList<>();
        // At least one item is sent, so an order with no photos still gets a quote. Three photos
        // give items foto1 to foto3.
        int quantidade = Math.max(1, painelThumbsPedido.getFullFileListLength());
        for (int i = 0; i < quantidade; i++) {
            itens.add(new Item("foto" + (i + 1), null, null, null, null));
        }
        jLabelMensagem.setText("Consultando os Correios...");
        // Confirm stays disabled until options arrive. It is never enabled on failure or on an
        // empty answer.
        jButtonConfirmar.setEnabled(false);
        new SwingWorker<List<String>, Void>() {
            @Override
            protected List<String> doInBackground() {
                // Runs off the event dispatch thread, so the network call does not freeze the
                // dialog. done() runs back on that thread, where the labels can be updated.
                return new CorreiosManager().calcularPrecoPrazo(cepOrigem, cepDestino, itens);
            }

            @Override
            protected void done() {
                try {
                    mostrarOpcoes(get());
                } catch (InterruptedException | ExecutionException ex) {
                    BugsnagManager.notify(ex);
                    logger.error("Falha na consulta aos Correios", ex);
                    // Null tells mostrarOpcoes the query failed, which is a different message from
                    // "no service for this CEP".
                    mostrarOpcoes(null);
                }
            }
        }.execute();
    }

    /**
     * Null means the query failed and an empty list means no service reaches the CEP. Otherwise
     * each string becomes one radio button, in the order received.
     */
    private void mostrarOpcoes(List<String> servicos) {
        if (servicos == null) {
            jLabelMensagem.setText("<html><font color=red>Não foi possível consultar os Correios. Tente novamente ou escolha outra entrega.</font></html>");
            return;
        }
        if (servicos.isEmpty()) {
            jLabelMensagem.setText("<html><font color=red>Os Correios não atendem o CEP " + ConfigSessao.getPropriedade("sCEP", "")
                    + ". Confira seu endereço ou escolha outra entrega.</font></html>");
            return;
        }
        jLabelMensagem.setText("Escolha o serviço:");
        for (String servico : servicos) {
            JRadioButton opcao = new JRadioButton(servico);
            buttonGroupServicos.add(opcao);
            opcoes.add(opcao);
            jPanelServicos.add(opcao);
        }
        // Preselecting the first option means Confirm always finds a selected button.
        opcoes.get(0).setSelected(true);
        jButtonConfirmar.setEnabled(true);
        // The buttons are added after the dialog was laid out, so the panel has to be re-laid out
        // and repainted to show them.
        jPanelServicos.revalidate();
        jPanelServicos.repaint();
    }

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabelTitulo = new javax.swing.JLabel();
        jLabelDestino = new javax.swing.JLabel();
        jLabelMensagem = new javax.swing.JLabel();
        jPanelServicos = new javax.swing.JPanel();
        jButtonConfirmar = new javax.swing.JButton();
        jButtonCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Entrega pelos Correios");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabelTitulo.setFont(new java.awt.Font("Roboto", 1, 18)); // NOI18N
        jLabelTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitulo.setText("Entrega pelos Correios");

        jPanelServicos.setLayout(new GridLayout(0, 1, 0, 4));

        jButtonConfirmar.setText("Confirmar");
        jButtonConfirmar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConfirmarActionPerformed(evt);
            }
        });

        jButtonCancelar.setText("Cancelar");
        jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTitulo, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addComponent(jLabelDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMensagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelServicos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonCancelar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonConfirmar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitulo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelDestino, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelMensagem, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelServicos, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonConfirmar)
                    .addComponent(jButtonCancelar))
                .addContainerGap())
        );

        setSize(new Dimension(520, 330));
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Only the first selected option is read. If its text has no "R$ " value, nothing is stored
     * and the dialog stays open.
     */
    private void jButtonConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        for (JRadioButton opcao : opcoes) {
            if (opcao.isSelected()) {
                Matcher m = VALOR.matcher(opcao.getText());
                if (m.find()) {
                    // confirmado must be set before dispose(), since dispose() fires windowClosed,
                    // which would otherwise clear the delivery choice.
                    confirmado = true;
                    // The service text is appended in parentheses, so the saved address records
                    // which option was chosen.
                    ConfigSessao.setPropriedade("_endereco_entrega", enderecoEntrega + " (" + opcao.getText() + ")");
                    painelThumbsPedido.setvalorSedex(Double.parseDouble(m.group(1)));
                    dispose();
                }
                return;
            }
        }
    }

    /**
     * Runs on every close: Cancel, the window's close button, and after a confirm. Only an
     * unconfirmed close clears the delivery button.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (!confirmado) {
            // Sem serviço escolhido não há entrega escolhida
            painelThumbsPedido.clearButtonEntrega();
        }
    }

    private javax.swing.JButton jButtonCancelar;
    private javax.swing.JButton jButtonConfirmar;
    private javax.swing.JLabel jLabelDestino;
    private javax.swing.JLabel jLabelMensagem;
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JPanel jPanelServicos;
}

package br.com.norlavik.beans;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.DistanciaWS;
import br.com.norlavik.view.PainelThumbsPedido;

import java.awt.Dimension;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cotação da entrega por motoboy: distância da loja de origem (ceporigem) até
 * o endereço de entrega do cliente pelo Google Directions (DistanciaWS), com o
 * valor devolvido ao pedido por setvalorMotoBoyPcf / setvalorMotoBoyPcd.
 */
public class PainelMotoboy extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(PainelMotoboy.class);

    // Tabela do motoboy: taxa mínima até KM_INCLUSOS, depois valor por km rodado
    static final double TAXA_MINIMA = 10.0;
    static final double KM_INCLUSOS = 5.0;
    static final double VALOR_KM = 2.0;

    /**
     * A number with a dot or comma decimal followed by "km" or "m". The \b makes "5 min" fail
     * instead of being read as 5 metres.
     */
    private static final Pattern DISTANCIA = Pattern.compile("([0-9]+(?:[.,][0-9]+)?)\\s*(km|m)\\b");

    private final transient PainelThumbsPedido painelThumbsPedido;
    private final String enderecoEntrega;
    /**
     * Stays 0.0 until done() prices the distance. Confirm is enabled only after that, so 0.0 is
     * never sent from a failed calculation.
     */
    private double valorEntrega = 0.0;
    private boolean confirmado = false;

    public PainelMotoboy(PainelThumbsPedido painelThumbsPedido, boolean modal) {
        super(SwingUtilities.getWindowAncestor(painelThumbsPedido),
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.painelThumbsPedido = painelThumbsPedido;
        initComponents();
        enderecoEntrega = ConfigSessao.getPropriedade("sENDERECO", "") + ", " + ConfigSessao.getPropriedade("sNUMERO", "")
                + " - " + ConfigSessao.getPropriedade("sBAIRRO", "") + ", " + ConfigSessao.getPropriedade("sCIDADE", "")
                + ", " + ConfigSessao.getPropriedade("sCEP", "");
        jLabelOrigem.setText("<html>Retirada: " + ConfigSessao.getPropriedade("SITE", "") + "</html>");
        jLabelDestino.setText("<html>Entrega: " + enderecoEntrega + "</html>");
        // The calculation starts as soon as the dialog is built.
        calcular();
    }

    private void calcular() {
        jLabelDistancia.setText("Calculando distância...");
        jButtonConfirmar.setEnabled(false);
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                // Runs off the event dispatch thread. Only the delivery address is passed, and the
                // time estimate is read later through getTempo().
                return DistanciaWS.calcular(enderecoEntrega);
            }

            @Override
            protected void done() {
                try {
                    String distancia = get();
                    // Text with no recognisable distance gives 0 km, which prices at the minimum
                    // fee.
                    double km = paraKm(distancia);
                    valorEntrega = precoEntrega(km);
                    jLabelDistancia.setText("Distância: " + distancia);
                    jLabelTempo.setText("Tempo estimado: " + DistanciaWS.getTempo());
                    // "%,.2f" uses the default locale's grouping and decimal marks.
                    jLabelValor.setText("Valor da entrega: R$ " + String.format("%,.2f", valorEntrega));
                    jButtonConfirmar.setEnabled(true);
                } catch (InterruptedException | ExecutionException | RuntimeException ex) {
                    BugsnagManager.notify(ex);
                    logger.error("Falha ao calcular a distância do motoboy", ex);
                    jLabelDistancia.setText("Não foi possível calcular a distância.");
                }
            }
        }.execute();
    }

    /** Distância no formato do Google ("12.3 km", "850 m", "1,234 km") em km. */
    static double paraKm(String distancia) {
        // A comma followed by exactly three digits is treated as a thousands mark: "1,234 km"
        // becomes "1234 km", which is 1234.0. "1,5 km" is left alone and read as 1.5. Null or
        // unmatched text returns 0.0.
        Matcher m = DISTANCIA.matcher(distancia == null ? "" : distancia.replaceAll("(\\d),(\\d{3})", "$1$2"));
        if (!m.find()) {
            return 0.0;
        }
        double valor = Double.parseDouble(m.group(1).replace(",", "."));
        // Metres are converted, e.g. "850 m" gives 0.85.
        return "m".equals(m.group(2)) ? valor / 1000.0 : valor;
    }

    /**
     * Distances up to KM_INCLUSOS, including 0, cost TAXA_MINIMA. The result is rounded to cents.
     */
    static double precoEntrega(double km) {
        double valor = TAXA_MINIMA + Math.max(0.0, km - KM_INCLUSOS) * VALOR_KM;
        return Math.round(valor * 100.0) / 100.0;
    }

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabelTitulo = new javax.swing.JLabel();
        jLabelOrigem = new javax.swing.JLabel();
        jLabelDestino = new javax.swing.JLabel();
        jLabelDistancia = new javax.swing.JLabel();
        jLabelTempo = new javax.swing.JLabel();
        jLabelValor = new javax.swing.JLabel();
        jButtonConfirmar = new javax.swing.JButton();
        jButtonCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Entrega por motoboy");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabelTitulo.setFont(new java.awt.Font("Roboto", 1, 18)); // NOI18N
        jLabelTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitulo.setText("Entrega por motoboy");

        jLabelValor.setFont(new java.awt.Font("Roboto", 1, 16)); // NOI18N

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
                    .addComponent(jLabelTitulo, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .addComponent(jLabelOrigem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelDistancia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelTempo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelOrigem, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelDestino, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelDistancia, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelTempo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonConfirmar)
                    .addComponent(jButtonCancelar))
                .addContainerGap())
        );

        setSize(new Dimension(480, 310));
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void jButtonConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        confirmado = true;
        // Unlike the Correios dialog, the address is stored without the price or service text.
        ConfigSessao.setPropriedade("_endereco_entrega", enderecoEntrega);
        // Exact string match against the session value. With the literal first, a missing property
        // falls to the else branch instead of throwing.
        if ("00000-200".equals(ConfigSessao.getPropriedade("ceporigem"))) {
            painelThumbsPedido.setvalorMotoBoyPcd(valorEntrega);
        } else {
            painelThumbsPedido.setvalorMotoBoyPcf(valorEntrega);
        }
        dispose();
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (!confirmado) {
            // Sem cotação aceita não há entrega escolhida
            painelThumbsPedido.clearButtonEntrega();
        }
    }

    private javax.swing.JButton jButtonCancelar;
    private javax.swing.JButton jButtonConfirmar;
    private javax.swing.JLabel jLabelDestino;
    private javax.swing.JLabel jLabelDistancia;
    private javax.swing.JLabel jLabelOrigem;
    private javax.swing.JLabel jLabelTempo;
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JLabel jLabelValor;
}

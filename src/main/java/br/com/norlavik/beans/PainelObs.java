package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.view.PainelThumbsPedido;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observações do pedido: ficam no OBS do arquivo de configuração do usuário e
 * vão com as demais informações adicionais (_informacoes_adicionais) na
 * atualização da OS.
 */
public class PainelObs extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(PainelObs.class);
    /**
     * The leading space separates this block from earlier text. The exact PREFIXO + text is what
     * the next save searches for and removes.
     */
    private static final String PREFIXO = " Observações: ";
    private final transient Propertie properties = new Propertie();

    public PainelObs(PainelThumbsPedido painelThumbsPedido, boolean modal) {
        super(SwingUtilities.getWindowAncestor(painelThumbsPedido),
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        initComponents();
        // CONFIG names the user's configuration file and must be set before OBS is read. A missing
        // OBS shows as an empty text area.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        String obs = properties.getVariavel("OBS");
        jTextObs.setText(obs == null ? "" : obs);
    }

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextObs = new javax.swing.JTextArea();
        jButtonSalvar = new javax.swing.JButton();
        jButtonCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Observações do pedido");

        jLabel1.setFont(new java.awt.Font("Roboto", 1, 18)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Observações para o laboratório");

        jTextObs.setColumns(30);
        jTextObs.setLineWrap(true);
        jTextObs.setRows(6);
        jTextObs.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextObs);

        jButtonSalvar.setText("Salvar");
        jButtonSalvar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSalvarActionPerformed(evt);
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
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonCancelar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSalvar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonSalvar)
                    .addComponent(jButtonCancelar))
                .addContainerGap())
        );

        setSize(new Dimension(460, 280));
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Cancel leaves both the file and the session untouched. Only this path writes them.
     */
    private void jButtonSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        // O arquivo de configuração guarda uma chave por linha
        String obs = jTextObs.getText().trim().replaceAll("\\s*[\\r\\n]+\\s*", " ").replace(" = ", "=");
        // Read before OBS is overwritten, so the previous block can still be found in the session
        // text.
        String anterior = properties.getVariavel("OBS");
        String informacoes = ConfigSessao.getPropriedade("_informacoes_adicionais", "");
        if (anterior != null && !anterior.isEmpty()) {
            // Removal needs the exact previous text. If the session value no longer contains it,
            // the old observation stays alongside the new one.
            informacoes = informacoes.replace(PREFIXO + anterior, "");
        }
        // Saving an empty text removes the old block and appends nothing, which clears the
        // observations.
        if (!obs.isEmpty()) {
            informacoes = informacoes + PREFIXO + obs;
        }
        // Written even when empty, so a cleared text area also clears the file.
        properties.setVariavel("OBS", obs);
        ConfigSessao.setPropriedade("_informacoes_adicionais", informacoes);
        logger.info("Observações do pedido gravadas ({} caracteres)", obs.length());
        dispose();
    }

    private javax.swing.JButton jButtonCancelar;
    private javax.swing.JButton jButtonSalvar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextObs;
}

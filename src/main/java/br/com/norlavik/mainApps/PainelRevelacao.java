/*
 * Builds a Swing dialog where the user sets up a photo print order: a size from the combo box or a
 * custom size, a paper type, a colour mode, and a border choice that leads on to margin and filete
 * options with their colours. Each choice is written at once into a shared Propertie store under
 * keys such as PADRAO_T, PADRAO_P and PADRAO_C. The same keys are read back when the dialog opens,
 * so earlier choices are shown again. The size handler resets the paper choice, the paper handler
 * works out a unit price from ListaHashMap, and verificaPadrao checks the stored keys before
 * Confirmar closes the dialog. The constructor loads the properties before initComponents and
 * initializeUI run, because both read them.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Order setup dialog. Every handler writes its choice straight into the properties file instead of
 * keeping it in fields, so the stored keys, not the radio buttons, are what verificaPadrao and
 * later code read.
 */
public class PainelRevelacao extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Store backed by the file named by the CONFIG session property. It is shared by every handler
     * here and holds the PADRAO_* choices, SERVICO and PRECO.
     */
    private final transient Propertie properties;
    /**
     * Read once in the constructor. updatePrice tests its domain to choose between full price and
     * a price divided by fator20 or fator10.
     */
    private final String email;
    /**
     * Set by every size change: true while the combo shows the custom size entry. It stays true
     * even when the custom dialog is cancelled, so updatePapelOptions then disables Silk and
     * Metálico and updatePrice prices by area.
     */
    private boolean isCustomSize = false;
    /**
     * Custom width and height from PainelConfigTamanhoPersonalizado. Each combo change resets both
     * to 0.0, and only the custom branch sets them, so they hold values only while a custom size
     * is active.
     */
    private double width = 0.0;
    private double height = 0.0;
    /**
     * Divisors for the special e-mail price. They are parsed from session properties when the
     * dialog is built, so a missing or non-numeric value makes Double.parseDouble throw and the
     * dialog is never created.
     */
    private final double fator20 = Double.parseDouble(ConfigSessao.getPropriedade("fator20"));
    private final double fator10 = Double.parseDouble(ConfigSessao.getPropriedade("fator10"));
    /**
     * Pure sizes, as extractSize returns them, for which Silk and Metálico paper are refused.
     * updatePapelOptions disables those radios for these sizes, and jRadioPapelActionPerformed
     * rejects the click if one is still reached, e.g. "10.2x15.2".
     */
    private static final List<String> STANDARD_SIZES = Arrays.asList(
            "3.0x4.0", "7.6x10.2", "10.2x15.2", "12.0x12.0",
            "12.7x17.8", "15.2x15.2", "15.2x20.3", "15.2x21.6",
            "15.2x22.5", "18.0x24.0", "18.2x27.2");
    private static final Logger LOGGER = LoggerFactory.getLogger(PainelRevelacao.class);

    private JButton btConfirma;
    private JButton btCorFilete;
    private JButton btCorMargem;
    private JButton btSair;
    private JComboBox<String> comboTamanho;
    private ButtonGroup grupoBorda;
    private ButtonGroup grupoCor;
    private ButtonGroup grupoFilete;
    private ButtonGroup grupoMargem;
    private ButtonGroup grupoPapel;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabelBorda;
    private JLabel jLabelComBorda;
    private JLabel jLabelComFilete;
    private JLabel jLabelComMargem;
    private JLabel jLabelCor;
    private JLabel jLabelFilete;
    private JLabel jLabelMargem;
    private JLabel jLabelPapel;
    private JLabel jLabelPreco;
    private JLabel jLabelSemBorda;
    private JLabel jLabelTamanho;
    private JLabel jLabelValor;
    private JRadioButton jRadioCBorda;
    private JRadioButton jRadioCFilete;
    private JRadioButton jRadioCMargem;
    private JRadioButton jRadioOriginal;
    private JRadioButton jRadioPapelB;
    private JRadioButton jRadioPapelF;
    private JRadioButton jRadioPapelM;
    private JRadioButton jRadioPapelS;
    private JRadioButton jRadioPb;
    private JRadioButton jRadioSBorda;
    private JRadioButton jRadioSFilete;
    private JRadioButton jRadioSMargem;
    private JRadioButton jRadioSepia;
    private JPanel painelBorda;
    private JPanel painelCor;
    private JPanel painelFilete;
    private JPanel painelMarge;
    private JPanel painelPapel;
    private JPanel painelResumo;
    private JPanel painelTamanho;

    /**
     * Loads the properties, resets the price and, if needed, the stored defaults, then builds and
     * fills the UI. The order matters: initializeUI reads the PADRAO_* keys and sets components
     * that initComponents creates.
     */
    public PainelRevelacao(Frame parent, boolean modal) {
        super(parent, modal);

        // The filename must be set before any getVariavel call, because every read below comes
        // from that file.
        this.properties = new Propertie();
        this.properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        this.email = this.properties.getVariavel("E-MAIL");

        String tiposervico = properties.getVariavel("SERVICO");
        // Any price left over from an earlier session is reset to 0.00 before the UI can compute a
        // new one.
        this.properties.setVariavelEscolha("PRECO", "0.00");

        // Ao mudar de servico, limpa as escolhas padrao e marca SERVICO como "rev"
        if (!tiposervico.equals("rev")) {
            // Runs before initializeUI, so after a change of service the dialog opens with no
            // size, paper, colour or border preselected.
            clearDefaultSettings();
            this.properties.setVariavel("SERVICO", "rev");
        }

        // Creates and lays out every component; initializeUI then selects the ones that match the
        // stored defaults.
        initComponents();
        initializeUI();
    }

    /**
     * Creates every component, wires each control to its handler method and builds the
     * GroupLayouts. It ends with pack, so the window size comes from the components' preferred
     * sizes.
     */
    private void initComponents() {

        grupoBorda = new ButtonGroup();
        grupoPapel = new ButtonGroup();
        grupoCor = new ButtonGroup();
        grupoMargem = new ButtonGroup();
        grupoFilete = new ButtonGroup();
        painelPapel = new JPanel();
        jRadioPapelF = new JRadioButton();
        jRadioPapelB = new JRadioButton();
        jRadioPapelS = new JRadioButton();
        jRadioPapelM = new JRadioButton();
        painelCor = new JPanel();
        jRadioOriginal = new JRadioButton();
        jRadioPb = new JRadioButton();
        jRadioSepia = new JRadioButton();
        painelMarge = new JPanel();
        jLabelComMargem = new JLabel();
        btCorMargem = new JButton();
        jRadioCMargem = new JRadioButton();
        jRadioSMargem = new JRadioButton();
        painelFilete = new JPanel();
        jLabelComFilete = new JLabel();
        btCorFilete = new JButton();
        jRadioCFilete = new JRadioButton();
        jRadioSFilete = new JRadioButton();
        painelBorda = new JPanel();
        jLabelSemBorda = new JLabel();
        jLabelComBorda = new JLabel();
        jRadioSBorda = new JRadioButton();
        jRadioCBorda = new JRadioButton();
        jLabel7 = new JLabel();
        jLabel6 = new JLabel();
        painelTamanho = new JPanel();
        comboTamanho = new JComboBox<>();
        btConfirma = new JButton();
        btSair = new JButton();
        painelResumo = new JPanel();

        jLabelTamanho = new JLabel();
        jLabelPapel = new JLabel();
        jLabelCor = new JLabel();
        jLabelBorda = new JLabel();
        jLabelPreco = new JLabel();
        jLabelValor = new JLabel();
        jLabelMargem = new JLabel();
        jLabelFilete = new JLabel();

        // Closing with the window button disposes the dialog without running verificaPadrao, the
        // same as the Sair button. Choices already written to the properties stay there.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("CONFIGURE SEU PEDIDO");
        // Keeps this dialog above other windows. The colour chooser and option panes it opens use
        // it as their parent.
        setAlwaysOnTop(true);
        setBackground(new Color(0, 153, 255));

        painelPapel.setBorder(BorderFactory.createTitledBorder(null, "Papeis disponíveis", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        // Each paper radio is added to grupoPapel, so only one can be selected. Clearing the group
        // is how the size and paper handlers undo a choice.
        grupoPapel.add(jRadioPapelF);
        jRadioPapelF.setText("Fosco");
        jRadioPapelF.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioPapelFActionPerformed(evt);
            }
        });

        grupoPapel.add(jRadioPapelB);
        jRadioPapelB.setText("Brilhante");
        jRadioPapelB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioPapelBActionPerformed(evt);
            }
        });

        grupoPapel.add(jRadioPapelS);
        jRadioPapelS.setText("Silk");
        jRadioPapelS.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioPapelSActionPerformed(evt);
            }
        });

        grupoPapel.add(jRadioPapelM);
        jRadioPapelM.setText("Metálico");
        // Metálico starts disabled. updatePapelOptions is the only code that turns it on, and only
        // for a non-custom size outside STANDARD_SIZES.
        jRadioPapelM.setEnabled(false);
        jRadioPapelM.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioPapelMActionPerformed(evt);
            }
        });

        // Paper radios stacked in one column; the flexible gap before Metálico pushes it to the
        // bottom of the panel.
        GroupLayout painelPapelLayout = new GroupLayout(painelPapel);
        painelPapel.setLayout(painelPapelLayout);
        painelPapelLayout.setHorizontalGroup(
                painelPapelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPapelLayout.createSequentialGroup()
                                .addGroup(painelPapelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jRadioPapelF)
                                        .addComponent(jRadioPapelB)
                                        .addComponent(jRadioPapelS)
                                        .addComponent(jRadioPapelM))
                                .addGap(0, 0, 0))
        );
        painelPapelLayout.setVerticalGroup(
                painelPapelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelPapelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jRadioPapelF)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioPapelB)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioPapelS)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                .addComponent(jRadioPapelM))
        );

        // Colour choices: Colorido, P&B and Sépia. Their handlers store Original, P&B and Sepia,
        // the same spellings initializeUI matches.
        painelCor.setBorder(BorderFactory.createTitledBorder(null, "Cor", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        grupoCor.add(jRadioOriginal);
        jRadioOriginal.setText("Colorido");
        jRadioOriginal.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioOriginalActionPerformed(evt);
            }
        });

        grupoCor.add(jRadioPb);
        jRadioPb.setText("P&B");
        jRadioPb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioPbActionPerformed(evt);
            }
        });

        grupoCor.add(jRadioSepia);
        jRadioSepia.setText("Sépia");
        jRadioSepia.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioSepiaActionPerformed(evt);
            }
        });

        GroupLayout painelCorLayout = new GroupLayout(painelCor);
        painelCor.setLayout(painelCorLayout);
        painelCorLayout.setHorizontalGroup(
                painelCorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelCorLayout.createSequentialGroup()
                                .addGroup(painelCorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jRadioOriginal)
                                        .addComponent(jRadioPb)
                                        .addComponent(jRadioSepia))
                                .addGap(0, 0, 0))
        );
        painelCorLayout.setVerticalGroup(
                painelCorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelCorLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jRadioOriginal)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioPb)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioSepia)
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // Margin panel: a preview image, the two margin radios and a button that opens the colour
        // chooser for the margin colour.
        painelMarge.setBorder(BorderFactory.createTitledBorder(null, "Margem", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        jLabelComMargem.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource resolves against the classpath, so these image paths must exist under that
        // package folder inside the built jar.
        jLabelComMargem.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/commargem.jpg")));

        btCorMargem.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/cmargem2.png")));
        btCorMargem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btCorMargemActionPerformed(evt);
            }
        });

        // Margin radios share grupoMargem. Picking a border radio can clear or disable them,
        // because margin choices only apply without a border.
        grupoMargem.add(jRadioCMargem);
        jRadioCMargem.setText("Com margem");
        jRadioCMargem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioCMargemActionPerformed(evt);
            }
        });

        grupoMargem.add(jRadioSMargem);
        jRadioSMargem.setText("Sem margem");
        jRadioSMargem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioSMargemActionPerformed(evt);
            }
        });

        GroupLayout painelMargeLayout = new GroupLayout(painelMarge);
        painelMarge.setLayout(painelMargeLayout);
        painelMargeLayout.setHorizontalGroup(
                painelMargeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelMargeLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelMargeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelMargeLayout.createSequentialGroup()
                                                .addGroup(painelMargeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jRadioCMargem, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jRadioSMargem, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addComponent(btCorMargem, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(painelMargeLayout.createSequentialGroup()
                                                .addComponent(jLabelComMargem)
                                                .addGap(0, 2, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        painelMargeLayout.setVerticalGroup(
                painelMargeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelMargeLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabelComMargem)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(painelMargeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelMargeLayout.createSequentialGroup()
                                                .addComponent(jRadioCMargem, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jRadioSMargem, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())
                                        .addComponent(btCorMargem, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
        );

        // Filete panel, built like the margin panel. Its radios only become usable after Com
        // margem is chosen.
        painelFilete.setBorder(BorderFactory.createTitledBorder(null, "Filete", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        jLabelComFilete.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/comfilete.jpg")));

        btCorFilete.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/cfilete2.png")));
        btCorFilete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btCorFileteActionPerformed(evt);
            }
        });

        grupoFilete.add(jRadioCFilete);
        jRadioCFilete.setText("Com filete");
        jRadioCFilete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioCFileteActionPerformed(evt);
            }
        });

        grupoFilete.add(jRadioSFilete);
        jRadioSFilete.setText("Sem filete");
        jRadioSFilete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioSFileteActionPerformed(evt);
            }
        });

        GroupLayout painelFileteLayout = new GroupLayout(painelFilete);
        painelFilete.setLayout(painelFileteLayout);
        painelFileteLayout.setHorizontalGroup(
                painelFileteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelFileteLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelFileteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, painelFileteLayout.createSequentialGroup()
                                                .addGroup(painelFileteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jRadioCFilete, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jRadioSFilete, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addComponent(btCorFilete, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jLabelComFilete))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );
        painelFileteLayout.setVerticalGroup(
                painelFileteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelFileteLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabelComFilete)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(painelFileteLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(painelFileteLayout.createSequentialGroup()
                                                .addComponent(jRadioCFilete, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jRadioSFilete, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(btCorFilete, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // Border panel with a green rounded outline and bold title, placed beside the margin and
        // filete panels.
        painelBorda.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 153, 51), 2, true), "Sem borda ou com borda", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, new Font("sansserif", 1, 12), new Color(0, 0, 0))); // NOI18N

        jLabelSemBorda.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/semborda.jpg")));

        jLabelComBorda.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/comborda.jpg")));

        grupoBorda.add(jRadioSBorda);
        // The label text differs from the stored value: this radio stores "Sem borda" and its
        // partner stores "Com borda" in PADRAO_B.
        jRadioSBorda.setText("Ajustar ao tamanho da foto");
        jRadioSBorda.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioSBordaActionPerformed(evt);
            }
        });

        grupoBorda.add(jRadioCBorda);
        jRadioCBorda.setText("Reduzir para não cortar");
        jRadioCBorda.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioCBordaActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Roboto", 0, 8));
        // Help text shown under each border option. The HTML wrapping lets JLabel break the text
        // over several lines.
        jLabel7.setText("<html><left><font color=blue size=3>\nNão corta o assunto quando a<br>\nimagem não tem a mesma<br> \nproporção da foto.</font></center></html>");

        jLabel6.setText("<html><left><font color=blue size=3>\nPode ocorrer corte na imagem.<br>\nO enquadramento pode ser<br>\najustado para cada imagem.<br>\n</font></center></html>");

        GroupLayout painelBordaLayout = new GroupLayout(painelBorda);
        painelBorda.setLayout(painelBordaLayout);
        painelBordaLayout.setHorizontalGroup(
                painelBordaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelBordaLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelBordaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabelComBorda, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                                        .addGroup(painelBordaLayout.createSequentialGroup()
                                                .addGroup(painelBordaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelSemBorda)
                                                        .addComponent(jRadioSBorda)
                                                        .addComponent(jRadioCBorda))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        painelBordaLayout.setVerticalGroup(
                painelBordaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelBordaLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabelSemBorda, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioSBorda)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel6)
                                .addGap(28, 28, 28)
                                .addComponent(jLabelComBorda)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioCBorda)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        painelTamanho.setBorder(BorderFactory.createTitledBorder(null, "Tamanho", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        // Index 0 is a placeholder and index 1 opens the custom size dialog. Every other entry
        // shows the pure size inside parentheses, which extractSize cuts out, e.g. "13x18
        // (12.7x17.8)" gives "12.7x17.8".
        comboTamanho.setModel(new DefaultComboBoxModel<>(new String[]{"Selecionar", "<html><font color=blue>Tamanho personalizado</font></html>", "<html><font color=green>10x15</font><font color=black> (10.2x15.2)</font></html>", "<html><font color=green>15x21</font><font color=black> (15.2x21.6)</font></html>", "  7x10   (7.6x10.2)", "10x30 (10.2x30.5)", "12x12 (12.0x12.0)", "13x18 (12.7x17.8)", "15x15 (15.2x15.2)", "15x20 (15.2x20.3)", "15x22 (15.2x22.5)", "15x30 (15.2x30.5)", "15x40 (15.2x40.6)", "15x43 (15.2x43.2)", "18x24 (18.0x24.0)", "18x27 (18.2x27.2)", "20x20 (20.3x20.3)", "20x25 (20.3x25.4)", "20x28 (20.3x28.0)", "20x30 (20.3x30.5)", "20x40 (20.3x40.6)", "20x50 (20.3x50.8)", "20x61 (20.3x61.0)", "21x30 (21.6x30.5)", "24x30 (24.0x30.5)", "24x61 (24.0x61.0)", "25x25 (25.4x25.4)", "25x30 (25.4x30.5)", "25x35 (25.4x35.0)", "25x38 (25.4x38.0)", "25x40 (25.4x40.6)", "25x50 (25.4x50.8)", "25x61 (25.4x61.0)", "25x70 (25.4x70.0)", "25x76 (25.4x76.0)", "25x81 (25.4x81.2)", "28x35 (27.9x35.0)", "28x70 (27.9x70.0)", "30x30 (30.5x30.5)", "30x35 (30.5x35.0)", "30x40 (30.5x40.6)", "30x42 (30.5x42.0)", "30x45 (30.5x45.0)", "30x48 (30.5x48.0)", "30x50 (30.5x50.8)", "30x61 (30.5x61.0)", "30x70 (30.5x70.0)", "30x81 (30.5x81.2)", "30x90 (30.5x90.0)"}));
        // A JComboBox fires this listener for user picks and also when setSelectedItem is called
        // from code, as initializeUI does.
        comboTamanho.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                comboTamanhoActionPerformed(evt);
            }
        });

        // The combo stretches across the panel width and sits at the bottom of the titled border.
        GroupLayout painelTamanhoLayout = new GroupLayout(painelTamanho);
        painelTamanho.setLayout(painelTamanhoLayout);
        painelTamanhoLayout.setHorizontalGroup(
                painelTamanhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(comboTamanho, 0, -1, Short.MAX_VALUE)
        );
        painelTamanhoLayout.setVerticalGroup(
                painelTamanhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelTamanhoLayout.createSequentialGroup()
                                .addContainerGap(-1, Short.MAX_VALUE)
                                .addComponent(comboTamanho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        )
        );

        btConfirma.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        btConfirma.setText("Confirmar");
        btConfirma.setHorizontalAlignment(SwingConstants.LEFT);
        btConfirma.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btConfirmaActionPerformed(evt);
            }
        });

        btSair.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        btSair.setText("Sair");
        btSair.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btSairActionPerformed(evt);
            }
        });

        // Read-only summary of the current choices. The handlers fill these labels as each option
        // is picked, and jLabelValor shows the price from updatePrice.
        painelResumo.setBorder(BorderFactory.createTitledBorder(null, "Configuração", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        jLabelTamanho.setHorizontalAlignment(SwingConstants.LEFT);

        jLabelPapel.setHorizontalAlignment(SwingConstants.LEFT);

        jLabelCor.setHorizontalAlignment(SwingConstants.LEFT);

        // setOpaque(true) is needed for the grey background to be painted; a JLabel is transparent
        // by default.
        jLabelPreco.setBackground(new Color(102, 102, 102));
        jLabelPreco.setForeground(new Color(255, 255, 255));
        jLabelPreco.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelPreco.setText("Preço unitário");
        jLabelPreco.setOpaque(true);

        jLabelValor.setBackground(new Color(255, 255, 255));
        jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelValor.setBorder(new LineBorder(new Color(255, 0, 0), 1, true));
        jLabelValor.setOpaque(true);

        jLabelMargem.setHorizontalAlignment(SwingConstants.LEFT);

        jLabelFilete.setHorizontalAlignment(SwingConstants.LEFT);

        GroupLayout painelResumoLayout = new GroupLayout(painelResumo);
        painelResumo.setLayout(painelResumoLayout);
        painelResumoLayout.setHorizontalGroup(
                painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelResumoLayout.createSequentialGroup()
                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelResumoLayout.createSequentialGroup()
                                                .addComponent(jLabelPreco, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(painelResumoLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(jLabelTamanho, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabelCor, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(jLabelMargem, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelFilete, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelPapel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelBorda, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        painelResumoLayout.setVerticalGroup(
                painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelResumoLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelPapel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelTamanho, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelCor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelBorda, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabelMargem, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelFilete, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(painelResumoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelPreco, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // Content pane: a left column of size, paper, colour and summary panels, then the border
        // panel with Sair under it, then margin and filete with Confirmar under them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(painelTamanho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(painelPapel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(painelCor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(painelResumo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(painelBorda, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btSair, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(painelMarge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(painelFilete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(6, 6, 6)
                                                .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(painelMarge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(painelFilete, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addComponent(painelBorda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(btSair, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(painelTamanho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(painelPapel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(painelCor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(painelResumo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addGap(12, 12, 12))
        );

        // pack sizes the window from the layout, and setLocationRelativeTo(null) then centres it
        // on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Blanks every stored default, including MODELO, ORIENTACAO and TIPOPRODUTO. Empty strings,
     * not removed keys, are what verificaPadrao and initializeUI test against.
     */
    private void clearDefaultSettings() {
        this.properties.setVariavel("PADRAO_T", "");
        this.properties.setVariavel("PADRAO_P", "");
        this.properties.setVariavel("PADRAO_C", "");
        this.properties.setVariavel("PADRAO_B", "");
        this.properties.setVariavel("PADRAO_M", "");
        this.properties.setVariavel("PADRAO_CM", "");
        this.properties.setVariavel("PADRAO_F", "");
        this.properties.setVariavel("PADRAO_CF", "");
        this.properties.setVariavel("MODELO", "");
        this.properties.setVariavel("ORIENTACAO", "");
        this.properties.setVariavel("TIPOPRODUTO", "");
    }

    /**
     * Restores the stored defaults into the components. The order matters: size first, because
     * selecting it runs comboTamanhoActionPerformed, which clears the paper group; only then is
     * the paper radio selected.
     */
    private void initializeUI() {

        // array de options combobox
        String[] options = {
            "Selecionar",
            "<html><font color=blue>Tamanho personalizado</font></html>",
            "<html><font color=green>10x15</font><font color=black> (10.2x15.2)</font></html>",
            "<html><font color=green>15x21</font><font color=black> (15.2x21.6)</font></html>",
            "3x4 (3.0x4.0)",
            "7x10 (7.6x10.2)",
            "10x30 (10.2x30.5)",
            "12x12 (12.0x12.0)",
            "13x18 (12.7x17.8)",
            "15x15 (15.2x15.2)",
            "15x20 (15.2x20.3)",
            "15x22 (15.2x22.5)",
            "15x30 (15.2x30.5)",
            "15x40 (15.2x40.6)",
            "15x43 (15.2x43.2)",
            "18x24 (18.0x24.0)",
            "18x27 (18.2x27.2)",
            "20.3x20.3",
            "20.3x25.4",
            "20.3x28.0",
            "20.3x30.5",
            "20.3x40.6",
            "20.3x50.8",
            "20.3x61.0",
            "21.6x30.5",
            "24.0x30.5",
            "24.0x61.0",
            "25.4x25.4",
            "25.4x30.5",
            "25.4x35.0",
            "25.4x38.0",
            "25.4x40.6",
            "25.4x50.8",
            "25.4x61.0",
            "25.4x70.0",
            "25.4x76.0",
            "25.4x81.2",
            "27.9x35.0",
            "27.9x70.0",
            "30.5x30.5",
            "30.5x35.0",
            "30.5x40.6",
            "30.5x42.0",
            "30.5x45.0",
            "30.5x48.0",
            "30.5x50.8",
            "30.5x61.0",
            "30.5x70.0",
            "30.5x81.2",
            "30.5x90.0"
        };

        // Seleciona tamanho caso exista
        String tamanho = properties.getVariavel("PADRAO_T");
        // A stored size needs an x to be a real size. For example "15.2x20.3" matches "15x20
        // (15.2x20.3)", the first option that contains it.
        if (tamanho != null && tamanho.contains("x")) {
            for (String option : options) {
                if (option.contains(tamanho)) {
                    // setSelectedItem only changes a non-editable combo when the string equals one
                    // of the model's items, so these option strings must stay the same as the
                    // strings in initComponents. A change fires the combo listener, which rewrites
                    // PADRAO_T.
                    comboTamanho.setSelectedItem(option);
                    break;
                }
            }
        }

        // Procura Papel
        switch (properties.getVariavel("PADRAO_P")) {
            // setSelected does not fire ActionListeners, so the paper handler does not run here
            // and jLabelPapel stays empty until the user clicks.
            case "Fosco" -> jRadioPapelF.setSelected(true);
            case "Brilhante" -> jRadioPapelB.setSelected(true);
            case "Silk" -> jRadioPapelS.setSelected(true);
            case "Metalico" -> jRadioPapelM.setSelected(true);
            default -> {
            }
        }

        // Mostra o preço com escolha de tamanho e tipo de papel configurado
        if ((properties.getVariavel("PADRAO_P") != null) && (properties.getVariavel("PADRAO_T") != null)) {
            // Shows a price preview from the stored size and paper. isCustomSize is still false
            // unless the combo handler just set it, so the key is looked up directly, e.g. Fosco
            // with 15.2x20.3 gives key "15.2x20.3".
            updatePrice(properties.getVariavel("PADRAO_T"), properties.getVariavel("PADRAO_P"));
        } else {
            // Without both stored values no lookup is possible, so the price label shows a zero in
            // the Brazilian format.
            jLabelValor.setText("0,00");
        }

        // Procura configuração padrão de cor
        switch (properties.getVariavel("PADRAO_C")) {
            // Stored colour values match what the colour handlers write; any other value,
            // including empty, leaves all three unselected.
            case "Original" -> jRadioOriginal.setSelected(true);
            case "P&B" -> jRadioPb.setSelected(true);
            case "Sepia" -> jRadioSepia.setSelected(true);
            default -> {
            }
        }

        // Procura configuração padrão de moldura
        if (properties.getVariavel("PADRAO_B").equals("Sem borda")) {
            // The margin and filete choices are only restored under "Sem borda", the only branch
            // where they can be set.
            jRadioSBorda.setSelected(true);
            //Procura configuração padrão de margem
            if (properties.getVariavel("PADRAO_M").equals("Com margem")) {
                jRadioCMargem.setSelected(true);
                // Colours are stored as "-r,g,b-", so the dashes are stripped from the first and
                // last parts. For example "-255,128,0-" splits into "-255", "128", "0-" and gives
                // Color(255,128,0).
                String[] corm = properties.getVariavel("PADRAO_CM").split(",");
                int rm = Integer.parseInt(corm[0].replace("-", ""));
                int gm = Integer.parseInt(corm[1]);
                int bm = Integer.parseInt(corm[2].replace("-", ""));
                jLabelMargem.setForeground(new Color(rm, gm, bm));
                btCorMargem.setBorder(BorderFactory.createLineBorder(new Color(rm, gm, bm), 4));
                //Procura configuração padrão de filete
                if (properties.getVariavel("PADRAO_F").equals("Com filete")) {
                    jRadioCFilete.setSelected(true);
                    String[] corf = properties.getVariavel("PADRAO_CF").split(",");
                    int rf = Integer.parseInt(corf[0].replace("-", ""));
                    int gf = Integer.parseInt(corf[1]);
                    int bf = Integer.parseInt(corf[2].replace("-", ""));
                    jLabelFilete.setForeground(new Color(rf, gf, bf));
                    btCorFilete.setBorder(BorderFactory.createLineBorder(new Color(rf, gf, bf), 4));
                } else {
                    // A margin without a stored "Com filete" falls back to the no-filete radio, so
                    // the filete group always shows a choice here.
                    jRadioSFilete.setSelected(true);
                }
            } else {
                jRadioSMargem.setSelected(true);
            }
        } else if (properties.getVariavel("PADRAO_B").equals("Com borda")) {
            // With a border, the margin and filete radios are left unselected, as
            // jRadioCBordaActionPerformed leaves them.
            jRadioCBorda.setSelected(true);
        }
    }

    /**
     * Handles every size pick: it finds out if the entry is custom, asks for the custom size if it
     * is, stores the pure size in PADRAO_T, resets the paper options and updates the summary
     * label.
     */
    private void comboTamanhoActionPerformed(ActionEvent evt) {
        String size = comboTamanho.getSelectedItem().toString();
        // Clearing the dimensions first means a cancelled or non-custom pick never keeps an
        // earlier custom area for updatePrice.
        width = 0.0;
        height = 0.0;

        // check for custom size
        isCustomSize = size.contains("Tamanho personalizado");
        if (isCustomSize) {
            // abre janela para inserir tamanho desejado
            PainelConfigTamanhoPersonalizado tp = new PainelConfigTamanhoPersonalizado(this, true);
            // The dialog is modal, so setVisible blocks until it closes and the getters below read
            // its final values.
            tp.setVisible(true);

            if (tp.isConfirmado()) {
                width = tp.getComprimento();
                height = tp.getAltura();
                size = tp.getTamanho();
                // Both sides must be larger than 1.9; e.g. 1.5 x 20 fails and the size is stored
                // as empty, so verificaPadrao later reports Tamanho.
                if (width > 1.9 && height > 1.9) {
                    // altera servico para personalizado
                    properties.setVariavel("SERVICO", "pers");
                    // A custom size switches SERVICO to "pers" and disables Silk. The border,
                    // margin and no-filete radios are enabled again because a border choice may
                    // have disabled them.
                    jRadioPapelS.setEnabled(false);
                    jRadioCBorda.setEnabled(true);
                    jRadioSMargem.setEnabled(true);
                    jRadioCMargem.setEnabled(true);
                    jRadioSFilete.setEnabled(true);
                    painelTamanho.setBorder(BorderFactory.createTitledBorder(null, "Tamanho " + size, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
                } else {
                    // An empty size makes extractSize return "" as well, so PADRAO_T is cleared
                    // and the paper handler refuses paper choices.
                    size = "";
                }
            } else {
                size = "";
            }
        } else {
            // Standard sizes re-enable the radios a border choice may have disabled, and set the
            // panel title back to plain "Tamanho".
            jRadioCBorda.setEnabled(true);
            jRadioSMargem.setEnabled(true);
            jRadioCMargem.setEnabled(true);
            jRadioSFilete.setEnabled(true);
            painelTamanho.setBorder(BorderFactory.createTitledBorder(null, "Tamanho", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        }

        // get pure size for calculations
        size = extractSize(size);
        // Stored at once, so the paper handler and verificaPadrao see the new size. "Selecionar"
        // is stored as "".
        properties.setVariavel("PADRAO_T", size);

        // update paper options based on size
        updatePapelOptions(size);

        // The summary shows the full combo text, which for the custom entry is its HTML label and
        // not the entered dimensions.
        jLabelTamanho.setText(comboTamanho.getSelectedItem().toString());
    }

    /**
     * A string with parentheses gives its inner text, e.g. "10x30 (10.2x30.5)" gives "10.2x30.5".
     * A string without them is kept only if it contains x, so "20.3x25.4" stays and "Selecionar"
     * becomes "". It assumes ")" comes after "(".
     */
    private String extractSize(String size) {
        if (size.contains("(")) {
            return size.substring(size.indexOf("(") + 1, size.indexOf(")"));
        }
        return size.contains("x") ? size : "";
    }

    /**
     * Called after every size change. Both special papers follow the same rule: enabled only for a
     * non-custom size outside STANDARD_SIZES. Fosco and Brilhante are always enabled.
     */
    private void updatePapelOptions(String size) {
        boolean isSilkAvailable = !isCustomSize && !STANDARD_SIZES.contains(size);
        boolean isMetallicAvailable = !isCustomSize && !STANDARD_SIZES.contains(size);

        // The paper choice and price are dropped because the price depends on the size. PADRAO_P
        // is not cleared, which is why verificaPadrao also checks the group selection.
        grupoPapel.clearSelection();
        jLabelPapel.setText("");
        jLabelValor.setText("0,00");
        jRadioPapelS.setEnabled(isSilkAvailable);
        jRadioPapelM.setEnabled(isMetallicAvailable);
        jRadioPapelF.setEnabled(true);
        jRadioPapelB.setEnabled(true);
    }

    /**
     * Shared by the four paper radios. It rejects the click when no size is stored or when a
     * special paper does not fit the size. Otherwise it stores the paper, shows it and recomputes
     * the price.
     */
    private void jRadioPapelActionPerformed(String papelType) {
        String size = properties.getVariavel("PADRAO_T");

        // check if size is selected
        if (!size.contains("x")) {
            // The click already selected the radio, so the group is cleared to undo it before the
            // message is shown.
            grupoPapel.clearSelection();
            JOptionPane.showMessageDialog(this,
                    "Selecione tamanho antes de definir tipo de papel",
                    "",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Extrai o tamanho puro
        size = extractSize(size);

        // check valid paper choices
        if (papelType.equals("Silk") && STANDARD_SIZES.contains(size)) {
            // Besides undoing the selection, the Silk radio is disabled and the stored paper is
            // blanked, so verificaPadrao reports Papel.
            grupoPapel.clearSelection();
            jRadioPapelS.setEnabled(false);
            properties.setVariavel("PADRAO_P", "");
            JOptionPane.showMessageDialog(this,
                    "Papel Silk indisponível para tamanho solicitado",
                    "",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (papelType.equals("Metalico") && STANDARD_SIZES.contains(size)) {
            grupoPapel.clearSelection();
            jRadioPapelM.setEnabled(false);
            properties.setVariavel("PADRAO_P", "");
            JOptionPane.showMessageDialog(this,
                    "Papel Metálico indisponível para tamanho solicitado",
                    "",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The stored value is the unaccented "Metalico" for the metallic radio, which updatePrice
        // and initializeUI compare against.
        properties.setVariavel("PADRAO_P", papelType);
        jLabelPapel.setText(papelType);
        updatePrice(size, papelType);
    }

    /**
     * Maps the custom area (width times height) to a price table key. Example: 12 x 20 gives 240,
     * which is above 155.04 and not above 328.32, so D05. Any area above 774.7 gives D03 because
     * the last two branches return the same key.
     */
    private String adjustPersonalizedSize() {
        double calculatedArea = width * height;
        String size;
        if (calculatedArea <= 155.04) {
            size = "D06";
        } else if (calculatedArea <= 328.32) {
            size = "D05";
        } else if (calculatedArea <= 619.15) {
            size = "D08";
        } else if (calculatedArea <= 0774.7) {
            // In Java a floating-point literal with leading zeros is still decimal, so 0774.7 is
            // 774.7 and 0930.25 is 930.25.
            size = "D02";
        } else if (calculatedArea <= 0930.25) {
            size = "D03";
        } else {
            size = "D03";
        }
        return size;
    }

    /**
     * Finds the price for the size and paper, applies the e-mail based divisor, formats it for
     * pt-BR, stores it in PRECO and shows it. Custom sizes ignore the size and paper and price by
     * area through adjustPersonalizedSize.
     */
    private void updatePrice(String size, String papelType) {
        // Silk prefixes s and Metalico prefixes l; Fosco and Brilhante use the bare size. For
        // example Silk with 20.3x25.4 gives "s20.3x25.4".
        String priceKey = (papelType.equals("Silk") ? "s"
                : (papelType.equals("Metalico") ? "l" : "")) + size;

        double price;
        if (isCustomSize) {
            String sku = adjustPersonalizedSize();
            // The table returns a string; Double.parseDouble throws on a null or non-numeric
            // value, and that exception escapes into the Swing event handler.
            price = Double.parseDouble(ListaHashMap.getPriceIndice(sku));
        } else {
            price = Double.parseDouble(ListaHashMap.getPriceIndice(priceKey));
        }

        String preco;
        // Preco diferenciado para e-mails de dominios especificos
        boolean isSpecialEmail = email.contains("@parceiro-a.example") || email.contains("@parceiro-b.example");

        // Only e-mails containing one of the two listed domains get the reduced price; for all
        // others the table value is shown unchanged.
        if (isSpecialEmail) {
            if (!isCustomSize) {
                // Two sizes use fator20 and every other standard size uses fator10. For example a
                // table price of 10.00 with fator10 of 2 shows "5,00".
                switch (size) {
                    case "10.2x15.2", "15.2x21.6" ->
                        preco = String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", price / fator20);
                    default ->
                        preco = String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", price / fator10);
                }
            } else {
                preco = String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", price / fator10);
            }
        } else {
            // Locale pt-BR with %,.2f groups thousands with dots and uses a comma for decimals,
            // e.g. 1234.5 becomes "1.234,50".
            preco = String.format(Locale.forLanguageTag("pt-BR"), "%,.2f", price);
        }

        // The formatted string, not a number, is what is stored in PRECO, so readers of PRECO get
        // the comma decimal form.
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("R$ " + preco);
    }

    // Eventos do painel onde estão os radiobuttons
    private void jRadioPapelFActionPerformed(ActionEvent evt) {
        // Each wrapper passes the paper name that is stored in PADRAO_P and used in the price key.
        jRadioPapelActionPerformed("Fosco");
    }

    private void jRadioPapelBActionPerformed(ActionEvent evt) {
        jRadioPapelActionPerformed("Brilhante");
    }

    private void jRadioPapelSActionPerformed(ActionEvent evt) {
        jRadioPapelActionPerformed("Silk");
    }

    private void jRadioPapelMActionPerformed(ActionEvent evt) {
        jRadioPapelActionPerformed("Metalico");
    }

    private void jRadioOriginalActionPerformed(ActionEvent evt) {
        // The stored value is "Original", while the label shows "Colorido"; initializeUI expects
        // "Original".
        this.properties.setVariavel("PADRAO_C", "Original");
        jLabelCor.setText("Colorido");
    }

    private void jRadioPbActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_C", "P&B");
        jLabelCor.setText("P&B");
    }

    private void jRadioSepiaActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_C", "Sepia");
        jLabelCor.setText("Sépia");
    }

    // Eventos do painel onde estão os radiobuttons de moldura
    private void jRadioSBordaActionPerformed(ActionEvent evt) {
        // Without a border the margin defaults to "Sem margem" and the filete to "Sem filete", and
        // their colours are cleared. verificaPadrao therefore passes without more clicks.
        this.properties.setVariavel("PADRAO_B", "Sem borda");
        this.properties.setVariavel("PADRAO_M", "Sem margem");
        this.properties.setVariavel("PADRAO_CM", "");
        this.properties.setVariavel("PADRAO_F", "Sem filete");
        this.properties.setVariavel("PADRAO_CF", "");
        // Filete only applies with a margin, so its radios are cleared and disabled until Com
        // margem is chosen.
        grupoFilete.clearSelection();
        jRadioCMargem.setEnabled(true);
        jRadioSMargem.setEnabled(true);
        // setSelected does not fire the margin handler, which is why PADRAO_M was written directly
        // above.
        jRadioSMargem.setSelected(true);
        jRadioCFilete.setEnabled(false);
        jRadioSFilete.setEnabled(false);
        btCorMargem.setEnabled(false);
        btCorMargem.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btCorFilete.setEnabled(false);
        btCorFilete.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabelBorda.setText("Sem borda");
        jLabelMargem.setText("Sem margem");
        jLabelFilete.setText("Sem filete");
        jLabelFilete.setForeground(Color.BLACK);
        jLabelMargem.setForeground(Color.BLACK);
    }

    /**
     * With a border no margin or filete is allowed: both groups are cleared and disabled, and
     * their stored values are set to the "Sem" forms with empty colours.
     */
    private void jRadioCBordaActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_B", "Com borda");
        this.properties.setVariavel("PADRAO_M", "Sem margem");
        this.properties.setVariavel("PADRAO_CM", "");
        this.properties.setVariavel("PADRAO_F", "Sem filete");
        this.properties.setVariavel("PADRAO_CF", "");
        grupoMargem.clearSelection();
        grupoFilete.clearSelection();
        jRadioSMargem.setEnabled(false);
        jRadioCMargem.setEnabled(false);
        jRadioSFilete.setEnabled(false);
        jRadioCFilete.setEnabled(false);
        btCorMargem.setEnabled(false);
        btCorMargem.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btCorFilete.setEnabled(false);
        btCorFilete.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabelBorda.setText("Com borda");
        jLabelMargem.setText("Sem margem");
        jLabelFilete.setText("Sem filete");
        jLabelFilete.setForeground(Color.BLACK);
        jLabelMargem.setForeground(Color.BLACK);
    }

    /**
     * A margin implies no border, so PADRAO_B is set to "Sem borda" and the no-border radio is
     * selected to match.
     */
    private void jRadioCMargemActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_B", "Sem borda");
        this.properties.setVariavel("PADRAO_M", "Com margem");
        // The margin colour defaults to white in the "-r,g,b-" form, so verificaPadrao accepts a
        // margin even if the colour button is never used.
        this.properties.setVariavel("PADRAO_CM", "-255,255,255-");
        this.properties.setVariavel("PADRAO_F", "Sem filete");
        this.properties.setVariavel("PADRAO_CF", "");
        jRadioSFilete.setEnabled(true);
        jRadioSFilete.setSelected(true);
        jRadioCFilete.setEnabled(true);
        // setSelected does not run jRadioSBordaActionPerformed, so the margin choice stored above
        // is not reset to "Sem margem".
        jRadioSBorda.setSelected(true);
        btCorMargem.setEnabled(true);
        btCorMargem.setBorder(BorderFactory.createLineBorder(Color.WHITE, 4));
        btCorFilete.setEnabled(false);
        jLabelMargem.setText("Com margem");
        jLabelBorda.setText("Sem borda");
        jLabelFilete.setText("Sem filete");
        jLabelFilete.setForeground(Color.BLACK);
    }

    /**
     * Clears the margin and filete values and disables the filete controls, which only apply with
     * a margin.
     */
    private void jRadioSMargemActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_B", "Sem borda");
        this.properties.setVariavel("PADRAO_M", "Sem margem");
        this.properties.setVariavel("PADRAO_CM", "");
        this.properties.setVariavel("PADRAO_F", "Sem filete");
        this.properties.setVariavel("PADRAO_CF", "");
        jRadioCFilete.setEnabled(false);
        jRadioSFilete.setEnabled(false);
        btCorMargem.setEnabled(false);
        btCorMargem.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        btCorFilete.setEnabled(false);
        btCorFilete.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        grupoFilete.clearSelection();
        jLabelMargem.setText("Sem margem");
        jLabelBorda.setText("Sem borda");
        jLabelFilete.setText("Sem filete");
        jLabelFilete.setForeground(Color.BLACK);
        jLabelMargem.setForeground(Color.BLACK);
    }

    /**
     * Drops the filete colour and disables its button, so the stored values stay "Sem filete" with
     * an empty colour.
     */
    private void jRadioSFileteActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_F", "Sem filete");
        this.properties.setVariavel("PADRAO_CF", "");
        btCorFilete.setEnabled(false);
        btCorFilete.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jLabelFilete.setText("Sem filete");
        jLabelFilete.setForeground(Color.BLACK);
    }

    /**
     * Enables the colour button and stores white as the default filete colour, so "Com filete"
     * always has a colour verificaPadrao accepts.
     */
    private void jRadioCFileteActionPerformed(ActionEvent evt) {
        this.properties.setVariavel("PADRAO_F", "Com filete");
        this.properties.setVariavel("PADRAO_CF", "-255,255,255-");
        btCorFilete.setEnabled(true);
        btCorFilete.setBorder(BorderFactory.createLineBorder(Color.WHITE, 4));
        jLabelFilete.setText("Com filete");
    }

    // Escolha de cor margem ou filete
    private void btCorMargemActionPerformed(ActionEvent evt) {
        // The button only acts while a margin is selected; otherwise the click does nothing.
        if (jRadioCMargem.isSelected()) {
            Color color = corMargem();
            btCorMargem.setBorder(BorderFactory.createLineBorder(color, 4));
            // Stored as "-r,g,b-", e.g. pure red gives "-255,0,0-". initializeUI strips the dashes
            // again when it reads the value.
            String cm = String.format("-%d,%d,%d-", color.getRed(), color.getGreen(), color.getBlue());
            this.properties.setVariavel("PADRAO_CM", cm);
            jLabelMargem.setForeground(color);
        }
    }

    private void btCorFileteActionPerformed(ActionEvent evt) {
        if (jRadioCFilete.isSelected()) {
            Color color = corFilet();
            btCorFilete.setBorder(BorderFactory.createLineBorder(color, 4));
            String cf = String.format("-%d,%d,%d-", color.getRed(), color.getGreen(), color.getBlue());
            this.properties.setVariavel("PADRAO_CF", cf);
            jLabelFilete.setForeground(color);
        }
    }

    /**
     * The dialog closes only when verificaPadrao finds no missing option; otherwise it stays open
     * after showing the list.
     */
    private void btConfirmaActionPerformed(ActionEvent evt) {
        if (verificaPadrao()) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Closes without checking; choices already written by the handlers stay in the properties.
     */
    private void btSairActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * JColorChooser.showDialog returns null when cancelled, so a cancel becomes white instead of
     * null.
     */
    public Color corMargem() {
        Color color = JColorChooser.showDialog(this, "Escolha a cor da margem", Color.WHITE);
        return color != null ? color : Color.WHITE;
    }

    /**
     * Same as corMargem but with light grey as the start colour and the colour returned on cancel.
     */
    public Color corFilet() {
        Color color = JColorChooser.showDialog(this, "Escolha a cor do filete", Color.LIGHT_GRAY);
        return color != null ? color : Color.LIGHT_GRAY;
    }

    /**
     * Reads every stored choice, collects the name of each missing one and shows them all in one
     * message. Returns true only if nothing is missing.
     */
    public boolean verificaPadrao() {
        final String tamanho = this.properties.getVariavel("PADRAO_T");
        final String papel = this.properties.getVariavel("PADRAO_P");
        final String cor = this.properties.getVariavel("PADRAO_C");
        final String borda = this.properties.getVariavel("PADRAO_B");
        final String margem = this.properties.getVariavel("PADRAO_M");
        final String filete = this.properties.getVariavel("PADRAO_F");
        final String cormargem = this.properties.getVariavel("PADRAO_CM");
        final String corfilete = this.properties.getVariavel("PADRAO_CF");

        List<String> errors = new ArrayList<>();

        // extractSize turns "Selecionar" into "", so the empty check is what usually catches it;
        // the other two checks cover values stored by other means.
        if (tamanho.isEmpty() || tamanho.equals("Selecionar") || tamanho.equals("x")) {
            errors.add("Tamanho");
        }
        // The group check is needed because a size change clears the paper radios but leaves the
        // old PADRAO_P text in place.
        if (papel.isEmpty() || grupoPapel.getSelection() == null) {
            errors.add("Papel");
        }
        if (cor.isEmpty()) {
            errors.add("Cor");
        }
        if (borda.isEmpty()) {
            errors.add("Borda");
        }
        // Margin and filete are only required without a border; with "Com borda" they are not
        // checked.
        if (borda.equals("Sem borda") && margem.isEmpty()) {
            errors.add("Com ou Sem margem");
        }
        // The filete is only checked when there is a margin, matching how the handlers disable the
        // filete radios in every other case.
        if (borda.equals("Sem borda") && margem.equals("Com margem")) {
            if (cormargem.isEmpty()) {
                errors.add("Cor da margem");
            }
            if (filete.isEmpty()) {
                errors.add("Filete");
            }
            if (filete.equals("Com filete") && corfilete.isEmpty()) {
                errors.add("Cor do filete");
            }
        }

        // All missing options go into one dialog, one per line, e.g. "Papel" and "Cor" when
        // neither is chosen.
        if (!errors.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "Você deve selecionar as opções de:\n" + String.join("\n", errors));
            return false;
        }
        return true;
    }

}

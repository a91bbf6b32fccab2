/*
 * Shows a dialog for a fixed-size photo print where the customer only picks the paper. The size,
 * product type, preview image and message come from the constructor. The unit price is looked up
 * once from the size when the dialog is built, so it does not change with the paper. Confirming
 * checks that a real paper was chosen, writes the print defaults, size, paper and price into a
 * Propertie bound to the CONFIG file, and sets the flag returned by getQuant to "1"; the exit
 * button sets it to "0".
 */
package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Configuração da impressão Polaroid (9x11). O recorte e a escolha entre vertical
 * e horizontal são feitos depois, no PainelCropPolaroid.
 */
public class PainelConfigPolaloid extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Its file name comes from the CONFIG session property; only the confirm button writes to it.
     */
    private final transient Propertie properties;
    /**
     * Fixed print size for this product, used both as PADRAO_T and as the key for the price
     * lookup.
     */
    private final String tamanho;
    /**
     * Written as TIPOPRODUTO, for example "polaroid" or "instax".
     */
    private final String tipoProduto;
    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboPapel;
    private JLabel jLabel1;
    private JLabel jLabelFoto;
    private JLabel jLabelMsg;
    private JLabel jLabelValor;
    /**
     * Price formatted once in the constructor, with the default locale's grouping and two
     * decimals.
     */
    String preco;
    /**
     * Selected paper text: null until the combo fires a selection, and the placeholder "Selecione"
     * if that item is picked again.
     */
    String papel;
    /**
     * Confirmation flag: "0" until the confirm button succeeds, then "1". The exit button resets
     * it to "0", while closing the window leaves it unchanged.
     */
    String quant = "0";
    /**
     * Separator placed between the FotoProduto folder and the image file name when the preview
     * path is built under pv.user.home.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");

    /**
     * Default Polaroid setup with size 9.0x11.0. Orientation is not asked here, and ORIENTACAO is
     * written empty on confirmation.
     */
    public PainelConfigPolaloid(MainPhoto parent, boolean modal) {
        this(parent, modal, "Polaroid", "9.0x11.0", "polaroid", "pol-clique-200.png",
                "- Impressão fotográfica 9x11;<br>- Vertical ou horizontal,<br>&nbsp;&nbsp;escolhida no recorte;<br>- Recorte cada foto<br>&nbsp;&nbsp;antes de enviar.<br>");
    }

    /**
     * Mesma janela para os produtos de tamanho fixo (Polaroid, Polaroid com legenda e Instax).
     */
    protected PainelConfigPolaloid(MainPhoto parent, boolean modal, String titulo, String tamanho, String tipoProduto, String imagem, String mensagem) {
        super(parent, modal);
        // The size is stored before the components are built and is used after them for the price.
        this.tamanho = tamanho;
        this.tipoProduto = tipoProduto;
        // The title, image, message and price label set below must follow this call, which creates
        // those components.
        initComponents();
        jLabel1.setText(titulo);
        jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + imagem));
        jLabelMsg.setText("<html><font color=black >" + mensagem + "</font></html>");
        properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // Looked up by the size itself, e.g. "9.0x11.0" for the default or "6.0x9.0" for Instax,
        // and formatted with the default locale, so 25.5 shows as "25.50" under an English locale.
        preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(tamanho)));
        jLabelValor.setText("Unitário R$ " + preco);
    }

    /**
     * Builds the title and a 200-pixel preview beside a column holding the message, paper combo,
     * price and buttons, inside a fixed 440x320 dialog that cannot be resized.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabelFoto = new JLabel();
        jLabelMsg = new JLabel();
        jComboPapel = new JComboBox<>();
        jLabelValor = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setFont(new Font("Utopia", Font.BOLD, 24));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelFoto.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelMsg.setHorizontalAlignment(SwingConstants.LEFT);
        // Top alignment makes the multi-line HTML message start at the top of its 90-pixel slot.
        jLabelMsg.setVerticalAlignment(SwingConstants.TOP);

        // Confirmation checks for "Sele" to recognise the placeholder, so the first entry must
        // keep that text.
        jComboPapel.setModel(new DefaultComboBoxModel<>(new String[]{"Selecione", "Fosco", "Brilhante"}));
        jComboPapel.setBorder(BorderFactory.createTitledBorder(null, "Papel", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jComboPapel.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboPapelItemStateChanged(evt);
            }
        });

        jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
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
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelMsg, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                                                        .addComponent(jComboPapel, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                                                        .addComponent(jLabelValor, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabelMsg, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jComboPapel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))))
                                .addContainerGap())
        );

        setSize(new Dimension(440, 320));
        setLocationRelativeTo(null);
    }

    /**
     * Records the paper on each SELECTED event; DESELECTED events for the previous item are
     * ignored.
     */
    private void jComboPapelItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            papel = jComboPapel.getSelectedItem().toString();
        }
    }

    /**
     * Confirm handler: the null check covers a combo that was never changed, and the "Sele" check
     * covers the placeholder being picked again.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        if (papel == null || papel.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o papel");
            return;
        }
        // Fixed defaults with no border, margin or fillet, PADRAO_C "Original" and SERVICO "prod";
        // size, paper, price and product type come from this dialog.
        properties.setVariavel("PADRAO_B", "Sem borda");
        properties.setVariavel("PADRAO_M", "Sem margem");
        properties.setVariavel("PADRAO_CM", "");
        properties.setVariavel("PADRAO_F", "Sem filete");
        properties.setVariavel("PADRAO_CF", "");
        properties.setVariavel("PADRAO_C", "Original");
        properties.setVariavel("PADRAO_T", tamanho);
        properties.setVariavel("PADRAO_P", papel);
        properties.setVariavel("PRECO", preco);
        properties.setVariavel("MODELO", "");
        properties.setVariavel("ORIENTACAO", "");
        properties.setVariavel("SERVICO", "prod");
        properties.setVariavel("TIPOPRODUTO", tipoProduto);
        // Set only after the properties are written, so "1" means a full confirmation.
        quant = "1";
        dispose();
    }

    /**
     * Exit handler: marks the dialog as not confirmed and closes it.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        quant = "0";
        dispose();
    }

    /**
     * Returns "1" after a successful confirmation, or "0" if the dialog was never confirmed or was
     * last left with the exit button; closing the window keeps the current value.
     */
    public String getQuant() {
        return quant;
    }
}

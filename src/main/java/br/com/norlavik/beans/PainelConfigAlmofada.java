/*
 * Shows a dialog where the customer picks a sublimated product model and an art type, sees the
 * model's price and confirms. The model rows passed to the protected constructor fill the model
 * combo and set the first preview image. When a model is selected, its row sets the size, price
 * code and price held in the package-private fields. Confirming checks the art type, the chosen
 * model and whether the phrase fits the type. It then writes the print defaults, size, price and
 * product type into a Propertie bound to the CONFIG file, and appends the model, phrase and
 * description to the session's _informacoes_adicionais text.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Almofada sublimada. Cada modelo tem um tamanho de impressão próprio, que o
 * PainelCropProdutoModel usa para escolher a máscara (almofada-20x30/30x30/40x40-550.png).
 */
public class PainelConfigAlmofada extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Created at the end of the constructor, after initComponents, with its file name taken from
     * the CONFIG session property; both the model listener and the confirm button write into it.
     */
    private final transient Propertie properties;
    /**
     * Written unchanged as TIPOPRODUTO on confirmation, for example "almofada" here or "mousepad"
     * in the subclass.
     */
    private final String tipoProduto;
    /** Por modelo: {descrição, tamanho de impressão, sku do preço (null: o da tabela de sku do tamanho), imagem}. */
    private final String[][] modelos;
    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboModelo;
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
     * Price of the chosen model, formatted with the default locale's grouping and two decimals; it
     * is null until a model is selected and is pushed to PRECO as soon as a model is picked.
     */
    String preco;
    /**
     * Print size from column 1 of the chosen row; it stays null until a real model is selected,
     * and the confirm button refuses to continue while it is null.
     */
    String tamanho;
    /**
     * Description of the chosen model, used only in the text appended to _informacoes_adicionais.
     */
    String modelo;
    /**
     * Separator placed between the FotoProduto folder and the image file name when preview paths
     * are built under pv.user.home.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");

    /**
     * Default almofada setup: three models, each with its own price code and preview image, plus a
     * message whose <br> and &nbsp; markup works once the main constructor wraps it in <html>.
     */
    public PainelConfigAlmofada(MainPhoto parent, boolean modal) {
        this(parent, modal, "Almofada", "almofada", new String[][]{
            {"Almofada 20x30", "20.3x29.3", "A04", "almofada-20x30-200.png"},
            {"Almofada 30x30", "20.4x29.4", "A05", "almofada-30x30-200.png"},
            {"Almofada 40x40", "20.5x29.5", "A06", "almofada-40x40-200.png"}},
                "- Almofada com capa sublimada;<br>- 20x30, 30x30 ou 40x40 cm;<br>- Escreva uma breve descrição<br>&nbsp;&nbsp;de como gostaria a arte e<br>&nbsp;&nbsp;enviaremos para aprovação.<br>");
    }

    /**
     * Mesma janela para os produtos sublimados escolhidos por modelo (almofada e mouse pad).
     */
    protected PainelConfigAlmofada(MainPhoto parent, boolean modal, String titulo, String tipoProduto, String[][] modelos, String mensagem) {
        super(parent, modal);
        this.tipoProduto = tipoProduto;
        this.modelos = modelos;
        // The components must exist before the model list, title, image and message below are
        // applied to them.
        initComponents();
        // Item 0 is a placeholder, so combo index k maps to modelos[k - 1]; with the three
        // almofada rows the combo holds four items, and "Almofada 30x30" at index 2 reads row 1.
        String[] itens = new String[modelos.length + 1];
        itens[0] = "Selecione modelo";
        for (int i = 0; i < modelos.length; i++) {
            itens[i + 1] = modelos[i][0];
        }
        jComboModelo.setModel(new DefaultComboBoxModel<>(itens));
        jLabel1.setText(titulo);
        setTitle(titulo);
        // Before any choice the preview shows the first row's image, so modelos needs at least one
        // row or this index fails.
        jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + modelos[0][3]));
        // Wrapping the message in <html> lets the label render its <br> and &nbsp; markup as line
        // breaks and spaces.
        jLabelMsg.setText("<html><font color=black >" + mensagem + "</font></html>");
        properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
    }

    /**
     * Builds the widgets, wires the two buttons and the model combo to their handlers, and lays
     * them out with GroupLayout: title on top; preview, message and a right column with type
     * combo, phrase and description in the middle; price label, model combo, exit and confirm
     * buttons at the bottom.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabelFoto = new JLabel();
        jLabelValor = new JLabel();
        jLabelMsg = new JLabel();
        jButton1 = new JButton();
        jComboModelo = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        jTextFrase = new JTextArea();
        jComboTipo = new JComboBox<>();
        jButton2 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextObs = new JTextArea();

        // Closing the window just disposes it and skips the confirm handler's writes, though a
        // PRECO already set by the model listener stays.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setFont(new Font("Utopia", Font.BOLD, 24));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelFoto.setHorizontalAlignment(SwingConstants.CENTER);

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

        // Only the model combo has a listener; the art type combo is read only when the confirm
        // button is pressed.
        jComboModelo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboModeloItemStateChanged(evt);
            }
        });

        jTextFrase.setColumns(20);
        jTextFrase.setLineWrap(true);
        jTextFrase.setRows(2);
        jTextFrase.setTabSize(0);
        jTextFrase.setWrapStyleWord(true);
        jTextFrase.setBorder(BorderFactory.createTitledBorder(null, "Frase", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jScrollPane1.setViewportView(jTextFrase);

        // Confirm matches these texts by substring, so renaming them changes the checks: "Sele"
        // flags the placeholder and "texto" matches both text options.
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
        jTextObs.setWrapStyleWord(true);
        jTextObs.setBorder(BorderFactory.createTitledBorder(null, "Descrição", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jTextObs.setMinimumSize(new Dimension(232, 46));
        jScrollPane2.setViewportView(jTextObs);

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
                                                                .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(jLabelMsg, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(jComboModelo, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)))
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
                                                        .addComponent(jComboModelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(23, 23, 23)))
                                .addGap(23, 23, 23))
        );

        // The dialog takes a fixed 640x356 size rather than its preferred size, then centres on
        // the screen.
        setSize(new Dimension(640, 356));
        setLocationRelativeTo(null);
    }

    /**
     * Confirm handler: runs the checks in a fixed order and returns after the first one that
     * fails, leaving the dialog open; only when all pass are the values written and the dialog
     * disposed.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        String tipo = jComboTipo.getSelectedItem().toString();
        // Trimmed so that a phrase made only of spaces counts as empty in the checks below.
        String frase = jTextFrase.getText().trim();

        // Only the placeholder "Selecione tipo" contains "Sele".
        if (tipo.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o tipo de arte!");
            return;
        }
        // tamanho is set only by the model listener, so null means no real model has been chosen
        // yet.
        if (tamanho == null) {
            JOptionPane.showMessageDialog(null, "Selecione o modelo!");
            return;
        }
        if (tipo.contains("Somente foto") && !frase.equals("")) {
            JOptionPane.showMessageDialog(null, "Opção somente foto, apague o campo de frase ou altere o tipo!");
            return;
        }
        // Matches both "Somente texto" and "Com foto e texto", and each of these needs a phrase.
        if (tipo.contains("texto") && frase.equals("")) {
            JOptionPane.showMessageDialog(null, "Opção com foto e texto, escreva no campo de frase ou altere o tipo!");
            return;
        }
        // Fixed print defaults: no border, margin or fillet, PADRAO_C "Original", "Sublimacao" in
        // the paper slot PADRAO_P and SERVICO "prod"; only size, price and product type depend on
        // the dialog.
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
        properties.setVariavel("TIPOPRODUTO", tipoProduto);
        // Appends rather than replaces, so each confirmation adds another
        // Modelo/Frase/Recomendações block after any earlier text; the phrase here is the raw
        // text, not the trimmed one used in the checks.
        ConfigSessao.setPropriedade("_informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais", "") + "Modelo: " + modelo + " Frase: " + jTextFrase.getText() + " Recomendações: " + jTextObs.getText());
        dispose();
    }

    /**
     * Exit handler: closes the dialog without running the confirm handler's writes.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Item listener for the model combo; Swing sends a DESELECTED event for the old item and a
     * SELECTED one for the new item, and only the SELECTED event is handled.
     */
    private void jComboModeloItemStateChanged(ItemEvent evt) {
        // Shifts past the placeholder. Choosing the placeholder gives -1 and returns early, so
        // modelo, tamanho and preco keep any earlier choice.
        int i = jComboModelo.getSelectedIndex() - 1;
        if (evt.getStateChange() != ItemEvent.SELECTED || i < 0) {
            return;
        }
        modelo = modelos[i][0];
        tamanho = modelos[i][1];
        // A row with a null code gets its code from its size. For example, the mouse pad
        // subclass's "Mouse pad grande" row looks up the code for "21.7x17.8", while "Almofada
        // 20x30" uses "A04" directly.
        String cod = modelos[i][2] != null ? modelos[i][2] : ListaHashMap.getIndiceSku(tamanho);
        jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + modelos[i][3]));
        // The price is looked up by code and formatted with the default locale, so a price of
        // 1234.5 becomes "1,234.50" under an English locale and "1.234,50" under Brazilian
        // Portuguese.
        preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));
        // PRECO is written on every selection, before confirmation and independently of it, so it
        // changes even if the dialog is later closed without confirming.
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText(modelo + " R$ " + preco);
    }
}

/*
 * Shows a dialog where the customer picks a print size and a paper, sees the unit price and
 * confirms. Both combos share one listener that re-reads both selections, so the price appears
 * once both are real choices, in whatever order they are picked. Each price comes from a fresh
 * CartCalculationModel run with service code "gf". Confirming writes the print defaults, size,
 * paper and price into a Propertie bound to the CONFIG file and sets the flag returned by getQuant
 * to "1"; the exit button sets it to "0".
 */
package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.CartCalculationModel;
import br.com.norlavik.model.ConfigSessao;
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
 * Impressão Fine Art (SERVICO gf). O preço vem do CartCalculationModel, pelo
 * mesmo cálculo por rolo que o carrinho faz (fineArtGf).
 */
public class PainelConfigFineArt extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Each real entry carries its size in parentheses, which is the part the listener extracts;
     * the placeholder has no parentheses, so it yields a null size.
     */
    private static final String[] TAMANHOS = {"Selecione tamanho", "20x30 (20.0x30.0)", "30x40 (30.0x40.0)",
        "30x45 (30.0x45.0)", "40x50 (40.0x50.0)", "40x60 (40.0x60.0)", "50x70 (50.0x70.0)", "60x80 (60.0x80.0)",
        "60x90 (60.0x90.0)", "70x100 (70.0x100.0)", "90x120 (90.0x120.0)", "100x150 (100.0x150.0)"};
    /**
     * Bound to the CONFIG session file; only the confirm button writes to it.
     */
    private final transient Propertie properties;
    /**
     * Written as TIPOPRODUTO: "fineart" here and "grandeformato" in the large-format subclass.
     */
    private final String tipoProduto;
    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboPapel;
    private JComboBox<String> jComboTamanho;
    private JLabel jLabel1;
    private JLabel jLabelValor;
    /**
     * Unit price text in the default locale. It keeps its last value when a selection goes back to
     * a placeholder, but confirmation is then blocked by the null size or paper.
     */
    String preco;
    String tamanho;
    String papel;
    /**
     * Confirmation flag: "0" until the confirm button succeeds, then "1". The exit button resets
     * it to "0", while closing the window leaves it unchanged.
     */
    String quant = "0";

    /**
     * Default Fine Art setup. The paper list must start with a placeholder, because the listener
     * treats index 0 as no paper.
     */
    public PainelConfigFineArt(MainPhoto parent, boolean modal) {
        this(parent, modal, "Fine Art", "fineart", new String[]{"Selecione papel", "PhotoRag", "MatteFibra",
            "RagUltraSmotch", "RagBaryta", "RagBright", "RagSatin", "German", "WTurner", "Albrecht", "Museum",
            "Torchon", "Bamboo", "ArtCanvas"});
    }

    /**
     * Mesma janela para Fine Art e Grandes Formatos, que só mudam os papéis.
     */
    protected PainelConfigFineArt(MainPhoto parent, boolean modal, String titulo, String tipoProduto, String[] papeis) {
        super(parent, modal);
        this.tipoProduto = tipoProduto;
        initComponents();
        setTitle(titulo);
        jLabel1.setText(titulo);
        jComboPapel.setModel(new DefaultComboBoxModel<>(papeis));
        properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
    }

    /**
     * Builds the title, the size and paper combos, the price label and the buttons in one column,
     * inside a fixed 340x290 dialog that cannot be resized.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jComboTamanho = new JComboBox<>();
        jComboPapel = new JComboBox<>();
        jLabelValor = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setFont(new Font("Utopia", Font.BOLD, 24));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);

        jComboTamanho.setModel(new DefaultComboBoxModel<>(TAMANHOS));
        jComboTamanho.setBorder(BorderFactory.createTitledBorder(null, "Tamanho", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jComboTamanho.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboItemStateChanged(evt);
            }
        });

        jComboPapel.setBorder(BorderFactory.createTitledBorder(null, "Papel", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        // Both combos route to the same handler, so a change in either one recomputes the price.
        jComboPapel.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                jComboItemStateChanged(evt);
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
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addComponent(jComboTamanho, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addComponent(jComboPapel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addComponent(jLabelValor, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboTamanho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboPapel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        setSize(new Dimension(340, 290));
        setLocationRelativeTo(null);
    }

    /**
     * Handles both combos: it ignores DESELECTED events, then rebuilds tamanho and papel from the
     * current selections and prices them.
     */
    private void jComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        String t = jComboTamanho.getSelectedItem().toString();
        // Takes the text between the parentheses: "30x45 (30.0x45.0)" gives "30.0x45.0", and the
        // placeholder, which has no "(", gives null.
        tamanho = t.contains("(") ? t.substring(t.indexOf("(") + 1, t.indexOf(")")) : null;
        // Index 0 is the placeholder, so it maps to null.
        papel = jComboPapel.getSelectedIndex() > 0 ? jComboPapel.getSelectedItem().toString() : null;
        // Until both are real choices, the price label is cleared and no price is computed.
        if (tamanho == null || papel == null) {
            jLabelValor.setText("");
            return;
        }
        // A new calculator is made on each change, so no state carries over between selections;
        // its "gf" code matches the SERVICO written on confirmation.
        CartCalculationModel calculo = new CartCalculationModel();
        calculo.calculateItemPrice("1", tamanho, papel, "", "gf");
        // Formatted with the default locale's grouping and two decimals; for example, 120.0
        // becomes "120.00" under an English locale.
        preco = String.format("%,.2f", calculo.getPrecoFinal());
        jLabelValor.setText("Unitário R$ " + preco);
    }

    /**
     * Confirm handler: requires the size and then the paper, and on the first one missing it shows
     * a message and keeps the dialog open.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        if (tamanho == null) {
            JOptionPane.showMessageDialog(null, "Selecione o tamanho!");
            return;
        }
        if (papel == null) {
            JOptionPane.showMessageDialog(null, "Selecione o papel!");
            return;
        }
        // Fixed defaults with no border, margin or fillet and PADRAO_C "Original"; size, paper and
        // price come from the selections, and SERVICO is "gf".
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
        properties.setVariavel("SERVICO", "gf");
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
     * last left with the exit button.
     */
    public String getQuant() {
        return quant;
    }
}

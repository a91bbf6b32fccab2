/*
 * A Swing dialog, modal when the caller asks, where the user picks a size and a paper for a
 * document photo and sees the resulting price. Picking a size turns the label into a decimal key,
 * looks its price up through ListaHashMap and shows it with the sheet count. Picking a paper only
 * records it. Confirming checks both combos, then writes the size, the paper, the price and fixed
 * defaults into the Propertie settings opened from the CONFIG file, and disposes. The fields
 * tamanho, papel and preco carry state from the combo handlers to the confirm handler, and callers
 * read quant through getQuant.
 */
package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.event.ItemEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class PainelConfigFotoDocumento extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Settings store pointed at the file named by the CONFIG session property. The confirm handler
     * writes the order choices into it. It is transient, so it is left out of serialization.
     */
    private final transient Propertie properties;

    public PainelConfigFotoDocumento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The instance initializer for filesep has already run by this point, since initializers
        // run right after super(). That is why the icon path built inside initComponents gets a
        // real separator.
        initComponents();
        quant = "1";
        properties = new Propertie();
        // Formats zero using the default locale with grouping, so the text is "0.00" or "0,00"
        // depending on the locale. The size handler replaces it once a size is chosen.
        preco = String.format("%,.2f", Double.valueOf("0.00"));
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // True when the configured E-MAIL contains either partner domain. The size handler then
        // raises the looked-up price by dividing it by 0.90.
        pcf = properties.getVariavel("E-MAIL").contains("@parceiro-a.example") ? true : properties.getVariavel("E-MAIL").contains("@parceiro-b.example") ? true : false;
        // Resets PRECO to the zero price each time the dialog opens, so a price stored by an
        // earlier dialog does not stand before a new size is chosen.
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("Unitário R$ " + preco);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jComboBoxTamanho = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        jComboBoxPapel = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabelValor = new javax.swing.JLabel();

        // Closing from the title bar disposes the window, which fires windowClosed and runs
        // formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("FOTO DOCUMENTO");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true), "Tamanho", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.ABOVE_TOP));

        // The placeholder "Selecionar" is the only entry without an "x". The confirm handler
        // relies on that to tell whether a real size was picked.
        jComboBoxTamanho.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Selecionar", "2x2", "3x4", "3.5x4.5", "4x5", "5x5", "5x7" }));
        jComboBoxTamanho.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxTamanhoItemStateChanged(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
            .addComponent(jComboBoxTamanho, 0, 121, Short.MAX_VALUE).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
            .addComponent(jComboBoxTamanho, javax.swing.GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(
                19, Short.MAX_VALUE)));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true), "Papel", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.ABOVE_TOP));

        // The placeholder "Selecione" is the only entry containing "Sele", which is the text the
        // confirm handler tests for.
        jComboBoxPapel.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Selecione", "Fosco", "Brilhante" }));
        jComboBoxPapel.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxPapelItemStateChanged(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
            .addComponent(jComboBoxPapel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
            .addComponent(jComboBoxPapel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(-1,
                Short.MAX_VALUE)));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        // The folder name is appended straight to pv.user.home with no separator, so that value
        // must end with one for the path to resolve.
        jLabel1.setIcon(new javax.swing.ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "fotodoc.png"));
        jLabel1.setVerticalTextPosition(SwingConstants.TOP);

        // The image is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png")));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.LEADING, false).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(25, 25, 25).addGroup(layout
                .createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 50, Short.MAX_VALUE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50,
                        GroupLayout.PREFERRED_SIZE).addGap(32, 32, 32)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(
                            Alignment.TRAILING, false).addComponent(jLabelValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)))));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                    javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jButton2,
                GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
            .addContainerGap()));

        // Fixed size; passing null to setLocationRelativeTo centres the dialog on the screen.
        setSize(new java.awt.Dimension(368, 278));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Both combos always hold a selection, because their models are non-empty and start on the
        // first entry. That means getSelectedItem is not null here.
        if (!jComboBoxTamanho.getSelectedItem().toString().contains("x")) {
            JOptionPane.showMessageDialog(null, "Selecione o tamanho");
            return;
        }
        if (jComboBoxPapel.getSelectedItem().toString().contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o papel");
            return;
        }
        // Document photos use these fixed finishing defaults. Only size, paper and price come from
        // the user's choices.
        properties.setVariavel("PADRAO_B", "Com borda");
        properties.setVariavel("PADRAO_M", "Sem margem");
        properties.setVariavel("PADRAO_CM", "");
        properties.setVariavel("PADRAO_F", "Sem filete");
        properties.setVariavel("PADRAO_CF", "");
        properties.setVariavel("PADRAO_C", "Original");
        // This is the normalized key set by the size handler, for example "3.0x4.0" rather than
        // the "3x4" shown in the combo.
        properties.setVariavel("PADRAO_T", tamanho);
        // Set by the paper handler. The check above guarantees a non-placeholder paper was
        // selected, so a SELECTED event has already stored it.
        properties.setVariavel("PADRAO_P", papel);
        // This is the price from the last size change, already formatted as text.
        properties.setVariavel("PRECO", preco);
        properties.setVariavel("MODELO", "");
        properties.setVariavel("ORIENTACAO", "");
        properties.setVariavel("TIPOPRODUTO", "fotodocumento");
        properties.setVariavel("SERVICO", "fd");
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // Marks the dialog as left without an order. Callers see "0" through getQuant.
        quant = "0";
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jComboBoxPapelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxPapelItemStateChanged
        // Only the SELECTED event is handled, so the DESELECTED event for the previous paper does
        // not overwrite papel.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            papel = jComboBoxPapel.getSelectedItem().toString();
        }
    }//GEN-LAST:event_jComboBoxPapelItemStateChanged

    private void jComboBoxTamanhoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxTamanhoItemStateChanged
        // The handler does not filter by state change. Every item event recomputes the size from
        // the item currently selected.
        tamanho = jComboBoxTamanho.getSelectedItem().toString();
        String pecas;
        // Turns the combo label into the decimal form used as the price key and picks the sheet
        // count: 8 photos for 2x2 and 3x4, 4 for the other sizes. For example, "3x4" becomes
        // "3.0x4.0", and replace(".0", "") gives back "3x4" for the label "Cartela c/8 3x4 ".
        switch (tamanho) {
            case "3x4":
                tamanho = "3.0x4.0";
                pecas = "Cartela c/8 " + tamanho.replace(".0", "") + " ";
                break;
            case "5x7":
                tamanho = "5.0x7.0";
                pecas = "Cartela c/4 " + tamanho.replace(".0", "") + " ";
                break;
            case "2x2":
                tamanho = "2.0x2.0";
                pecas = "Cartela c/8 " + tamanho.replace(".0", "") + " ";
                break;
            case "4x5":
                tamanho = "4.0x5.0";
                pecas = "Cartela c/4 " + tamanho.replace(".0", "") + " ";
                break;
            case "5x5":
                tamanho = "5.0x5.0";
                pecas = "Cartela c/4 " + tamanho.replace(".0", "") + " ";
                break;
            case "3.5x4.5":
                // "3.5x4.5" contains no ".0", so the label keeps the decimals.
                tamanho = "3.5x4.5";
                pecas = "Cartela c/4 " + tamanho.replace(".0", "") + " ";
                break;
            // The placeholder falls here and is priced as 3x4. The confirm handler still rejects
            // it because it has no "x".
            default:
                tamanho = "3.0x4.0";
                pecas = "Cartela c/8 " + tamanho.replace(".0", "") + " ";
                break;
        }
        if (pcf) {
            // For example, if the lookup returns "18.00", then 18.00 / 0.90 = 20.00, formatted as
            // "20.00" or "20,00" depending on the locale. A non-numeric value from the lookup
            // throws NumberFormatException.
            preco = String.format("%,.2f", (Double.parseDouble(ListaHashMap.getPriceIndice(tamanho)) / 0.90));
        } else {
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(tamanho)));
        }
        // Produces text such as "Cartela c/8 3x4  R$ 20.00". There are two spaces because pecas
        // already ends with one.
        jLabelValor.setText(pecas + " R$ " + preco);
    }//GEN-LAST:event_jComboBoxTamanhoItemStateChanged

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Runs after any close, including the dispose() calls in both button handlers. Clicking
        // jButton2 in code sets quant to "0" and calls dispose() again.
        jButton2.doClick();
    }//GEN-LAST:event_formWindowClosed

    /**
     * Holds "1" from the constructor until jButton2's handler sets it to "0".
     */
    public String getQuant() {
        return quant;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JComboBox<String> jComboBoxPapel;
    private javax.swing.JComboBox<String> jComboBoxTamanho;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelValor;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    // End of variables declaration//GEN-END:variables
    boolean pcf;
    String papel;
    String preco;
    String tamanho;
    String quant;
    /**
     * Read from the session properties when the instance initializers run, before initComponents
     * uses it in the icon path.
     */
    String filesep = ConfigSessao.getPropriedade("file." + "separator");
}

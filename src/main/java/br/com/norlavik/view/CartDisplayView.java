/*
 * Shows a modal, read-only table of cart items built from the summary map, with a total label
 * below. Each map value is split on semicolons: fields 1 to 4 give the quantity, unit price, item
 * total and product name. The item totals are summed for the label. The call blocks until the
 * dialog is closed.
 */
package br.com.norlavik.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Resumo do carrinho: uma linha por item do resumo calculado por
 * CartCalculationController (valor "sku;quantidade;unitário;total;descrição;sku").
 */
public class CartDisplayView {

    private JDialog dialog;
    private JTable tabela;
    private JLabel jLabelTotal;

    public void displayCart(Map<String, String> summary) {
        // Overriding isCellEditable keeps every cell read-only.
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Produto", "Quantidade", "Valor unitário", "Total"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        double total = 0.0;
        // Copying into a TreeMap lists the rows in key order, whatever order the caller's map has.
        for (Map.Entry<String, String> entry : new TreeMap<>(summary).entrySet()) {
            // The -1 limit keeps trailing empty fields. Each value needs at least five fields, or
            // indexing throws ArrayIndexOutOfBoundsException.
            String[] parts = entry.getValue().split(";", -1);
            // Decimal commas become dots before parsing, so "12,50" reads as 12.5.
            double qtd = Double.parseDouble(parts[1].replace(",", "."));
            double unitario = Double.parseDouble(parts[2].replace(",", "."));
            double totalItem = Double.parseDouble(parts[3].replace(",", "."));
            // The grand total sums the item totals as given; it does not recompute quantity times
            // unit price.
            total += totalItem;
            // Whole quantities print without decimals, so 2.0 becomes "2". Others keep three
            // decimals in the default locale, so 1.5 becomes "1,500" in a Brazilian locale.
            String quantidade = qtd == Math.rint(qtd) ? String.valueOf((long) qtd) : String.format("%,.3f", qtd);
            model.addRow(new Object[]{parts[4], quantidade, "R$ " + String.format("%,.2f", unitario), "R$ " + String.format("%,.2f", totalItem)});
        }

        // With a null owner and modal set to true, setVisible below blocks until Fechar or the
        // window's close button disposes the dialog.
        dialog = new JDialog((java.awt.Frame) null, "Resumo do carrinho", true);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        tabela = new JTable(model);
        tabela.setRowHeight(24);
        tabela.setFont(new java.awt.Font("Roboto", 0, 14));
        JScrollPane scroll = new JScrollPane(tabela);
        scroll.setPreferredSize(new Dimension(560, 260));

        jLabelTotal = new JLabel("Total: R$ " + String.format("%,.2f", total));
        jLabelTotal.setFont(new java.awt.Font("Roboto", 1, 16));
        jLabelTotal.setHorizontalAlignment(SwingConstants.RIGHT);

        JButton jButtonFechar = new JButton("Fechar");
        jButtonFechar.addActionListener(evt -> dialog.dispose());

        JPanel rodape = new JPanel(new BorderLayout());
        rodape.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        rodape.add(jLabelTotal, BorderLayout.CENTER);
        rodape.add(jButtonFechar, BorderLayout.EAST);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(scroll, BorderLayout.CENTER);
        dialog.getContentPane().add(rodape, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}

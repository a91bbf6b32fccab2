/*
 * Modal dialog that asks for the two sides of a custom print size in centimetres. Confirmar puts
 * the sides in smaller-by-larger order and rejects restricted sizes with a suggested alternative.
 * It then checks the 2 to 30.5 cm range and, if that passes, closes with confirmado set. Cancelar
 * closes with all result fields reset. The caller shows the dialog and, once it returns, reads
 * isConfirmado and the getters.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelConfigTamanhoPersonalizado extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(PainelConfigTamanhoPersonalizado.class);

    /**
     * Result fields read through the getters; they keep these defaults until a button handler sets
     * them.
     */
    private double comprimento = 0.0;
    private double altura = 0.0;
    private String tamanho = "";
    private boolean confirmado = false;

    // Lista de tamanhos restritos para personalização
    private static final List<String> RESTRICTED_SIZES = Arrays.asList(
            "3.0x4.0", "4.0x3.0", "5.0x7.0", "7.0x5.0", "4.0x5.0", "5.0x4.0",
            "6.0x9.0", "9.0x6.0", "2.0x2.0", "5.0x5.0",
            "3.5x4.5", "4.5x3.5", "11.0x9.0", "9.0x11.0"
    );

    private JButton btConfirma;
    private JButton btSair;
    private JFormattedTextField jFormattedTextFieldAltura;
    private JFormattedTextField jFormattedTextFieldComprimento;
    private JLabel jLabelAltura;
    private JLabel jLabelComprimento;
    private JLabel jLabelInstrucao;
    private JPanel jPanel1;

    /**
     * When modal is true, showing the dialog blocks the caller until one of the button handlers
     * calls dispose.
     */
    public PainelConfigTamanhoPersonalizado(JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabelComprimento = new JLabel();
        jLabelAltura = new JLabel();
        jFormattedTextFieldAltura = createFlexibleDecimalField();
        jFormattedTextFieldComprimento = createFlexibleDecimalField();
        btConfirma = new JButton();
        btSair = new JButton();
        jLabelInstrucao = new JLabel();

        // The window's close box does nothing, so the dialog closes only through a valid Confirmar
        // or through Cancelar, which keeps the result fields consistent.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("CONFIGURAÇÃO PARA IMPRESSÃO");
        // Overridden by setLocationRelativeTo(null) at the end of initComponents, which centres
        // the dialog on the screen.
        setLocation(new Point(200, 200));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Medidas em centimetros"));

        jLabelComprimento.setText("Lado A");
        jLabelAltura.setText("Lado B");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);

        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelComprimento)
                                        .addComponent(jLabelAltura))
                                .addGap(42, 42, 42)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jFormattedTextFieldComprimento)
                                        .addComponent(jFormattedTextFieldAltura))
                                .addContainerGap())
        );

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jFormattedTextFieldComprimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabelComprimento))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelAltura)
                                        .addComponent(jFormattedTextFieldAltura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The image must be on the classpath at this path, because getResource returns null
        // otherwise.
        btConfirma.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        btConfirma.setText("Confirmar");
        btConfirma.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btConfirmaActionPerformed(evt);
            }
        });

        btSair.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png")));
        btSair.setText("Cancelar");
        btSair.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btSairActionPerformed(evt);
            }
        });

        jLabelInstrucao.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelInstrucao.setText("<html><font color=blue size=3>Use as setas azuis ou a ferramenta de<br> corte para ajustar a imagem</font></html>");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // Both buttons are fixed at 120 pixels wide with an 18-pixel gap; the label sits 12 pixels
        // in, with a fixed width of 229.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(btSair, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(12, 12, 12)
                                                .addComponent(jLabelInstrucao, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(18, 18, 18)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(jLabelInstrucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btConfirma, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btSair, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack comes first because centring uses the packed window size.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Reads the committed field values. A field that was never edited holds null, which throws
     * NullPointerException and is handled by the catch below.
     */
    private void btConfirmaActionPerformed(ActionEvent evt) {
        try {
            double w = ((Number) jFormattedTextFieldComprimento.getValue()).doubleValue();
            double h = ((Number) jFormattedTextFieldAltura.getValue()).doubleValue();
            
            // Normalizar a ordem dos lados: menor primeiro
            double menor = Math.min(w, h);
            double maior = Math.max(w, h);
            // Uses a dot and one decimal whatever the default locale, to match the list entries.
            // Sides 4 and 3 give 3.0x4.0, and 3.04 also rounds to 3.0, so it matches too.
            tamanho = String.format(Locale.US, "%.1fx%.1f", menor, maior);

            // Verificar tamanhos restritos
            if (RESTRICTED_SIZES.contains(tamanho)) {
                // Sugerir tamanho alternativo
                String suggested = tamanho.replace(".0", ".1").replace(".5", ".6"); // Ex.: 3.5x4.5 -> 3.6x4.6
                // 3.0x4.0 becomes 3.1x4.1 and 9.0x11.0 becomes 9.1x11.1, which moves each side one
                // millimetre off the list.
                String message = String.format(
                        "Tamanho %s não permitido para personalização.\n" +
                        "Opções:\n" +
                        "* Para foto documento, use 'Foto Produto => Foto Documento'.\n" +
                        "* Para Polaroid/Instax, use 'Foto Produto => Polaroid'.\n" +
                        "* Para revelação normal, altere para %s.",
                        tamanho, suggested
                );
                JOptionPane.showMessageDialog(this, message, "Tamanho Inválido", JOptionPane.WARNING_MESSAGE);
                // The dialog stays open. comprimento and altura keep their earlier values, while
                // tamanho already holds the rejected size.
                return;
            }

            // Stored before the range checks, so after a range error the getters return the
            // rejected sides while confirmado stays false.
            comprimento = w;
            altura = h;

            // The bounds apply to the sides as entered: 1.5 by 10 fails, and a side of exactly 2
            // passes.
            if (w < 2 || h < 2) {
                JOptionPane.showMessageDialog(this, "Tamanho inválido.\nMenor tamanho é 2x2 cm", "Erro", JOptionPane.ERROR_MESSAGE);
            } else if (menor > 30.5 || maior > 30.5) {
                JOptionPane.showMessageDialog(this, "Tamanho máximo personalizado é 30.5x30.5 cm", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // The only place that sets confirmado; dispose ends the caller's modal wait.
                confirmado = true;
                dispose();
            }

        } catch (HeadlessException | NullPointerException | ClassCastException e) {
            // NullPointerException covers a field with no committed value, and ClassCastException
            // covers a value that is not a Number.
            JOptionPane.showMessageDialog(this, "Digite valores numéricos válidos (ex.: 10,2 ou 10.2)", "Erro", JOptionPane.ERROR_MESSAGE);
            BugsnagManager.notify(e);
        }
    }

    /**
     * Each call builds its own formats and formatter, so the two fields share no formatter state.
     */
    private JFormattedTextField createFlexibleDecimalField() {
        // Configurar formatação com vírgula para exibição (adaptando à localidade)
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Keeps the default locale's symbols except the decimal separator, so the display always
        // uses a comma.
        symbols.setDecimalSeparator(',');
        final DecimalFormat displayFormat = new DecimalFormat("#0.0", symbols);

        // Configurar formatação com ponto para parsing (sempre American)
        final DecimalFormat parseFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

        // stringToValue turns a comma into a dot and parses with US symbols, so 10,2 and 10.2 both
        // give 10.2. parse returns a Long for whole numbers, so doubleValue is needed to keep
        // values Double.
        NumberFormatter formatter = new NumberFormatter(displayFormat) {
            @Override
            public Object stringToValue(String text) throws ParseException {
                // Blank text gives 0.0 instead of an error, so a cleared field is accepted and
                // then fails the 2 cm minimum on confirm.
                if (text == null || text.trim().isEmpty()) {
                    return 0.0;
                }
                // Aceitar tanto vírgula quanto ponto
                text = text.trim().replace(',', '.');
                return parseFormat.parse(text).doubleValue();
            }

            @Override
            public String valueToString(Object value) throws ParseException {
                if (value == null) {
                    return "0,0";
                }
                // Retornar com vírgula para exibição
                return displayFormat.format(value);
            }
        };

        formatter.setValueClass(Double.class);
        // An edit that makes stringToValue throw is refused, so the text stays parseable.
        formatter.setAllowsInvalid(false);
        // Each accepted edit is committed at once, so getValue in btConfirmaActionPerformed sees
        // the typed number without Enter or a focus change.
        formatter.setCommitsOnValidEdit(true);

        JFormattedTextField field = new JFormattedTextField(formatter);
        field.setColumns(5); // Ajustado para formato como "24,0"
        return field;
    }

    /**
     * Resets every result field, so after Cancelar the getters return 0.0, an empty size and
     * false, even if an earlier Confirmar attempt had set them.
     */
    private void btSairActionPerformed(ActionEvent evt) {
        // Redefinir o estado para valores padrão
        confirmado = false;
        comprimento = 0.0;
        altura = 0.0;
        tamanho = "";
        dispose();
    }

    // Getters para acessar os valores do tamanho personalizado
    public double getAltura() {
        // Side B as entered, in the typed order rather than the sorted one.
        return altura;
    }

    public double getComprimento() {
        return comprimento;
    }

    public String getTamanho() {
        // The smaller-by-larger text, for example 10.0x15.0, whatever order the sides were typed
        // in.
        return tamanho;
    }

    public boolean isConfirmado() {
        // True only after Confirmar has passed every check; Cancelar sets it back to false.
        return confirmado;
    }
}

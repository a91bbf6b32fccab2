/*
 * Runs a modal Swing dialog that collects entry data (store/client code, phone, name, own code and
 * a down-payment "sinal"), formats the phone live and hands events to a PainelEntradaController.
 * The constructor builds the widgets, installs the phone filter and caret listener, configures the
 * money formatter and focuses the phone field. Losing focus on the phone passes its text to the
 * controller. Confirm turns the sinal into a BigDecimal and calls the controller with a completion
 * callback that closes the dialog. The shared isClosing flag stops both paths once closing has
 * begun, and the controller pushes results back through the public setters.
 */
package br.com.norlavik.view;

import br.com.norlavik.controller.PainelEntradaController;
import br.com.norlavik.mainApps.MainPhoto;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelEntradaView extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the confirm and phone focus-loss events; transient because a controller is not part
	 * of the dialog's serialized state.
	 */
	private final transient PainelEntradaController controller;

	/**
	 * Set by Cancel or by the confirmation callback and never reset; volatile so a write from the
	 * callback is seen by the event thread whichever thread runs it.
	 */
	private volatile boolean isClosing;

	private static final Logger LOGGER = LoggerFactory.getLogger(PainelEntradaView.class.getName());

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButtonFinal;
	private javax.swing.JCheckBox jCheckBoxPrintCupom;
	private javax.swing.JFormattedTextField jFormattedTextSinal;
	private javax.swing.JFormattedTextField jFormattedTextTel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JLabel jLabelListaEnv;
	private javax.swing.JTextField jTextCodigoLoja;
	private javax.swing.JTextField jTextNome;
	private javax.swing.JTextField jTextSeuCodigo;
	private javax.swing.JLabel jlValor;
	private javax.swing.JLabel lbEnvelope;

	/**
	 * initComponents must run first because every later step uses the fields it creates.
	 */
	public PainelEntradaView(MainPhoto parent, boolean modal, PainelEntradaController controller) {
		super(parent, modal);
		this.controller = controller;
		isClosing = false;
		initComponents();
		setLocationRelativeTo(null);

		// The empty mask is written before the filter is installed, so it goes into the document
		// unfiltered.
		jFormattedTextTel.setText("(  )     -    ");
		((AbstractDocument) jFormattedTextTel.getDocument()).setDocumentFilter(new TelefoneDocumentFilter());
		// keyPressed fires before the typed character reaches the document, so the caret is placed
		// from the digit count as it was before this key.
		jFormattedTextTel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				ajustarPosicaoCursor();
			}
		});
		configurarCampoSinal();
		jFormattedTextTel.requestFocusInWindow();
	}

	@SuppressWarnings("serial")
	private class TelefoneDocumentFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			// Routed through replace with zero length so typing and pasting share one
			// digit-merging path.
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			// Keeps only the digits already in the mask, dropping brackets, dash and padding
			// spaces.
			String textoAtual = fb.getDocument().getText(0, fb.getDocument().getLength());
			String apenasDigitos = textoAtual.replaceAll("[^0-9]", "");
			String digitosInseridos = "";

			if (text != null) {
				digitosInseridos = text.replaceAll("[^0-9]", "");
			}

			// Input without digits, such as typing "a" or setting the bare mask, leaves the
			// document unchanged.
			if (digitosInseridos.isEmpty()) {
				return;
			}

			// New digits are always appended after the existing ones, wherever the caret is:
			// "1198" plus "7" gives "11987".
			String novoDigitos = apenasDigitos + digitosInseridos;

			// Caps at 11 digits; pasting 13 digits keeps the first 11 and drops the rest.
			if (novoDigitos.length() > 11) {
				novoDigitos = novoDigitos.substring(0, 11);
			}

			String novoTexto = formatarTelefone(novoDigitos);

			// Clears and rewrites through the bypass so this filter is not re-entered.
			fb.remove(0, fb.getDocument().getLength());
			fb.insertString(0, novoTexto, attrs);
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			// Any deletion, even one backspace, wipes every digit and restores the empty mask.
			fb.remove(0, fb.getDocument().getLength());
			fb.insertString(0, "(  )     -    ", null);
		}

		/**
		 * Up to 10 digits fill the mask (AA) NNNN-NNNN and 11 fill (AA) NNNNN-NNNN; unfilled slots
		 * become spaces so the length stays fixed at 14 or 15 characters.
		 */
		private String formatarTelefone(String digitos) {
			if (digitos == null || digitos.isEmpty()) {
				return "(  )     -    ";
			}

			StringBuilder formatado = new StringBuilder();

			// Example: "1198765432" becomes "(11) 9876-5432", and "119" becomes "(11) 9   -    ".
			if (digitos.length() <= 10) {
				formatado.append("(");
				formatado.append(digitos.length() > 0 ? digitos.charAt(0) : ' ');
				formatado.append(digitos.length() > 1 ? digitos.charAt(1) : ' ');
				formatado.append(") ");
				formatado.append(digitos.length() > 2 ? digitos.charAt(2) : ' ');
				formatado.append(digitos.length() > 3 ? digitos.charAt(3) : ' ');
				formatado.append(digitos.length() > 4 ? digitos.charAt(4) : ' ');
				formatado.append(digitos.length() > 5 ? digitos.charAt(5) : ' ');
				formatado.append("-");
				formatado.append(digitos.length() > 6 ? digitos.charAt(6) : ' ');
				formatado.append(digitos.length() > 7 ? digitos.charAt(7) : ' ');
				formatado.append(digitos.length() > 8 ? digitos.charAt(8) : ' ');
				formatado.append(digitos.length() > 9 ? digitos.charAt(9) : ' ');
			} else {
				formatado.append("(");
				formatado.append(digitos.length() > 0 ? digitos.charAt(0) : ' ');
				formatado.append(digitos.length() > 1 ? digitos.charAt(1) : ' ');
				formatado.append(") ");
				formatado.append(digitos.length() > 2 ? digitos.charAt(2) : ' ');
				formatado.append(digitos.length() > 3 ? digitos.charAt(3) : ' ');
				formatado.append(digitos.length() > 4 ? digitos.charAt(4) : ' ');
				formatado.append(digitos.length() > 5 ? digitos.charAt(5) : ' ');
				formatado.append(digitos.length() > 6 ? digitos.charAt(6) : ' ');
				formatado.append("-");
				formatado.append(digitos.length() > 7 ? digitos.charAt(7) : ' ');
				formatado.append(digitos.length() > 8 ? digitos.charAt(8) : ' ');
				formatado.append(digitos.length() > 9 ? digitos.charAt(9) : ' ');
				formatado.append(digitos.length() > 10 ? digitos.charAt(10) : ' ');
			}

			return formatado.toString();
		}
	}

	/**
	 * Creates every widget, wires listeners and builds the GroupLayout; pack at the end sizes the
	 * dialog to the preferred sizes.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jTextCodigoLoja = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		lbEnvelope = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jTextNome = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jFormattedTextTel = new javax.swing.JFormattedTextField();
		jLabel6 = new javax.swing.JLabel();
		jTextSeuCodigo = new javax.swing.JTextField();
		jLabel7 = new javax.swing.JLabel();
		jFormattedTextSinal = new javax.swing.JFormattedTextField();
		jButtonFinal = new javax.swing.JButton();
		jLabel8 = new javax.swing.JLabel();
		jLabelListaEnv = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();
		jCheckBoxPrintCupom = new javax.swing.JCheckBox();
		jlValor = new javax.swing.JLabel();

		// The window's close control does not dispose the dialog; in this class it is disposed by
		// Cancel or by the confirmation callback.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		jLabel1.setFont(new java.awt.Font("sansserif", 0, 18)); // NOI18N
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Dados de Entrada");
		jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);

		jLabel9.setText("C\u00F3digo cliente cadastrado/loja: ");

		jLabel2.setText("Envelope: "); // NOI18N

		lbEnvelope.setForeground(new java.awt.Color(204, 0, 51));
		lbEnvelope.setText("???????/?");

		jLabel3.setText("Nome:");

		jLabel4.setText("Tel./cel.:");

		jFormattedTextTel.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				jFormattedTextTelFocusGained(evt);
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				jFormattedTextTelFocusLost(evt);
			}
		});

		jLabel6.setText("Seu c\u00F3digo");

		jLabel7.setText("Sinal:");

		jButtonFinal.setText("Confirmar");
		// jButtonFinalActionPerformed disables the button before calling the controller, so on a
		// database error the button is re-enabled here and the user sees a generic message.
		jButtonFinal.addActionListener(evt -> {
			try {
				jButtonFinalActionPerformed(evt);
			} catch (SQLException ex) {
				System.getLogger(PainelEntradaView.class.getName()).log(System.Logger.Level.ERROR, (String) null, ex);
				jButtonFinal.setEnabled(true);
				showError("Erro ao confirmar a entrada.", null);
			}
		});

		jLabel8.setText("Envelopes encontrados:");

		jLabelListaEnv.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelListaEnv.setHorizontalTextPosition(SwingConstants.LEFT);
		// Fixed at 340x90 so the multi-line envelope list set by setUltimosEnvelopes does not
		// resize the dialog.
		jLabelListaEnv.setMinimumSize(new java.awt.Dimension(340, 90));
		jLabelListaEnv.setPreferredSize(new java.awt.Dimension(340, 90));
		jLabelListaEnv.setVerticalTextPosition(SwingConstants.TOP);

		jButton1.setText("Cancelar");
		jButton1.addActionListener(this::jButton1ActionPerformed);

		jCheckBoxPrintCupom.setText("Imprimir?");

		jlValor.setHorizontalAlignment(SwingConstants.CENTER);
		jlValor.setToolTipText("");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// In these calls -2 is GroupLayout.PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
		// Short.MAX_VALUE, which lets a component or gap stretch.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup().addComponent(jLabel3).addGap(18, 18, 18)
								.addComponent(jTextNome))
						.addGroup(layout.createSequentialGroup().addComponent(jLabel9, -2, 194, -2).addGap(6, 6, 6)
								.addComponent(jTextCodigoLoja, -2, 50, -2).addGap(23, 23, 23).addComponent(jLabel4)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jFormattedTextTel, -2, 183, -2).addGap(0, 0, 32767))
						.addComponent(jLabel1, -1, -1, 32767).addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup().addComponent(jLabel8)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jLabel2).addGap(18, 18, 18).addComponent(lbEnvelope))
										.addComponent(jLabelListaEnv, -2, 340, -2))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout
												.createSequentialGroup()
												.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jLabel6,
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(jLabel7,
																javax.swing.GroupLayout.Alignment.TRAILING))
												.addGap(18, 18, 18).addGroup(
														layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jFormattedTextSinal, -2, 100, -2)
																.addComponent(jTextSeuCodigo, -2, 100, -2)))
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addGap(2, 2, 2)
														.addComponent(jButton1, -1, -1, 32767)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jButtonFinal))
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addComponent(jlValor, -2, 80, -2)
														.addGap(18, 18, 18).addComponent(jCheckBoxPrintCupom)))))
						.addGap(12, 12, 12)));
		// Rows from top: title, code and phone, name, own code with envelope labels, then sinal,
		// value/checkbox and buttons beside the envelope list.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING, -1, -1, 32767)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jFormattedTextTel, -2, -1, -2)
										.addComponent(jTextCodigoLoja, -2, -1, -2))
								.addComponent(jLabel9, -1, -1, 32767))
						.addGap(18, 18, 18).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3).addComponent(jTextNome, -2, 25, -2))
						.addGap(18, 18, 18).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel6).addComponent(jTextSeuCodigo, -2, 25, -2).addComponent(jLabel8)
								.addComponent(jLabel2).addComponent(lbEnvelope))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel7).addComponent(jFormattedTextSinal, -2, 25, -2))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(jCheckBoxPrintCupom).addComponent(jlValor, -2, 25, -2))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jButtonFinal).addComponent(jButton1)))
								.addComponent(jLabelListaEnv, -2, 90, -2))
						.addGap(16, 16, 16)));

		pack();
	}

	/**
	 * With pt-BR separators and pattern "#,##0.00", a value of 1234.5 shows as "1.234,50".
	 */
	private void configurarCampoSinal() {
		Locale localeBR = Locale.of("pt", "BR");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(localeBR);
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
		decimalFormat.setParseBigDecimal(false);

		NumberFormatter formatter = new NumberFormatter(decimalFormat);
		// getValue therefore yields a Double, which jButtonFinalActionPerformed converts to
		// BigDecimal.
		formatter.setValueClass(Double.class);
		// Keystrokes that would not parse are rejected, and each edit that parses updates the
		// value at once.
		formatter.setAllowsInvalid(false);
		formatter.setCommitsOnValidEdit(true);

		jFormattedTextSinal.setFormatterFactory(new DefaultFormatterFactory(formatter));
		// On focus loss the text is committed if it parses, otherwise it reverts to the last valid
		// value.
		jFormattedTextSinal.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
	}

	/**
	 * Disables the button to block a second click, resolves the sinal and passes all field texts
	 * to the controller; an early return leaves the button re-enabled.
	 */
	private void jButtonFinalActionPerformed(ActionEvent evt) throws SQLException {
		JButton button = (JButton) evt.getSource();
		// Once closing has started a late click does nothing.
		if (isClosing) {
			return;
		}
		button.setEnabled(false);

		Object sinalValue = jFormattedTextSinal.getValue();
		// A blank field means no sinal and becomes zero below.
		if (jFormattedTextSinal.getText().trim().isEmpty()) {
			sinalValue = null;
		} else {
			try {
				// Forces a parse of the current text; on failure the field gets focus back and the
				// button is re-enabled.
				jFormattedTextSinal.commitEdit();
			} catch (ParseException e) {
				showError("Valor do sinal inv\u00e1lido.", jFormattedTextSinal);
				button.setEnabled(true);
				return;
			}
		}

		BigDecimal sinalBD;
		if (sinalValue instanceof Number) {
			Number sinalNumber = (Number) sinalValue;
			// valueOf goes through the double's decimal string, so 12.345 becomes 12.345 and
			// HALF_UP rounds it to 12.35.
			sinalBD = BigDecimal.valueOf(sinalNumber.doubleValue()).setScale(2, RoundingMode.HALF_UP);
		} else {
			// A null or non-numeric value sends zero.
			sinalBD = BigDecimal.ZERO;
		}
		// The phone is passed as formatted text, mask spaces included; the callback is what closes
		// the dialog.
		controller.onFinalButtonClicked(jTextNome.getText(), jFormattedTextTel.getText(), jTextSeuCodigo.getText(),
				sinalBD, jTextCodigoLoja.getText(), jButtonFinal, () -> {
					isClosing = true;
					// Deferred onto the event dispatch thread so the button and window are touched
					// only there.
					SwingUtilities.invokeLater(() -> {
						button.setEnabled(true);
						dispose();
					});
				});
	}

	private void jFormattedTextTelFocusLost(java.awt.event.FocusEvent evt) {
		// Skipped once closing so focus changes while the dialog is going away do not call the
		// controller.
		if (!isClosing) {
			controller.onTelefoneFocusLost(jFormattedTextTel.getText());
		}
	}

	private void jFormattedTextTelFocusGained(java.awt.event.FocusEvent evt) {
		// Index 1 is just after "(", the first digit slot of the mask.
		jFormattedTextTel.setCaretPosition(1);
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Set before dispose so focus loss during disposal does not reach the controller.
		isClosing = true;
		dispose();
	}

	@SuppressWarnings("unused")
	private void ajustarPosicaoCursor() {
		String texto = jFormattedTextTel.getText();
		String apenasDigitos = texto.replaceAll("[^0-9]", "");
		int pos;
		if (apenasDigitos.length() < 2) {
			pos = apenasDigitos.length() + 1;
		} else if (apenasDigitos.length() < 3) {
			pos = 5;
		} else if (apenasDigitos.length() <= 10) {
			pos = Math.min(apenasDigitos.length() + 5, texto.length());
		} else {
			pos = Math.min(apenasDigitos.length() + 6, texto.length());
		}
		// setCaretPosition throws IllegalArgumentException beyond the text length, so an
		// out-of-range index is skipped.
		if (pos <= texto.length()) {
			jFormattedTextTel.setCaretPosition(pos);
		}
	}

	/**
	 * Blocks on a modal message, then returns focus to the given field; pass null to leave focus
	 * where it is.
	 */
	public void showError(String message, JComponent component) {
		JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.ERROR_MESSAGE);
		if (component != null) {
			component.requestFocus();
		}
	}

	/**
	 * Replaces the red envelope label, whose initial text is a placeholder.
	 */
	public void setEnvelopeText(String envelope) {
		lbEnvelope.setText(envelope);
	}

	/**
	 * Text shown in the fixed-size list label under "Envelopes encontrados".
	 */
	public void setUltimosEnvelopes(String envelopes) {
		jLabelListaEnv.setText(envelopes);
	}

	/**
	 * Fills the store/client code field that is sent on confirmation.
	 */
	public void setCodCliLoja(String codCliLoja) {
		jTextCodigoLoja.setText(codCliLoja);
	}

	// Getters for controller access
	public javax.swing.JFormattedTextField getJFormattedTextTel() {
		return jFormattedTextTel;
	}

	public javax.swing.JTextField getJTextNome() {
		return jTextNome;
	}

	public javax.swing.JTextField getJTextSeuCodigo() {
		return jTextSeuCodigo;
	}

	public javax.swing.JFormattedTextField getJFormattedTextSinal() {
		return jFormattedTextSinal;
	}

	/**
	 * Returns the selection state rather than the checkbox itself.
	 */
	public boolean getJCheckBoxPrintCupom() {
		return jCheckBoxPrintCupom.isSelected();
	}

	public void setJCheckBoxPrintCupom(boolean enabled) {
		jCheckBoxPrintCupom.setSelected(enabled);
	}
}

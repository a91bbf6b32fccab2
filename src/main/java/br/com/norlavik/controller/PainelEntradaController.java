/*
 * Drives a modal form for customer data at the counter. show() clears the ready flag, fills the
 * view from the session and the CONFIG properties file, then blocks until the view closes. The
 * final-button handler checks the name, the phone digits and the deposit against the order total
 * summed from the summary map. It then writes the values back to the CONFIG file, appends a text
 * line to the session's additional info, sets pronto and runs the close callback. Losing focus on
 * the phone field refills the name and code when the typed number matches the saved one. setView
 * must be called before any other method.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.view.PainelEntradaView;

import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controla a tela de dados de entrada (balcão) que as contas da loja preenchem
 * antes de finalizar o pedido.
 */
public class PainelEntradaController {

	private static final Logger logger = LoggerFactory.getLogger(PainelEntradaController.class);

	private PainelEntradaView view;
	private Map<String, String> summary;
	/**
	 * Volatile so that a write made while handling a button event is visible to a thread that
	 * later reads isPronto.
	 */
	private volatile boolean pronto;

	public void setSummary(Map<String, String> summary) {
		this.summary = summary;
	}

	public void setView(PainelEntradaView view) {
		this.view = view;
	}

	/** Preenche a tela e a exibe; bloqueia até a tela modal ser fechada. */
	public void show() {
		// Reset on every display, so reopening and cancelling does not report an earlier success.
		pronto = false;
		Propertie properties = new Propertie();
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		view.setEnvelopeText(ConfigSessao.getPropriedade("_numero_os", ""));
		view.setCodCliLoja(ConfigSessao.getPropriedade("CODIGO", ""));
		// The saved name is copied only when it is non-empty; otherwise the field keeps whatever
		// the view already holds.
		String nome = properties.getVariavel("NOMECLI");
		if (nome != null && !nome.isEmpty()) {
			view.getJTextNome().setText(nome);
		}
		view.setVisible(true);
	}

	public boolean isPronto() {
		return pronto;
	}

	public void onFinalButtonClicked(String nome, String telefone, String seuCodigo, BigDecimal sinal,
			String codigoLoja, JButton button, Runnable onClose) {
		// Non-digits are stripped, so "(31) 98765-4321" counts as 11 digits and a null phone
		// counts as 0.
		String digitos = telefone == null ? "" : telefone.replaceAll("\\D", "");
		if (nome == null || nome.trim().isEmpty()) {
			view.showError("Informe o nome do cliente.", view.getJTextNome());
			// Each early return re-enables the caller's button so the user can try again; onClose
			// runs only after a successful save.
			button.setEnabled(true);
			return;
		}
		if (digitos.length() < 10) {
			view.showError("Telefone inv\u00e1lido.", view.getJFormattedTextTel());
			button.setEnabled(true);
			return;
		}
		// The deposit is accepted from 0 up to the order total, inclusive. If summary is null the
		// total is 0, so any positive deposit is rejected. sinal must not be null.
		if (sinal.compareTo(BigDecimal.ZERO) < 0 || sinal.compareTo(totalPedido()) > 0) {
			view.showError("O sinal n\u00e3o pode ser maior que o valor do pedido.", view.getJFormattedTextSinal());
			button.setEnabled(true);
			return;
		}
		try {
			Propertie properties = new Propertie();
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			properties.setVariavel("NOMECLI", nome.trim());
			// Exactly 11 digits is stored under CELCLI and any other length under TELCLI. The
			// typed text is stored as entered, with its formatting.
			properties.setVariavel(digitos.length() == 11 ? "CELCLI" : "TELCLI", telefone);
			// A null seuCodigo or codigoLoja throws on trim; the catch below turns that into the
			// generic error message.
			properties.setVariavel("CODV", seuCodigo.trim());
			properties.setVariavel("CODCLI", codigoLoja.trim());
			properties.setVariavel("SINAL", sinal.toPlainString());

			String entrada = "Cliente: " + nome.trim() + " Tel.: " + telefone + " C\u00f3d. cliente/loja: "
					+ codigoLoja.trim() + " Atendente: " + seuCodigo.trim() + " Sinal: " + sinal.toPlainString()
					+ (view.getJCheckBoxPrintCupom() ? " Imprimir cupom" : "");
			// The entry is appended directly after any text already stored, with no separator.
			ConfigSessao.setPropriedade("_informacoes_adicionais",
					ConfigSessao.getPropriedade("_informacoes_adicionais", "") + entrada);
			pronto = true;
		} catch (Exception e) {
			BugsnagManager.notify(e);
			logger.error("Erro ao gravar os dados de entrada", e);
			view.showError("Erro ao gravar os dados de entrada.", null);
			button.setEnabled(true);
			return;
		}
		// Kept outside the try, so the form closes only when every write succeeded.
		onClose.run();
	}

	public void onTelefoneFocusLost(String telefone) {
		String digitos = telefone == null ? "" : telefone.replaceAll("\\D", "");
		if (!digitos.isEmpty() && digitos.length() < 10) {
			view.showError("Telefone incompleto.", view.getJFormattedTextTel());
			return;
		}
		Propertie properties = new Propertie();
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		// Chooses the key by digit count, using the same 11-digit rule as the save.
		String tel = properties.getVariavel(digitos.length() == 11 ? "CELCLI" : "TELCLI");
		// Refills only when the name field is blank, so a name the user already typed is never
		// overwritten.
		if (!digitos.isEmpty() && tel != null && digitos.equals(tel.replaceAll("\\D", ""))
				&& view.getJTextNome().getText().trim().isEmpty()) {
			view.getJTextNome().setText(properties.getVariavel("NOMECLI"));
			view.getJTextSeuCodigo().setText(properties.getVariavel("CODV"));
		}
	}

	/**
	 * Sums the fourth ';' field of each summary line, with a comma as the decimal mark. For
	 * example, "a;b;c;12,50" adds 12.50. Lines with fewer than four fields are skipped, and
	 * unparsable values are reported and skipped.
	 */
	private BigDecimal totalPedido() {
		BigDecimal total = BigDecimal.ZERO;
		if (summary != null) {
			for (String linha : summary.values()) {
				// The -1 limit keeps trailing empty fields, so the field count matches the
				// separators.
				String[] parts = linha.split(";", -1);
				if (parts.length > 3) {
					try {
						total = total.add(new BigDecimal(parts[3].replace(",", ".")));
					} catch (NumberFormatException e) {
						BugsnagManager.notify(e);
					}
				}
			}
		}
		return total;
	}
}

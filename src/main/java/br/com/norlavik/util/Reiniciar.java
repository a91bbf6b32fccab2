/*
 * Shows a Swing dialog chosen by an operation code, then relaunches the application's executable
 * for the current operating system and ends the JVM. reiniciar picks the message and
 * showErrorMessage builds and shows it. executeRestart works out the executable path from session
 * properties, starts it and exits. The reset path asks for confirmation, deletes the configuration
 * and restarts on its own. Failures are reported through BugsnagManager.notify rather than thrown
 * to the caller.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.DeleConfig;
import br.com.norlavik.model.ConfigSessao;

import java.io.IOException;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reiniciar {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Reiniciar.class.getName());
	
	/**
	 * The order number is read before the switch only so the failure report can name it. Codes
	 * other than 0, 1, 2, 4 and 5 show no dialog but still reach the restart.
	 */
	public static void reiniciar(final int op, String erro) {
		
		String numeroOs = ConfigSessao.getPropriedade("_numero_os");

		try {
			switch (op) {
			case 0:
				// Mensagem genérica
				showErrorMessage("Ocorreu um erro inesperado e o PhotoKiosk será fechado e reiniciado.", erro);
				break;
			case 1:
				// Reiniciar configurações
				handleConfigReset();
				break;
			case 2:
				// Erro ao confirmar
				showErrorMessage("Oops! Parece que ocorreu um erro ao confirmar seu pedido.", 
						erro + "<br>Vamos fechar o PhotoKiosk e no próximo diálogo clique em suspender para preservar a seleção.");
				break;
			case 4:
				// Erro ao registrar
				showErrorMessage("Oops! Parece que ocorreu um erro ao registrar seu pedido.", 
						erro + "<br>Vamos fechar o PhotoKiosk e pedir para você revisar/atualizar seu cadastro em nosso site.");
				break;
			case 5:
				showErrorMessage("Oops! Parece que ocorreu um erro ao atualizar status do seu pedido.", 
						"Vamos fechar o PhotoKiosk e reiniciá-lo. Faça o login e clique em 'Enviar'.");
				break;
			}
			// Executar reinicialização, exceto para case 1
			if (op != 1) {
				executeRestart();
			}
		} catch (Exception e) {
			String errorMsg = String.format("Erro ao reiniciar PhotoKiosk para pedido %s com op=%d: %s", 
					numeroOs, op, e.getMessage());
			BugsnagManager.notify(errorMsg);
		}
	}

	/**
	 * The dialog is modal, so the restart waits until the user closes it. details appears twice:
	 * once in the body and again in red after the order number, which prints as null when that
	 * property is unset.
	 */
	private static void showErrorMessage(String header, String details) {
		String message = String.format(
				"<html><font color=black>%s<br>%s<br>Se o erro persistir, contate nosso suporte.<br>" +
				"<font color=red>\"%s %s\"</font><br>WhatsApp (00) 90000-0000</font></html>",
				header, details, ConfigSessao.getPropriedade("_numero_os"), details);
		JOptionPane.showMessageDialog(null, message);
	}

	private static void handleConfigReset() {
	
		String message = """
				Se você clicar em 'Sim', o PhotoKiosk será fechado,
				quaisquer arquivos selecionados serão apagados,
				e as configurações serão atualizadas na próxima entrada.

				Deseja confirmar o encerramento?""";
		int result = JOptionPane.showConfirmDialog(null, message, 
				"Reiniciar configurações do PhotoKiosk", JOptionPane.YES_NO_OPTION);
		// On No or a closed dialog nothing is deleted and the application keeps running.
		if (result == JOptionPane.YES_OPTION) {
			try {
				DeleConfig.DeleConfig();
				executeRestart();
			} catch (Exception e) {
				BugsnagManager.notify(e);
			}
		}
	}

	private static void executeRestart() {
		String osName = ConfigSessao.getPropriedade("os");
		String photoKioskPath = ConfigSessao.getPropriedade("PhotoKiosk_path");

		try {
			if (osName == null || photoKioskPath == null) {
				String errorMsg = "Configurações 'so' ou 'PhotoKiosk_path' não definidas em ConfigSessao.";
				BugsnagManager.notify(errorMsg);
				return;
			}

			// For Linux and Win the path keeps everything before the first occurrence of the
			// application folder name, prefixed with the separator, then appends that name twice.
			// For example, with separator / and a path starting opt/app/ followed by the name,
			// index is 8 and the result is /opt/app/ + name + / + name, with .exe added on Win.
			String executablePath = switch (osName) {
				case "Linux" -> {
					String separator = ConfigSessao.getPropriedade("file.separator");
					int index = photoKioskPath.indexOf("PhotoKiosk");
					if (index == -1) {
						String errorMsg = "Caminho PhotoKiosk_path inválido: " + photoKioskPath;
						BugsnagManager.notify(errorMsg);
						yield null;
					}
					yield separator + photoKioskPath.substring(0, index) + "PhotoKiosk" + separator + "PhotoKiosk";
				}
				case "Win" -> {
					String separator = ConfigSessao.getPropriedade("file.separator");
					int index = photoKioskPath.indexOf("PhotoKiosk");
					if (index == -1) {
						String errorMsg = "Caminho PhotoKiosk_path inválido: " + photoKioskPath;
						BugsnagManager.notify(errorMsg);
						yield null;
					}
					yield separator + photoKioskPath.substring(0, index) + "PhotoKiosk" + separator + "PhotoKiosk.exe";
				}
				case "Mac" ->
					"/Applications/PhotoKiosk.app/Contents/MacOS/PhotoKiosk";
				default -> {
					String errorMsg = "Sistema operacional não suportado: " + osName;
					BugsnagManager.notify(errorMsg);
					yield null;
				}
			};

			// exit runs only after exec has started the new process, so a null path or an
			// IOException leaves the current process running.
			if (executablePath != null) {
				Runtime.getRuntime().exec(new String[]{executablePath});
				System.exit(0);
			}
		} catch (IOException e) {
			String errorMsg = "Erro ao executar reinicialização: " + e.getMessage();
			BugsnagManager.notify(errorMsg);
		}
	}
}

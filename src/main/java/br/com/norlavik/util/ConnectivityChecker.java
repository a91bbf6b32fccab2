/*
 * Probes a URL through HttpsClient.check and, when the probe fails, shows a modal Swing error
 * dialog whose Portuguese text is chosen by the failure status. The boolean result lets callers
 * stop when there is no usable connection, and success returns at once with no dialog. Messages
 * are written as HTML so that JOptionPane renders the bold text and line breaks.
 */
package br.com.norlavik.util;

import javax.swing.JOptionPane;

public class ConnectivityChecker {

    /**
     * Returns true only for a SUCCESS result. Every other status first shows a modal dialog and
     * then returns false, so the caller waits until the user closes the dialog.
     */
    public static boolean verifyAndNotify(String urlToTest) {
        ConnectionResult result = HttpsClient.check(urlToTest);
        if (result.isSuccess()) {
            return true;
        }

        String title = "Falha na Conexão";
        String message;

        switch (result.getStatus()) {
            case NO_INTERNET:
                message = "<html><b>Não foi possível conectar à internet.</b><br><br>" +
                        "<b>O que fazer:</b><br><br>" +
                        "1. Verifique se o cabo de rede está conectado.<br>" +
                        "2. Reinicie o seu modem ou roteador.<br>" +
                        "3. Certifique-se de que sua conexão com a internet está ativa.<br><br>" +
                        "O sistema não pode continuar sem internet.<br></html>";
                break;

            case SERVER_UNREACHABLE:
                message = "<html><b>A internet parece estar funcionando, mas o servidor não respondeu.</b><br><br>" +
                        "<b>Causas prováveis:</b><br><br>" +
                        "1. O servidor da Lumina pode estar temporariamente offline.<br>" +
                        "2. Um firewall na sua rede está bloqueando o acesso.<br><br>" +
                        "<b>O que fazer:</b><br><br>" +
                        "- Tente novamente em alguns minutos.<br>" +
                        "- Se o problema persistir, verifique as regras do seu firewall<br>" +
                        "ou entre em contato com o suporte. WhatsApp 00 90000-0000<br></html>";
                break;

            case SERVER_ERROR:
                // Only this branch shows the HTTP code. HttpsClient fills that code from the real
                // response for SERVER_ERROR and sets it to -1 for every exception-based status.
                message = String.format("<html><b>O servidor respondeu com um erro.</b><br><br>" +
                                "O sistema pode não funcionar corretamente.<br>" +
                                "Código do erro: <b>%d</b><br>" +
                                "Por favor, entre em contato com o suporte técnico e<br>" +
                                "informe este código. WhatsApp 00 90000-0000<br></html>",
                        result.getHttpResponseCode());
                break;

            case PROXY_ERROR:
                message = "<html><b>Ocorreu um erro ao tentar usar o proxy da sua rede.</b><br><br>" +
                        "<b>O que fazer:</b><br><br>" +
                        "1. Verifique se as configurações de proxy do sistema estão corretas.<br>" +
                        "2. Se não deveria usar um proxy, desative-o nas configurações de rede do Windows.<br><br>" +
                        "O sistema não pode continuar sem a configuração de rede correta.<br></html>";
                break;

            // UNKNOWN_ERROR and any status without its own case land here. The exception text from
            // HttpsClient is concatenated into the message, so a null message appears as the word
            // null.
            case UNKNOWN_ERROR:
            default:
                message = "<html><b>Ocorreu um erro de rede desconhecido.</b><br><br>" +
                        "Detalhe técnico: " + result.getErrorMessage() + "<br><br>" +
                        "Por favor, verifique sua conexão e tente novamente.<br>" +
                        "Se o erro persistir, contate o suporte.<br>" +
                        "WhatsApp 00 90000-0000<br></html>";
                break;
        }

        // A null parent centers the dialog on the screen instead of on an application window.
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        return false;
    }
}

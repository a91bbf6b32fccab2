/*
 * Handles recovery of an interrupted photo order session: it asks the user whether to cancel, send
 * or review the pending selection, then acts on the answer through MainPhoto. Both public entry
 * points build a message and delegate to handleRecovery. That method shows a three-option dialog
 * and either calls cancelRecovery or hands the order config file back to MainPhoto. Cancelling
 * deletes the local order state, clears the remote copy (S3 or the order server, depending on the
 * session email), and may report the cancellation over HTTP. Every failure is sent to Bugsnag and
 * answered with the same support dialog.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Reiniciar;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.s3.model.S3Exception;

public class RecoveryHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecoveryHandler.class.getName());
    private final MainPhoto mainPhoto;
    /**
     * Session property that holds the path of the order config file reopened by the send and
     * review branches.
     */
    private static final String PEDIDO_CFG_KEY = "PEDIDOCFG";
    private static final String DIALOG_TITLE = "ATENÇÃO";
    /**
     * Array order fixes the returned index: 0 is Cancelar, 1 is Enviar and 2 is Revisar, matched
     * in handleRecovery as YES_OPTION, NO_OPTION and default.
     */
    private static final Object[] DIALOG_OPTIONS = {"Cancelar", "Enviar", "Revisar"};
    /**
     * Fixed text shown by every error dialog; the detailed message built by each caller is not
     * displayed, only reported.
     */
    private static final String ERROR_MESSAGE = 
        "Erro ao cancelar pedido.\n" +
        "Contate nosso suporte por:\n" +
        "    E-mail: suporte@fotolab.example\n" +
        "    WhatsApp: (00) 90000-0000\n";

    public RecoveryHandler(MainPhoto mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    /**
     * Entry point for a session that stopped during upload; passes isEnvio true, so a cancellation
     * also reports status "c" and resets the buttons.
     */
    public void recuperaEnvio() {
        // A stored _confirma of "e" selects the "interrupted" wording; any other value, including
        // the empty default, selects "suspended".
        String msg = ConfigSessao.getPropriedade("_confirma", "").equals("e") 
            ? "Sua última sessão foi interrompida durante o envio dos arquivos!" 
            : "Sua última sessão foi suspensa durante o envio dos arquivos!";
        try {
            handleRecovery(msg, true);
        } catch (Exception e) {
            String errorMsg = String.format("Erro ao recuperar envio: %s", e.getMessage());
            BugsnagManager.notify(e);
            showErrorDialog(errorMsg);
        }
    }

    /**
     * Entry point for a session that stopped with a pending selection; passes isEnvio false, so
     * cancelling only updates the server status when the email does not match the domain test.
     */
    public void recuperaSelecao() {
        try {
            handleRecovery("Você possui imagens selecionadas para revelação", false);
        } catch (Exception e) {
            String errorMsg = String.format("Erro ao recuperar seleção: %s", e.getMessage());
            BugsnagManager.notify(e);
            showErrorDialog(errorMsg);
        }
    }

    /**
     * Property reads and dialog setup run outside the inner try, so their exceptions reach the
     * catch in recuperaEnvio or recuperaSelecao instead.
     */
    private void handleRecovery(String message, boolean isEnvio) {
        String pedido = ConfigSessao.getPropriedade(PEDIDO_CFG_KEY);
        File pedidocfg = new File(pedido);
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");

        String dialogMessage = String.format(
            "<html><font color=black size='5'>\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0Atenção!</font><br><br>\n" +
            "<font color=black size='4'>%s</font><br><br>\n" +
            "<font color=blue size='4'>Revisar \u00a0\u00a0\u00a0\u00a0-\u00a0\u00a0</font><font color=black size='4'>Exibirá os arquivos já selecionados</font><br>\n" +
            "<font color=blue size='4'>Enviar \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0-\u00a0\u00a0</font><font color=black size='4'>Iniciará o upload/finalização do pedido</font><br>\n" +
            "<font color=blue size='4'>Cancelar \u00a0\u00a0-\u00a0\u00a0</font><font color=black size='4'>Apagará toda seleção e os arquivos já enviados</font><br>\n" +
            "</html>", 
            message);

        JLabel messageLabel = new JLabel(dialogMessage);
        // The dialog returns the button index, or CLOSED_OPTION (-1) when the window is closed
        // without a choice.
        int choice = JOptionPane.showOptionDialog(null, messageLabel, DIALOG_TITLE,
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                DIALOG_OPTIONS, null);

        try {
            switch (choice) {
                case JOptionPane.YES_OPTION:
                    cancelRecovery(isEnvio);
                    break;
                case JOptionPane.NO_OPTION:
                    // Enviar clicks the send button only when verificaProdPers is true; otherwise
                    // it falls back to the same folder check as Revisar.
                    if (mainPhoto.verificaProdPers()) {
                        mainPhoto.btEnviar.doClick();
                    } else {
                        mainPhoto.verificaPastas(pedidocfg);
                    }
                    break;
                // Reached by Revisar (2) and by closing the dialog (-1), so dismissing it never
                // cancels the order.
                default:
                    mainPhoto.verificaPastas(pedidocfg);
                    break;
            }
            // Runs after every branch, cancellation included, unless one of them throws.
            mainPhoto.setlabel4(true);
        } catch (Exception e) {
            String errorMsg = String.format("Erro ao processar recuperação para pedido %s: %s", 
                                        numeroOs, e.getMessage());
            BugsnagManager.notify(e);
            showErrorDialog(errorMsg);
        }
    }

    /**
     * Local cleanup happens first: order, files, then defaults. Remote cleanup follows, then the
     * status report. Failures inside are caught here and never reach handleRecovery.
     */
    private void cancelRecovery(boolean isEnvio) {
        // Read before the try so the catch blocks can include the order number.
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");
        try {
            mainPhoto.delepedido();
            mainPhoto.delearquivos();
            mainPhoto.limpapadrao();

            // The email domain decides the cleanup route. Matching emails go through
            // CancelaPedido, whose failure is reported as FTP. All others, including a missing
            // email, clear S3 objects.
            boolean isPcfEmail = ConfigSessao.getPropriedade("email") != null && 
                                ConfigSessao.getPropriedade("email").contains("fotolab.example");
            
            if (!isPcfEmail) {
                CancelaObjS3 cp = new CancelaObjS3();
                // An S3 error is reported but not rethrown, so the status update below still runs.
                try {
                    cp.limpaServidor(null);
                } catch (S3Exception e) {
                    String errorMsg = String.format("Erro S3 ao limpar objetos para pedido %s: %s", 
                                                numeroOs, e.getMessage());
                    BugsnagManager.notify(e);
                    showErrorDialog(errorMsg);
                }
            } else {
                CancelaPedido cp = new CancelaPedido();
                boolean success = cp.limpaServidor();
                if (!success) {
                    String errorMsg = String.format("Falha ao limpar servidor FTP para pedido %s.", 
                                                numeroOs);
                    BugsnagManager.notify(new RuntimeException(errorMsg));
                    showErrorDialog(errorMsg);
                }
            }

            // For an interrupted upload the status is always set to "c" with the alert visible
            // ("0"). If the update fails, the app restarts through Reiniciar, and the buttons are
            // still reconfigured.
            if (isEnvio) {
                if (!StatusPedidoHttp.statusPedido(mainPhoto, "c", "0")) {
                    String errorMsg = String.format("Erro ao atualizar status do pedido %s para cancelado.", 
                                                numeroOs);
                    BugsnagManager.notify(new RuntimeException(errorMsg));
                    Reiniciar.reiniciar(5, "Retorno de C ao entrar Os " + numeroOs);
                }
                configureButtonsAfterCancel();
            } else if (!isPcfEmail) {
                if (!StatusPedidoHttp.statusPedido(mainPhoto, "c", "0")) {
                    String errorMsg = String.format("Erro ao cancelar pedido na recuperação da seleção para %s.", 
                                                numeroOs);
                    BugsnagManager.notify(new RuntimeException(errorMsg));
                    Reiniciar.reiniciar(5, errorMsg);
                }
            }
        } catch (Exception e) {
            String errorMsg = String.format("Erro inesperado ao cancelar recuperação para pedido %s: %s", 
                                        numeroOs, e.getMessage());
            BugsnagManager.notify(e);
            showErrorDialog(errorMsg);
        }
    }

    /**
     * Leaves send, import and album actions enabled and select and cancel disabled after an upload
     * is cancelled.
     */
    private void configureButtonsAfterCancel() {
        mainPhoto.btEnviar.setEnabled(true);
        mainPhoto.btSelecionar.setEnabled(false);
        mainPhoto.btCancelar.setEnabled(false);
        mainPhoto.btImporta.setEnabled(true);
        mainPhoto.btAlbumBox.setEnabled(true);
    }

    /**
     * Shows only the fixed support text; errorMsg goes to Bugsnag as a separate report after the
     * dialog is closed.
     */
    private void showErrorDialog(String errorMsg) {
        JOptionPane.showMessageDialog(null, ERROR_MESSAGE, "Erro de sistema", JOptionPane.ERROR_MESSAGE);
        BugsnagManager.notify(errorMsg);
    }
}

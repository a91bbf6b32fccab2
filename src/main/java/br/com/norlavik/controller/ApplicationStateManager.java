/*
 * Runs the startup sequence: enables the main window buttons, decides from the order file and the
 * "_confirma" session property whether to resume, and shows a news image. Resuming a send or a
 * selection is delegated to RecoveryHandler. When the order file is below the size threshold,
 * local files and server data are cleared instead. allowRecovery lets the caller switch off the
 * recovery step.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.mainApps.PhotoNews;
import br.com.norlavik.model.ConfigSessao;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.s3.model.S3Exception;

public class ApplicationStateManager {

    private final MainPhoto mainPhoto;
    private final RecoveryHandler recoveryHandler;
    private boolean allowRecovery = true;

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationStateManager.class.getName());
    /**
     * Size threshold in bytes for the order file.
     */
    private static final int MIN_PEDIDO_SIZE = 95;
    private static final int MIN_AVISO_SIZE = 5;

    public ApplicationStateManager(MainPhoto mainPhoto, RecoveryHandler recoveryHandler) {
        this.mainPhoto = mainPhoto;
        this.recoveryHandler = recoveryHandler;
    }

    /**
     * An exception in any step is reported and swallowed, so the steps after it are skipped.
     */
    public void initialize() {
        try {
            initializeUI();
            boolean recovered = recoverState();
            displayNotifications(recovered);
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }
    }

    public void initializeUI() {
        mainPhoto.setlabel4(true);
        mainPhoto.btRevelacao.setEnabled(true);
        mainPhoto.btImpressao.setEnabled(true);
        mainPhoto.btFineArt.setEnabled(true);
        mainPhoto.btFotoProduto.setEnabled(true);
        mainPhoto.btEncadernacao.setEnabled(true);
        mainPhoto.btImporta.setEnabled(true);
        mainPhoto.btAlbumBox.setEnabled(true);

    }

    public boolean recoverState() {
        if (!allowRecovery) {
            return false;
        }

        String osPath = ConfigSessao.getPropriedade("PEDIDOCFG");

        if (osPath == null) {
            String errorMsg = "PEDIDOCFG não configurado";
            BugsnagManager.notify(new IllegalStateException(errorMsg));
            return false;
        }

        File pedido = new File(osPath);
        String confirma = ConfigSessao.getPropriedade("_confirma", "");

        try {
           
            // "e" or "w" with an order file over 95 bytes resumes the send. Any other value with a
            // large file resumes the selection. Example: a 200-byte file with an empty "_confirma"
            // calls recuperaSelecao.
            if ((confirma.equals("e") || confirma.equals("w")) && pedido.exists() && pedido.length() > MIN_PEDIDO_SIZE) {
                recoveryHandler.recuperaEnvio();
                return true;
            } else if (pedido.exists() && pedido.length() > MIN_PEDIDO_SIZE) {
                recoveryHandler.recuperaSelecao();
                return true;
            } else if (pedido.exists() && pedido.length() < MIN_PEDIDO_SIZE) {
                mainPhoto.delearquivos();
                cancelServerData();
                return false;
            }

            return false;

        } catch (Exception e) {
            BugsnagManager.notify(e);
            return false;
        }
    }

    public void disableRecovery() {
        allowRecovery = false;
    }

    public void enableRecovery() {
        allowRecovery = true;
    }

    /**
     * The cleanup target depends on the e-mail. One containing the fixed domain text uses FTP
     * through CancelaPedido; any other uses S3 with a null key list, so keys are listed by order
     * number. Only S3Exception is caught here; other exceptions reach recoverState's catch.
     */
    private void cancelServerData() {
        try {
            String email = ConfigSessao.getPropriedade("email");
            String numeroOs = ConfigSessao.getPropriedade("_numero_os");
            if (email != null && email.contains("studio.example")) {
                CancelaPedido cp = new CancelaPedido();
                cp.limpaServidor();
            } else {
                CancelaObjS3 cp = new CancelaObjS3();
                cp.limpaServidor(null);
            }
        } catch (S3Exception e) {
            String errorMsg = "Erro ao cancelar dados no servidor: " + e.getMessage();
            BugsnagManager.notify(errorMsg + "  " + e.getMessage());
        }
    }

    public void displayNotifications(boolean recovered) {
        displayPhotoNews(recovered);
    }

    private void displayPhotoNews(boolean recovered) {
        // Uses the platform separator when the property is missing.
        String filesep = ConfigSessao.getPropriedade("filesep", File.separator);
        String photoNewsPath = ConfigSessao.getPropriedade("pv.user.home") + "Resource" + filesep + "PhotoNews.jpg";
        Icon icon = new ImageIcon(photoNewsPath);

        // Pads the image size by 10 and 15. A missing or unloadable image reports width -1, so pnw
        // becomes 9 and no dialog opens. The dialog appears only for images wider than 90 px, and
        // only when nothing was recovered.
        int pnw = icon.getIconWidth() + 10;
        int pnh = icon.getIconHeight() + 15;

        if (pnw > 100 && !recovered) {
            PhotoNews pn = new PhotoNews(mainPhoto, false, pnw, pnh);
            pn.setTitle("Novidades");
            pn.setImagem(icon);
            pn.setVisible(true);
        }
    }
}

/*
 * Opens FTP sessions to the host and with the credentials held in ConfigSessao, and closes them
 * again. getFtp returns a connected, logged-in client in passive binary mode, or null after
 * reporting the failure and closing the connection. Callers hand the client back to Desconecta
 * when done.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConectaFtp {

    private static final Logger logger = LoggerFactory.getLogger(ConectaFtp.class);

    /**
     * Conecta e autentica no servidor FTP do laboratório (chaves de sessão ip,
     * portaftp, userftp e pwdftp).
     *
     * @return o cliente conectado e autenticado, ou null se não conseguir.
     */
    public static FTPClient getFtp() throws IOException {
        String host = ConfigSessao.getPropriedade("ip");
        // A missing or blank port falls back to 21, and "2121 " is trimmed to 2121. A non-numeric
        // value raises NumberFormatException, which is caught below.
        String porta = ConfigSessao.getPropriedade("portaftp", "21");
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        ftp.setConnectTimeout(15000);
        ftp.setDefaultTimeout(30000);
        try {
            ftp.connect(host, porta == null || porta.isBlank() ? 21 : Integer.parseInt(porta.trim()));
            // connect does not fail on a refusing server, so the reply code is checked; a reply
            // that is not a positive completion closes the connection and returns null.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                logger.warn("Servidor FTP {} recusou a conexão: {}", host, ftp.getReplyString());
                Desconecta(ftp);
                return null;
            }
            if (!ftp.login(ConfigSessao.getPropriedade("userftp"), ConfigSessao.getPropriedade("pwdftp"))) {
                logger.warn("Login FTP recusado em {}: {}", host, ftp.getReplyString());
                Desconecta(ftp);
                return null;
            }
            // Passive mode and binary type are set only after a successful login, for the data
            // transfers of this session.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.setSoTimeout(30000);
            return ftp;
        } catch (IOException | NumberFormatException ex) {
            BugsnagManager.notify(ex);
            Desconecta(ftp);
            return null;
        }
    }

    /**
     * Does nothing for null or for a client that is not connected. Logout is tried first, and
     * disconnect still runs if logout fails; each failure is only logged at debug level.
     */
    public static void Desconecta(FTPClient ftp) {
        if (ftp == null || !ftp.isConnected()) {
            return;
        }
        try {
            ftp.logout();
        } catch (IOException ex) {
            logger.debug("Falha no logout FTP: {}", ex.getMessage());
        }
        try {
            ftp.disconnect();
        } catch (IOException ex) {
            logger.debug("Falha ao desconectar FTP: {}", ex.getMessage());
        }
    }
}

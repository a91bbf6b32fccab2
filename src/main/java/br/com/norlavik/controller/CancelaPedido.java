/*
 * Empties the FTP directory named after the current order number. It connects through ConectaFtp,
 * makes sure the directory exists, enters it and deletes every listed name. It returns true once
 * the delete loop finishes, even if some deletes fail. It returns false for a missing order
 * number, no connection, a failure to enter the directory or to list it, or an I/O error.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.ConectaFtp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelaPedido {

    private static final Logger LOGGER = LoggerFactory.getLogger(CancelaPedido.class.getName());
    /**
     * A static field, overwritten on each call and disconnected in finally.
     */
    private static FTPClient ftp = null;

    public boolean limpaServidor() {
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");
        try {
            if (numeroOs == null || numeroOs.isEmpty()) {
                return false;
            }

            ftp = ConectaFtp.getFtp();
            if (ftp == null) {
                return false;
            }

            // The result is ignored, so a directory that already exists does not stop the cleanup.
            ftp.mkd(numeroOs);
            if (!ftp.changeWorkingDirectory(numeroOs)) {
                return false;
            }

            String[] fileremove = ftp.listNames();
            if (fileremove == null) {
                BugsnagManager.notify(String.format("Erro ao listar arquivos FTP para pedido %s: %s", numeroOs, ftp.getReplyString()));
                return false;
            }
            int deletedCount = 0;
            for (String file : fileremove) {
                // A file that fails to delete does not change the returned value.
                if (ftp.deleteFile(file)) {
                    deletedCount++;
                }
            }

            return true;

        } catch (IOException ex) {
            String errorMsg = String.format("Erro ao limpar arquivos FTP para pedido %s: %s", numeroOs, ex.getMessage());
            BugsnagManager.notify(errorMsg + "  " + ex.getMessage());
            return false;
        } finally {
            // Runs on every path, including the early returns, so the connection never stays open.
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    // Ignorar erro de desconexão
                }
            }
        }
    }
}

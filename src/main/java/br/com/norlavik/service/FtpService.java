package br.com.norlavik.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serviço para encapsular as operações de FTP, incluindo listagem, upload e
 * verificação de arquivos.
 */
public class FtpService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FtpService.class);

    /**
     * Lista os arquivos de um diretório remoto e retorna um mapa do nome do
     * arquivo para seu tamanho.
     */
    public Map<String, Long> listRemoteFiles(FTPClient ftpClient, String directory) throws IOException {
        if (ftpClient == null || !ftpClient.isConnected()) {
            throw new IOException("FTP não conectado.");
        }

        Map<String, Long> remoteFiles = new HashMap<>();

        boolean mod = ftpClient.changeWorkingDirectory(directory);
        if (!mod) {
            boolean dirCreated = ftpClient.makeDirectory(directory);
            if (!dirCreated) {
                String serverReply = ftpClient.getReplyString();
                throw new IOException("Falha ao criar/acessar diretório: " + directory + ". Resposta: " + serverReply);
            }
            mod = ftpClient.changeWorkingDirectory(directory);
            if (!mod) {
                throw new IOException("Criou o diretório '" + directory + "', mas falhou ao entrar nele.");
            }
        }
        FTPFile[] files = ftpClient.listFiles();

        if (files != null) {
            for (FTPFile file : files) {
                if (file.isFile()) {
                    remoteFiles.put(file.getName(), file.getSize());
                }
            }
        }
        // Moving up one level restores the starting directory only when directory is a single path
        // segment.
        ftpClient.changeToParentDirectory();
        return remoteFiles;
    }

    /**
     * Faz o upload de um arquivo, mudando para o diretório correto primeiro.
     *
     * @return true se o upload foi bem-sucedido, false caso contrário.
     */
    public boolean uploadFile(FTPClient ftpClient, File localFile, String remoteDirectory, CopyStreamListener listener) {
        if (ftpClient == null || !ftpClient.isConnected()) {
            return false;
        }

        if (listener != null) {
            // The listener is set only for this transfer and cleared in finally, so later
            // transfers don't report to it.
            ftpClient.setCopyStreamListener(listener);
        }

        boolean success = false;
        try {
            if (!ftpClient.changeWorkingDirectory(remoteDirectory)) {
                return false;
            }

            // Binary mode sends the bytes unchanged. ASCII mode could rewrite line endings and
            // change the size that verifyFile compares.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            try (InputStream inputStream = new FileInputStream(localFile)) {
                // The remote file takes the local base name, replacing any file with that name.
                success = ftpClient.storeFile(localFile.getName(), inputStream);
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (listener != null) {
                ftpClient.setCopyStreamListener(null);
            }

            try {
                ftpClient.changeToParentDirectory();
            } catch (IOException e) {
                // Ignora erros ao tentar voltar para o diretório pai
            }
        }
        return success;
    }

    /**
     * Versão simplificada do upload, sem um listener de progresso.
     */
    public boolean uploadFile(FTPClient ftpClient, File localFile, String remoteDirectory) {
        return uploadFile(ftpClient, localFile, remoteDirectory, null);
    }

    /**
     * Verifica se um arquivo remoto existe e tem o tamanho esperado.
     *
     * @return true se o arquivo existe e o tamanho corresponde, false
     * caso contrário.
     */
    public boolean verifyFile(FTPClient ftpClient, String remoteDirectory, String fileName, long expectedSize) {
        try {
            if (!ftpClient.changeWorkingDirectory(remoteDirectory)) {
                return false;
            }

            FTPFile[] files = ftpClient.listFiles(fileName);
            // Going back before the checks leaves every later return in the starting directory.
            ftpClient.changeToParentDirectory();

            // No match, or a name that matches several entries, counts as failure. Sizes must be
            // equal to the byte.
            if (files == null || files.length != 1) {
                return false;
            }

            FTPFile remoteFile = files[0];
            if (remoteFile.getSize() != expectedSize) {
                return false;
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the keys of localFiles matter. Every regular remote file whose name is missing from
     * them is deleted, so an empty map clears the directory. A missing directory returns without
     * deleting anything.
     */
    public void deleteOrphanedFiles(FTPClient ftpClient, String remoteDirectory, Map<String, String> localFiles) throws IOException {
        if (ftpClient == null || !ftpClient.isConnected()) {
            throw new IOException("FTP não conectado para limpeza de órfãos.");
        }

        if (!ftpClient.changeWorkingDirectory(remoteDirectory)) {
            return;
        }

        FTPFile[] remoteFtpFiles = ftpClient.listFiles();

        if (remoteFtpFiles != null && remoteFtpFiles.length > 0) {
            for (FTPFile remoteFile : remoteFtpFiles) {
                if (remoteFile.isFile() && !localFiles.containsKey(remoteFile.getName())) {
                    ftpClient.deleteFile(remoteFile.getName());
                }
            }
        }

        ftpClient.changeToParentDirectory();
    }

    /**
     * Método de alto nível que gerencia o upload de um array de arquivos.
     *
     * @return true se todos os arquivos foram enviados com sucesso, false se
     * qualquer um falhou.
     */
    public boolean uploadOrderFiles(FTPClient ftpClient, File[] filesToUpload, String remoteDirectory) {
        if (filesToUpload == null || filesToUpload.length == 0) {
            return true;
        }

        boolean allUploadsSuccessful = true;
        // The loop keeps going after a failure, so every file is attempted. A null or empty array
        // counts as success.
        for (File file : filesToUpload) {
            boolean uploadSuccess = uploadFile(ftpClient, file, remoteDirectory);
            if (!uploadSuccess) {
                allUploadsSuccessful = false;
            }
        }
        return allUploadsSuccessful;
    }
}

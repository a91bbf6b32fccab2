/*
 * Keeps a single running copy of the application by holding an exclusive operating-system lock on
 * a file under the user home directory. checkSingleInstance stores the channel and lock in fields,
 * and they stay held until releaseLock. When the lock cannot be taken, the user chooses between
 * quitting and continuing without the lock.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

public class ApplicationInstanceManager {

    /**
     * Built once when the class loads, by plain concatenation, so the pv.user.home property must
     * already end with a separator.
     */
    private static final String LOCK_FILE = ConfigSessao.getPropriedade("pv.user.home") + "instancia.lock";

    private FileChannel channel;
    private FileLock lock;

    public boolean checkSingleInstance() {

        File file = new File(LOCK_FILE);

        try {
            channel = new RandomAccessFile(file, "rw").getChannel();
            // A non-blocking, exclusive lock over the whole file. It returns null at once when
            // another process holds the lock.
            lock = channel.tryLock(0, Long.MAX_VALUE, false);

            if (lock != null) {
                return true;
            }

            // Already running
            channel.close();
            // The channel is closed so this process keeps no handle on the file; choosing to
            // continue returns true without any lock held.
            return handleExistingInstance();

        } catch (IOException e) {
            BugsnagManager.notify(e);
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ex) {
                BugsnagManager.notify(ex);
            }
            // An I/O error is handled the same way as a running instance, so the user still gets
            // the choice.
            return handleExistingInstance();
        }
    }

    /**
     * Releases the lock before closing the channel, and skips any field that is null, already
     * released or already closed.
     */
    public void releaseLock() {
        try {
            if (lock != null && lock.isValid()) {
                lock.release();
            }
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
        }
    }

    private boolean handleExistingInstance() {
        String mensagem = "<html> <br>Foi detectado que o PhotoKiosk já está em execução.<br>Para continuar, encerre o PhotoKiosk anterior e <br>clique em continuar<br></html>";
        Object[] opcoes = {"Fechar", "Continuar"};

        int conf = javax.swing.JOptionPane.showOptionDialog(null, mensagem, "Atenção",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, null);

        // Only "Fechar" (index 0) exits. Closing the dialog returns -1, which falls through as
        // continue.
        if (conf == 0) {
            System.exit(0);
            return false;
        }

        return true;
    }
}

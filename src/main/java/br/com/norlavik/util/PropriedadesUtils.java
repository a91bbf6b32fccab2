/*
 * Saves and loads one email and senha pair in a Java properties file in the user's home directory.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropriedadesUtils {

    /**
     * Resolved once, when the class loads, from the user.home system property.
     */
    private static final String FILE_PATH = System.getProperty("user.home") + File.separator + ".photokiosk.properties";

    public static void salvarSenha(String email, String senhaCriptografada) {
        try {
            Properties props = new Properties();
            props.setProperty("email", email);
            props.setProperty("senha", senhaCriptografada);
            // store writes only these two keys and replaces the whole file, so any other entry
            // there is lost.
            props.store(new FileOutputStream(FILE_PATH), "Credenciais salvas");
        } catch (IOException e) {
            BugsnagManager.notify(e);
        }
    }

    /**
     * Returns email then senha, with null for either key absent from the file, or null when the
     * file cannot be read, such as before the first save.
     */
    public static String[] carregarCredenciais() {
        try {
            Properties props = new Properties();
            props.load(new FileInputStream(FILE_PATH));
            String email = props.getProperty("email");
            String senha = props.getProperty("senha");
            return new String[]{email, senha};
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return null;
        }
    }
}

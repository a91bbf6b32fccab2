package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Pasta de onde o PhotoKiosk está rodando (a do PhotoKiosk.jar, ou a das classes).
 * Devolvida sem o separador inicial e com o final: quem a usa (Reiniciar, UpdateManager)
 * acrescenta o separador à frente.
 */
public class WhereJar {

    public String getPath() {
        try {
            File local = new File(WhereJar.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Under an IDE the location is the classes folder itself, so it is used as is.
            File pasta = local.isFile() ? local.getParentFile() : local;
            String caminho = pasta.getAbsolutePath() + File.separator;
            // Example: "/opt/app/" becomes "opt/app/", while "C:\app\" is unchanged. Returns ""
            // when the location cannot be read.
            return caminho.startsWith(File.separator) ? caminho.substring(1) : caminho;
        } catch (URISyntaxException | SecurityException e) {
            BugsnagManager.notify(e);
            return "";
        }
    }
}

/*
 * Loads the application icon from the classpath on first request and caches it in a static field
 * for later calls.
 */
package br.com.norlavik.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public final class IconManager {

    private static Image appIcon = null;

    private IconManager() {
    }

    /**
     * Returns null when the resource is missing. The cache then stays null, so each later call
     * tries to load the icon again.
     */
    public static Image getAppIcon() {
        if (appIcon == null) {
            try {
                URL iconURL = IconManager.class.getResource("/br/com/norlavik/imagens/logo.png");
                if (iconURL != null) {
                    appIcon = Toolkit.getDefaultToolkit().getImage(iconURL);
                }
            } catch (Exception e) {
                System.err.println("Erro ao carregar a imagem do ícone da aplicação.");
            }
        }
        return appIcon;
    }
}

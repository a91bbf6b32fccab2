package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abre no navegador uma página de uma das lojas: site "1" (loja-um) ou "2" (loja-dois);
 * página "f" cadastro, "r" recuperar a senha, "m" aviso de resolução de tela, "c" baixar o PhotoKiosk.
 */
public class AbrePagina {

    private static final Logger logger = LoggerFactory.getLogger(AbrePagina.class);

    public void abrePagina(String site, String pagina) {
        // Any site other than "2", null included, opens the first store.
        String base = "2".equals(site) ? "https://loja-dois.example" : "https://loja-um.example";
        // pagina must not be null, because a switch on a null String throws NullPointerException.
        // Unknown codes open the home page.
        String caminho = switch (pagina) {
            case "f" -> "/customer/account/create/";
            case "r" -> "/customer/account/forgotpassword/";
            case "m" -> "/photokiosk/resolucao-minima/";
            case "c" -> "/photokiosk/download/";
            default -> "/";
        };
        String url = base + caminho;
        logger.info("Abrindo página {}", url);
        // Without desktop browse support, nothing is opened and the URL is only logged as a
        // warning.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(URI.create(url));
            } catch (IOException | UnsupportedOperationException e) {
                BugsnagManager.notify(e);
            }
        } else {
            logger.warn("Navegador indisponível; acesse {}", url);
        }
    }
}

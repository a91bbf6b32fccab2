package br.com.norlavik.mainApps;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.HttpClientPs001M2;

import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import weldevel.WeldeVel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registra a ordem de serviço (OS) da sessão na loja (RegisterOs, por HttpClientPs001M2.criaOs),
 * cria a pasta da OS e mostra o número no título da janela principal.
 */
public class CriaPedidoHttps {

    private static final Logger logger = LoggerFactory.getLogger(CriaPedidoHttps.class);
    private static final String ORIGEM = "PhotoKiosk";
    private static final String STATUS_ABERTA = "a";
    /**
     * Seconds to wait for the startup downloads before running aoCriar anyway.
     */
    private static final long ESPERA_DOWNLOADS = 60;

    /** Chamado na thread da interface (novo pedido). */
    public static boolean criaPedidoHttps(MainPhoto mainPhoto, WeldeVel magentoClient) {
        // If the OS is not created, nothing is shown.
        if (!criaOs(magentoClient)) {
            return false;
        }
        mostraOs(mainPhoto);
        return true;
    }

    /**
     * Chamado em segundo plano ao iniciar; {@code aoCriar} (recuperação do pedido, novidades) roda depois que a
     * OS existe e que os downloads do início (tabelas de preços, PhotoNews) terminaram.
     */
    public static boolean criaPedidoHttps(MainPhoto mainPhoto, WeldeVel magentoClient, Runnable aoCriar) {
        // On failure, aoCriar is not run and the method returns false.
        if (!criaOs(magentoClient)) {
            return false;
        }
        // This overload runs off the UI thread, so the window update is queued to Swing.
        SwingUtilities.invokeLater(() -> mostraOs(mainPhoto));
        try {
            // The await result is ignored: after 60 s, or on interrupt with the flag restored,
            // aoCriar still runs.
            DownLoad.inicioConcluido.await(ESPERA_DOWNLOADS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        aoCriar.run();
        return true;
    }

    private static boolean criaOs(WeldeVel magentoClient) {
        HttpClientPs001M2 cliente = new HttpClientPs001M2(magentoClient);
        boolean criada = cliente.criaOs(magentoClient, ConfigSessao.getPropriedade("CUSTOMERID"), ORIGEM, STATUS_ABERTA);
        logger.info("OS {}: {}", criada ? "criada" : "não criada", ConfigSessao.getPropriedade("_numero_os"));
        return criada;
    }

    private static void mostraOs(MainPhoto mainPhoto) {
        mainPhoto.setPathOs();
        mainPhoto.setTitle(ConfigSessao.getPropriedade("VERSION") + " - OS " + ConfigSessao.getPropriedade("_numero_os"));
    }
}

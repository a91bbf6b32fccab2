package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads do servidor de arquivos do quiosque (https://updates.example/kiosk_ws/), sempre pelo
 * {@link HttpDownloadUtility}.
 * <ul>
 * <li>{@link #downloadNovidade()}: Resource/&lt;os&gt;/novidade4.html para PhotoKioskResource/&lt;os&gt;/.</li>
 * <li>{@link #downloadInit(MainPhoto)}: os arquivos listados em kiosk-files.txt (um caminho por linha,
 * relativo a kiosk_ws/) para a pasta do usuário, no mesmo caminho: tabelas de preço e SKU na raiz
 * (AppTmp), FotoProduto/, Tecido/, Font/ e Resource/PhotoNews.jpg.</li>
 * </ul>
 */
public class DownLoad {

    private static final Logger logger = LoggerFactory.getLogger(DownLoad.class);
    private static final String BASE_URL = "https://updates.example/kiosk_ws/";
    private static final String INDICE = "kiosk-files.txt";
    /** Aberto ao fim do downloadInit: o início da sessão (CriaPedidoHttps) espera por ele. */
    static final CountDownLatch inicioConcluido = new CountDownLatch(1);

    public static void downloadNovidade() {
        String os = ConfigSessao.getPropriedade("os");
        File pasta = new File(ConfigSessao.getPropriedade("PhotoKioskResource") + os);
        pasta.mkdirs();
        downLoadHttp("novidade4.html", pasta.getPath() + File.separator + "novidade4.html", BASE_URL + "Resource/" + os + "/");
    }

    public static void downloadInit(MainPhoto mainPhoto) {
        try {
            baixaArquivosDoUsuario(mainPhoto);
        } finally {
            inicioConcluido.countDown();
        }
    }

    private static void baixaArquivosDoUsuario(MainPhoto mainPhoto) {
        String userHome = ConfigSessao.getPropriedade("pv.user.home");
        File indice = new File(ConfigSessao.getPropriedade("pv.tmp") + INDICE);
        // Deleting the old index forces a fresh download, and a failed download cannot leave an
        // old list to be read.
        indice.delete();
        if (!downLoadHttp(INDICE, indice.getPath(), BASE_URL)) {
            avisaFalha(mainPhoto);
            return;
        }
        int falhas = 0;
        try {
            for (String linha : Files.readAllLines(indice.toPath(), StandardCharsets.UTF_8)) {
                String caminho = linha.trim();
                // Blank lines and lines starting with "#" are skipped.
                if (caminho.isEmpty() || caminho.startsWith("#")) {
                    continue;
                }
                // userHome is concatenated directly and must end with a separator; "Tecido/a.png"
                // becomes userHome + "Tecido" + separator + "a.png".
                File destino = new File(userHome + caminho.replace("/", File.separator));
                destino.getParentFile().mkdirs();
                // For "Tecido/a.png" the file name is "a.png" and the URL gets "Tecido/"; with no
                // slash, barra is -1 and BASE_URL is used unchanged.
                int barra = caminho.lastIndexOf('/');
                if (!downLoadHttp(caminho.substring(barra + 1), destino.getPath(), BASE_URL + caminho.substring(0, barra + 1))) {
                    falhas++;
                }
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
            // An unreadable index counts as one failure.
            falhas++;
        }
        logger.info("Arquivos do quiosque atualizados em {} ({} falha(s))", userHome, falhas);
        if (falhas > 0) {
            avisaFalha(mainPhoto);
        }
    }

    /**
     * Baixa baseUrl + fileName para destination (só se o tamanho mudou, salvo os arquivos que
     * HttpDownloadUtility sempre baixa).
     *
     * @return true se o servidor respondeu 200 e o arquivo está no destino.
     */
    public static boolean downLoadHttp(String fileName, String destination, String baseUrl) {
        File destino = new File(destination);
        try {
            // responseCode is a static field, so it is reset to keep an earlier call's 200 from
            // being read as success.
            HttpDownloadUtility.responseCode = 0;
            // The current length lets the utility skip an unchanged file; -1 means there is no
            // local copy.
            HttpDownloadUtility.downloadFile(baseUrl + fileName, destination, destino.exists() ? destino.length() : -1);
            return HttpDownloadUtility.responseCode == 200 && destino.exists();
        } catch (IllegalArgumentException e) {
            BugsnagManager.notify(e);
            return false;
        }
    }

    private static void avisaFalha(MainPhoto mainPhoto) {
        SwingUtilities.invokeLater(() -> mainPhoto.mostrarMensagemComTimer(
                "Não foi possível atualizar as tabelas de preços e os modelos de produtos.\nVerifique sua conexão.", 6000));
    }
}

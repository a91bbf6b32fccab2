/*
 * Stand-in for updates.example, the kiosk's download server: serves the files under stubs/data/kiosk_ws/
 * at https://updates.example/kiosk_ws/<path>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FilesStandIn implements HttpHandler {

    private static final String PREFIXO = "/kiosk_ws/";

    private final Path raiz = StandIns.DATA_DIR.resolve("kiosk_ws").toAbsolutePath().normalize();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String caminho = URLDecoder.decode(HttpsStandIn.caminho(ex).replace("+", "%2B"), StandardCharsets.UTF_8);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (!("GET".equals(ex.getRequestMethod()) || head) || !caminho.startsWith(PREFIXO)) {
            HttpsStandIn.enviar(ex, 404, new byte[0]);
            return;
        }
        Path arquivo = raiz.resolve(caminho.substring(PREFIXO.length())).normalize();
        if (!arquivo.startsWith(raiz) || !Files.isRegularFile(arquivo)) {
            HttpsStandIn.enviar(ex, 404, new byte[0]);
            return;
        }
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Files.size(arquivo)));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        HttpsStandIn.enviar(ex, 200, Files.readAllBytes(arquivo));
    }
}

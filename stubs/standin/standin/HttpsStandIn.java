/*
 * Stand-in for the HTTPS hosts PhotoKiosk calls (loja.example, shop.example, orders-api.example, updates.example,
 * api.mercadopago.com, api.correios.com.br, maps.googleapis.com): one HTTPS endpoint on 127.0.0.1:443 that dispatches
 * on the Host header. Also holds the small helpers the stand-in handlers share.
 *
 * The JDK's HttpServer rejects a request URI that starts with "//" (400 "Bad request URI"), and URLBASE's trailing
 * slash makes the kiosk send "//registeros/...", so TLS ends in a small front on 443 that collapses repeated '/' in
 * the request line and passes each request (Connection: close) to the HttpServer on a loopback port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsStandIn {

    private final Map<String, HttpHandler> hosts = new HashMap<>();
    private final ExecutorService conexoes = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "https-standin");
        t.setDaemon(true);
        return t;
    });
    private HttpServer server;

    public HttpsStandIn() {
        MagentoStandIn magento = new MagentoStandIn();
        hosts.put("loja.example", magento);
        hosts.put("shop.example", magento);
        hosts.put("updates.example", new FilesStandIn());
        hosts.put("api.mercadopago.com", new MercadoPagoStandIn());
        hosts.put("api.correios.com.br", new CorreiosStandIn());
        hosts.put("maps.googleapis.com", new MapsStandIn());
        hosts.put("orders-api.example", new OrdersApiStandIn());
    }

    public MagentoStandIn magento() {
        return (MagentoStandIn) hosts.get("loja.example");
    }

    public void iniciar(Path keystore, char[] senha) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/", this::despachar);
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.start();

        ServerSocket frente = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        conexoes.execute(() -> {
            while (true) {
                try {
                    Socket cliente = frente.accept();
                    conexoes.execute(() -> repassar(cliente));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** One request of a TLS connection to the HttpServer, with '//' collapsed in the request line. */
    private void repassar(Socket cliente) {
        try (cliente; Socket interno = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(cliente.getInputStream());
            ByteArrayOutputStream cab = new ByteArrayOutputStream();
            int b;
            int ultimos = 0; // the last four bytes read, to find the blank line that ends the header
            while ((b = in.read()) != -1) {
                cab.write(b);
                ultimos = (ultimos << 8) | b;
                if (ultimos == 0x0D0A0D0A) {
                    break;
                }
            }
            if (b == -1) {
                return;
            }
            String[] linhas = cab.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String[] req = linhas[0].split(" ", 3);
            if (req.length == 3) {
                int q = req[1].indexOf('?');
                String caminho = q < 0 ? req[1] : req[1].substring(0, q);
                // Repeated slashes in the path are merged before any handler sees them; the real
                // hosts receive the path as the client sent it.
                req[1] = caminho.replaceAll("/{2,}", "/") + (q < 0 ? "" : req[1].substring(q));
            }
            StringBuilder novo = new StringBuilder(String.join(" ", req)).append("\r\n");
            for (int i = 1; i < linhas.length; i++) {
                if (!linhas[i].isEmpty() && !linhas[i].regionMatches(true, 0, "Connection:", 0, 11)) {
                    novo.append(linhas[i]).append("\r\n");
                }
            }
            // Every request goes on with Connection: close, so each TLS connection carries one
            // exchange; real HTTP/1.1 hosts can keep the connection open for more.
            novo.append("Connection: close\r\n\r\n");
            OutputStream up = interno.getOutputStream();
            up.write(novo.toString().getBytes(StandardCharsets.ISO_8859_1));
            up.flush();
            conexoes.execute(() -> {
                try {
                    in.transferTo(up);
                } catch (IOException e) {
                    // the exchange ended
                }
            });
            interno.getInputStream().transferTo(cliente.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private void despachar(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler h = hosts.get(host);
            if (h == null) {
                enviarJson(ex, 404, "{\"message\":\"unknown host " + host + "\"}");
                return;
            }
            h.handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                enviarJson(ex, 500, "{\"message\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
            } catch (Exception ignored) {
                // resposta já enviada
            }
        } finally {
            ex.close();
        }
    }

    // ---- helpers shared by the stand-in handlers ----

    /** The request path (the TLS front has already collapsed the '//' that URLBASE's trailing '/' makes). */
    public static String caminho(HttpExchange ex) {
        return ex.getRequestURI().getRawPath();
    }

    /** The decoded parameters of a query string ("a=1&b=2"); null gives none. */
    public static Map<String, String> parametros(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A text escaped for a JSON string. */
    public static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The request body as UTF-8 text. */
    public static String lerCorpo(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends a JSON body with the given status. */
    public static void enviarJson(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        enviar(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a body (Content-Length set) with the given status. */
    public static void enviar(HttpExchange ex, int status, byte[] corpo) throws IOException {
        ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        if (corpo.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(corpo);
            }
        }
    }
}

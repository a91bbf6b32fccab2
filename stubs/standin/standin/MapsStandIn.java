/*
 * Stand-in for Google Maps Directions (maps.googleapis.com, GET /maps/api/directions/json) on the HTTPS stand-in
 * server. Answers the JSON the google-maps-services client parses (status, routes[].legs[].distance/duration with
 * text and value). The distance is computed from the CEP digits found in the origin and destination strings; a
 * destination without a CEP has no route (ZERO_RESULTS); a key not starting with "AIza" is refused (REQUEST_DENIED).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapsStandIn implements HttpHandler {

    private static final Pattern CEP = Pattern.compile("(\\d{5})-?(\\d{3})");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String caminho = HttpsStandIn.caminho(ex);
        if (!caminho.equals("/maps/api/directions/json")) {
            HttpsStandIn.enviarJson(ex, 404, "{\"status\":\"NOT_FOUND\"}");
            return;
        }
        Map<String, String> q = HttpsStandIn.parametros(ex.getRequestURI().getRawQuery());
        String key = q.getOrDefault("key", "");
        // Only the prefix is checked here; the real service refuses any key it did not issue.
        if (!key.startsWith("AIza")) {
            HttpsStandIn.enviarJson(ex, 200, "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The provided API key is invalid.\",\"routes\":[]}");
            return;
        }
        String origem = q.get("origin");
        String destino = q.get("destination");
        if (origem == null || destino == null) {
            HttpsStandIn.enviarJson(ex, 200, "{\"status\":\"INVALID_REQUEST\",\"error_message\":\"Invalid request. Missing the 'origin' or 'destination' parameter.\",\"routes\":[]}");
            return;
        }
        String cepO = cep(origem);
        String cepD = cep(destino);
        if (cepO == null || cepD == null) {
            HttpsStandIn.enviarJson(ex, 200, "{\"status\":\"ZERO_RESULTS\",\"geocoded_waypoints\":[],\"routes\":[]}");
            return;
        }
        long metros = metros(cepO, cepD);
        long segundos = 180 + metros * 3 / 25; // ~30 km/h em média, mais a saída
        String json = "{\"status\":\"OK\",\"geocoded_waypoints\":[],\"routes\":[{\"summary\":\"" + HttpsStandIn.esc(cepO + " - " + cepD)
                + "\",\"legs\":[{\"distance\":{\"text\":\"" + textoDistancia(metros) + "\",\"value\":" + metros + "},"
                + "\"duration\":{\"text\":\"" + textoDuracao(segundos) + "\",\"value\":" + segundos + "},"
                + "\"start_address\":\"" + HttpsStandIn.esc(origem) + "\",\"end_address\":\"" + HttpsStandIn.esc(destino) + "\",\"steps\":[]}],"
                + "\"warnings\":[],\"waypoint_order\":[]}]}";
        HttpsStandIn.enviarJson(ex, 200, json);
    }

    /**
     * The last CEP in the text is used; the real service geocodes the whole address instead.
     */
    private static String cep(String texto) {
        Matcher m = CEP.matcher(texto);
        String achado = null;
        while (m.find()) {
            achado = m.group(1) + m.group(2);
        }
        return achado;
    }

    /** 1 km de base mais 700 m por unidade de diferença em cada dígito do CEP. */
    static long metros(String cepO, String cepD) {
        long m = 1000;
        for (int i = 0; i < 8; i++) {
            m += 700L * Math.abs(cepO.charAt(i) - cepD.charAt(i));
        }
        return m;
    }

    private static String textoDistancia(long metros) {
        if (metros < 1000) {
            return metros + " m";
        }
        return String.format(Locale.ROOT, "%.1f km", metros / 1000.0);
    }

    private static String textoDuracao(long segundos) {
        long min = Math.max(1, Math.round(segundos / 60.0));
        if (min < 60) {
            return min + (min == 1 ? " min" : " mins");
        }
        long h = min / 60;
        long r = min % 60;
        return h + (h == 1 ? " hour" : " hours") + (r > 0 ? " " + r + (r == 1 ? " min" : " mins") : "");
    }
}

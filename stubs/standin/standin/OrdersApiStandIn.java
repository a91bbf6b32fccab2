/*
 * Stand-in for the orders API at https://orders-api.example/dev (service/OrderApiService, "Meus pedidos").
 * GET /dev/orders/{os}/thumbnails (customer Bearer): 404 when no upload for that OS is held by the S3 stand-in,
 * else {status, thumbs:[{name,url256,url1024,qty,size,paper,margin,border,ima,pr}]} computed from the objects
 * uploaded to bucket photokiosk-pedidos (keys <os>/<file>, file names from service/FileNameBuilder) and the
 * order line file <os>/<os>.txt. GET /dev/thumbs/{os}/{256|1024}/{name} serves those objects as scaled JPEGs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the order thumbnail endpoints. handle removes an optional /dev prefix, answers 405 to
 * anything but GET, and routes by path pattern to thumbnails or imagem, or else 404. thumbnails
 * needs a non-blank Bearer header. It lists the order's folder in the S3 directory and keeps the
 * regular files whose names contain '[', sorted by name. The status is READY when <os>.txt exists,
 * else PROCESSING. For each photo it takes quantity, size, paper, margin, border and extra from
 * the matching order line, falling back to the options after '['. imagem returns an object as a
 * JPEG whose longer side is at most 256 or 1024 pixels, never enlarged.
 */
public class OrdersApiStandIn implements HttpHandler {

    private static final String BASE = "https://orders-api.example/dev";
    private static final Pattern THUMBNAILS = Pattern.compile("^/orders/([^/]+)/thumbnails/?$");
    private static final Pattern IMAGEM = Pattern.compile("^/thumbs/([^/]+)/(256|1024)/(.+)$");
    private static final Pattern OPCOES = Pattern.compile("^P(\\d+)-([0-9.,]+[xX][0-9.,]+)");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/dev/")) {
            path = path.substring(4);
        }
        if (!"GET".equals(ex.getRequestMethod())) {
            HttpsStandIn.enviarJson(ex, 405, "{\"message\":\"Method not allowed\"}");
            return;
        }
        Matcher m = THUMBNAILS.matcher(path);
        if (m.matches()) {
            thumbnails(ex, m.group(1));
            return;
        }
        m = IMAGEM.matcher(path);
        if (m.matches()) {
            imagem(ex, m.group(1), Integer.parseInt(m.group(2)), m.group(3));
            return;
        }
        HttpsStandIn.enviarJson(ex, 404, "{\"message\":\"Not found\"}");
    }

    private void thumbnails(HttpExchange ex, String os) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()
                || auth.substring(7).equals("null")) {
            HttpsStandIn.enviarJson(ex, 401, "{\"message\":\"Unauthorized\"}");
            return;
        }
        File pasta = StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(os).toFile();
        String[] nomes = pasta.list();
        List<String> fotos = new ArrayList<>();
        if (nomes != null) {
            Arrays.sort(nomes);
            for (String n : nomes) {
                if (n.contains("[") && new File(pasta, n).isFile()) {
                    fotos.add(n);
                }
            }
        }
        if (fotos.isEmpty()) {
            HttpsStandIn.enviarJson(ex, 404, "{\"message\":\"No upload for order " + HttpsStandIn.esc(os) + "\"}");
            return;
        }
        File linhas = new File(pasta, os + ".txt");
        List<String[]> pedido = linhas.isFile() ? lerPedido(linhas) : List.of();

        StringBuilder sb = new StringBuilder();
        sb.append("{\"status\":\"").append(linhas.isFile() ? "READY" : "PROCESSING").append("\",\"thumbs\":[");
        for (int i = 0; i < fotos.size(); i++) {
            String nome = fotos.get(i);
            String opcoes = nome.substring(nome.indexOf('[') + 1);
            Matcher m = OPCOES.matcher(opcoes);
            boolean achou = m.find();
            int qty = achou ? Integer.parseInt(m.group(1)) : 1;
            String tamanho = achou ? m.group(2) : "";
            String[] linha = linhaDoArquivo(nome, os, qty, tamanho, pedido);
            String extra = linha != null ? campo(linha, 17) : (opcoes.contains("-") ? opcoes.substring(opcoes.lastIndexOf('-') + 1) : "");
            String enc = URLEncoder.encode(nome, StandardCharsets.UTF_8).replace("+", "%20");
            String osEnc = URLEncoder.encode(os, StandardCharsets.UTF_8);
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"name\":\"").append(HttpsStandIn.esc(nome))
              .append("\",\"url256\":\"").append(BASE).append("/thumbs/").append(osEnc).append("/256/").append(enc)
              .append("\",\"url1024\":\"").append(BASE).append("/thumbs/").append(osEnc).append("/1024/").append(enc)
              .append("\",\"qty\":").append(linha != null ? parseQty(campo(linha, 1), qty) : qty)
              .append(",\"size\":\"").append(HttpsStandIn.esc(linha != null ? campo(linha, 2) : tamanho))
              .append("\",\"paper\":\"").append(HttpsStandIn.esc(linha != null ? campo(linha, 4) : ""))
              .append("\",\"margin\":\"").append(HttpsStandIn.esc(linha != null ? campo(linha, 5) : ""))
              .append("\",\"border\":\"").append(HttpsStandIn.esc(linha != null ? campo(linha, 7) : ""))
              .append("\",\"ima\":\"").append("Ima".equals(extra) ? "S" : "N")
              .append("\",\"pr\":\"").append(HttpsStandIn.esc("Ima".equals(extra) ? "" : extra))
              .append("\"}");
        }
        sb.append("]}");
        HttpsStandIn.enviarJson(ex, 200, sb.toString());
    }

    private static int parseQty(String s, int padrao) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    /**
     * Order lines "<painel>-<file> = ;qty;size;color;paper;margin;...;extra;;-", split like FileNameBuilder's config;
     * field 0 (empty in the file) holds the line's key, the name of the file that was uploaded.
     */
    private static List<String[]> lerPedido(File f) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1)) {
            int p = l.indexOf(" = ;");
            if (p > 0) {
                out.add((l.substring(0, p) + l.substring(p + 3)).split(";", -1));
            }
        }
        return out;
    }

    /** The order line whose key (the uploaded file, "<painel>-<file>") gives this object's name, as StringUtils.converte renames it. */
    private static String[] linhaDoArquivo(String nome, String os, int qty, String tamanho, List<String[]> pedido) {
        String base = nome.substring(0, nome.indexOf('['));
        if (base.startsWith(os + "_")) {
            base = base.substring(os.length() + 1);
        }
        if (base.lastIndexOf('.') > 0) {
            base = base.substring(0, base.lastIndexOf('.'));
        }
        if (base.lastIndexOf('-') > 0) {
            base = base.substring(0, base.lastIndexOf('-'));
        }
        String[] primeira = null;
        for (String[] c : pedido) {
            if (!base.equals(normaliza(c[0]))) {
                continue;
            }
            if (primeira == null) {
                primeira = c;
            }
            if (String.valueOf(qty).equals(campo(c, 1).trim()) && campo(c, 2).contains(tamanho)) {
                return c;
            }
        }
        return primeira;
    }

    private static String normaliza(String nomeOri) {
        String semExt = nomeOri.lastIndexOf('.') > 0 ? nomeOri.substring(0, nomeOri.lastIndexOf('.')) : nomeOri;
        String n = Normalizer.normalize(semExt, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        return n.replaceAll("[^a-zA-Z0-9_]", "_").toLowerCase();
    }

    private static String campo(String[] c, int i) {
        return i < c.length ? c[i] : "";
    }

    private void imagem(HttpExchange ex, String os, int lado, String nome) throws IOException {
        File f = new File(StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(os).toFile(), nome);
        BufferedImage img = f.isFile() && !nome.contains("..") ? ImageIO.read(f) : null;
        if (img == null) {
            HttpsStandIn.enviarJson(ex, 404, "{\"message\":\"Not found\"}");
            return;
        }
        double escala = Math.min(1.0, (double) lado / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) Math.round(img.getWidth() * escala));
        int h = Math.max(1, (int) Math.round(img.getHeight() * escala));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        HttpsStandIn.enviar(ex, 200, bytes.toByteArray());
    }
}

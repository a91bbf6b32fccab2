/*
 * Stand-in for the Correios API (api.correios.com.br) on the HTTPS stand-in server:
 *  - POST /token/v1/autentica/cartaopostagem (Basic usuario:codigoAcesso, {"numero":cartao}) -> 201 with a token;
 *  - POST /preco/v1/nacional and /prazo/v1/nacional (Bearer token) -> an array with one answer per parameter.
 * Price and delivery time are computed from each parameter's own fields (CEPs, weight, size, service code).
 * A CEP that is not 8 digits, or a destination in the unserved range 00000-000..00999-999, gets a txErro instead
 * of a price/time, and the reply is 206 as the API does for a partially failed batch.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CorreiosStandIn implements HttpHandler {

    static final String PAC = "03298";
    static final String SEDEX = "03220";

    private final ObjectMapper mapper = new ObjectMapper();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String caminho = HttpsStandIn.caminho(ex);
        if (!"POST".equals(ex.getRequestMethod())) {
            HttpsStandIn.enviarJson(ex, 405, "{\"msgs\":[\"Método não permitido\"]}");
            return;
        }
        switch (caminho) {
            case "/token/v1/autentica/cartaopostagem" -> token(ex);
            case "/preco/v1/nacional" -> {
                if (autorizado(ex)) {
                    lote(ex, "parametrosProduto", true);
                }
            }
            case "/prazo/v1/nacional" -> {
                if (autorizado(ex)) {
                    lote(ex, "parametrosPrazo", false);
                }
            }
            default -> HttpsStandIn.enviarJson(ex, 404, "{\"msgs\":[\"Recurso não encontrado\"]}");
        }
    }

    private void token(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] cred = null;
        if (auth != null && auth.startsWith("Basic ")) {
            cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        }
        JsonNode corpo = mapper.readTree(HttpsStandIn.lerCorpo(ex));
        String numero = corpo.path("numero").asText("");
        // Any non-blank user, access code and card number gets a token here. Nothing is checked
        // against a real contract, and the contrato and dr in the reply are only derived from the
        // card's digits.
        if (cred == null || cred.length != 2 || cred[0].isBlank() || cred[1].isBlank() || numero.isBlank()) {
            HttpsStandIn.enviarJson(ex, 401, "{\"msgs\":[\"Usuário ou código de acesso inválido.\"]}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        String digitos = numero.replaceAll("\\D", "");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        LocalDateTime agora = LocalDateTime.now(java.time.ZoneOffset.UTC);
        ObjectNode r = mapper.createObjectNode();
        r.put("ambiente", "PRODUCAO");
        r.put("id", cred[0]);
        r.put("perfil", "PJ");
        ObjectNode cartao = r.putObject("cartaoPostagem");
        cartao.put("numero", numero);
        cartao.put("contrato", "99120" + (digitos.length() > 5 ? digitos.substring(digitos.length() - 5) : digitos));
        cartao.put("dr", digitos.isEmpty() ? 72 : 1 + Integer.parseInt(digitos.substring(Math.max(0, digitos.length() - 2))) % 75);
        r.put("emissao", agora.format(f));
        r.put("expiraEm", agora.plusHours(24).format(f));
        r.put("zoneOffset", "+00:00");
        r.put("token", token);
        HttpsStandIn.enviarJson(ex, 201, mapper.writeValueAsString(r));
    }

    private boolean autorizado(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Issued tokens stay valid for as long as the process runs, even though the token reply
        // sets expiraEm 24 hours ahead; the real API refuses a token past that time.
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim())) {
            HttpsStandIn.enviarJson(ex, 401, "{\"msgs\":[\"Token inválido ou expirado.\"]}");
            return false;
        }
        return true;
    }

    private void lote(HttpExchange ex, String campo, boolean preco) throws IOException {
        JsonNode params = mapper.readTree(HttpsStandIn.lerCorpo(ex)).path(campo);
        if (!params.isArray() || params.isEmpty()) {
            HttpsStandIn.enviarJson(ex, 400, "{\"msgs\":[\"Informe ao menos um parâmetro.\"]}");
            return;
        }
        ArrayNode resposta = mapper.createArrayNode();
        boolean erro = false;
        for (JsonNode p : params) {
            ObjectNode r = resposta.addObject();
            String produto = p.path("coProduto").asText("");
            r.put("coProduto", produto);
            r.put("nuRequisicao", p.path("nuRequisicao").asText(""));
            String falha = validar(produto, p.path("cepOrigem").asText(""), p.path("cepDestino").asText(""));
            if (falha != null) {
                r.put("txErro", falha);
                erro = true;
            } else if (preco) {
                preco(p, produto, r);
            } else {
                prazo(p, produto, r);
            }
        }
        HttpsStandIn.enviarJson(ex, erro ? 206 : 200, mapper.writeValueAsString(resposta));
    }

    private static String validar(String produto, String origem, String destino) {
        if (!PAC.equals(produto) && !SEDEX.equals(produto)) {
            return "Produto " + produto + " não encontrado no contrato.";
        }
        if (!origem.matches("\\d{8}")) {
            return "CEP de origem inválido.";
        }
        if (!destino.matches("\\d{8}")) {
            return "CEP de destino inválido.";
        }
        if (destino.startsWith("000")) {
            return "Serviço indisponível para o CEP de destino informado.";
        }
        return null;
    }

    /** Distância entre as faixas de CEP (primeiros três dígitos). */
    private static int faixa(JsonNode p) {
        return Math.abs(Integer.parseInt(p.path("cepOrigem").asText().substring(0, 3))
                - Integer.parseInt(p.path("cepDestino").asText().substring(0, 3)));
    }

    private static double numero(JsonNode p, String campo) {
        String v = p.path(campo).asText("0").replace(",", ".");
        return v.isBlank() ? 0 : Double.parseDouble(v);
    }

    private static void preco(JsonNode p, String produto, ObjectNode r) {
        double pesoKg = numero(p, "psObjeto") / 1000.0;
        double cubico = numero(p, "comprimento") * numero(p, "largura") * numero(p, "altura") / 6000.0;
        double cobrado = Math.max(pesoKg, cubico);
        int faixa = faixa(p);
        // Prices come from this formula, not from Correios tariffs. Example: PAC from CEP 01310100
        // to 20040000 (faixa |13-200| = 187), with 500 g and 20x15x10 cm, charges max(0.5,
        // 3000/6000) = 0.5 kg. That gives 18.50 + 2.244 + 3.00 = 23.744, sent as "23,74" with
        // psCobrado "500" and inPesoCubico "N".
        double valor = PAC.equals(produto)
                ? 18.50 + 0.012 * faixa + 6.00 * cobrado
                : 24.90 + 0.025 * faixa + 9.50 * cobrado;
        String texto = String.format(Locale.ROOT, "%.2f", valor).replace('.', ',');
        r.put("pcBase", texto);
        r.put("pcFinal", texto);
        r.put("psCobrado", String.valueOf(Math.round(cobrado * 1000)));
        r.put("inPesoCubico", cubico > pesoKg ? "S" : "N");
    }

    private static void prazo(JsonNode p, String produto, ObjectNode r) {
        int faixa = faixa(p);
        // Delivery time comes from integer division, not from Correios tables. With faixa 187, PAC
        // gives 3 + 187/120 = 4 days and SEDEX gives 1 + 187/250 = 1 day.
        int dias = PAC.equals(produto) ? 3 + faixa / 120 : 1 + faixa / 250;
        r.put("prazoEntrega", dias);
        r.put("dataMaxima", LocalDate.now().plusDays(dias + 2L) + "T23:59:59");
        r.put("entregaDomiciliar", "S");
        r.put("entregaSabado", SEDEX.equals(produto) ? "S" : "N");
    }
}

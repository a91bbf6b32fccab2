/*
 * Stand-in for Mercado Pago (https://api.mercadopago.com), the billing service behind card and Pix payments.
 * POST /v1/card_tokens, POST /v1/payments (card or Pix), GET /v1/payments/{id}, PUT /v1/payments/{id} (cancel),
 * POST /v1/payments/{id}/refunds. Nothing is ever paid here: every payment comes back "pending"; only a test's own
 * call to aprovar(id) makes one approved. A refund of an unpaid payment is refused as the API refuses it.
 * State is kept in static fields (in memory), so tests see what any instance received.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MercadoPagoStandIn implements HttpHandler {

    /** The access tokens the served settings give (pcfk, pcdk). */
    private static final Set<String> TOKENS = Set.of("TEST-pcf-access-token", "TEST-pcd-access-token");
    private static final Pattern PAGAMENTO = Pattern.compile("/v1/payments/(\\d+)(/refunds)?");

    private static final Map<String, JsonObject> CARTOES = new HashMap<>();
    private static final Map<Long, JsonObject> PAGAMENTOS = new HashMap<>();
    private static final List<String> REQUISICOES = new ArrayList<>();
    private static final AtomicLong SEQ = new AtomicLong(1325000000L);

    /** Makes a payment approved (only tests call this: the customer paid). */
    public static synchronized void aprovar(long id) {
        JsonObject p = PAGAMENTOS.get(id);
        p.addProperty("status", "approved");
        p.addProperty("status_detail", "accredited");
        p.addProperty("date_approved", agora());
    }

    /** Requests received, as "METHOD path body". */
    public static synchronized List<String> requisicoes() {
        return new ArrayList<>(REQUISICOES);
    }

    /** A payment as the API would show it, or null. */
    public static synchronized JsonObject pagamento(long id) {
        JsonObject p = PAGAMENTOS.get(id);
        return p == null ? null : p.deepCopy();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String metodo = ex.getRequestMethod();
        String caminho = HttpsStandIn.caminho(ex);
        String corpo = HttpsStandIn.lerCorpo(ex);
        String[] resposta;
        synchronized (MercadoPagoStandIn.class) {
            REQUISICOES.add(metodo + " " + caminho + " " + corpo);
            resposta = responder(ex.getRequestHeaders().getFirst("Authorization"), metodo, caminho, corpo);
        }
        HttpsStandIn.enviarJson(ex, Integer.parseInt(resposta[0]), resposta[1]);
    }

    private static String[] responder(String auth, String metodo, String caminho, String corpo) {
        if (auth == null || !auth.startsWith("Bearer ") || !TOKENS.contains(auth.substring(7).trim())) {
            return erro(401, "unauthorized", "invalid access token", 0);
        }
        JsonObject req;
        try {
            req = corpo.isBlank() ? new JsonObject() : JsonParser.parseString(corpo).getAsJsonObject();
        } catch (RuntimeException e) {
            return erro(400, "bad_request", "Invalid JSON", 0);
        }
        if (metodo.equals("POST") && caminho.equals("/v1/card_tokens")) {
            return criarToken(req);
        }
        if (metodo.equals("POST") && caminho.equals("/v1/payments")) {
            return criarPagamento(req);
        }
        Matcher m = PAGAMENTO.matcher(caminho);
        if (!m.matches()) {
            return erro(404, "not_found", "resource not found", 0);
        }
        JsonObject p = PAGAMENTOS.get(Long.parseLong(m.group(1)));
        if (p == null) {
            return erro(404, "not_found", "Payment not found", 2000);
        }
        if (m.group(2) != null && metodo.equals("POST")) {
            return reembolsar(p, req);
        }
        if (m.group(2) == null && metodo.equals("GET")) {
            return new String[] { "200", p.toString() };
        }
        if (m.group(2) == null && metodo.equals("PUT") && "cancelled".equals(texto(req, "status"))) {
            if (!p.get("status").getAsString().equals("pending") && !p.get("status").getAsString().equals("in_process")) {
                return erro(400, "bad_request", "Invalid payment status", 2063);
            }
            p.addProperty("status", "cancelled");
            p.addProperty("status_detail", "by_collector");
            return new String[] { "200", p.toString() };
        }
        return erro(405, "method_not_allowed", "Method not allowed", 0);
    }

    private static String[] criarToken(JsonObject req) {
        String numero = texto(req, "cardNumber").replaceAll("\\D", "");
        if (numero.length() < 13 || numero.length() > 19) {
            return erro(400, "bad_request", "invalid parameter cardNumber", 205);
        }
        if (texto(req, "securityCode").isEmpty()) {
            return erro(400, "bad_request", "invalid parameter securityCode", 224);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("first_six_digits", numero.substring(0, 6));
        t.addProperty("last_four_digits", numero.substring(numero.length() - 4));
        t.addProperty("expiration_month", req.has("expirationMonth") ? req.get("expirationMonth").getAsInt() : 0);
        t.addProperty("expiration_year", req.has("expirationYear") ? req.get("expirationYear").getAsInt() : 0);
        t.addProperty("cardholder_name", req.has("cardholder") ? texto(req.getAsJsonObject("cardholder"), "name") : "");
        t.addProperty("status", "active");
        t.addProperty("date_created", agora());
        t.addProperty("live_mode", false);
        t.addProperty("payment_method_id", bandeira(numero));
        // Card tokens stay in CARTOES and are never consumed, so one token here can pay any number
        // of payments, whereas a real Mercado Pago card token is single-use and is spent by the
        // first payment that uses it.
        CARTOES.put(id, t);
        JsonObject resp = t.deepCopy();
        resp.remove("payment_method_id");
        return new String[] { "201", resp.toString() };
    }

    private static String[] criarPagamento(JsonObject req) {
        BigDecimal valor;
        try {
            valor = req.get("transaction_amount").getAsBigDecimal().setScale(2, RoundingMode.HALF_EVEN);
        } catch (RuntimeException e) {
            return erro(400, "bad_request", "transaction_amount attribute can't be null", 4020);
        }
        if (valor.signum() <= 0) {
            return erro(400, "bad_request", "Invalid transaction_amount", 4037);
        }
        JsonObject payer = req.has("payer") ? req.getAsJsonObject("payer") : new JsonObject();
        String metodo = texto(req, "payment_method_id");
        int parcelas = req.has("installments") ? req.get("installments").getAsInt() : 1;
        long id = SEQ.incrementAndGet();

        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("date_created", agora());
        p.addProperty("currency_id", "BRL");
        p.addProperty("description", texto(req, "description"));
        p.addProperty("transaction_amount", valor);
        // Every payment, card ones included, starts and stays "pending" until a test calls
        // aprovar, whereas the real API decides a card payment at creation and usually answers
        // "approved" or "rejected" straight away. Code that only handles an immediate card
        // approval never takes that path against this stub.
        p.addProperty("status", "pending");
        p.addProperty("status_detail", "pending_waiting_payment");
        p.addProperty("captured", true);
        p.addProperty("live_mode", false);
        p.add("payer", payer.deepCopy());

        if (metodo.equals("pix")) {
            if (texto(payer, "email").isEmpty()) {
                return erro(400, "bad_request", "payer.email must be a valid email", 4050);
            }
            p.addProperty("payment_method_id", "pix");
            p.addProperty("payment_type_id", "bank_transfer");
            p.addProperty("installments", 1);
            if (req.has("date_of_expiration")) {
                p.add("date_of_expiration", req.get("date_of_expiration"));
            }
            JsonObject dados = new JsonObject();
            dados.addProperty("qr_code", emvPix(valor, id));
            dados.addProperty("ticket_url", "https://www.mercadopago.com.br/payments/" + id + "/ticket");
            JsonObject poi = new JsonObject();
            poi.addProperty("type", "OPENPLATFORM");
            poi.add("transaction_data", dados);
            p.add("point_of_interaction", poi);
        } else {
            JsonObject cartao = CARTOES.get(texto(req, "token"));
            if (cartao == null) {
                return erro(400, "bad_request", "Invalid card_token_id", 2006);
            }
            p.addProperty("payment_method_id", metodo.isEmpty() ? cartao.get("payment_method_id").getAsString() : metodo);
            p.addProperty("payment_type_id", "credit_card");
            p.addProperty("installments", parcelas);
            p.addProperty("statement_descriptor", "PHOTOKIOSK");
            JsonObject card = new JsonObject();
            card.add("first_six_digits", cartao.get("first_six_digits"));
            card.add("last_four_digits", cartao.get("last_four_digits"));
            p.add("card", card);
        }
        JsonObject detalhes = new JsonObject();
        detalhes.addProperty("total_paid_amount", valor);
        detalhes.addProperty("installment_amount", valor.divide(BigDecimal.valueOf(Math.max(1, parcelas)), 2, RoundingMode.HALF_EVEN));
        p.add("transaction_details", detalhes);
        p.add("refunds", new JsonArray());
        PAGAMENTOS.put(id, p);
        return new String[] { "201", p.toString() };
    }

    private static String[] reembolsar(JsonObject p, JsonObject req) {
        if (!p.get("status").getAsString().equals("approved")) {
            return erro(400, "bad_request", "Invalid payment status", 2063);
        }
        BigDecimal valor = p.get("transaction_amount").getAsBigDecimal();
        BigDecimal jaDevolvido = BigDecimal.ZERO;
        for (JsonElement r : p.getAsJsonArray("refunds")) {
            jaDevolvido = jaDevolvido.add(r.getAsJsonObject().get("amount").getAsBigDecimal());
        }
        BigDecimal restante = valor.subtract(jaDevolvido);
        BigDecimal pedido = req.has("amount") ? req.get("amount").getAsBigDecimal() : restante;
        if (pedido.signum() <= 0 || pedido.compareTo(restante) > 0) {
            return erro(400, "bad_request", "Invalid refund amount", 4040);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", SEQ.incrementAndGet());
        r.addProperty("payment_id", p.get("id").getAsLong());
        r.addProperty("amount", pedido);
        r.addProperty("status", "approved");
        r.addProperty("refund_mode", "standard");
        r.addProperty("date_created", agora());
        p.getAsJsonArray("refunds").add(r);
        if (pedido.compareTo(restante) == 0) {
            p.addProperty("status", "refunded");
            p.addProperty("status_detail", "refunded");
        } else {
            p.addProperty("status_detail", "partially_refunded");
        }
        return new String[] { "201", r.toString() };
    }

    /** Pix "copia e cola" (EMV BR Code) for the amount, with CRC16-CCITT at the end. */
    private static String emvPix(BigDecimal valor, long id) {
        String chave = UUID.nameUUIDFromBytes(("photokiosk-pix").getBytes(StandardCharsets.UTF_8)).toString();
        String conta = campo("00", "br.gov.bcb.pix") + campo("01", chave);
        String semCrc = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", valor.toPlainString()) + campo("58", "BR") + campo("59", "PHOTOKIOSK")
                + campo("60", "BELO HORIZONTE") + campo("62", campo("05", "MP" + id)) + "6304";
        return semCrc + String.format("%04X", crc16(semCrc.getBytes(StandardCharsets.UTF_8)));
    }

    private static String campo(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    private static int crc16(byte[] dados) {
        int crc = 0xFFFF;
        for (byte b : dados) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static String bandeira(String numero) {
        if (numero.startsWith("4")) {
            return "visa";
        }
        if (numero.startsWith("5") || numero.startsWith("2")) {
            return "master";
        }
        if (numero.startsWith("34") || numero.startsWith("37")) {
            return "amex";
        }
        return "elo";
    }

    private static String agora() {
        return OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    private static String texto(JsonObject o, String chave) {
        return o.has(chave) && !o.get(chave).isJsonNull() ? o.get(chave).getAsString() : "";
    }

    private static String[] erro(int status, String erro, String mensagem, int codigo) {
        JsonObject e = new JsonObject();
        e.addProperty("message", mensagem);
        e.addProperty("error", erro);
        e.addProperty("status", status);
        JsonArray causa = new JsonArray();
        if (codigo != 0) {
            JsonObject c = new JsonObject();
            c.addProperty("code", codigo);
            c.addProperty("description", mensagem);
            causa.add(c);
        }
        e.add("cause", causa);
        return new String[] { String.valueOf(status), e.toString() };
    }
}

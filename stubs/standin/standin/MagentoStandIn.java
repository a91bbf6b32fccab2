/*
 * Stand-in for the Magento 2 shop (loja.example = URLBASE, shop.example): the REST endpoints weldevel.WeldeVel and
 * service.MagentoOrderService call, the service-order controllers util.HttpClientPs001M2 posts to, the kiosk's
 * encrypted settings (photokiosk/config) and the root page of the connectivity check. State is kept in memory,
 * computed from the requests; customers and products come from stubs/data/shop-*.json.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MagentoStandIn implements HttpHandler {

    static final String LOGIN_INCORRETO = "The account sign-in was incorrect or your account is disabled temporarily. "
            + "Please wait and try again later.";
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- state, public for tests ----
    /** Shop accounts by e-mail (the `customer` objects of GET /customers/me). */
    public final Map<String, JSONObject> clientes = new LinkedHashMap<>();
    /** Quotes (carts) by id. */
    public final Map<Integer, JSONObject> carrinhos = new LinkedHashMap<>();
    /** Orders placed through payment-information, in order. */
    public final List<JSONObject> pedidos = new CopyOnWriteArrayList<>();
    /** Service orders by `os` number, with the fields of their last update. */
    public final Map<String, JSONObject> ordensServico = new LinkedHashMap<>();
    /** Every body posted to updateos/Update/UpdateOs/, in order. */
    public final List<JSONObject> atualizacoesOs = new CopyOnWriteArrayList<>();

    private final Map<String, String> senhas = new HashMap<>();
    private final Map<String, String> admins = new HashMap<>();
    private final Map<String, String> tokensCliente = new HashMap<>();
    private final Map<String, String> tokensAdmin = new HashMap<>();
    private final Map<String, JSONObject> produtos = new LinkedHashMap<>();
    private final Map<Integer, Integer> carrinhoAtivo = new HashMap<>();
    private int proximoCarrinho = 301;
    private int proximoItem = 5001;
    private int proximoPedido = 101;
    private int proximaOs = 70001;
    private int proximaOpcao = 1001;

    public MagentoStandIn() {
        JSONObject loja = lerJson("shop-customers.json");
        for (Object o : loja.getJSONArray("admins")) {
            JSONObject a = (JSONObject) o;
            admins.put(a.getString("username"), a.getString("password"));
        }
        for (Object o : loja.getJSONArray("customers")) {
            JSONObject c = (JSONObject) o;
            JSONObject cliente = c.getJSONObject("customer");
            clientes.put(cliente.getString("email"), cliente);
            senhas.put(cliente.getString("email"), c.getString("password"));
        }
        for (Object o : lerJson("shop-products.json").getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            produtos.put(p.getString("sku"), produto(p.getString("sku"), p.getString("name"), p.getIntValue("option_id")));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String caminho = HttpsStandIn.caminho(ex);
        String metodo = ex.getRequestMethod();
        String corpo = HttpsStandIn.lerCorpo(ex);
        Resposta r;
        synchronized (this) {
            if (caminho.equals("/") && metodo.equals("GET")) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                HttpsStandIn.enviar(ex, 200, "<html><body>Loja</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (caminho.equals("/photokiosk/config") && metodo.equals("GET")) {
                HttpsStandIn.enviar(ex, 200, configCriptografada());
                return;
            } else if (caminho.startsWith("/registeros/Cria/RegisterOs") && metodo.equals("POST")) {
                r = criaOs(JSON.parseObject(corpo));
            } else if (caminho.startsWith("/updateos/Update/UpdateOs") && metodo.equals("POST")) {
                r = atualizaOs(JSON.parseObject(corpo));
            } else if (caminho.startsWith("/rest/")) {
                r = rest(ex, metodo, caminho, corpo);
            } else {
                r = erro(404, "Request does not match any route.");
            }
        }
        HttpsStandIn.enviarJson(ex, r.status, r.corpo);
    }

    // ---------------------------------------------------------------- REST

    private Resposta rest(HttpExchange ex, String metodo, String caminho, String corpo) {
        // /rest/[store/]V1/route
        String[] partes = caminho.substring("/rest/".length()).split("/", 2);
        String loja = "default";
        String resto = caminho.substring("/rest/".length());
        // Any first segment other than V1 is accepted as a store code in this stub, whereas
        // Magento answers with an error for a store code it does not know.
        if (!partes[0].equals("V1")) {
            loja = partes[0];
            resto = partes.length > 1 ? partes[1] : "";
        }
        if (!resto.startsWith("V1/")) {
            return erro(404, "Request does not match any route.");
        }
        String rota = resto.substring(2);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        JSONObject cliente = tokensCliente.containsKey(token) ? clientes.get(tokensCliente.get(token)) : null;
        boolean admin = tokensAdmin.containsKey(token);

        if (metodo.equals("POST") && rota.equals("/integration/customer/token")) {
            return token(corpo, senhas, tokensCliente);
        }
        if (metodo.equals("POST") && rota.equals("/integration/admin/token")) {
            return token(corpo, admins, tokensAdmin);
        }

        if (rota.startsWith("/customers/me") || rota.startsWith("/carts/mine")) {
            if (cliente == null) {
                return naoAutorizado("self");
            }
            return minhaConta(metodo, rota, loja, corpo, cliente);
        }
        if (rota.startsWith("/products/") && metodo.equals("GET")) {
            if (!admin) {
                return naoAutorizado("Magento_Catalog::products");
            }
            String sku = URLDecoder.decode(rota.substring("/products/".length()), StandardCharsets.UTF_8);
            return new Resposta(200, produtoPorSku(sku).toJSONString());
        }
        if (rota.startsWith("/orders") && metodo.equals("GET")) {
            if (!admin) {
                return naoAutorizado("Magento_Sales::actions_view");
            }
            if (rota.equals("/orders")) {
                return buscaPedidos(ex.getRequestURI().getRawQuery());
            }
            String id = rota.substring("/orders/".length());
            for (JSONObject p : pedidos) {
                if (p.getString("entity_id").equals(id)) {
                    return new Resposta(200, p.toJSONString());
                }
            }
            return erro(404, "The entity that was requested doesn't exist. Verify the entity and try again.");
        }
        return erro(404, "Request does not match any route.");
    }

    /** POST integration/{customer|admin}/token: a new token for a user whose password matches. */
    private static Resposta token(String corpo, Map<String, String> senhasPorUsuario, Map<String, String> tokens) {
        JSONObject b = JSON.parseObject(corpo);
        String usuario = b.getString("username");
        if (usuario == null || !b.getString("password").equals(senhasPorUsuario.get(usuario))) {
            return erro(401, LOGIN_INCORRETO);
        }
        String t = novoToken();
        // Tokens stay valid for the whole life of the stub and never expire, unlike Magento, whose
        // customer and admin tokens expire after a configured lifetime.
        tokens.put(t, usuario);
        return new Resposta(200, JSON.toJSONString(t));
    }

    private Resposta minhaConta(String metodo, String rota, String loja, String corpo, JSONObject cliente) {
        int clienteId = cliente.getIntValue("id");
        Integer ativo = carrinhoAtivo.get(clienteId);
        JSONObject carrinho = ativo == null ? null : carrinhos.get(ativo);

        if (rota.equals("/customers/me")) {
            if (metodo.equals("GET")) {
                return new Resposta(200, cliente.toJSONString());
            }
            if (metodo.equals("PUT")) {
                JSONObject novo = JSON.parseObject(corpo).getJSONObject("customer");
                novo.remove("id");
                novo.remove("email");
                cliente.putAll(novo);
                cliente.put("updated_at", LocalDateTime.now().format(DATA));
                return new Resposta(200, cliente.toJSONString());
            }
        }
        if (rota.equals("/carts/mine") && metodo.equals("POST")) {
            if (carrinho == null) {
                carrinho = new JSONObject(new LinkedHashMap<>());
                carrinho.put("id", proximoCarrinho++);
                carrinho.put("created_at", LocalDateTime.now().format(DATA));
                carrinho.put("is_active", true);
                carrinho.put("store_code", loja);
                carrinho.put("store_id", "norlavik_view".equals(loja) || "default".equals(loja) ? 1 : 2);
                carrinho.put("items", new JSONArray());
                carrinho.put("items_count", 0);
                carrinho.put("items_qty", 0);
                JSONObject c = new JSONObject(new LinkedHashMap<>());
                c.put("id", clienteId);
                c.put("email", cliente.getString("email"));
                c.put("firstname", cliente.getString("firstname"));
                c.put("lastname", cliente.getString("lastname"));
                carrinho.put("customer", c);
                carrinhos.put(carrinho.getInteger("id"), carrinho);
                carrinhoAtivo.put(clienteId, carrinho.getInteger("id"));
            }
            return new Resposta(200, String.valueOf(carrinho.getInteger("id")));
        }
        if (carrinho == null) {
            return erro(404, "No such entity with customerId = " + clienteId);
        }
        JSONArray itens = carrinho.getJSONArray("items");
        if (rota.equals("/carts/mine") && metodo.equals("GET")) {
            return new Resposta(200, carrinho.toJSONString());
        }
        if (rota.equals("/carts/mine/items") && metodo.equals("GET")) {
            return new Resposta(200, itens.toJSONString());
        }
        if (rota.equals("/carts/mine/items") && metodo.equals("POST")) {
            JSONObject pedido = JSON.parseObject(corpo).getJSONObject("cartItem");
            JSONObject produto = produtoPorSku(pedido.getString("sku"));
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("item_id", proximoItem++);
            item.put("sku", produto.getString("sku"));
            item.put("qty", pedido.getDoubleValue("qty"));
            item.put("name", produto.getString("name"));
            item.put("price", produto.getDoubleValue("price"));
            item.put("product_type", "simple");
            item.put("quote_id", String.valueOf(carrinho.getInteger("id")));
            JSONObject opcaoProduto = pedido.getJSONObject("product_option");
            if (opcaoProduto != null) {
                // the option's label, as the shop stores it with the item
                JSONArray opcoes = opcaoProduto.getJSONObject("extension_attributes").getJSONArray("custom_options");
                for (Object o : opcoes) {
                    ((JSONObject) o).put("label", produto.getJSONArray("options").getJSONObject(0).getString("title"));
                }
                item.put("product_option", opcaoProduto);
            }
            itens.add(item);
            recalcula(carrinho);
            return new Resposta(200, item.toJSONString());
        }
        if (rota.startsWith("/carts/mine/items/") && metodo.equals("DELETE")) {
            String id = rota.substring("/carts/mine/items/".length());
            boolean removido = itens.removeIf(i -> ((JSONObject) i).getString("item_id").equals(id));
            if (!removido) {
                return erro(404, "The " + carrinho.getInteger("id") + " Cart doesn't contain the " + id + " item.");
            }
            recalcula(carrinho);
            return new Resposta(200, "true");
        }
        if (rota.equals("/carts/mine/shipping-information") && metodo.equals("POST")) {
            JSONObject info = JSON.parseObject(corpo).getJSONObject("addressInformation");
            if (info == null || info.getJSONObject("shipping_address") == null) {
                return erro(400, "The shipping address is missing. Set the address and try again.");
            }
            carrinho.put("shipping_address", info.getJSONObject("shipping_address"));
            carrinho.put("billing_address", info.getJSONObject("billing_address"));
            carrinho.put("shipping_method", info.getString("shipping_carrier_code") + "_"
                    + info.getString("shipping_method_code"));
            JSONObject resp = new JSONObject(new LinkedHashMap<>());
            JSONArray metodos = new JSONArray();
            // The payment methods offered are this fixed list, each titled with its own code,
            // whatever the cart holds; Magento lists the methods enabled in its configuration,
            // with their configured titles.
            for (String m : new String[]{"pl", "ccphotokiosk", "pix"}) {
                metodos.add(new JSONObject(Map.of("code", m, "title", m)));
            }
            resp.put("payment_methods", metodos);
            resp.put("totals", totais(carrinho));
            return new Resposta(200, resp.toJSONString());
        }
        if (rota.equals("/carts/mine/payment-information") && metodo.equals("POST")) {
            if (itens.isEmpty() || carrinho.get("shipping_method") == null) {
                return erro(400, "The shipping method is missing. Select the shipping method and try again.");
            }
            JSONObject b = JSON.parseObject(corpo);
            JSONObject pedido = criaPedido(cliente, carrinho, b.getJSONObject("paymentMethod").getString("method"),
                    b.getJSONObject("billingAddress"));
            carrinho.put("is_active", false);
            carrinhoAtivo.remove(clienteId);
            return new Resposta(200, JSON.toJSONString(pedido.getString("entity_id")));
        }
        return erro(404, "Request does not match any route.");
    }

    private JSONObject criaPedido(JSONObject cliente, JSONObject carrinho, String metodo, JSONObject cobranca) {
        int id = proximoPedido++;
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        String agora = LocalDateTime.now().format(DATA);
        JSONObject totais = totais(carrinho);
        p.put("entity_id", id);
        p.put("increment_id", String.format("%09d", id));
        p.put("created_at", agora);
        p.put("updated_at", agora);
        // Every order starts as new/pending whatever the payment method; in Magento the initial
        // order status can be set per payment method.
        p.put("state", "new");
        p.put("status", "pending");
        p.put("quote_id", carrinho.getInteger("id"));
        p.put("store_id", carrinho.getInteger("store_id"));
        p.put("store_name", carrinho.getString("store_code"));
        p.put("customer_id", cliente.getIntValue("id"));
        p.put("customer_is_guest", 0);
        p.put("customer_email", cliente.getString("email"));
        p.put("customer_firstname", cliente.getString("firstname"));
        p.put("customer_lastname", cliente.getString("lastname"));
        p.put("customer_taxvat", cliente.getString("taxvat"));
        p.put("customer_group_id", cliente.getIntValue("group_id"));
        p.put("base_currency_code", "BRL");
        p.put("order_currency_code", "BRL");
        p.put("global_currency_code", "BRL");
        p.put("store_currency_code", "BRL");
        p.put("subtotal", totais.getDoubleValue("subtotal"));
        p.put("base_subtotal", totais.getDoubleValue("subtotal"));
        p.put("shipping_amount", 0.0);
        p.put("grand_total", totais.getDoubleValue("grand_total"));
        p.put("base_grand_total", totais.getDoubleValue("grand_total"));
        p.put("total_due", totais.getDoubleValue("grand_total"));
        p.put("total_item_count", carrinho.getJSONArray("items").size());
        p.put("total_qty_ordered", totais.getDoubleValue("items_qty"));
        p.put("shipping_description", carrinho.getString("shipping_method"));
        JSONArray itens = new JSONArray();
        for (Object o : carrinho.getJSONArray("items")) {
            JSONObject ci = (JSONObject) o;
            JSONObject oi = new JSONObject(new LinkedHashMap<>());
            oi.put("item_id", ci.get("item_id"));
            oi.put("order_id", id);
            oi.put("quote_item_id", ci.get("item_id"));
            oi.put("sku", ci.get("sku"));
            oi.put("name", ci.get("name"));
            oi.put("product_type", "simple");
            oi.put("qty_ordered", ci.getDoubleValue("qty"));
            oi.put("price", ci.getDoubleValue("price"));
            oi.put("row_total", ci.getDoubleValue("qty") * ci.getDoubleValue("price"));
            if (ci.containsKey("product_option")) {
                oi.put("product_option", ci.get("product_option"));
            }
            itens.add(oi);
        }
        p.put("items", itens);
        p.put("billing_address", cobranca != null ? cobranca : carrinho.get("billing_address"));
        p.put("payment", new JSONObject(Map.of("method", metodo)));
        JSONObject entrega = new JSONObject(new LinkedHashMap<>());
        entrega.put("address", carrinho.get("shipping_address"));
        entrega.put("method", carrinho.getString("shipping_method"));
        JSONObject atribExt = new JSONObject();
        atribExt.put("shipping_assignments", new JSONArray(List.of(new JSONObject(Map.of("shipping", entrega)))));
        p.put("extension_attributes", atribExt);
        pedidos.add(p);
        return p;
    }

    /** GET /rest/all/V1/orders?searchCriteria[...]: equality filters, sort orders, page size and current page. */
    private Resposta buscaPedidos(String query) {
        Map<String, String> q = HttpsStandIn.parametros(query);
        Stream<JSONObject> s = pedidos.stream();
        // Only filters[0] of each group is read, condition_type is ignored and matching is plain
        // string equality, with groups combined by AND. Magento applies condition types such as
        // like, in or gteq, and ORs the filters within one group.
        for (int g = 0; q.containsKey("searchCriteria[filter_groups][" + g + "][filters][0][field]"); g++) {
            String pre = "searchCriteria[filter_groups][" + g + "][filters][0]";
            String campo = q.get(pre + "[field]");
            String valor = q.get(pre + "[value]");
            s = s.filter(p -> valor.equals(p.getString(campo)));
        }
        List<JSONObject> lista = new ArrayList<>(s.toList());
        String ordem = q.get("searchCriteria[sortOrders][0][field]");
        if (ordem != null) {
            // Sorting compares field values as strings, so an entity_id of 99 sorts after 100 in
            // ascending order; Magento sorts in the database by the column's own type.
            Comparator<JSONObject> c = Comparator.comparing(p -> p.getString(ordem));
            if ("DESC".equalsIgnoreCase(q.get("searchCriteria[sortOrders][0][direction]"))) {
                c = c.reversed();
            }
            lista.sort(c.thenComparing(p -> p.getIntValue("entity_id"), Comparator.reverseOrder()));
        }
        int total = lista.size();
        int tamanho = Integer.parseInt(q.getOrDefault("searchCriteria[pageSize]", "0"));
        int pagina = Integer.parseInt(q.getOrDefault("searchCriteria[currentPage]", "1"));
        if (tamanho > 0) {
            lista = lista.subList(Math.min(total, (pagina - 1) * tamanho), Math.min(total, pagina * tamanho));
        }
        JSONObject resp = new JSONObject(new LinkedHashMap<>());
        resp.put("items", lista);
        resp.put("total_count", total);
        return new Resposta(200, resp.toJSONString());
    }

    // ---------------------------------------------------------------- service orders

    private Resposta criaOs(JSONObject b) {
        String idCli = b.getString("id_cli");
        int osCli = 1;
        JSONObject aberta = null;
        for (JSONObject o : ordensServico.values()) {
            if (o.getString("id_cli").equals(idCli)) {
                osCli++;
                aberta = List.of("s", "p", "c").contains(o.getString("confirma")) ? null : o;
            }
        }
        if (aberta != null) {
            return new Resposta(200, aberta.toJSONString()); // the customer's latest OS, still open, is handed back
        }
        JSONObject os = new JSONObject(new LinkedHashMap<>());
        os.put("os", String.valueOf(proximaOs++));
        os.put("id_cli", idCli);
        os.put("os_cli", String.valueOf(osCli));
        os.put("origem", b.getString("origem"));
        os.put("confirma", b.getString("confirma"));
        os.put("pago", "");
        os.put("tid", b.getString("tid"));
        os.put("dte", LocalDateTime.now().format(DATA));
        ordensServico.put(os.getString("os"), os);
        return new Resposta(200, os.toJSONString());
    }

    private Resposta atualizaOs(JSONObject b) {
        atualizacoesOs.add(b);
        JSONObject os = ordensServico.get(b.getString("os"));
        if (os == null) {
            return new Resposta(200, "{\"status\":\"400\",\"message\":\"OS " + b.getString("os") + " não encontrada\"}");
        }
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (e.getValue() != null) {
                os.put(e.getKey(), e.getValue());
            }
        }
        os.put("dts", LocalDateTime.now().format(DATA));
        JSONObject resp = new JSONObject(new LinkedHashMap<>());
        resp.put("status", "200");
        resp.put("os", os.getString("os"));
        resp.put("confirma", os.getString("confirma"));
        return new Resposta(200, resp.toJSONString());
    }

    // ---------------------------------------------------------------- settings

    /** Base64 of IV(12) || AES-256-GCM(ciphertext+tag) of config.properties; key = SHA-256("PhotoKiosk-config-4.0"). */
    private static byte[] configCriptografada() throws IOException {
        try {
            byte[] texto = Files.readAllBytes(StandIns.DATA_DIR.resolve("config.properties"));
            byte[] chave = MessageDigest.getInstance("SHA-256")
                    .digest("PhotoKiosk-config-4.0".getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chave, "AES"), new GCMParameterSpec(128, iv));
            byte[] cifrado = c.doFinal(texto);
            byte[] tudo = new byte[iv.length + cifrado.length];
            System.arraycopy(iv, 0, tudo, 0, iv.length);
            System.arraycopy(cifrado, 0, tudo, iv.length, cifrado.length);
            return Base64.getEncoder().encode(tudo);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- products

    private JSONObject produtoPorSku(String sku) {
        // An unknown SKU is created on its first lookup, with the SKU as its name and a price
        // taken from the table or 0. Magento instead answers 404 for a product that does not
        // exist, both on a product read and on a cart add.
        return produtos.computeIfAbsent(sku, s -> produto(s, s, proximaOpcao++));
    }

    private static JSONObject produto(String sku, String nome, int opcaoId) {
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        p.put("id", opcaoId);
        p.put("sku", sku);
        p.put("name", nome);
        p.put("attribute_set_id", 4);
        p.put("price", precoTabela(sku));
        p.put("status", 1);
        p.put("visibility", 4);
        p.put("type_id", "simple");
        // exactly one custom option, 'OS', whose id AddProdutoCart sends with the item
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("product_sku", sku);
        o.put("option_id", opcaoId);
        o.put("title", "OS");
        o.put("type", "field");
        o.put("sort_order", 1);
        o.put("is_require", true);
        o.put("price", 0);
        o.put("price_type", "fixed");
        o.put("max_characters", 0);
        JSONArray opcoes = new JSONArray();
        opcoes.add(o);
        p.put("options", opcoes);
        return p;
    }

    /** The price of a SKU in the kiosk's price table kiosk_ws/.indice_price-m2 (sku = price lines), or 0. */
    private static double precoTabela(String sku) {
        Path tabela = StandIns.DATA_DIR.resolve("kiosk_ws").resolve(".indice_price-m2");
        if (!Files.isRegularFile(tabela)) {
            return 0;
        }
        Properties precos = new Properties();
        try (Reader r = Files.newBufferedReader(tabela, StandardCharsets.ISO_8859_1)) {
            precos.load(r);
            return Double.parseDouble(precos.getProperty(sku, "0").trim().replace(",", "."));
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void recalcula(JSONObject carrinho) {
        carrinho.put("items_count", carrinho.getJSONArray("items").size());
        carrinho.put("items_qty", totais(carrinho).getDoubleValue("items_qty"));
        carrinho.put("updated_at", LocalDateTime.now().format(DATA));
    }

    private static JSONObject totais(JSONObject carrinho) {
        double subtotal = 0;
        double qtd = 0;
        for (Object o : carrinho.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            subtotal += i.getDoubleValue("qty") * i.getDoubleValue("price");
            qtd += i.getDoubleValue("qty");
        }
        subtotal = Math.round(subtotal * 100) / 100.0;
        JSONObject t = new JSONObject(new LinkedHashMap<>());
        // The grand total always equals the subtotal, with no shipping, tax or discount; Magento
        // adds shipping from the chosen carrier and applies any tax and price rules.
        t.put("grand_total", subtotal);
        t.put("subtotal", subtotal);
        t.put("shipping_amount", 0.0);
        t.put("items_qty", qtd);
        t.put("quote_currency_code", "BRL");
        return t;
    }

    private static String novoToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Resposta erro(int status, String mensagem) {
        return new Resposta(status, new JSONObject(Map.of("message", mensagem)).toJSONString());
    }

    private static Resposta naoAutorizado(String recurso) {
        JSONObject e = new JSONObject(new LinkedHashMap<>());
        e.put("message", "The consumer isn't authorized to access %resources.");
        e.put("parameters", new JSONObject(Map.of("resources", recurso)));
        return new Resposta(401, e.toJSONString());
    }

    private static JSONObject lerJson(String nome) {
        try {
            return JSON.parseObject(Files.readString(StandIns.DATA_DIR.resolve(nome), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + nome, e);
        }
    }

    private record Resposta(int status, String corpo) {
    }
}

/*
 * Wraps the store's REST API with Apache HttpClient and fastjson. It covers customer and admin
 * tokens, the customer's account and cart, catalog and order lookups, and service-order posts.
 * Every call goes through request, which picks the HTTP method, adds a JSON Accept header, a
 * Bearer header when a token is given and a JSON body, then returns the raw response text for the
 * caller to parse. Customer calls use the token kept by loginAsClient and renewed by
 * ensureValidToken from the stored email and password. Products and Orders use the admin token
 * from loginAsAdmin. MyCart keeps the store code and quote id set by newQuote or getActiveQuote,
 * and the later cart calls depend on them.
 */
package weldevel;

import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import weldevel.models.Account;
import weldevel.models.Address;
import weldevel.models.CartItem;
import weldevel.models.CartItemKiosk;
import weldevel.models.NorlavikOrder;
import weldevel.models.Product;
import weldevel.models.Product_option;
import weldevel.utils.HttpClientCore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cliente REST do Magento 2 (tokens de cliente e de admin, conta, carrinho,
 * produtos, pedidos) e dos endpoints de ordem de serviço da loja.
 */
public class WeldeVel {

    private static final Logger logger = LoggerFactory.getLogger(WeldeVel.class);
    /** Validade do token de cliente no Magento (padrão: 1 hora); renova antes. */
    private static final long VALIDADE_TOKEN_MS = 50L * 60 * 1000;

    private final String baseUrl;
    /**
     * Customer token; set to null by a refused login and by logout, which is how ensureValidToken
     * detects failure.
     */
    private String token;
    private String adminToken;
    /**
     * Email and password are stored only after a successful customer login, for ensureValidToken
     * to log in again.
     */
    private String email;
    private String senha;
    /**
     * Time of the last successful customer login in milliseconds, the start of the validity
     * window.
     */
    private long loginEm;

    private final MyCart myCart = new MyCart();
    private final Products products = new Products();
    private final Orders orders = new Orders();

    public WeldeVel(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * Token do cliente; se o Magento recusar, devolve a mensagem dele
     * ("The account sign-in was incorrect ...").
     */
    public String loginAsClient(String email, String password) throws LoginFailedException {
        Object resposta;
        try {
            // The parsed response is either the token as a String or the store's error as a
            // JSONObject.
            resposta = login("customer", email, password);
        } catch (RuntimeException e) {
            // Transport or parsing failures become LoginFailedException; a refused login does not
            // throw but returns the store's message.
            throw new LoginFailedException("Falha de comunicação com a loja: " + e.getMessage());
        }
        if (!(resposta instanceof String novo)) {
            // Stored email and password are left as they were, so a later renewal retries the last
            // working credentials.
            token = null;
            return resposta instanceof JSONObject erro ? erro.getString("message") : String.valueOf(resposta);
        }
        token = novo;
        this.email = email;
        this.senha = password;
        loginEm = System.currentTimeMillis();
        return token;
    }

    /** Token de admin, ou null se o Magento recusar. */
    public String loginAsAdmin(String user, String password) {
        // Any non-String response gives null; unlike loginAsClient, exceptions from the request
        // propagate unchanged.
        adminToken = login("admin", user, password) instanceof String novo ? novo : null;
        return adminToken;
    }

    /**
     * Logged in at t=0, a call at 49 minutes returns at once, while a call at 51 minutes logs in
     * again.
     */
    public void ensureValidToken() throws LoginFailedException {
        if (token != null && System.currentTimeMillis() - loginEm < VALIDADE_TOKEN_MS) {
            return;
        }
        if (email == null) {
            throw new LoginFailedException("Nenhum login de cliente para renovar o token.");
        }
        String resposta = loginAsClient(email, senha);
        // loginAsClient returns either the token or the error text; a null token means the
        // returned text is the store's message.
        if (token == null) {
            throw new LoginFailedException(resposta);
        }
    }

    /**
     * loginEm is kept, but the null token alone makes ensureValidToken reach the email check and
     * throw.
     */
    public void logout() {
        token = null;
        adminToken = null;
        email = null;
        senha = null;
    }

    public Account getMyAccount() {
        // conta gives null when the response has no "id", as with an error body.
        return conta(request("GET", "rest/V1/customers/me", token, null));
    }

    public Account updateMyAccount(Account account) {
        // Sent as {"customer": account}; the response is read the same way as in getMyAccount.
        return conta(request("PUT", "rest/V1/customers/me", token, new JSONObject().fluentPut("customer", account)));
    }

    /**
     * url may be absolute (starting with "http") or relative to the base; the map is sent as JSON
     * and the raw body returned.
     */
    public String CriaOs(String url, Map<String, Object> data) {
        return request("POST", url, token, data);
    }

    public String UpdateOs(String url, Map<String, Object> data) {
        return request("POST", url, token, data);
    }

    /**
     * The same instance is returned each time, so the store and quote id persist between calls.
     */
    public MyCart myCart() {
        return myCart;
    }

    public Products products() {
        return products;
    }

    public Orders orders() {
        return orders;
    }

    /** Carrinho do cliente logado (carts/mine). */
    public class MyCart {

        /**
         * Null store means paths without a store segment.
         */
        private String store;
        private String quoteId;

        public String newQuote(String store) {
            this.store = store;
            // The body is the quote id as a JSON string; a body of "42" in quotes becomes 42.
            quoteId = request("POST", cartPath(""), token, null).replace("\"", "");
            return quoteId;
        }

        public String getActiveQuote(String store) {
            this.store = store;
            // getString gives null when the cart object has no "id".
            quoteId = JSON.parseObject(request("GET", cartPath(""), token, null)).getString("id");
            return quoteId;
        }

        public List<CartItemKiosk> getItems() {
            return JSON.parseArray(request("GET", cartPath("/items"), token, null), CartItemKiosk.class);
        }

        public void deleteItem(long itemId) {
            request("DELETE", cartPath("/items/" + itemId), token, null);
        }

        /** Adiciona o item com a opção personalizada do produto preenchida com o número da OS. */
        public void addItemToCart(CartItem item, int optionId) {
            // The session's "_numero_os" is read at call time and sent as one custom_options entry
            // under product_option.extension_attributes.
            JSONObject opcao = new JSONObject()
                    .fluentPut("option_id", optionId)
                    .fluentPut("option_value", ConfigSessao.getPropriedade("_numero_os"));
            Product_option productOption = new Product_option();
            productOption.getExtension_attributes().put("custom_options", new JSONArray().fluentAdd(opcao));
            // The item is changed in place; quoteId is null unless newQuote or getActiveQuote ran
            // first.
            item.setQuote_id(quoteId);
            item.setProduct_option(productOption);
            // The POST runs inside the log arguments, which are evaluated even when info logging
            // is off, so the item is always sent.
            logger.info("Item {} adicionado ao carrinho {}", item.getSku(),
                    request("POST", cartPath("/items"), token, new JSONObject().fluentPut("cartItem", item)));
        }

        public void setShippingMethod(Address billing, Address shipping, Map<String, String> metodo) {
            JSONObject info = new JSONObject()
                    .fluentPut("shipping_address", shipping)
                    .fluentPut("billing_address", billing)
                    .fluentPut("shipping_carrier_code", metodo.get("shipping_carrier_code"))
                    .fluentPut("shipping_method_code", metodo.get("shipping_method_code"));
            logger.info("Entrega: {}", request("POST", cartPath("/shipping-information"), token,
                    new JSONObject().fluentPut("addressInformation", info)));
        }

        /** Cria o pedido a partir do carrinho; devolve o id do pedido como o Magento responde ("123"). */
        public String setPaymentMethod(String quoteId, Address billing, String method) {
            // Posts the payment method and billing address to the cart's payment-information path
            // and returns the raw body.
            return request("POST", cartPath("/payment-information"), token, new JSONObject()
                    .fluentPut("paymentMethod", new JSONObject().fluentPut("method", method))
                    .fluentPut("billingAddress", billing));
        }

        private String cartPath(String resto) {
            // With store "default" and "/items" this gives "rest/default/V1/carts/mine/items";
            // with no store, "rest/V1/carts/mine/items".
            return "rest/" + (store == null ? "" : store + "/") + "V1/carts/mine" + resto;
        }
    }

    /** Catálogo (token de admin). */
    public class Products {

        public Product getProductBySku(String sku) {
            // URLEncoder turns spaces into "+", which is then replaced by "%20" for a path
            // segment; "AB 12/X" becomes "AB%2012%2FX".
            JSONObject produto = JSON.parseObject(request("GET",
                    "rest/V1/products/" + URLEncoder.encode(sku, StandardCharsets.UTF_8).replace("+", "%20"), adminToken, null));
            // Null when the response has no "sku", as with an error body.
            return produto.containsKey("sku") ? produto.toJavaObject(Product.class) : null;
        }
    }

    /** Pedidos (token de admin). */
    public class Orders {

        public NorlavikOrder getOrder(int orderId) {
            JSONObject pedido = JSON.parseObject(request("GET", "rest/V1/orders/" + orderId, adminToken, null));
            // Null when the response has no "entity_id".
            return pedido.containsKey("entity_id") ? pedido.toJavaObject(NorlavikOrder.class) : null;
        }
    }

    /** POST integration/{customer|admin}/token: o token (String) ou o erro do Magento (JSONObject). */
    private Object login(String tipo, String user, String password) {
        // Sent without a Bearer token; JSON.parse yields a String for a JSON string body and a
        // JSONObject for an object body.
        return JSON.parse(request("POST", "rest/V1/integration/" + tipo + "/token", null,
                new JSONObject().fluentPut("username", user).fluentPut("password", password)));
    }

    private static Account conta(String body) {
        JSONObject conta = JSON.parseObject(body);
        return conta.containsKey("id") ? conta.toJavaObject(Account.class) : null;
    }

    /** Uma chamada JSON; caminhos relativos são resolvidos a partir da URL base. */
    private String request(String method, String path, String bearer, Object body) {
        // The "http" prefix also matches "https" URLs.
        String url = path.startsWith("http") ? path : baseUrl + path;
        // Any method other than GET, PUT or DELETE, including "POST", becomes a POST.
        HttpRequestBase req = switch (method) {
            case "GET" -> new HttpGet(url);
            case "PUT" -> new HttpPut(url);
            case "DELETE" -> new HttpDelete(url);
            default -> new HttpPost(url);
        };
        req.addHeader("Accept", "application/json");
        if (bearer != null) {
            req.addHeader("Authorization", "Bearer " + bearer);
        }
        // A body may be given only for POST or PUT, since only those request classes accept an
        // entity; Date fields are written as yyyy-MM-dd HH:mm:ss.
        if (body != null) {
            ((HttpEntityEnclosingRequestBase) req).setEntity(new StringEntity(
                    JSON.toJSONStringWithDateFormat(body, "yyyy-MM-dd HH:mm:ss"), ContentType.APPLICATION_JSON));
        }
        // The body is logged at debug with method and URL and returned unparsed.
        String resposta = HttpClientCore.execute(req);
        logger.debug("{} {} -> {}", method, url, resposta);
        return resposta;
    }
}

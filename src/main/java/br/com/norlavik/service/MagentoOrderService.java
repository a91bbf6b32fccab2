/*
 * Fetches the current customer's most recent store orders from the Magento REST API and turns each
 * into a Pedido row with service order, date, store name, status and formatted total. An admin
 * token is obtained lazily on the first fetch and reused by later calls on the same instance.
 * extractOsFromMagentoOrder digs the service order out of the products' custom options.
 */
package br.com.norlavik.service;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.Pedido;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import weldevel.WeldeVel;

public class MagentoOrderService {

    private final String baseUrl = "https://shop.example";
    private String token;

    /**
     * Failures are reported to Bugsnag and not rethrown, so token keeps its previous value and
     * fetchPedidos goes on with it.
     */
    private void authenticate() throws Exception {
        String magento_site_url = ConfigSessao.getPropriedade("URLBASE");
        try {
            WeldeVel adminClient = new WeldeVel(magento_site_url);
            this.token = adminClient.loginAsAdmin("kiosk-admin", ConfigSessao.getPropriedade("photokiosk"));
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }
    }

    public List<Pedido> fetchPedidos() throws Exception {
        String customerId = ConfigSessao.getPropriedade("CUSTOMERID");

        // Only a fetch that finds no token logs in; later fetches reuse the cached one.
        if (token == null) {
            authenticate();
        }

        // Filters by CUSTOMERID and asks for the first page of 60 orders, newest first by
        // created_at, so orders beyond the 60 newest are not returned.
        String urlStr = baseUrl
                + "/rest/all/V1/orders"
                + "?searchCriteria[filter_groups][0][filters][0][field]=customer_id"
                + "&searchCriteria[filter_groups][0][filters][0][value]=" + customerId
                + "&searchCriteria[pageSize]=60"
                + "&searchCriteria[currentPage]=1"
                + "&searchCriteria[sortOrders][0][field]=created_at"
                + "&searchCriteria[sortOrders][0][direction]=DESC";

        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Accept", "application/json");

        // Any status other than 200 aborts the whole fetch with a RuntimeException.
        if (conn.getResponseCode() != 200) {
            throw new RuntimeException("Erro ao buscar pedidos");
        }

        InputStream is = conn.getInputStream();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(is);

        List<Pedido> lista = new ArrayList<>();

        for (JsonNode item : root.get("items")) {
            String os = extractOsFromMagentoOrder(item);
            String data = item.get("created_at").asText();
            String status = item.get("status").asText();
            // Formats with Brazilian grouping and two decimals, so 1234.5 becomes "1.234,50". A
            // grand_total that cannot be read as a number yields "0,00".
            String valor = String.format(
                    Locale.forLanguageTag("pt-BR"),
                    "%,.2f",
                    item.get("grand_total").asDouble(0)
            );
            String loja = extrairLoja(item.get("store_id").asText());

            lista.add(new Pedido(os, data, loja, status, valor));
        }

        // Re-sorts by comparing the raw created_at strings in reverse. This puts the newest first
        // only when all dates share one zero-padded format.
        lista.sort((a, b) -> b.getData().compareTo(a.getData()));

        return lista;
    }

    private String extrairLoja(String lojaId) {
        // Store ids "1" and "2" map to fixed names, and any other id becomes "Não definido".
        String s = switch (lojaId) {
            case "1" ->
                "Loja Central";
            case "2" ->
                "Loja Parceira";
            default ->
                "Não definido";
        };
        return s;
    }

    private String formatarData(String iso) {
        try {
            return iso.substring(0, 10);
        } catch (Exception e) {
            return iso;
        }
    }

    /**
     * Makes two passes over the order's items. In the first, an option labelled "os" or "ordem de
     * serviço" (trimmed, case-insensitive) with a non-empty value wins. Failing that, the first
     * value shaped like digits_digits_digits, such as "123_45_6", is returned. An order with no
     * items or no match yields an empty string.
     */
    private String extractOsFromMagentoOrder(JsonNode order) {
        JsonNode items = order.get("items");
        if (items == null || !items.isArray() || items.isEmpty()) {
            return "";
        }

        Pattern osPattern = Pattern.compile("^\\d+_\\d+_\\d+$");

        for (JsonNode item : items) {
            // path() yields missing nodes instead of null, so items without custom options fall
            // through to the isArray check and are skipped.
            JsonNode opts = item.path("product_option")
                    .path("extension_attributes")
                    .path("custom_options");

            if (!opts.isArray()) {
                continue;
            }

            for (JsonNode o : opts) {
                String label = o.path("label").asText("").trim().toLowerCase();
                String value = o.path("option_value").asText("").trim();
                if (value.isEmpty()) {
                    continue;
                }

                if (label.equals("os") || label.equals("ordem de serviço")) {
                    return value;
                }
            }
        }

        for (JsonNode item : items) {
            JsonNode opts = item.path("product_option")
                    .path("extension_attributes")
                    .path("custom_options");

            if (!opts.isArray()) {
                continue;
            }

            for (JsonNode o : opts) {
                String value = o.path("option_value").asText("").trim();
                if (!value.isEmpty() && osPattern.matcher(value).matches()) {
                    return value;
                }
            }
        }

        return "";
    }
}

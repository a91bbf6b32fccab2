/*
 * Calls the Mercado Pago REST API with a bearer access token supplied at construction. getToken
 * turns raw card data into a card token, and returnPayment charges that token, taking payer
 * details from the session configuration. Both methods report IOExceptions to Bugsnag and return
 * null instead of throwing, so callers must test for null.
 */
package br.com.norlavik.service;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.JsonUtils;
import br.com.norlavik.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MercadoPago {

    private final String accessToken;

    private static final Logger LOGGER = LoggerFactory.getLogger(MercadoPago.class.getName());

    public MercadoPago(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Sends the cardholder name with the document as a CPF, plus the card number, expiry and
     * security code. Returns the "id" field of the JSON reply, which is null if the reply has
     * none.
     */
    public String getToken(String cardName, String cpf, String cardNumber, int expirationMonth, int expirationYear, String securityCode, String issuer) {
        HttpClient httpClient = HttpClientBuilder.create().build();
        HttpPost httpPost = new HttpPost("https://api.mercadopago.com/v1/card_tokens?public_key=PUBLIC_KEY");
        httpPost.addHeader("Authorization", "Bearer " + this.accessToken);
        httpPost.addHeader("Content-Type", "application/json");

        Map<String, Object> card = new HashMap<>();
        Map<String, Object> cardholder = new HashMap<>();
        Map<String, Object> identification = new HashMap<>();

        identification.put("number", cpf);
        identification.put("type", "CPF");

        cardholder.put("identification", identification);
        cardholder.put("name", cardName);

        card.put("cardholder", cardholder);
        card.put("cardNumber", cardNumber);
        card.put("expirationMonth", expirationMonth);
        card.put("expirationYear", expirationYear);
        card.put("securityCode", securityCode);

        // The body is serialised with fastjson using the map keys as given, such as cardNumber and
        // expirationMonth.
        StringEntity requestEntity = new StringEntity(JSON.toJSONString(card), ContentType.APPLICATION_JSON);
        httpPost.setEntity(requestEntity);

        try {
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            String responseBody = EntityUtils.toString(entity, "UTF-8");

            JSONObject result = JSON.parseObject(responseBody);

            String id = result.getString("id");

            return id;

        } catch (IOException ex) {
            // Network or read failures end up here, and the method falls through to return null.
            BugsnagManager.notify(ex);
        }

        return null;
    }

    public String returnPayment(String token, int parcelas, double valor, String description, String bandeira) {

        String responseBody = null;
        String doc;

        // The document type follows the digit count of the configured CPF. "123.456.789-09" keeps
        // 11 digits and is sent as CPF; anything else, such as a 14-digit number, goes as CNPJ.
        if ((Utils.retornaDigitos(ConfigSessao.getPropriedade("CPF"))).length() == 11) {
            doc = "CPF";
        } else {
            doc = "CNPJ";
        }
        String url = "https://api.mercadopago.com/v1/payments";

        Map<String, Object> payer = new HashMap<>();
        payer.put("email", ConfigSessao.getPropriedade("email"));
        // Names are passed through Utils.normalize before being sent.
        payer.put("first_name", Utils.normalize(ConfigSessao.getPropriedade("NOME")));
        payer.put("last_name", Utils.normalize(ConfigSessao.getPropriedade("SOBRE")));

        Map<String, Object> identification = new HashMap<>();
        identification.put("type", doc);
        identification.put("number", Utils.retornaDigitos(ConfigSessao.getPropriedade("CPF")));
        payer.put("identification", identification);

        Map<String, Object> payment = new HashMap<>();
        // installments and transaction_amount go out as numbers, and the card is identified only
        // by the token, so no card data is repeated here.
        payment.put("transaction_amount", valor);
        payment.put("token", token);
        payment.put("description", description);
        payment.put("installments", parcelas);
        payment.put("payer", payer);

        // The client and response are closed by try-with-resources even when reading the body
        // fails.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Authorization", "Bearer " + this.accessToken);
            httpPost.setHeader("Content-type", "application/json");

            StringEntity stringEntity = new StringEntity(JsonUtils.toJson(payment), ContentType.APPLICATION_JSON);

            httpPost.setEntity(stringEntity);

            // The HTTP status is not inspected: whatever body comes back, success or error, is
            // returned for the caller to parse. null is returned when there is no entity.
            try (CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
                HttpEntity responseEntity = httpResponse.getEntity();

                if (responseEntity != null) {
                    responseBody = EntityUtils.toString(responseEntity);
                }
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
        }

        return responseBody;
    }

}

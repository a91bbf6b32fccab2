package correios.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Classe de serviço para conexão com a API de busca de preços e prazos dos Correios.
 *
 */
public class CorreiosService {

    /**
     * Each method opens and closes its own HttpClient per call.
     */
    private final String correiosUrl;

    public CorreiosService(String correiosUrl) {
        this.correiosUrl = correiosUrl;
    }

    /**
     * Requisição para rota POST /token/v1/autentica/cartaopostagem - Método com o
     * objetivo de autenticar nos Correios e retornar um token.
     *
     * @return TokenResponse
     */
    public TokenResponse getToken(String usuario, String codigoAcesso, String cartaoPostagem) {
        // Stays null on any status other than 201, a missing body, or an IOException.
        TokenResponse tokenResponse = null;

        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Cria a requisição conforme especificação da rota de Token na API Correios, gera o token baseado no usuário,
        	// código de acesso e cartão de postagem
            HttpPost request = new HttpPost(this.correiosUrl + "/token/v1/autentica/cartaopostagem");
            // Basic credentials are "usuario:codigoAcesso" in Base64. getBytes uses the platform
            // default charset.
            String authorizationValue = Base64.getEncoder().encodeToString((usuario + ":" + codigoAcesso + "").getBytes());
            request.addHeader("Authorization", "Basic " + authorizationValue);
            request.addHeader("Content-Type", "application/json");

            TokenRequest tokenRequest = new TokenRequest();
            // The card number goes in the JSON body as numero.
            tokenRequest.setNumero(cartaoPostagem);

            ObjectMapper objectMapper = new ObjectMapper();
            String requestBody = objectMapper.writeValueAsString(tokenRequest);
            request.setEntity(new StringEntity(requestBody));

            CloseableHttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();

            if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) && (entity != null)) {
                String responseBody = EntityUtils.toString(entity);
                // Unknown properties are ignored so extra fields in the answer do not break
                // parsing.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                tokenResponse = objectMapper.readValue(responseBody, TokenResponse.class);
            }

        } catch (IOException e) {
        }

        return tokenResponse;
    }

    /**
     * Requisição para rota POST /preco/v1/nacional - Método com o objetivo de retornar em uma coleção em JSON
     * os serviços apresentando seus preços.
     *
     * @return List<PrecoResponse>
     */
    public List<PrecoResponse> getPreco(PrecoRequest precoRequest, String token) {
        // Stays an empty list on any status other than 200 or 206, a missing body, or an
        // IOException.
        List<PrecoResponse> precoResponse = new ArrayList<PrecoResponse>();

        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Cria a requisição conforme o token de acesso gerado pela API dos Correios e os dados do parâmetro
        	// que foram informados como Remetente e Destinatário com peso e dimensões
            HttpPost request = new HttpPost(this.correiosUrl + "/preco/v1/nacional");
            request.addHeader("Authorization", "Bearer " + token);
            request.addHeader("Content-Type", "application/json");

            ObjectMapper objectMapper = new ObjectMapper();
            String requestBody = objectMapper.writeValueAsString(precoRequest);
            request.setEntity(new StringEntity(requestBody));

            CloseableHttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();

            try {
            	// Retornando informação válida, atribui à lista de preço correspondente
                if (entity != null) {
                    switch (response.getStatusLine().getStatusCode()) {
                        case HttpStatus.SC_OK:
                        // 206 is parsed like 200, so a batch with some failed services still
                        // returns the rest.
                        case HttpStatus.SC_PARTIAL_CONTENT:
                            if (entity != null) {
                                String responseBody = EntityUtils.toString(entity);
                                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                precoResponse = objectMapper.readValue(responseBody, new TypeReference<List<PrecoResponse>>(){});
                            }
                            break;
                    }
                }
            } finally {
                // Consumed even when nothing was parsed so the connection is released.
                EntityUtils.consume(entity);
            }
        } catch (IOException e) {
        }

        return precoResponse;
    }

    /**
     * Requisição para rota POST /prazo/v1/nacional - Método com o objetivo de retornar em uma coleção em JSON
     * os serviços apresentando seus prazos.
     *
     * @return List<PrazoResponse>
     */
    public List<PrazoResponse> getPrazo(PrazoRequest precoRequest, String token) {
        // Same rules as getPreco: an empty list unless the status is 200 or 206 and a body is
        // present.
        List<PrazoResponse> precoResponse = new ArrayList<PrazoResponse>();

        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Cria a requisição conforme o token de acesso gerado pela API dos Correios e os códigos de serviço do contrato
        	HttpPost request = new HttpPost(this.correiosUrl + "/prazo/v1/nacional");
            request.addHeader("Authorization", "Bearer " + token);
            request.addHeader("Content-Type", "application/json");

            ObjectMapper objectMapper = new ObjectMapper();
            String requestBody = objectMapper.writeValueAsString(precoRequest);
            request.setEntity(new StringEntity(requestBody));

            CloseableHttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();

            try {
            	// Retornando informação válida, atribui à lista de prazo correspondente
                if (((entity != null) && ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) || (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)))) {
                    String responseBody = EntityUtils.toString(entity);
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    precoResponse = objectMapper.readValue(responseBody, new TypeReference<List<PrazoResponse>>(){});
                }
            } finally {
                EntityUtils.consume(entity);
            }
        } catch (IOException e) {
        }

        return precoResponse;
    }
}

/*
 * Runs a full card payment. It picks the Mercado Pago access token from the session configuration,
 * tokenises the card, charges it and wraps the JSON reply in a PaymentResult.
 */
package br.com.norlavik.service;

import br.com.norlavik.dto.PaymentData;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.PaymentResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MercadoPagoService {

    public PaymentResult executePayment(PaymentData data) throws Exception {
        // The origin postal code selects which configured key, pcdk or pcfk, is used.
        String accessToken = ConfigSessao.getPropriedade("ceporigem").equals("30112-020")
                ? ConfigSessao.getPropriedade("pcdk")
                : ConfigSessao.getPropriedade("pcfk");

        MercadoPago api = new MercadoPago(accessToken);

        String cardToken = api.getToken(
                data.getHolderName(),
                data.getDocNumber(),
                data.getCardNumber(),
                Integer.parseInt(data.getExpirationMonth()),
                Integer.parseInt(data.getExpirationYear()),
                data.getSecurityCode(),
                data.getCardBrand()
        );

        if (cardToken == null) {
            throw new Exception("Falha ao gerar o token do cartão. Verifique os dados.");
        }

        // The description is the order's service order prefixed with "PKc", such as "PKc123_45_6".
        String descriptor = "PKc" + data.getOrderOs();

        String responseBody = api.returnPayment(
                cardToken,
                data.getInstallments(),
                data.getTransactionAmount(),
                descriptor,
                data.getCardBrand()
        );

        if (responseBody == null) {
            throw new Exception("A API de pagamento não retornou uma resposta.");
        }

        // Error replies from the API are parsed here too, since returnPayment does not check the
        // status.
        JSONObject json = JSON.parseObject(responseBody);
        return new PaymentResult(json);
    }
}

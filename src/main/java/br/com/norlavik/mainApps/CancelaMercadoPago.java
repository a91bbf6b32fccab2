/*
 * Refunds the card payment pending in the session through the Mercado Pago refunds API and returns
 * a Portuguese message for the user. A 200 or 201 reply clears cancelacc. Any other reply, or an
 * I/O or runtime error, is reported to Bugsnag and yields an error message, and cancelacc stays
 * set.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Estorna no Mercado Pago o pagamento com cartão registrado na sessão
 * ("cancelacc" = "valor;detalhe;paymentId").
 */
public class CancelaMercadoPago {

	private static final Logger logger = LoggerFactory.getLogger(CancelaMercadoPago.class);

	private CancelaMercadoPago() {
	}

	/**
	 * @return a mensagem do estorno; vazia quando não há pagamento com cartão a estornar.
	 */
	public static String cancelaMercadoPago() {
		String cancelacc = ConfigSessao.getPropriedade("cancelacc", "");
		// A value of ten characters or fewer counts as no pending refund and returns an empty
		// string.
		if (cancelacc == null || cancelacc.length() <= 10) {
			return "";
		}
		String[] dados = cancelacc.split(";", -1);
		String valor = dados[0];
		// split with limit -1 keeps empty fields, so "50.00;x;" yields a blank third field and the
		// id then comes from _paymentid.
		String paymentId = dados.length > 2 && !dados[2].trim().isEmpty() ? dados[2].trim()
				: ConfigSessao.getPropriedade("_paymentid", "").trim();
		if (paymentId.isEmpty()) {
			return "";
		}
		// A ceporigem equal to one fixed value selects the pcdk token; any other value selects
		// pcfk.
		String accessToken = ConfigSessao.getPropriedade("ceporigem", "").equals("30112-020")
				? ConfigSessao.getPropriedade("pcdk")
				: ConfigSessao.getPropriedade("pcfk");

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			HttpPost httpPost = new HttpPost("https://api.mercadopago.com/v1/payments/" + paymentId + "/refunds");
			httpPost.setHeader("Authorization", "Bearer " + accessToken);
			httpPost.setHeader("Content-type", "application/json");
			// The key depends only on the payment id, so repeated calls for one payment send the
			// same key.
			httpPost.setHeader("X-Idempotency-Key", "refund-" + paymentId);
			httpPost.setEntity(new StringEntity("{}", ContentType.APPLICATION_JSON));

			try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
				int status = response.getStatusLine().getStatusCode();
				String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
				// A body that is not JSON gives an empty object, so the null fallbacks below
				// apply; malformed JSON throws and lands in the catch.
				JSONObject json = body.trim().startsWith("{") ? JSON.parseObject(body) : new JSONObject();
				if (status == 200 || status == 201) {
					ConfigSessao.setPropriedade("cancelacc", "");
					// The reply's amount is shown when present; otherwise the first cancelacc
					// field is used, e.g. "50.00;x;123" gives R$ 50.00.
					String estornado = json.getString("amount") != null ? json.getString("amount") : valor;
					logger.info("Pagamento {} estornado: {}", paymentId, body);
					return "Pagamento " + paymentId + " estornado. Valor: R$ " + estornado + ".";
				}
				String motivo = json.getString("message") != null ? json.getString("message") : "HTTP " + status;
				BugsnagManager.notify("Estorno do pagamento " + paymentId + " recusado: " + body);
				return "N\u00e3o foi poss\u00edvel estornar o pagamento " + paymentId + ": " + motivo;
			}
		} catch (IOException | RuntimeException e) {
			BugsnagManager.notify(e);
			logger.error("Erro ao estornar o pagamento {}", paymentId, e);
			return "N\u00e3o foi poss\u00edvel estornar o pagamento " + paymentId + ": " + e.getMessage();
		}
	}
}

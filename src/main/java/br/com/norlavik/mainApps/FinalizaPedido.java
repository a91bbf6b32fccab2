/*
 * Sends the customer's billing address and chosen payment method for the current cart to the store
 * API through the WeldeVel client, and returns the order number it gets back. setPaymentMethod
 * reads every address field and the payment code from ConfigSessao, so the session must be filled
 * before it is called. As it goes, it moves the panel's progress bar through 80, 85, 90 and 95 and
 * writes the same step into the session property fechar; on failure it writes a code in the 60s
 * there instead. Every failure is reported to Bugsnag and leaves the method as an
 * ApiMagentoException.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.ApiMagentoException;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.view.PainelThumbsPedido;

import com.bugsnag.Severity;

import java.util.ArrayList;
import java.util.List;

import weldevel.WeldeVel;
import weldevel.models.Address;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinalizaPedido {
    
    PainelThumbsPedido painelThumbsPedido;
    WeldeVel client;
    /**
     * Cart identifier passed to the API call; the constructor does not set it, so it must be
     * assigned before setPaymentMethod runs.
     */
    String quoteId;
    WeldeVel magentoClient;
    private static final Logger LOGGER = LoggerFactory.getLogger(FinalizaPedido.class);


    /**
     * Only stores the panel and the client; no network call happens here, despite the declared
     * exceptions.
     */
    public FinalizaPedido(PainelThumbsPedido painelThumbsPedido, WeldeVel magentoClient) 
            throws ApiMagentoException, LoginFailedException {
        this.painelThumbsPedido = painelThumbsPedido;
        this.magentoClient = magentoClient;
    }
    
    public int setPaymentMethod() throws ApiMagentoException {

        try {
            painelThumbsPedido.setTextoMsg("Enviando método de pagamento ...", "white");

            painelThumbsPedido.jProgressBar1.setValue(80);
            ConfigSessao.setPropriedade("fechar", "80");

            Address billing_address = new Address();
            List<String> streets = new ArrayList<>();
            
            // These four entries are sent as the street lines in this order: street, number,
            // district, complement.
            streets.add(ConfigSessao.getPropriedade("ENDERECO"));
            streets.add(ConfigSessao.getPropriedade("NUMERO"));
            streets.add(ConfigSessao.getPropriedade("BAIRRO"));
            streets.add(ConfigSessao.getPropriedade("COMPLEMENTO"));
            billing_address.setRegion(ConfigSessao.getPropriedade("ESTADO"));
            billing_address.setRegion_id(ConfigSessao.getPropriedade("ESTADOID"));
            billing_address.setRegion_code(ConfigSessao.getPropriedade("ESTADOCODE"));
            billing_address.setCountry_id(ConfigSessao.getPropriedade("PAISID"));
            billing_address.setStreet(streets);
            billing_address.setPostcode(ConfigSessao.getPropriedade("CEP"));
            billing_address.setCity(ConfigSessao.getPropriedade("CIDADE"));
            billing_address.setFirstname(ConfigSessao.getPropriedade("NOME"));
            billing_address.setLastname(ConfigSessao.getPropriedade("SOBRE"));
            billing_address.setEmail(ConfigSessao.getPropriedade("email"));
            billing_address.setTelephone(ConfigSessao.getPropriedade("PRINCIPAL"));

            String pagamento = ConfigSessao.getPropriedade("paymentmethod_code");
            // Checked before any network call, so a blank code never reaches the API.
            if (pagamento == null || pagamento.trim().isEmpty()) {
                 ConfigSessao.setPropriedade("fechar", "60");
                throw new ApiMagentoException("80 Código do método de pagamento está vazio ou nulo.");
            }

            painelThumbsPedido.jProgressBar1.setValue(85);
            ConfigSessao.setPropriedade("fechar", "85");

            // The reply is expected to be the new order id as text.
            String orderResponse = magentoClient.myCart().setPaymentMethod(quoteId, billing_address, pagamento);
            painelThumbsPedido.jProgressBar1.setValue(90);
            ConfigSessao.setPropriedade("fechar", "90");

            // The literal text null covers a JSON null body.
            if (orderResponse == null || orderResponse.trim().isEmpty() || orderResponse.equals("null")) {
                ConfigSessao.setPropriedade("fechar", "61");
                throw new ApiMagentoException("93 Falha ao definir o método de pagamento. A API não retornou um ID de pedido. Método usado: " + pagamento);
            }

            // The API sends the id as a JSON string, for example "1234" with quotes; stripping
            // them leaves 1234. Text such as abc throws NumberFormatException, which is handled
            // below.
            int orderid = Integer.parseInt(orderResponse.replaceAll("\"", ""));

            if (orderid == 0) {
                throw new ApiMagentoException("100 API retornou um ID de pedido igual a zero. Método usado: " + pagamento);
            }

            painelThumbsPedido.setTextoMsg("Pedido No. " + orderid, "white");
            painelThumbsPedido.jProgressBar1.setValue(95);
            ConfigSessao.setPropriedade("fechar", "95");

            return orderid;

        } catch (NumberFormatException e) {
            // Reached when the reply, with quotes removed, is not a plain integer or is outside
            // int range (for example 3000000000). The error is wrapped with its cause, reported
            // with the payment code attached, and thrown.
            ConfigSessao.setPropriedade("fechar", "62");
            ApiMagentoException apiEx = new ApiMagentoException("API retornou uma resposta de pedido inválida (não é um número).", e);
            BugsnagManager.notify(apiEx, report -> {
                report.addToTab("API Response", "RawOrderID", ConfigSessao.getPropriedade("os"));
                report.addToTab("Context", "PaymentMethod", ConfigSessao.getPropriedade("paymentmethod_code"));
                report.setSeverity(Severity.ERROR);
            });
            throw apiEx;
        } catch (ApiMagentoException e) {
            // Errors from the checks above or from the client are reported once and rethrown as
            // they are. This catch must stay before catch Exception, or Java rejects it as
            // unreachable.
            ConfigSessao.setPropriedade("fechar", "63");
            BugsnagManager.notify(e); 
            throw e;
        } catch (Exception e) {
            // Any other runtime error, for example from the client or the panel, is wrapped so
            // callers only deal with ApiMagentoException.
            ConfigSessao.setPropriedade("fechar", "64");
            ApiMagentoException apiEx = new ApiMagentoException("Um erro inesperado ocorreu ao definir o método de pagamento.", e);
            BugsnagManager.notify(apiEx);
            throw apiEx;
        }
    }
  
}

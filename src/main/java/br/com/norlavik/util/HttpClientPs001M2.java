/*
 * Sends requests to the backend through a WeldeVel client to create service orders and update
 * their status, and copies the results into the ConfigSessao properties. criaOs posts the client
 * id, origin and status, and when the reply contains "os" it stores the order identifiers in the
 * session. updateStatus later reads those identifiers back, so they must be set first. Each status
 * letter selects a method that adds its own fields to the shared request map. Failures call
 * Reiniciar.reiniciar with code 4 for creation or 5 for updates and return false; login failures
 * and a creation reply without "os" are also reported to BugsnagManager.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.Os;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import weldevel.WeldeVel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cliente HTTP para interagir com os endpoints da API. Cria e atualiza
 * ordens de serviço (OS).
 */
public class HttpClientPs001M2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientPs001M2.class.getName());

    /**
     * Field initializers run before the constructor body, so both endpoints capture the URLBASE
     * value present when the instance is created.
     */
    private final String baseUrl = ConfigSessao.getPropriedade("URLBASE");
    private final String createEndpoint = baseUrl + "/registeros/Cria/RegisterOs/";
    private final String updateEndpoint = baseUrl + "/updateos/Update/UpdateOs/";

    /**
     * Used by the update path. criaOs works with the client passed as its own argument instead.
     */
    private final WeldeVel magentoClient;

     /**
     * Construtor.
     * @param magentoClient O cliente da API Magento 2, injetado.
     */
    public HttpClientPs001M2(WeldeVel magentoClient) {
        this.magentoClient = magentoClient;
    }

    /**
     * Cria uma nova ordem de serviço.
     */
    public boolean criaOs(WeldeVel magentoClient, String idcli, String origem, String status) {
        // The token check comes before the request is built. LoginFailedException is the only
        // exception caught, so any other exception propagates to the caller.
        try {
            magentoClient.ensureValidToken();
            Map<String, Object> data = new HashMap<>();
            data.put("id_cli", idcli);
            data.put("origem", origem);
            data.put("confirma", status);
            data.put("tid", ConfigSessao.getPropriedade("_tid"));

            String response = magentoClient.CriaOs(createEndpoint, data);
            // The reply is parsed twice: first as a generic map to test for the "os" key, then
            // into Os to read the typed fields.
            Map<String, Object> dataObject = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
            });

            if (!dataObject.containsKey("os")) {
                String errorMsg = "Erro ao criar OS: resposta não contém 'os'.";
                // Notifica a falha lógica para o Bugsnag
                BugsnagManager.notify(new RuntimeException(errorMsg));
                Reiniciar.reiniciar(4, errorMsg);
                return false;
            }

            Os os = JSON.parseObject(response, Os.class);
            // Session values change only after a reply that contains "os", so a failed creation
            // leaves the earlier order values in place.
            updateConfigSessao(os);
            return true;

        } catch (LoginFailedException e) {
            String errorMsg = String.format("Erro ao criar OS para idcli=%s: %s", idcli, e.getMessage());
            BugsnagManager.notify(e); 
            Reiniciar.reiniciar(4, errorMsg);
            return false;
        }
    }

     /**
     * Atualiza o status de uma ordem de serviço para um estado específico.
     */
    public boolean updateStatus(String status) {
        // Any other letter, including an empty string, sends nothing and reports success. A null
        // status throws NullPointerException from the string switch.
        switch (status) {
            case "e":
                return updateStatusGeneric(status, this::populateDataE);
            case "w":
                return updateStatusGeneric(status, this::populateDataW);
            case "s":
                return updateStatusGeneric(status, this::populateDataS);
            case "p":
                return updateStatusGeneric(status, this::populateDataP);
            case "c":
                return updateStatusGeneric(status, this::populateDataC);
            default:
                return true;
        }
    }

     /**
     * Método genérico para evitar repetição de código.
     * @param status Status a ser setado.
     * @param populator Função que preenche os dados específicos para o status.
     */
    private boolean updateStatusGeneric(String status, DataPopulator populator) {
        // Read before the try block so that both the failure message and the catch block can name
        // the order.
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");
        try {
            magentoClient.ensureValidToken();
            Map<String, Object> data = new HashMap<>();
            data.put("os", ConfigSessao.getPropriedade("_os"));
            // Base fields shared by all statuses. The populators add their own keys on top, and
            // none of those shown replaces os or confirma.
            data.put("confirma", status);

            // Executa a função para preencher os dados específicos
            populator.populate(data);

            String response = magentoClient.UpdateOs(updateEndpoint, data);
            Map<String, Object> dataObject = JSON.parseObject(response, new TypeReference<Map<String, Object>>() {});
            // A missing status key becomes null and counts as a failure.
            String responseStatus = dataObject.containsKey("status") ? dataObject.get("status").toString() : null;

            // Anything other than the exact text "400" counts as success. Numbers are compared
            // through toString(), so {"status":200} or {"status":"ok"} passes while {"status":400}
            // fails.
            boolean success = responseStatus != null && !responseStatus.equals("400");
            if (!success) {
                String errorMsg = String.format("Falha ao atualizar status do pedido %s: status=%s.", numeroOs, responseStatus);
                Reiniciar.reiniciar(5, errorMsg);
            }
            return success;

        } catch (LoginFailedException e) {
            String errorMsg = String.format("Erro ao atualizar status do pedido %s para %s: %s", numeroOs, status, e.getMessage());
            BugsnagManager.notify(e); // Notifica a exceção
            Reiniciar.reiniciar(5, errorMsg);
            return false;
        }
    }


    /**
     * Atualiza o objeto de configuração da sessão com os dados de uma OS.
     * 
     * @param os O objeto Os com os dados retornados pela API.
     */
    private void updateConfigSessao(Os os) {
        ConfigSessao.setPropriedade("_os", os.getOs());
        ConfigSessao.setPropriedade("_id_cli", os.getIdCli());
        ConfigSessao.setPropriedade("_os_cli", os.getOsCli());
        // Builds a compound key joined with underscores; for example, os 10, idCli 7 and osCli 3
        // give "10_7_3". The same key names the order folder in PATH_OS.
        ConfigSessao.setPropriedade("_numero_os", os.getOs() + "_" + os.getIdCli() + "_" + os.getOsCli());
        // The order key and a separator are appended directly after pv.user.home, with no
        // separator between them.
        ConfigSessao.setPropriedade("PATH_OS", ConfigSessao.getPropriedade("pv.user.home")
                + ConfigSessao.getPropriedade("_numero_os")+ ConfigSessao.getPropriedade("file.separator"));
        ConfigSessao.setPropriedade("_pago", os.getPago());
        ConfigSessao.setPropriedade("_confirma", os.getConfirma());
        // For an order already in "w", the payment details from the reply are restored, and _pago,
        // _bandeira and _responsebody are set to fixed values. This replaces the _pago value
        // stored just above.
        if ("w".equals(os.getConfirma())) {
            ConfigSessao.setPropriedade("_returnmessage", os.getReturnmessage());
            ConfigSessao.setPropriedade("_reasonmessage", os.getReasonmessage());
            ConfigSessao.setPropriedade("_paymentid", os.getPaymentid());
            ConfigSessao.setPropriedade("_responsebodycaptura", os.getResponsebodycaptura());
            ConfigSessao.setPropriedade("_pago", "px");
            ConfigSessao.setPropriedade("_bandeira", "pix mp");
            ConfigSessao.setPropriedade("_responsebody", "1");
            ConfigSessao.setPropriedade("_vr_cartao", os.getVrCartao());
        }
    }

    /**
     * Lets updateStatus pass each populate method as a method reference.
     */
    @FunctionalInterface
private interface DataPopulator {
    void populate(Map<String, Object> data);
}

/**
 * Status "e" sends only the compound order key, the same as "c".
 */
private void populateDataE(Map<String, Object> data) {
    data.put("numero_os", ConfigSessao.getPropriedade("_numero_os"));
}

/**
 * Keys read with a default send an empty string when unset; the others send whatever
 * getPropriedade returns for a missing key. Here order_magento comes from _pedido, while "s" and
 * "p" take it from _ordermagento.
 */
private void populateDataW(Map<String, Object> data) {
    data.put("paymentid", ConfigSessao.getPropriedade("_paymentid", ""));
    data.put("pago", ConfigSessao.getPropriedade("_pago", ""));
    data.put("bandeira", ConfigSessao.getPropriedade("_bandeira", ""));
    data.put("reasonmessage", ConfigSessao.getPropriedade("_reasonmessage", ""));
    data.put("returnmessage", ConfigSessao.getPropriedade("_returnmessage", ""));
    data.put("entrega", ConfigSessao.getPropriedade("_entrega", ""));
    data.put("endereco_entrega", ConfigSessao.getPropriedade("_endereco_entrega", ""));
    data.put("informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais"));
    data.put("responsebody", ConfigSessao.getPropriedade("_responsebody", ""));
    data.put("responsebodycaptura", ConfigSessao.getPropriedade("_responsebodycaptura"));
    data.put("autorizacao", ConfigSessao.getPropriedade("_autorizacao"));
    data.put("status", ConfigSessao.getPropriedade("_status"));
    data.put("captura", ConfigSessao.getPropriedade("_captura"));
    data.put("vr_cartao", ConfigSessao.getPropriedade("_vr_cartao"));
    data.put("vr_servico", ConfigSessao.getPropriedade("_vr_servico"));
    data.put("vr_frete", ConfigSessao.getPropriedade("_vr_frete"));
    data.put("order_magento", ConfigSessao.getPropriedade("_pedido"));
    data.put("quote_id", ConfigSessao.getPropriedade("_quote"));
}

/**
 * Sends the order references together with the freight, service, payment and delivery fields.
 */
private void populateDataS(Map<String, Object> data) {
    data.put("pedido", ConfigSessao.getPropriedade("_pedido"));
    data.put("order_magento", ConfigSessao.getPropriedade("_ordermagento"));
    data.put("quote_id", ConfigSessao.getPropriedade("_quote"));
    data.put("vr_frete", ConfigSessao.getPropriedade("_vr_frete", ""));
    data.put("vr_servico", ConfigSessao.getPropriedade("_vr_servico"));
    data.put("pago", ConfigSessao.getPropriedade("_pago"));
    data.put("entrega", ConfigSessao.getPropriedade("_entrega"));
    data.put("endereco_entrega", ConfigSessao.getPropriedade("_endereco_entrega"));
    data.put("informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais", ""));
}

/**
 * Status "p" sends the order references and delivery text, but no values and no payment fields.
 */
private void populateDataP(Map<String, Object> data) {
    data.put("order_magento", ConfigSessao.getPropriedade("_ordermagento"));
    data.put("pedido", ConfigSessao.getPropriedade("_pedido"));
    data.put("quote_id", ConfigSessao.getPropriedade("_quote"));
    data.put("endereco_entrega", ConfigSessao.getPropriedade("_endereco_entrega", ""));
    data.put("informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais", ""));
}

/**
 * Status "c" sends only the compound order key, the same as "e".
 */
private void populateDataC(Map<String, Object> data) {
    data.put("numero_os", ConfigSessao.getPropriedade("_numero_os"));
}

}

/*
 * Runs the Mercado Pago card payment panel. It computes how many installments the order allows
 * from a minimum installment value, prices each installment count from per-count rates, runs the
 * payment on a SwingWorker and copies the result into ConfigSessao. The minimum value and the
 * rates come from the ".indice_price-m2" properties file under the AppTmp session path. setView
 * must be called before the other methods, since they all use the view. Cancelling clears the
 * session payment keys.
 */
package br.com.norlavik.controller;

import br.com.norlavik.dto.PaymentData;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.MercadoPagoService;
import br.com.norlavik.util.PaymentResult;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.view.PainelMercadoPagoView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelMercadoPagoController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PainelMercadoPagoController.class);
    private PainelMercadoPagoView view;
    private final MercadoPagoService mercadoPagoService;
    /**
     * The minimum installment value. prepareAndShowView replaces it with the file's PCM entry.
     */
    private double vlpcmin = 85F;

    public PainelMercadoPagoController() {
        this.mercadoPagoService = new MercadoPagoService();
    }

    public void setView(PainelMercadoPagoView view) {
        this.view = view;
    }

    public void prepareAndShowView(double valorPedido) {
        Propertie properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2");
        vlpcmin = Double.parseDouble(properties.getVariavel("PCM"));
        // For example, an order of 500 with PCM 85 allows 5 installments. An order of 50 gives 0,
        // which is raised to 1, and an order of 2000 gives 23, which is capped at 10.
        int maxParcelas = (int) (valorPedido / this.vlpcmin);
        maxParcelas = Math.max(1, Math.min(10, maxParcelas));
        view.initializeUI(valorPedido, maxParcelas, this.vlpcmin);
    }

    public void calculateInstallmentValue(double valorOriginal, int numParcelas) {

        Propertie properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2");

        double valorTotal, valorParcela;
        // A single installment carries no rate.
        if (numParcelas == 1) {
            valorTotal = valorOriginal;
            valorParcela = valorOriginal;
        } else {
            // The rate key is the zero-padded count, such as "003" for 3. Its value is a percent,
            // and a missing or empty entry means 0. For example, 100 over 3 installments at "5"
            // gives a total of 105.00 and installments of 35.00.
            String p = String.format("%03d", numParcelas);
            String taxaStr = properties.getVariavel(p);
            double taxa = (taxaStr != null && !taxaStr.isEmpty()) ? Double.parseDouble(taxaStr) / 100.0 : 0.0;
            // The total is rounded first and the installment is derived from that rounded total.
            valorTotal = round(valorOriginal * (1 + taxa));
            valorParcela = round(valorTotal / numParcelas);
        }
        view.updateInstallmentDisplay(numParcelas, valorParcela, valorTotal);
    }

    private double round(double val) {
        // Rounds to 2 decimals using HALF_EVEN on the double's exact binary value.
        return new BigDecimal(val).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
    }

    public void processPayment(PaymentData paymentData) {
        try {
            // On a validation failure the error is shown and the confirm button is re-enabled, so
            // the user can retry without starting a worker.
            paymentData.validate();
        } catch (IllegalArgumentException e) {
            view.showError(e.getMessage());
            view.enableConfirmButton(true);
            return;
        }

        SwingWorker<PaymentResult, Void> worker = new SwingWorker<PaymentResult, Void>() {
            @Override
            protected PaymentResult doInBackground() throws Exception {
                // The service call runs off the event dispatch thread.
                return mercadoPagoService.executePayment(paymentData);
            }

            @Override
            protected void done() {
                try {
                    // done runs on the event dispatch thread. get() does not block there, and it
                    // rethrows a background failure wrapped in ExecutionException.
                    PaymentResult result = get();
                    // Only approved, in_process and pending results are written to the session.
                    // Any other status is just shown to the user.
                    if (result.getStatus().equals("approved") || result.getStatus().equals("in_process") || result.getStatus().equals("pending")) {
                        updateSessionConfig(result);
                    }
                    view.showFinalMessage(result);
                } catch (InterruptedException | ExecutionException e) {
                    BugsnagManager.notify(e);
                    view.showError("Erro de comunicação: " + e.getCause().getMessage());
                    view.enableConfirmButton(true);
                }
            }
        };
        worker.execute();
    }

    private void updateSessionConfig(PaymentResult result) {
        ConfigSessao.setPropriedade("_paymentid", result.getPaymentId());
        ConfigSessao.setPropriedade("_bandeira", result.getBrand());
        ConfigSessao.setPropriedade("_returnmessage", result.getStatus());
        // The "_responsebody" key receives the installment count.
        ConfigSessao.setPropriedade("_responsebody", String.valueOf(result.getInstallments()));
        ConfigSessao.setPropriedade("_vr_cartao", result.getTransactionAmount());
        ConfigSessao.setPropriedade("_responsebodycaptura", result.getStatementDescriptor());
        ConfigSessao.setPropriedade("_reasonmessage", result.getStatusDetail());
        ConfigSessao.setPropriedade("_captura", result.isCaptured() ? "Sim" : "Não");
        ConfigSessao.setPropriedade("_status", result.isApproved() ? "Aprovado" : "Rejeitado");
        ConfigSessao.setPropriedade("_pago", "cc");
        ConfigSessao.setPropriedade("paymentmethod_code", "ccphotokiosk");
        ConfigSessao.setPropriedade("paymentmethod_titulo", "MercadoPago - Cartão de Crédito");
        // Stores amount, status detail and payment id joined by semicolons.
        ConfigSessao.setPropriedade("cancelacc", result.getTransactionAmount() + ";" + result.getStatusDetail() + ";" + result.getPaymentId());
    }

    public void onCancel() {
        resetSessionConfig();
        view.close(true);
    }

    public void onPaymentFailed() {
        view.enableConfirmButton(true);
    }

    /**
     * Keys written by updateSessionConfig but absent here, such as "_pago" and
     * "paymentmethod_code", keep their values.
     */
    public void resetSessionConfig() {
        ConfigSessao.setPropriedade("_paymentid", "");
        ConfigSessao.setPropriedade("_autorizacao", "");
        ConfigSessao.setPropriedade("_bandeira", "");
        ConfigSessao.setPropriedade("_status", "");
        ConfigSessao.setPropriedade("_captura", "");
        ConfigSessao.setPropriedade("_returnmessage", "");
        ConfigSessao.setPropriedade("_responsebody", "");
        ConfigSessao.setPropriedade("_vr_cartao", "");
        ConfigSessao.setPropriedade("CardNumber", "");
        ConfigSessao.setPropriedade("Usuario", "");
        ConfigSessao.setPropriedade("Validade", "");
        ConfigSessao.setPropriedade("cancelacc", "");
    }
}

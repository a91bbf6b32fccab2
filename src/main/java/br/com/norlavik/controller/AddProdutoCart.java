/*
 * Runs one checkout-preparation pass for a kiosk order on a worker thread: it authenticates,
 * obtains and empties a cart, adds each product from a summary map and sets the shipping method,
 * reporting progress from 0 to 65 through a ProgressUpdater. run() calls the four steps in fixed
 * order, and each depends on state set by the earlier ones: adminClient from login and quoteId
 * from the cart check. Between steps the task waits while mainApp reports a pause and aborts if
 * stop() was called. Known failures show a dialog, trigger a payment cancellation and close the
 * app, while a cancellation ends quietly.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.CartProcessingException;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.mainApps.CancelaMercadoPago;
import br.com.norlavik.mainApps.DeletaItensCart;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import weldevel.WeldeVel;
import weldevel.models.Address;
import weldevel.models.CartItem;
import weldevel.models.CustonOption;
import weldevel.models.Product;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable meant for a background thread; stop() may be called from another thread, which is why
 * the flag is an AtomicBoolean.
 */
public class AddProdutoCart implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddProdutoCart.class);

    private final MainPhoto mainApp;
    private final ProgressUpdater progressUpdater;
    private final Map<String, String> productSummary;

    /**
     * Created in realizarLogin and used only for product lookups by SKU, so it is null until login
     * has run.
     */
    private WeldeVel adminClient;
    private WeldeVel magentoClient;
    /**
     * Set by verificarCarrinho and copied into ConfigSessao under "_quote".
     */
    private String quoteId;

    private final AtomicBoolean stopFlag = new AtomicBoolean(false);

    public AddProdutoCart(MainPhoto mainApp, ProgressUpdater progressUpdater, Map<String, String> productSummary, WeldeVel magentoClient) {
        this.mainApp = mainApp;
        this.magentoClient = magentoClient;
        this.progressUpdater = progressUpdater;
        this.productSummary = productSummary;
    }

    @Override
    public void run() {
        try {
            realizarLogin();
            verificarCarrinho();
            adicionarProdutosAoCarrinho();
            enviarMetodoDeEntrega();

            mainApp.setTaskComplete("adicionadoCarrinho", true);
            mainApp.setTaskComplete("metodoEntregaEnviado", true);
        } catch (LoginFailedException e) {
            // Each failure path except InterruptedException goes through handleError, which closes
            // the app. A user cancellation only restores the thread's interrupt flag and returns
            // with no dialog.
            handleError("Falha na autenticação", "Verifique seu e-mail e senha.", e);
        } catch (CartProcessingException e) {
            handleError("Erro no Carrinho", e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) { // Rede/JSON/parse e afins
            handleError("Erro Inesperado", "Ocorreu uma falha inesperada. A operação foi cancelada.", e);
        }
    }

    private void realizarLogin() throws LoginFailedException, InterruptedException {
        progressUpdater.showProgress(true);
        progressUpdater.updateProgress(0, "Autenticando serviços...", "white");

        // The customer client is passed in already logged in; here its token is only refreshed. A
        // separate admin session is opened below for catalog reads.
        magentoClient.ensureValidToken();

        String magentoUrl = ConfigSessao.getPropriedade("URLBASE");
        adminClient = new WeldeVel(magentoUrl);
        String adminToken = adminClient.loginAsAdmin("photokiosk", ConfigSessao.getPropriedade("photokiosk"));
        if (adminToken == null || adminToken.trim().isEmpty()) {
            throw new LoginFailedException("Falha ao autenticar o serviço de produtos (admin).");
        }

        progressUpdater.updateProgress(10, "Serviços prontos.", "white");
    }

    private void verificarCarrinho() throws CartProcessingException, InterruptedException, Exception {
        progressUpdater.updateProgress(15, "Verificando carrinho...", "white");
        // The store view code is chosen by comparing the configured origin postcode with one fixed
        // value; any other value, including a differently formatted one, selects the second view.
        String codelj = ConfigSessao.getPropriedade("ceporigem").equals("30112-020") ? "norlavik_view" : "pedro_cine_foto_view";
        // A new quote is tried first. If that returns null, the currently active quote is reused,
        // and only when both are null does the step fail.
        quoteId = magentoClient.myCart().newQuote(codelj);

        if (quoteId == null) {
            quoteId = magentoClient.myCart().getActiveQuote(codelj);
        }

        if (quoteId == null) {
            throw new CartProcessingException("Não foi possível criar ou obter um novo carrinho (quoteId nulo).");
        }
        ConfigSessao.setPropriedade("_quote", quoteId);

        // The pause check runs before old items are deleted. Any exception from the deletion is
        // rewrapped, so the user sees the "Erro no Carrinho" dialog with this message.
        waitForPause();
        try {
            DeletaItensCart deletacart = new DeletaItensCart();
            deletacart.deleta(magentoClient);
        } catch (Exception e) {
            throw new CartProcessingException("Falha ao limpar itens antigos do carrinho." + e);
        }

        progressUpdater.updateProgress(20, "Carrinho verificado.", "white");
    }

    private void adicionarProdutosAoCarrinho() throws CartProcessingException, InterruptedException {
        progressUpdater.updateProgress(25, "Adicionando produtos...", "white");
        waitForPause();

        if (productSummary == null || productSummary.isEmpty()) {
            throw new CartProcessingException("Nenhum produto para adicionar ao carrinho.");
        }

        // Integer division spreads 15 percentage points over the products. With 4 products the
        // step is 3, giving 28, 31, 34, 37 and then a jump to 45; with more than 15 products the
        // step is 0 and the bar stays at 25 until the loop ends.
        int progressStep = 15 / productSummary.size(); // mantém a barrinha indo
        int currentProgress = 25;

        for (Map.Entry<String, String> entry : productSummary.entrySet()) {
            // Only the stop flag is checked per product; pauses are honoured once before the loop.
            checkIfStopped();

            // Each value is a semicolon-separated record, and the -1 limit keeps trailing empty
            // fields so indexes stay fixed. For "a;2,5;b;c;SKU1;null" the quantity is 2.5 and,
            // because field 5 is the literal "null", the SKU is taken from field 4 as SKU1.
            String[] parts = entry.getValue().split(";", -1);
            double quantity = Double.parseDouble(parts[1].replace(",", "."));
            String sku = "null".equals(parts[5]) ? parts[4] : parts[5];

            Product product = adminClient.products().getProductBySku(sku);
            if (product == null) {
                throw new CartProcessingException("Produto com SKU '" + sku + "' não encontrado.");
            }

            // extrai o option_id da primeira opção do JSON [{...}] (0 se o produto não tiver opção)
            List<CustonOption> opcoes = JSON.parseArray(JSON.toJSONString(product.getOptions()), CustonOption.class);
            // Serialising and reparsing converts the options to CustonOption objects; the long
            // option_id is narrowed to int.
            int optionId = opcoes.isEmpty() ? 0 : (int) opcoes.get(0).getOption_id();

            CartItem item = new CartItem();
            item.setSku(sku);
            item.setQty(quantity);

            // Items are added through the customer client, not the admin one, so they land in that
            // client's cart.
            magentoClient.myCart().addItemToCart(item, optionId);

            currentProgress += progressStep;
            progressUpdater.updateProgress(currentProgress, "Adicionando produtos...", "white");
        }

        progressUpdater.updateProgress(45, "Produtos adicionados.", "white");
    }

    private void enviarMetodoDeEntrega() throws CartProcessingException, InterruptedException {
        progressUpdater.updateProgress(46, "Configurando entrega...", "white");
        waitForPause();

        // Billing uses the unprefixed session keys and shipping uses the "s"-prefixed ones. Name,
        // email, phone and country are shared by both.
        Address billingAddress = createBillingAddress();
        Address shippingAddress = createShippingAddress();

        // These two progress updates make no service call; they only give the user points where a
        // pause can take effect.
        progressUpdater.updateProgress(50, "Estimando frete...", "white");
        waitForPause();

        progressUpdater.updateProgress(60, "Salvando endereço...", "white");
        waitForPause();

        Map<String, String> shippingMethod = new HashMap<>();
        shippingMethod.put("shipping_carrier_code", ConfigSessao.getPropriedade("shipping_carrier_code"));
        shippingMethod.put("shipping_method_code", ConfigSessao.getPropriedade("shipping_method_code"));

        // One call sends both addresses and the carrier/method codes from the session config.
        magentoClient.myCart().setShippingMethod(billingAddress, shippingAddress, shippingMethod);

        progressUpdater.updateProgress(65, "Aguardando método de pagamento...", "white");
    }

    // -------- controles de pausa/cancelamento --------
    public void stop() {
        stopFlag.set(true);
    }

    private void checkIfStopped() throws InterruptedException {
        if (stopFlag.get()) {
            throw new InterruptedException("Operação cancelada pelo usuário.");
        }
    }

    private void waitForPause() throws InterruptedException {
        // aguarda em intervalos de 500ms enquanto pausado, saindo se parar
        while (mainApp.pausaFinaliza()) {
            // Stopping during a pause exits at the next poll, which takes at most about 500 ms.
            checkIfStopped();
            Thread.sleep(500);
        }
    }

    // -------- erro/finalização --------
    private void handleError(String title, String message, Exception e) {
        // The flag is set first so any later stop or pause check in this task throws at once.
        stop();
        BugsnagManager.notify(e);

        // The returned text is inserted unchanged into the HTML dialog below.
        String cancellationMessage = CancelaMercadoPago.cancelaMercadoPago();

        String finalMessage = "<html><font color=black><b>" + title + ":</b> " + message
                + "<br>Vamos fechar o PhotoKiosk e no próximo dialogo clique em suspender<br>para preservar a seleção.<br>Depois de reiniciar o PhotoKiosk, clique em 'Enviar' para tentar novamente. </font><br>"
                + cancellationMessage
                + "<br><font color=black>Agradecemos sua paciência. Em caso de dúvida, nosso WhatsApp é (00) 90000-0000.</font><br></html>";

        // The modal dialog blocks until dismissed, and only then is the app closed through
        // clickBtSair.
        javax.swing.JOptionPane.showMessageDialog(null, finalMessage, "Erro na Operação", javax.swing.JOptionPane.ERROR_MESSAGE);
        mainApp.clickBtSair();
    }

    // -------- endereços --------
    private Address createBillingAddress() {
        Address billing_address = new Address();
        List<String> streetb = new ArrayList<>();
        streetb.add(ConfigSessao.getPropriedade("ENDERECO"));
        streetb.add(ConfigSessao.getPropriedade("NUMERO"));
        streetb.add(ConfigSessao.getPropriedade("BAIRRO"));
        streetb.add(ConfigSessao.getPropriedade("COMPLEMENTO"));

        billing_address.setRegion(ConfigSessao.getPropriedade("ESTADO"));
        billing_address.setRegion_id(ConfigSessao.getPropriedade("ESTADOID"));
        billing_address.setCountry_id(ConfigSessao.getPropriedade("PAISID"));
        billing_address.setStreet(streetb);
        billing_address.setPostcode(ConfigSessao.getPropriedade("CEP"));
        billing_address.setCity(ConfigSessao.getPropriedade("CIDADE"));
        billing_address.setFirstname(ConfigSessao.getPropriedade("NOME"));
        billing_address.setLastname(ConfigSessao.getPropriedade("SOBRE"));
        billing_address.setEmail(ConfigSessao.getPropriedade("email"));
        billing_address.setTelephone(ConfigSessao.getPropriedade("PRINCIPAL"));
        return billing_address;
    }

    private Address createShippingAddress() {
        Address shipping_address = new Address();
        List<String> streets = new ArrayList<>();
        streets.add(ConfigSessao.getPropriedade("sENDERECO"));
        streets.add(ConfigSessao.getPropriedade("sNUMERO"));
        streets.add(ConfigSessao.getPropriedade("sBAIRRO"));
        streets.add(ConfigSessao.getPropriedade("sCOMPLEMENTO"));

        shipping_address.setRegion(ConfigSessao.getPropriedade("sESTADO"));
        shipping_address.setRegion_code(ConfigSessao.getPropriedade("sESTADOCODE"));
        shipping_address.setRegion_id(ConfigSessao.getPropriedade("sESTADOID"));
        shipping_address.setCountry_id(ConfigSessao.getPropriedade("PAISID"));
        shipping_address.setStreet(streets);
        shipping_address.setPostcode(ConfigSessao.getPropriedade("sCEP"));
        shipping_address.setCity(ConfigSessao.getPropriedade("sCIDADE"));
        shipping_address.setFirstname(ConfigSessao.getPropriedade("NOME"));
        shipping_address.setLastname(ConfigSessao.getPropriedade("SOBRE"));
        // CUSTOMERID must be a decimal number. A null or non-numeric value throws
        // NumberFormatException, which run() reports as "Erro Inesperado".
        shipping_address.setId(Long.parseLong(ConfigSessao.getPropriedade("CUSTOMERID")));
        shipping_address.setEmail(ConfigSessao.getPropriedade("email"));
        shipping_address.setTelephone(ConfigSessao.getPropriedade("PRINCIPAL"));
        return shipping_address;
    }

    // interface de progresso
    public interface ProgressUpdater {

        /**
         * Called with percentages from 0 to 65; this class always passes "white" as the color.
         */
        void updateProgress(int progress, String message, String color);

        void showProgress(boolean show);
    }
}

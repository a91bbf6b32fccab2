package weldevel;

import static org.junit.jupiter.api.Assertions.*;

import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.AuthService;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.HttpClientPs001M2;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weldevel.models.Account;
import weldevel.models.Address;
import weldevel.models.CartItem;
import weldevel.models.CartItemKiosk;
import weldevel.models.CustonOption;
import weldevel.models.NorlavikOrder;
import weldevel.models.Product;

/** WeldeVel against the shop stand-in, through the program's own AuthService and HttpClientPs001M2. */
class WeldeVelTest {

    static final String EMAIL = "demo@cliente.test";
    static final String SKU = "10x15";

    @BeforeAll
    static void iniciar() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("weldevel").toString());
        ConfigSessao.inicializar();
        standin.StandIns.iniciar();
    }

    /** Logs in as PhotoKiosk.tentarLogin does and fills the session from the account. */
    static WeldeVel login() throws Exception {
        AuthService auth = new AuthService(ConfigSessao.getPropriedade("URLBASE"));
        Account conta = auth.autenticarEObterConta(EMAIL, "photo123");
        ConfigSessao.setPropriedade("email", EMAIL);
        ConfigSessao.setPropriedade("senha", "photo123");
        // A result of 0 is required before the client is used; the first test then checks the CPF
        // taken from the account's custom_attributes.
        assertEquals(0, new UserDataProcessor(conta).process());
        return auth.getClient();
    }

    @Test
    void loginLeAContaERecusaSenhaErrada() throws Exception {
        WeldeVel client = login();
        assertEquals(EMAIL, client.getMyAccount().getEmail());
        assertFalse(ConfigSessao.getPropriedade("CPF", "").isEmpty(), "custom_attributes lidos");

        LoginFailedException e = assertThrows(LoginFailedException.class,
                () -> new AuthService(ConfigSessao.getPropriedade("URLBASE")).autenticarEObterConta(EMAIL, "errada123"));
        assertEquals("E-mail ou senha incorretos.", e.getMessage());
    }

    @Test
    void ordemDeServicoCriadaEAtualizada() throws Exception {
        WeldeVel client = login();
        ConfigSessao.setPropriedade("_tid", "Linux 6 amd64\nPhotoKiosk 4.0.2");
        HttpClientPs001M2 http = new HttpClientPs001M2(client);
        // a failure would open Reiniciar's modal dialog: never wait on it
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            // MagentoStandIn.criaOs hands back the customer's latest OS if it is still open
            // (confirma not s, p or c) instead of creating a new one, so the checks below hold
            // whichever test ran first.
            assertTrue(http.criaOs(client, ConfigSessao.getPropriedade("CUSTOMERID"), "PhotoKiosk", "a"));
            assertTrue(ConfigSessao.getPropriedade("_numero_os").matches("\\d+_\\d+_\\d+"));
            assertTrue(http.updateStatus("e"));
        });
        String os = ConfigSessao.getPropriedade("_os");
        assertEquals("e", standin.StandIns.magento().ordensServico.get(os).getString("confirma"));
        assertEquals(ConfigSessao.getPropriedade("_numero_os"),
                standin.StandIns.magento().ordensServico.get(os).getString("numero_os"));
    }

    @Test
    void carrinhoComUmItemEntregaEPagamentoDaoUmPedido() throws Exception {
        WeldeVel client = login();
        // Set by hand because no OS is created in this test; the item's product option must carry
        // this number, which is checked after the add.
        ConfigSessao.setPropriedade("_numero_os", "77_" + ConfigSessao.getPropriedade("CUSTOMERID") + "_1");
        WeldeVel admin = new WeldeVel(ConfigSessao.getPropriedade("URLBASE"));
        assertNotNull(admin.loginAsAdmin("photokiosk", "admin-senha"));

        String quote = client.myCart().newQuote("pedro_cine_foto_view");
        assertEquals(quote, client.myCart().getActiveQuote("pedro_cine_foto_view"));
        for (CartItemKiosk antigo : client.myCart().getItems()) { // as DeletaItensCart empties it
            client.myCart().deleteItem((long) antigo.getItem_id());
        }

        // as AddProdutoCart reads the product's first option
        Product produto = admin.products().getProductBySku(SKU);
        int optionId = (int) JSON.parseArray(JSON.toJSONString(produto.getOptions()), CustonOption.class).get(0).getOption_id();
        CartItem item = new CartItem();
        item.setSku(SKU);
        item.setQty(2.0);
        client.myCart().addItemToCart(item, optionId);

        List<CartItemKiosk> itens = client.myCart().getItems();
        assertEquals(1, itens.size());
        assertTrue(itens.get(0).getProduct_option().contains(ConfigSessao.getPropriedade("_numero_os")));

        Address endereco = new Address();
        endereco.setStreet(List.of("Rua A", "1", "Centro"));
        endereco.setPostcode(ConfigSessao.getPropriedade("CEP"));
        endereco.setCity(ConfigSessao.getPropriedade("CIDADE"));
        client.myCart().setShippingMethod(endereco, endereco,
                Map.of("shipping_carrier_code", "pcf", "shipping_method_code", "pcf"));
        String resposta = client.myCart().setPaymentMethod(null, endereco, "pl");
        // payment-information answers the new entity_id as a JSON string, for example "\"101\"",
        // so the quotes are stripped before parsing it to 101.
        int orderId = Integer.parseInt(resposta.replaceAll("\"", ""));
        assertTrue(orderId > 0);

        NorlavikOrder pedido = admin.orders().getOrder(orderId);
        assertEquals(orderId, (int) pedido.getEntity_id());
        assertEquals(1, pedido.getItems().size());
        assertTrue(pedido.getItems().get(0).toString().contains(ConfigSessao.getPropriedade("_numero_os")));
    }
}

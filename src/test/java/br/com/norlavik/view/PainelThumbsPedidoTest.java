/*
 * Drives the order screen from start to finish. A BeforeAll opens the main window once. The
 * Order(1) test then uploads the session's photos and checks the S3 folder, the cart total and the
 * OS update. The other, unordered tests run after it and reuse the same panel through
 * painelPronto. Every test shares the static window and the ConfigSessao properties, and correios
 * restores the sCEP it changes in a finally block. Shop carts are checked by polling the carts map
 * of StandIns.magento() until one has the wanted shipping method and the session's email.
 */
package br.com.norlavik.view;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.Telas;
import br.com.norlavik.beans.PainelCorreio;
import br.com.norlavik.beans.PainelMotoboy;
import br.com.norlavik.beans.PainelObs;
import br.com.norlavik.controller.CartCalculationController;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.FileNameBuilder;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.S3ClientFactory;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import software.amazon.awssdk.core.sync.RequestBody;
import standin.StandIns;

/** Review, upload to S3, cart summary, notes and delivery on the order screen, against the stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PainelThumbsPedidoTest {

    /**
     * Shared by all tests and helpers and closed only after the last test, so each test sees the
     * state the earlier ones left behind.
     */
    static MainPhoto main;

    @BeforeAll
    static void iniciar() throws Exception {
        main = entrar(EMAIL, "pk-pedido");
    }

    @AfterAll
    static void liberar() throws Exception {
        // AfterAll runs even when a test fails, so the window is always closed.
        fechar(main);
    }

    /** The order screen shows each photo and the computed total; the rendered files go to S3. */
    @Test
    @Order(1)
    void revisaEEnviaParaS3() throws Exception {
        // The service-order number keys both the S3 prefix and the local file names, so it is read
        // once and reused below.
        String os = ConfigSessao.getPropriedade("_numero_os");
        // The expected layout is S3_DIR/BUCKET/os/, and the checks below read objects straight
        // from this folder.
        Path pastaS3 = StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(os);
        // An object is placed under the same prefix before sending, so the assertFalse further
        // down can show that the upload removes it.
        S3ClientFactory.createS3Client().putObject(b -> b.bucket(ConfigSessao.getPropriedade("bucketName")).key(os + "/" + os + "_velha.jpg"),
                RequestBody.fromString("foto retirada do pedido"));

        PainelThumbsPedido painel = enviar(main, 3);
        // The upload finishes in the background, and the session flag enviado becoming the string
        // true is its signal; checking files any earlier would race it.
        esperar(() -> "true".equals(ConfigSessao.getPropriedade("enviado")));

        // A fresh controller recomputes the cart from the order file as an independent figure: 3 ×
        // 2.40 = 7.20, compared with a 1e-9 tolerance for floating-point rounding.
        CartCalculationController calculo = new CartCalculationController();
        calculo.processCartCalculation();
        assertEquals(3 * 2.40, calculo.getTotalPrice(), 1e-9);
        // The label uses %,.2f in the default locale, so the expected text is built with the same
        // format instead of being written out by hand.
        assertEquals("Total: R$ " + String.format("%,.2f", calculo.getTotalPrice()), Telas.<JLabel>campo(painel, "jLabelTotal").getText());
        // Every thumbnail slot must be non-null and showing on screen.
        assertTrue(Arrays.stream(painel.getThumbList()).allMatch(t -> t != null && t.isShowing()));

        File[] fotos = campo(painel, "full_file_list");
        Propertie pedido = new Propertie();
        // The order text file sits in PATH_OS and is named after the service order; its entry for
        // each photo holds the options that decide the rendered name.
        pedido.setFilename(ConfigSessao.getPropriedade("PATH_OS") + os + ".txt");
        for (int i = 0; i < fotos.length; i++) {
            // Rebuilds each rendered file's name from the photo, its index and its semicolon
            // fields; split with -1 keeps trailing empty fields, so field positions stay aligned.
            File local = new File(new FileNameBuilder(os).build(fotos[i], i, pedido.getVariavel2(fotos[i].getName()).split(";", -1)));
            Path remoto = pastaS3.resolve(local.getName());
            assertTrue(Files.exists(remoto), remoto.toString());
            // The size of the remote object must equal that of the local rendered file.
            assertEquals(local.length(), Files.size(remoto));
        }
        assertFalse(Files.exists(pastaS3.resolve(os + "_velha.jpg")));
        assertTrue(Files.exists(pastaS3.resolve(os + ".txt")));
        // The shop side must have received an OS update with confirma set to e for this order
        // number.
        assertTrue(StandIns.magento().atualizacoesOs.stream()
                .anyMatch(a -> "e".equals(a.getString("confirma")) && os.equals(a.getString("numero_os"))));
    }

    /** The cart summary lists every item with its price; the notes are kept in the config and the OS update. */
    @Test
    void resumoDoCarrinhoEObservacoes() throws Exception {
        // Reuses the panel left by the ordered upload test, or sends a new order when this test
        // runs alone.
        PainelThumbsPedido painel = painelPronto();
        // The summary values are semicolon lists; field 4 is compared with table column 0 and
        // field 3, the price, with column 3.
        Map<String, String> resumo = campo(painel, "summary");
        clicar(painel, "btCarrinho");
        JDialog carrinho = (JDialog) esperarJanela(w -> w instanceof JDialog d && "Resumo do carrinho".equals(d.getTitle()));
        JTable tabela = componentes(carrinho, JTable.class).get(0);
        assertEquals(resumo.size(), tabela.getRowCount());
        // Only the first summary entry is checked against row 0, so the table is expected to
        // follow the map's iteration order.
        String[] item = resumo.values().iterator().next().split(";");
        assertEquals(item[4], tabela.getValueAt(0, 0));
        assertEquals("R$ " + String.format("%,.2f", Double.parseDouble(item[3])), tabela.getValueAt(0, 3));
        // Disposed on the EDT so that a later wait for a window does not find this dialog again.
        SwingUtilities.invokeAndWait(carrinho::dispose);

        // Seeds earlier extra info so the check below shows the notes are appended after it and do
        // not replace it.
        ConfigSessao.setPropriedade("_informacoes_adicionais", "Modelo: Branca 325ml");
        clicar(painel, "jButtonObs");
        PainelObs obs = esperarJanela(PainelObs.class);
        SwingUtilities.invokeAndWait(() -> {
            Telas.<JTextArea>campo(obs, "jTextObs").setText("Entregar ao porteiro\nFotos foscas");
            Telas.<JButton>campo(obs, "jButtonSalvar").doClick();
        });
        Propertie config = new Propertie();
        config.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        assertEquals("Entregar ao porteiro Fotos foscas", config.getVariavel("OBS"));
        // The newline typed in the notes comes back as a single space, both in OBS and after the
        // Observações: label.
        assertEquals("Modelo: Branca 325ml Observações: Entregar ao porteiro Fotos foscas",
                ConfigSessao.getPropriedade("_informacoes_adicionais"));
    }

    /** Pick-up empties and fills the shop cart; the courier quote (distance, price) goes into the total. */
    @Test
    void retiradaNaLojaEMotoboy() throws Exception {
        PainelThumbsPedido painel = painelPronto();
        // The pick-up choice rebuilds the shop cart in the background, so the cart is polled until
        // its shipping method is pcf_pcf.
        clicar(painel, "jRadioPcf");
        JSONObject carrinho = esperarCarrinho("pcf_pcf");
        // Exactly one item, an RV030 line whose first custom option carries the service-order
        // number, shows that the earlier items were removed.
        assertEquals(1, carrinho.getJSONArray("items").size());
        JSONObject item = carrinho.getJSONArray("items").getJSONObject(0);
        assertEquals("RV030", item.getString("sku"));
        assertEquals(ConfigSessao.getPropriedade("_numero_os"), item.getJSONObject("product_option")
                .getJSONObject("extension_attributes").getJSONArray("custom_options").getJSONObject(0).getString("option_value"));

        clicar(painel, "jRadioMotoboyPcf");
        PainelMotoboy motoboy = esperarJanela(PainelMotoboy.class);
        // The quote arrives asynchronously; the confirm button becoming enabled marks it as ready.
        esperar(() -> Telas.<JButton>campo(motoboy, "jButtonConfirmar").isEnabled());
        // 10.1 km from the store's CEP to the customer's: R$ 10,00 up to 5 km + R$ 2,00 per km beyond
        assertEquals("Distância: 10.1 km", Telas.<JLabel>campo(motoboy, "jLabelDistancia").getText());
        // Worked example: 10.1 − 5 = 5.1 km beyond the first 5 km, × 2.00 = 10.20, plus 10.00
        // gives 20.20.
        assertEquals("Valor da entrega: R$ " + String.format("%,.2f", 20.20), Telas.<JLabel>campo(motoboy, "jLabelValor").getText());
        SwingUtilities.invokeAndWait(() -> Telas.<JButton>campo(motoboy, "jButtonConfirmar").doClick());
        assertEquals(1, esperarCarrinho("motoboym2_motoboym2").getJSONArray("items").size());
        // The panel total adds the delivery to the photos: 7.20 + 20.20 = 27.40.
        assertEquals(3 * 2.40 + 20.20, painel.total, 1e-9);
        assertEquals("Total: R$ " + String.format("%,.2f", 3 * 2.40 + 20.20), Telas.<JLabel>campo(painel, "jLabelTotal").getText());
    }

    /** Correios services with price and time; the chosen one is in the total and the cart; an unserved CEP shows the error. */
    @Test
    void correios() throws Exception {
        PainelThumbsPedido painel = painelPronto();
        clicar(painel, "jRadioSedex");
        PainelCorreio correio = esperarJanela(PainelCorreio.class);
        esperar(() -> Telas.<JButton>campo(correio, "jButtonConfirmar").isEnabled());
        List<JRadioButton> opcoes = campo(correio, "opcoes");
        assertEquals(2, opcoes.size());
        assertTrue(opcoes.get(0).getText().matches("PAC R\\$ [0-9.]+ até 5 dias úteis"), opcoes.get(0).getText());
        assertTrue(opcoes.get(1).getText().matches("Sedex R\\$ [0-9.]+ até 2 dias úteis"), opcoes.get(1).getText());
        // The price is the third space-separated token of the option text; for example, Sedex R$
        // 25.50 ... gives 25.50.
        double sedex = Double.parseDouble(opcoes.get(1).getText().split(" ")[2]);
        SwingUtilities.invokeAndWait(() -> {
            opcoes.get(1).setSelected(true);
            Telas.<JButton>campo(correio, "jButtonConfirmar").doClick();
        });
        // Waiting for the cart with the Correios method ensures the choice has been pushed before
        // the total is read.
        esperarCarrinho("correios_correios03220");
        assertEquals(3 * 2.40 + sedex, painel.total, 1e-9);

        String cep = ConfigSessao.getPropriedade("sCEP");
        // A CEP that neither service covers must leave confirm disabled and show the message; the
        // finally block puts back the served CEP.
        ConfigSessao.setPropriedade("sCEP", "00012-345");
        try {
            clicar(painel, "jRadioSedex");
            PainelCorreio recusado = esperarJanela(PainelCorreio.class);
            JLabel mensagem = campo(recusado, "jLabelMensagem");
            esperar(() -> mensagem.getText().contains("não atendem o CEP 00012-345"));
            assertFalse(Telas.<JButton>campo(recusado, "jButtonConfirmar").isEnabled());
            SwingUtilities.invokeAndWait(recusado::dispose);
        } finally {
            ConfigSessao.setPropriedade("sCEP", cep);
        }
    }

    // ---- helpers ----

    static PainelThumbsPedido painelPronto() throws Exception {
        PainelThumbsPedido painel = main.painelThumbPedido;
        if (painel == null) {
            painel = enviar(main, 3);
        }
        // The empty invokeAndWait drains the event queue, so a handler queued by an earlier click
        // has started its cart thread before the wait below checks that thread.
        SwingUtilities.invokeAndWait(() -> { }); // a delivery choice's handler ends by starting its cart task
        PainelThumbsPedido pronto = painel;
        // the upload done, and the shop cart of an earlier delivery choice sent (AddProdutoCart), as a person finds them
        esperar(() -> "true".equals(ConfigSessao.getPropriedade("enviado")) && pronto.isRenderingComplete()
                && !(Telas.<Thread>campo(pronto, "currentThread") instanceof Thread t && t.isAlive()));
        return painel;
    }

    /** The customer's active cart once it holds that shipping method. */
    static JSONObject esperarCarrinho(String metodo) throws Exception {
        // The one-element array lets the lambda pass the match out, because captured locals must
        // be effectively final.
        JSONObject[] achado = new JSONObject[1];
        esperar(() -> {
            // The values are copied before the loop because the carts map can change while
            // requests are being handled.
            for (JSONObject c : new ArrayList<>(StandIns.magento().carrinhos.values())) {
                if (c.getBooleanValue("is_active") && metodo.equals(c.getString("shipping_method"))
                        && c.getJSONObject("customer").getString("email").equals(ConfigSessao.getPropriedade("email"))) {
                    achado[0] = c;
                    return true;
                }
            }
            return false;
        });
        return achado[0];
    }
}

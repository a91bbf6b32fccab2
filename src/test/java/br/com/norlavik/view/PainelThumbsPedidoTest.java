package br.com.norlavik.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.beans.PainelCorreio;
import br.com.norlavik.beans.PainelMotoboy;
import br.com.norlavik.beans.PainelObs;
import br.com.norlavik.controller.ApplicationInstanceManager;
import br.com.norlavik.controller.CartCalculationController;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ConfigSys;
import br.com.norlavik.service.AuthService;
import br.com.norlavik.service.FileNameBuilder;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.ConfigDownloader;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.S3ClientFactory;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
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

/** J22-J24 (review, upload to S3, cart summary, notes) and J25-J27 (delivery) on the order screen, against the stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PainelThumbsPedidoTest {

    static MainPhoto main;

    @BeforeAll
    static void iniciar() throws Exception {
        entrar("demo@cliente.test", "pk-pedido");
    }

    @AfterAll
    static void liberar() {
        PainelThumbsPedidoTest.<ApplicationInstanceManager>campo(main, "instanceManager").releaseLock();
        SwingUtilities.invokeLater(main::dispose);
    }

    /** J22 + J23: the order screen shows each photo and the computed total; the rendered files go to S3. */
    @Test
    @Order(1)
    void revisaEEnviaParaS3() throws Exception {
        String os = ConfigSessao.getPropriedade("_numero_os");
        Path pastaS3 = StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(os);
        S3ClientFactory.createS3Client().putObject(b -> b.bucket(ConfigSessao.getPropriedade("bucketName")).key(os + "/" + os + "_velha.jpg"),
                RequestBody.fromString("foto retirada do pedido"));

        PainelThumbsPedido painel = enviar(3);
        esperar(() -> "true".equals(ConfigSessao.getPropriedade("enviado")));

        CartCalculationController calculo = new CartCalculationController();
        calculo.processCartCalculation();
        assertEquals(3 * 2.40, calculo.getTotalPrice(), 1e-9);
        assertEquals("Total: R$ " + String.format("%,.2f", calculo.getTotalPrice()), this.<JLabel>campo(painel, "jLabelTotal").getText());
        assertTrue(Arrays.stream(painel.getThumbList()).allMatch(t -> t != null && t.isShowing()));

        File[] fotos = campo(painel, "full_file_list");
        Propertie pedido = new Propertie();
        pedido.setFilename(ConfigSessao.getPropriedade("PATH_OS") + os + ".txt");
        for (int i = 0; i < fotos.length; i++) {
            File local = new File(new FileNameBuilder(os).build(fotos[i], i, pedido.getVariavel2(fotos[i].getName()).split(";", -1)));
            Path remoto = pastaS3.resolve(local.getName());
            assertTrue(Files.exists(remoto), remoto.toString());
            assertEquals(local.length(), Files.size(remoto));
        }
        assertFalse(Files.exists(pastaS3.resolve(os + "_velha.jpg")));
        assertTrue(Files.exists(pastaS3.resolve(os + ".txt")));
        assertTrue(StandIns.magento().atualizacoesOs.stream()
                .anyMatch(a -> "e".equals(a.getString("confirma")) && os.equals(a.getString("numero_os"))));
    }

    /** J24: the cart summary lists every item with its price; the notes are kept in the config and the OS update. */
    @Test
    void resumoDoCarrinhoEObservacoes() throws Exception {
        PainelThumbsPedido painel = painelPronto();
        Map<String, String> resumo = campo(painel, "summary");
        clicar(painel, "btCarrinho");
        JDialog carrinho = esperarJanela(JDialog.class, "Resumo do carrinho");
        JTable tabela = componentes(carrinho, JTable.class).get(0);
        assertEquals(resumo.size(), tabela.getRowCount());
        String[] item = resumo.values().iterator().next().split(";");
        assertEquals(item[4], tabela.getValueAt(0, 0));
        assertEquals("R$ " + String.format("%,.2f", Double.parseDouble(item[3])), tabela.getValueAt(0, 3));
        SwingUtilities.invokeAndWait(carrinho::dispose);

        ConfigSessao.setPropriedade("_informacoes_adicionais", "Modelo: Branca 325ml");
        clicar(painel, "jButtonObs");
        PainelObs obs = esperarJanela(PainelObs.class, null);
        SwingUtilities.invokeAndWait(() -> {
            this.<JTextArea>campo(obs, "jTextObs").setText("Entregar ao porteiro\nFotos foscas");
            this.<JButton>campo(obs, "jButtonSalvar").doClick();
        });
        Propertie config = new Propertie();
        config.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        assertEquals("Entregar ao porteiro Fotos foscas", config.getVariavel("OBS"));
        assertEquals("Modelo: Branca 325ml Observações: Entregar ao porteiro Fotos foscas",
                ConfigSessao.getPropriedade("_informacoes_adicionais"));
    }

    /** J25 + J26: pick-up empties and fills the shop cart; the courier quote (distance, price) goes into the total. */
    @Test
    void retiradaNaLojaEMotoboy() throws Exception {
        PainelThumbsPedido painel = painelPronto();
        clicar(painel, "jRadioPcf");
        JSONObject carrinho = esperarCarrinho("pcf_pcf");
        assertEquals(1, carrinho.getJSONArray("items").size());
        JSONObject item = carrinho.getJSONArray("items").getJSONObject(0);
        assertEquals("RV030", item.getString("sku"));
        assertEquals(ConfigSessao.getPropriedade("_numero_os"), item.getJSONObject("product_option")
                .getJSONObject("extension_attributes").getJSONArray("custom_options").getJSONObject(0).getString("option_value"));

        clicar(painel, "jRadioMotoboyPcf");
        PainelMotoboy motoboy = esperarJanela(PainelMotoboy.class, null);
        esperar(() -> this.<JButton>campo(motoboy, "jButtonConfirmar").isEnabled());
        // 10.1 km from the store's CEP to the customer's: R$ 10,00 up to 5 km + R$ 2,00 per km beyond
        assertEquals("Distância: 10.1 km", this.<JLabel>campo(motoboy, "jLabelDistancia").getText());
        assertEquals("Valor da entrega: R$ " + String.format("%,.2f", 20.20), this.<JLabel>campo(motoboy, "jLabelValor").getText());
        SwingUtilities.invokeAndWait(() -> this.<JButton>campo(motoboy, "jButtonConfirmar").doClick());
        assertEquals(1, esperarCarrinho("motoboym2_motoboym2").getJSONArray("items").size());
        assertEquals(3 * 2.40 + 20.20, painel.total, 1e-9);
        assertEquals("Total: R$ " + String.format("%,.2f", 3 * 2.40 + 20.20), this.<JLabel>campo(painel, "jLabelTotal").getText());
    }

    /** J27: Correios services with price and time; the chosen one is in the total and the cart; an unserved CEP shows the error. */
    @Test
    void correios() throws Exception {
        PainelThumbsPedido painel = painelPronto();
        clicar(painel, "jRadioSedex");
        PainelCorreio correio = esperarJanela(PainelCorreio.class, null);
        esperar(() -> this.<JButton>campo(correio, "jButtonConfirmar").isEnabled());
        List<JRadioButton> opcoes = campo(correio, "opcoes");
        assertEquals(2, opcoes.size());
        assertTrue(opcoes.get(0).getText().matches("PAC R\\$ [0-9.]+ até 5 dias úteis"), opcoes.get(0).getText());
        assertTrue(opcoes.get(1).getText().matches("Sedex R\\$ [0-9.]+ até 2 dias úteis"), opcoes.get(1).getText());
        double sedex = Double.parseDouble(opcoes.get(1).getText().split(" ")[2]);
        SwingUtilities.invokeAndWait(() -> {
            opcoes.get(1).setSelected(true);
            this.<JButton>campo(correio, "jButtonConfirmar").doClick();
        });
        esperarCarrinho("correios_correios03220");
        assertEquals(3 * 2.40 + sedex, painel.total, 1e-9);

        String cep = ConfigSessao.getPropriedade("sCEP");
        ConfigSessao.setPropriedade("sCEP", "00012-345");
        try {
            clicar(painel, "jRadioSedex");
            PainelCorreio recusado = esperarJanela(PainelCorreio.class, null);
            JLabel mensagem = campo(recusado, "jLabelMensagem");
            esperar(() -> mensagem.getText().contains("não atendem o CEP 00012-345"));
            assertFalse(this.<JButton>campo(recusado, "jButtonConfirmar").isEnabled());
            SwingUtilities.invokeAndWait(recusado::dispose);
        } finally {
            ConfigSessao.setPropriedade("sCEP", cep);
        }
    }

    // ---- helpers ----

    /** Login as PhotoKiosk.tentarLogin does, then the main window with its service order. */
    static void entrar(String email, String pasta) throws Exception {
        System.setProperty("user.home", Files.createTempDirectory(pasta).toString());
        ConfigSessao.inicializar();
        StandIns.iniciar();
        ConfigSessao.setPropriedade("os", "Linux");
        ConfigSessao.setPropriedade("email", email);
        ConfigSessao.setPropriedade("senha", "photo123");
        ConfigSys.configSys(email, true);
        AuthService auth = new AuthService(ConfigSessao.getPropriedade("URLBASE"));
        assertEquals(0, new UserDataProcessor(auth.autenticarEObterConta(email, "photo123")).process());
        ConfigDownloader.baixarConfiguracoes();
        SwingUtilities.invokeAndWait(() -> {
            main = new MainPhoto(email, false, auth.getClient());
            main.setVisible(true);
        });
        esperar(() -> !ConfigSessao.getPropriedade("_numero_os", "").isEmpty()
                && Files.exists(Path.of(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2")));
    }

    /** The selection as the selection screens leave it (photos in the OS folder, lines in the order file), then 'Enviar'. */
    static PainelThumbsPedido enviar(int fotos) throws Exception {
        String pathOs = ConfigSessao.getPropriedade("PATH_OS");
        new File(pathOs).mkdirs();
        StringBuilder linhas = new StringBuilder();
        for (int i = 1; i <= fotos; i++) {
            File f = new File(pathOs + "1-foto" + i + ".jpg");
            BufferedImage img = new BufferedImage(1800, 1200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(40 * i, 90, 160));
            g.fillRect(0, 0, 900, 1200);
            g.dispose();
            ImageIO.write(img, "jpg", f);
            linhas.append("1-foto").append(i).append(".jpg = ;1;10x15;Original;Brilho;Sem margem;;Sem borda;Sem filete;;n;t;")
                    .append(f.getPath()).append(";rev;n;;;;;-\n");
        }
        Files.writeString(Path.of(ConfigSessao.getPropriedade("PEDIDOCFG")), linhas);
        PainelThumbsPedido antes = main.painelThumbPedido;
        SwingUtilities.invokeAndWait(() -> PainelThumbsPedidoTest.<JButton>campo(main, "btEnviar").doClick());
        esperar(() -> main.painelThumbPedido != null && main.painelThumbPedido != antes
                && main.painelThumbPedido.isRenderingComplete());
        return main.painelThumbPedido;
    }

    static PainelThumbsPedido painelPronto() throws Exception {
        PainelThumbsPedido painel = main.painelThumbPedido;
        if (painel == null) {
            painel = enviar(3);
        }
        esperar(() -> "true".equals(ConfigSessao.getPropriedade("enviado")) && main.painelThumbPedido.isRenderingComplete());
        return painel;
    }

    /** The customer's active cart once it holds that shipping method. */
    static JSONObject esperarCarrinho(String metodo) throws Exception {
        JSONObject[] achado = new JSONObject[1];
        esperar(() -> {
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

    static void clicar(Object alvo, String botao) {
        SwingUtilities.invokeLater(() -> PainelThumbsPedidoTest.<AbstractButton>campo(alvo, botao).doClick());
    }

    @SuppressWarnings("unchecked")
    static <T> T campo(Object alvo, String nome) {
        try {
            Field f = alvo.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(alvo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Component> List<T> componentes(Container c, Class<T> tipo) {
        List<T> achados = new ArrayList<>();
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                achados.add(tipo.cast(filho));
            }
            if (filho instanceof Container sub) {
                achados.addAll(componentes(sub, tipo));
            }
        }
        return achados;
    }

    static <T extends Window> T esperarJanela(Class<T> tipo, String titulo) throws Exception {
        Object[] achada = new Object[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing() && (titulo == null || titulo.equals(((JDialog) w).getTitle()))) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(achada[0]);
        return tipo.cast(achada[0]);
    }

    static void esperar(BooleanSupplier condicao) throws Exception {
        long fim = System.currentTimeMillis() + 60_000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            Thread.sleep(100);
        }
    }
}

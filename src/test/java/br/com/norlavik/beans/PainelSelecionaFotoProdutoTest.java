/*
 * Drives the main window's product buttons and dialogs and checks what each dialog writes to the
 * session config file (CONFIG) and what CartCalculationModel charges for an order line. One
 * MainPhoto is opened for the class and shared by all tests, so config values written by one test
 * stay visible to the next. Each test clicks a button, waits for a dialog of the expected class,
 * picks combo values and confirms. Expected prices all come from the price index read through
 * `precos`. They are compared as strings formatted like PRECO, so any rounding difference shows as
 * a mismatch.
 */
package br.com.norlavik.beans;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.mainApps.PainelRevelacao;
import br.com.norlavik.model.CartCalculationModel;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Large formats, Fine Art and photo products configured from the main window, and the crop they need, against the stand-ins. */
class PainelSelecionaFotoProdutoTest {

    private static MainPhoto main;
    /**
     * Price index whose keys are sizes (9.0x11.0), l-prefixed sizes for Metálico, or codes such as
     * A05, X63, P11 and C52.
     */
    private static Propertie precos;

    @BeforeAll
    static void abrirMainPhoto() throws Exception {
        main = entrar(EMAIL, "pk-produtos");
        precos = new Propertie();
        // The AppTmp property gets '.indice_price-m2' appended directly, with no separator added
        // here.
        precos.setFilename(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2");
    }

    @AfterAll
    static void fecharMainPhoto() throws Exception {
        fechar(main);
    }

    /** Each product from the side panel (and Fine Art / large formats from their buttons) lands in the config file with its table price. */
    @Test
    void configuraCadaProduto() throws Exception {
        // invokeAndWait makes the panel exist before achar searches the content pane. The button
        // is enabled first because doClick on a disabled button fires no action.
        SwingUtilities.invokeAndWait(() -> {
            main.btFotoProduto.setEnabled(true);
            main.btFotoProduto.doClick();
        });
        PainelSelecionaFotoProduto painel = achar(main.getContentPane(), PainelSelecionaFotoProduto.class, c -> true);

        // Each call opens a product dialog from the side-panel button whose text contains the
        // fragment, then checks SERVICO, TIPOPRODUTO, PADRAO_T and PRECO. Polaroid's price is the
        // index value under its own size key.
        configura(botao(painel, "Polaroid"), PainelConfigPolaloid.class, "prod", "polaroid", "9.0x11.0", preco("9.0x11.0"), "Brilhante");
        assertEquals("1", main.getQuant());
        configura(botao(painel, "legenda"), PainelConfigPolaroidLegenda.class, "prod", "polaroidlegenda", "9.0x11.1", preco("9.0x11.1"), "Fosco");
        configura(botao(painel, "Instax"), PainelConfigInstax.class, "prod", "instax", "6.0x9.0", preco("6.0x9.0"), "Brilhante");
        // Almofada is priced from the A05 key, not from its size 20.4x29.4, so here the size and
        // the price key differ.
        configura(botao(painel, "Almofada"), PainelConfigAlmofada.class, "prod", "almofada", "20.4x29.4", preco("A05"),
                "Somente foto", "Almofada 30x30");
        // Mouse pad goes through two indexes: its size is looked up in .indice_sku-m2, and the SKU
        // found there is then looked up in the price index.
        configura(botao(painel, "Mouse pad"), PainelConfigMousePad.class, "prod", "mousepad", "21.7x17.8",
                preco(sku("21.7x17.8")), "Somente foto", "Mouse pad grande");
        // The photo-ID dialog is kept so its icon can be inspected after it closes. Its service is
        // 'fd' rather than 'prod'.
        JDialog doc = configura(botao(painel, "documento"), PainelConfigFotoDocumento.class, "fd", "fotodocumento", "3.0x4.0",
                preco("3.0x4.0"), "3x4", "Fosco");
        // Takes the first label that has an icon. Its ImageIcon description is expected to be the
        // image path under pv.user.home/FotoProduto.
        String icone = ((ImageIcon) achar(doc, JLabel.class, l -> l.getIcon() != null).getIcon()).getDescription();
        assertEquals(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + java.io.File.separator + "fotodoc.png", icone);

        // Fine Art 40x60: o rolo mais barato que cobre um dos lados, avançando 40 cm
        double fineArt = 0.40 * java.util.stream.Stream.of("X63", "X24", "X16").mapToDouble(s -> preco(s))
                .filter(p -> p > 0).min().orElseThrow();
        // The same expected price is checked in CONFIG by configura and, on the next line, as the
        // cart total for one copy.
        configura(main.btFineArt, PainelConfigFineArt.class, "gf", "fineart", "40.0x60.0", fineArt, "40x60 (40.0x60.0)", "PhotoRag");
        assertEquals(fmt(fineArt), fmt(precoNoCarrinho("40.0x60.0", "PhotoRag", "gf")));
        // Lona 100x150: preço por m²
        double lona = 1.5 * preco("P11");
        configura(main.btImpressao, PainelConfigGrandesFormatos.class, "gf", "grandeformato", "100.0x150.0", lona,
                "100x150 (100.0x150.0)", "Lona");
        assertEquals(fmt(lona), fmt(precoNoCarrinho("100.0x150.0", "Lona", "gf")));
        // Calendário 20x30: the cart charges the calendar (C52), not a print of that size
        assertEquals(fmt(preco("C52")), fmt(precoNoCarrinho("20.0x30.0", "Fosco", "prod")));
    }

    /** The prints dialog records the size and paper chosen, priced from that paper's table (Metálico: the l- prices). */
    @Test
    void configuraRevelacao() throws Exception {
        // invokeLater leaves the test thread free to wait for the dialog. If the click opened a
        // modal dialog inside invokeAndWait, the test thread would block until the dialog closed.
        SwingUtilities.invokeLater(() -> {
            main.btRevelacao.setEnabled(true);
            main.btRevelacao.doClick();
        });
        JDialog revelacao = janela(PainelRevelacao.class);
        SwingUtilities.invokeAndWait(() -> {
            // The assertions read CONFIG right after these two events, with no confirm click in
            // between.
            achar(revelacao, JComboBox.class, c -> true).setSelectedItem("20x30 (20.3x30.5)");
            achar(revelacao, JRadioButton.class, b -> "Metálico".equals(b.getText())).doClick();
        });
        Propertie cfg = new Propertie();
        cfg.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        assertEquals("20.3x30.5", cfg.getVariavel("PADRAO_T"));
        // Stored without the accent.
        assertEquals("Metalico", cfg.getVariavel("PADRAO_P"));
        // Unlike fmt, which uses the JVM default locale, PRECO here is expected in pt-BR form, for
        // example 1234.5 as '1.234,50'. It is priced from the l-prefixed size key.
        assertEquals(String.format(java.util.Locale.forLanguageTag("pt-BR"), "%,.2f", preco("l20.3x30.5")), cfg.getVariavel("PRECO"));
        SwingUtilities.invokeAndWait(revelacao::dispose);
    }

    /** Sending stops while a product photo is not cropped; Fine Art lines never need a crop. */
    @Test
    void envioBloqueadoAteRecortarProdutos() throws Exception {
        // The three order lines differ in size, paper, type (prod or gf) and the s/n field right
        // after the type.
        Path pedido = Path.of(ConfigSessao.getPropriedade("PEDIDOCFG"));
        String pol = "1-a.jpg = ;1;9.0x11.0;Original;Brilhante;Sem margem;;Sem borda;Sem filete;;O;/t/a.jpg;/f/a.jpg;prod;s;;;;;-\n";
        // %s fills the field after the type. With 'n' the send stops; with 's' verificaProdPers
        // passes.
        String almofada = "1-b.jpg = ;1;20.4x29.4;Original;Sublimacao;Sem margem;;Sem borda;Sem filete;;O;/t/b.jpg;/f/b.jpg;prod;%s;;;;;-\n";
        // The Fine Art line keeps 'n' in both runs, so the passing run shows 'gf' lines do not
        // block.
        String fineArt = "1-c.jpg = ;1;40.0x60.0;Original;PhotoRag;Sem margem;;Sem borda;Sem filete;;O;/t/c.jpg;/f/c.jpg;gf;n;;;;;-\n";
        // The OS text file for the current order number. The test expects it not to exist after
        // the warning.
        Path os = Path.of(ConfigSessao.getPropriedade("PATH_OS") + ConfigSessao.getPropriedade("_numero_os") + ".txt");
        try {
            Files.writeString(pedido, pol + almofada.formatted("n") + fineArt);
            SwingUtilities.invokeLater(() -> {
                main.btEnviar.setEnabled(true);
                main.btEnviar.doClick();
            });
            // Any option pane is accepted as the one to wait for; its message text is checked
            // afterwards.
            JOptionPane aviso = esperarMensagem(o -> true);
            assertEquals("Há serviços sem ajuste de corte", aviso.getMessage());
            // Answering closes the pane. Unanswered, it would stay open over the shared window.
            SwingUtilities.invokeAndWait(() -> aviso.setValue(JOptionPane.OK_OPTION));
            assertFalse(Files.exists(os));

            Files.writeString(pedido, pol + almofada.formatted("s") + fineArt);
            // The second run calls the verifier directly instead of clicking Enviar again.
            assertTrue(new br.com.norlavik.controller.ProductPersonalizationVerifier(main).verificaProdPers());
        } finally {
            // Emptied even when an assertion fails, so other tests start with no order lines.
            Files.writeString(pedido, "");
        }
    }

    /**
     * For each choice, selects it in the first combo whose model contains it, then confirms with
     * the button whose icon description ends in acessar.png. A combo whose model is not a
     * DefaultComboBoxModel makes the cast throw ClassCastException. The dialog is returned for
     * further checks.
     */
    private static JDialog configura(AbstractButton abre, Class<? extends JDialog> tipo, String servico, String produto,
            String tamanho, double preco, String... escolhas) throws Exception {
        SwingUtilities.invokeLater(abre::doClick);
        JDialog d = janela(tipo);
        SwingUtilities.invokeAndWait(() -> {
            for (String e : escolhas) {
                achar(d, JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel<?>) c.getModel()).getIndexOf(e) >= 0)
                        .setSelectedItem(e);
            }
            achar(d, JButton.class, b -> b.getIcon() instanceof ImageIcon i && i.getDescription().endsWith("acessar.png")).doClick();
        });
        // CONFIG is read only after the dialog stops showing, that is, after the confirm closed
        // it.
        esperar(() -> !d.isShowing());
        Propertie cfg = new Propertie();
        cfg.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // The dialog class name is the failure message, so a failing product can be identified.
        assertEquals(servico, cfg.getVariavel("SERVICO"), tipo.getSimpleName());
        assertEquals(produto, cfg.getVariavel("TIPOPRODUTO"));
        assertEquals(tamanho, cfg.getVariavel("PADRAO_T"));
        // Checked before preco > 0, so a table entry that is missing reads as 0 and fails here if
        // PRECO is not '0,00'. Otherwise it fails on the next line with the 'sem preço' message.
        assertEquals(fmt(preco), cfg.getVariavel("PRECO"));
        assertTrue(preco > 0, tipo.getSimpleName() + " sem preço na tabela");
        return d;
    }

    /** What CartCalculationModel charges for one order line of that size, paper and type. */
    private static double precoNoCarrinho(String tamanho, String papel, String tipo) throws Exception {
        // Overwrites PEDIDOCFG with one single-copy line, computes the cart, and empties the file
        // in finally. Any lines already there are lost.
        Path pedido = Path.of(ConfigSessao.getPropriedade("PEDIDOCFG"));
        Files.writeString(pedido, "1-c.jpg = ;1;" + tamanho + ";Original;" + papel
                + ";Sem margem;;Sem borda;Sem filete;;O;/t/c.jpg;/f/c.jpg;" + tipo + ";n;;;;;-\n");
        try {
            CartCalculationModel carrinho = new CartCalculationModel();
            carrinho.calculateCart();
            return carrinho.getTotalPrice();
        } finally {
            Files.writeString(pedido, "");
        }
    }

    /**
     * A missing key gives 0 instead of failing, which configura's preco > 0 check and the Fine Art
     * filter rely on. A non-numeric value throws NumberFormatException.
     */
    private static double preco(String chave) {
        String v = precos.getVariavel(chave);
        return v == null ? 0 : Double.parseDouble(v);
    }

    /**
     * Reads the SKU index on every call and returns whatever getVariavel gives for that size.
     */
    private static String sku(String tamanho) {
        Propertie skus = new Propertie();
        skus.setFilename(ConfigSessao.getPropriedade("AppTmp") + ".indice_sku-m2");
        return skus.getVariavel(tamanho);
    }

    /**
     * Grouped, with two decimals, in the JVM default locale.
     */
    private static String fmt(double v) {
        return String.format("%,.2f", v);
    }

    private static JButton botao(Container painel, String texto) {
        // Matches by substring, so 'legenda' selects the Polaroid-with-caption button.
        return achar(painel, JButton.class, b -> b.getText().contains(texto));
    }

    private static JDialog janela(Class<? extends JDialog> tipo) throws Exception {
        // Exact class match, so a subclass of tipo is not accepted.
        return (JDialog) esperarJanela(w -> w.getClass() == tipo);
    }
}

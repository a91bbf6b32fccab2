/*
 * Tests picking photos and editing each one from the main window. BeforeAll logs in and sets the
 * default print options. Each test writes generated images under a Fotos folder in user.home and
 * loads them as a new tab, either through the file chooser or through lerDiretorio. It then waits
 * in thumbs until every thumbnail is loaded and clicks the thumbnail's controls. Results are read
 * back from the order file named by PEDIDOCFG, where linha splits the entry for the key
 * tabIndex-fileName into semicolon fields, and from the working copies under PATH_OS. Prices are
 * checked by recomputing the whole order with CartCalculationController and comparing the result
 * with the status-bar label.
 */
package br.com.norlavik.view;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.controller.CartCalculationController;
import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.mainApps.ImagePreview;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.mainApps.SelecionaLote;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ThumbSelecaoModel;
import br.com.norlavik.util.Propertie;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Picking photos and editing each one in its thumbnail, from the main window. */
class ThumbSelecaoViewTest {

    /**
     * Tabs from earlier tests stay open, so each test looks up its own tab by a folder name no
     * other test uses.
     */
    private static MainPhoto main;
    /**
     * Each test writes to its own subfolder, and that subfolder name becomes its tab title.
     */
    private static Path fotos;

    @BeforeAll
    static void abrirMainPhoto() throws Exception {
        main = entrar(EMAIL, "pk-thumbs");
        // passo 2 (revelação) como o PainelRevelacao grava
        Map.of("PADRAO_T", "10.2x15.2", "PADRAO_P", "Fosco", "PADRAO_C", "Original", "PADRAO_B", "Sem borda",
                "PADRAO_M", "Sem margem", "PADRAO_F", "Sem filete", "SERVICO", "rev").forEach(main::setPadrao);
        fotos = Path.of(System.getProperty("user.home"), "Fotos");
    }

    @AfterAll
    static void fecharMainPhoto() throws Exception {
        fechar(main);
    }

    /** JPEG, PNG, a PDF page and a HEIC photo picked in the chooser (with its preview) open one tab of thumbnails. */
    @Test
    void escolheFotosDeUmaPasta() throws Exception {
        Path pasta = fotos.resolve("Viagem");
        File jpg = foto(pasta, "praia.jpg", 1200, 800);
        File png = foto(pasta, "retrato.png", 800, 1200);
        // A one-page PDF with a filled blue rectangle; its page should be imported as
        // folheto-1.jpg.
        File pdf = pasta.resolve("folheto.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            PDPage pagina = new PDPage(new PDRectangle(300, 200));
            doc.addPage(pagina);
            try (PDPageContentStream cs = new PDPageContentStream(doc, pagina)) {
                cs.setNonStrokingColor(Color.BLUE);
                cs.addRect(20, 20, 200, 100);
                cs.fill();
            }
            doc.save(pdf);
        }
        File heic = pasta.resolve("gato.heic").toFile();
        // The JPEG used to make the HEIC goes into a separate folder, so Viagem holds only the
        // four picked files.
        File base = foto(fotos.resolve("heic"), "gato.jpg", 640, 480);
        // Needs the heif-enc tool on PATH; an exit code of 0 means the HEIC file was written.
        assertEquals(0, new ProcessBuilder("heif-enc", base.getPath(), "-o", heic.getPath()).inheritIO().start().waitFor());

        // invokeLater is used because the click opens a modal chooser that would block an
        // invokeAndWait caller.
        SwingUtilities.invokeLater(main.btImporta::doClick);
        JFileChooser fc = esperarComponente(JFileChooser.class, o -> true);
        ImagePreview previa = (ImagePreview) fc.getAccessory();
        BufferedImage tela = new BufferedImage(160, 150, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            fc.setCurrentDirectory(pasta.toFile());
            fc.setSelectedFiles(new File[] {jpg, png, pdf, heic});
            // The preview is sized and painted into an offscreen image before approval, so its
            // pixels can be sampled afterwards.
            previa.setSize(160, 150);
            previa.paint(tela.createGraphics());
            fc.approveSelection();
        });
        // The point (40,75) lies in the left half of the 160×150 preview, where praia.jpg is red
        // (200,30,30); the loose thresholds allow for JPEG loss and scaling.
        Color vermelho = new Color(tela.getRGB(40, 75));
        assertTrue(vermelho.getRed() > 150 && vermelho.getGreen() < 80, "prévia de praia.jpg: " + vermelho);

        List<ThumbSelecaoController> thumbs = thumbs("Viagem", 4);
        // Each original name maps to its resolution as read; toMap would throw if two files had
        // the same name.
        Map<String, String> resolucoes = thumbs.stream().map(ThumbSelecaoController::getModel)
                .collect(Collectors.toMap(ThumbSelecaoModel::getNameOriginal, m -> m.getReswo() + "x" + m.getResho()));
        // The PDF page comes back in the 3:2 shape of its 300×200 page, and every other file keeps
        // its own pixel size.
        assertEquals(Map.of("praia.jpg", "1200x800", "retrato.png", "800x1200", "folheto-1.jpg", "1250x833",
                "gato.heic", "640x480"), resolucoes);
        for (ThumbSelecaoController c : thumbs) {
            assertTrue(c.getView().getJlImage().getIcon() != null, c.getModel().getNameOriginal());
        }
    }

    /** 'Select all' with 2 copies writes one line per photo to the order file and shows the cart price. */
    @Test
    void selecionaTodasComQuantidade() throws Exception {
        Path pasta = fotos.resolve("Lote");
        File[] arquivos = {foto(pasta, "a.jpg", 1800, 1200), foto(pasta, "b.jpg", 1200, 1800), foto(pasta, "c.png", 1800, 1200)};
        // Loads the files straight into a new tab titled after their folder, running on the EDT.
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(arquivos, false, false, "0"));
        thumbs("Lote", 3);
        // The tab index is the prefix of each photo's key in the order file.
        int id = aba("Lote");

        // Waits until the button is enabled so the click is not lost.
        esperar(main.btSelecionar::isEnabled);
        SwingUtilities.invokeLater(main.btSelecionar::doClick);
        SelecionaLote lote = esperarJanela(SelecionaLote.class);
        SwingUtilities.invokeAndWait(() -> {
            // A spinner value of 2 is read back as field 1, the quantity, on every line.
            achar(lote, JSpinner.class, s -> true).setValue(2);
            achar(lote, JButton.class, b -> "Confirmar".equals(b.getText())).doClick();
        });
        // The confirmation must be answered, or its dialog would stay open and get in the way of
        // later tests.
        fecharMensagem("Foram selecionados agora 3 arquivos");

        for (String nome : List.of("a.jpg", "b.jpg", "c.png")) {
            // Fields checked: 1 quantity, 2 size, 4 paper, 12 source path, 13 service; size, paper
            // and service come from the setPadrao defaults.
            String[] linha = linha(id + "-" + nome);
            assertEquals("2", linha[1], nome);
            assertEquals("10.2x15.2", linha[2]);
            assertEquals("Fosco", linha[4]);
            assertEquals(pasta.resolve(nome).toString(), linha[12]);
            assertEquals("rev", linha[13]);
            // The working copy of c.png is expected under the .jpg extension.
            assertTrue(new File(ConfigSessao.getPropriedade("PATH_OS") + id + "-" + nome.replace(".png", ".jpg")).exists());
        }
        assertPrecoNaBarra();
    }

    /** Quantity, paper, size, sepia, margin, duplicate, enlarge and EXIF on one photo; the order line and the price follow. */
    @Test
    void editaUmaFoto() throws Exception {
        Path pasta = fotos.resolve("Editar");
        // EXIF is written into the photo so the EXIF button has something to show later.
        File arquivo = comExif(foto(pasta, "flor.jpg", 1800, 1200));
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(new File[] {arquivo}, false, false, "0"));
        ThumbSelecaoController c = thumbs("Editar", 1).get(0);
        ThumbSelecaoView v = c.getView();
        String chave = aba("Editar") + "-flor.jpg";

        // ampliar (ainda sem seleção: o clique na máscara abre a BigView)
        SwingUtilities.invokeAndWait(() -> clicar(v.getJlMascara()));
        // The large view is titled with the file name.
        BigView grande = (BigView) esperarJanela(w -> w instanceof BigView);
        assertEquals("flor.jpg", grande.getTitle());
        SwingUtilities.invokeAndWait(grande::dispose);

        // Selecting writes the line with quantity 1; the price text is kept so the size change
        // below can be shown to alter it.
        SwingUtilities.invokeAndWait(() -> v.getBtSelecionado().doClick());
        assertEquals("1", linha(chave)[1]);
        String preco1 = precoNaBarra();

        SwingUtilities.invokeAndWait(() -> v.getJbQuantidadeMais().doClick());
        assertEquals("2", linha(chave)[1]);
        assertEquals("2", v.getJlQuant().getText());
        SwingUtilities.invokeAndWait(() -> v.getjRadioPapelB().doClick());
        assertEquals("Brilhante", linha(chave)[4]);
        SwingUtilities.invokeAndWait(() -> {
            v.getBtEditar().doClick();
            v.getComboTamanho().setSelectedItem("15.2x21.6");
        });
        assertEquals("15.2x21.6", linha(chave)[2]);
        assertEquals(440, v.getPreferredSize().width);
        assertNotEquals(preco1, precoNaBarra());
        assertPrecoNaBarra();

        SwingUtilities.invokeAndWait(() -> v.getjRadioSepia().doClick());
        assertEquals("Sepia", linha(chave)[3]);
        // The working copy is read from PATH_OS under the same key and sampled at a quarter of its
        // height, in both colour halves.
        BufferedImage copia = ImageIO.read(new File(ConfigSessao.getPropriedade("PATH_OS") + chave));
        for (int x : new int[] {copia.getWidth() / 10, copia.getWidth() * 9 / 10}) {
            Color p = new Color(copia.getRGB(x, copia.getHeight() / 4));
            // Red > green > blue on both the former red half and the former blue half shows the
            // sepia tone has replaced the original colours.
            assertTrue(p.getRed() > p.getGreen() && p.getGreen() > p.getBlue(), "sépia em " + x + ": " + p);
        }
        SwingUtilities.invokeAndWait(() -> v.getjRadioComMargem().doClick());
        assertEquals("Com margem", linha(chave)[5]);
        // Field 6 holds the margin colour as R,G,B; here it is white.
        assertEquals("255,255,255", linha(chave)[6]);

        // invokeLater because the EXIF message is modal; fecharMensagem finds it, answers it and
        // returns it so its text can be checked.
        SwingUtilities.invokeLater(() -> v.getBtExif().doClick());
        String exif = String.valueOf(fecharMensagem("EXIF").getMessage());
        assertTrue(exif.contains("Canon") && exif.contains("EOS 5D") && exif.contains("2024:05:01 10:20:30"), exif);
        // A photo with no EXIF, loaded in its own tab, checks the message shown when no metadata
        // is found.
        File semExif = foto(fotos.resolve("SemExif"), "folha.jpg", 600, 400);
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(new File[] {semExif}, false, false, "0"));
        ThumbSelecaoView sem = thumbs("SemExif", 1).get(0).getView();
        SwingUtilities.invokeLater(() -> sem.getBtExif().doClick());
        assertEquals("Nenhum metadado EXIF encontrado.", fecharMensagem("EXIF").getMessage());

        SwingUtilities.invokeAndWait(() -> v.getBtDuplica().doClick());
        // Duplicating opens a tab titled Cópia de plus the folder name, whose thumbnail still
        // points at the same source file.
        List<ThumbSelecaoController> copias = thumbs("Cópia de Editar", 1);
        assertEquals(arquivo.getPath(), copias.get(0).getModel().getFullfile());
    }

    /** The crop dialog saves the cropped print (in black and white, as ordered) and marks the line "s". */
    @Test
    void cortaUmaFoto() throws Exception {
        File arquivo = foto(fotos.resolve("Cortar"), "ponte.jpg", 2400, 1200);
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(new File[] {arquivo}, false, false, "0"));
        ThumbSelecaoView v = thumbs("Cortar", 1).get(0).getView();
        String chave = aba("Cortar") + "-ponte.jpg";
        SwingUtilities.invokeAndWait(() -> {
            v.getBtSelecionado().doClick();
            v.getjRadioPeB().doClick();
        });
        // Field 14 stays n until a crop is saved.
        assertEquals("n", linha(chave)[14]);

        SwingUtilities.invokeLater(() -> v.getBtCrop().doClick());
        PainelCropImagemView corte = (PainelCropImagemView) esperarJanela(w -> w instanceof PainelCropImagemView);
        // Pressing Cortar without moving the selection saves the default crop.
        SwingUtilities.invokeAndWait(() -> achar(corte, JButton.class, b -> "Cortar".equals(b.getText())).doClick());

        assertEquals("s", linha(chave)[14]);
        assertEquals("P&B", linha(chave)[3]);
        BufferedImage cortada = ImageIO.read(new File(ConfigSessao.getPropriedade("PATH_OS") + chave));
        // A 2:1 source (2400×1200) coming out at 1.5 ± 0.02 shows the crop used a 3:2 frame and
        // not the whole image.
        assertEquals(1.5, (double) cortada.getWidth() / cortada.getHeight(), 0.02);
        Color p = new Color(cortada.getRGB(cortada.getWidth() / 4, cortada.getHeight() / 2));
        // Channels within 3 of each other count as grey, as the P&B choice requires.
        assertTrue(Math.abs(p.getRed() - p.getBlue()) <= 3 && Math.abs(p.getRed() - p.getGreen()) <= 3, "cinza: " + p);
    }

    /** A photo magnet added to one print goes into field 17 of its line and into the cart price. */
    @Test
    void adicionaExtra() throws Exception {
        File arquivo = foto(fotos.resolve("Extra"), "ima.jpg", 1800, 1200);
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(new File[] {arquivo}, false, false, "0"));
        ThumbSelecaoView v = thumbs("Extra", 1).get(0).getView();
        String chave = aba("Extra") + "-ima.jpg";
        SwingUtilities.invokeAndWait(() -> v.getBtSelecionado().doClick());
        String semExtra = precoNaBarra();

        SwingUtilities.invokeLater(() -> v.getBtExtra().doClick());
        PainelConfigExtra extra = (PainelConfigExtra) esperarJanela(w -> w instanceof PainelConfigExtra);
        // invokeLater because the confirm click opens a modal question about the other photos.
        SwingUtilities.invokeLater(() -> {
            achar(extra, JCheckBox.class, b -> "Foto ímã".equals(b.getText())).doClick();
            // The confirm button has no text, so it is found by the description of its icon.
            achar(extra, JButton.class, b -> b.getIcon() instanceof ImageIcon i && i.getDescription().endsWith("acessar.png")).doClick();
        });
        JOptionPane todas = esperarMensagem("Ima");
        // Answering NO keeps the magnet on this print only.
        SwingUtilities.invokeAndWait(() -> todas.setValue(JOptionPane.NO_OPTION));
        esperar(() -> !extra.isShowing());

        // Field 17 is written after the dialog closes, so it is polled.
        esperar(() -> "Ima".equals(linha(chave)[17]));
        assertNotEquals(semExtra, precoNaBarra());
        assertPrecoNaBarra();
        CartCalculationController carrinho = new CartCalculationController();
        carrinho.processCartCalculation();
        // A summary key containing _EXTRA_ shows the extra is priced as its own cart entry.
        assertTrue(carrinho.getSummary().keySet().stream().anyMatch(k -> k.contains("_EXTRA_")), carrinho.getSummary().toString());
    }

    /** 'Clear all folders' empties the order file and the service-order folder and unselects the thumbnails. */
    @Test
    void apagaSelecaoDeTodas() throws Exception {
        File arquivo = foto(fotos.resolve("Apagar"), "x.jpg", 1800, 1200);
        SwingUtilities.invokeAndWait(() -> main.lerDiretorio(new File[] {arquivo}, false, false, "0"));
        ThumbSelecaoView v = thumbs("Apagar", 1).get(0).getView();
        SwingUtilities.invokeAndWait(() -> v.getBtSelecionado().doClick());
        File copia = new File(ConfigSessao.getPropriedade("PATH_OS") + aba("Apagar") + "-x.jpg");
        // Preconditions: the working copy exists and the order file is not empty.
        assertTrue(copia.exists() && Files.size(Path.of(ConfigSessao.getPropriedade("PEDIDOCFG"))) > 0);

        // invokeLater because the cancel click shows a modal option dialog.
        SwingUtilities.invokeLater(() -> main.btCancelar.doClick());
        JOptionPane opcoes = esperarMensagem("Apagar seleção");
        // Setting the pane's value to an option's text chooses that option, as a click would.
        SwingUtilities.invokeAndWait(() -> opcoes.setValue("Apagar seleção de todas as pastas"));
        // Each effect is polled because clearing can finish after the dialog has closed.
        esperar(() -> !v.getBtSelecionado().isSelected());
        esperar(() -> new File(ConfigSessao.getPropriedade("PEDIDOCFG")).length() == 0);
        esperar(() -> !copia.exists());
    }

    // ---- apoio ----

    private static File foto(Path pasta, String nome, int w, int h) throws Exception {
        Files.createDirectories(pasta);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(200, 30, 30));
        g.fillRect(0, 0, w / 2, h);
        g.setColor(new Color(30, 60, 200));
        // w - w / 2 covers the right part even for odd widths; for example, w = 5 gives a red part
        // 2 wide and a blue part 3 wide.
        g.fillRect(w / 2, 0, w - w / 2, h);
        g.dispose();
        File f = pasta.resolve(nome).toFile();
        // .png files are written as PNG; any other name is written as JPEG.
        ImageIO.write(img, nome.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    /** The photo with a camera's EXIF (make, model, date), written as a camera would. */
    private static File comExif(File f) throws Exception {
        TiffOutputSet exif = new TiffOutputSet();
        TiffOutputDirectory raiz = exif.getOrCreateRootDirectory();
        raiz.add(TiffTagConstants.TIFF_TAG_MAKE, "Canon");
        raiz.add(TiffTagConstants.TIFF_TAG_MODEL, "EOS 5D");
        raiz.add(TiffTagConstants.TIFF_TAG_DATE_TIME, "2024:05:01 10:20:30");
        // The whole file is read into memory first, because the output stream below truncates the
        // same file.
        byte[] semExif = Files.readAllBytes(f.toPath());
        try (var saida = new java.io.FileOutputStream(f)) {
            // The lossless rewrite replaces only the EXIF segment and leaves the drawn image data
            // unchanged.
            new ExifRewriter().updateExifMetadataLossless(semExif, saida, exif);
        }
        return f;
    }

    private static int aba(String titulo) throws Exception {
        JTabbedPane abas = campo(main, "jTabbedPane");
        // indexOfTab returns -1 when no tab has the title, and thumbs treats that as not loaded
        // yet.
        return abas.indexOfTab(titulo);
    }

    /** Waits for the tab and its thumbnails to be loaded (image shown, resolution read). */
    private static List<ThumbSelecaoController> thumbs(String titulo, int n) throws Exception {
        esperar(() -> {
            try {
                int id = aba(titulo);
                if (id < 0) {
                    return false;
                }
                List<ThumbSelecaoController> cs = main.getThumbControllersForPanel(id);
                // Ready means exactly n controllers, each with a resolution read and an icon set.
                return cs.size() == n && cs.stream().allMatch(c -> c.getModel().getReswo() != null
                        && c.getView().getJlImage().getIcon() != null);
            } catch (Exception e) {
                return false;
            }
        });
        return main.getThumbControllersForPanel(aba(titulo));
    }

    private static String[] linha(String chave) {
        Propertie pedido = new Propertie();
        pedido.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));
        String valor = pedido.getVariavel(chave);
        // A missing key gives 20 null fields, so a check fails as a value mismatch; split with -1
        // keeps trailing empty fields in their positions.
        return valor == null ? new String[20] : valor.split(";", -1);
    }

    private static String precoNaBarra() throws Exception {
        Object barra = campo(main, "statusBarPanel");
        JLabel valor = campo(barra, "jlValorAcumulado");
        return valor.getText();
    }

    /** The status bar shows what CartCalculationController charges for the whole order file. */
    private static void assertPrecoNaBarra() throws Exception {
        CartCalculationController carrinho = new CartCalculationController();
        carrinho.processCartCalculation();
        assertTrue(carrinho.getTotalPrice() > 0);
        // The bar text starts with a space before R$.
        assertEquals(String.format(" R$ %,.2f", carrinho.getTotalPrice()), precoNaBarra());
    }

    private static void clicar(Component c) {
        for (var l : c.getMouseListeners()) {
            // Calls mouseClicked on every listener at (10,10) without going through the event
            // queue, so callers run it on the EDT.
            l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false));
        }
    }

    private static JOptionPane fecharMensagem(String trecho) throws Exception {
        JOptionPane msg = esperarMensagem(trecho);
        responder(msg, JOptionPane.OK_OPTION);
        return msg;
    }
}

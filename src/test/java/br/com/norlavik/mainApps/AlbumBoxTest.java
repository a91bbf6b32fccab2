/*
 * Builds AlbumBox export files and feeds them to the main window through its file chooser. Each
 * export is a zip with page JPEGs at its root and the binding data as the zip comment. The tests
 * then check the resulting tab, its thumbnails, the binding config and the button states. One
 * MainPhoto is shared, and exports are written to an AlbumBox folder under user.home. The third
 * test skips the import: it writes a book order straight to PEDIDOCFG and checks that Enviar
 * refuses it while binding release is off.
 */
package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.Telas;
import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Importing an AlbumBox project from the main window's AlbumBox button. */
class AlbumBoxTest {

    private static MainPhoto main;
    private static Path exports;

    @BeforeAll
    static void abrirMainPhoto() throws Exception {
        main = entrar(EMAIL, "pk-albumbox");
        // createDirectories does nothing if the folder exists. An export with the same name is
        // overwritten by FileOutputStream.
        exports = Files.createDirectories(Path.of(System.getProperty("user.home"), "AlbumBox"));
    }

    @AfterAll
    static void fecharMainPhoto() throws Exception {
        fechar(main);
    }

    /** The export's pages open as a tab in binding mode, its binding data land in encadernacao.cfg, an earlier import is cleared. */
    @Test
    void importaProjetoEmModoEncadernacao() throws Exception {
        // 12 sheets give 12 page files, 00-01 through 22-23, plus capa.jpg, for 13 entries. The
        // comment carries the two keys checked later.
        File export = exportacao("Casamento", "ALBUM BOX = Casamento Ana e Leo\nALBUM FECHADO = 30x30\n", 12);
        // A leftover folder in pv.tmp that the import is expected to delete.
        Path antigo = Files.createDirectories(Path.of(ConfigSessao.getPropriedade("pv.tmp"), "Antigo"));
        Files.write(antigo.resolve("00-01.jpg"), new byte[] {1});

        escolher(export);

        // 13 thumbnails are the 12 pages plus the cover. aba is evaluated on every poll because
        // the tab index exists only after the import.
        esperar(() -> aba("Casamento") >= 0 && main.getThumbControllersForPanel(aba("Casamento")).size() == 13);
        // An empty task waits until every event queued before it has run.
        SwingUtilities.invokeAndWait(() -> { }); // the import handler ends by setting the buttons
        Set<String> paginas = main.getThumbControllersForPanel(aba("Casamento")).stream()
                .map(ThumbSelecaoController::getModel).map(m -> new File(m.getFullfile()).getName()).collect(Collectors.toSet());
        assertTrue(paginas.contains("capa.jpg") && paginas.contains("00-01.jpg") && paginas.contains("22-23.jpg"), paginas.toString());
        assertFalse(Files.exists(antigo));

        Propertie cfg = new Propertie();
        cfg.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
        assertEquals("Casamento Ana e Leo", cfg.getVariavel("ALBUM BOX"));
        assertEquals("30x30", cfg.getVariavel("ALBUM FECHADO"));
        // This key is not in the zip comment, so the import writes it itself; it matches the 12
        // pages written.
        assertEquals("12", cfg.getVariavel("NUMERO DE LAMINAS"));
        assertEquals("1", cfg.getVariavel("NUMERO CAPA"));
        cfg.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        assertEquals("encad", cfg.getVariavel("SERVICO"));
        assertTrue(main.btEncadernacao.isEnabled());
        assertFalse(main.btRevelacao.isEnabled());
        assertFalse(main.btSelecionar.isEnabled());
    }

    /** An export without binding data is refused with the program's message and opens no tab. */
    @Test
    void recusaExportacaoSemEncadernacao() throws Exception {
        // null binding data leaves the zip without a comment.
        File export = exportacao("SemDados", null, 10);
        escolher(export);
        // The pane is matched by a fragment of its message, and answering OK closes it before the
        // tab check.
        responder(esperarMensagem("não contém informações sobre a encadernação"), JOptionPane.OK_OPTION);
        // indexOfTab returns -1 when no tab has that title.
        assertEquals(-1, aba("SemDados"));
    }

    /** A photo book whose configuration was not released is not sent: 'Enviar' answers with the errors message. */
    @Test
    void livroComErrosNaoEnvia() throws Exception {
        Path pedido = Path.of(ConfigSessao.getPropriedade("PEDIDOCFG"));
        // Two identical flivro lines. setLiberacaoEncad(false) below then marks the binding as not
        // released.
        Files.writeString(pedido, "1-00-01.jpg = ;1;20.3x40.6;Cor;Fosco;n;;n;n;;n;t;/f/00-01.jpg;flivro;s;;;;;-\n".repeat(2));
        Propertie cfg = new Propertie();
        cfg.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        cfg.setVariavel("SERVICO", "flivro");
        main.setLiberacaoEncad(false);
        SwingUtilities.invokeLater(main.btEnviar::doClick);
        responder(esperarMensagem("Seu pedido contém erros"), JOptionPane.OK_OPTION);
        Files.writeString(pedido, "");
    }

    // ---- apoio ----

    /** An AlbumBox export: a zip renamed .albumbox with the pages at its root and the binding data as the zip comment. */
    private static File exportacao(String nome, String encadernacao, int laminas) throws Exception {
        File f = exports.resolve(nome + ".albumbox").toFile();
        // One blank 600x300 RGB image is reused for every page and the cover. The JPEG writer
        // needs a type without alpha.
        BufferedImage pagina = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < laminas; i++) {
                // Names pair consecutive numbers: i=0 gives 00-01.jpg, and i=11 gives 22-23.jpg.
                zip.putNextEntry(new ZipEntry(String.format("%02d-%02d.jpg", 2 * i, 2 * i + 1)));
                // ImageIO.write does not close the stream it is given, so the next entry can
                // follow.
                ImageIO.write(pagina, "jpg", zip);
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("capa.jpg"));
            ImageIO.write(pagina, "jpg", zip);
            zip.closeEntry();
            if (encadernacao != null) {
                // The comment is written with the central directory when the stream closes at the
                // end of the try.
                zip.setComment(encadernacao);
            }
        }
        return f;
    }

    private static void escolher(File export) throws Exception {
        SwingUtilities.invokeLater(main.btAlbumBox::doClick);
        // Waits for any JFileChooser; the filter checks below confirm it is the AlbumBox one.
        JFileChooser fc = esperarComponente(JFileChooser.class, o -> true);
        assertTrue(fc.getFileFilter() instanceof AlbumBoxExportationFileFilter);
        assertTrue(fc.getFileFilter().accept(export));
        assertFalse(fc.getFileFilter().accept(new File(exports.toFile(), "foto.jpg")));
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(export);
            // Approving on the event thread fires the chooser's approve action, just as clicking
            // its button would.
            fc.approveSelection();
        });
    }

    private static int aba(String titulo) {
        // Reads the private jTabbedPane field by name through campo.
        return Telas.<JTabbedPane>campo(main, "jTabbedPane").indexOfTab(titulo);
    }
}

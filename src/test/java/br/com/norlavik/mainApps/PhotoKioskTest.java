package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.campo;
import static br.com.norlavik.Telas.esperar;
import static br.com.norlavik.Telas.esperarJanela;
import static br.com.norlavik.Telas.esperarMensagem;
import static br.com.norlavik.Telas.log;
import static br.com.norlavik.Telas.naTela;
import static br.com.norlavik.Telas.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.PropriedadesUtils;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.StandIns;

/** The login window and, after a login, the main window's start, from PhotoKiosk.main. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PhotoKioskTest {

    static final String EMAIL = "demo@cliente.test";

    @BeforeAll
    static void iniciar() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("pk-login").toString());
        StandIns.iniciar();
        PhotoKiosk.main(new String[0]);
        esperarJanela(PhotoKiosk.class).dispose();
    }

    /** A new login window, as PhotoKiosk.main opens it, with these e-mail and password typed in. */
    static PhotoKiosk abrir(String email, String senha) throws Exception {
        return naTela(() -> {
            PhotoKiosk pk = new PhotoKiosk();
            pk.setVisible(true);
            if (email != null) {
                ((JTextField) campo(pk, "jFormattedEmail")).setText(email);
                ((JPasswordField) campo(pk, "pwd")).setText(senha);
            }
            return pk;
        });
    }

    static void acessar(PhotoKiosk pk) {
        SwingUtilities.invokeLater(() -> ((JButton) campo(pk, "btAcessar")).doClick());
    }

    @Test
    @Order(1)
    void senhaErradaOuCurtaDaLoginInvalidoEOfereceRecuperarASenha() throws Exception {
        PhotoKiosk pk = abrir(EMAIL, "errada1");
        acessar(pk);
        responder(esperarMensagem("E-mail ou senha incorretos"), JOptionPane.OK_OPTION);
        JOptionPane invalido = esperarMensagem("Login ou senha inválido(s)");
        String aberto = log(() -> {
            responder(invalido, "loja-um");
            SwingUtilities.invokeAndWait(() -> { });
            return null;
        });
        assertTrue(aberto.contains("https://loja-um.example/customer/account/forgotpassword/"), aberto);

        SwingUtilities.invokeAndWait(() -> ((JPasswordField) campo(pk, "pwd")).setText("12345"));
        acessar(pk);
        responder(esperarMensagem("A senha deve ter pelo menos 6 caracteres."), JOptionPane.OK_OPTION);
        responder(esperarMensagem("Login ou senha inválido(s)"), "Voltar");
        pk.dispose();
    }

    @Test
    @Order(2)
    void salvarGuardaASenhaCifradaEAProximaEntradaPreenche() throws Exception {
        PhotoKiosk pk = abrir(EMAIL, "photo123");
        SwingUtilities.invokeAndWait(() -> ((JButton) campo(pk, "btSalvar")).doClick());
        String[] salvas = PropriedadesUtils.carregarCredenciais();
        assertEquals(EMAIL, salvas[0]);
        assertNotEquals("photo123", salvas[1]);
        pk.dispose();

        PhotoKiosk proxima = abrir(null, null);
        assertEquals(EMAIL, naTela(() -> ((JTextField) campo(proxima, "jFormattedEmail")).getText()));
        assertEquals("photo123", naTela(() -> new String(((JPasswordField) campo(proxima, "pwd")).getPassword())));
        proxima.dispose();
    }

    @Test
    @Order(3)
    void completaOEmailDosUsuariosAnteriores() throws Exception {
        for (String usuario : List.of("ana", "bruno")) {
            Path pasta = Files.createDirectories(Path.of(ConfigSessao.getPropriedade("PhotoKiosk.home"), "." + usuario));
            Files.writeString(pasta.resolve(".photokiosk.cfg"), "E-MAIL = " + usuario + "@cliente.example\n");
        }
        PhotoKiosk pk = abrir(null, null);
        JTextField email = campo(pk, "jFormattedEmail");
        SwingUtilities.invokeAndWait(() -> email.setText(""));
        for (String tecla : List.of("a", "n")) {
            SwingUtilities.invokeAndWait(() -> email.replaceSelection(tecla));
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals("ana@cliente.example", naTela(email::getText));
        assertEquals("a@cliente.example", naTela(email::getSelectedText));
        SwingUtilities.invokeAndWait(() -> email.getActionMap().get("commit").actionPerformed(null));
        assertNull(naTela(email::getSelectedText));
        assertEquals("ana@cliente.example".length(), (int) naTela(email::getCaretPosition));
        pk.dispose();
    }

    @Test
    @Order(4)
    void linkDaLojaAbreOCadastro() throws Exception {
        PhotoKiosk pk = abrir(null, null);
        JLabel loja = campo(pk, "jLabelPcf");
        String aberto = log(() -> {
            SwingUtilities.invokeAndWait(() -> {
                for (MouseListener l : loja.getMouseListeners()) {
                    l.mouseClicked(new MouseEvent(loja, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                }
            });
            return null;
        });
        assertTrue(aberto.contains("https://loja-dois.example/customer/account/create/"), aberto);
        pk.dispose();
    }

    /** Log in: folders, settings, then the main window starts the session (service order, tables, masks, news). */
    @Test
    @Order(5)
    void entrarCarregaConfiguracoesEIniciaASessao() throws Exception {
        acessar(abrir(EMAIL, "photo123"));
        MainPhoto main = esperarJanela(MainPhoto.class);
        String pasta = ConfigSessao.getPropriedade("pv.user.home");
        for (String sub : List.of("FotoProduto", "Tecido", "Font", "Resource", "heicTojpg", ".cache")) {
            assertTrue(new File(pasta, sub).isDirectory(), sub);
        }
        assertEquals("AIzaSyStandInKeyForLocalDirections00000", ConfigSessao.getPropriedade("gmaps"));
        assertEquals("photokiosk-pedidos", ConfigSessao.getPropriedade("bucketName"));

        esperar(() -> main.getTitle().contains(" - OS ") && ListaHashMap.getRetorna());
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");
        assertEquals("PhotoKiosk 4.0.2 - OS " + numeroOs, main.getTitle());
        assertTrue(new File(ConfigSessao.getPropriedade("PATH_OS")).isDirectory());
        assertTrue(StandIns.magento().ordensServico.containsKey(ConfigSessao.getPropriedade("_os")));

        List<String> servidos = Files.readAllLines(StandIns.DATA_DIR.resolve("kiosk_ws/kiosk-files.txt")).stream()
                .filter(l -> !l.startsWith("#")).toList();
        esperar(() -> servidos.stream().allMatch(f -> new File(pasta, f).isFile()));
        PhotoNews novidades = esperarJanela(PhotoNews.class);
        assertEquals("Novidades", novidades.getTitle());
        novidades.dispose();
        BufferedImage mascara = ImageIO.read(new File(pasta, "FotoProduto/pol550h.png"));
        assertEquals(550, mascara.getWidth());
        String sku = ListaHashMap.getIndiceSku("10.2x15.2");
        assertTrue(sku.startsWith("RV"), sku);
        assertEquals(ListaHashMap.getPriceIndice("10.2x15.2"), ListaHashMap.getPriceIndice(sku));
        assertTrue(Double.parseDouble(ListaHashMap.getPriceIndice(sku)) > 0);
        main.dispose();
    }
}

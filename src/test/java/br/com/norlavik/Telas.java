package br.com.norlavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.norlavik.controller.ApplicationInstanceManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ConfigSys;
import br.com.norlavik.service.AuthService;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.ConfigDownloader;
import br.com.norlavik.view.PainelThumbsPedido;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import standin.StandIns;

/**
 * What the tests share: logging in and opening the main window against the stand-ins, sending a selection, waiting for
 * windows and messages and answering them, finding components, reading private fields.
 */
public final class Telas {

    public static final String EMAIL = "demo@cliente.test";

    private Telas() {
    }

    /**
     * Login as PhotoKiosk.tentarLogin does, then the main window once its start (OS, tables, state manager) is done.
     * With a {@code pasta}, in a new home against the stand-ins started here; without, in a child JVM of a test, with
     * its parent's home and stand-ins.
     */
    public static MainPhoto entrar(String email, String pasta) throws Exception {
        if (pasta != null) {
            System.setProperty("user.home", Files.createTempDirectory(pasta).toString());
            StandIns.iniciar();
        }
        ConfigSessao.inicializar();
        ConfigSessao.setPropriedade("os", "Linux"); // PhotoKiosk.getOs() ao iniciar
        ConfigSessao.setPropriedade("email", email);
        ConfigSessao.setPropriedade("senha", "photo123");
        ConfigSys.configSys(email, true);
        AuthService auth = new AuthService(ConfigSessao.getPropriedade("URLBASE"));
        // The account must process with result 0 before the main window opens.
        assertEquals(0, new UserDataProcessor(auth.autenticarEObterConta(email, "photo123")).process());
        ConfigDownloader.baixarConfiguracoes();
        MainPhoto[] main = new MainPhoto[1];
        SwingUtilities.invokeAndWait(() -> {
            main[0] = new MainPhoto(email, false, auth.getClient());
            main[0].setVisible(true);
        });
        // Startup counts as done only when the album button is enabled, an OS number exists, and
        // both index files are written.
        esperar(() -> main[0].btAlbumBox.isEnabled() && !ConfigSessao.getPropriedade("_numero_os", "").isEmpty()
                && Files.exists(Path.of(ConfigSessao.getPropriedade("AppTmp") + ".indice_sku-m2"))
                && Files.exists(Path.of(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2")));
        // The empty task runs after every event queued before the wait ended.
        SwingUtilities.invokeAndWait(() -> { });
        return main[0];
    }

    /** Frees instancia.lock for the next main window in this JVM and closes this one. */
    public static void fechar(MainPhoto main) throws Exception {
        // The lock is released before dispose so the next main window in this JVM can take it.
        Telas.<ApplicationInstanceManager>campo(main, "instanceManager").releaseLock();
        SwingUtilities.invokeAndWait(main::dispose);
    }

    /** The selection as the selection screens leave it (photos in the OS folder, lines in the order file), then 'Enviar'. */
    public static PainelThumbsPedido enviar(MainPhoto main, int fotos) throws Exception {
        String pathOs = ConfigSessao.getPropriedade("PATH_OS");
        new File(pathOs).mkdirs();
        StringBuilder linhas = new StringBuilder();
        File pasta = new File(System.getProperty("user.home"), "Fotos");
        pasta.mkdirs();
        for (int i = 1; i <= fotos; i++) {
            // the picked photo (field 12) and its copy in the OS folder, named after the line's key
            File original = new File(pasta, "foto" + i + ".jpg");
            // An 1800×1200 striped test image.
            ImageIO.write(imagem(1800, 1200), "jpg", original);
            Files.copy(original.toPath(), Path.of(pathOs + "1-foto" + i + ".jpg"), StandardCopyOption.REPLACE_EXISTING);
            // For fotos = 2 this writes lines for 1-foto1.jpg and 1-foto2.jpg. Each key matches
            // the copy's name in the OS folder.
            linhas.append("1-foto").append(i).append(".jpg = ;1;10x15;Original;Brilho;Sem margem;;Sem borda;Sem filete;;n;t;")
                    .append(original.getPath()).append(";rev;n;;;;;-\n");
        }
        Files.writeString(Path.of(ConfigSessao.getPropriedade("PEDIDOCFG")), linhas);
        // Kept so the wait below accepts only a new panel, not the one already showing.
        PainelThumbsPedido antes = main.painelThumbPedido;
        SwingUtilities.invokeAndWait(() -> {
            if (antes != null && antes.isShowing()) {
                Telas.<AbstractButton>campo(antes, "btRetorna").doClick(); // back to the selection first
            }
            main.btEnviar.doClick();
        });
        esperar(() -> main.painelThumbPedido != null && main.painelThumbPedido != antes
                && main.painelThumbPedido.isRenderingComplete());
        return main.painelThumbPedido;
    }

    /**
     * Runs that class's main in a child JVM with this home and this JVM's stand-in settings (trust store, hosts file,
     * S3 endpoint), for runs that end the program with System.exit. Its output is kept in the home's jvm-*.log.
     * @return its output lines, then EXIT=code
     */
    public static List<String> rodarFilha(Class<?> classe, Path home, String... args) throws Exception {
        // Uses this JVM's java binary if known, otherwise "java" from the PATH, with the same
        // class path.
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, "-Djava.awt.headless=false"));
        for (String p : System.getProperties().stringPropertyNames()) {
            // Only settings with these prefixes are passed to the child.
            if (p.startsWith("aws.") || p.startsWith("javax.net.ssl.") || p.startsWith("jdk.net.") || p.startsWith("standin.")) {
                cmd.add("-D" + p + "=" + System.getProperty(p));
            }
        }
        cmd.add(classe.getName());
        cmd.addAll(List.of(args));
        // The log is named after args[0], so at least one argument is required.
        File saida = home.resolve("jvm-" + args[0] + ".log").toFile();
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(saida).start();
        // After three minutes the child is killed, and exitValue then reports the killed process's
        // code.
        if (!proc.waitFor(3, TimeUnit.MINUTES)) {
            proc.destroyForcibly().waitFor();
        }
        List<String> linhas = new ArrayList<>(Files.readAllLines(saida.toPath()));
        linhas.add("EXIT=" + proc.exitValue());
        return linhas;
    }

    public static BufferedImage imagem(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int x = 0; x < w; x += 20) {
            // The stripes are 20 px wide. At x = 40 the colour is (24, 120, 128).
            g.setColor(new Color((x * 7) % 256, (x * 3) % 256, 128));
            g.fillRect(x, 0, 20, h);
        }
        g.dispose();
        return img;
    }

    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Polls every 100 ms for up to 60 s. On timeout the error lists each showing dialog with
        // its option-pane messages.
        long fim = System.currentTimeMillis() + 60_000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                StringBuilder abertas = new StringBuilder("tempo esgotado; janelas:");
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog d && d.isShowing()) {
                        abertas.append(" [").append(d.getTitle()).append(": ");
                        componentes(d, JOptionPane.class).forEach(o -> abertas.append(o.getMessage()));
                        abertas.append(']');
                    }
                }
                throw new AssertionError(abertas.toString());
            }
            Thread.sleep(100);
        }
    }

    public static <T extends Window> T esperarJanela(Class<T> tipo) throws InterruptedException {
        return tipo.cast(esperarJanela((Predicate<Window>) tipo::isInstance));
    }

    public static Window esperarJanela(Predicate<Window> filtro) throws InterruptedException {
        Window[] achada = new Window[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && filtro.test(w)) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        });
        return achada[0];
    }

    /** A component of that type in a showing dialog (other dialogs of the program may be open too). */
    public static <T extends Component> T esperarComponente(Class<T> tipo, Predicate<T> filtro) throws InterruptedException {
        Object[] achado = new Object[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing()) {
                    // Only dialogs are searched, not frames.
                    achado[0] = achar(d, tipo, filtro);
                    if (achado[0] != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        return tipo.cast(achado[0]);
    }

    /** The option pane of a showing dialog whose message contains {@code trecho}. */
    public static JOptionPane esperarMensagem(String trecho) throws InterruptedException {
        return esperarMensagem(o -> String.valueOf(o.getMessage()).contains(trecho));
    }

    /**
     * The option pane of a showing dialog, once the dialog's 'shown' event is handled: JOptionPane resets its value then,
     * so an answer given before it would be lost.
     */
    public static JOptionPane esperarMensagem(Predicate<JOptionPane> filtro) throws InterruptedException {
        JOptionPane mensagem = esperarComponente(JOptionPane.class, filtro);
        // The sleep lets the 'shown' event be posted, and the empty invokeAndWait waits until it
        // has been handled.
        Thread.sleep(200);
        try {
            SwingUtilities.invokeAndWait(() -> { });
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return mensagem;
    }

    /** The dialog's title of an option pane. */
    public static String titulo(JOptionPane mensagem) {
        // The pane must sit in a JDialog, otherwise this throws ClassCastException.
        return ((JDialog) SwingUtilities.getWindowAncestor(mensagem)).getTitle();
    }

    public static void responder(JOptionPane mensagem, Object valor) throws Exception {
        SwingUtilities.invokeAndWait(() -> mensagem.setValue(valor));
    }

    public static void clicar(Object alvo, String botao) {
        // invokeLater, so a click that opens a modal dialog does not block the test thread.
        SwingUtilities.invokeLater(() -> Telas.<AbstractButton>campo(alvo, botao).doClick());
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object alvo, String nome) {
        try {
            // getDeclaredField sees only the object's own class, so a field declared in a
            // superclass ends in IllegalStateException.
            Field f = alvo.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(alvo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Component> T achar(Container raiz, Class<T> tipo, Predicate<T> filtro) {
        // Starts at the content pane of a frame or dialog. The search is depth first and returns
        // the first match, or null.
        Container inicio = raiz instanceof JFrame f ? f.getContentPane() : raiz instanceof JDialog d ? d.getContentPane() : raiz;
        for (Component c : inicio.getComponents()) {
            if (tipo.isInstance(c) && filtro.test(tipo.cast(c))) {
                return tipo.cast(c);
            }
            if (c instanceof Container filho) {
                T t = achar(filho, tipo, filtro);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T extends Component> List<T> componentes(Container c, Class<T> tipo) {
        List<T> achados = new ArrayList<>();
        // Collects every match, including ones nested inside other matches.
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

    public static <T> T naTela(Callable<T> acao) throws Exception {
        Object[] r = new Object[1];
        Exception[] erro = new Exception[1];
        // An exception from acao is rethrown here as itself rather than wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = acao.call();
            } catch (Exception e) {
                erro[0] = e;
            }
        });
        if (erro[0] != null) {
            throw erro[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /** What the program logs (slf4j-simple writes to System.err) while {@code acao} runs. */
    public static String log(Callable<?> acao) throws Exception {
        PrintStream antes = System.err;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // System.err is swapped only for the duration of acao and restored even if acao throws.
        System.setErr(new PrintStream(saida, true, "UTF-8"));
        try {
            acao.call();
        } finally {
            System.setErr(antes);
        }
        return saida.toString("UTF-8");
    }
}

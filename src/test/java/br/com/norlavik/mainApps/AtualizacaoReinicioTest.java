/*
 * Checks two flows that end the process: applying an update offered by a newer novidade4.html, and
 * resetting the settings from the status bar. @BeforeAll copies stubs/data to a temp folder,
 * writes a 4.0.3 release note and a new jar into it, and starts StandIns on that folder in this
 * JVM. Each test then runs this class's main in a child JVM with a fresh home and install folder.
 * The parent asserts on the lines the child prints (PASTA=, NOVIDADES=, EXIT=) and on the files
 * left on disk.
 */
package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.campo;
import static br.com.norlavik.Telas.esperar;
import static br.com.norlavik.Telas.esperarJanela;
import static br.com.norlavik.Telas.esperarMensagem;
import static br.com.norlavik.Telas.responder;
import static br.com.norlavik.Telas.rodarFilha;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ConfigSys;
import br.com.norlavik.service.AuthService;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.ConfigDownloader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandIns;

/**
 * The update (a newer novidade4.html is served) and the settings reset. Both end the program (System.exit), so each
 * run is a child JVM ({@link #main}) against this JVM's stand-ins, which serve a copy of stubs/data with version 4.0.3.
 */
class AtualizacaoReinicioTest {

    static final String EMAIL = "demo@cliente.test";
    /**
     * Fixed bytes, so the installed jar can be compared byte for byte with what was served.
     */
    static final byte[] NOVO_JAR = "PhotoKiosk 4.0.3 (jar da atualização)".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void iniciar() throws Exception {
        Path dados = Files.createTempDirectory("pk-dados");
        // Files.walk visits a directory before its contents, so each folder is created before the
        // files inside it are copied.
        try (Stream<Path> arvore = Files.walk(Path.of("stubs/data"))) {
            for (Path p : (Iterable<Path>) arvore::iterator) {
                // Converted through toString so the relative path can be resolved against the
                // copy's root.
                Path destino = dados.resolve(Path.of("stubs/data").relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(destino);
                } else {
                    Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path ws = dados.resolve("kiosk_ws");
        // Written in ISO-8859-1, so the ã in Versão is a single byte.
        Files.writeString(ws.resolve("Resource/Linux/novidade4.html"), "PhotoKiosk 4.0.3\nVersão 4.0.3\n- Nova tela de pedidos\n",
                StandardCharsets.ISO_8859_1);
        Files.createDirectories(ws.resolve("Atualizacao/Linux4"));
        Files.write(ws.resolve("Atualizacao/Linux4/PhotoKiosk.jar"), NOVO_JAR);
        // Must be set before StandIns.iniciar. The assertion stops the class if DATA_DIR is not
        // this copy.
        System.setProperty("standin.data", dados.toString());
        StandIns.iniciar();
        assertEquals(dados.toAbsolutePath(), StandIns.DATA_DIR, "the stand-ins must start in this test's JVM");
    }

    @Test
    void versaoNovaServidaEhBaixadaMostradaEAplicada() throws Exception {
        Path instalacao = Files.createDirectories(Files.createTempDirectory("pk-instalado").resolve("PhotoKiosk"));
        List<String> saida = rodar("atualizacao", instalacao);
        // EXIT=0 shows the child exited by itself with status 0, not with the 2 from main's
        // fallback.
        assertTrue(saida.contains("EXIT=0"), String.join("\n", saida));
        assertTrue(saida.stream().anyMatch(l -> l.startsWith("NOVIDADES=") && l.contains("4.0.3")), String.join("\n", saida));
        // The jar in the install folder must now hold exactly the served bytes.
        assertArrayEquals(NOVO_JAR, Files.readAllBytes(instalacao.resolve("PhotoKiosk.jar")));
    }

    @Test
    void reiniciarApagaAsConfiguracoesEReiniciaOPrograma() throws Exception {
        Path instalacao = Files.createDirectories(Files.createTempDirectory("pk-reinicio").resolve("PhotoKiosk"));
        Path reiniciado = instalacao.resolveSibling("reiniciado");
        Path lancador = instalacao.resolve("PhotoKiosk");
        // A launcher script that touches a marker file; the marker appearing shows the program
        // started it again.
        Files.writeString(lancador, "#!/bin/sh\ntouch '" + reiniciado + "'\n");
        lancador.toFile().setExecutable(true);

        List<String> saida = rodar("reinicio", instalacao);
        assertTrue(saida.contains("EXIT=0"), String.join("\n", saida));
        // Polled, because the relaunched script can run after the child JVM has ended.
        esperar(() -> Files.exists(reiniciado));
        // substring(6) drops 'PASTA='. orElseThrow fails if the child never printed that line.
        String pasta = saida.stream().filter(l -> l.startsWith("PASTA=")).findFirst().orElseThrow().substring(6);
        // Four config files that must be gone from the user folder after the reset.
        for (String cfg : List.of(".photokiosk.cfg", "encadernacao.cfg", ".pedido_kiosk.cfg", ".indice_price-m2")) {
            assertFalse(new File(pasta, cfg).exists(), cfg);
        }
    }

    /** Runs {@link #main} in a child JVM; returns its output lines and EXIT=code. */
    private static List<String> rodar(String cenario, Path instalacao) throws Exception {
        // Each run gets its own temp home. main reads args[0] as the scenario and args[1] as the
        // install path.
        return rodarFilha(AtualizacaoReinicioTest.class, Files.createTempDirectory("pk-home"), cenario, instalacao.toString());
    }

    /** The kiosk run: login as PhotoKiosk does (with the install folder as PhotoKiosk_path), then the main window. */
    public static void main(String[] args) throws Exception {
        ConfigSessao.inicializar();
        ConfigSessao.setPropriedade("os", "Linux");
        DownLoad.downloadNovidade();
        ConfigSessao.setPropriedade("email", EMAIL);
        ConfigSessao.setPropriedade("senha", "photo123");
        ConfigSys.configSys(EMAIL, true);
        // substring(1) drops the first character of the install path, and a file separator is
        // appended.
        ConfigSessao.setPropriedade("PhotoKiosk_path", args[1].substring(1) + File.separator);
        // Runs before login. Its result puts MainPhoto into update mode only in the 'atualizacao'
        // scenario.
        boolean atualizar = PhotoKiosk.verificaVersao();
        AuthService auth = new AuthService(ConfigSessao.getPropriedade("URLBASE"));
        new UserDataProcessor(auth.autenticarEObterConta(EMAIL, "photo123")).process();
        ConfigDownloader.baixarConfiguracoes();
        System.out.println("PASTA=" + ConfigSessao.getPropriedade("pv.user.home"));
        SwingUtilities.invokeLater(() -> new MainPhoto(EMAIL, "atualizacao".equals(args[0]) && atualizar, auth.getClient())
                .setVisible(true));
        if ("atualizacao".equals(args[0])) {
            Atualizacao dialogo = esperarJanela(Atualizacao.class);
            // Newlines are replaced so the whole text arrives as one line for the parent's
            // startsWith check.
            System.out.println("NOVIDADES=" + ((JEditorPane) campo(dialogo, "jEditorNovidades")).getText().replace('\n', ' '));
            SwingUtilities.invokeLater(() -> ((JButton) campo(dialogo, "btAtualizar")).doClick());
        } else {
            MainPhoto main = esperarJanela(MainPhoto.class);
            // Waits for ' - OS ' in the title before clicking anything.
            esperar(() -> main.getTitle().contains(" - OS "));
            // invokeLater, so the test thread can then wait for the confirmation pane, which is
            // answered YES.
            SwingUtilities.invokeLater(() -> ((JButton) campo(campo(main, "statusBarPanel"), "jButton1")).doClick());
            responder(esperarMensagem("Deseja confirmar o encerramento?"), JOptionPane.YES_OPTION);
        }
        // If the program has not exited within 60 s, exit code 2 makes the parent's EXIT=0 check
        // fail.
        Thread.sleep(60_000); // the program exits by itself
        System.exit(2);
    }
}

package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.model.ConfigSessao;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandIns;

/**
 * Exit, suspend and recovery. The program ends with System.exit, so each run of the kiosk is a child JVM
 * ({@link #main}) against the stand-ins of this test JVM; the test checks what the run left in the stand-ins.
 */
class SairPedidoTest {

    static MainPhoto main;

    @BeforeAll
    static void iniciar() throws Exception {
        StandIns.iniciar();
    }

    /**
     * 'Suspender' during the upload keeps the files; the next start offers the order (Cancelar/Enviar/Revisar):
     * 'Revisar' reopens its folders, 'Enviar' resumes the upload, and 'Sair' then cancels the OS (status "c") and
     * deletes its files from the S3 stand-in.
     */
    @Test
    void suspendeRecuperaESaiCancelando() throws Exception {
        Path home = Files.createTempDirectory("pk-suspender");
        Map<String, String> r = rodar(home, "Suspender");
        assertEquals("0", r.get("EXIT"));
        assertEquals(3, objetosS3(r.get("NUMERO_OS")));
        assertEquals("e", StandIns.magento().ordensServico.get(r.get("OS")).getString("confirma"));

        Map<String, String> revisar = rodar(home, "Revisar");
        assertEquals("Cancelar,Enviar,Revisar", revisar.get("OPCOES"));
        assertTrue(Integer.parseInt(revisar.get("ABAS")) > 0);

        Map<String, String> enviar = rodar(home, "Enviar");
        assertEquals("0", enviar.get("EXIT"));
        assertEquals(r.get("NUMERO_OS"), enviar.get("NUMERO_OS"));
        assertEquals("c", StandIns.magento().ordensServico.get(r.get("OS")).getString("confirma"));
        assertEquals(0, objetosS3(r.get("NUMERO_OS")));
    }

    /** 'Cancelar' in the recovery dialog drops the suspended order and its uploaded files. */
    @Test
    void cancelaPedidoSuspenso() throws Exception {
        Path home = Files.createTempDirectory("pk-cancelar");
        Map<String, String> r = rodar(home, "Suspender");
        Map<String, String> cancelar = rodar(home, "Cancelar");
        assertEquals("0", cancelar.get("PEDIDO"));
        assertEquals("c", StandIns.magento().ordensServico.get(r.get("OS")).getString("confirma"));
        assertEquals(0, objetosS3(r.get("NUMERO_OS")));
    }

    private static int objetosS3(String numeroOs) {
        String[] nomes = StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(numeroOs).toFile().list();
        return nomes == null ? 0 : (int) java.util.Arrays.stream(nomes).filter(n -> n.contains("[")).count();
    }

    /** Runs {@link #main} in a child JVM with this home; returns its KEY=value lines and EXIT. */
    private static Map<String, String> rodar(Path home, String cenario) throws Exception {
        List<String> linhas = rodarFilha(SairPedidoTest.class, home, cenario);
        Map<String, String> r = new HashMap<>();
        linhas.stream().filter(l -> l.matches("^[A-Z_]+=.*"))
                .forEach(l -> r.put(l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=') + 1)));
        assertTrue(r.containsKey("NUMERO_OS"), String.join("\n", linhas));
        return r;
    }

    /** The kiosk run: login and main window; then 'Sair'/'Suspender' during the upload, or a choice in the recovery dialog. */
    public static void main(String[] args) throws Exception {
        String cenario = args[0];
        if (cenario.equals("Sair") || cenario.equals("Suspender")) {
            main = entrar(EMAIL, null);
            enviar(main, 3);
            esperar(() -> Boolean.TRUE.equals(campo(main, "enviado")));
            System.out.println("OS=" + ConfigSessao.getPropriedade("_os"));
            System.out.println("NUMERO_OS=" + ConfigSessao.getPropriedade("_numero_os"));
            sair(cenario);
        }
        Thread entrada = new Thread(() -> {
            try {
                main = entrar(EMAIL, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        entrada.start();
        JOptionPane recupera = FinalizarPedidoTest.esperarMensagem("ATENÇÃO", null);
        System.out.println("OPCOES=" + String.join(",", java.util.Arrays.stream(recupera.getOptions()).map(String::valueOf).toList()));
        SwingUtilities.invokeAndWait(() -> recupera.setValue(cenario));
        entrada.join();
        System.out.println("NUMERO_OS=" + ConfigSessao.getPropriedade("_numero_os"));
        switch (cenario) {
            case "Revisar" -> {
                esperar(() -> ((JTabbedPane) campo(main, "jTabbedPane")).getTabCount() > 0);
                System.out.println("ABAS=" + ((JTabbedPane) campo(main, "jTabbedPane")).getTabCount());
            }
            case "Enviar" -> {
                esperar(() -> Boolean.TRUE.equals(campo(main, "enviado")));
                sair("Sair");
            }
            default -> {
                File pedido = new File(ConfigSessao.getPropriedade("PEDIDOCFG"));
                esperar(() -> pedido.length() == 0);
                SwingUtilities.invokeAndWait(() -> { }); // the cancel goes on after the order file is emptied
                System.out.println("PEDIDO=" + pedido.length());
            }
        }
        System.exit(0);
    }

    /** 'Sair' of the main window, then that choice; the program exits by itself. */
    private static void sair(String escolha) throws Exception {
        SwingUtilities.invokeLater(() -> main.clickBtSair());
        JOptionPane sair = FinalizarPedidoTest.esperarMensagem(null, "Suspender");
        SwingUtilities.invokeAndWait(() -> sair.setValue(escolha));
        Thread.sleep(60_000);
        System.exit(2);
    }
}

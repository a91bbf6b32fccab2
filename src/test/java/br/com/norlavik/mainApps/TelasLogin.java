package br.com.norlavik.mainApps;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Small helpers the login/start tests share: waiting for windows and dialogs, reading private fields, the log. */
final class TelasLogin {

    private TelasLogin() {
    }

    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        long fim = System.currentTimeMillis() + 60_000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            Thread.sleep(100);
        }
    }

    static <T extends Window> T esperarJanela(Class<T> tipo) throws InterruptedException {
        Window[] achada = new Window[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        });
        return tipo.cast(achada[0]);
    }

    /** The JOptionPane of a visible dialog whose message contains {@code texto}. */
    static JOptionPane esperarMensagem(String texto) throws InterruptedException {
        JOptionPane[] achado = new JOptionPane[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing()) {
                    JOptionPane p = opcao(d.getContentPane());
                    if (p != null && String.valueOf(p.getMessage()).contains(texto)) {
                        achado[0] = p;
                        return true;
                    }
                }
            }
            return false;
        });
        return achado[0];
    }

    private static JOptionPane opcao(Container c) {
        for (Component f : c.getComponents()) {
            if (f instanceof JOptionPane p) {
                return p;
            }
            if (f instanceof Container sub && opcao(sub) != null) {
                return opcao(sub);
            }
        }
        return null;
    }

    static void responder(JOptionPane p, Object valor) throws Exception {
        SwingUtilities.invokeAndWait(() -> p.setValue(valor));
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

    static <T> T naTela(Callable<T> acao) throws Exception {
        Object[] r = new Object[1];
        Exception[] erro = new Exception[1];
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
    static String log(Callable<?> acao) throws Exception {
        PrintStream antes = System.err;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        System.setErr(new PrintStream(saida, true, "UTF-8"));
        try {
            acao.call();
        } finally {
            System.setErr(antes);
        }
        return saida.toString("UTF-8");
    }
}

/*
 * Reports errors to Bugsnag through one lazily created shared client, logging each error at error
 * level first. The client is built on the first report made while the session key "bugsnag" is
 * non-empty. Until then it stays null and only the log entry is written. A RuntimeException thrown
 * while reporting is logged as a warning instead of reaching the caller.
 */
package br.com.norlavik.infra;

import br.com.norlavik.model.ConfigSessao;
import com.bugsnag.Bugsnag;
import com.bugsnag.callbacks.Callback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relata erros ao Bugsnag (chave da sessao "bugsnag") e sempre os registra no log.
 */
public final class BugsnagManager {

    private static final Logger logger = LoggerFactory.getLogger(BugsnagManager.class);
    private static Bugsnag bugsnag;

    private BugsnagManager() {
    }

    /**
     * Synchronized so that concurrent first reports create a single client. While the key is
     * empty, every call checks it again, so a key set later takes effect; once the client exists,
     * later key changes are ignored.
     */
    private static synchronized Bugsnag cliente() {
        String chave = ConfigSessao.getPropriedade("bugsnag", "");
        if (bugsnag == null && chave != null && !chave.isEmpty()) {
            bugsnag = new Bugsnag(chave);
            bugsnag.setAppVersion(ConfigSessao.getPropriedade("VERSION", ""));
        }
        return bugsnag;
    }

    public static void notify(String mensagem) {
        // Wraps the text in a new Exception so the report has a stack trace starting here.
        notify(new Exception(mensagem), null);
    }

    public static void notify(Throwable erro) {
        notify(erro, null);
    }

    public static void notify(Throwable erro, Callback callback) {
        logger.error("Erro relatado: {}", erro.getMessage(), erro);
        try {
            Bugsnag cliente = cliente();
            if (cliente != null) {
                if (callback == null) {
                    cliente.notify(erro);
                } else {
                    cliente.notify(erro, callback);
                }
            }
        } catch (RuntimeException ex) {
            logger.warn("Bugsnag indisponivel: {}", ex.getMessage());
        }
    }
}

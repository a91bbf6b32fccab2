/*
 * Fetches the kiosk settings over HTTPS, decrypts them with CriptografiaUtils.decifrar and copies
 * every property into ConfigSessao. URLBASE must already be in the session and must end with a
 * slash, because the path is appended to it directly.
 */
package br.com.norlavik.util;

import br.com.norlavik.model.ConfigSessao;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Baixa as configurações do quiosque da loja (URLBASE + "photokiosk/config"): texto Base64 de
 * IV (12 bytes) || AES-256-GCM (texto + tag de 128 bits) de um java.util.Properties em UTF-8.
 * A chave é o SHA-256 de "PhotoKiosk-config-4.0". Cada chave vai para a ConfigSessao.
 */
public class ConfigDownloader {

    private static final Logger logger = LoggerFactory.getLogger(ConfigDownloader.class);
    private static final String SEGREDO = "PhotoKiosk-config-4.0";

    public static void baixarConfiguracoes() throws IOException, GeneralSecurityException {
        String url = ConfigSessao.getPropriedade("URLBASE") + "photokiosk/config";
        // The cast requires an https URL; an http URLBASE makes it throw ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) URI.create(url).toURL().openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        byte[] corpo;
        try {
            int codigo = conn.getResponseCode();
            if (codigo != HttpsURLConnection.HTTP_OK) {
                throw new IOException("Configurações indisponíveis: HTTP " + codigo);
            }
            try (InputStream in = conn.getInputStream()) {
                corpo = in.readAllBytes();
            }
        } finally {
            // The connection is released whether the read succeeds or throws.
            conn.disconnect();
        }

        // The MIME decoder ignores line breaks in the body. A wrong key or an altered body fails
        // the GCM tag check and throws, so the session is left untouched.
        String texto = new String(CriptografiaUtils.decifrar(Base64.getMimeDecoder().decode(corpo), SEGREDO),
                StandardCharsets.UTF_8);

        Properties props = new Properties();
        props.load(new StringReader(texto));
        // Downloaded keys overwrite session values of the same name; session keys absent from the
        // download keep their values.
        for (String chaveConfig : props.stringPropertyNames()) {
            ConfigSessao.setPropriedade(chaveConfig, props.getProperty(chaveConfig));
        }
        logger.info("{} configurações carregadas de {}", props.size(), url);
    }
}

package br.com.norlavik.util;

import br.com.norlavik.model.ConfigSessao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefineIp {

    /**
     * Email patterns are tested before the home directory, so an email match wins over it. Input
     * that matches nothing falls back to 192.168.1.2. Both em and the user.home value must be
     * non-null.
     */
    public static String defineIp(String em) {
        // Definir com base no user.home
        String home = ConfigSessao.getPropriedade("user.home");

        Pattern pattern = Pattern.compile("pcf0.*?@loja\\.example");
        Matcher matcher = pattern.matcher(em);
        // Define o IP com base no padrão do email
        if (matcher.find()) {
            return "192.168.1.2";
        }

        // Define o IP com base no padrão do email
        pattern = Pattern.compile("photo0.*?@loja\\.example");
        matcher = pattern.matcher(em);
        if (matcher.find()) {
            return "192.168.253.2";
        }

        if (home.contains("/home/atende0")) {
            return "192.168.1.2";
        }

        if (home.contains("/home/photo0")) {
            return "192.168.253.2";
        }

        if (home.contains("/home/pcf0")) {
            return "192.168.1.2";
        }

        if (home.contains("/home/pcd0")) {
            return "192.168.253.2";
        }

        // IP padrão para outros casos
        return "192.168.1.2";
    }
}

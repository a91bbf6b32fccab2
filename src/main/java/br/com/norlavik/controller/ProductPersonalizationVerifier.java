/*
 * Checks whether every personalized product in the order configuration file, whose path is the
 * PEDIDOCFG session value, is marked as selected. Each relevant line is split into semicolon
 * fields. The check returns false for a missing or tiny file, a line with too few fields, an
 * unselected prod or fd item, or a read error, and true otherwise.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ProductPersonalizationVerifier {

    private final MainPhoto mainPhoto;
    private static final String PEDIDO_CFG_KEY = "PEDIDOCFG";

    public ProductPersonalizationVerifier(MainPhoto mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public boolean verificaProdPers() {
        File file = new File(ConfigSessao.getPropriedade(PEDIDO_CFG_KEY));

        // Files under 100 bytes are treated as having no order.
        if (!file.exists() || file.length() < 100) {
            return false;
        }

        // Matched by substring and case-sensitively, so "capa" also skips any key containing it,
        // such as "capaDura".
        List<String> ignoredKeys = Arrays.asList(
                "ENVELOPE", "NOMECLI", "TELCLI", "CELCLI", "EMAILCLI", "CODCLI", "CODV", "CODCLIS", "SINAL",
                "base", "adicional", "estojo", "miolo", "laminaadicional", "capa", "corte", "laminacao",
                "bordado", "fotojanela", "fotoestojo", "fotoacrilico", "cantoneira", "Foam", "Ima", "Pet", "Adesivo"
        );

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("==>")) continue;

                // Lines look like "KEY = ;fields". The limit of 2 keeps any later " = ;" inside
                // the data part.
                String[] parts = line.split(" = ;", 2);
                if (parts.length < 2 || isIgnoredKey(parts[0], ignoredKeys)) continue;

                // The prepended ";" makes the first field index 1. Because split drops trailing
                // empty strings, empty trailing fields do not count toward the 15 elements
                // required.
                String[] serviceData = (";" + parts[1].trim()).split(";");
                if (serviceData.length < 15) {
                    BugsnagManager.notify(new IllegalStateException("Formato inválido na linha: " + line));
                    return false;
                }

                String tipo = serviceData[13], sel = serviceData[14];
                // A prod or fd item with selection "n" fails the whole check at once.
                if (("prod".equals(tipo) || "fd".equals(tipo)) && "n".equals(sel)) {
                    return false;
                }
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return false;
        }
        return true;
    }

    private boolean isIgnoredKey(String key, List<String> ignoredKeys) {
        return ignoredKeys.stream().anyMatch(key::contains);
    }

}

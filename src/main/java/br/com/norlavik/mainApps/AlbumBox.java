package br.com.norlavik.mainApps;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lê um projeto exportado pelo AlbumBox.
 *
 * A exportação é um zip (renomeado para .albumbox) com as lâminas já nomeadas
 * como o modo encadernação espera ("00-01.jpg", "02-03.jpg"..., "capa.jpg",
 * "estojo.jpg"), todas na raiz do zip. As informações da encadernação vêm no
 * comentário do zip, uma chave do encadernacao.cfg por linha no mesmo formato
 * "CHAVE = valor"; a chave "ALBUM BOX" (nome do projeto) é obrigatória.
 */
public class AlbumBox {

    public static final String CHAVE_PROJETO = "ALBUM BOX";

    private AlbumBox() {
    }

    /**
     * Grava no CONFIG_ENCAD as informações da encadernação e a contagem de
     * lâminas do projeto, e põe o serviço em encadernação.
     *
     * @return false quando o arquivo não traz as informações da encadernação
     */
    public static boolean storeInPropertiesFile(File file) throws IOException {
        String comentario;
        int laminas = 0;
        int capa = 0;
        int estojo = 0;
        // Files are counted by name, with folders stripped and case ignored. A name with "capa" is
        // a cover, otherwise one with "estojo" is a case, and any other file is a sheet. E.g.
        // "CAPA.jpg", "estojo.jpg" and 10 spreads give 1, 1 and 10.
        try (ZipFile zip = new ZipFile(file)) {
            comentario = zip.getComment();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String nome = new File(entry.getName()).getName().toLowerCase();
                if (nome.contains("capa")) {
                    capa++;
                } else if (nome.contains("estojo")) {
                    estojo++;
                } else {
                    laminas++;
                }
            }
        }
        // Without a comment or any sheet, nothing is written.
        if (comentario == null || laminas == 0) {
            return false;
        }

        Map<String, String> encad = new LinkedHashMap<>();
        // One "KEY = value" pair per line, with any line-break style. Each line is split at the
        // first " = " only, so values may contain it. Other lines are skipped, and a repeated key
        // keeps its last value.
        for (String linha : comentario.split("\\R")) {
            String[] partes = linha.split(" = ", 2);
            if (partes.length == 2 && !partes[0].trim().isEmpty()) {
                encad.put(partes[0].trim(), partes[1].trim());
            }
        }
        String projeto = encad.get(CHAVE_PROJETO);
        if (projeto == null || projeto.isEmpty()) {
            return false;
        }

        Propertie properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
        for (Map.Entry<String, String> e : encad.entrySet()) {
            properties.setVariavel(e.getKey(), e.getValue());
        }
        properties.setVariavel("NUMERO DE LAMINAS", String.valueOf(laminas));
        // Each sheet is a spread of two pages, e.g. 10 sheets give 20 pages.
        properties.setVariavel("NUMERO DE PAGINAS", String.valueOf(laminas * 2));
        properties.setVariavel("NUMERO CAPA", String.valueOf(capa));
        properties.setVariavel("NUMERO ESTOJO", String.valueOf(estojo));

        // The same instance is pointed at the session config, so SERVICO is set only after all
        // binding data was written.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        properties.setVariavel("SERVICO", "encad");
        return true;
    }
}

/*
 * Builds a destination file name for a print job by joining the PATH_OS directory, the destino
 * prefix, a base name derived from the original file and its index, and codes taken from a per-job
 * configuration array. build reads the array by fixed positions and hands each field to a small
 * formatter. shouldFormat decides whether the margin code is a bare N/S flag or also carries its
 * measurements.
 */
package br.com.norlavik.service;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.StringUtils;
import br.com.norlavik.util.Utils;

import java.io.File;

public class FileNameBuilder {

    private final String pathos = ConfigSessao.getPropriedade("PATH_OS");
    private final String destino;

    public FileNameBuilder(String osfull) {
        this.destino = osfull;
    }

    /**
     * configArray is read up to index 17, so it needs at least 18 elements. Index 1 must be an
     * integer and index 2 a size string.
     */
    public String build(File originalFile, int fileIndex, String[] configArray) {
        Propertie properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        String nomeOriginal = originalFile.getName();
        String novoNomeBase;

        // The job configuration file is reloaded on every call. Only the services encad and gf
        // keep the converted name without passing it through Utils.renomeiaParaJPG.
        if (properties.getVariavel("SERVICO").equals("encad") || properties.getVariavel("SERVICO").equals("gf")) {
            novoNomeBase = StringUtils.converte(nomeOriginal, fileIndex);
        } else {
            novoNomeBase = Utils.renomeiaParaJPG(StringUtils.converte(nomeOriginal, fileIndex));
        }

        String[] atual_S = configArray;

        String partP = formatPart("P", atual_S[1], 3);
        String colorCode = formatColor(atual_S[3]);
        String paper = atual_S[4];

        boolean formatar = shouldFormat(atual_S);

        String margemCode = formatMargem(atual_S, formatar);
        String bordaCode = formatBorda(atual_S, formatar);

        String atualt = formatTamanho(atual_S[2]);
        // Take part "7", size "Foto (10x15)", color "P&B", paper "F", margin "Com margem" and
        // border "Sem borda" with formatar true: the part after "[" is "P007-10x15PFSN".
        String newFileName = pathos + destino + "_" + novoNomeBase + "[" + partP + atualt + colorCode + paper + margemCode + bordaCode;

        // Only one suffix is appended, preferring index 17, then 15, then 16.
        if (!atual_S[17].isEmpty()) {
            newFileName = newFileName + "-" + atual_S[17];
        } else if (!atual_S[15].isEmpty()) {
            newFileName = newFileName + "-" + atual_S[15];
        } else if (!atual_S[16].isEmpty()) {
            newFileName = newFileName + "-" + atual_S[16];
        }

        return newFileName;
    }

    private String formatPart(String prefix, String value, int padding) {
        // Zero-pads to the given width, so "7" with width 3 gives "P007-". A non-numeric value
        // throws NumberFormatException.
        String paddedValue = String.format("%0" + padding + "d", Integer.valueOf(value)).replace(" ", "0");
        return prefix + paddedValue + "-";
    }

    private String formatColor(String colorCode) {
        String s = switch (colorCode) {
            case "Original" ->
                "O";
            case "P&B" ->
                "P";
            default ->
                "S";
        };

        return s;
    }

    private String formatTamanho(String tamanho) {
        if (tamanho.contains("(")) {
            // Returns the text between the first "(" and the first ")", so "Foto (10x15)" gives
            // "10x15". A "(" with no ")" makes substring throw.
            return tamanho.substring(tamanho.indexOf("(") + 1, tamanho.indexOf(")"));
        }
        return tamanho;
    }

    private String formatMargem(String[] config, boolean formatar) {
        if (formatar) {
            return config[5].equals("Sem margem") ? "N" : "S";
        }
        // Without formatting, a margin keeps its width from index 6. When index 8 ends with "Com
        // filete" it also gets index 9, so widths "5" and "2" give "S52".
        String margem = config[5].equals("Sem margem") ? "N" : "S";
        if (margem.equals("S")) {
            margem += config[6];
            if (config.length > 9 && config[8].endsWith("Com filete")) {
                margem += config[9];
            }
        }
        return margem;
    }

    private String formatBorda(String[] config, boolean formatar) {
        if (formatar) {
            return config[7].equals("Sem borda") ? "N" : "S";
        }
        return config[7].equals("Sem borda") ? "N" : "S";
    }

    private boolean shouldFormat(String[] config) {
        String tipoServico = config[13].trim();
        boolean crop = config[14].equals("s");
        String margem = config[5];
        String borda = config[7];
        String tamanho = config[2];

        // gf, prod, fd and encad never format, unknown service types always do, and pers or rev
        // depend on size, border and margin.
        switch (tipoServico) {
            case "gf", "prod", "fd", "encad" -> {
                return false;
            }
            case "pers", "rev" -> {
                // The size, normalised to a lower-case x, must split into two numbers, so "20X25"
                // gives 20.0 and 25.0. A size such as "30x40" exceeds 30.5 and disables
                // formatting.
                String[] t = formatTamanho(tamanho).replace("X", "x").split("x");
                double width = Double.parseDouble(t[0]);
                double height = Double.parseDouble(t[1]);
                if (!borda.equals("Sem borda")) {
                    return false;
                } else if (width <= 30.5 && height <= 30.5) {
                    // Within 30.5 on both sides, a borderless job formats when it has no margin
                    // and no crop, or when it has "Com margem". No margin with crop returns false.
                    if (!crop && margem.equals("Sem margem")) {
                        return true;
                    }
                    return margem.equals("Com margem");
                } else {
                    return false;
                }
            }
            default -> {
                return true;
            }
        }
    }
}

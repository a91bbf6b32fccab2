/*
 * Keeps key-value settings in a plain text file, one "key = value" line each, at the path given to
 * setFilename. Every write reads the whole file, rebuilds it in memory with the target line
 * replaced, appended or dropped, then rewrites the file. Every read scans line by line and returns
 * at the first match. Errors are passed to BugsnagManager.notify instead of being thrown, so
 * callers see a null, false or zero result. Other calls rely on the path from setFilename, and
 * getVariavel returns null while it is unset.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Propertie {

    private static final Logger LOGGER = LoggerFactory.getLogger(Propertie.class);
    /**
     * Path of the settings file; null until setFilename runs.
     */
    private String filename;

    public void setFilename(String file) {
        this.filename = file;
        StringBuilder conteudo = new StringBuilder();
        
        conteudo.append("");
        File auxiliar = new File(this.filename);
        // Creates an empty file when none exists so later reads find it. An existing file is left
        // unchanged, and a failed create is silently ignored.
        if (auxiliar.exists() != true) {
            try {
                OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filename));
                out.write(conteudo.toString());
                out.flush();
                out.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Each setProperty overload turns the value into text and delegates to setVariavel; a null
     * String is written as "null".
     */
    public void setProperty(String chave, String valor) {
        String texto = String.valueOf(valor);
        setVariavel(chave, texto);
    }

    public void setProperty(String chave, int valor) {
        String texto = String.valueOf(valor);
        setVariavel(chave, texto);
    }

    public void setProperty(String chave, double valor) {
        String texto = String.valueOf(valor);
        setVariavel(chave, texto);
    }

    public void setProperty(String chave, boolean valor) {
        String texto = valor ? "true" : "false";
        setVariavel(chave, texto);
    }

    /**
     * Rewrites the file with every line whose key equals chave replaced by "chave = valor". If
     * none matches, the pair is appended without a trailing newline, which the next rewrite adds
     * when it copies that line.
     */
    public void setVariavel(String chave, String valor) {
        boolean encontrado = false;
        StringBuilder conteudo = new StringBuilder();
        try {
            BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(this.filename)));
            String linha = myBuffer.readLine();
            while (linha != null) {
                int indice = linha.lastIndexOf(" = ");
                // The key is everything before the last " = ", so "a = b = c" has key "a = b"; a
                // line without the separator is compared whole.
                String chaveLinha = indice < 0 ? linha : linha.substring(0, indice);
                if (chaveLinha.compareTo(chave) == 0) {
                    conteudo.append(chave).append(" = ").append(valor).append("\n");
                    encontrado = true;
                } else {
                    conteudo.append(linha).append("\n");
                }
                linha = myBuffer.readLine();
            }
            myBuffer.close();

            if (!encontrado) {
                conteudo.append(chave).append(" = ").append(valor);
            }

            OutputStreamWriter out = null;
            try {
                out = new OutputStreamWriter(new FileOutputStream(this.filename));
            } catch (FileNotFoundException ex) {
            }
            out.write(conteudo.toString());
            out.flush();
            out.close();
        } catch (UnsupportedEncodingException e) {
            BugsnagManager.notify(e);
        } catch (IOException e) {
            BugsnagManager.notify(e);
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }
    }

    /**
     * Same rewrite as setVariavel, but returns true only after the new content has been written,
     * and false when any step fails.
     */
    public boolean setVariavelEscolha(String chave, String valor) {
        boolean encontrado = false;
        boolean retorna = false;
        StringBuilder conteudo = new StringBuilder();
        try {
            BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(this.filename)));
            String linha = myBuffer.readLine();
            while (linha != null) {
                int indice = linha.lastIndexOf(" = ");
                String chaveLinha = indice < 0 ? linha : linha.substring(0, indice);
                if (chaveLinha.compareTo(chave) == 0) {
                    conteudo.append(chave).append(" = ").append(valor).append("\n");
                    encontrado = true;
                } else {
                    conteudo.append(linha).append("\n");
                }
                linha = myBuffer.readLine();
            }
            myBuffer.close();

            if (encontrado == false) {
                conteudo.append(chave).append(" = ").append(valor);
            }

            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(this.filename));
            out.write(conteudo.toString());
            out.flush();
            out.close();
            retorna = true;
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            BugsnagManager.notify(e);
        } catch (IOException e) {
            BugsnagManager.notify(e);
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }

        return retorna;
    }


    /**
     * Drops every line whose key equals chave and rewrites the rest; valor is not read.
     */
    public void setVariavelApaga(String chave, String valor) {
        StringBuilder conteudo = new StringBuilder();
        try {
            BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(this.filename)));
            String linha = myBuffer.readLine();
            while (linha != null) {
                int indice = linha.lastIndexOf(" = ");
                String chaveLinha = indice < 0 ? linha : linha.substring(0, indice);
                if (chaveLinha.compareTo(chave) == 0) {
                    conteudo.append("");
                } else {
                    conteudo.append(linha).append("\n");
                }
                linha = myBuffer.readLine();
            }
            myBuffer.close();
            OutputStreamWriter out = null;
            out = new OutputStreamWriter(new FileOutputStream(this.filename));

            out.write(conteudo.toString());
            out.flush();
            out.close();
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            BugsnagManager.notify(e);
        } catch (IOException e) {
            BugsnagManager.notify(e);
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }
    }

    /**
     * Returns the text after the first " = " on the first line whose key is exactly chave, so "a =
     * b = c" answers key "a" with "b = c". Blank lines and lines without the separator are
     * skipped, and a missing path, file or key gives null.
     */
    public String getVariavel(String chave) {
        if (this.filename == null) return null;
        File file = new File(this.filename);
        if (!file.exists()) return null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue; // Ignorar linhas vazias
                if (!line.contains(" = ")) continue; // Ignorar linhas sem separador
                String[] parts = line.split(" = ", 2);
                if (parts.length == 2 && parts[0].equals(chave)) {
                    return parts[1];
                }
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
        }
        return null;
    }

    /**
     * Finds the first line whose key, taken before the last " = ", equals chave and returns the
     * text three characters past the key. Otherwise it returns null.
     */
    public String getVariavelusado(String chave) {
        String resultado = null;
        try {
            BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(this.filename)));
            String linha = myBuffer.readLine();
            while (linha != null) {
                if (linha.contains(" =")) {
                    int indice = linha.lastIndexOf(" = ");
                    String chaveLinha = linha.substring(0, indice);
                    if (chaveLinha.compareTo(chave) == 0) {
                        resultado = linha.substring(chaveLinha.length() + 3);
                        myBuffer.close();
                        return resultado;
                    }
                }
                linha = myBuffer.readLine();
            }

            myBuffer.close();
        } catch (UnsupportedEncodingException | FileNotFoundException ex) {
            BugsnagManager.notify(ex);
        } catch (IOException | NullPointerException e) {
            BugsnagManager.notify(e);
        }
        return resultado;
    }

    /**
     * Compares keys without their last dot-suffix, and only on lines containing " = ;". For chave
     * "foto.jpg", the line "foto.png = ;abc" matches and ";abc" is returned with its leading
     * semicolon.
     */
    public String getVariavel2(String chave) {
        chave = chave.substring(0, chave.lastIndexOf("."));
        String resultado = null;
        try {
            BufferedReader myBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(this.filename)));
            String linha = myBuffer.readLine();
            while (linha != null) {
                if (linha.contains(" = ;")) {
                    int indice = linha.lastIndexOf(" = ;");
                    String chaveLinha = linha.substring(0, indice);
                    if (chaveLinha.contains(".")) {
                        chaveLinha = chaveLinha.substring(0, chaveLinha.lastIndexOf("."));
                        if (chaveLinha.compareTo(chave) == 0) {
                            resultado = linha.substring(linha.lastIndexOf("= ;") + 2);
                            myBuffer.close();
                            return resultado;
                        }
                    }
                }
                linha = myBuffer.readLine();
            }

            myBuffer.close();
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            BugsnagManager.notify(e);
        } catch (IOException | NullPointerException e) {
            BugsnagManager.notify(e);
        }
        return resultado;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Missing or empty values give 0.0; unparsable text is reported to BugsnagManager.notify and
     * also gives 0.0.
     */
    public double getDoubleVariavel(String chave) {
        String valor = getVariavel(chave);
        try {
            if (valor == null || valor.equals("")) {
                return 0.0;
            } else {
                return Double.parseDouble(valor);
            }
        } catch (NumberFormatException e) {
            BugsnagManager.notify(e);
            return 0.0;
        }
    }
}

package br.com.norlavik.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for a file chooser; directories always pass so the user can browse into them.
 */
public class ImageFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Aceita diretórios para permitir a navegação
        if (f.isDirectory()) {
            return true;
        }

        String extension = Utils.getExtension(f);

        // A null extension rejects the file before its size or name is checked.
        if (extension == null) {
            return false;
        }

        String nome = f.getName();
        long tamanho = f.length();

        // Critério 1: Tamanho mínimo do arquivo (menor que 4KB é rejeitado)
        if (tamanho < 4000) {
            return false;
        }

        // Critério 2: Caracteres proibidos no nome do arquivo
        if (nome.contains(";") || nome.contains("=")) {
            return false;
        }
        
        // Critério 3: Apenas um ponto na nomenclatura
        if (nome.indexOf('.') != nome.lastIndexOf('.')) {
            // Two or more dots make the indexes differ, so "foto.final.jpg" is rejected.
            return false;
        }

        // Critério 4: Formatos de arquivo válidos
        boolean extensaoValida = extension.equals("jpeg") || extension.equals("jpg") ||
                extension.equals("tif") || extension.equals("tiff") ||
                extension.equals("psd") || extension.equals("bmp") ||
                extension.equals("png") || extension.equals("pdf") ||
                extension.equals("heic") || extension.equals("webp");
        
        if (!extensaoValida) {
            return false;
        }

        // Critério 5: Limite específico para arquivos grandes
        final long limite50MB = 50 * 1024 * 1024; // 52.428.800 bytes

        // Strictly greater: a file of exactly 52,428,800 bytes passes in any listed format. Above
        // that only tif, tiff and psd pass, so a 60 MB png is rejected.
        if (tamanho > limite50MB) {
            // Se o arquivo for PSD, TIF ou TIFF, ele é aceito mesmo sendo grande.
            return extension.equals("tif") || extension.equals("tiff") || extension.equals("psd");
        }

        // Se todas as verificações passaram, o arquivo é aceito.
        return true;
    }

    @Override
    public String getDescription() {
        return "Arquivos com ; ou = no nome não é permitido! \n Formatos: jpeg, jpg, tif, tiff, heic, bmp, webp e png, com mais de 4Kb e nome de arquivo com até 55 caracteres";
    }
}

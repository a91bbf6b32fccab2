/*
 * Swing file-chooser filter that shows directories and files whose extension, as returned by
 * Utils.getExtension, is png, gif, jpg or jpeg.
 */
package br.com.norlavik.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class IconFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Aceita diretórios para permitir a navegação
        if (f.isDirectory()) {
            return true;
        }

        String extension = Utils.getExtension(f);

        // Files without an extension are hidden. The comparison is exact, so letter case depends
        // on what getExtension returns.
        if (extension == null) {
            return false;
        }

        // Formatos que o ImageIcon consegue abrir
        return extension.equals("png") || extension.equals("gif")
                || extension.equals("jpg") || extension.equals("jpeg");
    }

    @Override
    public String getDescription() {
        return "Ícones (png, gif, jpg e jpeg)";
    }
}

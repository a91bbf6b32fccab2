package br.com.norlavik.mainApps;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Mostra no JFileChooser só as pastas e os projetos exportados pelo AlbumBox
 * (arquivo zip renomeado para .albumbox).
 */
public class AlbumBoxExportationFileFilter extends FileFilter {

    public static final String EXTENSAO = ".albumbox";

    @Override
    public boolean accept(File f) {
        // Folders pass so the user can browse into them; the extension match ignores case.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(EXTENSAO);
    }

    @Override
    public String getDescription() {
        return "Projetos AlbumBox (*" + EXTENSAO + ")";
    }
}

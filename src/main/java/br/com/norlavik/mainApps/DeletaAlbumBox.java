/*
 * Empties the pv.tmp folder by deleting every entry under it, depth first, and keeps the folder
 * itself.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apaga o que uma importação anterior do AlbumBox deixou na pasta temporária
 * do usuário (pv.tmp), onde Utils.temporaryUnzip extrai as lâminas.
 */
public class DeletaAlbumBox {

    private static final Logger logger = LoggerFactory.getLogger(DeletaAlbumBox.class);

    private DeletaAlbumBox() {
    }

    public static void deletaCache() {
        String tmp = ConfigSessao.getPropriedade("pv.tmp");
        // A missing property, or a path that is not a readable folder (listFiles returns null),
        // leaves nothing to do.
        if (tmp == null || tmp.isEmpty()) {
            return;
        }
        File[] itens = new File(tmp).listFiles();
        if (itens == null) {
            return;
        }
        for (File item : itens) {
            apaga(item);
        }
    }

    /**
     * Children are deleted first because a directory cannot be deleted while it still has entries;
     * a failed delete is logged and the walk continues.
     */
    private static void apaga(File file) {
        File[] filhos = file.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apaga(filho);
            }
        }
        try {
            if (!file.delete()) {
                logger.warn("Não foi possível apagar {}", file);
            }
        } catch (SecurityException ex) {
            BugsnagManager.notify(ex);
        }
    }
}

package br.com.norlavik.mainApps;

import br.com.norlavik.model.ConfigSessao;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apaga do cache de imagens (.cache/ e heicTojpg/ da pasta do usuário) os arquivos com mais de
 * 10 dias, o mesmo prazo em que o ImageReader deixa de usá-los.
 */
public class CacheCleaner {

    private static final Logger logger = LoggerFactory.getLogger(CacheCleaner.class);
    private static final long VALIDADE = TimeUnit.DAYS.toMillis(10);

    public void cleanCacheAsync(ExecutorService executor) {
        // The paths are read on the calling thread; only the deletion runs on the executor.
        String cache = ConfigSessao.getPropriedade("cache_base_dir");
        String heic = ConfigSessao.getPropriedade("dir_heic");
        executor.submit(() -> {
            int apagados = limpa(new File(cache)) + limpa(new File(heic));
            logger.info("Cache de imagens: {} arquivo(s) antigo(s) apagado(s)", apagados);
        });
    }

    private int limpa(File pasta) {
        // Only files directly in the folder are considered; subfolders and ".data" are kept. A
        // null result means the folder is missing or unreadable.
        File[] arquivos = pasta.listFiles(f -> f.isFile() && !f.getName().equals(".data"));
        if (arquivos == null) {
            return 0;
        }
        long limite = System.currentTimeMillis() - VALIDADE;
        int apagados = 0;
        for (File f : arquivos) {
            // Age is judged by last modification; failed deletions are not counted.
            if (f.lastModified() < limite && f.delete()) {
                apagados++;
            }
        }
        return apagados;
    }
}

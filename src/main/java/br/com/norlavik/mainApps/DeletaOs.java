/*
 * Deletes whole service-order folders in the user folder whose own modification time is older than
 * the given number of days.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apaga da pasta do usuário as pastas de ordens de serviço (&lt;os&gt;_&lt;id_cli&gt;_&lt;os_cli&gt;)
 * sem alteração há mais de {@code dias} dias.
 */
public class DeletaOs {

    private static final Logger logger = LoggerFactory.getLogger(DeletaOs.class);

    public static void deletaOs(String userHome, int dias) {
        // Only directories named like 123_45_6, three digit groups joined by underscores, are
        // candidates.
        File[] pastas = new File(userHome).listFiles(f -> f.isDirectory() && f.getName().matches("\\d+_\\d+_\\d+"));
        if (pastas == null) {
            return;
        }
        // For dias = 30 the cutoff is 30 × 86,400,000 = 2,592,000,000 ms before now.
        long limite = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(dias);
        for (File pasta : pastas) {
            if (pasta.lastModified() < limite) {
                try (Stream<Path> arvore = Files.walk(pasta.toPath())) {
                    // Reverse order puts deeper paths first, so each directory is empty when its
                    // turn comes; the result of each individual delete is not checked.
                    arvore.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                    logger.info("OS antiga apagada: {}", pasta);
                } catch (IOException e) {
                    BugsnagManager.notify(e);
                }
            }
        }
    }
}

/*
 * Loads order photos from the folder named by the session property PATH_OS, grouped by the digit
 * that starts each file name. verificaPastas keeps only names made of a digit then a hyphen, such
 * as 2-foto.jpg. It then calls MainPhoto.lerDiretorio once per digit, from 0 up to the highest
 * digit found, passing that digit as text. It returns false and loads nothing when the folder is
 * unreadable, is empty or has no matching names.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderTabManager {

    private final MainPhoto mainphoto;
    private static final String PATH_OS_KEY = "PATH_OS";
    private static final Logger LOGGER = LoggerFactory.getLogger(FolderTabManager.class);

    public FolderTabManager(MainPhoto mainphoto) {
        this.mainphoto = mainphoto;
    }

    public boolean verificaPastas(File pedido) {
        File osDir = new File(ConfigSessao.getPropriedade(PATH_OS_KEY));
        // listFiles gives null when the path is not a directory or cannot be read.
        File[] files = osDir.listFiles();

        if (files == null || files.length == 0) {
            BugsnagManager.notify(new IllegalStateException("Diretório PATH_OS inválido ou vazio: " + osDir));
            return false;
        }

        Map<Character, List<File>> fileMap = groupFilesByPrefix(files);
        if (fileMap.isEmpty()) {
            return false;
        }

        int maxPrefix = fileMap.keySet().stream()
                .map(Character::getNumericValue)
                .max(Integer::compare)
                .orElse(-1);

        if (maxPrefix == -1) {
            return false;
        }

        // Digits in between with no files still get a call, with an empty array; files under 0 and
        // 2 yield calls for 0, 1 and 2.
        for (int i = 0; i <= maxPrefix; i++) {
            char prefixChar = Character.forDigit(i, 10);
            List<File> fileList = fileMap.getOrDefault(prefixChar, List.of());
            mainphoto.lerDiretorio(fileList.toArray(File[]::new), false, true, String.valueOf(i));
        }
        return true;
    }

    private Map<Character, List<File>> groupFilesByPrefix(File[] files) {
        Map<Character, List<File>> fileMap = new HashMap<>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.length() >= 2 && Character.isDigit(fileName.charAt(0)) && fileName.charAt(1) == '-') {
                char firstChar = fileName.charAt(0);
                fileMap.computeIfAbsent(firstChar, k -> new ArrayList<>()).add(file);
            }
        }
        return fileMap;
    }
}

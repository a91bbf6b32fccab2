/*
 * Checks for and applies a new version of the application. performUpdate drives the flow:
 * downloadUpdate fetches a per-OS file into a resource folder, processNoveltyFile turns a text
 * file from that same folder into HTML, and handleUpdateDialog shows that HTML in a modal
 * Atualizacao dialog. The value the dialog returns decides between applyUpdate and opening the
 * website. applyUpdate hands off to a per-OS helper that copies the jar, runs the installer or
 * opens the package. Failures are reported through BugsnagManager and usually end in
 * showErrorAndRedirect, which shows a message, opens the site and calls parent.Quit(false).
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.Atualizacao;
import br.com.norlavik.mainApps.DownLoad;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.AbrePagina;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateManager {
    /**
     * Prefix for all downloads; downloadUpdate appends a per-OS folder such as
     * "Atualizacao/Linux4/" to it.
     */
    private static final String BASE_URL = "https://updates.example/kiosk_ws/";
    private final MainPhoto parent;
    /**
     * Separator used when building the novelty and install paths. downloadUpdate uses the system
     * "file.separator" property instead, so both match only when no "filesep" property is set or
     * it equals the platform separator.
     */
    private final String filesep;
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateManager.class);

    public UpdateManager(MainPhoto parent) {
        this.parent = parent;
        // Falls back to File.separator when ConfigSessao has no "filesep" entry.
        this.filesep = ConfigSessao.getPropriedade("filesep") != null ? ConfigSessao.getPropriedade("filesep") : File.separator;
    }

    /**
     * Baixa a atualização e exibe o diálogo de atualização.
     *
     * @param atualize Se true, prossegue com a atualização; se false, encerra sem atualizar.
     * @return true se o diálogo de atualização foi tratado, false caso contrário.
     */
    public boolean performUpdate(boolean atualize) {
        // Read before the atualize check, but a null version is only rejected after the download
        // has already run.
        String version = ConfigSessao.getPropriedade("VERSION");
        // With atualize false the method returns at once: nothing is downloaded and no dialog is
        // shown.
        if (!atualize) {
            return false;
        }

        // Obtém siteId para uso em todos os cenários
        String siteId = ConfigSessao.getPropriedade("WEBSITEID");

        try {
            // Baixa os arquivos necessários
            boolean downloaded = downloadUpdate();
            if (!downloaded) {
                BugsnagManager.notify(new IOException("Falha no download da configuração"));
                return false;
            }

            // Valida propriedades críticas
            if (version == null) {
                BugsnagManager.notify(new IllegalStateException("Versão não configurada em ConfigSessao"));
                return false;
            }
            // A missing site id does not stop the update; the placeholder is later passed to the
            // page opener.
            if (siteId == null) {
                siteId = "defaultSiteId"; // Define um valor padrão para evitar problemas
            }
            String osName = ConfigSessao.getPropriedade("os");
            if (osName == null) {
                BugsnagManager.notify(new IllegalStateException("SO não configurado em ConfigSessao"));
                return false;
            }

            // Processa o arquivo de novidades
            String noveltyContent = processNoveltyFile(version);

            // Mostra o diálogo de atualização
            return handleUpdateDialog(osName, siteId, noveltyContent);

        } catch (InterruptedException | IllegalStateException e) {
            // The InterruptedException can come from handleUpdateDialog; showErrorAndRedirect then
            // ends the application through parent.Quit(false).
            BugsnagManager.notify(e);
            showErrorAndRedirect("Erro ao processar configuração: " + e.getMessage(), siteId);
            return false;
        }
    }

    private boolean downloadUpdate() {
        String os = ConfigSessao.getPropriedade("os");
        String javaVersion = ConfigSessao.getPropriedade("java");
        // Folder that receives the download. For example, PhotoKioskResource "/opt/pk/" and os
        // "Linux" give "/opt/pk/Linux/" on a Unix system.
        String resourcePath = ConfigSessao.getPropriedade("PhotoKioskResource")
                + ConfigSessao.getPropriedade("os")
                + System.getProperty("file.separator");

        // Verifica se propriedades essenciais existem
        if (os == null || javaVersion == null || resourcePath == null) {
            BugsnagManager.notify(new IllegalStateException("Propriedades de configuração ausentes: os, javaVersion, resourcePath"));
            return false;
        }

        String fileName;
        String urlPath;

        // Seleciona arquivo e URL com base no SO
        switch (os) {
            case "Win":
                fileName = "updatePhotoKiosk.exe";
                urlPath = "Atualizacao/Win4/";
                break;
            case "Linux":
                fileName = "PhotoKiosk.jar";
                urlPath = "Atualizacao/Linux4/";
                break;
            case "Mac":
                fileName = "updatePhotoKiosk.pkg";
                urlPath = "Atualizacao/Mac4/";
                break;
            default:
                // SO não reconhecido; usando JAR como padrão
                fileName = "PhotoKiosk.jar";
                urlPath = "Atualizacao/Linux4/";
                break;
        }

        // For example "/opt/pk/Linux/PhotoKiosk.jar", the same path that updateLinux later checks.
        String destination = resourcePath + fileName;
        // Receives the file name, the full local target and the server folder URL built from
        // BASE_URL.
        boolean success = DownLoad.downLoadHttp(fileName, destination, BASE_URL + urlPath);

        // Verifica o resultado do download
        if (!success) {
            BugsnagManager.notify(new IOException("Falha ao baixar " + fileName));
        }

        return success;
    }

    /**
     * Processa o arquivo de novidades e formata o conteúdo em HTML legível.
     * Se o arquivo estiver vazio, ausente ou houver erro, retorna mensagem padrão.
     *
     * @param version Número da versão (não utilizado no momento).
     * @return Conteúdo HTML formatado ou mensagem de fallback.
     */
    private String processNoveltyFile(String version) {
        String fileName = "novidade4.html";
        // Same per-OS folder as the download, but joined with filesep; for example "/opt/pk/" +
        // "Linux" + "/" + "novidade4.html".
        String filePath = ConfigSessao.getPropriedade("PhotoKioskResource")
                + ConfigSessao.getPropriedade("os")
                + filesep + fileName;

        // Verifica se o arquivo existe e não está vazio
        File noveltyFile = new File(filePath);
        // A missing file and an empty file return the same message and differ only in the reported
        // exception.
        if (!noveltyFile.exists()) {
            BugsnagManager.notify(new IOException("Arquivo " + fileName + " náo encontrado em: " + filePath));
            return "<html><body style='font-family: Arial, sans-serif; padding: 10px;'>"
                    + "<h2 style='color: blue;'>Nenhuma novidade disponível.</h2>"
                    + "</body></html>";
        }
        if (noveltyFile.length() == 0) {
            BugsnagManager.notify(new IOException("Arquivo " + fileName + " vazio em: " + filePath));
            return "<html><body style='font-family: Arial, sans-serif; padding: 10px;'>"
                    + "<h2 style='color: blue;'>Nenhuma novidade disponível.</h2>"
                    + "</body></html>";
        }

        StringBuilder htmlContent = new StringBuilder("<html><body style='font-family: Arial, sans-serif; padding: 10px;'>");
        String line;

        // Read as ISO-8859-1, so the file must be stored in that encoding for accented text to
        // show correctly; try-with-resources closes the reader on every path.
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(filePath), StandardCharsets.ISO_8859_1)) {
            // A primeira linha é o título
            line=reader.readLine();
            if (line != null)
                htmlContent.append("<h2 style='color: blue;'>"+line+"</h2><br>");
            else
                htmlContent.append("<h2 style='color: blue;'>"+"Sem título"+"</h2><br>");

            // Every further line becomes its own HTML element, so line breaks in the file become
            // block breaks in the dialog.
            while ((line = reader.readLine()) != null) {
                htmlContent.append(formatLine(line));
            }
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return "<html><body style='font-family: Arial, sans-serif; padding: 10px;'>"
                    + "<h2 style='color: red;'>Erro ao carregar novidades.</h2>"
                    + "</body></html>";
        }

        htmlContent.append("</body></html>");
        return htmlContent.toString();
    }

    /**
     * Formata uma linha do arquivo de novidades com base no primeiro caractere.
     *
     * @param line Linha a ser formatada.
     * @return Linha formatada em HTML.
     */
    private String formatLine(String line) {
        try {
            // charAt(0) throws on an empty line; that case is handled by the catch below and not
            // by the switch.
            switch (line.charAt(0)) {
                // Only a leading 'V' gets an h3 heading; 'C', 'N', '-' and any other first
                // character give the same indented paragraph.
                case 'V':
                    return "<h3 style='color: blue; margin-left: 5px;'>" + line + "</h3>";
                case 'C':
                    return "<p style='margin-left: 5px;'>" + line + "</p>";
                case 'N':
                    return "<p style='margin-left: 5px;'>" + line + "</p>";
                case '-':
                    return "<p style='margin-left: 5px;'>" + line + "</p>";

                default:
                    return "<p style='margin-left: 5px;'>" + line + "</p>";
            }
        } catch (StringIndexOutOfBoundsException e) {
            BugsnagManager.notify(e);
            // Reached for blank lines: "" becomes an empty paragraph with an 80px margin, and each
            // blank line is also reported.
            return "<p style='margin-left: 80px;'>" + (line != null ? line : "Linha vazia") + "</p>";
        }
    }

    private boolean handleUpdateDialog(String osName, String siteId, String noveltyContent) throws InterruptedException {
        try {
            // Exibe a caixa de diálogo de atualização
            Atualizacao updateDialog = new Atualizacao(parent, true, noveltyContent);
            // Modal visibility blocks this thread until the dialog closes, so getAtualizacao below
            // reads the user's final choice.
            updateDialog.setModal(true);
            updateDialog.setVisible(true);

            // Only a value of 2 leads to applyUpdate; any other value opens the website and quits.
            // Both paths return true, so callers cannot tell them apart.
            if (updateDialog.getAtualizacao() == 2) {
                applyUpdate(osName, siteId);
                return true;
            } else {
                redirectToWebsite(siteId);
                parent.Quit(false);
                return true; // Retorna true, pois o processo foi tratado
            }
        } catch (InterruptedException e) {
            BugsnagManager.notify(e);
            showErrorAndRedirect("Erro ao exibir diálogo de atualização: " + e.getMessage(), siteId);
            return true;
        }
    }

    private void applyUpdate(String osName, String siteId) throws InterruptedException {
        // HTML text passed to showErrorAndRedirect by every failure path below.
        String errorMessage =
                "    <html><body style='font-family: Arial, sans-serif; padding: 10px;'>\n" +
                        "    <h2>Erro na Atualização</h2>\n" +
                        "    <p>Nãoo foi possível realizar a atualização automática neste momento.</p>\n" +
                        "    <p>Você será redirecionado para o nosso site, onde poderá baixar a versão mais recente manualmente.</p>\n" +
                        "    <p>Pedimos desculpas por qualquer inconveniente e agradecemos pela sua compreensão.</p>\n" +
                        "    </body></html>\n";

        String resourcePath = ConfigSessao.getPropriedade("PhotoKioskResource");
        String kioskPath = ConfigSessao.getPropriedade("PhotoKiosk_path");

        // Checked here because the per-OS paths below are built by string concatenation.
        if (resourcePath == null || kioskPath == null) {
            BugsnagManager.notify(new IllegalStateException("Caminhos de atualização não configurados"));
            showErrorAndRedirect(errorMessage, siteId);
            return;
        }

        try {
            // Each helper receives the per-OS folder, for example "/opt/pk/" + "Win" + "\\" for
            // Windows.
            switch (osName) {
                case "Linux":
                    updateLinux(resourcePath + osName + filesep, kioskPath, siteId, errorMessage);
                    break;
                case "Win":
                    updateWindows(resourcePath + osName + filesep, siteId, errorMessage);
                    break;
                case "Mac":
                    updateMac(resourcePath + osName + filesep, siteId, errorMessage);
                    break;
                default:
                    showErrorAndRedirect(errorMessage, siteId);
                    break;
            }
            // Runs after any branch that returns normally, including ones where a helper already
            // called showErrorAndRedirect, which calls Quit itself. The Windows branch exits the
            // JVM first and never gets here.
            parent.Quit(false); // Encerra a aplicação
        } catch (IOException e) {
            BugsnagManager.notify(e);
            showErrorAndRedirect(errorMessage + " Erro: " + e.getMessage(), siteId);
        }
    }

    private void updateLinux(String resourcePath, String kioskPath, String siteId, String errorMessage)
            throws IOException, InterruptedException {

        String jarPath = resourcePath + "PhotoKiosk.jar";
        File newFile = new File(jarPath);
        // A zero-length file counts as a failed download, the same as a missing one.
        if (!newFile.exists() || newFile.length() == 0) {
            BugsnagManager.notify(new IOException("Arquivo PhotoKiosk.jar inválido ou ausente em: " + jarPath));
            showErrorAndRedirect(errorMessage, siteId);
            return;
        }

        // Arguments go straight to cp with no shell. The target is filesep + kioskPath + filesep,
        // so kioskPath "opt/pk" gives "/opt/pk/".
        ProcessBuilder pb = new ProcessBuilder("cp",
                jarPath, filesep + kioskPath + filesep);
        Process process = pb.start();
        // Blocks until cp ends; any non-zero exit code takes the error path.
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            BugsnagManager.notify(new IOException("Falha ao copiar PhotoKiosk.jar, código de saída: " + exitCode));
            showErrorAndRedirect(errorMessage, siteId);
        }
    }

    private void updateWindows(String resourcePath, String siteId, String errorMessage)
            throws IOException, InterruptedException {

        String executable = resourcePath + "updatePhotoKiosk.exe";
        File exeFile = new File(executable);
        if (!exeFile.exists() || exeFile.length() == 0) {
            BugsnagManager.notify(new IOException("Arquivo de atualização inválido ou ausente em: " + executable));
            showErrorAndRedirect(errorMessage, siteId);
            return;
        }

        try {
            // Both tasklist and taskkill filter out the current PID, so this process is never
            // matched or forcibly ended here.
            if (isProcessRunning("java.exe")) {
                Process killProcess = Runtime.getRuntime().exec("taskkill /IM java.exe /F /FI \"PID ne " + ProcessHandle.current().pid() + "\"");
                // Waits at most five seconds for taskkill and ignores whether it finished; the
                // second check decides.
                killProcess.waitFor(5, TimeUnit.SECONDS);
                if (isProcessRunning("java.exe")) {
                    BugsnagManager.notify(new IOException("Falha ao encerrar o processo java.exe"));
                    showErrorAndRedirect("Não foi possível encerrar o PhotoKiosk. Feche o aplicativo manualmente e tente novamente.", siteId);
                    return;
                }
            }
        } catch (IOException | InterruptedException e) {
            BugsnagManager.notify(new IOException("Erro ao tentar encerrar o processo atual: " + e.getMessage(), e));
        }

        // Pauses two seconds between ending other java.exe processes and starting the installer.
        Thread.sleep(2000);

        ProcessBuilder pb = new ProcessBuilder(executable);
        pb.redirectErrorStream(true);
        // The installer is started but not waited for; System.exit(0) ends the JVM at once, so no
        // caller code after this runs.
        pb.start();
        System.exit(0);
    }

    private boolean isProcessRunning(String processName) {
        try {
            // Returns true at the first output line that contains the image name. An IOException,
            // or output without such a line, gives false.
            Process p = Runtime.getRuntime().exec("tasklist /FI \"IMAGENAME eq " + processName + "\" /FI \"PID ne " + ProcessHandle.current().pid() + "\"");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(processName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    private void updateMac(String resourcePath, String siteId, String errorMessage)
            throws IOException, InterruptedException {

        String pkgPath = resourcePath + "updatePhotoKiosk.pkg";
        File pkgFile = new File(pkgPath);
        if (!pkgFile.exists() || pkgFile.length() == 0) {
            BugsnagManager.notify(new IOException("Arquivo updatePhotoKiosk.pkg inválido ou ausente em: " + pkgPath));
            showErrorAndRedirect(errorMessage, siteId);
            return;
        }

        // waitFor waits for the open command itself; its exit code decides between success and the
        // error path.
        ProcessBuilder pb = new ProcessBuilder("open", pkgPath);
        Process process = pb.start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            BugsnagManager.notify(new IOException("Falha ao abrir updatePhotoKiosk.pkg, código de saída: " + exitCode));
            showErrorAndRedirect(errorMessage, siteId);
        }
    }

    private void showErrorAndRedirect(String message, String siteId) {
        // A null parent centres the message on screen; the call blocks until it is dismissed, then
        // the site opens and the application quits.
        JOptionPane.showMessageDialog(null, message, "Erro na Atualização", JOptionPane.INFORMATION_MESSAGE);
        redirectToWebsite(siteId != null ? siteId : "defaultSiteId");
        parent.Quit(false);
    }

    private void redirectToWebsite(String siteId) {
        try {
            // Any exception from opening the page is reported and swallowed, so the caller still
            // goes on to parent.Quit.
            new AbrePagina().abrePagina(siteId, "c");
        } catch (Exception e) {
            BugsnagManager.notify(e); // Report non-critical error
        }
    }
}

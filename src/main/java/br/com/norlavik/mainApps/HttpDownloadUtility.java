/*
 * Downloads one URL over HTTP and writes the body to a file path, skipping the transfer when the
 * remote size equals the expected length and the path matches none of the listed names.
 * downloadFile only writes on a 200 reply; other status codes return without writing or reporting
 * anything. I/O failures are reported to Bugsnag rather than thrown, while a URL that does not
 * parse as a URI becomes an IllegalArgumentException.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpDownloadUtility {

    private static final int BUFFER_SIZE = 8192;
    /**
     * Static and kept between calls; the report messages read whatever value it last held.
     */
    static int responseCode;

    /**
     * saveDir is the full destination file path, opened directly by FileOutputStream, and len is
     * the size already held locally.
     */
    public static void downloadFile(final String fileURL, final String saveDir, final long len) {
        try {
            final URI uri = new URI(fileURL);
            final URL url = uri.toURL();
            final HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            
            try {
                responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the server sends no length, so then any len
                    // other than -1 forces a download. The name checks below are case-sensitive
                    // substring matches anywhere in the path.
                    int contentLength = httpConn.getContentLength();
                    
                    // Baixa se o tamanho mudou ou se o destino é um dos arquivos sempre atualizados
                    if (len != contentLength 
                            || saveDir.contains("novidade") 
                            || saveDir.contains("tabela") 
                            || saveDir.contains("Photo") 
                            || saveDir.contains("sku") 
                            || saveDir.contains("Teste") 
                            || saveDir.contains("price")
                            || saveDir.contains("id") 
                            || saveDir.contains("indice") 
                            || saveDir.contains("Aviso") 
                            || saveDir.contains("pix")) { 

                        // try-with-resources garante o fechamento automático de inputStream e outputStream
                        try (InputStream inputStream = httpConn.getInputStream();
                             FileOutputStream outputStream = new FileOutputStream(saveDir)) {

                            // Copies in 8 KB chunks until read returns -1 at the end of the
                            // stream. The target file is truncated when it is opened.
                            int bytesRead = -1;
                            byte[] buffer = new byte[BUFFER_SIZE];
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } catch (FileNotFoundException ex) {
                            // Raised by FileOutputStream when the target path cannot be opened for
                            // writing; it is reported and not rethrown.
                            BugsnagManager.notify("54 No file to download. Server replied HTTP code: " + responseCode + "  " + fileURL);
                        }
                    }
                } 
            } finally {
                // Fechamento da conexão
                httpConn.disconnect();
            }
        } catch (URISyntaxException ex) {
            // Trata URLs mal formatadas antes mesmo de abrir a conexão
            throw new IllegalArgumentException("Invalid URL format: " + fileURL, ex);
        } catch (IOException ex) {
            // Trata erros de I/O (conexão, leitura/escrita do arquivo)
            BugsnagManager.notify("64 No file to download. Server replied HTTP code: " + responseCode + "  " + fileURL);
        }
    }
}

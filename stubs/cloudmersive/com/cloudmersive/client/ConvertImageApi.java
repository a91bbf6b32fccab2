/*
 * Stand-in for the Cloudmersive Java client's ConvertImageApi (not served by Maven Central).
 * Only the member that util/ImageReader calls; converts locally with Debian's heif-convert
 * (package libheif-examples) instead of calling the Cloudmersive service.
 */
package com.cloudmersive.client;

import com.cloudmersive.client.invoker.ApiException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConvertImageApi {

    /**
     * Ignores format1, unlike the Cloudmersive client, which sends it to the service.
     */
    public byte[] convertImageImageFormatConvert(String format1, String format2, File inputFile) throws ApiException {
        Path saida = null;
        try {
            saida = Files.createTempFile("convert", "." + format2);
            Process p = new ProcessBuilder("heif-convert", inputFile.getAbsolutePath(), saida.toString())
                    .redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new ApiException(400, "Conversion failed", log);
            }
            return Files.readAllBytes(saida);
        } catch (IOException e) {
            throw new ApiException(503, e.getMessage(), "");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException(503, e.getMessage(), "");
        } finally {
            if (saida != null) {
                saida.toFile().delete();
            }
        }
    }
}

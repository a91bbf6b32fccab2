/*
 * Renders every page of one PDF at 300 DPI in RGB and writes each page as a JPEG named from
 * Utils.nomeSemExtensao plus -1.jpg, -2.jpg and so on. call returns those files in page order.
 * Errors are reported to BugsnagManager. A load failure leaves the array null, and a render
 * failure leaves null entries for the pages not reached.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFtoJPG implements Callable<File[]> {
    
    private final MainPhoto mainPhoto;
    private final File file;

    public PDFtoJPG(MainPhoto mainphoto, File lista) {
        mainPhoto = mainphoto;
        file = lista;
        // Sets a JVM-wide system property on every construction, choosing the colour management
        // provider before any page is rendered.
        System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");
    }

    @Override
    public File[] call() {
        PDDocument document = null;
        File[] files = null;
        try {
            document = Loader.loadPDF(file);
            PDFRenderer pdfRenderer = new PDFRenderer(document);
            int npg = document.getNumberOfPages();
            files = new File[npg];
            for (int page = 0; page < npg; page++) {
                BufferedImage bim = pdfRenderer.renderImageWithDPI(page, 300, ImageType.RGB);               
                ImageIO.write(bim, "jpg", new File(Utils.nomeSemExtensao(file.toString()) + "-" + (page + 1) + ".jpg"));              
                files[page] = new File(Utils.nomeSemExtensao(file.toString()) + "-" + (page + 1) + ".jpg");
            }
        } catch (IOException ex) {
            BugsnagManager.notify(ex);
        } finally {
            // The document is closed even after a failure, and a close error is only reported.
            if (document != null) {
                try {
                    document.close();
                } catch (IOException ex) {
                    BugsnagManager.notify(ex);
                }
            }
        }
        return files;
    }
}

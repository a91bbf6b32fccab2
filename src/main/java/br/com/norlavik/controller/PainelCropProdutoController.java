/*
 * Crops the original photo to the mask rectangle the user placed over the zoomed preview, scales
 * the crop to the print size at 320 dpi, saves it as a JPEG and passes a 200-pixel thumbnail and
 * the final resolution to the parent ThumbSelecaoController. initialize forwards the settings to
 * the model and shows the view if the view initializes. applyCrop later reads the view's image
 * offset, rotation and zoomed buffer together with the model's useful area, so it depends on
 * initialize having prepared both. Failures are reported to Bugsnag and shown to the user in
 * dialogs.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.PainelCropProdutoModel;
import br.com.norlavik.view.PainelCropProdutoView;

import java.awt.HeadlessException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelCropProdutoController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PainelCropProdutoController.class);
    private final PainelCropProdutoModel model;
    private final PainelCropProdutoView view;
    private final ThumbSelecaoController parent;

    public PainelCropProdutoController(ThumbSelecaoController parent, PainelCropProdutoModel model, PainelCropProdutoView view) {
        this.parent = parent;
        this.model = model;
        this.view = view;
        // Registers this controller with the view so the view's actions can call back into
        // applyCrop.
        this.view.setController(this);
    }

    public void initialize(String thumbPath, String originalPath, String outputPath, String size, String border, boolean isDocument, String with, String Height, String tipoProduto, String modelo, String orientacao) {
        // The parent's view is passed into the model along with the crop settings.
        this.model.initialize(thumbPath, originalPath, outputPath, this.parent.getView(), size, border, isDocument, with, Height, tipoProduto, modelo, orientacao);
        if (this.view.initializeView())
            this.view.setVisible(true);
    }

    public void applyCrop() {

        // The position of the zoomed image in view coordinates, read once so the whole calculation
        // uses the same offset.
        final double currentImageX = view.currentImageX;
        final double currentImageY = view.currentImageY;

        Rectangle2D areaUtil = model.getAreaUtil();
        if (areaUtil == null) {
            JOptionPane.showMessageDialog(view, "Erro: área útil não configurada.");
            return;
        }

        // The mask's screen origin is the useful area's offset plus a fixed 50-pixel margin. For
        // example, with areaUtil x=20 and the image drawn at x=30, the mask sits at 70 and the
        // crop starts at 40 on the zoomed image.
        double maskScreenX = 50.0 + areaUtil.getX();
        double maskScreenY = 50.0 + areaUtil.getY();
        double maskWidth = areaUtil.getWidth();
        double maskHeight = areaUtil.getHeight();

        double cropXOnZoomedImage = maskScreenX - currentImageX;
        double cropYOnZoomedImage = maskScreenY - currentImageY;

        try {
            BufferedImage imgOriginal = ImageIO.read(new File(model.getOriginalPath()));
            if (imgOriginal == null) {
                JOptionPane.showMessageDialog(view, "Erro: Não foi possível carregar a imagem original.");
                return;
            }

            // Rotating before measuring makes the original's width and height match the rotated
            // preview. Rotation 0, or any value other than 1 to 3, leaves the image unrotated.
            switch (view.rotation) {
                case 1:
                    imgOriginal = Scalr.rotate(imgOriginal, Scalr.Rotation.CW_90);
                    break;
                case 2:
                    imgOriginal = Scalr.rotate(imgOriginal, Scalr.Rotation.CW_180);
                    break;
                case 3:
                    imgOriginal = Scalr.rotate(imgOriginal, Scalr.Rotation.CW_270);
            }

            int imgOriginalW = imgOriginal.getWidth();
            int imgOriginalH = imgOriginal.getHeight();
            // zz converts zoomed-buffer pixels to original pixels. For example, a 4000-pixel-wide
            // original shown in a 1000-pixel buffer gives zz=4, so a crop x of 40 becomes 160.
            double zz = (double) imgOriginalW / view.bufferZoom.getWidth();
            int finalCropX = (int) Math.round(cropXOnZoomedImage * zz);
            int finalCropY = (int) Math.round(cropYOnZoomedImage * zz);
            int finalCropWidth = (int) Math.round(maskWidth * zz);
            int finalCropHeight = (int) Math.round(maskHeight * zz);

            // A mask that starts before the image edge is clipped by shrinking the size by the
            // overshoot. For example, x=-100 with width 800 becomes x=0 with width 700.
            if (finalCropX < 0) {
                finalCropWidth += finalCropX;
                finalCropX = 0;
            }
            if (finalCropY < 0) {
                finalCropHeight += finalCropY;
                finalCropY = 0;
            }

            // Next the right and bottom edges are clamped to the image bounds.
            if (finalCropX + finalCropWidth > imgOriginalW) {
                finalCropWidth = imgOriginalW - finalCropX;
            }
            if (finalCropY + finalCropHeight > imgOriginalH) {
                finalCropHeight = imgOriginalH - finalCropY;
            }

            // The size becomes zero or negative when the mask lies wholly outside the image.
            if (finalCropWidth <= 0 || finalCropHeight <= 0) {
                JOptionPane.showMessageDialog(view, "Erro: Dimensões de corte inválidas. Por favor, ajuste a imagem novamente.");
                return;
            }

            BufferedImage croppedImage = Scalr.crop(imgOriginal, finalCropX, finalCropY, finalCropWidth, finalCropHeight);

            int pixelWidth;
            int pixelHeight;
            // The size is in cm as "AxB". A non-numeric part throws NumberFormatException, which
            // is an IllegalArgumentException and is handled by the first catch.
            String[] tt = model.getSize().split("x");
            double t1 = Double.parseDouble(tt[0]);
            double t2 = Double.parseDouble(tt[1]);

            // Tamanho em cm convertido para pixels a 320 dpi
            if (croppedImage.getWidth() > croppedImage.getHeight()) {
                // The longer side follows the crop's orientation, and a square crop takes the
                // portrait branch. For example, 15x10 cm on a landscape crop gives 15/2.54*320 =
                // 1889 px wide and 10/2.54*320 = 1259 px high.
                pixelWidth = (int) ((Math.max(t1, t2) / 2.54) * 320);
                pixelHeight = (int) ((Math.min(t1, t2) / 2.54) * 320);
            } else {
                pixelWidth = (int) ((Math.min(t1, t2) / 2.54) * 320);
                pixelHeight = (int) ((Math.max(t1, t2) / 2.54) * 320);
            }

            // The fit mode keeps the crop's aspect ratio and fixes only the width (landscape) or
            // the height (otherwise).
            if (croppedImage.getWidth() > croppedImage.getHeight()) {
                croppedImage = Scalr.resize(croppedImage, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_TO_WIDTH, pixelWidth, pixelHeight);
            } else {
                croppedImage = Scalr.resize(croppedImage, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_TO_HEIGHT, pixelWidth, pixelHeight);
            }

            File file;
            // The extension is the text after the last dot. Anything containing "jp", such as jpg
            // or jpeg, keeps its name; any other name is renamed to .jpg so it matches the JPEG
            // data written below.
            String ext = getExtension(model.getOutputPath());
            if (!ext.contains("jp")) {
                file = new File(renomeiaParaJPG(model.getOutputPath()));
            } else {
                file = new File(model.getOutputPath());
            }

            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            // ImageIO.write returns false when no writer handles the format.
            boolean saved = ImageIO.write(croppedImage, "jpg", file);
            if (!saved) {
                JOptionPane.showMessageDialog(view, "Erro: Falha ao salvar a imagem cortada.");
                return;
            }

            // The saved file is checked for existence and non-zero length, then read back to
            // confirm it decodes.
            if (!file.exists() || file.length() == 0) {
                JOptionPane.showMessageDialog(view, "Erro: Arquivo de saída não foi criado corretamente.");
                return;
            }

            BufferedImage testRead = ImageIO.read(file);
            if (testRead == null) {
                JOptionPane.showMessageDialog(view, "Erro: Arquivo de saída está corrompido.");
                return;
            }

            // The single-size resize fits the thumbnail within 200 pixels and keeps the aspect
            // ratio. The resolution string comes from the scaled crop, not from the original.
            BufferedImage thumb = Scalr.resize(croppedImage, Scalr.Method.ULTRA_QUALITY, 200);
            this.parent.getModel().setResolucao(croppedImage.getWidth() + "x" + croppedImage.getHeight());
            this.parent.updateThumbnailCropado(thumb);
            croppedImage.flush();
            thumb.flush();
            testRead.flush();
        } catch (IOException | IllegalArgumentException ex) {
            BugsnagManager.notify(ex);
            JOptionPane.showMessageDialog(view, "Erro ao processar o corte: " + ex.getMessage());
        } catch (HeadlessException | ImagingOpException ex) {
            BugsnagManager.notify(ex);
            JOptionPane.showMessageDialog(view, "Corte fora da imagem!\nExperimente aplicar um pequeno zoom.");
        }
    }

    private String getExtension(String path) {
        // With no dot, lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    private String renomeiaParaJPG(String path) {
        // A dot at index 0, or no dot at all, appends ".jpg" instead of replacing an extension.
        // For example, "out/a.png" becomes "out/a.jpg".
        int index = path.lastIndexOf(".");
        return index > 0 ? path.substring(0, index) + ".jpg" : path + ".jpg";
    }
}

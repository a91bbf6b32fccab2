/*
 * Turns photo files into print-ready crops and small previews. An image is read from disk or taken
 * from memory and matched to a print size given as a "WxH" label in centimetres. The label
 * resolves to pixels through DIMENSOES_LABELS, or else at 320 pixels per inch (cm / 2.54 * 320),
 * and the target is turned to match the image's orientation. The image is then padded with white
 * or cropped to that ratio, colour-filtered, and framed with optional filete and margin. The
 * full-size paths write a JPEG; the preview paths return a BufferedImage or a Swing Icon. Failures
 * are reported through BugsnagManager.notify and usually come back as null.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ThumbSelecaoModel;

import com.bugsnag.Severity;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImageProcessor.class);

    // Constantes para configurações
    private static final int THUMBNAIL_WIDTH = 200;
    private static final int THUMBNAIL_HEIGHT = 200;
    /**
     * The _THUMB values (8 and 2 per side) are for 200-pixel previews. MARGIN_PIXELS and
     * FILETE_PIXELS (50 and 12 per side) are for the full-size output of processCrop.
     * processCropFormat uses its own literal values instead.
     */
    private static final int MARGIN_PIXELS_THUMB = 8;
    private static final int FILETE_PIXELS_THUMB = 2;
    private static final int MARGIN_PIXELS = 50;
    private static final int FILETE_PIXELS = 12;

    /**
     * Maps a size label to a fixed target width and height in pixels. processCrop and
     * processCropFormat look it up after replacing 'X' with 'x'; a label that is missing falls
     * back to the per-inch conversion. Portrait and landscape spellings are both listed, with
     * width and height swapped, and the orientation is adjusted afterwards to follow the image
     * anyway.
     */
    private static final Map<String, Dimensao> DIMENSOES_LABELS = new HashMap<>();

    static {
        // Most entries come in pairs that share one Dimensao: a plain label and a slightly smaller
        // variant, usually ending in 'p'. Only the key string differs.
        DIMENSOES_LABELS.put("10.2x15.2", new Dimensao(1314, 1930, 4.3f));
        DIMENSOES_LABELS.put("10.1x15.1p", new Dimensao(1314, 1930, 4.3f));
        DIMENSOES_LABELS.put("10.2x30.5", new Dimensao(1310, 3840, 4.3f));
        DIMENSOES_LABELS.put("10.1x30.4p", new Dimensao(1310, 3840, 4.3f));
        DIMENSOES_LABELS.put("15.2x21.6", new Dimensao(1930, 2749, 4.3f));
        DIMENSOES_LABELS.put("15.0X21.0", new Dimensao(1930, 2749, 4.3f));
        DIMENSOES_LABELS.put("15.1x21.5p", new Dimensao(1930, 2749, 4.3f));
        DIMENSOES_LABELS.put("12.7x17.8", new Dimensao(1625, 2268, 4.7f));
        DIMENSOES_LABELS.put("12.6x17.7p", new Dimensao(1625, 2268, 4.7f));
        DIMENSOES_LABELS.put("7.6x10.2", new Dimensao(965, 1314, 5f));
        DIMENSOES_LABELS.put("7.5x10.1p", new Dimensao(965, 1314, 5f));
        DIMENSOES_LABELS.put("15.2x20.3", new Dimensao(1930, 2583, 4.3f));
        DIMENSOES_LABELS.put("15.1x20.2p", new Dimensao(1930, 2583, 4.3f));
        DIMENSOES_LABELS.put("15.2x30.5", new Dimensao(1940, 3850, 4.3f));
        DIMENSOES_LABELS.put("15.1x30.4p", new Dimensao(1940, 3850, 4.3f));
        DIMENSOES_LABELS.put("15.2x15.2", new Dimensao(1930, 1930, 5f));
        DIMENSOES_LABELS.put("15.1x15.1p", new Dimensao(1930, 1930, 5f));
        DIMENSOES_LABELS.put("12.0x12.0", new Dimensao(1640, 1640, 5f));
        DIMENSOES_LABELS.put("11.9x11.9", new Dimensao(1640, 1640, 5f));
        DIMENSOES_LABELS.put("15.2x22.5", new Dimensao(1930, 2860, 4.3f));
        DIMENSOES_LABELS.put("15.1x22.5p", new Dimensao(1930, 2860, 4.3f));
        DIMENSOES_LABELS.put("18.0x24.0", new Dimensao(2292, 3060, 4.2f));
        DIMENSOES_LABELS.put("17.9x23.9p", new Dimensao(2292, 3060, 4.2f));
        DIMENSOES_LABELS.put("18.2x27.2", new Dimensao(2296, 3450, 4.3f));
        DIMENSOES_LABELS.put("18.1x27.1p", new Dimensao(2296, 3450, 4.3f));
        DIMENSOES_LABELS.put("20.3x20.3", new Dimensao(2582, 2582, 4.3f));
        DIMENSOES_LABELS.put("20.2x20.2p", new Dimensao(2582, 2582, 4.3f));
        DIMENSOES_LABELS.put("20.3x25.4", new Dimensao(2582, 3224, 4.3f));
        DIMENSOES_LABELS.put("20.2x25.3p", new Dimensao(2582, 3224, 4.3f));
        DIMENSOES_LABELS.put("20.3x28.0", new Dimensao(2582, 3554, 4.3f));
        DIMENSOES_LABELS.put("20.2x27.9p", new Dimensao(2582, 3554, 4.3f));
        DIMENSOES_LABELS.put("20.3x30.5", new Dimensao(2582, 3840, 4.3f));
        DIMENSOES_LABELS.put("20.2x30.4p", new Dimensao(2582, 3840, 4.3f));
        DIMENSOES_LABELS.put("25.4x25.4", new Dimensao(3224, 3224, 4.3f));
        DIMENSOES_LABELS.put("25.4x30.5", new Dimensao(3224, 3840, 4.3f));
        DIMENSOES_LABELS.put("21.6x30.5", new Dimensao(2740, 3840, 4.3f));
        DIMENSOES_LABELS.put("24.0x30.5", new Dimensao(3060, 3840, 4.3f));
        DIMENSOES_LABELS.put("30.5x30.5", new Dimensao(3840, 3840, 4.3f));

        // Adiciona dimensões landscape diretas
        DIMENSOES_LABELS.put("15.2x10.2", new Dimensao(1930, 1314, 4.3f));
        DIMENSOES_LABELS.put("15.1x10.1p", new Dimensao(1930, 1314, 4.3f));
        DIMENSOES_LABELS.put("30.5x10.2", new Dimensao(3840, 1310, 4.3f));
        DIMENSOES_LABELS.put("30.4x10.1p", new Dimensao(3840, 1310, 4.3f));
        DIMENSOES_LABELS.put("21.6x15.2", new Dimensao(2749, 1930, 4.3f));
        DIMENSOES_LABELS.put("21.0X15.0", new Dimensao(2749, 1930, 4.3f));
        DIMENSOES_LABELS.put("21.5x15.1p", new Dimensao(2749, 1930, 4.3f));
        DIMENSOES_LABELS.put("17.8x12.7", new Dimensao(2268, 1625, 4.7f));
        DIMENSOES_LABELS.put("17.7x12.6p", new Dimensao(2268, 1625, 4.7f));
        DIMENSOES_LABELS.put("10.2x7.6", new Dimensao(1314, 965, 5f));
        DIMENSOES_LABELS.put("10.1x7.5p", new Dimensao(1314, 965, 5f));
        DIMENSOES_LABELS.put("20.3x15.2", new Dimensao(2583, 1930, 4.3f));
        DIMENSOES_LABELS.put("20.2x15.1p", new Dimensao(2583, 1930, 4.3f));
        DIMENSOES_LABELS.put("30.5x15.2", new Dimensao(3850, 1940, 4.3f));
        DIMENSOES_LABELS.put("30.4x15.1p", new Dimensao(3850, 1940, 4.3f));
        DIMENSOES_LABELS.put("22.5x15.2", new Dimensao(2860, 1930, 4.3f));
        DIMENSOES_LABELS.put("22.5x15.1p", new Dimensao(2860, 1930, 4.3f));
        DIMENSOES_LABELS.put("24.0x18.0", new Dimensao(3060, 2292, 4.2f));
        DIMENSOES_LABELS.put("23.9x17.9p", new Dimensao(3060, 2292, 4.2f));
        DIMENSOES_LABELS.put("27.2x18.2", new Dimensao(3450, 2296, 4.3f));
        DIMENSOES_LABELS.put("27.1x18.1p", new Dimensao(3450, 2296, 4.3f));
        DIMENSOES_LABELS.put("25.4x20.3", new Dimensao(3224, 2582, 4.3f));
        DIMENSOES_LABELS.put("25.3x20.2p", new Dimensao(3224, 2582, 4.3f));
        DIMENSOES_LABELS.put("28.0x20.3", new Dimensao(3554, 2582, 4.3f));
        DIMENSOES_LABELS.put("27.9x20.2p", new Dimensao(3554, 2582, 4.3f));
        DIMENSOES_LABELS.put("30.5x20.3", new Dimensao(3840, 2582, 4.3f));
        DIMENSOES_LABELS.put("30.4x20.2p", new Dimensao(3840, 2582, 4.3f));
        DIMENSOES_LABELS.put("30.5x25.4", new Dimensao(3840, 3224, 4.3f));
        DIMENSOES_LABELS.put("30.5x21.6", new Dimensao(3840, 2740, 4.3f));
        DIMENSOES_LABELS.put("30.5x24.0", new Dimensao(3840, 3060, 4.3f));
    }

    /**
     * Pads an image with white so it takes the aspect ratio of a print size, without cropping
     * anything. The padded result is then scaled so its longer side is 1024 pixels. buf takes
     * priority over caminho. With amostra set, the ratio comes from the cm label in tamanho;
     * otherwise it comes from pixelWidth and pixelHeight. The larger target side always follows
     * the image's orientation. Returns null when the file can't be decoded, or after reporting an
     * IOException.
     */
    public static BufferedImage criaBorda(String caminho, boolean amostra, String tamanho, float pixelWidth, float pixelHeight, BufferedImage buf, int sentido) {
        BufferedImage bi = null;

        try {
            // Carrega a imagem de entrada se não foi fornecida
            BufferedImage originalImage = buf;
            if (originalImage == null) {
                // ImageIO.read returns null rather than throwing when no installed reader
                // recognises the file, so that case is checked separately.
                originalImage = ImageIO.read(new File(caminho));
                if (originalImage == null) {
                    return null;
                }
            }

            // Define se o tamanho é horizontal baseado na imagem original ou no sentido
            boolean horizontal = false;
            // A square image has no orientation of its own, so sentido decides it: 0 means
            // horizontal and any other value means vertical.
            if (originalImage.getWidth() == originalImage.getHeight())
                horizontal = sentido == 0;
            else
                horizontal = originalImage.getWidth() > originalImage.getHeight();

            // Calcula a proporção desejada baseada no tamanho informado
            double larguraPixels;
            double alturaPixels;

            if (amostra) {
                // Usa o tamanho nominal para criação de amostra
                String[] tt = tamanho.replace("X", "x").split("x");
                double t1 = Double.parseDouble(tt[0]);
                double t2 = Double.parseDouble(tt[1]);

                // Define as dimensões do tamanho nominal
                // Se horizontal: largura = maior, altura = menor
                // Se vertical: largura = menor, altura = maior
                double larguraCm = horizontal ? Math.max(t1, t2) : Math.min(t1, t2);
                double alturaCm = horizontal ? Math.min(t1, t2) : Math.max(t1, t2);

                // Converte cm para pixels
                larguraPixels = cmParaPixels(larguraCm);
                alturaPixels = cmParaPixels(alturaCm);
            } else {
                // Usa as dimensões do thumbnail
                larguraPixels = horizontal ? Math.max(pixelWidth, pixelHeight) : Math.min(pixelWidth, pixelHeight);
                alturaPixels = horizontal ? Math.min(pixelWidth, pixelHeight) : Math.max(pixelWidth, pixelHeight);
            }

            // Calcula a proporção desejada
            double proporcaoTamanho = larguraPixels / alturaPixels;

            // Calcula a proporção da imagem original
            double proporcaoImagem = (double) originalImage.getWidth() / originalImage.getHeight();

            // Calcula o fundo mantendo a proporção do tamanho desejado
            int fundoh, fundow;

            // Both orientations use the same rule. When the image is narrower than the target
            // ratio, the canvas keeps the image height and widens. Otherwise it keeps the width
            // and grows taller. Either way the canvas is never smaller than the image. Example: a
            // 4000x2000 image with a 1.5 target takes the else branch, giving fundow 4000 and
            // fundoh (int)(4000/1.5) = 2666.
            if (horizontal) {
                // Para orientação horizontal, ajusta a altura baseado na largura
                if (proporcaoImagem < proporcaoTamanho) {
                    // Imagem mais "quadrada", precisa de mais largura
                    fundoh = originalImage.getHeight();
                    fundow = (int) (fundoh * proporcaoTamanho);
                } else {
                    // Imagem mais "retangular", precisa menos largura
                    fundow = originalImage.getWidth();
                    fundoh = (int) (fundow / proporcaoTamanho);
                }
            } else {
                // Para orientação vertical (portrait), mesmo cálculo
                if (proporcaoImagem < proporcaoTamanho) {
                    // Imagem mais "quadrada", precisa de mais altura
                    fundoh = originalImage.getHeight();
                    fundow = (int) (fundoh * proporcaoTamanho);
                } else {
                    // Imagem mais "retangular", precisa menos altura
                    fundow = originalImage.getWidth();
                    fundoh = (int) (fundow / proporcaoTamanho);
                }
            }

            // Calcula os espaços laterais
            int espacow = (fundow - originalImage.getWidth()) / 2;
            int espacoh = (fundoh - originalImage.getHeight()) / 2;

            // Cria a imagem final com as dimensões corretas
            BufferedImage imagemFinal = new BufferedImage(fundow, fundoh, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = imagemFinal.createGraphics();

            // Preenche o fundo com branco
            g2d.setColor(Color.white);
            g2d.fillRect(0, 0, fundow, fundoh);

            // Desenha a imagem original centralizada
            g2d.drawImage(
                    originalImage.getScaledInstance(originalImage.getWidth(), originalImage.getHeight(), Image.SCALE_SMOOTH),
                    espacow, espacoh, null
            );
            g2d.dispose();

            // Redimensiona para qualidade ultra
            bi = Scalr.resize(imagemFinal, Scalr.Method.ULTRA_QUALITY, 1024);

        } catch (IOException e) {
            // bi is still null here, so an IOException makes the method return null.
            BugsnagManager.notify(e);
        }

        return bi;
    }

    /**
     * Converte centímetros para pixels baseado em 320 DPI
     */
    private static int cmParaPixels(double cm) {
        // Truncates toward zero. Example: 10.2 cm gives 10.2 * 320 / 2.54 = 1285.04, so 1285
        // pixels.
        return (int) (cm * 320.0 / 2.54);
    }

    /**
     * Builds the preview for one selection. The image is first normalised to 1024 pixels on its
     * longer side. When the model has a positive mask size, the image is cropped (or padded when
     * isComBorda) to the ratio of the requested print size, then gets colour, filete and margin,
     * and is finally resized toward maskw x maskh. Without a mask it is resized toward the 200x200
     * thumbnail size. Returns null for an unreadable file, an unusable size label, an inner area
     * that is too small, or a reported IOException.
     */
    public BufferedImage processThumbnail(ThumbSelecaoModel model, BufferedImage inputImage) {
        try {
            BufferedImage image = null;

            // Usa a imagem em memória se fornecida, senão carrega do disco
            if (inputImage != null) {
                image = inputImage;
            } else {
                // model.getDataThumb() is used as a file path only when no image is handed in.
                image = ImageIO.read(new File(model.getDataThumb()));
                if (image == null) {
                    return null;
                }
            }

            // Redimensiona para 1024px no maior lado (aspect ratio)
            int maxDimension = Math.max(image.getWidth(), image.getHeight());
            // A 200-pixel image with isCrop "n" and no personalised setting is returned untouched,
            // skipping every step below.
            if (maxDimension == THUMBNAIL_WIDTH && "n".equals(model.getIsCrop()) && !model.isPersonalizado()) {
                return image;
            }
            // Example: a 3000x2000 image gives scale 1024/3000 = 0.3413 and becomes 1024x682. An
            // image already 1024 on its longer side is left as is.
            if (maxDimension != 1024) {
                double scale = 1024.0 / maxDimension;
                image = Scalr.resize(image, Scalr.Method.QUALITY,
                        (int) (image.getWidth()  * scale),
                        (int) (image.getHeight() * scale));
            }

            // Mask processing needs both mask sides to be positive; otherwise the plain thumbnail
            // branch at the end runs.
            if (model.getMaskw() > 0 && model.getMaskh() > 0) {
                // Usa a largura e altura da máscara
                double maskW = model.getMaskw();
                double maskH = model.getMaskh();
                double imageW = image.getWidth();
                double imageH = image.getHeight();
                double targetSemMargemW = imageW;
                double targetSemMargemH = imageH;

                double aspectRatioMask = maskW / maskH;
                double aspectRatioPedido;

                // ajuste para orientação
                String[] dims = model.getTamanho().replace("X", "x").split("x");
                double sizeW = 0, sizeH = 0;
                if (dims.length == 2) {
                    try {
                        double dim1 = Double.parseDouble(dims[0].replace(",", "."));
                        double dim2 = Double.parseDouble(dims[1].replace(",", "."));
                        // The requested size is turned to match the mask's orientation; a square
                        // mask counts as landscape. Example: mask 300x200 with label "10.2x15.2"
                        // gives sizeW 15.2 and sizeH 10.2, so aspectRatioPedido is about 1.49.
                        if (maskW >= maskH) {
                            if (dim1 < dim2) {
                                // Original é vertical, inverter para landscape
                                sizeW = dim2;
                                sizeH = dim1;
                            } else {
                                // Original já é landscape ou quadrado
                                sizeW = dim1;
                                sizeH = dim2;
                            }
                        } else {
                            if (dim1 >= dim2) {
                                // Original é horizontal, inverter para vertical
                                sizeW = dim2;
                                sizeH = dim1;
                            } else {
                                // Original já é vertical
                                sizeW = dim1;
                                sizeH = dim2;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // A bad number is reported and sizeW and sizeH stay 0. A label that
                        // doesn't split into exactly two parts also leaves them at 0. Both cases
                        // lead to the null return just below.
                        BugsnagManager.notify(e);
                    }
                }
                if (sizeW <= 0 || sizeH <= 0) {
                    return null;
                }
                aspectRatioPedido = sizeW / sizeH;

                // These branches apply only when mask and image both have a strict orientation; a
                // square on either side leaves the target at the image size. Example: mask 300x200
                // (ratio 1.5) and image 1024x682 give targetSemMargemW = (int)(682 * 1.5) = 1023.
                // The targets here feed only the inner-size check below.
                if (maskW > maskH && imageW > imageH) {
                    // Máscara é horizontal e imagem é horizontal
                    targetSemMargemW = (int) (targetSemMargemH * aspectRatioMask);
                } else if (maskW > maskH && imageW < imageH) {
                    // Máscara é horizontal e imagem é vertical
                    targetSemMargemW = (int) (targetSemMargemH / aspectRatioMask);
                } else if (maskW < maskH && imageW < imageH) {
                    // Máscara é vertical e imagem é vertical
                    targetSemMargemH = (int) (targetSemMargemW * aspectRatioMask);
                } else if (maskW < maskH && imageW > imageH) {
                    // Máscara é vertical e imagem é horizontal
                    targetSemMargemH = (int) (targetSemMargemW / aspectRatioMask);
                }

                // Cria a imagem final com base na combinação de filete/margem e borda
                BufferedImage finalImage;
                // Without a border, the image is cropped to the order ratio and framed. With a
                // border, it is padded with white to the ratio instead, and no filete or margin is
                // drawn.
                if (!model.isComBorda()) {
                    // Fluxo padrão com margem/filete
                    int marginPx = model.isComMargem() ? MARGIN_PIXELS_THUMB : 0;
                    int filetePx = model.isComFilete() ? FILETE_PIXELS_THUMB : 0;

                    // With both options on, each side loses 8 + 2 = 10 pixels, so the inner area
                    // is the target minus 20 on each axis.
                    int totalMarginPerSide = marginPx + filetePx;
                    int innerWidth = (int) (targetSemMargemW - (2 * totalMarginPerSide));
                    int innerHeight = (int) (targetSemMargemH - (2 * totalMarginPerSide));

                    // Verifica se o tamanho interno é válido
                    if (innerWidth <= 0 || innerHeight <= 0) {
                        return null;
                    }
                    // Crop da imagem conforme opção selecionada
                    BufferedImage croppedImage;
                    // dou picks the crop anchor. "O", null and any unknown value crop from the
                    // centre. "D" goes to cropFromLeftOrTopThumb and "U" goes to
                    // cropFromRightOrBottomThumb.
                    String dou = model.getDou();
                    if (null == dou)
                        croppedImage = cropCenterThumb(image, aspectRatioPedido);
                    else {
                        switch (dou) {
                            case "O":
                                croppedImage = cropCenterThumb(image, aspectRatioPedido);
                                break;
                            case "D":
                                croppedImage = cropFromLeftOrTopThumb(image, aspectRatioPedido, model.isHorizontal());
                                break;
                            case "U":
                                croppedImage = cropFromRightOrBottomThumb(image, aspectRatioPedido, model.isHorizontal());
                                break;
                            default:
                                croppedImage = cropCenterThumb(image, aspectRatioPedido);
                                break;
                        }
                    }
                    // Redimensiona a parte interna
                    croppedImage = Scalr.resize(croppedImage, Scalr.Method.QUALITY,
                            (int) maskW, (int) maskH
                    );
                    // Aplica filtro de cor selecionado
                    croppedImage = applyColorFilter(croppedImage, model.getCor());

                    // Adiciona filete se selecionado
                    if (model.isComFilete()) {
                        // java.awt.Color throws IllegalArgumentException for any component outside
                        // 0..255. It is not caught in this method.
                        Color fileteColor = new Color(model.getFred(), model.getFgreen(), model.getFblue());
                        croppedImage = addFilete(croppedImage, filetePx, fileteColor);
                    }
                    // Adiciona margem se selecionada
                    if (model.isComMargem()) {
                        Color marginColor = new Color(model.getMred(), model.getMgreen(), model.getMblue());
                        croppedImage = addMargin(croppedImage, marginPx, marginColor);
                    }
                    finalImage = croppedImage;
                } else {
                    // Aplica filtro de cor antes de adicionar as bordas
                    BufferedImage filtro =  applyColorFilter(image, model.getCor());
                    // Adiciona bordas adequadamente para a proporção do pedido
                    finalImage = addBordersForRatio(filtro, aspectRatioPedido);
                }
                // Resize final garantindo as dimensões exatas
                finalImage = resizeImage(finalImage, (int) maskW, (int) maskH);
                return finalImage;
            } else {
                image = resizeImage(image, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
                return image;  // Resize final
            }
        } catch (IOException e) {
            // Only IOException from ImageIO.read is caught. Runtime exceptions from parsing, Color
            // or Scalr propagate to the caller.
            BugsnagManager.notify(e);
            return null;
        }
    }

    /**
     * Takes the largest region of targetRatio from the image. When the image is wider than the
     * ratio, the crop spans the full height and starts at x 0. Otherwise it spans the full width
     * and starts at y 0. In every branch the offsets work out to x 0 and y 0, so isHorizontal does
     * not change the result. Example: 1024x682 with targetRatio 1.0 gives a 682x682 crop from the
     * left edge.
     */
    private BufferedImage cropFromLeftOrTopThumb(BufferedImage image, double targetRatio, boolean isHorizontal) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        double imageRatio = (double) imageWidth / imageHeight;

        if (isHorizontal) {
            if (imageRatio > targetRatio) {
                int cropHeight = imageHeight;
                int cropWidth = (int) (cropHeight * targetRatio);
                int x = 0;
                // cropHeight equals imageHeight here, so y is always 0.
                int y = (imageHeight - cropHeight) / 2;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            } else {
                int cropWidth = imageWidth;
                int cropHeight = (int) (cropWidth / targetRatio);
                int x = 0;
                int y = 0;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            }
        } else {
            if (imageRatio > targetRatio) {
                int cropHeight = imageHeight;
                int cropWidth = (int) (cropHeight * targetRatio);
                int x = 0;
                int y = 0;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            } else {
                int cropWidth = imageWidth;
                int cropHeight = (int) (cropWidth / targetRatio);
                int x = 0;
                int y = 0;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            }
        }
    }

    /**
     * Mirror of cropFromLeftOrTopThumb. A wider image loses its left part (x = imageWidth -
     * cropWidth), and a taller image loses its top part (y = imageHeight - cropHeight). Example:
     * 1024x682 with targetRatio 1.0 gives a 682x682 crop starting at x 342. isHorizontal changes
     * nothing here either, because the centred y is 0 whenever the full height is kept.
     */
    private BufferedImage cropFromRightOrBottomThumb(BufferedImage image, double targetRatio, boolean isHorizontal) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        double imageRatio = (double) imageWidth / imageHeight;

        if (isHorizontal) {
            if (imageRatio > targetRatio) {
                int cropHeight = imageHeight;
                int cropWidth = (int) (cropHeight * targetRatio);
                int x = imageWidth - cropWidth;
                int y = (imageHeight - cropHeight) / 2;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            } else {
                int cropWidth = imageWidth;
                int cropHeight = (int) (cropWidth / targetRatio);
                int x = 0;
                int y = imageHeight - cropHeight;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            }
        } else {
            if (imageRatio > targetRatio) {
                int cropHeight = imageHeight;
                int cropWidth = (int) (cropHeight * targetRatio);
                int x = imageWidth - cropWidth;
                int y = 0;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            } else {
                int cropWidth = imageWidth;
                int cropHeight = (int) (cropWidth / targetRatio);
                int x = 0;
                int y = imageHeight - cropHeight;
                return Scalr.crop(image, x, y, cropWidth, cropHeight);
            }
        }
    }

    /**
     * Centred crop of the largest targetRatio region. Example: 1024x682 (ratio 1.5015) with
     * targetRatio 1.5 keeps the full height 682 and takes width (int)(682 * 1.5) = 1023, at x =
     * (1024 - 1023) / 2 = 0.
     */
    private BufferedImage cropCenterThumb(BufferedImage image, double targetRatio) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        double imageRatio = (double) imageWidth / imageHeight;

        int cropWidth, cropHeight;
        if (imageRatio > targetRatio) {
            cropHeight = imageHeight;
            cropWidth = (int) (cropHeight * targetRatio);
        } else {
            cropWidth = imageWidth;
            cropHeight = (int) (cropWidth / targetRatio);
        }

        int x = (imageWidth - cropWidth) / 2;
        int y = (imageHeight - cropHeight) / 2;

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    /**
     * Renders the full-size print for a selection and writes it as JPEG to model.getOutputFile().
     * Target pixels come from DIMENSOES_LABELS or from the per-inch conversion, turned to the
     * image's orientation. The image is optionally padded to that ratio, scaled to cover it,
     * cropped by dou, colour-filtered and resized toward the target. Returns the written image, or
     * null on an unreadable input, a malformed label, a non-positive inner size, a failed write or
     * a reported IOException.
     */
    public BufferedImage processCrop(ThumbSelecaoModel model) {
        try {
            String arquivoOrigem = model.getFullfile();
            BufferedImage image = ImageIO.read(new File(arquivoOrigem));
            if (image == null) {
                return null;
            }

            double imageW = image.getWidth();
            double imageH = image.getHeight();
            boolean isImageHorizontal = imageW > imageH;
            double targetW, targetH;
            String tamanhoPedido = model.getTamanho().replace("X", "x");
            // The lookup key keeps decimal points exactly as given, so "10,2x15,2" misses the
            // table and goes through the conversion below.
            Dimensao dimensao = DIMENSOES_LABELS.get(tamanhoPedido);
            if (dimensao != null) {
                targetW = dimensao.largura;
                targetH = dimensao.altura;
            } else {
                String[] dims = tamanhoPedido.split("x");
                if (dims.length != 2) {
                    return null;
                }
                // Float.parseFloat throws NumberFormatException, which is not an IOException. It
                // escapes this method.
                float dimW = Float.parseFloat(dims[0].replace(",", "."));
                float dimH = Float.parseFloat(dims[1].replace(",", "."));
                // Example: "10x15" is not in the table, so targetW = 10 / 2.54 * 320 ≈ 1259.8 and
                // targetH ≈ 1889.8. Both are kept as doubles until later casts.
                targetW = dimW / 2.54 * 320;
                targetH = dimH / 2.54 * 320;
            }

            // Ajusta orientação
            if (isImageHorizontal && targetW < targetH) {
                float temp = (float) targetW;
                targetW = targetH;
                targetH = temp;
            } else if (!isImageHorizontal && targetW > targetH) {
                float temp = (float) targetW;
                targetW = targetH;
                targetH = temp;
            }

            double aspectRatioTarget = targetW / targetH;

            // Primeiro ajusta as bordas se necessário e atualiza dimensões
            if (model.isComBorda()) {
                image = addBordersForRatio(image, aspectRatioTarget);
                imageW = image.getWidth();
                imageH = image.getHeight();
            }
            double aspectRatioOriginal = imageW / imageH;

            // Prepara o tamanho final
            double sizeW = targetW;
            double sizeH = targetH;

            // marginPx and filetePx only shrink the crop area in this method; nothing is drawn for
            // them here. Example: both on with a 1930x1314 target give 62 per side, so inner
            // 1806x1190.
            int marginPx = model.isComMargem() ? MARGIN_PIXELS : 0;
            int filetePx = model.isComFilete() ? FILETE_PIXELS : 0;

            int totalMarginPerSide = marginPx + filetePx;
            int innerWidth = (int)(sizeW - (2 * totalMarginPerSide));
            int innerHeight = (int)(sizeH - (2 * totalMarginPerSide));

            // Verifica se o tamanho interno é válido
            if (innerWidth <= 0 || innerHeight <= 0) {
                return null;
            }

            // Redimensiona a imagem original para ter dimensões adequadas
            BufferedImage resizedImage;
            // The image is scaled to cover the full target on one axis. Example: 3000x2000 (ratio
            // 1.5) against 1930x1314 (ratio about 1.4688) is wider, so newHeight 1314 and newWidth
            // (int)(1314 * 1.5) = 1971.
            if (aspectRatioOriginal > aspectRatioTarget) {
                // Imagem é mais larga - redimensiona baseado na altura para permitir crop horizontal
                int newHeight = (int) sizeH;
                int newWidth = (int) (newHeight * aspectRatioOriginal);
                resizedImage = Scalr.resize(image, Scalr.Method.QUALITY, newWidth, newHeight);
            } else {
                // Imagem é mais alta - redimensiona baseado na largura para permitir crop vertical
                int newWidth = (int) sizeW;
                int newHeight = (int) (newWidth / aspectRatioOriginal);
                resizedImage = Scalr.resize(image, Scalr.Method.QUALITY, newWidth, newHeight);
            }

            // Agora faz o crop do tamanho exato final
            BufferedImage croppedImage;
            boolean shouldCropHorizontally = aspectRatioOriginal > aspectRatioTarget;

            int cropWidth = innerWidth;
            int cropHeight = innerHeight;

            // Continuing the example: the crop keeps the inner height 1190 and takes width
            // (int)(1190 * 1.4688) = 1747. That is below 1971, so no clamping happens.
            if (shouldCropHorizontally) {
                // Manter a altura e calcular largura baseada na proporção
                cropWidth = (int)(cropHeight * aspectRatioTarget);
                cropWidth = Math.min(cropWidth, resizedImage.getWidth());
            } else {
                // Manter a largura e calcular altura baseada na proporção
                cropHeight = (int)(cropWidth / aspectRatioTarget);
                cropHeight = Math.min(cropHeight, resizedImage.getHeight());
            }
            String dou = model.getDou();
            if (dou == null) {
                croppedImage = cropCenter(resizedImage, cropWidth, cropHeight);
            } else {
                switch (dou) {
                    case "O":
                        croppedImage = cropCenter(resizedImage, cropWidth, cropHeight);
                        break;
                    case "D":
                        // The fourth argument is aspectRatioTarget, even though the helper names
                        // that parameter aspectRatioOriginal.
                        croppedImage = cropFromLeftOrTop(resizedImage, cropWidth, cropHeight, aspectRatioTarget, shouldCropHorizontally);
                        break;
                    case "U":
                        croppedImage = cropFromRightOrBottom(resizedImage, cropWidth, cropHeight, aspectRatioTarget, shouldCropHorizontally);
                        break;
                    default:
                        croppedImage = cropCenter(resizedImage, cropWidth, cropHeight);
                        break;
                }
            }
            croppedImage = applyColorFilter(croppedImage, model.getCor());

            // GARANTE que as dimensões finais estão corretas
            croppedImage = Scalr.resize(croppedImage, Scalr.Method.QUALITY,
                    (int) sizeW, (int) sizeH);

            // Salva a imagem final
            File outputFile = new File(model.getOutputFile());
            File parentDir = outputFile.getParentFile();
            // The mkdirs result is not checked; a directory that can't be created shows up as a
            // failed write below.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            try {
                croppedImage.flush();
                // ImageIO.write returns false when no writer accepts the image for "jpg". That
                // case, or a missing output file afterwards, returns null.
                boolean saved = ImageIO.write(croppedImage, "jpg", outputFile);
                if (!saved || !outputFile.exists()) {
                    return null;
                }
            } catch (IOException e) {
                BugsnagManager.notify(e);
                return null;
            }
            return croppedImage;
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return null;
        }
    }

    // Método auxiliar para crop central
    private BufferedImage cropCenter(BufferedImage image, int cropWidth, int cropHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Garante que os valores de crop não excedem as dimensões da imagem
        cropWidth = Math.min(cropWidth, width);
        cropHeight = Math.min(cropHeight, height);

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        // Garante que as coordenadas são válidas
        x = Math.max(0, x);
        y = Math.max(0, y);

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    // Método auxiliar para crop pela esquerda ou em cima
    private BufferedImage cropFromLeftOrTop(BufferedImage image, int targetWidth, int targetHeight,
                                            double aspectRatioOriginal, boolean shouldCropHorizontally) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Calcula as dimensões finais baseadas na proporção
        int cropWidth, cropHeight;
        if (shouldCropHorizontally) {
            // Usa a largura alvo e calcula altura
            cropWidth = targetWidth;
            cropHeight = (int)(cropWidth / aspectRatioOriginal);
        } else {
            // Usa a altura alvo e calcula largura
            cropHeight = targetHeight;
            cropWidth = (int)(cropHeight * aspectRatioOriginal);
        }

        // Posição inicial (encostada à esquerda ou no topo)
        int x = shouldCropHorizontally ? 0 : (width - cropWidth) / 2;
        int y = shouldCropHorizontally ? (height - cropHeight) / 2 : 0;

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    // Método auxiliar para crop pela direita/baixo
    private BufferedImage cropFromRightOrBottom(BufferedImage image, int targetWidth, int targetHeight,
                                                double aspectRatioOriginal, boolean shouldCropHorizontally) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Calcula as dimensões finais baseadas na proporção
        int cropWidth, cropHeight;
        if (shouldCropHorizontally) {
            // Usa a largura alvo e calcula altura
            cropWidth = targetWidth;
            cropHeight = (int)(cropWidth / aspectRatioOriginal);
        } else {
            // Usa a altura alvo e calcula largura
            cropHeight = targetHeight;
            cropWidth = (int)(cropHeight * aspectRatioOriginal);
        }

        // Posição inicial (encostada à direita ou embaixo)
        int x = shouldCropHorizontally ? (width - cropWidth) : (width - cropWidth) / 2;
        int y = shouldCropHorizontally ? (height - cropHeight) / 2 : (height - cropHeight);

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    /**
     * Cria um thumbnail posicionado baseado nas informações da máscara
     */
    public BufferedImage createPositionedThumbnail(ThumbSelecaoModel model, BufferedImage inputImage) {
        BufferedImage original = null;

        // Carrega a imagem original
        if (inputImage != null) {
            original = inputImage;
        } else {
            ImageReader processor = new ImageReader();
            original = processor.readImage(model.getDataThumb());
            if (original == null) {
                return null;
            }
        }
        // Redimensiona para 1024px como no processThumbnail
        int maxDimension = Math.max(original.getWidth(), original.getHeight());
        if (maxDimension != 1024) {
            double scale = 1024.0 / maxDimension;
            original = Scalr.resize(original, Scalr.Method.QUALITY,
                    (int)(original.getWidth() * scale),
                    (int)(original.getHeight() * scale));
        }
        // Calcula o tamanho mantendo aspect ratio
        double imageAspectRatio = (double) original.getWidth() / original.getHeight();
        int targetWidth, targetHeight;
        if (model.isHorizontal()) {
            targetWidth = THUMBNAIL_WIDTH;
            // Example: after normalising, a 1024x682 image marked horizontal becomes 200 wide and
            // (int)(200 / 1.5015) = 133 tall.
            targetHeight = (int) (THUMBNAIL_WIDTH / imageAspectRatio);
        } else {
            targetHeight = THUMBNAIL_HEIGHT;
            targetWidth = (int) (THUMBNAIL_HEIGHT * imageAspectRatio);
        }
        BufferedImage resizedImage = Scalr.resize(original, Scalr.Method.QUALITY, targetWidth, targetHeight);
        // Cria o canvas final de 200x200
        BufferedImage finalThumbnail = new BufferedImage(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = finalThumbnail.createGraphics();
        // Configura qualidade
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Preenche fundo cinza
        g2d.setColor(new Color(0x99, 0x99, 0x99));
        g2d.fillRect(0, 0, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        if (resizedImage != null) {
            // Calcula posicionamento baseado na máscara
            int baseWidth = resizedImage.getWidth();
            int baseHeight = resizedImage.getHeight();
            int maskWidth = model.getMaskw();
            int maskHeight = model.getMaskh();
            // Análise se permite crop horizontal ou vertical
            int maxOffsetWidth = Math.max(0, baseWidth - maskWidth);
            int maxOffsetHeight = Math.max(0, baseHeight - maskHeight);
            boolean useHorizontal = (maxOffsetWidth >= maxOffsetHeight);
            if (maxOffsetWidth > 0 || maxOffsetHeight > 0) {
                // Tem permissão para crop
                if (useHorizontal) {
                    // Crop horizontal
                    int maxOffset = maxOffsetWidth / 2;
                    int offsetX;
                    // String.valueOf turns a null dou into the text "null", so the switch reaches
                    // its default (no shift) instead of throwing NullPointerException.
                    switch (String.valueOf(model.getDou())) {
                        case "O": // Original (centro)
                            offsetX = 0;
                            break;
                        case "U": // Move para esquerda
                            offsetX = -maxOffset;
                            break;
                        case "D": // Move para direita
                            offsetX = maxOffset;
                            break;
                        default:
                            offsetX = 0;
                            break;
                    }
                    // Garante que não ultrapassa as bordas
                    int maxAllowedOffset = maxOffsetWidth / 2;
                    // This keeps the offset within half of the overflow, so at most half of the
                    // overflow is shown on either side.
                    if (offsetX < -maxAllowedOffset) offsetX = -maxAllowedOffset;
                    if (offsetX > maxAllowedOffset) offsetX = maxAllowedOffset;
                    // Aplica posicionamento horizontal
                    int x = (THUMBNAIL_WIDTH - baseWidth) / 2 + offsetX;
                    int y = (THUMBNAIL_HEIGHT - baseHeight) / 2;
                    g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);
                } else {
                    // Crop vertical
                    int maxOffset = maxOffsetHeight / 2;
                    int offsetY;
                    switch (String.valueOf(model.getDou())) {
                        case "O": // Original (centro)
                            offsetY = 0;
                            break;
                        case "U": // Move para cima
                            offsetY = -maxOffset;
                            break;
                        case "D": // Move para baixo
                            offsetY = maxOffset;
                            break;
                        default:
                            offsetY = 0;
                            break;
                    }
                    // Garante que não ultrapassa as bordas
                    int maxAllowedOffset = maxOffsetHeight / 2;
                    if (offsetY < -maxAllowedOffset) offsetY = -maxAllowedOffset;
                    if (offsetY > maxAllowedOffset) offsetY = maxAllowedOffset;
                    // Aplica posicionamento vertical
                    int x = (THUMBNAIL_WIDTH - baseWidth) / 2;
                    int y = (THUMBNAIL_HEIGHT - baseHeight) / 2 + offsetY;
                    g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);
                }
            } else {
                // Imagem se adapta completamente à máscara, centraliza
                int x = (THUMBNAIL_WIDTH - baseWidth) / 2;
                int y = (THUMBNAIL_HEIGHT - baseHeight) / 2;
                g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);
            }
        }
        // Aplica correção de cor se necessário
        if (!"Original".equals(model.getCor())) {
            finalThumbnail = applyColorFilter(finalThumbnail, model.getCor());
        }
        // Adiciona filete se necessário
        if (model.isComFilete()) {
            int filetePx = FILETE_PIXELS_THUMB;
            Color corFilete = new Color(model.getFred(), model.getFgreen(), model.getFblue());
            finalThumbnail = addFilete(finalThumbnail, filetePx, corFilete);
        }
        // Adiciona margem se necessário
        if (model.isComMargem()) {
            int marginPx = MARGIN_PIXELS_THUMB;
            Color corMargem = new Color(model.getMred(), model.getMgreen(), model.getMblue());
            finalThumbnail = addMargin(finalThumbnail, marginPx, corMargem);
        }
        // g2d still belongs to the first canvas, which finalThumbnail no longer refers to once a
        // filter, filete or margin has replaced it.
        g2d.dispose();

        return finalThumbnail;
    }

    /**
     * Cria um thumbnail posicionado baseado nas informações da máscara (9x16)
     */
    public BufferedImage createPositionedThumbnail9x16(ThumbSelecaoModel model, BufferedImage inputImage) {
        try {
            BufferedImage original = null;

            // Carrega a imagem original
            if (inputImage != null) {
                original = inputImage;
            } else {
                // Carrega do disco
                original = ImageIO.read(new File(model.getDataThumb()));
                if (original == null) {
                    return null;
                }
            }

            // Redimensiona para 1024px como no processThumbnail
            int maxDimension = Math.max(original.getWidth(), original.getHeight());
            if (maxDimension != 1024) {
                double scale = 1024.0 / maxDimension;
                original = Scalr.resize(original, Scalr.Method.QUALITY,
                        (int)(original.getWidth() * scale),
                        (int)(original.getHeight() * scale));
            }

            // Calcula o tamanho mantendo aspect ratio
            double imageAspectRatio = (double) original.getWidth() / original.getHeight();
            int targetWidth, targetHeight;
            if (model.isHorizontal()) {
                targetWidth = THUMBNAIL_WIDTH;
                targetHeight = (int) (THUMBNAIL_WIDTH / imageAspectRatio);
            } else {
                targetHeight = THUMBNAIL_HEIGHT;
                targetWidth = (int) (THUMBNAIL_HEIGHT * imageAspectRatio);
            }
            BufferedImage resizedImage = Scalr.resize(original, Scalr.Method.QUALITY, targetWidth, targetHeight);

            // Cria o canvas final de 200x200
            BufferedImage finalThumbnail = new BufferedImage(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = finalThumbnail.createGraphics();

            // Configura qualidade
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Preenche fundo cinza
            g2d.setColor(new Color(0x99, 0x99, 0x99));
            g2d.fillRect(0, 0, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);

            if (resizedImage != null) {
                // Calcula posicionamento baseado na máscara
                int baseWidth = resizedImage.getWidth();
                int baseHeight = resizedImage.getHeight();
                int maskWidth = model.getMaskw();
                int maskHeight = model.getMaskh();

                // Deixa apenas a parte cropável, a borda não precisa ser cortada
                int maxOffsetWidth = Math.max(0, baseWidth - maskWidth);
                int maxOffsetHeight = Math.max(0, baseHeight - maskHeight);

                // Trata se permite crop horizontal ou vertical
                if (maxOffsetWidth > 0) {
                    // Crop horizontal
                    int maxOffset = maxOffsetWidth / 2;
                    int offsetX;

                    switch (String.valueOf(model.getDou())) {
                        case "O": // Original (centro)
                            offsetX = 0;
                            break;
                        case "U": // Move para esquerda
                            offsetX = -maxOffset;
                            break;
                        case "D": // Move para direita
                            offsetX = maxOffset;
                            break;
                        default:
                            offsetX = 0;
                            break;
                    }

                    // Garante que não ultrapassa as bordas
                    int maxAllowedOffset = maxOffsetWidth / 2;
                    if (offsetX < -maxAllowedOffset) offsetX = -maxAllowedOffset;
                    if (offsetX > maxAllowedOffset) offsetX = maxAllowedOffset;

                    // Aplica posicionamento horizontal
                    int x = (THUMBNAIL_WIDTH - baseWidth) / 2 + offsetX;
                    int y = (THUMBNAIL_HEIGHT - baseHeight) / 2;

                    g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);

                } else if (maxOffsetHeight > 0) {
                    // Crop vertical
                    int maxOffset = maxOffsetHeight / 2;
                    int offsetY;

                    switch (String.valueOf(model.getDou())) {
                        case "O": // Original (centro)
                            offsetY = 0;
                            break;
                        case "U": // Move para cima
                            offsetY = -maxOffset;
                            break;
                        case "D": // Move para baixo
                            offsetY = maxOffset;
                            break;
                        default:
                            offsetY = 0;
                            break;
                    }

                    // Garante que não ultrapassa as bordas
                    int maxAllowedOffset = maxOffsetHeight / 2;
                    if (offsetY < -maxAllowedOffset) offsetY = -maxAllowedOffset;
                    if (offsetY > maxAllowedOffset) offsetY = maxAllowedOffset;

                    // Aplica posicionamento vertical
                    int x = (THUMBNAIL_WIDTH - baseWidth) / 2;
                    int y = (THUMBNAIL_HEIGHT - baseHeight) / 2 + offsetY;

                    g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);

                } else {
                    // Imagem se adapta completamente à máscara, centraliza
                    int x = (THUMBNAIL_WIDTH - baseWidth) / 2;
                    int y = (THUMBNAIL_HEIGHT - baseHeight) / 2;

                    g2d.drawImage(resizedImage, x, y, baseWidth, baseHeight, null);
                }
            }

            // Aplica correção de cor se necessário
            if (!"Original".equals(model.getCor())) {
                finalThumbnail = applyColorFilter(finalThumbnail, model.getCor());
            }

            // Adiciona filete se necessário
            if (model.isComFilete()) {
                int filetePx = FILETE_PIXELS_THUMB;
                Color corFilete = new Color(model.getFred(), model.getFgreen(), model.getFblue());
                finalThumbnail = addFilete(finalThumbnail, filetePx, corFilete);
            }

            // Adiciona margem se necessário
            if (model.isComMargem()) {
                int marginPx = MARGIN_PIXELS_THUMB;
                Color corMargem = new Color(model.getMred(), model.getMgreen(), model.getMblue());
                finalThumbnail = addMargin(finalThumbnail, marginPx, corMargem);
            }

            g2d.dispose();
            return finalThumbnail;

        } catch (IOException e) {
            BugsnagManager.notify(e);
            return null;
        }
    }

    /**
     * Picks a filter by exact, case-sensitive label. "P&B" converts to grayscale with
     * Scalr.OP_GRAYSCALE, "Sepia" is handed to Sepia.toSepia with 5, and any other label returns
     * the same instance unchanged. A null color throws NullPointerException, because a switch on a
     * null String does.
     */
    public static BufferedImage applyColorFilter(BufferedImage image, String color) {
        switch (color) {
            case "P&B":
                return Scalr.apply(image, Scalr.OP_GRAYSCALE);
            case "Sepia":
                return Sepia.toSepia(image, 5);
            case "Original":
            default:
                return image;
        }
    }

    /**
     * Returns a larger copy with a solid band of marginColor on every side. Example: a 200x200
     * image with 8 pixels becomes 216x216 and is drawn at (8, 8). The RGB result has no alpha, so
     * transparent source pixels show the margin colour behind them.
     */
    public static BufferedImage addMargin(BufferedImage image, int marginPixels, Color marginColor) {
        int newWidth = image.getWidth() + (2 * marginPixels);
        int newHeight = image.getHeight() + (2 * marginPixels);
        BufferedImage result = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = result.createGraphics();
        // Usa a cor RGB diretamente
        g2d.setColor(marginColor);
        g2d.fillRect(0, 0, newWidth, newHeight);
        g2d.drawImage(image, marginPixels, marginPixels, null);
        g2d.dispose();
        return result;
    }

    /**
     * Draws a frame inside the existing bounds, so the size stays the same. The stroke is centred
     * on the outline at the image edge, which puts part of its width outside the canvas, where it
     * is clipped. The new RGB image starts black, so any transparent source pixels end up over
     * black.
     */
    public static BufferedImage addFilete(BufferedImage image, int filetePixels, Color fileteColor) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = result.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.setColor(fileteColor);
        g2d.setStroke(new BasicStroke(filetePixels));
        g2d.drawRect(0, 0, width - 1, height - 1);
        g2d.dispose();
        return result;
    }

    /**
     * Pads with white until the image has aspectRatioPedido, centring the original. A wider image
     * gets rows added; otherwise columns are added. Example: 1024x682 with ratio 1.0 gives a
     * 1024x1024 canvas with the image at y = (1024 - 682) / 2 = 171. aspectRatioPedido must be
     * positive and finite.
     */
    private BufferedImage addBordersForRatio(BufferedImage image, double aspectRatioPedido) {
        double imageRatio = (double) image.getWidth() / image.getHeight();

        int newWidth = image.getWidth();
        int newHeight = image.getHeight();

        if (imageRatio > aspectRatioPedido) {
            newHeight = (int) (image.getWidth() / aspectRatioPedido);
        } else {
            newWidth = (int) (image.getHeight() * aspectRatioPedido);
        }

        BufferedImage result = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = result.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, newWidth, newHeight);
        int x = (newWidth - image.getWidth()) / 2;
        int y = (newHeight - image.getHeight()) / 2;
        g2d.drawImage(image, x, y, null);
        g2d.dispose();

        return result;
    }
    /**
     * Scalr.resize with a width and height keeps the source proportions, so the result fits one of
     * the two numbers by orientation rather than both.
     */
    private BufferedImage resizeImage(BufferedImage image, int targetWidth, int targetHeight) {
        return Scalr.resize(image, Scalr.Method.QUALITY, targetWidth, targetHeight);
    }
    /**
     * Returns width over height in label order, with no orientation adjustment and no comma
     * decimals. Example: "10x15" gives 0.667.
     */
    public double getSizeRatio(String size) {
        String[] dims = size.replace("X", "x").split("x");
        double widthCm = Double.parseDouble(dims[0]);
        double heightCm = Double.parseDouble(dims[1]);
        return widthCm / heightCm;
    }
    /**
     * 125.98425196850394 is 320 / 2.54, the pixels per centimetre at 320 per inch. Example:
     * "15x10" gives pixelW (int)1889.76 = 1889 and pixelH 1259, returned as {1889, 1259}. Since
     * the larger cm side also has the larger pixel count, the max and min keep label order in
     * practice.
     */
    public int[] getPixelDimensions(String size) {
        String[] dims = size.replace("X", "x").split("x");
        double widthCm = Double.parseDouble(dims[0]);
        double heightCm = Double.parseDouble(dims[1]);
        double pixelRatio = 125.98425196850394;

        int pixelW = (int)(widthCm * pixelRatio);
        int pixelH = (int)(heightCm * pixelRatio);

        boolean sizeIsHorizontal = widthCm > heightCm;
        return new int[]{
                sizeIsHorizontal ? Math.max(pixelW, pixelH) : Math.min(pixelW, pixelH),
                sizeIsHorizontal ? Math.min(pixelW, pixelH) : Math.max(pixelW, pixelH)
        };
    }
    /**
     * Fits the longer side to maxDimension and scales the other to match. A square goes through
     * the height branch. Example: 3000x2000 with 1024 gives 1024x682, since 2000/3000 * 1024 =
     * 682.67 is truncated. The Scalr call also keeps proportions on its own.
     */
    public BufferedImage resizeToMaxDimension(BufferedImage image, int maxDimension) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int targetWidth = imageWidth;
        int targetHeight = imageHeight;
        if (imageWidth > imageHeight) {
            targetWidth = maxDimension;
            targetHeight = (int) ((double) imageHeight / imageWidth * maxDimension);
        } else {
            targetHeight = maxDimension;
            targetWidth = (int) ((double) imageWidth / imageHeight * maxDimension);
        }
        BufferedImage resizedImage = Scalr.resize(image,
                Scalr.Method.QUALITY,
                targetWidth,
                targetHeight);
        return resizedImage;
    }

    /**
     * The full-size print path called by processAndSave, driven by the same labels the options
     * use. It parses the flags and "r,g,b" colours and resolves and orients the target as
     * processCrop does. It then reserves 65 pixels per side for margin (with or without filete),
     * optionally pads with white, scales to cover the inner area, crops by dou and filters. It
     * resizes to the inner size, adds filete then margin, saves an RGB JPEG to novo, and returns a
     * 90-pixel Icon of the framed result.
     */
    public Icon processCropFormat(String arquivoOrigem, String tamanho, String cor,
                                  String margem, String corMargem,
                                  String borda, String filete, String corFilete,
                                  String dou, File novo) {
        try {

            // These are exact, case-sensitive comparisons. A null margem or filete throws
            // NullPointerException, which processAndSave catches.
            boolean isComMargem = margem.equals("Com margem");
            boolean isComFilete = filete.equals("Com filete");

            int mRed = 0, mGreen = 0, mBlue = 0;
            int fRed = 0, fGreen = 0, fBlue = 0;

            if (isComMargem) {
                // Colours are read as "r,g,b", for example "255,255,255". Integer.parseInt does
                // not trim, so "255, 255, 255" throws NumberFormatException. Fewer than three
                // parts throws ArrayIndexOutOfBoundsException.
                String[] corDaMargem = corMargem.split(",");
                mRed = Integer.parseInt(corDaMargem[0]);
                mGreen = Integer.parseInt(corDaMargem[1]);
                mBlue = Integer.parseInt(corDaMargem[2]);
            }

            if (isComFilete) {
                String[] corDoFilete = corFilete.split(",");
                fRed = Integer.parseInt(corDoFilete[0]);
                fGreen = Integer.parseInt(corDoFilete[1]);
                fBlue = Integer.parseInt(corDoFilete[2]);
            }
            // Carrega a imagem
            BufferedImage image = ImageIO.read(new File(arquivoOrigem));

            if (image == null) {
                return null;
            }

            double imageW = image.getWidth();
            double imageH = image.getHeight();
            boolean isImageHorizontal = imageW > imageH;
            double targetW, targetH;
            String tamanhoPedido = tamanho.replace("X", "x");
            Dimensao dimensao = DIMENSOES_LABELS.get(tamanhoPedido);
            if (dimensao != null) {
                targetW = dimensao.largura;
                targetH = dimensao.altura;
            } else {
                String[] dims = tamanhoPedido.split("x");
                if (dims.length != 2) {
                    return null;
                }
                float dimW = Float.parseFloat(dims[0].replace(",", "."));
                float dimH = Float.parseFloat(dims[1].replace(",", "."));
                targetW = dimW / 2.54 * 320;
                targetH = dimH / 2.54 * 320;
            }

            // Determina a configuração de margem/filete baseada nas opções
            int marginPx = 0, filetePx = 0;
            // Margin alone uses 65; margin with filete uses 52 + 13 = 65. The total per side is
            // the same either way, and only the colour split changes. Filete without margin leaves
            // both at 0. Example: a 1930x1314 target with margin gives inner 1800x1184.
            if (isComMargem && !isComFilete) {
                marginPx = 65; // Margem sem filete
            } else if (isComMargem && isComFilete) {
                marginPx = 52; // Margem com filete
                filetePx = 13; // pixels de filete
            }

            if (isImageHorizontal && targetW < targetH) {
                // Imagem horizontal mas tamanho configurado vertical - INVERTE
                float temp = (float) targetW;
                targetW = targetH;
                targetH = temp;
            } else if (!isImageHorizontal && targetW > targetH) {
                // Imagem vertical mas tamanho configurado horizontal - INVERTE
                float temp = (float) targetW;
                targetW = targetH;
                targetH = temp;
            }

            // Calcula as dimensões internas considerando margem e filete
            int totalMarginPerSide = marginPx + filetePx;
            int innerWidth = (int)(targetW - (2 * totalMarginPerSide));
            int innerHeight = (int)(targetH - (2 * totalMarginPerSide));

            // Se não tem margem, usa as dimensões totais
            if (!isComMargem) {
                innerWidth = (int)targetW;
                innerHeight = (int)targetH;
            }

            // Calcula aspect ratio do tamanho interno
            double aspectRatioTarget = (double) innerWidth / innerHeight;
            double aspectRatioOriginal = imageW / imageH;

            // Prepara o tamanho final do crop interno
            if (innerWidth <= 0 || innerHeight <= 0) {
                return null;
            }

            // Com borda: completa a imagem com branco até a proporção interna, como na miniatura, em vez de cortar
            if ("Com borda".equals(borda)) {
                image = addBordersForRatio(image, aspectRatioTarget);
                imageW = image.getWidth();
                imageH = image.getHeight();
                aspectRatioOriginal = imageW / imageH;
            }

            // Calcula a escala para garantir que a imagem cubra todo o tamanho interno
            double scaleWidth = innerWidth / imageW;
            double scaleHeight = innerHeight / imageH;
            double scale = Math.max(scaleWidth, scaleHeight);

            int targetWidth = (int) (imageW * scale);
            int targetHeight = (int) (imageH * scale);

            // Redimensiona a imagem para cobrir completamente o tamanho interno
            BufferedImage resizedImage = Scalr.resize(image, Scalr.Method.QUALITY, targetWidth, targetHeight);

            // Determina as dimensões do crop
            boolean shouldCropHorizontally = aspectRatioOriginal > aspectRatioTarget;

            int cropWidth = innerWidth;
            int cropHeight = innerHeight;

            if (shouldCropHorizontally) {
                cropWidth = Math.min(innerWidth, resizedImage.getWidth());
            } else {
                cropHeight = Math.min(innerHeight, resizedImage.getHeight());
                cropWidth = (int)(cropHeight * aspectRatioTarget);
                cropWidth = Math.min(cropWidth, resizedImage.getWidth());
            }

            // Aplica o tipo de crop selecionado
            BufferedImage croppedImage;
            String direction = "O"; // Default para centro

            // The test ignores case, but direction keeps dou as given. So "d" or "u" pass here and
            // then reach the switch's default centre crop.
            if ("D".equalsIgnoreCase(dou) || "U".equalsIgnoreCase(dou)) {
                direction = dou; // "D" = esquerda/cima, "U" = direita/baixo
            } else if ("O".equalsIgnoreCase(dou)) {
                direction = "O"; // Centro explícito
            }

            switch (direction) {
                case "O":
                    croppedImage = cropCenterfFormat(resizedImage, cropWidth, cropHeight);
                    break;

                case "D":
                    croppedImage = cropFromLeftOrTopFormat(resizedImage, cropWidth, cropHeight,
                            aspectRatioTarget, shouldCropHorizontally);
                    break;

                case "U":
                    croppedImage = cropFromRightOrBottomFormat(resizedImage, cropWidth, cropHeight,
                            aspectRatioTarget, shouldCropHorizontally);
                    break;

                default:
                    croppedImage = cropCenterfFormat(resizedImage, cropWidth, cropHeight);
                    break;
            }

            // Aplica filtros de cor
            croppedImage = applyColorFilterFormat(croppedImage, cor);

            // Redimensiona para o tamanho final interno
            croppedImage = Scalr.resize(croppedImage, Scalr.Method.QUALITY,
                    innerWidth, innerHeight);

            // Cria a imagem final baseada na configuração de margem/filete
            BufferedImage buffFinal = croppedImage;
            // The filete is a solid band that enlarges the image by 13 per side, and the margin
            // adds 52 per side around it. With filete alone both widths are 0, so only the colour
            // parsing has any effect.
            if (isComFilete) {
                Color fileteColor = new Color(fRed, fGreen, fBlue);
                Color marginColor = new Color(mRed, mGreen, mBlue);
                BufferedImage comFilete = addFileteFormat(croppedImage, filetePx, fileteColor);
                buffFinal = addMarginFormat(comFilete, marginPx, marginColor);
            } else if (isComMargem) {
                Color marginColor = new Color(mRed, mGreen, mBlue);
                buffFinal = addMarginFormat(croppedImage, marginPx, marginColor);
            }
            try {
                // Salva diretamente com ImageIO.write()
                File parentDir = novo.getParentFile();

                if (!parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        return null;
                    }
                    // The second argument false grants the permission to all users, not only the
                    // owner. The boolean results of these calls are ignored.
                    parentDir.setWritable(true, false);
                    parentDir.setReadable(true, false);
                }

                // Verifica se a pasta é gravável
                if (!parentDir.canWrite()) {
                    if (!parentDir.setWritable(true, false)) {
                        return null;
                    }
                }

                // Converte para RGB e salva
                croppedImage.flush();
                // The framing helpers return ARGB images, so the result is redrawn onto an RGB
                // image before it is written as JPEG.
                BufferedImage compatibleImage = new BufferedImage(buffFinal.getWidth(), buffFinal.getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = compatibleImage.createGraphics();
                g2d.drawImage(buffFinal, 0, 0, null);
                g2d.dispose();
                boolean saved = ImageIO.write(compatibleImage, "jpeg", novo);

                if (!saved || !novo.exists()) {
                    return null;
                }

            } catch (IOException e) {
                BugsnagManager.notify(e);
                return null;
            }
            // O buffFinal ainda tem margem/filete para o thumbnail
            return criaIconFormat(buffFinal, 90);
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return null;
        }
    }
    /**
     * Scalr.resize with one size fits the longer side to pixel. Example: a 1930x1314 image at 90
     * becomes about 90x61 before it is wrapped in an ImageIcon.
     */
    public Icon criaIconFormat(BufferedImage image, int pixel) {
        image = Scalr.resize(image, Scalr.Method.ULTRA_QUALITY, pixel);
        Icon icon = new ImageIcon(image);
        return icon;
    }

    /**
     * Same clamped centre crop as cropCenter, used by processCropFormat.
     */
    private BufferedImage cropCenterfFormat(BufferedImage image, int cropWidth, int cropHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Garante que o crop não exceda os limites da imagem
        cropWidth = Math.min(cropWidth, width);
        cropHeight = Math.min(cropHeight, height);

        // Calcula a posição inicial do crop para centralizar
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        // Garante que as coordenadas são válidas
        x = Math.max(0, x);
        y = Math.max(0, y);

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    /**
     * Like cropFromLeftOrTop, but it clamps the crop to the image edges, and it returns the input
     * uncropped when nothing positive remains. Example: a 1800x1200 image with a 1800x1184
     * request, cropped vertically, gives x 0 and y 0, so the bottom 16 rows are dropped.
     */
    private BufferedImage cropFromLeftOrTopFormat(BufferedImage image, int targetWidth, int targetHeight,
                                                  double aspectRatioOriginal, boolean shouldCropHorizontally) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Determina as dimensões do crop baseado na proporção
        int cropWidth, cropHeight;

        if (shouldCropHorizontally) {
            // Recorta na largura, mantém altura
            cropWidth = targetWidth;
            cropHeight = (int)(cropWidth / aspectRatioOriginal);
        } else {
            // Recorta na altura, mantém largura
            cropHeight = targetHeight;
            cropWidth = (int)(cropHeight * aspectRatioOriginal);
        }

        // Posição inicial (encostada à esquerda ou no topo)
        int x = shouldCropHorizontally ? 0 : (width - cropWidth) / 2;
        int y = shouldCropHorizontally ? (height - cropHeight) / 2 : 0;

        // Garante que o crop não excede os limites
        if (x + cropWidth > width) cropWidth = width - x;
        if (y + cropHeight > height) cropHeight = height - y;

        // Verifica se as dimensões são válidas
        if (cropWidth <= 0 || cropHeight <= 0) {
            return image;
        }

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    /**
     * Mirror of cropFromLeftOrTopFormat, with offsets floored at 0 before the size clamp. In the
     * 1800x1200 example, y = 1200 - 1184 = 16, so the top 16 rows are dropped.
     */
    private BufferedImage cropFromRightOrBottomFormat(BufferedImage image, int targetWidth, int targetHeight,
                                                      double aspectRatioOriginal, boolean shouldCropHorizontally) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Determina as dimensões do crop baseado na proporção
        int cropWidth, cropHeight;

        if (shouldCropHorizontally) {
            // Recorta na largura, mantém altura
            cropWidth = targetWidth;
            cropHeight = (int)(cropWidth / aspectRatioOriginal);
        } else {
            // Recorta na altura, mantém largura
            cropHeight = targetHeight;
            cropWidth = (int)(cropHeight * aspectRatioOriginal);
        }

        // Posição inicial (encostada à direita ou embaixo)
        int x = shouldCropHorizontally ? (width - cropWidth) : (width - cropWidth) / 2;
        int y = shouldCropHorizontally ? (height - cropHeight) / 2 : (height - cropHeight);

        // Garante que as coordenadas são válidas
        x = Math.max(0, x);
        y = Math.max(0, y);

        // Garante que o crop não excede os limites
        if (x + cropWidth > width) cropWidth = width - x;
        if (y + cropHeight > height) cropHeight = height - y;

        // Verifica se as dimensões são válidas
        if (cropWidth <= 0 || cropHeight <= 0) {
            return image;
        }

        return Scalr.crop(image, x, y, cropWidth, cropHeight);
    }

    /**
     * Uses the same label mapping as applyColorFilter, including the NullPointerException on a
     * null color.
     */
    private BufferedImage applyColorFilterFormat(BufferedImage image, String color) {
        switch (color) {
            case "P&B":
                return Scalr.apply(image, Scalr.OP_GRAYSCALE);
            case "Sepia":
                return Sepia.toSepia(image, 5);
            case "Original":
            default:
                return image;
        }
    }

    /**
     * Same layout as addMargin, but the result is ARGB. The Color built from r, g and b is opaque,
     * so the margin band is fully opaque.
     */
    private BufferedImage addMarginFormat(BufferedImage image, int marginPixels, Color marginColor) {
        int newWidth = image.getWidth() + (2 * marginPixels);
        int newHeight = image.getHeight() + (2 * marginPixels);
        BufferedImage result = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = result.createGraphics();
        g2d.setColor(marginColor);
        g2d.fillRect(0, 0, newWidth, newHeight);
        g2d.drawImage(image, marginPixels, marginPixels, null);
        g2d.dispose();
        return result;
    }

    /**
     * Unlike addFilete, this grows the image by 2 * filetePixels and fills behind it, which
     * produces a solid band rather than a stroked outline. Example: 1800 wide with 13 becomes
     * 1826.
     */
    private BufferedImage addFileteFormat(BufferedImage image, int filetePixels, Color fileteColor) {
        int newWidth = image.getWidth() + (2 * filetePixels);
        int newHeight = image.getHeight() + (2 * filetePixels);
        BufferedImage result = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = result.createGraphics();
        g2d.setColor(fileteColor);
        g2d.fillRect(0, 0, newWidth, newHeight);
        g2d.drawImage(image, filetePixels, filetePixels, null);
        g2d.dispose();
        return result;
    }
    /**
     * Same calculation as getSizeRatio.
     */
    public double getSizeRatioFormat(String size) {
        String[] dims = size.replace("X", "x").split("x");
        double widthCm = Double.parseDouble(dims[0]);
        double heightCm = Double.parseDouble(dims[1]);
        return widthCm / heightCm;
    }
    /**
     * Same calculation as getPixelDimensions, using the same 320 / 2.54 factor.
     */
    public int[] getPixelDimensionsFormat(String size) {
        String[] dims = size.replace("X", "x").split("x");
        double widthCm = Double.parseDouble(dims[0]);
        double heightCm = Double.parseDouble(dims[1]);
        double pixelRatio = 125.98425196850394; // 320 DPI
        int pixelW = (int)(widthCm * pixelRatio);
        int pixelH = (int)(heightCm * pixelRatio);
        boolean sizeIsHorizontal = widthCm > heightCm;
        return new int[]{
                sizeIsHorizontal ? Math.max(pixelW, pixelH) : Math.min(pixelW, pixelH),
                sizeIsHorizontal ? Math.min(pixelW, pixelH) : Math.max(pixelW, pixelH)
        };
    }

    /**
     * Fixed target pixel size for one DIMENSOES_LABELS entry, read by processCrop and
     * processCropFormat. largura is the width and altura is the height.
     */
    private static class Dimensao {
        int largura;
        int altura;

        Dimensao(int largura, int altura, float margem) {
            this.largura = largura;
            this.altura = altura;
        }
    }
    // Processa, salva e retorna um Icon
    public Icon processAndSave(String originalFilePath, String[] configArray, File outputFile) throws Exception {
        Icon processedIcon = null;
        try {
            // Extrai as configurações do array de configurações
            String tamanho = configArray[2];
            String cor = configArray[3];
            String margem = configArray[5];
            String corMargem = configArray[6];
            String borda = configArray[7];
            String filete = configArray[8];
            String corFilete = configArray[9];
            String corte = configArray[10];
            // Processa imagem e retorna icone
            processedIcon = processCropFormat(originalFilePath, tamanho, cor, margem, corMargem,
                    borda, filete, corFilete, corte, outputFile);
            return processedIcon;
        } catch (NullPointerException | IllegalArgumentException e) {
            // The report carries the file path and the whole config array, to help reproduce the
            // failing input.
            BugsnagManager.notify(e, report -> {
                report.setSeverity(Severity.WARNING);
                report.addToTab("Image Details", "FilePath", originalFilePath);
                report.addToTab("Image Details", "Config", Arrays.toString(configArray));
            });
            return null;
        } catch (OutOfMemoryError error) {
            // Tratamento específico para OOM - Erro crítico
            Exception notificationException = new RuntimeException("OutOfMemoryError processando: " + originalFilePath, error);
            BugsnagManager.notify(notificationException, report -> {
                report.setSeverity(Severity.ERROR);
                report.addToTab("Image Details", "FilePath", originalFilePath);
            });
            // Relança uma exceção mais genérica
            throw new RuntimeException("Memória insuficiente para processar a imagem.", error);
        }
    }
    // Método auxiliar para salvar em alta qualidade
    private void saveImageHighQuality(BufferedImage image, File file) throws IOException {
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Erro ao criar diretório: " + dir);
        }

        // Converte para RGB (sem transparência)
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        // Configura qualidade JPEG máxima
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
        if (!writers.hasNext()) {
            throw new IOException("Nenhum writer JPG encontrado");
        }

        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1.0f); // Qualidade máxima

        // Try-with-resources closes the output stream, and the finally block always disposes the
        // writer, even when the write throws.
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
    }
}

/*
 * Draws square ARGB overlay images that frame a print area over a thumbnail. The two model-driven
 * methods read a size in centimetres and an orientation flag from ThumbSelecaoModel. They fit a
 * rectangle of that aspect ratio into a thumbnail box, sized from either the print ratio or the
 * source resolution, and centre it on a transparent canvas maskSize pixels square. They then shade
 * the two bands beside it in translucent blue, outline it with yellow and gray dashes, and store
 * the rectangle's pixel size back on the model. The third method draws the same kind of overlay
 * from explicit pixel sizes on a fixed 550-pixel canvas.
 */
package br.com.norlavik.util;

import br.com.norlavik.model.ThumbSelecaoModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelDesenho {

    private static final Logger LOGGER = LoggerFactory.getLogger(PainelDesenho.class);
    /**
     * A single-entry array makes BasicStroke use it for both dash and gap, so outlines alternate 5
     * units drawn and 5 units blank.
     */
    private static final float[] DASH_PATTERN = {5f};
    private static final float STROKE_WIDTH = 1f;

    /**
     * Returns the overlay icon and, as a side effect, sets the model's maskw and maskh to the
     * framed rectangle's pixel size, so those model fields hold the values from the latest call.
     */
    public static ImageIcon createMask(ThumbSelecaoModel model, int maskSize) {
        // 1. Parse target dimensions (cm)
        String tamanho = model.getTamanho().replace("X", "x");
        // Upper-case X is normalised first, so "15X10" and "15x10" both split into "15" and "10".
        String[] dimensions = tamanho.split("x");
        double dim1, dim2;
        try {
            dim1 = Double.parseDouble(dimensions[0]);
            dim2 = Double.parseDouble(dimensions[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Any size that does not split into two numbers, such as "15,2x10,2" or "15x", falls
            // back to 15.2 by 10.2.
            dim1 = 15.2; dim2 = 10.2;
        }

        boolean isHorizontal = model.isHorizontal();
        double larguraCm, alturaCm;
        // The order in the size string does not matter; orientation alone decides which side is
        // width. For example, "10x15" horizontal gives 15 wide by 10 high, and vertical gives 10
        // wide by 15 high.
        if (isHorizontal) {
            larguraCm = Math.max(dim1, dim2);
            alturaCm = Math.min(dim1, dim2);
        } else {
            alturaCm = Math.max(dim1, dim2);
            larguraCm = Math.min(dim1, dim2);
        }
        double maskWidthCm = larguraCm;
        double maskHeightCm = alturaCm;

        // Width over height in centimetres: at least 1 for horizontal, at most 1 for vertical.
        double maskAspectRatio = maskWidthCm / maskHeightCm;

        // 2. Determine thumbnail size and aspect ratio
        int thumbWidth, thumbHeight;
        // With crop flag "s" the thumbnail takes the print's own ratio, so the later fit fills it
        // exactly; maskSize 500 and ratio 1.5 give a 500 by 333 thumbnail.
        if ("s".equals(model.getIsCrop())) {
            if (isHorizontal) {
                thumbWidth = maskSize;
                thumbHeight = (int) (thumbWidth / maskAspectRatio);
            } else {
                thumbHeight = maskSize;
                thumbWidth = (int) (thumbHeight * maskAspectRatio);
            }
        } else {
            double thumbAspectRatio;
            try {
                // Ratio from the source resolution strings. parseInt rejects decimals, null and
                // non-numbers, and zero or negative sizes also fall back to 1.5. So "4000"/"3000"
                // gives about 1.333, but "4000.0" gives 1.5.
                thumbAspectRatio =
                        Integer.parseInt(model.getReswo()) > 0 &&
                        Integer.parseInt(model.getResho()) > 0
                        ? Double.parseDouble(model.getReswo()) /
                        Double.parseDouble(model.getResho())
                        : 1.5;
            } catch (NumberFormatException e) {
                thumbAspectRatio = 1.5;
            }
            // The longer thumbnail side takes maskSize and the other is truncated; ratio 1.333
            // gives 500 by 375.
            if (thumbAspectRatio >= 1.0) {
                thumbWidth = maskSize;
                thumbHeight = (int) (thumbWidth / thumbAspectRatio);
            } else {
                thumbHeight = maskSize;
                thumbWidth = (int) (thumbHeight * thumbAspectRatio);
            }
        }

        // 3. Scale mask to fit within thumbnail
        int maskWidth, maskHeight;
        // Fits the print ratio inside the thumbnail box by first matching the side along the
        // orientation, then shrinking to the other side if it overflows. Horizontal ratio 1.5 in a
        // 500 by 375 box gives 500 wide and 333 high, which fits. Vertical "10x20" (ratio 0.5) in
        // the same box gives 375 high and 187 wide.
        if (isHorizontal) {
            maskWidth = thumbWidth;
            maskHeight = (int) (maskWidth / maskAspectRatio);
            if (maskHeight > thumbHeight) {
                maskHeight = thumbHeight;
                maskWidth = (int) (maskHeight * maskAspectRatio);
            }
        } else {
            maskHeight = thumbHeight;
            maskWidth = (int) (maskHeight * maskAspectRatio);
            if (maskWidth > thumbWidth) {
                maskWidth = thumbWidth;
                maskHeight = (int) (maskWidth / maskAspectRatio);
            }
        }

        // 4. Center mask on canvas
        int maskOffsetX = (maskSize - maskWidth) / 2;
        int maskOffsetY = (maskSize - maskHeight) / 2;

        // 5. Create image and use Graphics2D for drawing
        BufferedImage buffer = new BufferedImage(maskSize, maskSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        // The Clear rule wipes every pixel to fully transparent, so only the shading and outlines
        // drawn below carry colour.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, maskSize, maskSize);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        // Ten-percent blue keeps the shaded bands faint over the thumbnail.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
        g.setColor(Color.blue);
        // Only the two bands across the orientation are shaded: above and below for horizontal,
        // left and right for vertical. Each is as thick as the offset, so with offset 83 the top
        // band covers rows 0 to 82.
        if (isHorizontal) {
            g.fillRect(0, 0, maskSize, maskOffsetY);
            g.fillRect(0, maskOffsetY + maskHeight, maskSize, maskOffsetY);
        } else {
            g.fillRect(0, 0, maskOffsetX, maskSize);
            g.fillRect(maskOffsetX + maskWidth, 0, maskOffsetX, maskSize);
        }
        // Back to full opacity so the outlines are drawn at full colour.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        BasicStroke dashed = new BasicStroke(
                STROKE_WIDTH,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f,
                DASH_PATTERN,
                0.0f);
        g.setStroke(dashed);
        g.setColor(Color.YELLOW);
        // Yellow dashed border lies exactly on the rectangle; the gray one is inset 2 pixels on
        // every side, hence width and height shrink by 4.
        g.drawRect(maskOffsetX, maskOffsetY, maskWidth, maskHeight);
        g.setColor(Color.GRAY);
        g.drawRect(maskOffsetX + 2, maskOffsetY + 2, maskWidth - 4, maskHeight - 4);
        g.dispose();
        // Verifica se há pixels não-transparentes
        boolean hasNonTransparentPixels = false;
        for (int x = 0; x < buffer.getWidth(); x++) {
            for (int y = 0; y < buffer.getHeight(); y++) {
                int pixel = buffer.getRGB(x, y);
                int alpha = (pixel >> 24) & 0xff;
                if (alpha > 0) {
                    hasNonTransparentPixels = true;
                    break;
                }
            }
            if (hasNonTransparentPixels) break;
        }
        ImageIcon mask = new ImageIcon(buffer);
        if (mask.getIconWidth() == 0 || mask.getIconHeight() == 0) {
            return null;
        }
        // Stores the fitted rectangle's size, not the canvas size; the horizontal example stores
        // 500 and 333.
        model.setMaskw(maskWidth);
        model.setMaskh(maskHeight);
        return mask;
    }

    //criar sobreposição por cima
    public static ImageIcon createMask2(ThumbSelecaoModel model, int maskSize) {
        // Same parsing, fitting, centring, outlines and model update as createMask; only the band
        // shading differs.
        String tamanho = model.getTamanho().replace("X", "x");
        String[] dimensions = tamanho.split("x");
        double dim1, dim2;
        try {
            dim1 = Double.parseDouble(dimensions[0]);
            dim2 = Double.parseDouble(dimensions[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            dim1 = 15.2; dim2 = 10.2;
        }

        boolean isHorizontal = model.isHorizontal();
        double larguraCm, alturaCm;
        if (isHorizontal) {
            larguraCm = Math.max(dim1, dim2);
            alturaCm = Math.min(dim1, dim2);
        } else {
            alturaCm = Math.max(dim1, dim2);
            larguraCm = Math.min(dim1, dim2);
        }
        double maskWidthCm = larguraCm;
        double maskHeightCm = alturaCm;

        double maskAspectRatio = maskWidthCm / maskHeightCm;
        int thumbWidth, thumbHeight;
        if ("s".equals(model.getIsCrop())) {
            if (isHorizontal) {
                thumbWidth = maskSize;
                thumbHeight = (int) (thumbWidth / maskAspectRatio);
            } else {
                thumbHeight = maskSize;
                thumbWidth = (int) (thumbHeight * maskAspectRatio);
            }
        } else {
            double thumbAspectRatio;
            try {
                thumbAspectRatio =
                        Integer.parseInt(model.getReswo()) > 0 &&
                        Integer.parseInt(model.getResho()) > 0
                        ? Double.parseDouble(model.getReswo()) /
                        Double.parseDouble(model.getResho())
                        : 1.5;
            } catch (NumberFormatException e) {
                thumbAspectRatio = 1.5;
            }
            if (thumbAspectRatio >= 1.0) {
                thumbWidth = maskSize;
                thumbHeight = (int) (thumbWidth / thumbAspectRatio);
            } else {
                thumbHeight = maskSize;
                thumbWidth = (int) (thumbHeight * thumbAspectRatio);
            }
        }

        int maskWidth, maskHeight;
        if (isHorizontal) {
            maskWidth = thumbWidth;
            maskHeight = (int) (maskWidth / maskAspectRatio);
            if (maskHeight > thumbHeight) {
                maskHeight = thumbHeight;
                maskWidth = (int) (maskHeight * maskAspectRatio);
            }
        } else {
            maskHeight = thumbHeight;
            maskWidth = (int) (maskHeight * maskAspectRatio);
            if (maskWidth > thumbWidth) {
                maskWidth = thumbWidth;
                maskHeight = (int) (maskWidth / maskAspectRatio);
            }
        }

        int maskOffsetX = (maskSize - maskWidth) / 2;
        int maskOffsetY = (maskSize - maskHeight) / 2;

        BufferedImage buffer = new BufferedImage(maskSize, maskSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, maskSize, maskSize);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        // Half-opaque blue makes the outside bands darker than the 0.1 used by createMask.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.setColor(Color.BLUE);
        if (isHorizontal) {
            g.fillRect(0, 0, maskSize, maskOffsetY);
            g.fillRect(0, maskOffsetY + maskHeight, maskSize, maskOffsetY);
        } else {
            g.fillRect(0, 0, maskOffsetX, maskSize);
            g.fillRect(maskOffsetX + maskWidth, 0, maskOffsetX, maskSize);
        }
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        BasicStroke dashed = new BasicStroke(
                STROKE_WIDTH,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f,
                DASH_PATTERN,
                0.0f);
        g.setStroke(dashed);
        g.setColor(Color.YELLOW);
        g.drawRect(maskOffsetX, maskOffsetY, maskWidth, maskHeight);
        g.setColor(Color.GRAY);
        g.drawRect(maskOffsetX + 2, maskOffsetY + 2, maskWidth - 4, maskHeight - 4);
        g.dispose();
        // Verifica se há pixels não-transparentes
        boolean hasNonTransparentPixels = false;
        for (int x = 0; x < buffer.getWidth(); x++) {
            for (int y = 0; y < buffer.getHeight(); y++) {
                int pixel = buffer.getRGB(x, y);
                int alpha = (pixel >> 24) & 0xff;
                if (alpha > 0) {
                    hasNonTransparentPixels = true;
                    break;
                }
            }
            if (hasNonTransparentPixels) break;
        }

        ImageIcon mask = new ImageIcon(buffer);
        if (mask.getIconWidth() == 0 || mask.getIconHeight() == 0) {
            return null;
        }
        model.setMaskw(maskWidth);
        model.setMaskh(maskHeight);
        return mask;
    }

    //MASK RETANGULOCUSTOM
    public static ImageIcon RETANGULOCUSTOM(int maskWidth, int maskHeight) {
        // 1. Define tamanho-base
        int maskSize = 550;

        // 2. Constrói imagem
        if (maskWidth <= 0 || maskHeight <= 0 || maskWidth > maskSize || maskHeight > maskSize) {
            // Sizes are pixels on a fixed 550 by 550 canvas; a non-positive side or one larger
            // than the canvas yields null. This method never reads or updates a model.
            return null;
        }

        // Centres the rectangle, so 400 by 300 gives offsets 75 and 125.
        int maskOffsetX = (maskSize - maskWidth) / 2;
        int maskOffsetY = (maskSize - maskHeight) / 2;

        BufferedImage buffer = new BufferedImage(maskSize, maskSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, maskSize, maskSize);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        // Light gray at half opacity instead of blue.
        g.setColor(Color.LIGHT_GRAY);

        // Orientation comes from the pixel ratio itself: a square or wider rectangle shades above
        // and below, and a taller one shades left and right.
        double maskAspectRatio = (double) maskWidth / (double) maskHeight;
        if (maskAspectRatio >= 1.0) {
            g.fillRect(0, 0, maskSize, maskOffsetY);
            // The second band takes the remaining space up to the canvas edge. Height 300 at
            // offset 125 starts it at row 425, 125 rows tall; height 301 gives offset 124 and the
            // same 125-row band.
            g.fillRect(0, maskOffsetY + maskHeight, maskSize, maskSize - (maskOffsetY + maskHeight));
        } else {
            g.fillRect(0, 0, maskOffsetX, maskSize);
            g.fillRect(maskOffsetX + maskWidth, 0, maskSize - (maskOffsetX + maskWidth), maskSize);
        }

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        BasicStroke dashed = new BasicStroke(
                STROKE_WIDTH,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f,
                DASH_PATTERN,
                0.0f);
        g.setStroke(dashed);
        g.setColor(Color.YELLOW);
        g.drawRect(maskOffsetX, maskOffsetY, maskWidth, maskHeight);
        g.setColor(Color.GRAY);
        g.drawRect(maskOffsetX + 2, maskOffsetY + 2, maskWidth - 4, maskHeight - 4);
        g.dispose();

        // Verifica transparência real
        boolean hasNonTransparentPixels = false;
        for (int x = 0; x < buffer.getWidth(); x++) {
            for (int y = 0; y < buffer.getHeight(); y++) {
                int pixel = buffer.getRGB(x, y);
                int alpha = (pixel >> 24) & 0xff;
                if (alpha > 0) {
                    hasNonTransparentPixels = true;
                    break;
                }
            }
            if (hasNonTransparentPixels) break;
        }

        ImageIcon mask = new ImageIcon(buffer);
        if (mask.getIconWidth() == 0 || mask.getIconHeight() == 0) {
            return null;
        }
        return mask;
    }
}

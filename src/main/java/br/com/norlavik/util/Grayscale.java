package br.com.norlavik.util;

import java.awt.image.BufferedImage;

/**
 * Converte uma imagem para preto e branco (tons de cinza).
 */
public class Grayscale {

    private Grayscale() {
    }

    /**
     * Retorna uma cópia da imagem em tons de cinza, pela luminância (ITU-R BT.601),
     * mantendo o formato RGB para a gravação em JPG.
     */
    public static BufferedImage toGrayscaleHighQuality(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        BufferedImage cinza = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] linha = new int[w];
        for (int y = 0; y < h; y++) {
            // Reads one row at a time into a reused buffer instead of one call per pixel.
            img.getRGB(0, y, w, 1, linha, 0, w);
            for (int x = 0; x < w; x++) {
                int rgb = linha[x];
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                // Example: (200, 100, 50) gives 59.8 + 58.7 + 5.7 = 124.2, so 124. The weights sum
                // to 1, so the min only guards rounding past 255.
                int l = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                l = Math.min(255, l);
                // Alpha is dropped; the result is always opaque RGB.
                linha[x] = (l << 16) | (l << 8) | l;
            }
            cinza.setRGB(0, y, w, 1, linha, 0, w);
        }
        return cinza;
    }
}

package br.com.norlavik.util;

import java.awt.image.BufferedImage;

/**
 * Converte uma imagem para sépia.
 */
public class Sepia {

    /**
     * Added once to green and twice to red to warm the gray.
     */
    private static final int SEPIA_DEPTH = 20;

    private Sepia() {
    }

    /**
     * Retorna uma cópia da imagem em tons de sépia.
     *
     * @param img imagem original
     * @param sepiaIntensity quanto de azul é retirado (o programa usa 5)
     * @return nova imagem TYPE_INT_RGB
     */
    public static BufferedImage toSepia(BufferedImage img, int sepiaIntensity) {
        int w = img.getWidth();
        int h = img.getHeight();
        BufferedImage sepia = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] linha = new int[w];
        for (int y = 0; y < h; y++) {
            img.getRGB(0, y, w, 1, linha, 0, w);
            for (int x = 0; x < w; x++) {
                int rgb = linha[x];
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                // Example with intensity 5: gray 100 gives (140, 120, 95), and gray 240 gives
                // (255, 255, 235) after clamping.
                int cinza = (r + g + b) / 3;
                r = Math.min(255, cinza + SEPIA_DEPTH * 2);
                g = Math.min(255, cinza + SEPIA_DEPTH);
                // The lower clamp covers gray below the intensity; for example, black with
                // intensity 5 gives blue 0.
                b = Math.max(0, Math.min(255, cinza - sepiaIntensity));
                linha[x] = (r << 16) | (g << 8) | b;
            }
            sepia.setRGB(0, y, w, 1, linha, 0, w);
        }
        return sepia;
    }
}

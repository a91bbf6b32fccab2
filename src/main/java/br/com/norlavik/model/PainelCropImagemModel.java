/*
 * Holds the mutable state of one image crop job: the source, thumbnail and output paths, the print
 * size label and its horizontal and vertical parts, margin, border and color options, three image
 * stages, a crop rectangle kept in doubles, target pixel dimensions and two orientation flags.
 * Each instance member is a plain getter or setter with no checks, so callers decide the order in
 * which values are set and keep them consistent. getStandardSizes is the only logic, a static
 * lookup from size labels to pixel width and height pairs.
 */
package br.com.norlavik.model;

import br.com.norlavik.view.ThumbSelecao;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class PainelCropImagemModel {

    private String thumbPath;
    private String originalPath;
    private String outputPath;
    private ThumbSelecao parent;
    private String size;
    private boolean margem;
    private String corMargem;
    private boolean filete;
    private String corFilete;
    private String sizeh;
    private String sizev;
    private String border;
    private boolean isDocument;
    private String color;
    /**
     * Three image stages are held in separate fields; the setters store the reference they receive
     * as is, so one image object can back more than one stage.
     */
    private BufferedImage originalImage;
    private BufferedImage initialImage;
    private BufferedImage currentImage;
    private double imageWidth;
    private double imageHeight;
    /**
     * The crop rectangle starts at 0,0 with zero width and height, so before any setter runs the
     * getters report an empty area at the origin.
     */
    private double cropX = 0;
    private double cropY = 0;
    private double cropWidth = 0;
    private double cropHeight = 0;
    private double orderRatio;
    /**
     * Target size in whole pixels, kept apart from the double imageWidth and imageHeight; both
     * pairs stay at 0 until set.
     */
    private int pixelWidth;
    private int pixelHeight;
    private boolean isHorizontal;
    /**
     * Unlike isHorizontal, which starts as false, the mask orientation flag starts as true.
     */
    private boolean maskIsHorizontal = true;

    // Getters and Setters
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
    public ThumbSelecao getParent() { return parent; }
    public void setParent(ThumbSelecao parent) { this.parent = parent; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public boolean isMargem() { return margem; }
    public void setMargem(boolean margem) { this.margem = margem; }
    public boolean isFilete() { return filete; }
    public void setFilete(boolean filete) { this.filete = filete; }
    public String getCorMargem() { return corMargem; }
    public void setCorMargem(String corMargem) { this.corMargem = corMargem; }
    public String getCorFilete() { return corFilete; }
    public void setCorFilete(String corFilete) { this.corFilete = corFilete; }
    /**
     * The sizeh and sizev fields are reached through the capitalized accessor names getSizeH,
     * setSizeH, getSizeV and setSizeV.
     */
    public String getSizeH() { return sizeh; }
    public void setSizeH(String sizeh) { this.sizeh = sizeh; }
    public String getSizeV() { return sizev; }
    public void setSizeV(String sizev) { this.sizev = sizev; }
    public String getBorder() { return border; }
    public void setBorder(String border) { this.border = border; }
    public boolean isDocument() { return isDocument; }
    public void setDocument(boolean isDocument) { this.isDocument = isDocument; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public BufferedImage getOriginalImage() { return originalImage; }
    public void setOriginalImage(BufferedImage originalImage) { this.originalImage = originalImage; }
    public BufferedImage getInitialImage() { return initialImage; }
    public void setInitialImage(BufferedImage initialImage) { this.initialImage = initialImage; }
    public BufferedImage getCurrentImage() { return currentImage; }
    public void setCurrentImage(BufferedImage currentImage) { this.currentImage = currentImage; }
    public double getImageWidth() { return imageWidth; }
    public void setImageWidth(double imageWidth) { this.imageWidth = imageWidth; }
    public double getImageHeight() { return imageHeight; }
    public void setImageHeight(double imageHeight) { this.imageHeight = imageHeight; }
    public double getCropX() { return cropX; }
    public void setCropX(double cropX) { this.cropX = cropX; }
    public double getCropY() { return cropY; }
    public void setCropY(double cropY) { this.cropY = cropY; }
    public double getCropWidth() { return cropWidth; }
    public void setCropWidth(double cropWidth) { this.cropWidth = cropWidth; }
    public double getCropHeight() { return cropHeight; }
    public void setCropHeight(double cropHeight) { this.cropHeight = cropHeight; }
    public double getOrderRatio() { return orderRatio; }
    public void setOrderRatio(double orderRatio) { this.orderRatio = orderRatio; }
    public int getPixelWidth() { return pixelWidth; }
    public void setPixelWidth(int pixelWidth) { this.pixelWidth = pixelWidth; }
    public int getPixelHeight() { return pixelHeight; }
    public void setPixelHeight(int pixelHeight) { this.pixelHeight = pixelHeight; }
    public boolean isHorizontal() { return isHorizontal; }
    public void setHorizontal(boolean isHorizontal) { this.isHorizontal = isHorizontal; }
    public boolean isMaskHorizontal() { return maskIsHorizontal; }
    public void setMaskHorizontal(boolean maskIsHorizontal) { this.maskIsHorizontal = maskIsHorizontal; }

    /**
     * Builds a new HashMap on every call, so a caller can change the returned map or its arrays
     * without affecting later calls. Each value is a two-element array of width then height. A
     * label that is not listed, or one written with other spacing or decimals such as "10x15",
     * gets null from get.
     */
    public static Map<String, int[]> getStandardSizes() {
        Map<String, int[]> sizes = new HashMap<>();
        // Non-square labels appear in both orders with the pair swapped: "10.2x15.2" gives {1314,
        // 1930} and "15.2x10.2" gives {1930, 1314}. In each entry the first number of the label
        // goes with the first pixel value.
        sizes.put("10.2x15.2", new int[]{1314, 1930});
        sizes.put("15.2x10.2", new int[]{1930, 1314});
        sizes.put("10.2x30.5", new int[]{1310, 3840});
        sizes.put("30.5x10.2", new int[]{3840, 1310});
        sizes.put("15.2x21.6", new int[]{1930, 2749});
        // Two labels can share one pair: "15.0x21.0" maps to the same {1930, 2749} as "15.2x21.6",
        // and the swapped forms likewise share {2749, 1930}.
        sizes.put("15.0x21.0", new int[]{1930, 2749});
        sizes.put("21.6x15.2", new int[]{2749, 1930});
        sizes.put("21.0x15.0", new int[]{2749, 1930});
        sizes.put("12.7x17.8", new int[]{1625, 2268});
        sizes.put("17.8x12.7", new int[]{2268, 1625});
        sizes.put("7.6x10.2", new int[]{965, 1314});
        sizes.put("10.2x7.6", new int[]{1314, 965});
        sizes.put("15.2x20.3", new int[]{1930, 2583});
        sizes.put("20.3x15.2", new int[]{2583, 1930});
        sizes.put("15.2x30.5", new int[]{1940, 3850});
        sizes.put("30.5x15.2", new int[]{3850, 1940});
        sizes.put("15.2x15.2", new int[]{1930, 1930});
        // Both "12.0x12.0" and "11.9x11.9" map to {1640, 1640}, so either spelling finds the same
        // square size.
        sizes.put("12.0x12.0", new int[]{1640, 1640});
        sizes.put("11.9x11.9", new int[]{1640, 1640});
        sizes.put("15.2x22.5", new int[]{1930, 2860});
        sizes.put("22.5x15.2", new int[]{2860, 1930});
        sizes.put("18.0x24.0", new int[]{2292, 3060});
        sizes.put("24.0x18.0", new int[]{3060, 2292});
        sizes.put("18.2x27.2", new int[]{2296, 3450});
        sizes.put("27.2x18.2", new int[]{3450, 2296});
        sizes.put("20.3x20.3", new int[]{2582, 2582});
        sizes.put("20.3x25.4", new int[]{2582, 3224});
        sizes.put("25.4x20.3", new int[]{3224, 2582});
        sizes.put("20.3x28.0", new int[]{2582, 3554});
        sizes.put("28.0x20.3", new int[]{3554, 2582});
        sizes.put("20.3x30.5", new int[]{2582, 3840});
        sizes.put("30.5x20.3", new int[]{3840, 2582});
        sizes.put("25.4x25.4", new int[]{3224, 3224});
        sizes.put("25.4x30.5", new int[]{3224, 3840});
        sizes.put("30.5x25.4", new int[]{3840, 3224});
        sizes.put("21.6x30.5", new int[]{2740, 3840});
        sizes.put("30.5x21.6", new int[]{3840, 2740});
        sizes.put("24.0x30.5", new int[]{3060, 3840});
        sizes.put("30.5x24.0", new int[]{3840, 3060});
        // Keys must match the caller's label text exactly, since HashMap compares whole strings.
        sizes.put("30.5x30.5", new int[]{3840, 3840});
        return sizes;
    }
}

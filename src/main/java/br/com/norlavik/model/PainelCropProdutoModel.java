/*
 * Holds the setup for placing a photo onto a product template. initialize stores the job
 * parameters and derives the orientation. It then picks a template image path, a usable area, a
 * physical size and a MascaraConfig from the product type, size, model and orientation. The
 * template choice reads fields set earlier in initialize, so isHorizontal, modelo and orientacao
 * must be assigned before configureProdutoSettings runs. After setup, callers read these values
 * through getters and keep zoom, image offset and the three image stages current through setters.
 * Every template file path is built under one folder derived from a session property.
 */
package br.com.norlavik.model;

import br.com.norlavik.view.ThumbSelecao;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PainelCropProdutoModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(PainelCropProdutoModel.class);

    private String thumbPath;
    private String originalPath;
    private String outputPath;
    private ThumbSelecao parent;
    private String size;
    private String border;
    private boolean isDocument;
    private String tipoProduto;
    private String mascaraPath;
    /**
     * Usable region chosen per product. Every preset here lies within 0 to 550 on both axes, the
     * extent of the default area.
     */
    private Rectangle2D areaUtil;
    /**
     * Both zoom values start at 1.0 and change only through their setters; nothing in this class
     * reads them.
     */
    private double zoomFactor = 1.0;
    private double zoomFactorInicial = 1.0;
    private Point2D imageOffset;
    /**
     * Physical size picked along with the template, for example 198 by 145 for the "19.8x14.5"
     * mousepad. The default branches never assign it, so it can be null.
     */
    private Dimension tamanhoSelecionado;
    private BufferedImage originalImage;
    private BufferedImage initialImage;
    private BufferedImage currentImage;
    private boolean isHorizontal;
    /**
     * Built once per instance when the object is created. The property value is joined directly to
     * "FotoProduto", so it needs to end with a path separator for the template files to sit inside
     * it.
     */
    private final String basePath = ConfigSessao.getPropriedade("pv.user.home")
            + "FotoProduto" + File.separator;
    private MascaraConfig mascaraConfig;
    private String modelo;
    private String orientacao;

    /**
     * Maps calendar model codes "1" to "6" to the color word that forms part of the calendar
     * template file name.
     */
    private static final Map<String, String> CALENDARIO = new HashMap<>();
    static {
        CALENDARIO.put("1", "cinza");
        CALENDARIO.put("2", "branco");
        CALENDARIO.put("3", "azul");
        CALENDARIO.put("4", "rosa");
        CALENDARIO.put("5", "colorido");
        CALENDARIO.put("6", "amarelo");
    }

    /**
     * Sets the offset to (0, 0) so that getImageOffset returns a point even before setImageOffset
     * is called.
     */
    public PainelCropProdutoModel() {
        imageOffset = new Point2D.Double(0, 0);
    }

    /**
     * Must run before the getters carry product data. width and height are parsed only to compare
     * them: "30" and "20" give isHorizontal true, and equal values give false. A non-numeric value
     * throws NumberFormatException before any template is chosen, leaving only the fields assigned
     * above that point set.
     */
    public void initialize(String thumbPath, String originalPath, String outputPath, ThumbSelecao parent,
            String size, String border, boolean isDocument, String width, String height, String tipoProduto,
            String modelo, String orientacao) {
        this.thumbPath = thumbPath;
        this.originalPath = originalPath;
        this.outputPath = outputPath;
        this.parent = parent;
        this.size = size;
        this.border = border;
        this.isDocument = isDocument;
        this.tipoProduto = tipoProduto;
        // Assigned before configureProdutoSettings because the shirt branch reads it.
        this.isHorizontal = Double.parseDouble(width) > Double.parseDouble(height);
        this.modelo = modelo;
        this.orientacao = orientacao;

        // tipoProduto must not be null here, since a switch on a null String throws
        // NullPointerException.
        configureProdutoSettings();
        // Fallback to the full 550 square area and the default mask if configuration left the area
        // null; mascaraConfig gets its matching default in a separate check.
        if (areaUtil == null) {
            areaUtil = new Rectangle2D.Double(0, 0, 550, 550);
            mascaraPath = basePath + "default_mask.png";
        }
        if (mascaraConfig == null) {
            mascaraConfig = new MascaraConfig(50, 50, 550, 550, new Rectangle(50, 50, 550, 550));
        }
    }

    // Escolhe a máscara e a área útil de acordo com o tipo de produto e o tamanho
    private void configureProdutoSettings() {
        switch (tipoProduto) {
            case "mousepad":
                if ("19.8x14.5".equals(size)) {
                    mascaraPath = basePath + "mousepad-550x402.png";
                    areaUtil = new Rectangle2D.Double(0, 74, 550, 402);
                    tamanhoSelecionado = new Dimension(198, 145);
                    mascaraConfig = new MascaraConfig(50, 124, 550, 402, new Rectangle(50, 50, 550, 550));
                } else {
                    mascaraPath = basePath + "mousepad-550x451.png";
                    areaUtil = new Rectangle2D.Double(0, 49, 550, 451);
                    tamanhoSelecionado = new Dimension(200, 300);
                    mascaraConfig = new MascaraConfig(50, 99, 550, 451, new Rectangle(50, 50, 550, 550));
                }
                break;
            case "camisa":
                // Shirts ignore size and choose only by orientation; both orientations share the
                // 250 by 300 size.
                if (isHorizontal) {
                    mascaraPath = basePath + "camisa-h-550.png";
                    areaUtil = new Rectangle2D.Double(140, 172, 276, 184);
                    tamanhoSelecionado = new Dimension(250, 300);
                    mascaraConfig = new MascaraConfig(190, 222, 276, 184, new Rectangle(50, 50, 550, 550));
                } else {
                    mascaraPath = basePath + "camisa-v-550.png";
                    areaUtil = new Rectangle2D.Double(160, 156, 228, 344);
                    tamanhoSelecionado = new Dimension(250, 300);
                    mascaraConfig = new MascaraConfig(210, 206, 228, 344, new Rectangle(50, 50, 550, 550));
                }
                break;
            case "calendario":
                // The file name joins the color word and orientacao: modelo "2" with orientacao
                // "v" gives "cal-branco-550v.png". orientacao must be non-null for calendars,
                // since endsWith is called on it next.
                String caminho = basePath + "cal-" + CALENDARIO.get(modelo) + "-550" + orientacao + ".png";
                // An orientacao ending in "v" takes the wider 343 by 198 area, and anything else
                // takes the taller 245 by 341 area. Both use the 203 by 293 size.
                if (orientacao.endsWith("v")) {
                    mascaraPath = caminho;
                    areaUtil = new Rectangle2D.Double(102, 15, 343, 198);
                    tamanhoSelecionado = new Dimension(203, 293);
                    mascaraConfig = new MascaraConfig(152, 65, 343, 198, new Rectangle(50, 50, 550, 550));
                } else {
                    mascaraPath = caminho;
                    areaUtil = new Rectangle2D.Double(15, 103, 245, 341);
                    tamanhoSelecionado = new Dimension(203, 293);
                    mascaraConfig = new MascaraConfig(65, 153, 245, 341, new Rectangle(50, 50, 550, 550));
                }
                break;
            case "almofada":
                // A null size skips the inner switch, which would throw on null, and uses the full
                // default area without setting tamanhoSelecionado.
                if (null == size) {
                    mascaraPath = basePath + "default_mask.png";
                    areaUtil = new Rectangle2D.Double(0, 0, 550, 550);
                    mascaraConfig = new MascaraConfig(50, 50, 550, 550, new Rectangle(50, 50, 550, 550));
                } else {
                    switch (size) {
                        case "20.3x29.3":
                            mascaraPath = basePath + "almofada-20x30-550.png";
                            areaUtil = new Rectangle2D.Double(92, 148, 381, 253);
                            tamanhoSelecionado = new Dimension(203, 293);
                            mascaraConfig = new MascaraConfig(142, 198, 381, 253, new Rectangle(50, 50, 550, 550));
                            break;
                        case "20.4x29.4":
                            mascaraPath = basePath + "almofada-30x30-550.png";
                            areaUtil = new Rectangle2D.Double(84, 137, 381, 254);
                            tamanhoSelecionado = new Dimension(204, 294);
                            mascaraConfig = new MascaraConfig(134, 187, 381, 254, new Rectangle(50, 50, 550, 550));
                            break;
                        case "20.5x29.5":
                            mascaraPath = basePath + "almofada-40x40-550.png";
                            areaUtil = new Rectangle2D.Double(126, 151, 302, 200);
                            tamanhoSelecionado = new Dimension(205, 295);
                            mascaraConfig = new MascaraConfig(176, 201, 302, 200, new Rectangle(50, 50, 550, 550));
                            break;
                        default:
                            mascaraPath = basePath + "default_mask.png";
                            areaUtil = new Rectangle2D.Double(0, 0, 550, 550);
                            mascaraConfig = new MascaraConfig(50, 50, 550, 550, new Rectangle(50, 50, 550, 550));
                            break;
                    }
                    // Any non-null cushion size, whether listed or not, is replaced by "20.0x30.0"
                    // once the template is chosen, so getSize no longer returns the caller's
                    // value.
                    size = "20.0x30.0";
                }
                break;
            case "quebracabeca":
                // A null size and any unlisted size both get the qc550-60 template. Its area and
                // size match the "27.2x19.0" preset, and only the file name differs.
                if (null == size) {
                    mascaraPath = basePath + "qc550-60.png";
                    areaUtil = new Rectangle2D.Double(0, 81, 550, 383);
                    tamanhoSelecionado = new Dimension(272, 190);
                    mascaraConfig = new MascaraConfig(50, 131, 550, 383, new Rectangle(50, 50, 550, 550));
                } else {
                    switch (size) {
                        case "17.7x14.0":
                            mascaraPath = basePath + "qc550-35.png";
                            areaUtil = new Rectangle2D.Double(0, 57, 550, 434);
                            tamanhoSelecionado = new Dimension(177, 140);
                            mascaraConfig = new MascaraConfig(50, 107, 550, 434, new Rectangle(50, 50, 550, 550));
                            break;
                        case "27.2x19.0":
                            mascaraPath = basePath + "qc550-40.png";
                            areaUtil = new Rectangle2D.Double(0, 81, 550, 383);
                            tamanhoSelecionado = new Dimension(272, 190);
                            mascaraConfig = new MascaraConfig(50, 131, 550, 383, new Rectangle(50, 50, 550, 550));
                            break;
                        default:
                            mascaraPath = basePath + "qc550-60.png";
                            areaUtil = new Rectangle2D.Double(0, 81, 550, 383);
                            tamanhoSelecionado = new Dimension(272, 190);
                            mascaraConfig = new MascaraConfig(50, 131, 550, 383, new Rectangle(50, 50, 550, 550));
                            break;
                    }
                }
                break;
            // Unknown product types get the full default area and mask and leave
            // tamanhoSelecionado unchanged.
            default:
                mascaraPath = basePath + "default_mask.png";
                areaUtil = new Rectangle2D.Double(0, 0, 550, 550);
                mascaraConfig = new MascaraConfig(50, 50, 550, 550, new Rectangle(50, 50, 550, 550));
                break;
        }
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public ThumbSelecao getParent() {
        return parent;
    }

    public String getSize() {
        return size;
    }

    public String getBorder() {
        return border;
    }

    public boolean isDocument() {
        return isDocument;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public String getMascaraPath() {
        return mascaraPath;
    }

    /**
     * Returns the stored Rectangle2D itself, so changes made through it alter the model's area.
     */
    public Rectangle2D getAreaUtil() {
        return areaUtil;
    }

    public MascaraConfig getMascaraConfig() {
        return mascaraConfig;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public double getZoomFactorInicial() {
        return zoomFactorInicial;
    }

    public void setZoomFactorInicial(double zoomFactorInicial) {
        this.zoomFactorInicial = zoomFactorInicial;
    }

    /**
     * Returns the stored point itself, the same object given to setImageOffset or created by the
     * constructor.
     */
    public Point2D getImageOffset() {
        return imageOffset;
    }

    public void setImageOffset(Point2D imageOffset) {
        this.imageOffset = imageOffset;
    }

    public Dimension getTamanhoSelecionado() {
        return tamanhoSelecionado;
    }

    public BufferedImage getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(BufferedImage originalImage) {
        this.originalImage = originalImage;
    }

    public BufferedImage getInitialImage() {
        return initialImage;
    }

    public void setInitialImage(BufferedImage initialImage) {
        this.initialImage = initialImage;
    }

    public BufferedImage getCurrentImage() {
        return currentImage;
    }

    public void setCurrentImage(BufferedImage currentImage) {
        this.currentImage = currentImage;
    }

    /**
     * Reflects the width and height comparison made in initialize; there is no setter.
     */
    public boolean isHorizontal() {
        return isHorizontal;
    }
}

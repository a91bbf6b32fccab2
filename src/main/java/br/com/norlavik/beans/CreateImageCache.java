/*
 * Reads image files, scales them with imgscalr into products and thumbnails, and copies order
 * images as JPEG after rating their quality against the ordered print size in centimetres. An
 * instance keeps one image's state in fields: bufimg and bufcache hold the current images, and w
 * and h are set by copiaImagemPedido and then read by avalQualidade and the getters. The quality,
 * proportion and size figures that avalQualidade stores are meant to be read through the getters
 * after copiaImagemPedido. Because each call overwrites these fields, calls on one instance must
 * not interleave.
 */
package br.com.norlavik.beans;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.util.ImageReader;
import br.com.norlavik.util.Sepia;
import br.com.norlavik.util.Utils;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe para criação de preview e copia de imagens
 */
public class CreateImageCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(CreateImageCache.class);
    
    // Limites de tamanho, resolução e qualidade
    private static final int MAX_SAFE_RESIZE_SIZE = 3842;
    /**
     * Pixel-to-centimetre factor used in avalQualidade: px / 320 * 2.54.
     */
    private static final int DPI = 320;
    private static final double QUALITY_THRESHOLD_90 = 0.9;
    private static final double QUALITY_THRESHOLD_60 = 0.6;
    private static final double QUALITY_THRESHOLD_30 = 0.3;
    
    private BufferedImage bufimg, bufcache;
    private boolean isResize;
    private int w, h;
    String qualidade;
    double maiorcm, menorcm, resol;
    boolean propor, save;
    double pedidomaior, pedidomenor;

    /**
     * Cria produto redimensionado para a largura informada
     */
    public BufferedImage createProduct(String inname, int w) {
        try {
            // ImageIO.read returns null when no installed reader recognises the format, which is
            // checked next.
            bufimg = ImageIO.read(new File(inname));
            if (bufimg == null) return null;
            
            // imgscalr fits the image inside a w-by-w box and keeps its proportions.
            bufcache = Scalr.resize(bufimg, Scalr.Method.AUTOMATIC, w);
            
            // Força GC se houver pouca memória livre
            checkHeapSize();
            
            // Also kept in bufcache, so getThumb can wrap it later.
            return bufcache;
        } catch (IOException e) {
            BugsnagManager.notify(e);
            cleanupImage();
            return null;
        } catch (OutOfMemoryError e) {
            BugsnagManager.notify(new Exception("OutOfMemoryError em createProduct: " + inname, e));
            cleanupImage();
            return null;
        }
    }

    /**
     * Cria thumbnail e grava em outname, se informado
     */
    public boolean createImageThumb(String inname, int wt, String outname) {
        try {
            bufimg = ImageIO.read(new File(inname));
            if (bufimg == null) return false;
            
            bufcache = Scalr.resize(bufimg, Scalr.Method.AUTOMATIC, wt);
            
            // An empty outname keeps the thumbnail in memory only, where getThumb can still reach
            // it.
            if (bufcache != null && !outname.isEmpty()) {
                ImageIO.write(bufcache, "jpg", new File(outname));
            }
            return true;
        } catch (IOException e) {
            BugsnagManager.notify(e);
            cleanupImage();
            return false;
        } catch (OutOfMemoryError e) {
            BugsnagManager.notify(new Exception("OutOfMemoryError ao criar thumbnail: " + inname, e));
            cleanupImage();
            return false;
        }
    }
    /**
     * Copia imagem para o pedido, avaliando a qualidade
     */
    public boolean copiaImagemPedido(String inname, String outname, String tamanho, String cor, String tipo, boolean salvar) {
        File f = new File(inname);
        // A missing file returns before any field is touched.
        if (!f.exists()) {
            return false;
        }
        
        // Stored so that copiaImage can skip the real copy.
        save = salvar;
        boolean retorna = false;
        
        ImageReader imageReader = new ImageReader();
        // The same reader is asked about progressive encoding further down.
        bufimg = imageReader.readImage(inname);
        if (bufimg == null) {
            return false;
        }
        
        // w and h must be set before avalQualidade, which derives every figure from them.
        w = bufimg.getWidth();
        h = bufimg.getHeight();
        
        // Análise de qualidade antes do processamento
        avalQualidade(tamanho);
        
        // For these types the original bytes are copied as they are, with no colour change,
        // although the quality figures have already been computed.
        if (tipo.equals("gf") || tipo.equals("encad")) {
            return copiaImage(inname, outname);
        }
        
        String extension = Utils.getExtensionComPonto(f);
        
        // Decisão de redimensionamento
        isResize = !extension.toLowerCase().contains(".jp");
        // The output is always encoded as JPEG, so its name gets a matching extension.
        outname = Utils.renomeiaParaJPG(outname);
        
        if (imageReader.isProgressive() || Utils.getExtensionString(inname).contains("jp")) {
            isResize = true;
        }
        
        // Verificação de dimensões máximas
        if (w > MAX_SAFE_RESIZE_SIZE || h > MAX_SAFE_RESIZE_SIZE) {
            isResize = true;
        }
        // Salva no diretorio de PRODUCAO sem modificar imagem
        isResize = false;
        if (isResize) {
            checkHeapSize();
            
            int ww = (w > h) ? (MAX_SAFE_RESIZE_SIZE * w) / h : MAX_SAFE_RESIZE_SIZE;
            try {
                // Validação adicional antes do redimensionamento
                if (ww <= 0) ww = MAX_SAFE_RESIZE_SIZE;
                bufimg = Scalr.resize(bufimg, Scalr.Method.ULTRA_QUALITY, ww + 1);
                
            } catch (ImagingOpException | IllegalArgumentException e) {
                BugsnagManager.notify(e);
                // Fallback para método mais leve
                if (e.getMessage().contains("heap")) {
                    checkHeapSize();
                    int fallbackSize = ww / 2; // Reduz tamanho se houver problema de memória
                    bufimg = Scalr.resize(bufimg, Scalr.Method.QUALITY, fallbackSize > 0 ? fallbackSize : 1024);
                }
            } catch (OutOfMemoryError e) {
                BugsnagManager.notify(new Exception("OutOfMemoryError", e));
                cleanupImage();
                System.gc();
                return false;
            }
        }
        
        // Conversões de cor
        if (cor.equals("P&B")) {
            bufimg = Scalr.apply(bufimg, Scalr.OP_GRAYSCALE);
        } else if (cor.equals("Sepia")) {
            bufimg = Sepia.toSepia(bufimg, 5);
        }
        
        if (bufimg != null) {
            // Conversão para TYPE_INT_RGB
            if (bufimg.getTransparency() != Transparency.OPAQUE) {
                BufferedImage newImg = new BufferedImage(
                    bufimg.getWidth(), 
                    bufimg.getHeight(), 
                    BufferedImage.TYPE_INT_RGB
                );
                Graphics2D g2d = newImg.createGraphics();
                g2d.drawImage(bufimg, 0, 0, null);
                g2d.dispose();
                bufimg = newImg;
            }
            
            retorna = write(outname, bufimg);
            // Both images are released after writing, so getThumb returns null from this point.
            cleanupImage();
        }
        
        return retorna;
    }
    
    /**
     * Verifica heap livre e força GC se necessário
     */
    public void checkHeapSize() {
        long heapMaxSize = Runtime.getRuntime().maxMemory();
        long heapFreeSize = Runtime.getRuntime().freeMemory();
        
        // For example, with a 1024 MB maximum heap, GC runs when less than about 102 MB of the
        // current heap is free.
        if (heapFreeSize < heapMaxSize * 0.1) { // Menos de 10% livre
            System.gc();
            try {
                Thread.sleep(50); // Pequena pausa para GC completar
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Limpa imagens da memória de forma segura
     */
    public void cleanupImage() {
        if (bufimg != null) {
            bufimg.flush();
            bufimg = null;
        }
        if (bufcache != null) {
            bufcache.flush();
            bufcache = null;
        }
    }
    
    /**
     * Escrita de imagem com verificação de diretório
     */
    public boolean write(String outname, BufferedImage img) {
        String ext = "jpg";
        boolean retorna = false;
        
        try {
            File outputFile = new File(outname);
            
            // Verifica e cria diretório se necessário
            File parentDir = outputFile.getParentFile();
            // If the parent folder cannot be created, the method returns false without writing.
            if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                return false;
            }
            
            // ImageIO.write returns false when no writer handles the format.
            retorna = ImageIO.write(img, ext, outputFile);
        } catch (IOException ex) {
            BugsnagManager.notify(ex);
        }
        
        return retorna;
    }
    
    /**
     * Análise de qualidade
     */
    public void avalQualidade(String tamanho) {
        // tamanho is width x height in centimetres, such as "20x30"; input without an x makes
        // tt[1] throw.
        String[] tt = tamanho.split("x");
        double pediodlargura = Double.parseDouble(tt[0]);
        double pedidoaltura = Double.parseDouble(tt[1]);
        
        pedidomaior = Math.max(pediodlargura, pedidoaltura);
        pedidomenor = Math.min(pediodlargura, pedidoaltura);
        
        double proporcaopedido = pedidomaior / pedidomenor;
        double proporcaoreal = (double) Math.max(w, h) / Math.min(w, h);
        
        // For a 3000x2000 image: maiorcm = 3000/320*2.54 ≈ 23.81 and menorcm = 2000/320*2.54 ≈
        // 15.88.
        maiorcm = (((double) Math.max(w, h) / DPI) * 2.54);
        menorcm = (((double) Math.min(w, h) / DPI) * 2.54);
        // Pixels per inch along the long side: 3000 px over 30 cm gives 100 px/cm, times 2.54
        // gives 254.
        resol = Math.max(w, h) / pedidomaior * 2.54;
        
        // Avaliação de proporção usando testeProporcao
        propor = testeProporcao(proporcaopedido, proporcaoreal, 0.01642036);
        
        // Pixels needed at 320 DPI: 20x30 cm needs about 2519.7*3779.5 ≈ 9.52 million; 3000x2000 =
        // 6 million is about 63% of that, which rates "2".
        double resolPedido = (pedidoaltura / 2.54) * DPI * ((pediodlargura / 2.54) * DPI);
        double resolArquivo = w * h;
        
        if (resolArquivo > resolPedido * QUALITY_THRESHOLD_90) {
            qualidade = "1";
        } else if (resolArquivo > resolPedido * QUALITY_THRESHOLD_60) {
            qualidade = "2";
        } else if (resolArquivo > resolPedido * QUALITY_THRESHOLD_30) {
            qualidade = "3";
        } else {
            qualidade = "4";
        }
    }
    
    /**
     * Teste de resolução
     */
    public boolean testeResolucao(double a, double b, double percent) {
        // True when a lies within percent of b, e.g. a=95, b=100, percent 0.1 gives 5 < 10.
        return Math.abs(b - a) < b * percent ? true : false;
    } 
    
    /**
     * Teste de proporção
     */
    private boolean testeProporcao(double val, double ref, double tol){
    	return Math.abs(ref - val) < (ref * tol) ? true : false;//margem proporcao -- evitar falhas decimais
    }
    
    // Getters
    public Boolean getHorizontal() { return w >= h ? true : false; }
    /**
     * Null after a failed read or after cleanupImage.
     */
    public Icon getThumb() { if(bufcache == null){} return bufcache != null ? new ImageIcon(bufcache) : null; }
    public String getW() { return String.valueOf(w); }
    public String getH() { return String.valueOf(h); }
    public String getQualidade() { return qualidade; }
    public double getPMaior() { return pedidomaior; }
    public double getPMenor() { return pedidomenor; }
    public boolean getPropor() { return propor; }
    public double getRMaior() { return maiorcm; }
    public double getRMenor() { return menorcm; }
    public double getResolucao() { return resol; }
    
    public void setSave(boolean gravar) { this.save = gravar; }
    
    public boolean copiaImage(String iname, String outname){
    	// With save false, nothing is copied and success is reported.
    	if(!save){
    		return true;
    	}
    	Path pathI = Paths.get(iname);
    	Path pathO = Paths.get(outname);
    	try {
			// Replaces any existing output; a missing destination folder raises IOException, so
			// the method returns false.
			Files.copy(pathI, pathO, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			BugsnagManager.notify(e);			
			return false;
		}
    }
}

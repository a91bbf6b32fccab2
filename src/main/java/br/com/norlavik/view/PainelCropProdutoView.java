package br.com.norlavik.view;

import br.com.norlavik.controller.PainelCropProdutoController;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.MascaraConfig;
import br.com.norlavik.model.PainelCropProdutoModel;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Painel de crop para ajuste da imagem do produto.
 */
public class PainelCropProdutoView extends javax.swing.JFrame {
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(PainelCropProdutoView.class);

    // Model e referência ao Controller (compartilhado)
    private final transient PainelCropProdutoModel model;
    private transient PainelCropProdutoController controller;

    // Estado interno para edição da imagem
    public transient BufferedImage bufferImage;
    public transient BufferedImage bufferInitial;
    public transient BufferedImage bufferZoom;
    public double mousePressX;
    public double mousePressY;
    public double locX;
    public double locY;
    public double locXMax;
    public double locXMin;
    public double locYMax;
    public double locYMin;
    public double glxi;
    public double glyi;
    public double deslocaX;
    public double deslocaY;
    public int rotation = 0;
    
    // Dimensões para os cálculos de zoom
    private double initialDisplayWidth;   // Largura renderizada no zoom 0
    private double initialDisplayHeight;  // Altura renderizada no zoom 0

    // Variáveis de estado para o último offset e dimensões conhecidas da imagem exibida (para cálculo de recentralização)
    public double currentImageX; // Último X da imagem na tela
    public double currentImageY; // Último Y da imagem na tela

    // Componentes da interface
    private javax.swing.JButton btCortar;
    private javax.swing.JButton btRotate;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSlider jSlider1;
    public javax.swing.JLabel labelImage;
    private javax.swing.JLabel labelMascara;

    public PainelCropProdutoView(PainelCropProdutoModel model) {
        this.model = model;
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jSlider1 = new javax.swing.JSlider();
        jLabel3 = new javax.swing.JLabel();
        btRotate = new javax.swing.JButton();
        btCortar = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        labelMascara = new javax.swing.JLabel();
        labelImage = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(153, 153, 153));
        setMinimumSize(new java.awt.Dimension(800, 600));
        setResizable(false);
        setSize(new java.awt.Dimension(800, 600));

        // Absolute positioning: every component below needs explicit bounds.
        getContentPane().setLayout(null);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder());

        jSlider1.setMaximum(100);
        jSlider1.setOrientation(javax.swing.JSlider.VERTICAL);
        jSlider1.setToolTipText("");
        // Set before the listener is attached, so no zoom runs during construction before the
        // model is loaded.
        jSlider1.setValue(0);
        jSlider1.addChangeListener(evt -> jSlider1StateChanged(evt));

        jLabel3.setFont(new java.awt.Font("Roboto", 0, 14));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("ZOOM");

        btRotate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/gira-48.png")));
        btRotate.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        btRotate.setBorderPainted(false);
        btRotate.setContentAreaFilled(false);
        btRotate.addActionListener(evt -> btRotateActionPerformed(evt));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(btRotate, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(btRotate, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 351, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(jPanel1);
        jPanel1.setBounds(720, 80, 50, 430);

        btCortar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        btCortar.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        btCortar.setBorderPainted(false);
        btCortar.setContentAreaFilled(false);
        btCortar.setPreferredSize(new java.awt.Dimension(85, 30));
        btCortar.addActionListener(evt -> btCortarActionPerformed(evt));
        getContentPane().add(btCortar);
        btCortar.setBounds(725, 555, 50, 40);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Ajuste Produto: Clique na imagem e arraste");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(180, 0, 270, 15);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(jLabel2);
        jLabel2.setBounds(570, 10, 220, 20);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(jLabel4);
        jLabel4.setBounds(570, 25, 220, 20);

        labelMascara.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Under a null layout the component with the lower index is painted on top. The mask,
        // added before labelImage, is therefore drawn over the image.
        getContentPane().add(labelMascara);
        labelMascara.setBounds(50, 50, 550, 550);

        labelImage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelImage.setToolTipText("");
        labelImage.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        labelImage.setInheritsPopupMenu(false);
        labelImage.setPreferredSize(new java.awt.Dimension(1024, 1024));
        labelImage.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                labelImageMouseDragged(evt);
            }
        });
        labelImage.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                labelImageMousePressed(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                labelImageMouseReleased(evt);
            }
        });
        labelImage.setBorder(BorderFactory.createLineBorder(new java.awt.Color(190, 0, 0)));
        getContentPane().add(labelImage);

        // Final window size; it overrides the earlier 800x600 since the frame is not resizable.
        setSize(new java.awt.Dimension(800, 649));
        setLocationRelativeTo(null);
    }
    
    /**
     * Inicializa a view a partir do estado do Model.
     */
    public boolean initializeView() {
        Rectangle2D areaUtil = model.getAreaUtil();
        MascaraConfig mascaraConfig = model.getMascaraConfig();
        
        // Missing configuration is a programming error and throws; an unreadable image instead
        // returns false after notifying and showing a dialog.
        if (areaUtil == null || mascaraConfig == null) {
            throw new IllegalStateException("Área útil ou configuração da máscara não configurada no modelo.");
        }
        
        // Configura a máscara
        labelMascara.setIcon(new ImageIcon(model.getMascaraPath()));
        labelMascara.setBounds(50, 50, 550, 550);
        
        // Carrega a imagem
        try {
            BufferedImage image = ImageIO.read(new File(model.getThumbPath()));
            // ImageIO.read returns null when no reader accepts the file. This turns that case into
            // the same error path as a read failure.
            if (image == null) {
                throw new IOException("Formato de imagem não suportado: " + model.getThumbPath());
            }
            setInitialImage(image);
        } catch (IOException ex) {
            BugsnagManager.notify(ex);
            JOptionPane.showMessageDialog(null, "Não foi possível abrir a imagem.");
            return false;
        }
        
        // Needs bufferInitial, which setInitialImage has just set.
        calculaDimensoesIniciais();
        
        // Aplica zoom inicial (0)
        zoomImage(0);
        return true;
    }

    /**
     * Calcula dimensões iniciais para zoom 0: a imagem cobre a área útil da máscara.
     */
    private void calculaDimensoesIniciais() {
        Rectangle2D areaUtil = model.getAreaUtil();
        double mascaraX = areaUtil.getWidth();
        double mascaraY = areaUtil.getHeight();
        double proporcaoImagem = (double) bufferInitial.getWidth() / (double) bufferInitial.getHeight();
        double proporcaoMascara = mascaraX / mascaraY;
        
        double novaAltura;
        double novaLargura;
        
        // Cover fit: the image fills the whole usable area and overflows on one axis. Example:
        // 800x400 over 500x500 becomes 1000x500; 400x800 becomes 500x1000.
        if (proporcaoImagem >= proporcaoMascara) {
            novaAltura = mascaraY;
            novaLargura = novaAltura * proporcaoImagem;
        } else {
            novaLargura = mascaraX;
            novaAltura = novaLargura / proporcaoImagem;
        }
        
        initialDisplayWidth = novaLargura;
        initialDisplayHeight = novaAltura;
    }

    public void setImage(BufferedImage image) {
        Icon icon = new ImageIcon(image);
        labelImage.setIcon(icon);
        bufferZoom = image;
        // With the null layout the label is sized by hand. Without this it keeps its previous size
        // and the new icon is clipped or mispositioned.
        labelImage.setSize(image.getWidth(), image.getHeight());
        
        double imgW = image.getWidth();
        double imgH = image.getHeight();
        
        Rectangle2D areaUtil = model.getAreaUtil();
        // With no usable area the icon is still shown, but the previous movement limits stay in
        // effect.
        if (areaUtil == null) {
            return;
        }
        
        double mascaraX = areaUtil.getWidth();
        double mascaraY = areaUtil.getHeight();
        // The 50 is the mask label's offset at (50,50); area coordinates are relative to that
        // label.
        double desX = 50 + areaUtil.getX();
        double desY = 50 + areaUtil.getY();
        
        // Limites de movimento da imagem em relação à área útil
        if (imgW < mascaraX) {
            locXMax = desX + ((mascaraX - imgW) / 2);
            locXMin = locXMax;
        } else {
            locXMax = desX;
            locXMin = desX + mascaraX - imgW;
        }
        
        if (imgH < mascaraY) {
            locYMax = desY + ((mascaraY - imgH) / 2);
            locYMin = locYMax;
        } else {
            locYMax = desY;
            locYMin = desY + mascaraY - imgH;
        }
        
        // Records the label location at the moment the image is set, before zoomImage moves it.
        glxi = labelImage.getLocation().getX();
        glyi = labelImage.getLocation().getY();
    }
    
    private void zoomImage(int sliderValue) {
        final double MAX_ZOOM_FACTOR = 2.0;
        final int MAX_SLIDER_VALUE = 100;

        // Dimensões da imagem que estava na tela antes desta mudança de zoom
        double oldImgW = (bufferZoom != null) ? bufferZoom.getWidth() : initialDisplayWidth; // Fallback para o zoom 0
        double oldImgH = (bufferZoom != null) ? bufferZoom.getHeight() : initialDisplayHeight; // Fallback para o zoom 0

        // Posição atual da imagem na tela antes de QUALQUER alteração
        double oldImageScreenX = currentImageX; 
        double oldImageScreenY = currentImageY;
        
        // Se for a primeira vez (currentImageX/Y = 0), inicializa com a posição inicial do labelImage
        if (currentImageX == 0.0 && currentImageY == 0.0) { // Assumindo 0,0 como valor não inicializado
            oldImageScreenX = labelImage.getLocation().getX();
            oldImageScreenY = labelImage.getLocation().getY();
        }

        // Novo fator de zoom calculado sobre a base `initialDisplayWidth`
        double zoomFactor = 1.0 + (((double) sliderValue / MAX_SLIDER_VALUE) * (MAX_ZOOM_FACTOR - 1.0));
        
        // Dimensões alvo do zoom (baseadas nas dimensões NO ZOOM 0)
        double newTargetWidth = initialDisplayWidth * zoomFactor;
        double newTargetHeight = initialDisplayHeight * zoomFactor;

        // Derived size is the zoom-0 size times the factor, e.g. 1000x500 at slider 50 becomes
        // 1500x750. Each step resamples bufferInitial, not the previous zoomed image, so repeated
        // zooming does not stack resampling loss.
        BufferedImage newZoomedImage = Scalr.resize(bufferInitial, Scalr.Method.ULTRA_QUALITY,
                (int) Math.round(newTargetWidth), (int) Math.round(newTargetHeight), (BufferedImageOp) null);

        // setImage also recomputes locXMin/locXMax/locYMin/locYMax for the new size. The clamp
        // further down relies on those new limits.
        setImage(newZoomedImage); // Seta a nova imagem e atualiza bufferZoom

        // Fatores de escala entre a imagem anterior e a nova
        double scaleFactorW = newZoomedImage.getWidth() / (double) oldImgW;
        double scaleFactorH = newZoomedImage.getHeight() / (double) oldImgH;
        
        Rectangle2D areaUtil = model.getAreaUtil();
        double mascaraX = areaUtil.getWidth();
        double mascaraY = areaUtil.getHeight();
        double desX = 50 + areaUtil.getX(); 
        double desY = 50 + areaUtil.getY();
        
        double maskScreenCenterX = desX + mascaraX / 2.0;
        double maskScreenCenterY = desY + mascaraY / 2.0;

        double tempX, tempY; // Posição X,Y do labelImage para a recentralização/clampeamento

        if (sliderValue == 0 || (newZoomedImage.getWidth() <= mascaraX && newZoomedImage.getHeight() <= mascaraY)) {
            // Se o zoom é 0 ou a nova imagem é menor ou igual à máscara, centraliza.
            tempX = maskScreenCenterX - newZoomedImage.getWidth() / 2;
            tempY = maskScreenCenterY - newZoomedImage.getHeight() / 2;
        } else {
            // Calcula a posição do ponto central da máscara em relação ao TOPO-ESQUERDO da imagem ANTERIOR
            // oldImageScreenX/Y é o topo-esquerdo da imagem ANTERIOR na tela.
            double oldRelativePointOnImageX = maskScreenCenterX - oldImageScreenX;
            double oldRelativePointOnImageY = maskScreenCenterY - oldImageScreenY;

            // Calcula a nova posição do topo-esquerdo da imagem na tela para manter o mesmo ponto relativo
            tempX = maskScreenCenterX - oldRelativePointOnImageX * scaleFactorW;
            tempY = maskScreenCenterY - oldRelativePointOnImageY * scaleFactorH;
        }
        
        // Clampeamento para evitar que a imagem vá para "fora"
        tempX = Math.max(locXMin, Math.min(tempX, locXMax));
        tempY = Math.max(locYMin, Math.min(tempY, locYMax));

        // Atualiza a posição da imagem no labelImage
        labelImage.setLocation((int)Math.round(tempX), (int)Math.round(tempY));
        
        // Atualiza as variáveis de estado para o PRÓXIMO cálculo
        currentImageX = tempX;
        currentImageY = tempY;

        // Salva no Model em formato Point2D.Double para manter precisão
        model.setImageOffset(new Point2D.Double(currentImageX, currentImageY));
        // Ratio of displayed width to usable-area width, e.g. a 750 px wide image over a 500 px
        // area gives 1.5.
        model.setZoomFactor(bufferZoom.getWidth() / mascaraX);
    }

    private void jSlider1StateChanged(javax.swing.event.ChangeEvent evt) {
        int valor = jSlider1.getValue();
        jSlider1.setToolTipText(valor + "");
        zoomImage(valor);
    }

    private void btCortarActionPerformed(java.awt.event.ActionEvent evt) {
        // Notifica o controller para aplicar o crop
        if (controller != null) {
            controller.applyCrop();
        }
        // The window closes even when no controller is set, in which case no crop is applied.
        dispose();
    }

    private void btRotateActionPerformed(java.awt.event.ActionEvent evt) {
        // Counts quarter turns modulo 4. The image itself is turned one step at a time, so
        // rotateImage always receives 1 here.
        rotation = (rotation + 1) % 4;
        // bufferInitial já está na orientação anterior: gira mais 90°
        bufferInitial = rotateImage(bufferInitial, 1);
        bufferImage = bufferInitial;
        // Recalcula as dimensões do zoom 0 para a nova orientação
        calculaDimensoesIniciais();
        zoomImage(jSlider1.getValue());
    }

    /**
     * Values 1..3 turn clockwise by that many quarter turns; any other value returns the same
     * instance unchanged.
     */
    private BufferedImage rotateImage(BufferedImage image, int rotation) {
        BufferedImage rotated;
        switch (rotation) {
            case 1:
                rotated = Scalr.rotate(image, Scalr.Rotation.CW_90);
                break;
            case 2:
                rotated = Scalr.rotate(image, Scalr.Rotation.CW_180);
                break;
            case 3:
                rotated = Scalr.rotate(image, Scalr.Rotation.CW_270);
                break;
            default:
                rotated = image;
        }
        return rotated;
    }

    private void labelImageMousePressed(java.awt.event.MouseEvent evt) {
        mousePressX = evt.getX();
        mousePressY = evt.getY();
    }

    private void labelImageMouseDragged(java.awt.event.MouseEvent evt) {
        // Calcula o deslocamento baseado na posição atual do labelImage
        locX = labelImage.getLocation().x + evt.getX() - mousePressX;
        locY = labelImage.getLocation().y + evt.getY() - mousePressY;
        
        Rectangle2D areaUtil = model.getAreaUtil();
        if (areaUtil == null) {
            return;
        }
        
        // Calcula na variável temporária
        double tempX = Math.max(locXMin, locX);
        tempX = Math.min(tempX, locXMax);

        double tempY = Math.max(locYMin, locY);
        tempY = Math.min(tempY, locYMax);

        // Truncates, while zoomImage rounds. The unrounded value is kept in currentImageX/Y.
        labelImage.setLocation((int) tempX, (int) tempY);

        // ATUALIZA AS VARIÁVEIS DE ESTADO para o próximo cálculo do zoom
        currentImageX = tempX;
        currentImageY = tempY;

        // Salva o offset REAL no model
        model.setImageOffset(new Point2D.Double(currentImageX, currentImageY));
    }
    
    private void labelImageMouseReleased(MouseEvent evt) {
        Rectangle2D areaUtil = model.getAreaUtil();
        if (areaUtil == null) {
            return;
        }

        // Garante que a posição da imagem esteja sempre dentro dos limites do retângulo útil
        currentImageX = Math.max(locXMin, currentImageX);
        currentImageX = Math.min(currentImageX, locXMax);

        currentImageY = Math.max(locYMin, currentImageY);
        currentImageY = Math.min(currentImageY, locYMax);

        // Atualiza a localização visual da imagem para refletir a posição clampeada
        labelImage.setLocation((int) currentImageX, (int) currentImageY);

        // Salva o offset REAL no model
        model.setImageOffset(new Point2D.Double(currentImageX, currentImageY));
    }


    /**
     * Define a imagem inicial.
     */
    public void setInitialImage(BufferedImage image) {
        // Both fields point to the same image; rotation later replaces both together.
        this.bufferInitial = image;
        this.bufferImage = image;
    }
    
    public void setController(PainelCropProdutoController controller) {
        this.controller = controller;
    }
}

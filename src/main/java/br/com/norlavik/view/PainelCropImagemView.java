package br.com.norlavik.view;

import br.com.norlavik.model.PainelCropImagemModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class PainelCropImagemView extends JFrame {
  
  private static final long serialVersionUID = 1L;
  
  private final JLabel imageLabel;
  private final JLayeredPane imagePane;
  private final JPanel overlayPane;
  private final JComponent cropRectangle;
  private final JButton cropButton;
  private final JButton cancelButton;
  private final JButton toggleMaskButton;
  private final JLabel sizeLabel; // Painel Tamanho
  private final JLabel resolutionLabel; // Painel Resolução
  private final JLabel qualityLabel; // Painel Qualidade
  private int cropX, cropY, cropWidth, cropHeight;
  
  private float lineWidth = 2.0F; // Espessura inicial
  private boolean dashed = true; // Tracejado habilitado por padrão
  private float[] dashPattern = {5, 5}; // Padrão: 5px sólido, 5px vazio
  
  /**
   * It is transient because JFrame is Serializable; the model is not written with the view.
   */
  private transient PainelCropImagemModel cropModel;
  private double scaleX = 1.0; // Escala padrão no eixo X
  private double scaleY = 1.0; // Escala padrão no eixo Y
  
  private final JPanel controlPanel; // Painel de controle
  private Color lineColor = Color.RED; // Inicializa com vermelho
  
  int w = 820;
  int h = 820;
  int max = 700;
  
  public PainelCropImagemView() {
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    // On screens shorter than 900 px, the window shrinks to 660 and the image area to 580, leaving
    // room for the margins and the control row.
    if (screenSize.getHeight() < 900) {
      w = 660;
      h = 660;
      max = 580;
    }
    // Configuração da janela de corte de imagem
    setTitle("Corte de Imagem");
    setSize(w, h);
    // DISPOSE_ON_CLOSE closes only this window and leaves the rest of the application running.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setLayout(new GridBagLayout()); // Usa GridBagLayout para centralizar o JLayeredPane
    
    // Configuração do JLayeredPane
    imagePane = new JLayeredPane();
    // JLayeredPane has no layout manager, and GridBagLayout with fill NONE uses these sizes, so
    // pinning all three keeps the area at exactly max x max.
    imagePane.setPreferredSize(new Dimension(max, max));
    imagePane.setMinimumSize(new Dimension(max, max));
    imagePane.setMaximumSize(new Dimension(max, max));
    imagePane.setBackground(Color.LIGHT_GRAY);
    imagePane.setOpaque(true);
    
    // Configuração do JLabel para a imagem
    imageLabel = new JLabel();
    imageLabel.setOpaque(false);
    imagePane.add(imageLabel, JLayeredPane.DEFAULT_LAYER);
    
    // Configuração do JPanel para o retângulo de corte
    overlayPane = new JPanel();
    overlayPane.setOpaque(false);
    // The overlay and the rectangle span the whole image area, so mouse events anywhere on it
    // reach cropRectangle, in pane coordinates.
    overlayPane.setBounds(0, 0, max, max);
    overlayPane.setLayout(null); // Layout nulo para posicionamento manual
    
    // Configuração do JComponent para desenhar o retângulo de corte
    cropRectangle = new JComponent() {
      
      @Override
      protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        // Invoca o método para desenhar o retângulo de corte
        if (cropWidth > 0 && cropHeight > 0) {
          drawCropRectangle(g, cropX, cropY, cropWidth, cropHeight);
        }
      }
    };
    cropRectangle.setBounds(0, 0, max, max);
    overlayPane.add(cropRectangle);
    // PALETTE_LAYER is above DEFAULT_LAYER, so the outline is painted over the image.
    imagePane.add(overlayPane, JLayeredPane.PALETTE_LAYER);
    
    // Configura o GridBagConstraints para centralizar o JLayeredPane
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The 50 px side insets plus max keep the pane inside the window width: 600 + 100 in 660 and
    // 700 + 100 in 820.
    gbc.insets = new Insets(50, 50, 10, 50); // Adiciona margens em volta do painel
    gbc.anchor = GridBagConstraints.CENTER; // Centraliza horizontalmente
    gbc.fill = GridBagConstraints.NONE; // Não expande o painel
    
    add(imagePane, gbc); // Adiciona o JLayeredPane centralizado
    
    // Painel de controle
    controlPanel = new JPanel();
    controlPanel.setLayout(new GridBagLayout()); // Usa GridBagLayout
    GridBagConstraints gbcControl = new GridBagConstraints();
    gbcControl.insets = new Insets(5, 5, 5, 5);
    
    // Botões do painel
    cropButton = new JButton("Cortar");
    cancelButton = new JButton("Cancelar");
    toggleMaskButton = new JButton("Alternar Máscara");
    
    JPanel sizePanel = new JPanel();
    sizePanel.setLayout(new GridLayout(2, 1, 0, 2));
    JLabel sizeTitle = new JLabel("Tamanho:");
    sizeTitle.setForeground(Color.BLACK);
    sizeLabel = new JLabel("-");
    sizeLabel.setForeground(Color.BLACK);
    sizePanel.add(sizeTitle);
    sizePanel.add(sizeLabel);
    
    // Painel de Resolução
    JPanel resolutionPanel = new JPanel();
    resolutionPanel.setLayout(new GridLayout(2, 1, 0, 2));
    JLabel resolutionTitle = new JLabel("Resolução:");
    resolutionTitle.setForeground(Color.BLACK);
    resolutionLabel = new JLabel("-");
    resolutionLabel.setForeground(Color.BLACK);
    resolutionPanel.add(resolutionTitle);
    resolutionPanel.add(resolutionLabel);
    
    // Painel de Qualidade
    JPanel qualityPanel = new JPanel();
    qualityPanel.setLayout(new GridLayout(2, 1, 0, 2));
    JLabel qualityTitle = new JLabel("Qualidade:");
    qualityTitle.setForeground(Color.BLACK);
    qualityLabel = new JLabel("-");
    // The label is opaque, so its background is painted under the colored text.
    qualityLabel.setOpaque(true);
    qualityLabel.setForeground(Color.BLACK); // Legenda começa em preto
    qualityPanel.add(qualityTitle);
    qualityPanel.add(qualityLabel);
    
    // Adiciona componentes ao painel de controle
    gbcControl.gridy = 0;
    gbcControl.anchor = GridBagConstraints.CENTER;

    gbcControl.gridx = 0;
    controlPanel.add(toggleMaskButton, gbcControl);
    gbcControl.gridx = 1;
    controlPanel.add(cropButton, gbcControl);
    gbcControl.gridx = 2;
    controlPanel.add(cancelButton, gbcControl);
    gbcControl.gridx = 3;
    controlPanel.add(sizePanel, gbcControl);
    gbcControl.gridx = 4;
    controlPanel.add(resolutionPanel, gbcControl);
    gbcControl.gridx = 5;
    controlPanel.add(qualityPanel, gbcControl);
    
    // Adiciona o painel de controle na parte inferior
    gbc.gridy = 1;
    gbc.insets = new Insets(0, 0, 50, 0); // Espaçamento inferior
    add(controlPanel, gbc);
    
    // Centraliza a janela - Configurações finais
    setLocationRelativeTo(null);
  }
  
  /**
   * Define a imagem exibida no JLabel e centraliza o JLabel no JLayeredPane.
   * 
   * @param icon A imagem a ser exibida.
   */
  public void setImage(ImageIcon icon) {
    imageLabel.setIcon(icon);
    int width = icon.getIconWidth();
    int height = icon.getIconHeight();
    
    // Centraliza o JLabel dentro do JLayeredPane
    int x = (max - width) / 2;
    int y = (max - height) / 2;
    
    imageLabel.setBounds(x, y, width, height);
  }
  
  /**
   * Define as escalas de X e Y e atualiza o indicador de qualidade.
   * 
   * @param scaleX Escala no eixo X.
   * @param scaleY Escala no eixo Y.
   */
  public void setScale(double scaleX, double scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    // This changes lineColor but does not repaint cropRectangle, so the new color appears on its
    // next repaint.
    updateQualityLabelAndGetLineColor();
  }
  
  /**
   * Define a espessura da linha de desenho do retângulo.
   * 
   * @param width A nova espessura da linha.
   */
  public void setLineWidth(float width) {
    this.lineWidth = width;
    cropRectangle.repaint(); // Redesenha o retângulo
  }
  
  /**
   * Alterna o modo tracejado da linha de desenho.
   * 
   * @param enabled Se true, ativa o modo tracejado.
   * @param pattern Padrão de tracejado.
   */
  public void setDashed(boolean enabled, float[] pattern) {
    this.dashed = enabled;
    // A null pattern falls back to 5,5. A non-null array is kept by reference, not copied.
    this.dashPattern = (pattern != null) ? pattern : new float[] { 5, 5 };
    cropRectangle.repaint(); // Redesenha o retângulo
  }
  
  /**
   * Define o modelo PainelCropImagemModel para calcular e atualizar o indicador de qualidade.
   * 
   * @param model O modelo contendo informações sobre a imagem original e recortada.
   */
  public void setCropModel(PainelCropImagemModel model) {
    this.cropModel = model;
    updateQualityLabelAndGetLineColor();
    cropRectangle.repaint(); // Redesenha com a nova cor, se necessário
  }
  
  /**
   * Desenha o retângulo de seleção na área recortada, respeitando a configuração de linha tracejada.
   *
   * @param g Gráficos usados para o desenho.
   * @param x Posição X do retângulo.
   * @param y Posição Y do retângulo.
   * @param width Largura do retângulo.
   * @param height Altura do retângulo.
   */
  public void drawCropRectangle(java.awt.Graphics g, int x, int y, int width, int height) {
    // This draws on a copy so the color and stroke changes do not leak into the caller's Graphics.
    // The copy must be disposed.
    Graphics2D g2 = (Graphics2D) g.create();
    
    g2.setColor(lineColor); // Usa a cor definida pelo indicador de qualidade
    if (dashed) {
      // The miter limit is 10 and the dash phase is 0, so the dashes always start at the
      // rectangle's corner.
      g2.setStroke(
          new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 0));
    } else {
      g2.setStroke(new BasicStroke(lineWidth));
    }
    
    // Desenha o retângulo
    g2.drawRect(x, y, width, height);
    g2.dispose();
  }
  
  /**
   * Atualiza o indicador de qualidade com base nas dimensões do recorte e define a cor da linha associada.
   */
  private void updateQualityLabelAndGetLineColor() {
    // Red is reset on every call so a color from an earlier model or crop never survives a failed
    // check.
    lineColor = Color.RED; // Cor padrão
    // HTML lets each quality level carry its own text color.
    String qualityText = "<html><span style='color: red'>Desconhecida</span></html>"; // Padrão para
                                                                                      // desconhecida
    
    // Verifica se o modelo e as dimensões de pixel válidas estão disponíveis
    if (cropModel != null && cropModel.getPixelWidth() > 0 && cropModel.getPixelHeight() > 0) {
      int expectedWidth = cropModel.getPixelWidth();
      int expectedHeight = cropModel.getPixelHeight();
      // The width is cast to double before multiplying, so large pixel dimensions cannot overflow
      // int.
      double expectedArea = (double) expectedWidth * expectedHeight;
      // The crop fields are in display pixels; the scale converts them to image pixels.
      double realCropWidth = cropWidth * scaleX;
      double realCropHeight = cropHeight * scaleY;
      double currentArea = realCropWidth * realCropHeight;
      
      // The factor is the crop area in image pixels over the expected area. For example, a 200x150
      // display crop at scale 2.0 gives 400x300 = 120000; against a 400x400 target (160000), the
      // factor is 0.75, which falls in "Boa". Lower bounds are inclusive: exactly 0.5 is "Regular"
      // and exactly 1.0 is "Ideal".
      double factor = currentArea / expectedArea;
      
      if (factor < 0.5) {
        lineColor = Color.RED;
        qualityText = "<html><span style='color: red'>Ruim</span></html>"; // Vermelho
      } else if (factor < 0.75) {
        lineColor = Color.ORANGE;
        qualityText = "<html><span style='color: orange'>Regular</span></html>"; // Laranja
      } else if (factor < 1.0) {
        lineColor = Color.YELLOW;
        qualityText = "<html><span style='color: yellow'>Boa</span></html>"; // Amarelo
      } else {
        lineColor = Color.GREEN;
        qualityText = "<html><span style='color: green'>Ideal</span></html>"; // Verde
      }
    }
    
    qualityLabel.setText(qualityText); // Atualiza o texto do indicador de qualidade
    qualityLabel.repaint();
  }
  
  /**
   * Adiciona um ouvinte de eventos para a imagem do recorte.
   * 
   * @param listener O ouvinte de eventos de mouse.
   */
  public void addImageMouseListener(java.awt.event.MouseListener listener) {
    // Listeners go on cropRectangle because it is the topmost component covering the image area.
    cropRectangle.addMouseListener(listener); // Interações ocorrem no retângulo
  }
  
  /**
   * Adiciona um ouvinte de eventos de movimento do mouse para a imagem do recorte.
   * 
   * @param listener O ouvinte de eventos de movimento do mouse.
   */
  public void addImageMouseMotionListener(java.awt.event.MouseMotionListener listener) {
    cropRectangle.addMouseMotionListener(listener); // Interações ocorrem no retângulo
  }
  
  /**
   * Adiciona um ouvinte de ações para o botão "Cortar".
   * 
   * @param listener O ouvinte de ações.
   */
  public void addCropButtonListener(ActionListener listener) {
    cropButton.addActionListener(listener);
  }
  
  /**
   * Adiciona um ouvinte de ações para o botão "Cancelar".
   * 
   * @param listener O ouvinte de ações.
   */
  public void addCancelButtonListener(ActionListener listener) {
    cancelButton.addActionListener(listener);
  }
  
  /**
   * Adiciona um ouvinte de ações para o botão "Alternar Máscara".
   * 
   * @param listener O ouvinte de ações.
   */
  public void addToggleMaskButtonListener(ActionListener listener) {
    toggleMaskButton.addActionListener(listener);
  }
  
  /**
   * Atualiza o texto exibido no label do tamanho do recorte.
   * 
   * @param sizeText O texto com largura e altura formatadas.
   */
  public void setSizeText(String sizeText) {
    sizeLabel.setText(sizeText);
  }
  
  /**
   * Atualiza o texto exibido no label de resolução do recorte.
   * 
   * @param resolutionText O texto com largura e altura em pixels formatadas.
   */
  public void setResolutionText(String resolutionText) {
    resolutionLabel.setText(resolutionText);
  }
  
  /**
   * Habilita ou desabilita o botão de corte.
   * 
   * @param enabled true para habilitar, false para desabilitar.
   */
  public void setCropButtonEnabled(boolean enabled) {
    cropButton.setEnabled(enabled);
  }
  
  public JLayeredPane getImagePane() {
    return imagePane;
  }
  
  public JPanel getOverlayPane() {
    return overlayPane;
  }
  
  public JComponent getCropRectangle() {
    return cropRectangle;
  }
  
  /**
   * This is the centering offset set in setImage; it is negative when the image exceeds the area.
   */
  public Point getImageLocation() {
    return imageLabel.getLocation();
  }
  
  /**
   * Redesenha o retângulo de recorte dentro do overlayPane com base nos valores fornecidos.
   *
   * @param x A coordenada X do canto superior esquerdo.
   * @param y A coordenada Y do canto superior esquerdo.
   * @param width A largura do retângulo.
   * @param height A altura do retângulo.
   */
  public void setCropRectangle(int x, int y, int width, int height) {
    this.cropX = x;
    this.cropY = y;
    this.cropWidth = width;
    this.cropHeight = height;
    
    // Atualiza o indicador de qualidade para garantir que o label seja redesenhado
    updateQualityLabelAndGetLineColor();
    cropRectangle.repaint(); // Redesenha o retângulo
  }
  
}

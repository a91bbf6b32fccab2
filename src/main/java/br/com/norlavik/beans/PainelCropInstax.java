/*
 * Lets the user position and zoom a photo under a fixed crop window, then writes the framed crop
 * as a JPG. selectMascara must be called first. It stores the paths and controller, reads the
 * thumbnail and sizes the zoom slider. It ends in setVertical, which sets the window geometry and
 * moves the slider so that zoomImage scales the rotated thumbnail and setImage centres it under
 * the mask. A drag moves labelImage, and on release it snaps back inside limits. Cutting maps the
 * window from zoomed-thumbnail pixels to original pixels, crops the original after the same
 * rotation, and instax pastes the crop on a white canvas and hands a thumbnail to the controller.
 */
package br.com.norlavik.beans;

import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.ImageReader;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.imgscalr.Scalr;

public class PainelCropInstax extends javax.swing.JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * The thumbnail exactly as read from disk and never rotated, so each rotation starts from this
     * copy and no quality is lost by turning the image more than once.
     */
    transient BufferedImage bufferimage;
    /**
     * The most recent scaled copy of bufferInicial, which is the image shown in labelImage.
     */
    transient BufferedImage bufferzoom;
    /**
     * The full-resolution original, read only when the cut button is pressed.
     */
    transient BufferedImage imgoriginal;
    /**
     * The thumbnail after the current rotation. Every zoom scales from this copy, never from an
     * earlier zoom result.
     */
    transient BufferedImage bufferInicial;
    ImageIcon mascara;
    String FQDNThumb;
    String FQDNOriginal;
    String FQDNPedido;
    String tamanhopedido;
    /**
     * The pixel count the ordered print size needs at 320 pixels per inch. For a 9.0x6.0 order
     * this is about 1134 × 756, roughly 857,000.
     */
    double respedido;
    double resreal;
    /**
     * The side length of labelImage (1024). setImage uses it to turn the centred icon's position
     * into the label's location.
     */
    double lbimage;
    transient ImageReader imageReader;

    public PainelCropInstax() {
        imageReader = new ImageReader();
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jSlider1 = new javax.swing.JSlider();
        jLabel3 = new javax.swing.JLabel();
        btRotate = new javax.swing.JButton();
        btCortar = new javax.swing.JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        labelMascara = new JLabel();
        labelImage = new JLabel();

        // The frame is only disposed, so a closed crop window does not stop the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(153, 153, 153));
        setMinimumSize(new java.awt.Dimension(800, 600));
        setResizable(false);
        setSize(new java.awt.Dimension(800, 600));
        // A null layout is needed because dragging moves labelImage with setLocation, and any
        // layout manager would move it back on the next validation.
        getContentPane().setLayout(null);

        jPanel1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(204, 204, 255), new java.awt.Color(204, 204, 204), new java.awt.Color(204, 255, 204), new java.awt.Color(255, 204, 204)));

        // This placeholder maximum is replaced by setTexto from the ratio of real to required
        // resolution.
        jSlider1.setMaximum(100);
        jSlider1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSlider1.setToolTipText("");
        // A value of 0 is ignored by jSlider1StateChanged, so it can be used to reset the slider
        // without zooming.
        jSlider1.setValue(0);
        jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("ZOOM");

        btRotate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/gira-48.png"))); // NOI18N
        btRotate.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        btRotate.setBorderPainted(false);
        btRotate.setContentAreaFilled(false);
        btRotate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btRotateActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel3)))
                                        .addComponent(btRotate, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(12, 12, 12))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(btRotate, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(6, 6, 6)
                                .addComponent(jLabel3)
                                .addGap(6, 6, 6)
                                .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 263, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        getContentPane().add(jPanel1);
        jPanel1.setBounds(720, 70, 50, 350);

        btCortar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        btCortar.setPreferredSize(new java.awt.Dimension(85, 30));
        btCortar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCortarActionPerformed(evt);
            }
        });
        getContentPane().add(btCortar);
        btCortar.setBounds(720, 560, 50, 40);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Clique na imagem e arraste");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(210, 0, 160, 17);

        // 4 is SwingConstants.RIGHT, so the caption text set by setTexto lines up against the
        // frame's right edge.
        jLabel2.setHorizontalAlignment(4);
        jLabel2.setHorizontalTextPosition(4);
        getContentPane().add(jLabel2);
        jLabel2.setBounds(570, 10, 220, 20);

        jLabel4.setHorizontalAlignment(4);
        jLabel4.setHorizontalTextPosition(4);
        getContentPane().add(jLabel4);
        jLabel4.setBounds(570, 25, 220, 20);

        labelMascara.setHorizontalAlignment(0);
        labelMascara.setIcon(mascara);
        // labelMascara is added before labelImage. Swing paints earlier children on top, so the
        // mask is drawn over the photo.
        getContentPane().add(labelMascara);
        labelMascara.setBounds(50, 50, 550, 550);

        labelImage.setHorizontalAlignment(SwingConstants.CENTER);
        labelImage.setToolTipText("");
        labelImage.setPreferredSize(new java.awt.Dimension(1024, 1024));
        getContentPane().add(labelImage);
        // The label is much larger than the frame and its icon is centred in it, so the icon's
        // position on screen depends on the label's location and the icon's size together.
        labelImage.setBounds(0, 0, 1024, 1024);

        // This last size wins over the 800x600 set above and leaves room for the cut button placed
        // at y 560.
        setSize(new java.awt.Dimension(800, 649));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void labelImageMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labelImageMouseDragged
        // Moves the label by the pointer's offset from where the press happened. evt coordinates
        // are relative to the label, so the label follows the pointer.
        locx = labelImage.getLocation().x + evt.getX() - mousepressX;
        locy = labelImage.getLocation().y + evt.getY() - mousepressY;
        // Here the label moves freely while dragging. The limits from setImage are applied only in
        // labelImageMouseReleased.
        if (locx > locxmax) {
            locx = locxmax + (locx - locxmax);
        } else if (locx < locxmin) {
            locx = locxmin + (locx - locxmin);
        }
        if (locy > locymax) {
            locy = locymax + (locy - locymax);
        } else if (locy < locymin) {
            locy = locymin + (locy - locymin);
        }
        labelImage.setLocation((int) locx, (int) locy);
    }//GEN-LAST:event_labelImageMouseDragged

    private void labelImageMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labelImageMousePressed
        // Stores the press point in label coordinates, and labelImageMouseDragged measures every
        // move against it.
        mousepressX = evt.getX();
        mousepressY = evt.getY();
    }//GEN-LAST:event_labelImageMousePressed

    private void labelImageMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labelImageMouseReleased
        // locxmax holds the smaller coordinate and locxmin the larger one, so these checks clamp
        // locx into [locxmax, locxmin]. With imgW 551 and mascaraX 308, that range is 121.5 px on
        // each side of the centred position. This keeps the crop window inside the zoomed image.
        if (locx < locxmax) {
            locx = locxmax;
        } else if (locx > locxmin) {
            locx = locxmin;
        }
        if (locy < locymax) {
            locy = locymax;
        } else if (locy > locymin) {
            locy = locymin;
        }
        labelImage.setLocation((int) locx, (int) locy);
    }//GEN-LAST:event_labelImageMouseReleased
    transient ThumbSelecaoController selecaoController;

    /**
     * Returns false only when the thumbnail cannot be read, and then the frame has already been
     * disposed. The rotacao argument is not read here, because the rotation comes from the rot
     * field.
     */
    public boolean selectMascara(String caminhoThumb, String caminhoOriginal, String caminhoPedido, ThumbSelecaoController selecao, String tamanho, int rotacao, String texto, String largura, String altura) {
        // An empty texto is how btRotateActionPerformed asks for a re-layout only. In that case
        // paths, controller, listeners and the thumbnail read are all skipped, so the null
        // controller it passes is never stored.
        if (!texto.equals("")) {
            this.FQDNThumb = caminhoThumb;
            this.FQDNOriginal = caminhoOriginal;
            this.FQDNPedido = caminhoPedido;
            this.selecaoController = selecao;
            lbimage = 1024d;
            this.tamanhopedido = tamanho;
            this.selecaoController = selecao;
            // tamanho must have the form "AxB" with numeric parts, or split/parseDouble throws.
            // "6.0x9.0" is normalised to "9.0x6.0", with the larger side first.
            String[] tt = tamanhopedido.split("x");
            double maior;
            double menor;
            double t1 = Double.parseDouble(tt[0]);
            double t2 = Double.parseDouble(tt[1]);
            if (t1 > t2) {
                maior = t1;
                menor = t2;
            } else {
                maior = t2;
                menor = t1;
            }
            tamanhopedido = "" + maior + "x" + menor;
            respedido = (t1 / 2.54d * 320d) * (t2 / 2.54d * 320d);
            // Must follow the respedido calculation, because setTexto divides by it to get the
            // slider maximum.
            this.setTexto(texto, largura, altura);
            labelMascara.setHorizontalAlignment(0);
            labelMascara.setMaximumSize(new java.awt.Dimension(550, 550));
            labelMascara.setMinimumSize(new java.awt.Dimension(550, 550));
            labelMascara.setPreferredSize(new java.awt.Dimension(550, 550));
            // Re-adding components already in the pane moves them to the end. labelMascara still
            // comes before labelImage, so the mask stays on top.
            getContentPane().add(labelMascara);
            labelMascara.setBounds(50, 50, 550, 550);

            labelImage.setHorizontalAlignment(SwingConstants.CENTER);
            labelImage.setToolTipText("");
            labelImage.setPreferredSize(new java.awt.Dimension(1024, 1024));
            // These listeners are added on every call with non-empty texto, so a second such call
            // would handle each drag twice.
            labelImage.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                public void mouseDragged(java.awt.event.MouseEvent evt) {
                    labelImageMouseDragged(evt);
                }
            });
            labelImage.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    labelImageMousePressed(evt);
                }
            });
            labelImage.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    labelImageMouseReleased(evt);
                }
            });
            getContentPane().add(labelImage);

            try {
                BufferedImage _imagem = ImageIO.read(new File(FQDNThumb));
                // ImageIO.read returns null for a file with no usable reader. That case is turned
                // into an IOException so it shares the error path.
                if (_imagem == null) {
                    throw new IOException("Imagem ilegivel: " + FQDNThumb);
                }
                // The same image goes into both buffers. Until the first rotation, the unrotated
                // and the current thumbnail are the same object.
                this.setImageBuffer(_imagem);
                this.setBuffInicial(_imagem);
                _imagem.flush();
            } catch (IOException ex) {
                BugsnagManager.notify(ex);
                JOptionPane.showMessageDialog(null, "Não foi possível abrir a imagem.");
                this.dispose();
                return false;
            }
        }
        // These take the current rotation's dimensions, which zoomImage then uses for the aspect
        // ratio.
        imgW = bufferInicial.getWidth();
        imgH = bufferInicial.getHeight();
        x = 0;
        // x is reset and setVertical re-zooms to slider value 2, so both the first load and each
        // rotation start from the default framing.
        this.setVertical();
        return true;
    }

    public void setVertical() {
        mascara = new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "instax550.png");
        Propertie properties = new Propertie();
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        String preco;
        // Both the price and PADRAO_T are written for the fixed 6.0x9.0 size, whatever size was
        // ordered. For the two listed e-mail domains, the base price is divided by 0.9 before it
        // is formatted with two decimals.
        if (properties.getVariavel("E-MAIL").contains("@revenda-a.example") || properties.getVariavel("E-MAIL").contains("@revenda-b.example")) {
            preco = String.format("%,.2f", (Double.parseDouble(ListaHashMap.getPriceIndice("6.0x9.0")) / 0.9));
        } else {
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice("6.0x9.0")));
        }
        properties.setVariavel("PRECO", preco);
        properties.setVariavel("PADRAO_T", "6.0x9.0");
        properties.setVariavel("PRECO", preco);
        labelMascara.setIcon(mascara);
        // These are content-pane coordinates of the crop window's top-left corner (desx, desy) and
        // its width and height in pixels (mascaraX, mascaraY). setImage, zoomImage and
        // btCortarActionPerformed all depend on these numbers.
        desx = 171;
        desy = 80;
        mascaraX = 308;
        mascaraY = 412;
        // A ChangeEvent fires only when the value changes. Setting 0 first, which the handler
        // ignores, makes the set to 2 always fire and run zoomImage(2), even if the slider was
        // already at 2.
        jSlider1.setValue(0);
        jSlider1.setValue(2);
    }

    public void zoomImage(double z) {
        // The base size is chosen so the short side just covers the window. For example, a
        // 1024x768 thumbnail gives 768 → about 549 + 2 = 551, which Scalr turns into 551x413 and
        // covers the 412 px height. A 768x1024 thumbnail gives 410.7 + 2 → 309x412.
        if (imgW >= imgH) {
            x = imgW / imgH * mascaraY;
        } else {
            x = imgH / imgW * mascaraX;
        }
        z = x + z;
        // With a single target size, Scalr fits the longest side to (int) z and keeps the aspect
        // ratio. The slider value therefore adds pixels to the long side.
        bufferzoom = Scalr.resize(bufferInicial, Scalr.Method.ULTRA_QUALITY, (int) z, (BufferedImageOp) null);
        // These dimensions are saved because setImage, the next zoom and the crop scale factor zz
        // all read them.
        this.imgW = bufferzoom.getWidth();
        this.imgH = bufferzoom.getHeight();
        this.setImage(bufferzoom);
    }
    private void jSlider1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSlider1StateChanged
        int valor = jSlider1.getValue();
        jSlider1.setToolTipText("" + valor);
        // Values of 0 are skipped, which is what lets setVertical reset the slider without
        // scaling.
        if (valor > 0) {
            this.zoomImage(valor);
        }
    }//GEN-LAST:event_jSlider1StateChanged

    private void btCortarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCortarActionPerformed
        // determinando a posicao inicial da imagem
        double glx = labelImage.getLocation().getX(); // GETPOSIÇÃO DIFERENTE QUANDO JA FOI EXECUTADO MOUSEDRAGGED
        double gly = labelImage.getLocation().getY(); // GETPOSIÇÃO DIFERENTE QUANDO JA FOI EXECUTADO MOUSEDRAGGED
        // desx − deslocax is the crop window's left offset inside the zoomed image, (imgW −
        // mascaraX)/2, which is 121.5 for imgW 551. A drag of the label d pixels to the right
        // lowers this by d, because glxi is the position setImage gave the label.
        double cropx = desx - (deslocax) - (glx - glxi);
        double cropy = desy - (deslocay) - (gly - glyi);
        //ATÉ AQUI PEGA A POSIÇÃO X E Y DO MOUSEDRAGGED

        //CRIA UM ARQUIVO .JPG SE A EXTENSÃO DO PEDIDO NÃO FOR "JP"
        if (cropx < 0) {
            cropx = 0;
        }
        if (cropy < 0) {
            cropy = 0;
        }
        String ext = Utils.getExtensionString(this.FQDNPedido);
        File file;
        // An order path whose extension contains "jp" is written as is. Any other path is renamed
        // to a JPG name first.
        if (ext.contains("jp")) {
            file = new File(this.FQDNPedido);
        } else {
            file = new File(Utils.renomeiaParaJPG(this.FQDNPedido));
        }

        // The original is rotated by the same rot as the thumbnail, so that thumbnail crop
        // coordinates line up with its pixels.
        imgoriginal = imageReader.readImage(this.FQDNOriginal);
        // GIRA A IMAGEM
        try {
            switch (rot) {

                case 1:
                    imgoriginal = Scalr.rotate(imgoriginal, Scalr.Rotation.CW_90);
                    break;
                case 2:
                    imgoriginal = Scalr.rotate(imgoriginal, Scalr.Rotation.CW_180);
                    break;
                case 3:
                    imgoriginal = Scalr.rotate(imgoriginal, Scalr.Rotation.CW_270);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException | IllegalArgumentException | ImagingOpException | OutOfMemoryError ex) {
            BugsnagManager.notify(ex.getMessage());
        }
        // PEGA A FRAÇÃO DE OPDIGINAL P/ THUMB
        imgoriginalW = imgoriginal.getWidth();
        imgoriginalH = imgoriginal.getHeight();
        double zz = imgoriginalW / imgW;

        BufferedImage bi;
        try {
            bi = Scalr.crop(imgoriginal, (int) (cropx * zz), (int) (cropy * zz), (int) (mascaraX * zz), (int) (mascaraY * zz), Scalr.OP_ANTIALIAS);
            // The window is taller than wide (308x412), so the crop is resized to 800 px high and
            // about 598 px wide.
            bi = Scalr.resize(bi, Scalr.Method.ULTRA_QUALITY, 800, (BufferedImageOp) null);
        } catch (NullPointerException | IllegalArgumentException | ImagingOpException | OutOfMemoryError ex) {
            BugsnagManager.notify(ex.getMessage());
            JOptionPane.showMessageDialog(null, "Corte fora da imagem!\nExperimente aplicar um pequeno zoom.");
            // This returns without disposing, so the user can zoom or drag and try the cut again.
            return;
        }
        // The JPG is written to the path chosen above, and instax reports the result to
        // selecaoController.
        this.instax(bi, "jpg", file);

        bi.flush();
        this.dispose();
    }//GEN-LAST:event_btCortarActionPerformed
    public void instax(BufferedImage bi, String ext, File file) {
        try {
            // The crop is drawn at (59, 59) on a 711x1066 white canvas. For a 598x800 crop, this
            // leaves about 54 px of white on the right and 207 px at the bottom.
            BufferedImage fundo1 = new BufferedImage(711, 1066, BufferedImage.TYPE_INT_RGB);
            Graphics2D g1 = fundo1.createGraphics();
            g1.setColor(Color.WHITE);
            g1.fillRect(0, 0, fundo1.getWidth(), fundo1.getHeight());
            g1.drawImage(bi, 59, 59, null);
            // The JPG is written before the thumbnail and resolution are reported, so a write
            // failure skips the controller updates.
            ImageIO.write(fundo1, "jpg", file);
            g1.dispose();
            // This thumbnail's longest side is 200 px, so about 133x200 for this canvas.
            BufferedImage thumb = Scalr.resize(fundo1, Scalr.Method.ULTRA_QUALITY, 200);
            selecaoController.getModel().setResolucao(String.valueOf(fundo1.getWidth()) + "x" + String.valueOf(fundo1.getHeight()));
            this.selecaoController.updateThumbnailCropado(thumb);
            fundo1.flush();
            thumb.flush();
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException | ImagingOpException | IOException ex) {
            BugsnagManager.notify(ex);
            JOptionPane.showMessageDialog(null, "N\u00e3o foi poss\u00edvel gravar a imagem do pedido.");
        }

    }
    private void btRotateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btRotateActionPerformed
        // rot cycles 0→1→2→3→0, which is 0°, 90°, 180° and 270° clockwise. btCortarActionPerformed
        // reads the same field.
        rot = (rot + 1) % 4;
        // Rotates from the unrotated bufferimage by the total angle, not from the previous
        // bufferInicial, so repeated turns do not stack resampling.
        bufferInicial = this.rotateImage(bufferimage, rot);
        // Empty texto means only the re-layout part runs, so zoom returns to its default and the
        // image is centred again.
        selectMascara(FQDNThumb, FQDNOriginal, FQDNPedido, null, tamanhopedido, rot, "", "", "");
    }//GEN-LAST:event_btRotateActionPerformed

    /**
     * Any rotation other than 1 to 3, including 0, returns the same image object unchanged.
     */
    private BufferedImage rotateImage(BufferedImage image, int rotation) {
        BufferedImage image1;
        switch (rotation) {
            case 1:
                image1 = (Scalr.rotate(image, Scalr.Rotation.CW_90));
                break;
            case 2:
                image1 = (Scalr.rotate(image, Scalr.Rotation.CW_180));
                break;
            case 3:
                image1 = (Scalr.rotate(image, Scalr.Rotation.CW_270));
                break;
            default:
                image1 = image;
                break;
        }
        return image1;
    }

    /**
     * Must run after imgW and imgH hold the size of buff, because every offset and limit here is
     * derived from them.
     */
    public void setImage(BufferedImage buff) {
        Icon icon = new ImageIcon(buff);
        labelImage.setIcon(icon);
        if (imgW > imgH) {
            // All three branches compute the same offsets. deslocax is the screen x at which the
            // icon's left edge puts the crop window in the centre of the image. For example, 171 −
            // (551 − 308)/2 = 49.5.
            deslocax = desx - (imgW - mascaraX) / 2;
            deslocay = desy - (imgH - mascaraY) / 2;
        } else if (imgW < imgH) {
            deslocax = desx - (imgW - mascaraX) / 2;
            deslocay = desy - (imgH - mascaraY) / 2;
        } else {
            deslocax = desx - (imgW - mascaraX) / 2;
            deslocay = desy - (imgH - mascaraY) / 2;
        }
        // The icon is centred in a 1024 px label, so the label must sit (imgW − 1024)/2 before the
        // icon's target position. For the example above that is −236.5 + 49.5 → −187.
        labelImage.setLocation((int) ((imgW - lbimage) / 2 + deslocax), (int) ((imgH - lbimage) / 2 + deslocay));
        // The limits allow a move of (imgW − mascaraX)/2 either way from the centred spot. The
        // "max" names hold the smaller value, for example −308.5 and −65.5.
        locxmax = labelImage.getLocation().getX() + ((((imgW - mascaraX) / 2) * -1));
        locxmin = labelImage.getLocation().getX() + (((imgW - mascaraX) / 2));
        locymax = labelImage.getLocation().getY() + ((((imgH - mascaraY) / 2) * -1));
        locymin = labelImage.getLocation().getY() + (((imgH - mascaraY) / 2));
        // This starting location is what btCortarActionPerformed subtracts from the current one to
        // measure the drag.
        glxi = labelImage.getLocation().getX();
        glyi = labelImage.getLocation().getY();
    }

    public void setTexto(String texto, String largura, String altura) {
        jLabel2.setText(texto);
        jLabel4.setText(largura + " x " + altura);
        // largura and altura must be integer strings, or parseInt throws before the slider is
        // sized.
        imgoriginalW = Integer.parseInt(largura);
        imgoriginalH = Integer.parseInt(altura);
        this.resreal = (imgoriginalW * imgoriginalH) / 1000d;
        // This is the real pixel count as a percentage of the required one. For example, 1200x900
        // against a 9x6 order gives 1080 / 857 × 100 ≈ 126, while 4000x3000 gives about 1400,
        // which is capped at 1000.
        double max = (resreal / (respedido / 1000d)) * 100d;
        if (max > 1000) {
            max = 1000;
        }
        jSlider1.setMaximum((int) max);
    }

    public void setImageBuffer(BufferedImage bi) {
        bufferimage = bi;
    }

    public BufferedImage getImageBuffer() {
        return bufferimage;
    }

    public void setBuffInicial(BufferedImage bi) {
        bufferInicial = bi;
    }

    public BufferedImage getBuffInicial() {
        return bufferInicial;
    }
    //VALORES P/ ZOOM MANTER CENTRALIZADO
    double x = 0;

    // VALORES P/ MOUSE DRAGGED
    double mousepressX, mousepressY,
            locxmax, locxmin, locymax, locymin,
            locx, locy,
            imgW, imgH,
            imgoriginalW, imgoriginalH,
            deslocax, deslocay,
            glxi, glyi;
    /**
     * These stay 0 and unset until setVertical assigns the crop window geometry. Zooming or
     * cutting before that uses zero sizes.
     */
    double desx = 0,
            desy = 0,
            mascaraX,
            mascaraY;
    /**
     * The current quarter-turn count, from 0 to 3. Both the thumbnail preview and the
     * full-resolution crop use it.
     */
    int rot = 0;
    /**
     * Read when the frame is built and used by setVertical to build the mask image path.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCortar;
    private JButton btRotate;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JSlider jSlider1;
    private JLabel labelImage;
    private JLabel labelMascara;
    // End of variables declaration//GEN-END:variables
}

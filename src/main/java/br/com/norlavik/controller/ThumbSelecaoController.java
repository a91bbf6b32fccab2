/*
 * Drives one thumbnail panel of the photo-order screen. It wires listeners onto the
 * ThumbSelecaoView's combos, radios and buttons, keeps the ThumbSelecaoModel in step with each
 * choice, and rewrites this image's line in the order file named by the PEDIDOCFG session
 * property. Selecting the thumbnail loads defaults through setConfigPadrao, copies the image into
 * the order folder on a two-thread pool that is waited on for up to 60 seconds, rates its
 * resolution against the ordered size, and then picks a mask and a thumbnail renderer. Most
 * handlers share the isProcessingEvent flag, and setPedido guards itself with isUpdatingPedido, so
 * events raised by the code's own programmatic clicks do not run a handler twice. Each successful
 * write or deletion of an order line is followed by a recount of files, copies and cart price,
 * which is pushed to MainPhoto.
 */
package br.com.norlavik.controller;

import br.com.norlavik.beans.CreateImageCache;
import br.com.norlavik.beans.PainelCropInstax;
import br.com.norlavik.beans.PainelCropPolaroid;
import br.com.norlavik.beans.PainelCropPolaroidLeg;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.PainelCropImagemModel;
import br.com.norlavik.model.PainelCropProdutoModel;
import br.com.norlavik.model.ThumbSelecaoModel;
import br.com.norlavik.util.ImageProcessor;
import br.com.norlavik.util.PainelDesenho;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Utils;
import br.com.norlavik.view.BigView;
import br.com.norlavik.view.PainelConfigExtra;
import br.com.norlavik.view.PainelCropImagemView;
import br.com.norlavik.view.PainelCropProdutoView;
import br.com.norlavik.view.ThumbSelecaoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.PatternSyntaxException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbSelecaoController {
  
    private static final Logger LOGGER = LoggerFactory.getLogger(ThumbSelecaoController.class);
    /**
     * Two worker threads, used in this class only by copyImageToPedido. shutdown must be called to
     * release them, because threads from newFixedThreadPool are not daemon threads and keep the
     * JVM alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final ThumbSelecaoView view;
    private final ThumbSelecaoModel model;
    private final MainPhoto mainPhoto;
    /**
     * Panel number that prefixes both the order key and the copied file name as painelId-name. The
     * same image placed in two panels therefore gets two separate order lines and two separate
     * copies.
     */
    private final int painelId;
    /**
     * Copies and measures the image. Its width, height, orientation and quality getters describe
     * the last copiaImagemPedido run, so ImageMetrics and the model read them only after a copy
     * has been made.
     */
    private final CreateImageCache cic;
    /**
     * Shared properties reader and writer whose target file is switched with setFilename before
     * each use: CONFIG holds the defaults and PEDIDOCFG holds the order. Every call must therefore
     * set the file first, or it reads or writes whichever file was set last.
     */
    private final Propertie properties;
    /**
     * Set while the select-toggle handler runs, so a setSelected or doClick on that same button
     * made inside the handler does not re-enter it.
     */
    private boolean isProcessingSelection = false;
    /**
     * Busy flag shared by most other handlers. While one handler runs, events raised by its own
     * programmatic changes on other controls return at once instead of running a second handler.
     */
    private boolean isProcessingEvent = false;
    /**
     * Re-entry guard for setPedido. A nested call made while a write is in progress returns true
     * without writing anything.
     */
    private boolean isUpdatingPedido = false;
    /**
     * Held as a single instance so updateComboQuantidade can remove and re-add the very same
     * listener. Two evaluations of this::method are not guaranteed to yield equal objects, so a
     * fresh reference might not be found on removal.
     */
    private final ItemListener quantListener = this::comboQuantidadeItemStateChanged;
    private final ImageProcessor imageProcessor;
    /**
     * Maps the calendar model code saved in the order to the colour word used in mask file names.
     * For example, code 3 with a horizontal calendar gives cal-azul-200h.png.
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

    public ThumbSelecaoController(int painelId, MainPhoto mainPhoto, Propertie properties) {
        this.painelId = painelId;
        this.mainPhoto = mainPhoto;
        this.model = new ThumbSelecaoModel();
        this.view = new ThumbSelecaoView(painelId, mainPhoto);
        view.setModel(model);
        this.cic = new CreateImageCache();
        this.properties = new Propertie();
        this.imageProcessor = new ImageProcessor();
        // On screens under 900 pixels tall, the enlarged preview built by criaThumbBV is capped at
        // 660 pixels instead of the field default of 700.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (screenSize.getHeight() < 900) {
            max = 660;
        }
        // Listeners are attached only after every field has been set, because each handler reads
        // the model, the view and the helper objects.
        initializeListeners();
    }

    public ThumbSelecaoView getView() {
        return view;
    }

    public ThumbSelecaoModel getModel() {
        return model;
    }

    /**
     * Selecting follows one of two paths. A fresh selection loads defaults, copies and rates the
     * image, and writes the order line. A recovered order, whose model was filled by
     * aplicarPedidoExistente, is only re-rated and redrawn. Deselecting resets everything through
     * cancelar.
     */
    private void btSelecionadoItemStateChanged(java.awt.event.ItemEvent evt) {
        if (isProcessingSelection) return;
        isProcessingSelection = true;
        try {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                if (!model.isRecuperacao()) {
                    // Without a default order configuration, the toggle is set back off and
                    // nothing is written or copied.
                    if (!mainPhoto.verificaPadrao()) {
                        view.getBtSelecionado().setSelected(false);
                        JOptionPane.showMessageDialog(view, "Configure o pedido em Revelação antes de selecionar.");
                        return;
                    }
                    // padrao is set before the defaults are loaded and checked again afterwards,
                    // so the selection stops if the flag has been cleared in between.
                    model.setPadrao(true);
                    setConfigPadrao();

                    if (!model.isPadrao()) {
                        view.getBtSelecionado().setSelected(false);
                        return;
                    }

                    // If the copy or the rating fails, the corrupted-file placeholder is shown
                    // with a red border and the worst quality icon, while the toggle itself stays
                    // on.
                    boolean selectionSuccess = selecionaArquivo();
                    if (!selectionSuccess) {
                        handleCorruptedImage();
                        view.getBtQualidade().setEnabled(true);
                        view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e4i.png")));
                        view.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 1));
                    } else {
                        view.getBtSelecionado().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/selecionado.png")));
                        view.getBtQualidade().setEnabled(true);
                        // The combo is moved to the quantity that setConfigPadrao set, without
                        // firing the combo handler. The line is then written with alter true, so
                        // any quantity already in the file does not replace it.
                        updateComboQuantidade(model.getQuant());
                        setPedido(painelId, true, false);
                        view.updateView(model);
                    }
                } else {
                    // Recovered orders skip the copy step. The thumbnail comes from the cropped
                    // output when isCrop is s, and otherwise from updateThumbnail(true), which may
                    // copy the image again.
                    avaliaProporcaoQualidade();
                    view.getBtSelecionado().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/selecionado.png")));
                    view.getBtQualidade().setEnabled(true);
                    updateMask();
                    view.updateView(model);
                    if (model.getIsCrop().equals("s")) {
                        updateThumbnailCropado(null);
                    } else {
                        updateThumbnail(true);
                    }
                }
            } else {
                // cancelar sets the quantity to zero, which makes its setPedido call delete this
                // image's order line.
                cancelar(true);
                view.getBtSelecionado().setSelected(false);
                view.getBtSelecionado().setIcon(null);
            }
        } catch (HeadlessException ex) {
            BugsnagManager.notify(ex);
            view.getBtSelecionado().setSelected(false);
        } finally {
            isProcessingSelection = false;
        }       
    }

    /**
     * Only SELECTED events are handled, so the DESELECTED event fired for the previously chosen
     * item is ignored.
     */
    private void comboQuantidadeItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED || isProcessingEvent) {
            return;
        }
        isProcessingEvent = true;
        try {
            String q = evt.getItem().toString();
            if (q.equals(model.getQuant())) {
                return; // No change needed
            }

            // The parse happens before the zero test, so a non-numeric item is reported and
            // ignored without changing the model.
            int quantidade = Integer.parseInt(q);
            // Zero while selected clicks the toggle, and that handler still runs because it checks
            // isProcessingSelection, not isProcessingEvent. Its deselect path calls cancelar. Zero
            // while unselected clears the quantity and writes directly. In both cases cancelar
            // then resets everything.
            if (q.equals("0")) {
                // Deselect the image if selected
                if (view.getBtSelecionado().isSelected()) {
                    view.getBtSelecionado().doClick();
                } else {
                    model.setQuant("0");
                    model.setQuantidade(0);
                    view.getJlImage().setBounds(0, 0, 200, 200);
                    setPedido(painelId, true, false);
                }
                cancelar(true);
            } else {
                model.setQuant(q);
                model.setQuantidade(quantidade);
                setPedido(painelId, true, false);
            }
            // Writes the chosen value back with the listener detached, so the label and the combo
            // agree without firing another event.
            updateComboQuantidade(q);
            view.updateView(model);
        } catch (NumberFormatException e) {
            BugsnagManager.notify(e);
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Detaches the shared listener while setting the combo, so the change does not loop back into
     * comboQuantidadeItemStateChanged. The finally block re-attaches it even if setting fails. On
     * a non-editable JComboBox, a value that is not among the items leaves the selection unchanged
     * while the label still shows the value.
     */
    private void updateComboQuantidade(String quant) {
        view.getComboQuantidade().removeItemListener(quantListener);
        try {
            view.getComboQuantidade().setSelectedItem(quant);
            view.getJlQuant().setText(quant);
        } finally {
            view.getComboQuantidade().addItemListener(quantListener);
        }
    }

    /**
     * Applies a newly chosen print size. It checks paper availability, then refreshes the info
     * text, crop availability, quality rating, mask and order line, and finally redraws the
     * thumbnail.
     */
    private void comboTamanhoItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED || isProcessingEvent) {
            return;
        }   
        isProcessingEvent = true;

        try {
        String tamanho = evt.getItem().toString();
        if (tamanho.equals(model.getTamanho())) return; // No change needed

        boolean mudar = false;
        // Validate size compatibility with silk paper
        if (model.getPapel().equals("Silk")) {
            switch (tamanho) {
                case "10.2x15.2", "15.2x21.6", "7.6x10.2", "12.0x12.0", "12.7x17.8", "15.2x15.2", "15.2x20.3",
                     "15.2x22.5", "15.2x40.6", "15.2x43.2", "18.0x24.0", "18.2x27.2", "20.3x20.3", "20.3x25.4",
                     "20.3x28.0", "20.3x30.5", "25.4x25.4", "25.4x30.5", "21.6x30.5", "24.0x30.5" -> {
                    mudar = true;
                }
                default -> {
                }
            }
            if (mudar) {
                JOptionPane.showMessageDialog(view,
                        "O papel Silk não está disponível para o tamanho selecionado.\n" +
                        "O pedido será alterado para papel fosco ou desmarque a seleção e\n" +
                        "reconfigure o pedido no botão revelação e faça a seleção novamente.",
                        "Papel indisponível", JOptionPane.INFORMATION_MESSAGE);
                view.getjRadioPapelF().doClick();
                model.setPapel("Fosco");
            }
        }

        model.setTamanho(tamanho);
        model.setInfoPedido(model.getTamanho() + " " + model.getPapel());

        // The crop button reflects the crop flag as it stands before the rating below.
        // validaCropEnable, called in the finally block, recomputes that flag afterwards.
        view.getBtCrop().setEnabled(getCrop());
        avaliaProporcaoQualidade();
        view.getJlInfoPedido().setText(model.getTamanho() + " " + model.getPapel());

        updateMask();
        view.updateView(model);
        setPedido(painelId, true, false);
        // With copia true this may copy the image again at the new size. That refreshes the
        // resolution and, for gf or pers, can turn the size to match the image's orientation.
        updateThumbnail(true);

        view.revalidate();
        view.repaint();

        // With isCrop s, updateThumbnail skips its own copy unless a margin is set, so the cropped
        // image is copied here for the new size.
        if (model.getIsCrop().equals("s")) {
            copyImageToPedido();
        }      
        } finally {
            // Runs in finally, so the crop flag is recomputed even on the early return taken for
            // an unchanged size.
            validaCropEnable();
            isProcessingEvent = false;
        }       
    }

    private void jRadioPapelFActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;
        try {
            model.setTipoPapel("Fosco");
            model.setPapel("Fosco");
            // alter false lets the quantity already stored in the file win over the model's value.
            // setPedido also refreshes the info label with the new paper.
            setPedido(painelId, false, false);
            view.updateView(model);
        } finally {
            isProcessingEvent = false;
        }
    }

    private void jRadioPapelBActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;
        try {
            model.setTipoPapel("Brilhante");
            model.setPapel("Brilhante");
            // Same as the matte handler: the stored quantity is kept and only the paper field of
            // the line changes.
            setPedido(painelId, false, false);
            view.updateView(model);
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * A filete colour can be chosen only when both Com filete and Com margem are on. Without a
     * margin, or when the chooser is cancelled, the filete is reset to none with black components.
     */
    private void btCorFileteActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getjRadioComFilete().isSelected()) {
            if (!view.getjRadioComMargem().isSelected()) {
                JOptionPane.showMessageDialog(view, "É necessário selecionar 'Com margem' antes de definir a cor do filete.");
                view.getjRadioSemFilete().setSelected(true);
                model.setFilete("Sem filete");
                model.setCfilete("");
                model.setFred(0);
                model.setFgreen(0);
                model.setFblue(0);
                view.getBtCorFilete().setBackground(null);
                view.updateView(model);
                updateThumbnail(true);
                return;
            }

            // The chooser opens on the model's current filete colour. A null result means the user
            // cancelled.
            Color color = JColorChooser.showDialog(view, "Escolha a cor do filete", model.getCorFilete());
            if (color != null) {
                model.setFred(color.getRed());
                model.setFgreen(color.getGreen());
                model.setFblue(color.getBlue());
                // Stored as r,g,b without surrounding dashes. For example, pure red gives 255,0,0.
                model.setCfilete(String.format("%d,%d,%d", color.getRed(), color.getGreen(), color.getBlue()));
                model.setCorFilete(color);
                view.getBtCorFilete().setBackground(new Color(model.getFred(), model.getFgreen(), model.getFblue()));
                updateThumbnail(true);
                setPedido(painelId, true, false);
            } else {
                view.getjRadioSemFilete().setSelected(true);
                model.setFilete("Sem filete");
                model.setCfilete("");
                model.setFred(0);
                model.setFgreen(0);
                model.setFblue(0);
                view.getBtCorFilete().setBackground(null);
            }
            }
            view.updateView(model);
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Turns the margin on for a selected image and does nothing otherwise. Margin and border
     * exclude each other, so an active border is dropped. A missing margin colour defaults to
     * white, 255,255,255.
     */
    private void jRadioComMargemActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
            model.setMargem("Com margem");
            model.setComMargem(true);
            if (model.getBorda().equals("Com borda")) {
                view.getjRadioSemBorda().setSelected(true);
                model.setBorda("Sem borda");
                model.setComBorda(false);
            }
            if (model.getCmargem() == null || model.getCmargem().isEmpty()) {
                model.setMred(255);
                model.setMgreen(255);
                model.setMblue(255);
                model.setCmargem("255,255,255");
                model.setCorMargem(new Color(255, 255, 255));
            }
            view.getBtCorMargem().setBackground(new Color(model.getMred(), model.getMgreen(), model.getMblue()));
            // A cropped image is copied again before the line is written and the thumbnail redrawn
            // with the margin.
            if (model.getIsCrop().equals("s")) {
                copyImageToPedido();
            }
            validaCropEnable();
            setPedido(painelId, true, false);
            updateMask();
            view.updateView(model);
            updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * The chooser always opens on white. Cancelling changes nothing in the model or the order
     * file.
     */
    private void btCorMargemActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
        Color color = JColorChooser.showDialog(view, "Escolha a cor da margem", Color.WHITE);
        if (color != null) {
            model.setMred(color.getRed());
            model.setMgreen(color.getGreen());
            model.setMblue(color.getBlue());
            // For example, a chosen colour of 200, 150, 100 is stored as 200,150,100 and written
            // in that form by setPedido.
            model.setCmargem(color.getRed() + "," + color.getGreen() + "," + color.getBlue());
            view.getBtCorMargem().setBackground(color);
            setPedido(painelId, true, false);
            view.updateView(model);
            updateThumbnail(true);
        }
        } catch (HeadlessException e) {
            BugsnagManager.notify(e);
        } finally {
            isProcessingEvent = false;
        }      
    }

    /**
     * Removing the margin also removes the filete, together with the border and margin flags.
     * alter false keeps the quantity stored in the file.
     */
    private void jRadioSemMargemActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setMargem("Sem margem");
                model
                    .setCmargem("");
                model.setComMargem(false);
                model.setFilete("Sem filete");
                model.setComFilete(false);
                model.setCfilete("");
                model.setComBorda(false);
                model.setComMargem(false);
                view.getBtCorFilete().setBackground(null);
                view.getBtCorMargem().setBackground(null);
                view.getjRadioSemFilete().setSelected(true);

                setPedido(painelId, false, false);
                validaCropEnable();
                updateMask();
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * The border excludes margin and filete, resets the offset to O and isCrop to n, and drops the
     * crop icon. The thumbnail is redrawn through updateThumbnailComBorda, which also runs
     * processCrop.
     */
    private void jRadioComBordaActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setBorda("Com borda");
                model.setMargem("Sem margem");
                model.setCmargem("");
                model.setFilete("Sem filete");
                model.setCfilete("");
                model.setUpEnabled(false);
                model.setDownEnabled(false);
                model.setDou("O");
                model.setIsCrop("n");
                model.setInfoIconPedido(null);
                setPedido(painelId, false, false);
                validaCropEnable();
                updateMask();
                view.updateView(model);
                updateThumbnailComBorda();
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Clears border, margin and filete strings along with their colours, then rewrites the line
     * and redraws the thumbnail with a copy.
     */
    private void jRadioSemBordaActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setBorda("Sem borda");
                model.setMargem("Sem margem");
                model.setCmargem("");
                model.setFilete("Sem filete"); 
                model.setCfilete("");
                setPedido(painelId, false, false);
                validaCropEnable();
                updateMask();
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * A filete is allowed only while Sem margem is not selected. Otherwise the radio is pushed
     * back to Sem filete. A first filete defaults to white.
     */
    private void jRadioComFileteActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                if (!view.getjRadioSemMargem().isSelected()) {
                    model.setFilete("Com filete");
                    model.setComFilete(true);
                    if (model.getCfilete().isEmpty()) {
                        // This default keeps dashes around the numbers, the form that
                        // setConfigPadrao parses. setPedido builds the colour from the numeric
                        // fields instead, so the dashes never reach the order line.
                        model.setCfilete("-255,255,255-");
                        model.setFred(255);
                        model.setFgreen(255);
                        model.setFblue(255);
                        model.setCorFilete(new Color(255, 255, 255));
                    }
                    view.getBtCorFilete().setBackground(new Color(model.getFred(), model.getFgreen(), model.getFblue()));
                } else {
                    view.getjRadioSemFilete().setSelected(true);
                    model.setFilete("Sem filete");
                    model.setCfilete("");
                    model.setComFilete(false);
                }
                setPedido(painelId, false, false);
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Clears the filete and its button colour, then rewrites the line with the stored quantity and
     * redraws.
     */
    private void jRadioSemFileteActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setFilete("Sem filete");
                model.setCfilete("");
                model.setComFilete(false);
                view.getBtCorFilete().setBackground(null);
                setPedido(painelId, false, false);
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Toggles a wide 440x340 editing layout with the size combo enabled. Only a selected image may
     * enter it. The thumbnail area is resized afterwards in every case.
     */
    private void btEditarActionPerformed(java.awt.event.ActionEvent evt) {
        if (view.getBtEditar().isSelected()) {
            if (view.getBtSelecionado().isSelected()) {
                view.getComboTamanho().setEnabled(true);
                view.setPreferredSize(new Dimension(440, 340));
                view.revalidate();
            } else {
                JOptionPane.showMessageDialog(view, "Deve ser selecionada para editar.\n", "", JOptionPane.INFORMATION_MESSAGE);
                // doClick re-enters this handler with the button now off, which restores the
                // 220x340 layout.
                view.getBtEditar().doClick();
            }
        } else {
            view.setPreferredSize(new Dimension(220, 340));
            view.revalidate();
        }
        mainPhoto.getPainelThumbSelecao().Resize_View_Area();
    }

    /**
     * Clicking the mask opens the crop editor when cropping is enabled on a selected image.
     * Otherwise it opens an enlarged preview of the thumbnail file.
     */
    private void jlMascaraMouseClicked(java.awt.event.MouseEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;
        try {
            if (view.getBtCrop().isEnabled() && view.getBtSelecionado().isSelected()) {
                // Simular clique no botão de crop
                ActionEvent event = new ActionEvent(view.getBtCrop(), ActionEvent.ACTION_PERFORMED, "Simulated Click");
                btCropActionPerformed(event);
            } else {
                String tamanho = model.getTamanho();
                // A size without an x, such as a named product, is replaced by 10.2x15.2 before
                // the preview opens.
                if (!tamanho.contains("x")) {
                    tamanho = "10.2x15.2";
                    model.setTamanho(tamanho);
                }
                properties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));

                BigView bv = new BigView();
                bv.setVisible(true);
                // The preview uses the dataThumb file passed through resizeToMaxDimension with the
                // max field.
                bv.setImageIcon(criaThumbBV());
                bv.setFileName(model.getNameOriginal());
            }
        } finally {
            isProcessingEvent = false;
        }
    }
    
    /**
     * Choosing a colour mode resets isCrop to n, so a previous crop is dropped from the line and
     * the thumbnail returns to the positioned renderer, which copies again.
     */
    private void jRadioOriginalActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setCor("Original");
                model.setTipoCor("Cor");
                model.setIsCrop("n");
                setPedido(painelId, false, false);
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    private void jRadioPeBActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setCor("P&B");
                model.setTipoCor("P&B");
                model.setIsCrop("n");
                setPedido(painelId, false, false);
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    private void jRadioSepiaActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) return;
        isProcessingEvent = true;

        try {
            if (view.getBtSelecionado().isSelected()) {
                model.setCor("Sepia");
                model.setTipoCor("Sepia");
                model.setIsCrop("n");
                setPedido(painelId, false, false);
                view.updateView(model);
                updateThumbnail(true);
            }
        } finally {
            isProcessingEvent = false;
        }
    }

    

    /**
     * After this, the submit in copyImageToPedido is rejected with RejectedExecutionException, so
     * it belongs only at the end of the panel's life.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Abre a janela de configuração extra para edição adicional.
     */
    private void btExtraActionPerformed(java.awt.event.ActionEvent evt) {
        // An unselected image only shows a notice. Nothing is opened or written.
        if (!view.getBtSelecionado().isSelected()) {
            JOptionPane.showMessageDialog(view, "Deve ser selecionada para editar.\n", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The extra-options dialog receives the model and the controllers of every thumbnail in
        // this panel.
        List<ThumbSelecaoController> controllers = mainPhoto.getThumbControllersForPanel(painelId);
        PainelConfigExtra pe = new PainelConfigExtra(
            mainPhoto, true, painelId + "-" + model.getNameOriginal(), model, controllers);
        pe.setVisible(true);
        // The line is rewritten with alter false once setVisible returns, so extras set on the
        // model are saved while the stored quantity is kept.
        setPedido(painelId, false, false);
    }

    /**
     * Performs a fresh selection. It picks the working file name, copies and rates the image,
     * draws the mask and thumbnail, and then sets button states by service kind. Any exception
     * leaves the model unselected and shows the corrupted-file placeholder. Recovered orders skip
     * both the copy and the rating.
     */
    private boolean selecionaArquivo() {
        try {
            configureFilename();
            if (!model.isRecuperacao()) {
                if (!copyImageToPedido()) {
                    handleCorruptedImage();
                    return false;
                }
                try {
                    avaliaProporcaoQualidade();
                } catch (Exception e) {
                    handleCorruptedImage();
                    return false;
                }
                updateSelectionUI();

                // Large-format and binding images get no mask or thumbnail redraw at this point.
                if (!model.isGrandeformato() && !model.isEncadernacao()) {
                    updateMask();
                    updateThumbnail();
                }
            } else {
                updateMask();
            }

            if (model.isEncadernacao()) {
                configureEncadernacao();
            } else {
                configureNonEncadernacao();
            }
            // The info text here holds size and paper only. setPedido later appends the extra
            // suffix when one is set.
            model.setInfoPedido(model.getTamanho() + " " + model.getPapel());
            model.setSelecionado(true);
            view.updateView(model);
            return true;
        } catch (Exception ex) {
            BugsnagManager.notify(ex);
            model.setSelecionado(false);
            view.updateView(model);
            handleCorruptedImage();
            return false;
        }
    }

    /**
     * Shows a placeholder image from the user_resource folder with a fixed 1024x682 resolution
     * label. It returns false when the file is missing, unreadable or not decodable, in which case
     * the current thumbnail stays.
     */
    private boolean handleCorruptedImage() {
        String corruptedImagePath = ConfigSessao.getPropriedade("user_resource") + File.separator + "arquivo_corrompido.png";
        File corruptedImageFile = new File(corruptedImagePath);

        if (corruptedImageFile.exists()) {
            try {
                BufferedImage corruptedImage = ImageIO.read(corruptedImageFile);
                if (corruptedImage != null) {
                    updateThumbnailView(new ImageIcon(corruptedImage), model.getNameOriginal(), 1024, 682);
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Empty or null names fall back to default.jpg. Revelacao, fotoproduto, personalizado and
     * fotodocumento work on the name passed through renomeiaParaJPG, which copyImageToPedido also
     * applies to destinations outside gf and binding.
     */
    private void configureFilename() {
        // Null-safe filename configuration
        if (model.getNameOriginal() == null || model.getNameOriginal().isEmpty()) {
            model.setFilename("default.jpg");
            return;
        }
        boolean needsJpg = model.isRevelacao() || model.isFotoproduto() || model.isPersonalizado() || model.isFotodocumento();
        if (needsJpg) {
            model.setFilename(Utils.renomeiaParaJPG(model.getNameOriginal()));
        } else {
            model.setFilename(model.getNameOriginal());
        }
    }

   

    /**
     * Loads this selection's defaults from the CONFIG properties file, and the quantity from
     * MainPhoto, into the model. The SERVICO value sets the kind flags and the tipo code. The last
     * block settles border against margin.
     */
    public void setConfigPadrao() {

        model.setSave(true);

        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));

        // Recupera a quantidade
        String quant = mainPhoto.getQuant();
        // A quantity that is null, empty or 0 becomes 1, so a new selection orders at least one
        // copy. A non-number makes parseInt throw.
        if (quant == null || quant.equals("0") || quant.equals("")) {
            quant = "1";
        }
        model.setQuant(quant);
        model.setQuantidade(Integer.parseInt(quant));
        // Recupera configurações padrão uma única vez
        String tamanho = properties.getVariavel("PADRAO_T");
        String papel = properties.getVariavel("PADRAO_P");
        String cor = properties.getVariavel("PADRAO_C");
        String borda = properties.getVariavel("PADRAO_B");
        String margem = properties.getVariavel("PADRAO_M");
        String cmargem = properties.getVariavel("PADRAO_CM");
        String filete = properties.getVariavel("PADRAO_F");
        String cfilete = properties.getVariavel("PADRAO_CF");
        String tiposervico = properties.getVariavel("SERVICO");
        String tipoproduto = properties.getVariavel("TIPOPRODUTO");
        String modelo = properties.getVariavel("MODELO");
        String orientacao = properties.getVariavel("ORIENTACAO");

        // A size containing an x enables the crop button. Named sizes leave the button as it was.
        if (tamanho.contains("x")) {
            view.setbtCrop(true);
        }
        model.setTamanho(tamanho);
        model.setPapel(papel);
        model.setCor(cor);
        model.setBorda(borda);
        model.setIma(false);
        model.setAdesivo(false);
        model.setFoamBranco(false);
        model.setFoamPreto(false);
        model.setPet(false);
        model.setDou("O");
        model.setIsCrop("n");
        model.setTipoProduto(tipoproduto);
        model.setModelocalendario(modelo);
        model.setOrientacaocalendario(orientacao);
        // A SERVICO value that matches no case leaves the kind flags and tipo as they were.
        switch (tiposervico) {
            case "gf" -> {
                model.setGrandeformato(true);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                view.setbtExtra(true);
                model.setTipo("gf");
            }
            case "prod" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(true);
                model.setFotodocumento(false);
                model.setTipo("prod");
                // These five sizes are the instant-photo formats that btCropActionPerformed sends
                // to the Instax and Polaroid crop panels.
                if (tamanho.equals("6.0x9.0") || tamanho.equals("9.0x11.0") || tamanho.equals("11.0x9.0")
                        || tamanho.equals("9.0x11.1") || tamanho.equals("11.1x9.0")) {
                    model.setPolaroid(true);
                }
            }
            case "rev" -> {
                model.setGrandeformato(false);
                model.setRevelacao(true);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                view.setbtExtra(true);
                model.setTipo("rev");
                // comMargem and comFilete set here are overwritten by the margin, filete and
                // border blocks at the end of this method.
                if (margem.equals("Com margem")) {
                    model.setComMargem(true);
                } else {
                    model.setComMargem(false);
                }
                if (filete.equals("Com filete")) {
                    model.setComFilete(true);
                } else {
                    model.setComFilete(false);
                }
            }
            case "pers" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(true);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                view.setbtExtra(true);
                model.setTipo("pers");
            }
            case "encad" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(true);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                model.setTipo("encad");
            }
            case "flivro" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(true);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                model.setTipo("flivro");
            }
            case "fd" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(true);
                model.setTipo("fd");
                model.setHorizontal(false);
            }
        }

        // The colour is expected in the form -r,g,b-. For example, -200,10,30- splits into -200,
        // 10 and 30-; the first character of the first part and the last character of the third
        // are cut, giving 200, 10 and 30.
        if (margem.equals("Com margem")) {
            try {
                String cormargem[] = cmargem.split(",");
                model.setCmargem(cmargem);
                model.setMred(Integer.parseInt(cormargem[0].substring(1)));
                model.setMgreen(Integer.parseInt(cormargem[1]));
                model.setMblue(Integer.parseInt(cormargem[2].substring(0, cormargem[2].length() - 1)));
                model.setMargem("Com margem");
            } catch (PatternSyntaxException p) {
                model.setMargem("Sem margem");
            }
        } else {
            model.setMargem("Sem margem");
            model.setCmargem("");
            model.setCfilete("");
            model.setCorMargem(null);
        }

        // The filete colour uses the same -r,g,b- form as the margin colour, parsed the same way.
        if (filete.equals("Com filete")) {
            try {
                String corfilet[] = cfilete.split(",");
                model.setCfilete(cfilete);
                model.setFred(Integer.parseInt(corfilet[0].substring(1)));
                model.setFgreen(Integer.parseInt(corfilet[1]));
                model.setFblue(Integer.parseInt(corfilet[2].substring(0, corfilet[2].length() - 1)));
                model.setFilete("Com filete");
            } catch (PatternSyntaxException p) {
                model.setFilete("Sem filete");
            }
        } else {
            model.setFilete("Sem filete");
            model.setCfilete("");
            model.setCorFilete(null);
        }
        // Border wins over margin: with Com borda, comMargem ends false even when margem still
        // reads Com margem.
        if (model.getBorda().equals("Com borda")) {
            model.setComBorda(true);
            model.setComMargem(false);
        } else if (model.getMargem().equals("Com margem")) {
            model.setComBorda(false);
            model.setComMargem(true);

        } else {
            model.setComBorda(false);
            model.setComMargem(false);
        }
    }

    /**
     * Restores a saved order line into the model for a recovered selection. config is the line
     * split on semicolons: 1 quantity, 2 size, 3 colour, 4 paper, 5 margin, 6 margin rgb, 7
     * border, 8 filete, 9 filete rgb, 10 offset, 11 thumb file, 12 full file, 13 tipo, 14 crop
     * flag, 15 and 16 calendar model and orientation, 17 extra. It needs at least 18 parts.
     */
    public void aplicarPedidoExistente(String[] config, String pedidoName) {
        model.setRecuperacao(true);
        model.setQuant(config[1]);
        model.setQuantidade(Integer.parseInt(config[1]));
        model.setTamanho(config[2]);
        model.setCor(config[3]);
        model.setPapel(config[4]);
        model.setMargem(config[5]);
        model.setCmargem(config[6]);
        model.setBorda(config[7]);
        model.setFilete(config[8]);
        model.setCfilete(config[9]);
        model.setDou(config[10]);
        model.setDataThumb(config[11]);
        model.setFullfile(config[12]);
        model.setIsCrop(config[14]);

        model.setModelocalendario(config[15]);
        model.setOrientacaocalendario(config[16]);

        model.setPedidoKey(pedidoName);

        String extra = config[17];

        // An unknown extra becomes empty, so the info text gets no suffix. For example, Ima gives
        // 20.0x30.0 Fosco + Ima.
        switch (extra) {
            case "Ima" -> model.setIma(true);
            case "Adesivo" -> model.setAdesivo(true);
            case "FoamBranco" -> model.setFoamBranco(true);
            case "FoamPreto" -> model.setFoamPreto(true);
            case "Pet" -> model.setPet(true);
            default -> extra = "";
        }

        String infoPedido;
        if (extra.equals("")) {
            infoPedido = config[2] + " " + config[4];
        } else {
            infoPedido = config[2] + " " + config[4] + " + " + extra;
        }
        model.setInfoPedido(infoPedido);
        // Recovered cropped images show the crop icon next to their info text.
        if (model.getIsCrop().equals("s")) {
            model.setInfoIconPedido(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/crop20.png")));
        } else {
            model.setInfoIconPedido(null);
        }
        String tipo = config[13];
        model.setTipo(tipo);
        switch (tipo) {
            case "gf" -> {
                model.setGrandeformato(true);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                view.setbtExtra(true);
                model.setTipo("gf");
            }
            case "prod" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(true);
                model.setFotodocumento(false);
                model.setTipo("prod");
                if (model.getTamanho().equals("6.0x9.0") || model.getTamanho().equals("9.0x11.0") || model.getTamanho().equals("11.0x9.0")
                        || model.getTamanho().equals("9.0x11.1") || model.getTamanho().equals("11.1x9.0")) {
                    model.setPolaroid(true);
                }
            }
            case "rev" -> {
                model.setGrandeformato(false);
                model.setRevelacao(true);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                // A rev order with a border whose original width equals its height, or where both
                // are null, is moved to pers with the edit and crop buttons on and the offset
                // buttons off.
                if (model.isComBorda() && (model.getReswo() == null ? model.getResho() == null : model.getReswo().equals(model.getResho()))) {
                    model.setRevelacao(false);
                    model.setPersonalizado(true);
                    model.setTipo("pers");
                    view.setbtEditar(true);
                    view.setbtUp(false);
                    view.setbtDown(false);
                    view.setbtCrop(true);
                }
            }
            case "pers" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(true);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                view.setbtExtra(true);
            }
            case "encad" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(true);
                model.setFotoproduto(false);
                model.setFotodocumento(false);
                model.setTipo("encad");
            }
            case "fd" -> {
                model.setGrandeformato(false);
                model.setRevelacao(false);
                model.setPersonalizado(false);
                model.setEncadernacao(false);
                model.setFotoproduto(false);
                model.setFotodocumento(true);
                model.setTipo("fd");
                model.setHorizontal(false);
            }
        }

        // Recovered colours are plain r,g,b, as setPedido writes them, such as 255,255,255. A bad
        // number drops the margin.
        if ("Com margem".equals(model.getMargem())) {
            try {
                String[] cor = model.getCmargem().split(",");
                model.setMred(Integer.parseInt(cor[0].trim()));
                model.setMgreen(Integer.parseInt(cor[1].trim()));
                model.setMblue(Integer.parseInt(cor[2].trim()));
                model.setComMargem(true);
            } catch (NumberFormatException e) {
                model.setMargem("Sem margem");
            }
        }

        // Same parsing as the margin. A bad number drops the filete.
        if ("Com filete".equals(model.getFilete())) {
            try {
                String[] cor = model.getCfilete().split(",");
                model.setFred(Integer.parseInt(cor[0].trim()));
                model.setFgreen(Integer.parseInt(cor[1].trim()));
                model.setFblue(Integer.parseInt(cor[2].trim()));
                model.setComFilete(true);

            } catch (NumberFormatException e) {
                model.setFilete("Sem filete");
            }
        }
        // Marks only the model as selected. The toggle button is not changed here.
        model.setSelecionado(true);

    }


    /**
     * Copies the source image into the order folder as painelId-name, renamed to JPG outside gf
     * and binding, on the pool, and waits up to 60 seconds. On success it stores the copy's width
     * and height as reswo and resho. Failure, timeout or interruption returns false, and the
     * submitted task keeps running after a timeout.
     */
    private boolean copyImageToPedido() {

        // Throws NullPointerException before any work when either path is missing.
        Objects.requireNonNull(model.getFullfile(), "Fullfile não pode ser nulo");
        Objects.requireNonNull(model.getPathos(), "Pathos não pode ser nulo");

        // Constrói o caminho de destino
        String destination = model.getPathos() + painelId + "-" + model.getNameOriginal();
        String destino;
        // Only gf and binding keep the original extension at the destination.
        if (!model.isEncadernacao() && !model.isGrandeformato()) {
            destino = Utils.renomeiaParaJPG(destination);
        } else {
            destino = destination;
        }

        // The task writes model fields from a pool thread while the caller blocks in get.
        // Future.get makes those writes visible to the caller once it returns.
        Future<Boolean> future = executor.submit(() -> {
            try {
                boolean success = cic.copiaImagemPedido(model.getFullfile(), destino, model.getTamanho(), model.getCor(), model.getTipo(), model.isSave());
                if (success) {

                    // Quality is rated against the size as ordered, before any reorientation
                    // below.
                    cic.avalQualidade(model.getTamanho());

                    model.setReswo(String.valueOf(cic.getW()));
                    model.setResho(String.valueOf(cic.getH()));

                    if (model.getTipo().equals("gf") || model.getTipo().equals("pers")) {
                        model.setHorizontal(cic.getHorizontal());
                        String[] dimensions = model.getTamanho()
                            .replace("X", "x")
                            .split("x");
                        double dim1 = Double.parseDouble(dimensions[0]);
                        double dim2 = Double.parseDouble(dimensions[1]);

                        // The long side follows the image orientation. For example, 30x40 with a
                        // horizontal image becomes 40.0x30.0, and with a vertical one 30.0x40.0.
                        double larguraCm = model.isHorizontal() ? Math
                            .max(dim1, dim2) : Math.min(dim1, dim2);
                        double alturaCm = model.isHorizontal() ? Math
                            .min(dim1, dim2) : Math.max(dim1, dim2);

                        model.setTamanho(larguraCm + "x" + alturaCm);
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        });

        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return false;
        }
    }

    /**
     * Atualiza o arquivo de configuração do pedido para o painel especificado.
     */
    public boolean setPedido(int painelId, boolean alter, boolean incrementQuantidade) {
        // Writes this image's line under key painelId-name in PEDIDOCFG. alter true keeps the
        // model's quantity. With alter and increment both false, the file's quantity is taken
        // instead. Increment adds one to the model's quantity.
        if (isUpdatingPedido) return true;
        isUpdatingPedido = true;
        try {
        // A missing name or a missing order file is reported and returns false with nothing
        // written.
        if (model.getNameOriginal() == null || model.getNameOriginal().isEmpty()) {
            BugsnagManager.notify(new IllegalStateException("Nome original do arquivo é nulo ou vazio"));
            return false;
        }

        // An empty size defaults to 10.2x15.2 so the line always has a size.
        if (model.getTamanho() == null || model.getTamanho().isEmpty()) {
            model.setTamanho("10.2x15.2");
        }
        // Negative quantities are clamped to 0, which deletes the line below.
        if (model.getQuantidade() < 0) {
            model.setQuantidade(0);
            model.setQuant("0");
        }
        String filename = ConfigSessao.getPropriedade("PEDIDOCFG");
        if (filename == null || filename.isEmpty()) {
            BugsnagManager.notify(new IllegalStateException("Nome do arquivo de configuração não definido"));
            return false;
        }
        properties.setFilename(filename);

        String chave;
        // Outside gf and binding, only names containing .heic are renamed for the key. For
        // example, panel 2 with IMG_1.jpg gives key 2-IMG_1.jpg.
        if (!model.isGrandeformato() && !model.isEncadernacao()) {
            if (model.getNameOriginal().contains(".heic")) {
                chave = Utils.renomeiaParaJPG(model.getNameOriginal());
            } else {
                chave = model.getNameOriginal();
            }
        } else {
            chave = model.getNameOriginal();
        }
        String key = painelId + "-" + chave;

        int currentQuantidade = model.getQuantidade();
        // A quantity of 0 removes the key instead of writing a line with 0, then refreshes the
        // totals.
        if (currentQuantidade == 0) {
            properties.setVariavelApaga(key, "");
            updateSelectionTotals();
            return true;
        }
        // --- Proteção contra alteração de quantidade indevida ---
        String[] existingServico = null;
        try {
            String configpedido = properties.getVariavel(key);
            if (configpedido != null && !configpedido.isEmpty()) {
            // The -1 limit keeps trailing empty fields, so field positions stay fixed.
            existingServico = configpedido.split(";", -1);
            if (existingServico.length > 1) {
                try {
                int fileQuantidade = Integer.parseInt(existingServico[1]);
                // With alter and increment both false, the saved quantity replaces the model's.
                // For example, if the file says 3 and the model 1, the line is written with 3. A
                // malformed saved quantity is ignored.
                if (!alter && !incrementQuantidade) {
                    currentQuantidade = fileQuantidade;
                    model.setQuantidade(currentQuantidade);
                    model.setQuant(String.valueOf(currentQuantidade));
                }
                } catch (NumberFormatException ignored) {}
            }
            }
        } catch (Exception e) {
            BugsnagManager.notify(e);
        }
        // The file's value is not read in this case, so the model's quantity plus one is written.
        if (incrementQuantidade) {
            currentQuantidade++;
            model.setQuantidade(currentQuantidade);
            model.setQuant(String.valueOf(currentQuantidade));
        }

        // Calcula cores de margem e filete
        String cmargem = model.getMargem().equals("Com margem")
            ? String.format("%d,%d,%d", model
                .getMred(), model.getMgreen(), model.getMblue()) : "";
        // Colours are written as plain r,g,b built from the numeric fields, or left empty when
        // margin or filete is off.
        String cfilete = model.getFilete().equals("Com filete")
            ? String.format("%d,%d,%d", model
                .getFred(), model.getFgreen(), model.getFblue()) : "";
        // Determina o sufixo extra
        String extra = determineExtra();
        // A pers tipo sets the personalizado flag again before the line is written.
        if (model.getTipo().equals("pers")) {
            model.setPersonalizado(true);
        }
        // Montagem da linha do pedido
        String pedidoLine = String.format(";%d;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;%s;" + extra + ";;-",
            currentQuantidade,
            safeString(model.getTamanho()),
            safeString(model.getCor()),
            safeString(model.getPapel()),
            safeString(model.getMargem()),
            cmargem,
            safeString(model.getBorda()),
            safeString(model.getFilete()),
            cfilete,
            safeString(model.getDou()),
            safeString(model.getDataThumb()),
            safeString(model.getFullfile()),
            safeString(model.getTipo()),
            safeString(model.getIsCrop()),
            safeString(model.getModelocalentario()),
            safeString(model.getOrientacaocalentario()));

        try {
            // The line starts with a separator and ends with ;;- after the extra. For example, 2
            // copies of 10.2x15.2 Original Fosco with nothing added give
            // ;2;10.2x15.2;Original;Fosco;Sem margem;;Sem borda;Sem filete;;O;... with the extra
            // at field 17, matching the positions aplicarPedidoExistente reads.
            boolean success = properties.setVariavelEscolha(key, pedidoLine);
            if(!success) {
                BugsnagManager.notify(new IOException("Falha ao atualizar o arquivo " + filename));
                return false;
            }
        } catch (Exception e) {
            BugsnagManager.notify(e);
            return false;
        }
        
        // Totals are recounted from the file only after a successful write.
        updateSelectionTotals();

        try {
            // For example, 20.0x30.0 on Fosco with the Pet flag gives 20.0x30.0 Fosco + Pet.
            model.setInfoPedido(model.getTamanho() + " " + model.getPapel() + (extra.equals("") ? "" : " + " + extra));
            view.setInfoPedido(model.getInfoPedido());
            return true;
        } catch (Exception e) {
            BugsnagManager.notify(e);
            return false;
        }
        } finally {
            isUpdatingPedido = false;
        }

    }

    /**
     * Recounts the order. Every key = value line whose value splits into more than 17 fields and
     * has a positive quantity adds one file and its quantity. The file is then rewritten keeping
     * only lines that contain ' = ', before CartCalculationController prices the cart and
     * MainPhoto receives the three totals.
     */
    private void updateSelectionTotals() {

        String filename = ConfigSessao.getPropriedade("PEDIDOCFG");
        if (filename == null || filename.isEmpty()) return;

        properties.setFilename(filename);
        int totalArquivosSelecionados = 0;
        int totalQuantidadePedida = 0;
        File file = new File(filename);
        if (!file.exists()) {
            return;
        }

        try (
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {

                StringBuilder orderContent = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines and lines without ' = ' are skipped and are not written back.
                    if (line.trim().isEmpty() || !line.contains(" = ")) {
                        continue;
                    }
                    orderContent.append(line).append(System.lineSeparator());
                    String[] parts = line.split(" = ", 2);
                    if (parts.length != 2) {
                        continue;
                    }
                    String value = parts[1];
                    String[] partes = value.split(";", -1);
                    // For example, a value ;2;... with 20 fields counts one file and two copies. A
                    // line with quantity 0 is kept in the file but not counted.
                    if (partes.length > 17) {
                        try {
                            int quantidade = Integer.parseInt(partes[1]);
                            if (quantidade > 0) { 
                                totalArquivosSelecionados++;
                                totalQuantidadePedida += quantidade;
                            }
                        } catch (NumberFormatException ignored) {}
                    }
                }
                
                String orderFilePath = ConfigSessao.getPropriedade("PEDIDOCFG");

                // The rewrite happens inside the reading block, after the whole file has been
                // read.
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(orderFilePath))) {
                    writer.write(orderContent.toString());
                } catch (IOException e) {
                    BugsnagManager.notify(e);
                    return;
                }
            
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return;
        }
        
        
        // Pricing runs after the rewrite. If it fails, MainPhoto's counts are not updated either.
        CartCalculationController controller = new CartCalculationController();
        double totalValorAcumulado;
        try {
             controller.processCartCalculation();
             totalValorAcumulado = controller.getTotalPrice();
        } catch (IOException e) {
             BugsnagManager.notify(e);
             return;
        }

        mainPhoto.setInfoText2(totalArquivosSelecionados);
        mainPhoto.setInfoText3(totalQuantidadePedida);
        mainPhoto.atualizaValorAcumulado(totalValorAcumulado);
    }

    /**
     * Only one extra is written. When several flags are on, the first in the order Ima, Pet,
     * Adesivo, FoamBranco, FoamPreto wins.
     */
    private String determineExtra() {
        if (model.isIma()) {
            return "Ima";
        }
        if (model.isPet()) {
            return "Pet";
        }
        if (model.isAdesivo()) {
            return "Adesivo";
        }
        if (model.isFoamBranco()) {
            return "FoamBranco";
        }
        if (model.isFoamPreto()) {
            return "FoamPreto";
        }
        return "";
    }

    private String safeString(String value) {
        return value != null ? value : "";
    }

    private void updateSelectionUI() {
        view.getBtSelecionado().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/selecionado.png")));
    }

    private void btUpActionPerformed(java.awt.event.ActionEvent evt) {
        handleButtonAction(true);
    }

    private void btDownActionPerformed(java.awt.event.ActionEvent evt) {
        handleButtonAction(false);     
    }

    /**
     * Toggles the crop offset and applies it with processCrop. For a selected image, isCrop
     * becomes s unless the offset is O, the thumbnail is redrawn and the line is written with the
     * stored quantity.
     */
    private void handleButtonAction(boolean isUp) {
        if (isProcessingEvent) {
            return;
        }
        isProcessingEvent = true;
        
        try {
            
        String newDou;
        String currentDou = model.getDou();

        // From O, up gives U and down gives D. From U or D, either button returns to O; for
        // example, D followed by up gives O, not U. Horizontal and vertical images use the same
        // mapping.
        if (model.isHorizontal()) {
            if (isUp) { 
                newDou = currentDou.equals("O") ? "U" : "O";
            } else {
                newDou = currentDou.equals("O") ? "D" : "O";
            }
        } else { // Logic for vertical images
            if (isUp) { 
                newDou = currentDou.equals("O") ? "U" : "O";
            } else { 
                newDou = currentDou.equals("O") ? "D" : "O";
            }
        }

        model.setDou(newDou);

        imageProcessor.processCrop(model);

        if (view.getBtSelecionado().isSelected()) {
            model.setIsCrop(newDou.equals("O") ? "n" : "s");
            updateThumbnail(true);
            setPedido(painelId, false, false);
        }

        view.updateView(model);
        } catch (Exception e) {
            BugsnagManager.notify(e);
        } finally {
            isProcessingEvent = false;
        }
    }

    /**
     * Passes the same source file to MainPhoto.lerDiretorio with mode d, so it appears as another
     * thumbnail. A missing path or file only shows an error.
     */
    private void btDuplicaActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) {
            return;
        }
        isProcessingEvent = true;
        try {
        String fullfile = model.getFullfile();
        if (fullfile == null || fullfile.isEmpty()) {
            JOptionPane.showMessageDialog(view, "Erro: Arquivo não especificado.");
            return;
        }

        File arquivo = new File(fullfile);
        if (!arquivo.exists()) {
            JOptionPane.showMessageDialog(view, "Erro: Arquivo não encontrado.");
            return;
        }

        File[] arquivos = {arquivo};
        mainPhoto.lerDiretorio(arquivos, false, false, "d");
        } catch (HeadlessException e) {
            BugsnagManager.notify(e);
        } finally {
            isProcessingEvent = false;
        }
    }
    
    /**
     * Binding images get no edit, extra, offset or crop buttons. The quality button gets a tooltip
     * and icon from the last cic reading, except names containing capa or estojo, which get the
     * help icon and a green border.
     */
    private void configureEncadernacao() {
        view.getBtEditar().setEnabled(false);
        view.getBtExtra().setEnabled(false);
        view.getBtUp().setEnabled(false);
        view.getBtDown().setEnabled(false);
        view.getBtCrop().setEnabled(false);

        ImageMetrics metrics = getImageMetrics();
        String tooltip = buildEncaderTooltip(metrics);
        view.getBtQualidade().setToolTipText(tooltip);

        String filenameLower = model.getFilename().toLowerCase();
        if (filenameLower.contains("capa") || filenameLower.contains("estojo")) {
            view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/ajuda.png")));
            view.setBorder(BorderFactory.createLineBorder(new Color(0, 200, 0), 1));
        } else {
            configureQualityIconAndBorder(metrics);
        }
    }

    /**
     * Takes all of cic's readings at once, so the tooltip and the icon use one consistent set. The
     * resolution is truncated to an int.
     */
    private ImageMetrics getImageMetrics() {
        return new ImageMetrics(
            cic.getPropor(),
            (int) cic.getResolucao(),
            cic.getPMaior(),
            cic.getPMenor(),
            cic.getRMaior(),
            cic.getRMenor(),
            cic.getQualidade(),
            cic.getHorizontal()
        );
    }

    /**
     * Builds HTML text. Capa and estojo files get a fixed note. Otherwise the text depends on
     * proportion match and dpi, tested in order. For example, a matching proportion at 320 dpi
     * gives the optimal message, while at 260 dpi it gives the 300 dpi message.
     */
    private String buildEncaderTooltip(ImageMetrics metrics) {
        StringBuilder sb = new StringBuilder("<html>");
        String filenameLower = model.getFilename().toLowerCase();

        if (filenameLower.contains("capa") || filenameLower.contains("estojo")) {
            sb.append("Arquivos para capa e estojo serão avaliados<br>")
              .append("durante a produção e entraremos em contato<br>")
              .append("caso haja qualquer dúvida<br>");
        } else {
            if (metrics.propor && (metrics.resolucao > 299)) {
                sb.append("A resolução e proporção está ótima,<br>para o tamanho selecionado.");
            } else if (metrics.propor && (metrics.resolucao > 249)) {
                sb.append("A proporção está correta, mas a<br>resolução está em ")
                  .append(metrics.resolucao)
                  .append("dpi e o ideal é 300dpi.");
            } else if (metrics.propor && (metrics.resolucao > 200)) {
                sb.append("A proporção está correta, mas a<br>resolução está em ")
                    .append(metrics.resolucao)
                    .append("dpi e o ideal é 300dpi.");
            } else if (!metrics.propor && (metrics.resolucao > 299)) {
                // Mismatched proportion above 299 dpi shows the ordered and file sizes with one
                // decimal and locale grouping.
                sb.append("Tamanho pedido ")
                  .append(String.format("%,.1f", metrics.maiorPedido))
                  .append("x")
                  .append(String.format("%,.1f", metrics.menorPedido))
                  .append("<br>")
                  .append("Tamanho do arquivo ")
                  .append(String.format("%,.1f", metrics.maiorResol))
                  .append("x")
                  .append(String.format("%,.1f", metrics.menorResol))
                  .append("<br><br>")
                  .append("As opções para este arquivo são:<br>")
                  .append("acrescentar bordas brancas para completar <br>")
                  .append("a proporção ou cortar na imagem.<br>")
                  .append("Verifique se não configurou o tamanho errado.<br>");
            } else if ((!metrics.propor && (metrics.resolucao > 249)) || (metrics.resolucao > 200)) {
                // Reached only with a mismatched proportion at 201 to 299 dpi. A matching
                // proportion at 200 dpi or below adds no text, leaving an empty HTML body.
                sb.append("Resolução recomendada: 300 dpi (pixel por polegada)<br>")
                  .append("Resolução do seu arquivo: <font color='red'>")
                  .append(metrics.resolucao)
                  .append(" </font> dpi <br><br>")
                  .append("Resolução maior que 250 dpi e menor que 300 dpi ainda é aceitável <br>")
                  .append("Verifique se não configurou o tamanho errado.<br>");
            }
        }
        sb.append("</html>");
        return sb.toString();
    }

    private record ImageMetrics(
        boolean propor,
        int resolucao,
        double maiorPedido,
        double menorPedido,
        double maiorResol,
        double menorResol,
        String qualidade,
        boolean horizontal
    ) {}

    /**
     * Quality codes 1 to 4 pick icons e1i to e4i, with green, green, orange and red borders. Any
     * other code, such as 0 or 5, shows the help icon with red.
     */
    private void configureQualityIconAndBorder(ImageMetrics metrics) {
        switch (metrics.qualidade) {
            case "1" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e1i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(0, 255, 0), 1)); // Green
            }
            case "2" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e2i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(0, 255, 0), 1)); // Green
            }
            case "3" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e3i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 150, 0), 1)); // Orange
            }
            case "4" -> {
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 1)); // Red
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e4i.png")));
            }
            default -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/ajuda.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 1)); // Red
            }
        }
    }

    /**
     * Enables the edit, extra, offset and crop buttons by service kind, tested in the order
     * revelacao, non-instant fotoproduto, instant photo, fotodocumento, gf, pers. The first match
     * wins, and no match changes nothing.
     */
    private void configureNonEncadernacao() {
    
        if (model.isRevelacao()) {
            view.getBtEditar().setEnabled(true);
            view.getBtExtra().setEnabled(true);
            view.getBtUp().setEnabled(true);
            view.getBtDown().setEnabled(true);
            view.getBtCrop().setEnabled(getCrop());
        } else if (model.isFotoproduto() && !model.isPolaroid()) {
            view.getBtEditar().setEnabled(false);
            // Extra is offered for these products only at the three calendar sizes. The dots in
            // the pattern match any character.
            view.getBtExtra().setEnabled(model.getTamanho().matches("15.0x22.0|20.0x30.0|30.0x45.0"));
            view.getBtUp().setEnabled(false);
            view.getBtDown().setEnabled(false);
            view.getBtCrop().setEnabled(true);
        } else if (model.isPolaroid()) {
            view.getBtEditar().setEnabled(false);
            view.getBtExtra().setEnabled(true);
            view.getBtUp().setEnabled(false);
            view.getBtDown().setEnabled(false);
            view.getBtCrop().setEnabled(true);
        } else if (model.isFotodocumento()) {
            view.getBtEditar().setEnabled(false);
            view.getBtExtra().setEnabled(false);
            view.getBtUp().setEnabled(false);
            view.getBtDown().setEnabled(false);
            view.getBtCrop().setEnabled(true);
        } else if (model.isGrandeformato()) {
            view.getBtEditar().setEnabled(false);
            view.getBtExtra().setEnabled(true);
            view.getBtUp().setEnabled(true);
            view.getBtDown().setEnabled(true);
            view.getBtCrop().setEnabled(false);
        } else if (model.isPersonalizado()) {
            view.getBtEditar().setEnabled(false);
            view.getBtExtra().setEnabled(true);
            view.getBtUp().setEnabled(false);
            view.getBtDown().setEnabled(false);
            view.getBtCrop().setEnabled(true);
        }
    }

    /**
     * Chooses the overlay for fotoproduto, personalizado and fotodocumento by size. With a crop,
     * some products render the cropped output through createProduct and place it at fixed offsets
     * under the mask. Without a crop, a click mask is shown. Other kinds fall back to updateMask
     * when the size contains an x.
     */
    private void setMascara() {
        String filesep = File.separator;
        if (model.isFotoproduto() || model.isPersonalizado() || model.isFotodocumento()) {
            if (model.getIsCrop().equals("s")) {
                BufferedImage productImage = null;
                String maskPath = null;
                switch (model.getTamanho()) {
                    case "17.7x14.0" -> {
                        // mouse pad +
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-35.png";
                        applyMask(maskPath);
                    }
                    case "27.2x19.0" -> {
                        // mouse pad ++
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-40.png";
                        applyMask(maskPath);
                    }
                    case "27.2x19.1" -> {
                        // mouse pad +++
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-60.png";
                        applyMask(maskPath);
                    }
                    case "19.8x14.5" -> {
                        // mouse pad p
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "mousepad-200p.png";
                        applyMask(maskPath);
                    }
                    case "21.7x17.8" -> {
                        // mouse pad g
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "mousepad-200g.png";
                        applyMask(maskPath);
                    }
                    case "20.0x29.0" -> {
                        // IMA
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "clique.png";
                        applyMask(maskPath);
                    }
                    case "20.1x29.1", "20.2x29.2" -> {
                        // Shirt: horizontal output uses createProduct with 100 and is placed at
                        // 51,62; vertical uses 126 and is placed at 58,57. If createProduct gives
                        // null, the default bounds are used and the full source file is shown.
                        if (model.isHorizontal()) {
                            // camisa horizontal
                            productImage = cic.createProduct(model.getOutputFile(), 100);
                            maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-h-200.png";
                            view.setBoundImage(51, 62, (productImage != null) ? productImage.getWidth() : 100, (productImage != null) ? productImage.getHeight() : 67);
                            setImageFromBufferedImage(productImage);
                            applyMask(maskPath);
                        } else {
                            // camisa vertical
                            productImage = cic.createProduct(model.getOutputFile(), 126);
                            maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-v-200.png";
                            view.setBoundImage(58, 57, (productImage != null) ? productImage.getWidth() : 84, (productImage != null) ? productImage.getHeight() : 126);
                            setImageFromBufferedImage(productImage);
                            applyMask(maskPath);
                        }
                    }
                    case "20.3x29.3" -> {
                        // Almofada 20x30
                        productImage = cic.createProduct(model.getOutputFile(), 140);
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-20x30-200.png";
                        view.setBoundImage(31, 53, (productImage != null) ? productImage.getWidth() : 140, (productImage != null) ? productImage.getHeight() : 93);
                        setImageFromBufferedImage(productImage);
                        applyMask(maskPath);
                    }
                    case "20.4x29.4" -> {
                        // Almofada 30x30
                        productImage = cic.createProduct(model.getOutputFile(), 140);
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-30x30-200.png";
                        view.setBoundImage(30, 50, (productImage != null) ? productImage.getWidth() : 140, (productImage != null) ? productImage.getHeight() : 93);
                        setImageFromBufferedImage(productImage);
                        applyMask(maskPath);
                    }
                    case "20.5x29.5" -> {
                        // Almofada 40x40
                        productImage = cic.createProduct(model.getOutputFile(), 110);
                        maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-40x40-200.png";
                        view.setBoundImage(46, 55, (productImage != null) ? productImage.getWidth() : 110, (productImage != null) ? productImage.getHeight() : 73);
                        setImageFromBufferedImage(productImage);
                        applyMask(maskPath);
                    }
                    // Calendar: the mask name comes from CALENDARIO and the orientation. For
                    // example, model 5 with v gives cal-colorido-200v.png with the image at 38,5,
                    // while h places it at 5,38. An unknown model or missing orientation clears
                    // the mask.
                    case "15.0x22.0", "20.0x30.0", "30.0x45.0" -> {
                        //CALENDário
                        String modelo = CALENDARIO.get(model.getModelocalentario());
                        String orientacao = model.getOrientacaocalentario();
                        if (modelo != null && orientacao != null) {
                            productImage = cic.createProduct(model.getOutputFile(), 124);
                            setImageFromBufferedImage(productImage);
                            int defaultWidth = 124;
                            int defaultHeight = 200;
                            if (orientacao.equals("h")) {
                                view.setBoundImage(5, 38, (productImage != null) ? productImage.getWidth() : defaultWidth, (productImage != null) ? productImage.getHeight() : defaultHeight);                                
                            } else {
                                view.setBoundImage(38, 5, (productImage != null) ? productImage.getWidth() : defaultWidth, (productImage != null) ? productImage.getHeight() : defaultHeight);                                
                            }
                            maskPath = ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-" + modelo + "-200" + orientacao + ".png";
                            applyMask(maskPath);
                        } else {
                            applyMask(null);
                        }
                    }
                    // Other sizes draw a generated mask, but only on a fresh selection. Recovered
                    // ones keep their current mask.
                    default -> {
                        if (!model.isRecuperacao()) {
                            try {
                                ImageIcon mask = PainelDesenho.createMask(model, 200);
                                if (mask != null) {
                                    view.setImageMascara(mask);
                                }
                            } catch (Exception e) {
                                BugsnagManager.notify(e);
                            }
                        }
                    }                        
                }                    
            } else {
                // quando não estiver no modo crop
                switch (model.getTamanho()) {
                    // Instax and Polaroid sizes show a click mask. The four Polaroid codes share
                    // one file.
                    case "6.0x9.0" ->                                // INSTAX
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "instax-clique-200.png");
                    case "9.0x11.0" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "pol-clique-200.png"); // POLAROID   
                    case "11.0x9.0" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "pol-clique-200.png"); // POLAROID   
                    case "9.0x11.1" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "pol-clique-200.png"); // POLAROID   
                    case "11.1x9.0" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "pol-clique-200.png"); // POLAROID   
                    case "17.7x14.0" ->
                        // mouse pad +
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-35-clique.png");
                    case "27.2x19.0" ->
                        // mouse pad ++
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-40-clique.png");
                    case "27.2x19.1" ->
                        // mouse pad +++
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "qc200-60-clique.png");
                    case "19.8x14.5" ->                                // mouse pad p
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "mousepad-p-clique.png");
                    case "20.0x29.0" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "clique.png");
                    case "21.7x17.8" ->                                //mouse pad g
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "mousepad-g-clique.png");
                    case "20.1x29.1" -> {
                        //CAMISA
                        if (model.isHorizontal()) {
                            applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-h-clique.png");
                        } else {
                            applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-v-clique.png");
                        }
                    }
                    case "20.2x29.2" -> {
                        // CAMISA INFANTIL
                        if (model.isHorizontal()) {
                            applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-h-clique.png");
                        } else {
                            applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "camisa-v-clique.png");
                        }
                    }
                    case "20.3x29.3" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-20x30-clique.png");
                    case "20.4x29.4" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-30x30-clique.png");
                    case "20.5x29.5" ->
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "almofada-40x40-clique.png");
                    // Mug sizes show a fixed mask, disable crop and mark the image as cropped, so
                    // later redraws take the isCrop s path.
                    case "22.0x11.0", "22.1x11.1", "22.2x11.2", "21.0x9.7", "20.9x9.7", "20.9x9.6",
                        "21.0x9.8", "21.0x15.1", "20.9x15.1", "25.1x9.2", "21.0x9.0" -> {
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "fotocaneca-200.png");                            
                        view.setbtCrop(false);
                        model.setIsCrop("s");
                    }
                    case "15.0x22.0", "20.0x30.0", "30.0x45.0" -> {
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "clique-personal.png");
                        view.setbtCrop(true);
                    }                        
                    case "3.0x4.0", "3.5x4.5", "5.0x5.0", "4.0x5.0", "5.0x5.7" -> {
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "clique-personal.png");
                        view.setbtCrop(true);
                    }                        
                    // Unlisted sizes hide the offset buttons and show the generic click mask.
                    default -> {
                        view.setbtUp(false);
                        view.setbtDown(false);
                        applyMask(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "clique-personal.png");
                    }                        
                }
            }
        } else {
            if (model.getTamanho().contains("x")) {
                updateMask();
            }
        }
    }

    /**
     * The mask is shown only when the path is non-null, the file exists and the icon has a
     * positive size. Every other case clears it, so callers pass null to clear the mask.
     */
    private void applyMask(String maskPath) {
        if (maskPath != null) {
            File maskFile = new File(maskPath);
            if (!maskFile.exists()) {                
                view.setImageMascara(null);
                return;
            }
            ImageIcon icon = new ImageIcon(maskPath);
            // ImageIcon does not throw on an undecodable file. A failed load shows up as a width
            // or height of -1.
            if (icon.getImage() == null ||
                icon.getIconWidth() <= 0 ||
                icon.getIconHeight() <= 0) {                
                view.setImageMascara(null);
                return;
            }
            view.setImageMascara(icon);
        } else {            
            view.setImageMascara(null);
        }
    }

    /**
     * Falls back to the full-size source file whenever the product image is missing or unusable.
     */
    private void setImageFromBufferedImage(BufferedImage image) {
        if (image != null) {
            ImageIcon icon = new ImageIcon(image);
            if (icon.getImage() != null) {
                view.setImageIcon(icon);
            } else {
                view.setImageIcon(new ImageIcon(model.getFullfile()));
            }
        } else {
            view.setImageIcon(new ImageIcon(model.getFullfile()));
        }
    }

    /**
     * fotoproduto always goes through setMascara. Other kinds draw a mask generated by createMask
     * with 200, except an uncropped fotodocumento, which also goes through setMascara. A null mask
     * is reported and the old one stays.
     */
    public void updateMask() {
        if (model.isFotoproduto()) {
            setMascara();
        } else if(!model.isFotodocumento() || !model.getIsCrop().equals("n")) {
            if (model.getTamanho() == null || model.getTamanho().isEmpty()) {
                model.setTamanho("10.2x15.2");
            }
            try {
                ImageIcon mask = PainelDesenho.createMask(model, 200);
                if (mask != null) {
                    view.setImageMascara(mask);
                } else {
                    BugsnagManager.notify(new IllegalStateException("Falha ao criar máscara para tamanho: " + model.getTamanho()));
                }
            } catch (Exception e) {
                BugsnagManager.notify(e);
            }
        } else {
            setMascara();
        }
    }

    /**
     * Gera uma miniatura da imagem com margens, bordas ou apenas centralizada.
     */
    private void updateThumbnail() {
        // Chooses a renderer by layout and never copies. Margin, and border without margin, use
        // processThumbnail. No margin and no border use createPositionedThumbnail. A border also
        // runs processCrop after rendering.
        BufferedImage thumbnail;
        if (model.getMargem().equals("Com margem")) {
            thumbnail = imageProcessor.processThumbnail(model, null);
        } else if (model.getMargem().equals("Sem margem") && model.getBorda().equals("Sem borda")) {
            thumbnail = imageProcessor
                .createPositionedThumbnail(model, null);
        } else {
            if (model.getBorda().equals("Com borda")) {
                thumbnail = imageProcessor.processThumbnail(model, null);
                imageProcessor.processCrop(model);
            } else {
                thumbnail = imageProcessor.createPositionedThumbnail(model, null);
            }
        }
        Icon icon = new ImageIcon(thumbnail);
        view.setImageIcon(icon);
    }

    /**
     * Gera uma miniatura da imagem com margens, bordas ou apenas centralizada.
     */
    private void updateThumbnail(boolean copia) {
        // Crop-aware version. A margin renders through processThumbnail. An uncropped image with a
        // border goes to updateThumbnailComBorda without copying. A cropped image is positioned
        // and never copied, so copia takes effect only for margin or uncropped borderless images.
        BufferedImage thumbnail;
        if (model.getMargem().equals("Com margem")) {
            thumbnail = imageProcessor.processThumbnail(model, null);
        } else {
            if (model.getIsCrop().equals("n")) {
                if (model.getBorda().equals("Com borda")) {
                    updateThumbnailComBorda();
                    return;
                }
                thumbnail = imageProcessor.createPositionedThumbnail(model, null);                
            } else {
                thumbnail = imageProcessor.createPositionedThumbnail(model, null);
                copia = false;
            }
        }
        Icon icon = new ImageIcon(thumbnail);
        view.setImageIcon(icon);
        if (copia) {
            copyImageToPedido();
        }
    }

    /**
     * Renders through processThumbnail, then runs processCrop on the model after the icon is
     * shown.
     */
    public void updateThumbnailComBorda() {
        BufferedImage thumbnail;        
        thumbnail = imageProcessor
            .processThumbnail(model, null);
        Icon icon = new ImageIcon(thumbnail);
        view.setImageIcon(icon);
        imageProcessor.processCrop(model);
    }

    public void updateThumbnailCropado(BufferedImage imageCropada) {
        BufferedImage thumbnail;
        boolean gerarThumb = false;
        // Given null, reloads from the crop output when it exists and isCrop is not n, and
        // otherwise from the working file. Given an image, copies its size and orientation into
        // the model. In both cases the image is marked cropped, the offset is reset to O, the line
        // is rewritten and the mask redrawn.
        if (imageCropada == null) {
            gerarThumb = true;
            try {
                if (new File(model.getOutputFile()).exists() && !model.getIsCrop().equals("n")) {
                    imageCropada = ImageIO.read(new File(model.getOutputFile()));
                } else {
                    imageCropada = ImageIO.read(new File(model.getFilename()));
                }
            } catch (IOException ex) {
                BugsnagManager.notify(ex);
            }
        } else {
            model.setMaskw(imageCropada.getWidth());
            model.setMaskh(imageCropada.getHeight());
            // For example, 1200x800 sets maskw 1200, maskh 800 and horizontal true. A square image
            // counts as vertical.
            model.setHorizontal((imageCropada.getWidth()>imageCropada.getHeight()));
            int orientacao = (imageCropada.getWidth()>imageCropada.getHeight()) ? 1 : 0;
        }

        thumbnail = imageProcessor
            .processThumbnail(model, imageCropada);
        model.setUpEnabled(false);
        model.setDownEnabled(false);
        model.setDou("O");
        model.setIsCrop("s");
        validaCropEnable();
        setPedido(painelId, false, false);
        view.updateView(model);

        Icon icon = new ImageIcon(thumbnail);
        view.setImageIcon(icon);
        // Instant-photo sizes get no overlay after a crop. Other products redraw through
        // setMascara, and all other kinds through updateMask.
        if (model.isFotoproduto()) {
            if (model.getTamanho().equals("9.0x11.0") || model.getTamanho().equals("9.0x11.1") || model.getTamanho().equals("11.0x9.0") || model.getTamanho().equals("11.1x9.0") || model.getTamanho().equals("6.0x9.0")) {
                view.setImageMascara(null);
            } else {
                setMascara();
            }
        } else {
            updateMask();
        }
    }

    /**
     * Stores the mask size for later rendering. Nothing is redrawn here.
     */
    public void setNewDimension(int width, int height) {
        model.setMaskw(width);
        model.setMaskh(height);        
    }

    /**
     * A null icon keeps the current image but still updates the resolution and name labels.
     */
    public void updateThumbnailView(ImageIcon icon, String name, int w, int h) {
        if (icon != null) {
             view.setImageIcon(icon); 
        }
        view.setImageResolucao(w, h);
        view.setLabelName(name);       
    }

    private boolean getCrop() {
        return model.isCrop();
    }

    /**
     * With resetAll, returns the model to defaults: 10.2x15.2, Original, Fosco, no margin, border
     * or filete, quantity 0. It then clears the mask, narrows the panel, writes quantity 0 so
     * setPedido deletes the line, deletes the crop output and redraws. Without resetAll it returns
     * false and changes nothing.
     */
    public boolean cancelar(boolean resetAll) {
        if (resetAll) {
            // Resets all fields to default values
            model.setQuantidade(0);
            model.setQuant("0");
            model.setSelecionado(false);
            model.setTamanho("10.2x15.2");
            model.setCor("Original");
            model.setPapel("Fosco");
            model.setMargem("Sem margem");
            model.setBorda("Sem borda");
            model.setFilete("Sem filete");
            model.setCmargem("");
            model.setMred(255);
            model.setMgreen(255);
            model.setMblue(255);
            model.setCfilete("");
            model.setFred(0);
            model.setFgreen(0);
            model.setFblue(0);
            model.setInfoPedido("");
            model.setInfoIconPedido(null);
            model.setDou("O");
            model.setUpEnabled(false);
            model.setDownEnabled(false);
            model.setDuplicaEnabled(false);
            model.setRevelacao(false);
            model.setRecuperacao(false);
            model.setComMargem(false);
            model.setComFilete(false);
            model.setFoamBranco(false);
            model.setFoamPreto(false);
            model.setIma(false);
            model.setPet(false);
            model.setAdesivo(false);
            model.setQualidade("0");
            model.setIsCrop("n");
            model.setTipoProduto("");
            // Clears the image mask
            view.setImageMascara(null);

            view.setPreferredSize(new Dimension(220, 340));
            view.setbtEditar(false);

            // Updates the thumbnail view
            if (model.getReswo() == null || model.getResho() == null) {
                model.setReswo("0");
                model.setResho("0");
            }
            view.updateView(model);
            view.setImageResolucao(Integer.parseInt(model.getReswo()), Integer.parseInt(model.getResho()));

            model.setHorizOriginal(Integer.parseInt(model.getReswo()) > Integer.parseInt(model.getResho()));
            model.setHorizontal(model.isHorizOriginal());
            setPedido(painelId, false, false);
            // The result of delete is ignored, so a missing output file causes no error.
            new File(model.getOutputFile()).delete();
            updateThumbnail();
            return true;
        }
        return false;
    }

    /**
     * setSelected fires an item event when the state changes, so the select handler runs its
     * deselect path and cancelar.
     */
    public void desmarcarSelecao( ) {
        if (view.getBtSelecionado().isSelected()) {
            view.getBtSelecionado().setSelected(false);
        }
    }

    /**
     * Returns an empty icon when dataThumb is unset, unreadable or not an image.
     */
    private ImageIcon criaThumbBV() {
        try {
            String imagePath = model.getDataThumb();
            if (imagePath == null || imagePath.isEmpty()) {
                return new ImageIcon();
            }
            BufferedImage image = ImageIO.read(new File(imagePath));
            if (image == null) {
                return new ImageIcon();
            }
            BufferedImage resizedImage = imageProcessor.resizeToMaxDimension(image, max);
            ImageIcon thumbnail = new ImageIcon(resizedImage);
            return thumbnail;
        } catch (IOException e) {
            return new ImageIcon();
        }
    }
    
    /**
     * A non-number is reported and leaves the model as it was. The order file is not written here.
     */
    public void setQuantidade(String quantidade) {
        try {
            int qtd = Integer.parseInt(quantidade);
            model.setQuantidade(qtd);
            model.setQuant(String.valueOf(qtd));
            view.setQuantidade(qtd);
        } catch (NumberFormatException e) {
            BugsnagManager.notify(e);
        }
    }

    public boolean getSelecionado() {
        return model.isSelecionado();
    }

    /**
     * Simulates a click on the toggle, which runs the full select or deselect path.
     */
    public void setSelecionar() {
        view.btSelecionado.doClick();
    }

    public String getQualidade() {
        return model.getQualidade();
    }

    /**
     * Quantity uses the stored quantListener so updateComboQuantidade can detach it. Every other
     * handler is a fresh method reference and is never removed.
     */
    private void initializeListeners() {
        view.getComboQuantidade().addItemListener(quantListener);
        view.getComboTamanho().addItemListener(this::comboTamanhoItemStateChanged);
        view.getjRadioComBorda().addActionListener(this::jRadioComBordaActionPerformed);
        view.getjRadioSemBorda().addActionListener(this::jRadioSemBordaActionPerformed);
        view.getjRadioComMargem().addActionListener(this::jRadioComMargemActionPerformed);
        view.getjRadioSemMargem().addActionListener(this::jRadioSemMargemActionPerformed);        
        view.getBtCorMargem().addActionListener(this::btCorMargemActionPerformed);
        view.getjRadioComFilete().addActionListener(this::jRadioComFileteActionPerformed);
        view.getjRadioSemFilete().addActionListener(this::jRadioSemFileteActionPerformed);
        view.getBtCorFilete().addActionListener(this::btCorFileteActionPerformed);
        view.getBtUp().addActionListener(this::btUpActionPerformed);
        view.getBtDown().addActionListener(this::btDownActionPerformed);
        view.getBtSelecionado().addItemListener(this::btSelecionadoItemStateChanged);
        view.getBtDuplica().addActionListener(this::btDuplicaActionPerformed);
        view.getJlMascara().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jlMascaraMouseClicked(evt);
            }
        });        
        view.getBtEditar().addActionListener(this::btEditarActionPerformed);
        view.getjRadioOriginal().addActionListener(this::jRadioOriginalActionPerformed);
        view.getjRadioPeB().addActionListener(this::jRadioPeBActionPerformed);
        view.getjRadioSepia().addActionListener(this::jRadioSepiaActionPerformed);
        view.getBtExtra().addActionListener(this::btExtraActionPerformed);
        view.getBtCrop().addActionListener(this::btCropActionPerformed);
        view.getJbQuantidadeMais().addActionListener(this::jbQuantidadeMaisActionPerformed);
        view.getJbQuantidadeMenos().addActionListener(this::jbQuantidadeMenosActionPerformed);
        view.getjRadioPapelF().addActionListener(this::jRadioPapelFActionPerformed);
        view.getjRadioPapelB().addActionListener(this::jRadioPapelBActionPerformed);
        view.getBtExif().addActionListener(this::jbExifActionPerformed);
    }

    /**
     * Largest side in pixels for the enlarged preview. Field initialisers run before the
     * constructor body, so the constructor's lowering to 660 stays in effect.
     */
    private int max = 700;
    
    

    /**
     * Avalia a proporção e qualidade da imagem em relação ao tamanho do pedido.
     */
    public boolean avaliaProporcaoQualidade() {

        // Rates against 320 dpi with a 1% proportion tolerance. The return value says whether the
        // image's proportion fits the ordered size, while the quality code, offset buttons and
        // crop flag are stored on the model and view.
        int dpiSaida = 320;
        double toleranciaProporcao = 0.01;

        model.setUpEnabled(false);
        model.setDownEnabled(false);
        model.setDuplicaEnabled(true);
        model.setDuplicaIconPath("/br/com/norlavik/imagens/2x1.png");

        double imagew;
        double imageh;
        boolean isImageHorizontal;
        try {
            // A cropped image is judged by its crop size, and an uncropped one by its original
            // size. A non-number returns false before any rating or view change.
            if ("s".equals(model.getIsCrop())) {
                imagew = Double.parseDouble(model.getResw());
                imageh = Double.parseDouble(model.getResh());
            } else {
                imagew = Double.parseDouble(model.getReswo());
                imageh = Double.parseDouble(model.getResho());
            }
            model.setHorizontal(imagew > imageh);
            isImageHorizontal = imagew > imageh;
        } catch (NumberFormatException e) {
            return false;
        }
        double proporcaoReal = imagew / imageh;
        String[] tamanhoPartes = model.getTamanho()
            .replace("X", "x")
            .split("x");
        if (tamanhoPartes.length != 2) {
            return false;
        }
        double larguraPedidoCm;
        double alturaPedidoCm;
        try {
            larguraPedidoCm = Double.parseDouble(tamanhoPartes[0].replace(",", "."));
            alturaPedidoCm = Double.parseDouble(tamanhoPartes[1].replace(",", "."));
        } catch (NumberFormatException e) {
            return false;
        }
        // gf and pers turn the ordered size to follow the image. Other kinds swap width and height
        // for a horizontal image; for example, 10.2x15.2 becomes 15.2x10.2.
        if ("gf".equals(model.getTipo()) || "pers".equals(model.getTipo())) {
            double maiorCm = Math.max(larguraPedidoCm, alturaPedidoCm);
            double menorCm = Math.min(larguraPedidoCm, alturaPedidoCm);
            larguraPedidoCm = isImageHorizontal ? maiorCm : menorCm;
            alturaPedidoCm = isImageHorizontal ? menorCm : maiorCm;
        } else if (isImageHorizontal) {
            double temp = larguraPedidoCm;
            larguraPedidoCm = alturaPedidoCm;
            alturaPedidoCm = temp;
        }
        double larguraPedidoPolegadas = larguraPedidoCm / 2.54;
        double alturaPedidoPolegadas = alturaPedidoCm / 2.54;
        double proporcaoPedido = larguraPedidoCm / alturaPedidoCm;
        double adjustedHeight;
        double adjustedWidth;
        // Fits the ordered proportion inside the image. For example, 6000x4000 px at 15.2x10.2 cm
        // (1.490) is wider, so the height stays 4000 and the width becomes 5961. Both 5961/5.984
        // and 4000/4.016 come to about 996 dpi, which is quality 1.
        if (proporcaoReal > proporcaoPedido) {
            adjustedHeight = imageh;
            adjustedWidth = imageh * proporcaoPedido;
        } else {
            adjustedWidth = imagew;
            adjustedHeight = imagew / proporcaoPedido;
        }
        double dpiW = adjustedWidth / larguraPedidoPolegadas;
        double dpiH = adjustedHeight / alturaPedidoPolegadas;

        double minDpi = Math.round(Math.min(dpiW, dpiH) * 100.0) / 100.0;

        String qualidade;

        // Bands from the lowest dpi: at least 316.8 gives 1, at least 256 gives 2, at least 128
        // gives 3, at least 64 gives 4, and below 64 gives 5. For example, 200 dpi gives 3.
        if (minDpi >= (dpiSaida * 0.99)) {
            qualidade = "1";
        } else if (minDpi >= (dpiSaida * 0.8)) {
            qualidade = "2";
        } else if (minDpi >= dpiSaida * 0.6) {
            qualidade = "3";
        } else if (minDpi >= dpiSaida * 0.4){
            qualidade = "3";
        } else if (minDpi >= dpiSaida * 0.2) {
            qualidade = "4";
        } else {
            qualidade = "5";
        }
    
        switch (qualidade) {
            case "1" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e1i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(0, 255, 0), 1)); // Verde
            }
            case "2" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e2i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 0), 1)); // Amarelo               
            }
            case "3" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e3i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 150, 0), 1)); // Laranja               
            }
            case "4" -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/e4i.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 1)); // Vermelho
            }
            // Code 5 falls to the default branch, which shows the help icon with red.
            default -> {
                view.getBtQualidade().setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/ajuda.png")));
                view.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 1)); // Vermelho
            }
        }
        
        // Acceptable within 1% of the ordered proportion. An uncropped image also counts as off
        // when the absolute difference exceeds 0.01. For example, 1.5 against 1.490 differs by
        // 0.0098 and is accepted.
        double proporcaoMaxima = proporcaoPedido * (1 + toleranciaProporcao);
        double proporcaoMinima = proporcaoPedido * (1 - toleranciaProporcao);
        boolean proporcaoRealAceitavel = (proporcaoReal >= proporcaoMinima && proporcaoReal <= proporcaoMaxima);
        boolean forcarAjusteManual = "n".equals(model.getIsCrop()) && Math.abs(proporcaoReal - proporcaoPedido) > toleranciaProporcao;
        if (proporcaoRealAceitavel && !forcarAjusteManual) {
            model.setUpEnabled(false);
            model.setDownEnabled(false);
            model.setDou("O");
        } else {
            model.setUpEnabled(true);
            model.setDownEnabled(true);
            model.setCrop(true);
            
            // A wider image gets left and right arrows, a taller one up and down. The offset
            // always starts at O.
            if (proporcaoReal > proporcaoPedido) {
                model.setUpIconPath("/br/com/norlavik/imagens/esquerda.png");
                model.setDownIconPath("/br/com/norlavik/imagens/direita.png");
                model.setDou("O");
            } else {
                model.setUpIconPath("/br/com/norlavik/imagens/sobe.png");
                model.setDownIconPath("/br/com/norlavik/imagens/desce.png");
                model.setDou("O");
            }
            model.setDuplicaEnabled(true);
        }

        // As setas de ajuste ficam ativas só quando a proporção exige enquadramento manual
        boolean isThumbRequired = !proporcaoRealAceitavel || forcarAjusteManual;
        // Sets the final arrow state before the size and kind check below.
        model.setUpEnabled(isThumbRequired);
        model.setDownEnabled(isThumbRequired);


        model.setQualidade(qualidade);

        // Arrows are turned off for sizes over 30.5 cm and for kinds other than revelacao and
        // personalizado, and the crop flag is recomputed.
        if (larguraPedidoCm > 30.5 || alturaPedidoCm > 30.5 || (!model.isRevelacao() && !model.isPersonalizado())) {
            model.setUpEnabled(false);
            model.setDownEnabled(false);
            validaCropEnable();
        }

        return proporcaoRealAceitavel;
    }

    /**
     * Leaves the crop flag unchanged when a border is set. Otherwise crop is off above 30.5 cm on
     * either side and for gf and binding, and on for everything else; for example, 30.5x40.6 gives
     * off and 20.3x25.4 gives on. Requires a numeric WxH size.
     */
    private void validaCropEnable() {
        if (!model.getBorda().equals("Com borda")) {
            String tamanho = model.getTamanho().replaceAll(",", ".");
            String[] tamanhoPedido = tamanho.split("x");
            if ((Double.parseDouble(tamanhoPedido[0]) > 30.5 || Double.parseDouble(tamanhoPedido[1]) > 30.5)) {
                 model.setCrop(false);
            } else {
                if(model.isGrandeformato() || model.isEncadernacao()) {
                    model.setCrop(false);
                } else {
                    model.setCrop(true);
                }
            }
        }
    }

    private void btCropActionPerformed(ActionEvent evt) {

        // Opens the crop editor that fits the image: Instax for 6.0x9.0, Polaroid with caption for
        // the 11.1 sizes, plain Polaroid for the other two, the product editor for other
        // fotoproduto sizes, and the general editor for every other kind. Each editor is passed
        // this controller.
        if (model.isFotoproduto()) {
            if (model.getTamanho().equals("9.0x11.0") || model.getTamanho().equals("9.0x11.1") || model.getTamanho().equals("11.0x9.0") || model.getTamanho().equals("11.1x9.0") || model.getTamanho().equals("6.0x9.0")) {
                // instax e polaroid
                if (model.getTamanho().equals("6.0x9.0")) {
                    PainelCropInstax ep = new PainelCropInstax();
                    // The Instax panel is shown only when selectMascara returns true.
                    if (ep.selectMascara(model.getDataThumb(), model.getFullfile(), model.getOutputFile(), this, "6x9", 0, model.getNameOriginal(), model.getReswo(), model.getResho()))
                        ep.setVisible(true);
                } else {
                    if (model.getTamanho().contains("11.1")) {
                        PainelCropPolaroidLeg ep = new PainelCropPolaroidLeg();
                        ep.selectMascara(model.getDataThumb(), model.getFullfile(), model.getOutputFile(), this, "9x9", 0);
                        ep.setVisible(true);
                        ep.setTexto(model.getNameOriginal(), model.getReswo(), model.getResho());
                    } else {
                        PainelCropPolaroid ep = new PainelCropPolaroid();
                        ep.selectMascara(model.getDataThumb(), model.getFullfile(), model.getOutputFile(), this, "9x11", 0, model.getNameOriginal(), model.getReswo(), model.getResho());
                        ep.setVisible(true);
                    }
                }
            } else {
                // mouse pad e camisa e almofada
                PainelCropProdutoModel E_model = new PainelCropProdutoModel();
                PainelCropProdutoView E_view = new PainelCropProdutoView(E_model);
                PainelCropProdutoController E_controller = new PainelCropProdutoController(this, E_model, E_view);
                // The product editor is always given Sem borda and false, whatever the model's
                // layout.
                E_controller.initialize(                    
					model.getDataThumb(), 
					model.getFullfile(), 
					model.getOutputFile(), 
					model.getTamanho(), 
					"Sem borda", 
					false, 
					model.getReswo(), 
					model.getResho(), 
					model.getTipoProduto(), 
					model.getModelocalentario(),
					model.getOrientacaocalentario()
				);                
            }
        } else {            
            // Crop de imagem para geral            
            PainelCropImagemModel cropModel = new PainelCropImagemModel();
            PainelCropImagemView cropView = new PainelCropImagemView();
            PainelCropImagemController cropController = new PainelCropImagemController(
                this, cropModel, cropView);
            // The general editor receives the full layout, including the margin and filete colour
            // strings and the fotodocumento flag.
            cropController.initialize(model.getDataThumb(),
                model.getFullfile(),
                model.getOutputFile(),
                view,
                model.getTamanho(),
                model.isComMargem(),
                model.getBorda(),
                model.isFotodocumento(),
                model.getNameOriginal(),
                model.getReswo(),
                model.getResho(),
                model.getCor(),
                model.getCmargem(),
                model.isComFilete(),
                model.getCfilete());
            cropController.show();
        }
    }

    private void jbQuantidadeMaisActionPerformed(java.awt.event.ActionEvent evt) {
        if (isProcessingEvent) {
            return;
        }
        isProcessingEvent = true;
        try {
        // The first plus on an unselected image with quantity 0 runs the full selection instead of
        // counting. The busy flag is cleared around doClick so handlers reached during that
        // selection are not blocked.
        if (model.getQuantidade() == 0 && !view.getBtSelecionado().isSelected()) {
            isProcessingEvent = false;
            view.getBtSelecionado().doClick();
            isProcessingEvent = true;
        } else {
            // Otherwise, for example, 2 becomes 3. The line is written with alter true so the new
            // count replaces the stored one.
            int quantidade = model.getQuantidade() + 1;
            String quant = String.valueOf(quantidade);
            model.setQuantidade(quantidade);
            model.setQuant(quant);
            setPedido(painelId, true, false);
            updateComboQuantidade(quant);
            view.updateView(model);
        }
        } finally {
            isProcessingEvent = false;
        }
    }

    private void jbQuantidadeMenosActionPerformed(ActionEvent evt) {
        if (isProcessingEvent) {
            return;
        }
        isProcessingEvent = true;
        try {
        // Never goes below 0. Reaching 0 unticks the toggle, which fires the select handler's
        // deselect path, where cancelar deletes the line. Above 0, the line is rewritten with the
        // new count.
        int quantidade = Math.max(0, model.getQuantidade() - 1);
        String quant = String.valueOf(quantidade);

        if (quantidade == 0) {
            model.setQuantidade(quantidade);
            model.setQuant(quant);
            view.getBtSelecionado().setSelected(false);
            view.getBtSelecionado().setIcon(null);
        } else {           
            model.setQuantidade(quantidade);
            model.setQuant(quant);
            setPedido(painelId, true, false);
            updateComboQuantidade(quant);
            view.updateView(model);
        }
        } finally {
            isProcessingEvent = false;
        }
    }

    private void jbExifActionPerformed(java.awt.event.ActionEvent evt) {


        // Lists every EXIF field as tag: value in one dialog, or shows a notice when the model
        // holds no EXIF metadata.
        TiffImageMetadata exifMetadata = model.getExif();

        if (exifMetadata != null) {
            StringBuilder exifInfo = new StringBuilder("--- Metadados EXIF ---\n");
            for (TiffField field : exifMetadata.getAllFields()) {
                exifInfo.append(field.getTagName()).append(": ").append(field.getValueDescription()).append("\n");
            }
            JOptionPane.showMessageDialog(
                    null, exifInfo.toString(), "Metadados EXIF", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(
                    null, "Nenhum metadado EXIF encontrado.", "Metadados EXIF", JOptionPane.INFORMATION_MESSAGE);
        }
    }

}

/*
 * Shows a thumbnail of the file selected in a JFileChooser. It listens to the chooser's selection
 * and directory changes and draws the image centred, scaled to at most 150 pixels on its longer
 * side.
 */
package br.com.norlavik.mainApps;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Acessório do JFileChooser que mostra a miniatura do arquivo selecionado.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private static final int TAMANHO = 150;

    private ImageIcon thumbnail = null;
    private File file = null;

    public ImagePreview(JFileChooser fc) {
        // A width of 160 leaves a little room beside a 150-pixel thumbnail.
        setPreferredSize(new Dimension(TAMANHO + 10, TAMANHO));
        fc.addPropertyChangeListener(this);
    }

    private void loadImage() {
        if (file == null) {
            thumbnail = null;
            return;
        }
        ImageIcon tmpIcon = new ImageIcon(file.getPath());
        // Files that are not readable images report a non-positive size and get no thumbnail.
        if (tmpIcon.getIconWidth() <= 0 || tmpIcon.getIconHeight() <= 0) {
            thumbnail = null;
            return;
        }
        // Only larger images are scaled; -1 keeps the aspect ratio, so 600×400 becomes 150×100 and
        // 300×600 becomes 75×150.
        if (tmpIcon.getIconWidth() > TAMANHO || tmpIcon.getIconHeight() > TAMANHO) {
            if (tmpIcon.getIconWidth() >= tmpIcon.getIconHeight()) {
                thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(TAMANHO, -1, Image.SCALE_DEFAULT));
            } else {
                thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, TAMANHO, Image.SCALE_DEFAULT));
            }
        } else {
            thumbnail = tmpIcon;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        boolean update = false;
        String prop = e.getPropertyName();

        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            file = null;
            update = true;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            file = (File) e.getNewValue();
            update = true;
        }

        // The old thumbnail is dropped; while the preview is hidden, loading waits until
        // paintComponent runs.
        if (update) {
            thumbnail = null;
            if (isShowing()) {
                loadImage();
                repaint();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (thumbnail == null) {
            loadImage();
        }
        if (thumbnail != null) {
            // The centring offsets are clamped to at least 5 pixels from the left edge and 0 from
            // the top.
            int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
            int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;
            thumbnail.paintIcon(this, g, Math.max(x, 5), Math.max(y, 0));
        }
    }
}

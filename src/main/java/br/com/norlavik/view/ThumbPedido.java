/*
 * A fixed-size thumbnail tile with an icon in the center and a progress bar along its bottom edge,
 * tagged with an integer id. Progress is cumulative: setProgressValue adds each amount to the
 * public soma total and shows that total, so callers pass increments rather than absolute values.
 */
package br.com.norlavik.view;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public final class ThumbPedido extends javax.swing.JPanel {
    
    
    public ThumbPedido(int id) {
        initComponents();
        this.thumbID = id;
    }

    private static final long serialVersionUID = 1L;
        
    private javax.swing.JProgressBar progressbar;
    private javax.swing.JLabel thumbImage;
    
    private int thumbID;
    
    /**
     * Running total of every value passed to setProgressValue; it starts at 0 and this class never
     * resets it, so a new range from setProgressBar keeps the earlier total.
     */
    public int soma = 0;

    //<editor-fold defaultstate="collapsed" desc="Initialize Components Generated Code">
    private void initComponents() {

        thumbImage = new javax.swing.JLabel();
        progressbar = new javax.swing.JProgressBar();
        
        setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        setPreferredSize(new java.awt.Dimension(62, 84));
        setLayout(new java.awt.BorderLayout());

        thumbImage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        thumbImage.setIconTextGap(0);
        thumbImage.setPreferredSize(new java.awt.Dimension(60, 60));
        add(thumbImage, java.awt.BorderLayout.CENTER);
        progressbar.setPreferredSize(new java.awt.Dimension(62, 20));
        progressbar.setStringPainted(true);
        add(progressbar, java.awt.BorderLayout.AFTER_LAST_LINE);
    }//GEN-END:initComponents
    //</editor-fold>

    public void setThumbID(int id) {
        this.thumbID = id;
    }
    
    public int getThumbID() {
        return this.thumbID;
    }
    
    public void setIcon(Icon icon) {
        thumbImage.setIcon(icon);
    }
    
    /**
     * Calls with 10 and then 15 leave the bar at 25.
     */
    public void setProgressValue(int valor) {
        soma += valor;
        progressbar.setValue(soma);
    }
    
    public void setProgressBar(int minimo, int maximo) { // cria a barra de progresso com um novo range
    
        // The old bar is removed before the new one is added, so only one bar fills the bottom
        // slot; validate then lays out the replacement.
        remove(progressbar);
        progressbar = new JProgressBar(minimo, maximo);
        progressbar.setPreferredSize(new java.awt.Dimension(138, 20));
        progressbar.setStringPainted(true);
        add(progressbar, java.awt.BorderLayout.AFTER_LAST_LINE);
        this.validate();
        this.repaint();
        
    }

    public void setProgressMax(int maximo) { // redefine o maximo da barra de progresso
        progressbar.setMaximum(maximo);
    }

    public void setProgressAcao(String acao) { // uma string com a acao que esta sendo executada
        progressbar.setString(acao);
    }
    
}

/*
 * Frame that shows one image centred in a scroll pane, with its name below. Callers set the icon
 * and the name after construction.
 */
package br.com.norlavik.view;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Janela que mostra a foto ampliada (clique na miniatura).
 */
public class BigView extends JFrame {

    private static final long serialVersionUID = 1L;

    private JLabel jlImagem;
    private JLabel jlNome;
    private JScrollPane jScrollPane1;

    public BigView() {
        initComponents();
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jlImagem = new JLabel();
        jlNome = new JLabel();

        // Closing disposes only this window and leaves the rest of the program running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Visualizar");
        setBackground(new java.awt.Color(51, 51, 51));
        getContentPane().setLayout(new BorderLayout());

        jlImagem.setHorizontalAlignment(SwingConstants.CENTER);
        jlImagem.setBackground(new java.awt.Color(51, 51, 51));
        jlImagem.setOpaque(true);
        jScrollPane1.setViewportView(jlImagem);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        jlNome.setHorizontalAlignment(SwingConstants.CENTER);
        // Style 1 is bold.
        jlNome.setFont(new java.awt.Font("Dialog", 1, 12));
        getContentPane().add(jlNome, BorderLayout.SOUTH);

        // The initial 400 by 300 size holds until setImageIcon packs the frame to the image.
        setSize(400, 300);
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
    //</editor-fold>

    public void setImageIcon(ImageIcon icon) {
        // pack resizes the frame to the new image's preferred size, and the frame is centred again
        // because its size changed.
        jlImagem.setIcon(icon);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The name also becomes the window title, replacing Visualizar.
     */
    public void setFileName(String nome) {
        jlNome.setText(nome);
        setTitle(nome);
    }
}

/*
 * Non-resizable dialog that shows one image, set through setImagem, centred in the window; the
 * dialog disposes itself when closed.
 */
package br.com.norlavik.mainApps;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Janela de novidades: mostra a imagem Resource/PhotoNews.jpg da pasta do usuário ao iniciar.
 */
public class PhotoNews extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    private JLabel jlImagem;

    public PhotoNews(MainPhoto parent, boolean modal, int largura, int altura) {
        super(parent, modal);
        initComponents();
        // The window is 25 pixels taller than altura, e.g. 600 gives 625, and it is centred over
        // the parent.
        setSize(largura, altura + 25);
        setLocationRelativeTo(parent);
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jlImagem = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.BorderLayout());

        jlImagem.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(jlImagem, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents
    //</editor-fold>

    public void setImagem(Icon imagem) {
        jlImagem.setIcon(imagem);
    }
}

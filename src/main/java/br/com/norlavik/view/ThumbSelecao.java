/*
 * Declares what a selection thumbnail implements: two text values, an orientation flag and a
 * cropped image.
 */
package br.com.norlavik.view;

import java.awt.image.BufferedImage;

public interface ThumbSelecao {
    
    final long serialVersionUID = 1L;
    
    public void setImageResolucao(String texto, String texto2);
    
    public void setOrientacao(boolean v);
    
    public void criaThumbCropado(BufferedImage imagen, String nome);
    
}

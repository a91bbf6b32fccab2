/*
 * Shows a borderless, always-on-top 300x125 connection notice with a header image, one line of
 * centered text, a footer image and a progress bar. The header is the FTP image when tipo is 1 and
 * the SQL image for any other value. avisoConexao must run first, because every other method
 * except isVisible uses the components it creates. setValor adds to the bar's current value rather
 * than replacing it.
 */
package br.com.norlavik.beans;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class AvisoConexao {

	private JDialog jw;
	private Dimension dimension;
	private JLabel jl1;
	private JLabel jl2; 
	private JLabel jl3;
	private JProgressBar jp;	
	
		
		
		public void avisoConexao(int tipo, int max){
					
			jw = new JDialog();
			jw.setUndecorated(true);
			jw.setAlwaysOnTop(true);
			dimension = Toolkit.getDefaultToolkit().getScreenSize();
			// Centred horizontally and placed at one fifth of the spare height, e.g. on 1920x1080
			// the origin is x=(1920-300)/2=810, y=(1080-126)/5=190.
			jw.setBounds(((dimension.width - 300)/2),((dimension.height - 126)/5), 300, 125);
			jw.setLayout(null);
			
			if(tipo == 1){//FTP
			    jl1 = new JLabel(ftptopo);
			}else{
				jl1 = new JLabel(sqltopo);//SQL 
			}
			
			jl1.setBounds(1, 1, 300, 66);
			
			jl2 = new JLabel("", SwingConstants.CENTER);
			jl2.setBounds(1, 72, 300, 20);
			
			jl3 = new JLabel(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/conexao-pe.png")),JLabel.CENTER);
			jl3.setBounds(1, 92, 300, 14);
			
			jp = new JProgressBar();
			// A positive max gives a determinate bar from 0 to max; zero or negative gives an
			// animated bar with no known end.
			if(max > 0){
				jp.setMaximum(max);
			}else{			
				jp.setIndeterminate(true);
			} 
			jp.setBounds(0, 110, 300, 14);
			
			jw.add(jl1);
			jw.add(jl2);
			jw.add(jl3);
			jw.add(jp);	 
			
		}
		
		//seta visible
		public void setVisible(){
			jw.setVisible(true);
			jw.toFront();
		}
		
		public void setVisible(Boolean visivel){
			jw.setVisible(visivel);
			jw.toFront();
		}
		
		//Seta Texto
		public void setTexto(String texto){
			jl2.setText(texto);
		}
		
		public void setValorMax(int valor){
			jp.setMaximum(valor);
		}
		
		//seta Valor
		public void setValor(int incremento){
			// Relative step: at value 3, setValor(2) moves the bar to 5.
			jp.setValue(jp.getValue() + incremento);
		}
		
		public void fecha(){
			if(jw.isEnabled()){
				jw.dispose();
			}
		}
				
		/**
		 * Field initializers run at construction, so both icons are loaded before avisoConexao
		 * reads them, despite their position in the class.
		 */
		private final ImageIcon ftptopo = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/conexao-ftp.png"));
		private final ImageIcon sqltopo = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/conexao-sql.png"));

		public boolean isVisible() {			
			// Returns false when avisoConexao has not yet created the dialog.
			if(jw != null && jw.isVisible()){
				return true;
			}
			return false;
		}

}

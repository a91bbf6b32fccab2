/*
 * Shows an undecorated, always-on-top notice, 360 by 110, with two centered labels and an
 * indeterminate progress bar. Each call to avisoDialog builds and shows a new window and keeps
 * only the latest one in jw; nothing here hides or disposes it.
 */
package br.com.norlavik.mainApps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Aviso exibido enquanto o pedido é cancelado/suspenso ao sair do PhotoKiosk.
 */
public class AvisoDialog {

	private JDialog jw;

	public void avisoDialog() {
		jw = new JDialog();
		jw.setUndecorated(true);
		jw.setAlwaysOnTop(true);
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centered horizontally, with the top at one third of the remaining height. On a 1920x1080
		// screen, x = 780 and y = (1080-110)/3 = 323.
		jw.setBounds((dimension.width - 360) / 2, (dimension.height - 110) / 3, 360, 110);
		// No layout manager is used; every component is placed by the absolute bounds set below.
		jw.setLayout(null);
		jw.getRootPane().setBorder(BorderFactory.createLineBorder(Color.GRAY));

		JLabel jl1 = new JLabel("Encerrando o PhotoKiosk", SwingConstants.CENTER);
		jl1.setFont(new Font("sansserif", Font.BOLD, 16));
		jl1.setBounds(0, 12, 360, 24);

		JLabel jl2 = new JLabel("Aguarde ... atualizando o seu pedido.", SwingConstants.CENTER);
		jl2.setBounds(0, 44, 360, 20);

		JProgressBar jp = new JProgressBar();
		jp.setIndeterminate(true);
		jp.setBounds(30, 76, 300, 14);

		jw.add(jl1);
		jw.add(jl2);
		jw.add(jp);
		jw.setVisible(true);
		jw.toFront();
	}
}

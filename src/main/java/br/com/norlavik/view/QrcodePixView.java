/*
 * Shows a dialog with the Pix QR code image for the current service order, read from a PNG whose
 * path is built from session properties, along with the order number and the amount. The
 * constructor lays out the fixed texts and packs once. qrmp must be called afterwards: it fills
 * the order labels and the icon, then packs and centers again because the image changes the size.
 * Its boolean result tells whether the labels and image were filled.
 */
package br.com.norlavik.view;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exibe, ao final de um pedido pago com Pix, o QR code que o QrcodePix gravou
 * para a ordem de serviço (QR_&lt;os&gt;.png na pasta do usuário).
 */
public class QrcodePixView extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(QrcodePixView.class);

	private javax.swing.JButton jButtonOk;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabelOs;
	private javax.swing.JLabel jLabelValor;
	private javax.swing.JLabel jLabelQr;

	public QrcodePixView(MainPhoto parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Centers on the screen using the size from the first pack, before any QR image is set.
		setLocationRelativeTo(null);
	}

	/**
	 * Carrega o QR code da OS atual.
	 *
	 * @return true se a imagem pôde ser exibida.
	 */
	public boolean qrmp() {
		// A missing order number yields an empty string, so the file looked up becomes QR_.png.
		String os = ConfigSessao.getPropriedade("_numero_os", "");
		// The path is plain concatenation, so the pv.user.home value must already end with a file
		// separator.
		File qrCodeFile = new File(ConfigSessao.getPropriedade("pv.user.home") + "QR_" + os + ".png");
		// Only this failure is logged. The null-image and IOException cases below return false
		// without a log line; the IOException is reported to Bugsnag first.
		if (!qrCodeFile.exists()) {
			logger.warn("QR code n\u00e3o encontrado: {}", qrCodeFile);
			return false;
		}
		try {
			BufferedImage image = ImageIO.read(qrCodeFile);
			// ImageIO.read returns null when no installed reader accepts the file, for example a
			// file that is not an image.
			if (image == null) {
				return false;
			}
			jLabelQr.setIcon(new ImageIcon(image));
			jLabelOs.setText("Ordem de Servi\u00e7o (OS): " + os);
			// The amount appears exactly as stored in the _vr_cartao property, with no number
			// formatting.
			jLabelValor.setText("Valor: R$ " + ConfigSessao.getPropriedade("_vr_cartao", ""));
			// chamado fora da EDT: o revalidate dos rótulos só viria depois do pack
			getContentPane().invalidate();
			// The second pack fits the dialog to the QR icon and the filled labels, and
			// recentering then uses the new size.
			pack();
			setLocationRelativeTo(null);
			return true;
		} catch (IOException e) {
			BugsnagManager.notify(e);
			return false;
		}
	}

	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		jLabelOs = new javax.swing.JLabel();
		jLabelValor = new javax.swing.JLabel();
		jLabelQr = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jButtonOk = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Pagamento Pix");
		setResizable(false);

		jLabel1.setFont(new java.awt.Font("Roboto", 0, 16));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Pague com Pix para concluir o seu pedido");

		jLabelOs.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabelOs.setHorizontalAlignment(SwingConstants.CENTER);

		jLabelValor.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);

		jLabelQr.setHorizontalAlignment(SwingConstants.CENTER);

		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("<html><center>Abra o aplicativo do seu banco e leia o QR code.<br>"
				+ "O pedido ser\u00e1 produzido ap\u00f3s a confirma\u00e7\u00e3o do pagamento.</center></html>");

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(evt -> dispose());

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The first three labels get a fixed 420 width so their centered texts line up. The QR
		// label, the instructions and the button keep their preferred sizes, so the dialog width
		// follows the widest of them.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
								.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelOs, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelValor, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelQr)
								.addComponent(jLabel2)
								.addComponent(jButtonOk))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(jLabel1)
						.addGap(12, 12, 12).addComponent(jLabelOs)
						.addGap(6, 6, 6).addComponent(jLabelValor)
						.addGap(12, 12, 12).addComponent(jLabelQr)
						.addGap(12, 12, 12).addComponent(jLabel2)
						.addGap(18, 18, 18).addComponent(jButtonOk)
						.addContainerGap()));
		// This pack sizes the dialog before any icon or order text exists, which is why qrmp packs
		// again.
		pack();
	}
}

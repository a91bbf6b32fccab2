/*
 * Shows a Swing dialog that gets a Pix QR code for an order's amount and records the payment as
 * pending in the session. The constructor starts a SwingWorker, which runs qrmp in the background.
 * qrmp first tries to reuse a cached payload text file and PNG named after the order number.
 * Otherwise it asks PixPaymentService for a new payment, draws the returned payload with ZXing and
 * saves both files. It then writes the Pix details into ConfigSessao and calls StatusPedidoHttp,
 * while done() and naEdt move the labels through the PixState values on the event thread. The
 * envia field, read through getEnvia once the dialog closes, tells the caller whether to go on
 * with the Pix code.
 */
package br.com.norlavik.beans;

import br.com.norlavik.controller.StatusPedidoHttp;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.pix.PayerDTO;
import br.com.norlavik.pix.PayerIdentificationDTO;
import br.com.norlavik.pix.PixPaymentDTO;
import br.com.norlavik.pix.PixPaymentResponseDTO;
import br.com.norlavik.pix.PixPaymentService;
import br.com.norlavik.util.ValidationUtils;
import br.com.norlavik.view.PainelThumbsPedido;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mercadopago.exceptions.MPApiException;
import com.mercadopago.exceptions.MPException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When modal is true, building the dialog blocks inside setVisible until one of the two buttons
 * disposes it. Callers then read getEnvia for the outcome.
 */
public class QrcodePix extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set true by the show button or when qrmp's status update succeeds. Set false by Voltar or by
	 * a failed status update.
	 */
	private boolean envia;
	private PainelThumbsPedido painelThumbsPedido;
	/**
	 * Holds the QR image made or loaded by the generation steps. salvarArquivos reads it, so it
	 * must be set before that call.
	 */
	private ImageIcon icon;
	private String chave;
	/**
	 * Holds the Pix payload text, taken from the cache file or the payment response. It is saved
	 * to disk and copied into the session under _responsebodycaptura.
	 */
	private String textodoCodigo;
	/**
	 * Starts as the constructor argument shown in jLabel3. qrmp then replaces it with the
	 * session's _numero_os value, which names the cache files.
	 */
	private String os;
	private String valor;
	private String loja;
	private String texto;
	private static final Logger LOGGER = LoggerFactory.getLogger(QrcodePix.class);
	private JButton jButtonOk;
	private JButton jButtonSair;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel9;

	/**
	 * Display states applied by atualizarEstado. STATUS only rewrites the main label, so callers
	 * disable the button themselves.
	 */
	private static enum PixState {GERANDO, GERADO, ERRO, STATUS}

    public QrcodePix(JFrame parent, boolean modal, String os, double vl, PainelThumbsPedido painelThumbsPedido) {
        super(parent, modal);
        this.painelThumbsPedido = painelThumbsPedido;
        this.envia = false;
        this.chave = "";
        this.textodoCodigo = ""; 
        this.os = os;
		// Display amount with grouping; for example 1234.5 shows as 1,234.50 under an English
		// locale. The unformatted vl is what goes to qrmp.
		this.valor = String.format("%,.2f", vl);
		// The same literal CEP comparison also picks the credential in obterBasicAuthPassword, so
		// the store label and the key used for the request follow the same setting.
		this.loja = (ConfigSessao.getPropriedade("ceporigem", "").equals("00000-000")) ? "Estudio Norte" : "Estudio Sul";
		this.texto = "Gerador QR code Pix - " + this.loja;
        initComponents();
        // Replaces the blank text that initComponents leaves in jLabel1.
        jLabel1.setText(texto);
        atualizarEstado(PixState.GERANDO, null);
        jButtonOk.setEnabled(false);
        URL url = getClass().getResource("/br/com/norlavik/imagens/logo.png");
       	Toolkit kit = Toolkit.getDefaultToolkit();
       	Image img_titulo = kit.getImage(url);
       	setIconImage(img_titulo);
		// Runs qrmp off the event thread so the network request and file work do not freeze the
		// dialog. done() runs on the event thread once qrmp returns or throws.
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                return qrmp(vl);
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows any exception from qrmp wrapped in ExecutionException. This
                    // includes the IllegalArgumentException or IllegalStateException from
                    // criarPixPaymentDTO, which the multi-catch in gerarPagamentoPix does not
                    // list.
                    boolean success = get();
                    if (success) {
                		atualizarEstado(PixState.GERADO, null);
                    } else {
                		atualizarEstado(PixState.ERRO,"Não foi possível criar o QR Code.");
                    }
                } catch (InterruptedException e) {
                	// Restores the interrupt flag, which is cleared when InterruptedException is
                	// thrown, so code further up can still see it.
                	Thread.currentThread().interrupt();
                	BugsnagManager.notify(e);
                	atualizarEstado(PixState.ERRO,"Operação interrompida.");
                } catch (ExecutionException e) {
                	BugsnagManager.notify(e);
                	atualizarEstado(PixState.ERRO,"Falha na comunicação com o serviço Pix.");
                }
            }
        };
        // The worker must start before setVisible, because for a modal dialog setVisible does not
        // return until the dialog is disposed.
        worker.execute();
        setVisible(true);
    }

	private void initComponents() {

		jLabel1 = new javax.swing.JLabel(this.loja);
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel(os);
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel(valor);
		jLabel7 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jButtonOk = new javax.swing.JButton();
		jLabel6 = new javax.swing.JLabel();
		jButtonSair = new javax.swing.JButton();

		// The window's close control does nothing, so the dialog ends only through Voltar or the
		// show button. Each of these sets envia and calls dispose.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		jLabel1.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabel1.setHorizontalAlignment(0);
		jLabel1.setText(" ");

		jLabel2.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabel2.setText("Ordem de Serviço (OS):");

		jLabel3.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabel3.setHorizontalAlignment(2);

		jLabel4.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabel4.setText("Valor:");

		jLabel5.setFont(new java.awt.Font("Roboto", 0, 14));
		jLabel5.setHorizontalAlignment(2);

		// jLabel7 holds the main status line and jLabel6, below it, the detail text. Both are
		// rewritten by atualizarEstado and by the error paths.
		jLabel7.setFont(new java.awt.Font("Dialog", 0, 24));
		jLabel7.setHorizontalAlignment(0);
		jLabel7.setAutoscrolls(true);
		jLabel7.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

		jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/pix.png")));

		jButtonOk.setText("Mostrar QR Code");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});

		jLabel6.setFont(new java.awt.Font("Dialog", 0, 15));
		jLabel6.setForeground(new java.awt.Color(255, 0, 51));
		jLabel6.setHorizontalAlignment(0);
		jLabel6.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

		jButtonSair.setText("Voltar");
		jButtonSair.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSairActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 471, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addGap(94, 94, 94)
								.addComponent(jLabel2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 152, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jLabel9)
								.addGap(59, 59, 59).addComponent(jLabel4).addGap(18, 18, 18).addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(88, 88, 88))
								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jButtonSair).addGap(20, 20, 20)
												.addComponent(jButtonOk).addGap(130, 130, 130))))
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(39, 39, 39))
				.addGroup(layout.createSequentialGroup().addGap(14, 14, 14).addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(21, 21, 21)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel9)
								.addGroup(layout.createSequentialGroup().addGap(15, 15, 15).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
										.addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE))))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18).addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 53, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(jButtonOk, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jButtonSair)).addContainerGap(20, Short.MAX_VALUE)));
		// pack sizes the dialog from the layout, and a null argument to setLocationRelativeTo
		// centers it on the screen.
		pack();
		setLocationRelativeTo(null);
		
	}
	
	/**
	 * Leaves the session's Pix values in place and closes with envia true, which lets the blocked
	 * constructor return.
	 */
	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {		
		envia = true;
		dispose();
	}

	/**
	 * Backs out of Pix: clears the payment button on the order panel, empties payment keys through
	 * reset, and closes with envia false.
	 */
	private void jButtonSairActionPerformed(java.awt.event.ActionEvent evt) {
		envia = false;
		this.painelThumbsPedido.clearButtonPgto();
		reset();
		dispose();
	}
	
	/**
	 * Runs on the worker thread, so each Swing change goes through naEdt. Returns true only when a
	 * payload is available, from the cache or a new request, and the status update then succeeds.
	 */
	public boolean qrmp(double valor) {
		if (valor <= 0) {
			// A zero or negative amount stops here, before any file or network work.
			naEdt(() -> JOptionPane.showMessageDialog(null, "Valor inválido.", "Erro", JOptionPane.ERROR_MESSAGE));
			BugsnagManager.notify(new IllegalArgumentException("Valor inválido para geração de QR Code: " + valor));
			return false;
		}

		// String.format follows the default locale, so a comma decimal separator is turned into a
		// dot before parsing. For example, 12.5 formats as 12,50 under a comma locale and parses
		// as 12.50. %.2f adds no grouping, so the only comma possible is the decimal one.
		BigDecimal vl = new BigDecimal(
				String.format("%.2f", valor)
				.replace(",", "."));
		os = ConfigSessao.getPropriedade("_numero_os");
		// pv.user.home is joined to the file name with no separator added, so it must end with
		// one. With _numero_os 123 the files are QR_123.png and QR_123.txt in that folder.
		String caminho = ConfigSessao.getPropriedade("pv.user.home") + "QR_" + os;
		File qrCodeFile = new File(caminho + ".png");
		File qrTextFile = new File(caminho + ".txt");

		 // prepararAmbiente returns false for an invalid CEP or for no usable cache. The CEP is
		 // checked again so that only the no-cache case goes on to request a new payment.
		 if (!prepararAmbiente(vl, qrCodeFile, qrTextFile)) {
			 if (!cepOrigemValido() || !gerarPagamentoPix(vl, qrCodeFile, qrTextFile)) {
		            return false;
		        }
		    }
		 
         // Reached with a payload from either the cache or a new payment. The session is written
         // only at this point.
         if (atualizarStatusPagamento(vl)) {
	        naEdt(() -> atualizarEstado(PixState.GERADO, null));
	        envia = true;
        } else {
 	        // After a failed status update the dialog stays open with the button disabled, so the
 	        // user can only leave through Voltar.
 	        naEdt(() -> {
	            atualizarEstado(PixState.STATUS, null);
	            jButtonOk.setEnabled(false);
	        });
	        envia = false;
		}
        return envia;
    }
    
    /**
     * Returns true only when the CEP is valid and verificarOuCriarArquivos finds a reusable
     * payload. An invalid CEP also shows an error dialog and disables the button.
     */
    private boolean prepararAmbiente(BigDecimal vl, File qrCodeFile, File qrTextFile) {
    	String ceporigem = ConfigSessao.getPropriedade("ceporigem", "");
    	if (!cepOrigemValido()) {
	       	naEdt(() -> JOptionPane.showMessageDialog(null, "Erro ao criar QR Code.\nVerifique o CEP de origem.", "Erro",  JOptionPane.ERROR_MESSAGE));
        	BugsnagManager.notify(new IllegalStateException("CEP de origem inválido: " + ceporigem));
       		naEdt(() -> {
                jLabel7.setText("Erro ao criar QR Code.\nVerifique o CEP de origem.");
                jButtonOk.setEnabled(false);
            });
	        return false;
	  	} else {
	        return verificarOuCriarArquivos(qrTextFile, vl, qrCodeFile);
	    }
    }
    
    /**
     * Reuses a cached payload only if the text file exists, contains the chave field and encodes
     * exactly the amount vl; false tells qrmp to request a new payment. When the text passes, the
     * PNG is loaded, or it is rebuilt and rewritten if missing.
     */
    private boolean verificarOuCriarArquivos(File qrTextFile, BigDecimal vl, File qrCodeFile) {
        if (!qrTextFile.exists() ) {
            return false;
        }
        try (BufferedReader leitor = new BufferedReader(new FileReader(qrTextFile))) {
            // Lines are joined back with newline, so a payload written as a single line comes back
            // unchanged.
            textodoCodigo = leitor.lines().collect(Collectors.joining("\n"));
            boolean isTextValid = textodoCodigo.contains(chave) && verificaValor(textodoCodigo, vl);
            if (!isTextValid) {
                return false;
            }
            if (!qrCodeFile.exists()) {
                try {
                    icon = gerarQrCodeImagem(textodoCodigo, 200);
                } catch (WriterException ex) {
                    BugsnagManager.notify(ex);
                    naEdt(() -> {
                        jLabel7.setText("Erro ao gerar QR Code.\nClique em 'Cancelar' e tente novamente.");
                        jButtonOk.setEnabled(false);
                    });
                    return false;
                }
                // Rewrites both files, the text file with the same content that was just read from
                // it.
                salvarArquivos(qrCodeFile, qrTextFile, textodoCodigo);
            } else {
                try {
                    icon = new ImageIcon(ImageIO.read(qrCodeFile));
                } catch (IOException ex) {
                    BugsnagManager.notify(ex);
                    naEdt(() -> {
                        jLabel7.setText("Erro ao carregar QR Code existente.\nClique em 'Cancelar' e tente novamente.");
                        jButtonOk.setEnabled(false);
                    });
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            BugsnagManager.notify(e);
            return true;
        }
    }
    
    // Extrai o valor do campo 54 do payload Pix e compara com o valor esperado
    public boolean verificaValor(String input, BigDecimal vl) {
        // The lazy group takes everything between the two-digit length after 54 and the first
        // 5802BR. For example, ...540510.005802BR... gives 10.00, and any character that is not a
        // digit or dot is then stripped.
        String pattern = "54\\d{2}(.*?)(5802BR)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(input);
        String valorStr;
        BigDecimal valor;
        try {
            if (m.find()) {
                valorStr = m.group(1);
                String valorNumStr = valorStr.replaceAll("[^0-9.]", "");
                valor = new BigDecimal(valorNumStr);
                // compareTo ignores scale, so 10.0 in the payload matches an expected 10.00. With
                // no match for the pattern the method falls through to false.
                return valor.compareTo(vl) == 0;
            }
        } catch (NumberFormatException e) {
            // Text that does not parse as a number is reported here, and the method returns false.
            BugsnagManager.notify(e);
        }
        return false;
    }
    
    /**
     * Builds a payment that expires 30 minutes from now and sends it with the credential from
     * obterBasicAuthPassword. On a pending response it draws and caches the returned payload; on
     * any listed failure it shows an error and returns false.
     */
    private boolean gerarPagamentoPix(BigDecimal vl, File qrCodeFile, File qrTextFile) {
        try {
            LocalDateTime expirationDateTime = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(30);
            // The clock is read in UTC and Z is a literal, so a call at 14:10:05 UTC gives a
            // string ending in T14:40:05Z.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            PixPaymentDTO pixPaymentDTO = criarPixPaymentDTO(vl, expirationDateTime.format(formatter));
         	PixPaymentResponseDTO response = new PixPaymentService(obterBasicAuthPassword()).processPayment(pixPaymentDTO);
            // Only a status containing pending is accepted. A null response takes the same error
            // path, with null in the report.
            if (response == null || !response.getStatus().contains("pending")) {
            	naEdt(() -> JOptionPane.showMessageDialog(null, "Erro ao criar QR Code.\nTente outro meio de pagamento.", "Erro", JOptionPane.ERROR_MESSAGE));
            	BugsnagManager.notify(new IllegalStateException("Falha na resposta do PixPaymentService: " + (response != null ? response.getStatus() : "null")));
                naEdt(() -> {
                    jLabel7.setText("Erro ao criar QR Code.\nTente outro meio de pagamento.");
                    jButtonOk.setEnabled(false);
                });
                return false;
            }
            textodoCodigo = response.getQrCode();
            icon = gerarQrCodeImagem(textodoCodigo, 200);
            salvarArquivos(qrCodeFile, qrTextFile, textodoCodigo);
            return true;
        } catch (WriterException | MPApiException | MPException | HeadlessException | IOException e) {
            // handleException opens dialogs, so it is queued to the event thread, like the label
            // update after it.
            naEdt(() -> handleException(e));
            naEdt(() -> {
        	    jLabel7.setText("Erro ao criar QR Code.\nClique em 'Cancelar' e tente novamente ou\nescolha outra forma de pagamento.");
        	    jButtonOk.setEnabled(false);
        	});
        	return false;
        }
    }
    
    /**
     * Reads payer data from the session. The email must match the pattern and at least one of CPF
     * or CNPJ must pass ValidationUtils.validarDocumento; otherwise an unchecked exception leaves
     * the worker and shows up in done() as an ExecutionException.
     */
    private PixPaymentDTO criarPixPaymentDTO(BigDecimal vl, String expirationDate) {
        String email = ConfigSessao.getPropriedade("email");
        String cpf = ConfigSessao.getPropriedade("CPF");
        String cnpj = ConfigSessao.getPropriedade("CNPJ");
        if (email == null || email.trim().isEmpty() || !email.matches("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$")) {
            throw new IllegalArgumentException("Email inválido: " + (email != null ? email : "null"));
        }
        boolean cpfValid = !cpf.trim().isEmpty() && ValidationUtils.validarDocumento(cpf);
        boolean cnpjValid = !cnpj.trim().isEmpty() && ValidationUtils.validarDocumento(cnpj);
        if (!cpfValid && !cnpjValid) {
            throw new IllegalStateException("Nenhum documento válido após validação inicial: CPF=" + cpf + ", CNPJ=" + cnpj);
        }
        // CPF wins when both documents are valid. Only digits are sent, so 111.222.333-44 becomes
        // 11122233344.
        String documentType = cpfValid ? "CPF" : "CNPJ";
        String documentNumber = cpfValid ? cpf.replaceAll("\\D", "") : cnpj.replaceAll("\\D", "");
        PayerIdentificationDTO payerIdentification = new PayerIdentificationDTO();
        payerIdentification.setType(documentType);
        payerIdentification.setNumber(documentNumber);
        PayerDTO payer = new PayerDTO();
        payer.setEmail(email);
        payer.setFirstName(ConfigSessao.getPropriedade("NOME"));
        payer.setLastName(ConfigSessao.getPropriedade("SOBRE"));
        payer.setIdentification(payerIdentification);
        PixPaymentDTO pixPaymentDTO = new PixPaymentDTO();
        pixPaymentDTO.setPayer(payer);
        pixPaymentDTO.setProductDescription("PKp " + ConfigSessao.getPropriedade("_numero_os"));
        pixPaymentDTO.setExpirationDate(expirationDate);
        pixPaymentDTO.setTransactionAmount(vl);
        return pixPaymentDTO;
    }

    /**
     * Asks ZXing for a tam by tam matrix and paints each set cell as one black pixel on a white
     * background. Callers pass 200, giving a 200 by 200 image.
     */
    private ImageIcon gerarQrCodeImagem(String qrCodeText, int tam) throws WriterException, IOException {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix byteMatrix = qrCodeWriter.encode(qrCodeText, BarcodeFormat.QR_CODE, tam, tam);
        BufferedImage image = new BufferedImage(tam, tam, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, tam, tam);
			graphics.setColor(Color.BLACK);
			for (int i = 0; i < tam; i++) {
				for (int j = 0; j < tam; j++) {
					if (byteMatrix.get(i, j)) {
						graphics.fillRect(i, j, 1, 1);
					}
				}
			}
			return new ImageIcon(image);
        } finally {
            // Releases the graphics context whether or not the painting loop completes.
            graphics.dispose();
        }
    }
    
    /**
     * Needs icon to already hold the image, whose pixels are copied into an ARGB buffer for
     * ImageIO. Writes the PNG first, then the payload text. An IOException is reported and
     * rethrown to the caller.
     */
    private void salvarArquivos(File qrCodeFile, File qrTextFile, String qrCodeText) throws IOException {
		try {
			qrCodeFile.getParentFile().mkdirs();
			Image image = icon.getImage();
			BufferedImage bufferedImage = new BufferedImage(
					image.getWidth(null),
					image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bufferedImage.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
			ImageIO.write(bufferedImage, "png", qrCodeFile);
	    	try (BufferedWriter writer = new BufferedWriter(new FileWriter(qrTextFile))) {
	            writer.write(qrCodeText);
	        }
		} catch (IOException e) {
			BugsnagManager.notify(e);
			throw e;
		}
    }

    /**
     * Stores the Pix payment details in the session, then returns what
     * StatusPedidoHttp.statusPedido gives for the order panel's main photo. qrmp treats false as a
     * failed status update.
     */
    private boolean atualizarStatusPagamento(BigDecimal vl) {
		ConfigSessao.setPropriedade("_returnmessage", "pending");
	    ConfigSessao.setPropriedade("_reasonmessage", "Pagamento pendente");
	    ConfigSessao.setPropriedade("_paymentid", String.valueOf(1));
	    ConfigSessao.setPropriedade("_responsebodycaptura", textodoCodigo);
		ConfigSessao.setPropriedade("_pago", "px");
		ConfigSessao.setPropriedade("_bandeira", "pix mp");
		ConfigSessao.setPropriedade("_responsebody", "1");
		ConfigSessao.setPropriedade("_vr_cartao",String.format("%,.2f", vl).replace(",", "."));
		ConfigSessao.setPropriedade("paymentmethod_code", "pix");
		ConfigSessao.setPropriedade("paymentmethod_titulo", "Transferência Pix");
		// Keeps the same credential that was chosen for the payment request.
		ConfigSessao.setPropriedade("basicAuthPassword", obterBasicAuthPassword());
		ConfigSessao.setPropriedade("cancelacc", "");
   		return StatusPedidoHttp.statusPedido(this.painelThumbsPedido.mainPhoto, "w", "1");
    }
    
    /**
     * Chooses between the pcdk and pcfk session values with the same CEP comparison the
     * constructor uses for the store label.
     */
    private String obterBasicAuthPassword() {
        return ConfigSessao.getPropriedade("ceporigem", "").equals("00000-000")
                ? ConfigSessao.getPropriedade("pcdk")
                : ConfigSessao.getPropriedade("pcfk");
    }

    /**
     * Accepts the literal compared elsewhere or any five digits, a hyphen and three digits. For
     * example, 12345-678 passes and 12345678 does not.
     */
    private boolean cepOrigemValido() {
        String ceporigem = ConfigSessao.getPropriedade("ceporigem", "");
        return ceporigem.equals("00000-000") || Pattern.matches("^\\d{5}-\\d{3}$", ceporigem);
    }

    /**
     * Swing components are to be touched only on the event thread. Calls from the worker are
     * queued with invokeLater and run later, in the order queued, not at once.
     */
    private void naEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private void handleException(Exception e) {
        BugsnagManager.notify(e);
        // The more specific MPApiException case is listed first, so it is matched before the
        // general MPException case. Any other exception is only reported.
        switch (e) {
            case MPApiException mPApiException -> handleApiException(mPApiException);
            case MPException mPException -> handleMpException(mPException);
            default -> {
            }
        }
    }

    /**
     * Parses the API response body and reads its message field. If that contains Invalid user, the
     * generic text is replaced by steps for updating the CPF/CNPJ, with the session SITE value
     * filled into both places. Malformed JSON is reported and a generic server error is shown.
     */
    private void handleApiException(MPApiException apiException) {
		String msg = "Erro ao criar solicitação QR Code.\nVocê pode tentar outro meio de pagamento.";
		String jsonResponse = apiException.getApiResponse().getContent();
		Gson gson = new Gson();
		try {
			JsonObject jsonObject = gson.fromJson(jsonResponse, JsonObject.class);
			String errorMessage = jsonObject.get("message").getAsString();
			if (errorMessage.contains("Invalid user")) {
				String site = ConfigSessao.getPropriedade("SITE", "estudiosul.example");
			    msg = "Número de CPF/CNPJ inválido.\n\nOs dados foram obtidos do cadastro em %s.\nPara corrigir:\n1\ufe0f - No PhotoKiosk, clique em **Sair** e escolha **Suspender**\npara preservar sua seleção.\n2\ufe0f - Acesse o site %s e **atualize seu CPF/CNPJ**.\n3\ufe0f - Retorne ao PhotoKiosk e continue de onde parou.\n"
			    		.formatted(site, site);
			}
			JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
		} catch (JsonSyntaxException e) {
			BugsnagManager.notify(e);
			JOptionPane.showMessageDialog(null, "Erro ao processar resposta do servidor.", "Erro", JOptionPane.ERROR_MESSAGE);
		}
    }

	/**
	 * Reports only the exception's message text, then shows the generic failure dialog.
	 */
	private void handleMpException(MPException mpException) {
        String erro = mpException.getMessage();
    	BugsnagManager.notify(erro);
        String msg = "Erro ao criar solicitação QR Code.\nVocê pode tentar outro meio de pagamento.";
        JOptionPane.showMessageDialog(null,  msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * Empties these payment-related session keys; it is called from the Voltar handler.
	 */
	void reset() {
		ConfigSessao.setPropriedade("_paymentid", "");
		ConfigSessao.setPropriedade("_autorizacao", "");
		ConfigSessao.setPropriedade("_bandeira", "");
		ConfigSessao.setPropriedade("_status", "");
		ConfigSessao.setPropriedade("_captura", "");
		ConfigSessao.setPropriedade("_returnmessage", "");
		ConfigSessao.setPropriedade("_responsebody", "");
		ConfigSessao.setPropriedade("_vr_cartao", "");
		ConfigSessao.setPropriedade("CardNumber", "");
		ConfigSessao.setPropriedade("Usuario", "");
		ConfigSessao.setPropriedade("Validade", "");
	}

	/**
	 * Meaningful once the dialog has closed: true after the show button or a successful qrmp.
	 */
	public boolean getEnvia() {
		return envia;
	}

	/**
	 * Must run on the event thread: the constructor calls it directly, done() already runs there,
	 * and qrmp reaches it through naEdt. mensagem is used only by ERRO and is placed into the HTML
	 * as given.
	 */
	private void atualizarEstado(PixState state, String mensagem) {
	    switch (state) {
	        case GERANDO:
	            jLabel7.setText("<html><center><span style='font-size:14px;color:black;'><b>Gerando QR Code</b></span></center></html>");
	            jLabel6.setText("<html><center><span style='font-size:13px;color:black;'>Aguarde alguns segundos.<br>Estamos preparando seu pagamento Pix.</span></center></html>");
	            jButtonOk.setEnabled(false);
	            jButtonSair.setText("Voltar");
	            break;
	        case GERADO:
	            jLabel7.setText("<html><center><span style='font-size:14px;color:black;'><b>QR Code pronto!</b></span></center></html>");
	            // GERADO is the only state that enables the show button.
	            jLabel6.setText("<html><center><span style='font-size:13px;color:black;'>Clique em <b>Exibir QR Code</b> para continuar.<br>O código expira em 30 minutos.</span></center></html>");
	            jButtonOk.setEnabled(true);
	            jButtonOk.setText("Exibir QR Code");
	            jButtonSair.setText("Voltar");
	            break;
	        case ERRO:
	            jLabel7.setText("Erro ao gerar QR Code");
	            jLabel6.setText("<html><center>" + mensagem + "<br>Tente novamente ou escolha outra forma de pagamento.</center></html>");
	            jButtonOk.setEnabled(false);
	            jButtonSair.setText("Voltar");
	            break;
	        case STATUS:
	            jLabel7.setText("<html><center><span style='font-size:12px;color:black;'>Erro ao atualizar status de pagamento.<br>Clique em 'Voltar' e tente novamente.</span></center></html>");
	            break;
	    }
	}

}

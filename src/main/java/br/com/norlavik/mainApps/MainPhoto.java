/*
 * Main window of the photo ordering client. It builds the four-step header and shows one selection
 * tab per imported folder in a split pane. The right side switches between the tab pane, the order
 * review (PainelThumbsPedido) and the orders view as the user selects, reviews and sends. Order
 * state lives in the CONFIG and CONFIG_ENCAD properties files and in the order file PEDIDOCFG,
 * whose byte length several handlers test to tell whether anything is selected. Uploads run on
 * their own threads, and four completion flags fed through setTaskComplete start finalizarOS;
 * every exit passes through btSairActionPerformed and ends in Quit.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.beans.PainelConfigAlmofada;
import br.com.norlavik.beans.PainelConfigCalendario;
import br.com.norlavik.beans.PainelConfigCamisa;
import br.com.norlavik.beans.PainelConfigCaneca;
import br.com.norlavik.beans.PainelConfigEncad;
import br.com.norlavik.beans.PainelConfigFineArt;
import br.com.norlavik.beans.PainelConfigFotoDocumento;
import br.com.norlavik.beans.PainelConfigGrandesFormatos;
import br.com.norlavik.beans.PainelConfigInstax;
import br.com.norlavik.beans.PainelConfigMousePad;
import br.com.norlavik.beans.PainelConfigPolaloid;
import br.com.norlavik.beans.PainelConfigPolaroidLegenda;
import br.com.norlavik.beans.PainelConfigQuebraCabeca;
import br.com.norlavik.beans.PainelSelecionaFotoProduto;
import br.com.norlavik.controller.ApplicationInstanceManager;
import br.com.norlavik.controller.ApplicationStateManager;
import br.com.norlavik.controller.ProductPersonalizationVerifier;
import br.com.norlavik.controller.RecoveryHandler;
import br.com.norlavik.controller.TabCreator;
import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.controller.UpManagerFtp;
import br.com.norlavik.controller.UpManagerS3;
import br.com.norlavik.controller.UpdateManager;
import br.com.norlavik.infra.ApiMagentoException;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.ImageReader;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Reiniciar;
import br.com.norlavik.util.Utils;
import br.com.norlavik.view.PainelMeusPedidos;
import br.com.norlavik.view.PainelThumbsPedido;
import br.com.norlavik.view.PainelThumbsSelecao;
import br.com.norlavik.view.QrcodePixView;
import br.com.norlavik.view.StatusBarPanel;
import br.com.norlavik.view.ThumbPedido;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import weldevel.WeldeVel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most handlers share mutable fields (painelID, encad, opcao_quant, the four completion flags) and
 * one Propertie instance. Propertie's target file is switched with setFilename, so the last
 * setFilename call decides which file a later getVariavel or setVariavel touches, and each access
 * must be preceded by the matching setFilename.
 */
public class MainPhoto extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to true by Quit when shutdown begins; being static, it is shared by every instance in
	 * the JVM.
	 */
	private static boolean SHUTTING_DOWN = false;
	/**
	 * Passed to UpdateManager.performUpdate in Config; a true result from that call stops the rest
	 * of startup.
	 */
	boolean atualize;
	private static final Logger LOGGER = LoggerFactory.getLogger(MainPhoto.class);
	private final transient ApplicationStateManager stateManager;
	private final transient ApplicationInstanceManager instanceManager;
	private final transient FolderTabManager folderTabManager;
	private final transient CacheCleaner cacheCleaner;
	/**
	 * Assigned only after the single-instance check passes, so it stays null when the constructor
	 * returns early.
	 */
	private transient ProductPersonalizationVerifier prodPersVerifier = null;
	private final transient RecoveryHandler recoveryHandler;
	PainelSelecionaFotoProduto fotoProdutoPanel;
	public PainelThumbsPedido painelThumbPedido;
	/**
	 * Indexed by tab position: jTabbedPaneStateChanged, btCancelar and selecionaTodas use the
	 * selected tab index directly as the array index, so tab order and slot order must stay
	 * aligned.
	 */
	PainelThumbsSelecao[] painelThumbSelecao;
	private transient TabCreator tabCreator;

	/** Chaves utilizadas para propriedades do sistema. */
	private static final String PATH_OS_KEY = "PATH_OS";
	/**
	 * Same key as the literal "PEDIDOCFG" used elsewhere in this class; both name the order file
	 * whose length signals whether a selection exists.
	 */
	private static final String PEDIDO_CFG_KEY = "PEDIDOCFG";

	/** Mensagem de erro exibida ao cancelar pedido. */
	private static final String ERROR_MESSAGE = "Erro ao cancelar pedido.statusBarPanel\nContate nosso suporte por:\n"
			+ "    E-mail: suporte@laboratorio-alfa.example\n"
			+ "    WhatsApp: (00) 90000-0001\n";

	/**
	 * Gerenciar vários painéis de progresso
	 */
	private static class PanelProgress {
		int totalFiles;
		int currentProgress;

		PanelProgress(int totalFiles) {
			// Clamped to at least 1 so the percentage division in updateProgressBar never divides
			// by zero; a panel created with 0 files shows 0% until progress is reported.
			this.totalFiles = Math.max(totalFiles, 1);
			this.currentProgress = 0;
		}
	}

	/** Mapa de progresso para gerenciar vários painéis. */
	private final transient Map<Integer, PanelProgress> panelProgressMap = new ConcurrentHashMap<>();
	/**
	 * -1 means no panel is active, in which case updateProgressBar shows the sum over all panels;
	 * volatile so a value written by a worker thread is seen by the EDT.
	 */
	private volatile int activePanelId = -1;
	/**
	 * Guards activePanelId and the PanelProgress fields, which are plain ints changed from several
	 * threads.
	 */
	private final transient Object progressLock = new Object();

	public final WeldeVel magentoClient;
	/**
	 * The current upload task and thread are kept so retornaPedido and btSairActionPerformed can
	 * pause them; only the FTP pair or the S3 pair is set, following the email/OS rule in
	 * iniciarUploadAposRenderizacao.
	 */
	private transient UpManagerS3 currentS3Task;
	private transient Thread currentS3Thread;
	private transient UpManagerFtp currentFtpTask;
	private transient Thread currentFtpThread;
	/**
	 * True while the orders view replaces the right side of the split pane;
	 * btMeusPedidosActionPerformed toggles it and btEnviarActionPerformed clears it.
	 */
	private boolean modoMeusPedidos = false;
	/**
	 * Right component saved when entering the orders view and put back when leaving it.
	 */
	private java.awt.Component painelDireitaAnterior;
	private PainelMeusPedidos painelMeusPedidos;
	private javax.swing.JPanel painelModoMeusPedidos;
	private javax.swing.JPanel painelVisualizacaoMeusPedidos;

	/**
	 * initComponents runs first because TabCreator below needs jTabbedPane and the
	 * painelThumbSelecao array that it creates. Every final field is assigned before the
	 * single-instance check, since Java requires final fields to be set on every path out of a
	 * constructor, including the early return.
	 */
	public MainPhoto(String email, boolean atualizacao, WeldeVel magentoClient) {

		initComponents();
		recoveryHandler = new RecoveryHandler(this);
		stateManager = new ApplicationStateManager(this, recoveryHandler);
		atualize = atualizacao;
		instanceManager = new ApplicationInstanceManager();
		folderTabManager = new FolderTabManager(this);
		cacheCleaner = new CacheCleaner();
		this.magentoClient = magentoClient;
		properties = new Propertie();

		// When another instance holds the lock, the constructor returns without creating
		// tabCreator, without running Config and without scheduling the start hint, so the frame
		// stays unconfigured.
		if (!instanceManager.checkSingleInstance()) {
			return;
		}

		tabCreator = new TabCreator(this, jTabbedPane, painelThumbSelecao);
		prodPersVerifier = new ProductPersonalizationVerifier(this);

		configureUI();
		Config();

		// Queued on the EDT, so it runs after the constructor and after anything already queued;
		// the hint tab is added only if no tab exists by then.
		SwingUtilities.invokeLater(this::verificarEstadoInicial);
		ImageReader ir = new ImageReader();
		ir.checkHeapSize();
	}

	private void verificarEstadoInicial() {
		// Any existing tab means folders were already opened, so the placeholder would only add an
		// extra tab.
		if (jTabbedPane.getTabCount() > 0) {

			return;
		}
		mostrarHintInicial();
	}

	private void configureUI() {

		// The product panel is built once and reused: btFotoProdutoActionPerformed places it on
		// the left of the split pane and retornaPedido removes it.
		fotoProdutoPanel = new PainelSelecionaFotoProduto(this);
		setIconImage(loadIcon());
	}

	private Image loadIcon() {
		java.net.URL url = getClass().getResource("/br/com/norlavik/imagens/logo.png");
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Builds the header panel jPanel1 with the four step columns, the exit button and the orders
	 * button, and stacks it above the split pane and the status bar. Most buttons start disabled;
	 * setPathOs, retornaPedido, restauraOpcao and the album flow enable them as the order moves
	 * on.
	 */
	private void initComponents() {

		papel = new javax.swing.ButtonGroup();
		cor = new javax.swing.ButtonGroup();
		borda = new javax.swing.ButtonGroup();
		margem = new javax.swing.ButtonGroup();
		filete = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		btImporta = new javax.swing.JButton();
		btSelecionar = new javax.swing.JButton();
		btCancelar = new javax.swing.JButton();
		btEnviar = new javax.swing.JButton();
		btSair = new javax.swing.JButton();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabel8 = new javax.swing.JLabel();
		btRevelacao = new javax.swing.JButton();
		btImpressao = new javax.swing.JButton();
		btEncadernacao = new javax.swing.JButton();
		btFotoProduto = new javax.swing.JButton();
		btAlbumBox = new javax.swing.JButton();
		btFineArt = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JSeparator();
		jSeparator2 = new javax.swing.JSeparator();
		jSeparator3 = new javax.swing.JSeparator();
		jSeparator4 = new javax.swing.JSeparator();
		jSeparator5 = new javax.swing.JSeparator();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		btMeusPedidos = new JButton();
		statusBarPanel = new StatusBarPanel();
		// jTabbedPane is still null at this point, so the split pane starts with no right
		// component; the setRightComponent call after the tab pane is configured attaches it.
		jSplitPane1 = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, null, jTabbedPane);
		jTabbedPane = new JTabbedPane();

		// The window never closes by itself: formWindowClosing routes the close request through
		// btSair, and only Quit ends the process.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(ConfigSessao.getPropriedade("VERSION"));
		setBackground(new java.awt.Color(51, 51, 51));
		setLocation(new java.awt.Point(0, 0));
		setMinimumSize(new java.awt.Dimension(800, 600));
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanel1.setBackground(new java.awt.Color(51, 51, 51));
		jPanel1.setPreferredSize(new java.awt.Dimension(1280, 131));

		jLabel1.setBackground(new java.awt.Color(130, 130, 130));
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 10));
		jLabel1.setForeground(new java.awt.Color(255, 255, 255));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText("<html>1<SUP>o</SUP> PASSO</html>");
		jLabel1.setOpaque(true);

		jLabel3.setBackground(new java.awt.Color(90, 90, 90));
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 10));
		jLabel3.setForeground(new java.awt.Color(255, 255, 255));
		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel3.setText("<html>3<SUP>o</SUP> PASSO</html>");
		jLabel3.setOpaque(true);

		jLabel4.setBackground(new java.awt.Color(70, 70, 70));
		jLabel4.setFont(new java.awt.Font("Dialog", 1, 10));
		jLabel4.setForeground(new java.awt.Color(255, 255, 255));
		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel4.setText("<html>4<SUP>o</SUP> PASSO</html>");
		jLabel4.setOpaque(true);

		jLabel2.setBackground(new java.awt.Color(255, 0, 0));
		jLabel2.setForeground(new java.awt.Color(255, 255, 255));
		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel2.setText("SAIR");
		jLabel2.setMinimumSize(new java.awt.Dimension(37, 20));
		jLabel2.setOpaque(true);
		jLabel2.setPreferredSize(new java.awt.Dimension(3, 20));

		btImporta.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/busca.png"))); // NOI18N
		btImporta.setToolTipText("Buscar arquivos. Selecione até 5 pastas");
		btImporta.setBorderPainted(false);
		// Import starts disabled; setPathOs enables it once the order folder has been prepared.
		btImporta.setEnabled(false);
		btImporta.setFocusPainted(false);
		btImporta.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btImporta.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btImportaActionPerformed(evt);
			}
		});

		btSelecionar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/seleciona.png"))); // NOI18N
		btSelecionar.setToolTipText("Seleciona todas as imagens conforme configurado no passo 2");
		btSelecionar.setBorderPainted(false);
		btSelecionar.setFocusPainted(false);
		btSelecionar.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btSelecionar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSelecionarActionPerformed(evt);
			}
		});

		btCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/cancelar.png"))); // NOI18N
		btCancelar.setToolTipText("Cancela toda a seleção desta pasta");
		btCancelar.setBorderPainted(false);
		btCancelar.setFocusPainted(false);
		btCancelar.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btCancelar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btCancelarActionPerformed(evt);
			}
		});

		btEnviar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/enviar.png"))); // NOI18N
		btEnviar.setToolTipText("Envia os arquivos para nosso servidor");
		btEnviar.setBorderPainted(false);
		btEnviar.setFocusPainted(false);
		btEnviar.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btEnviar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btEnviarActionPerformed(evt);
			}
		});

		btSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair4.png"))); // NOI18N
		btSair.setBorderPainted(false);
		btSair.setFocusPainted(false);
		btSair.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btSair.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSairActionPerformed(evt);
			}
		});

		jLabel5.setBackground(new java.awt.Color(50, 50, 50));
		jLabel5.setFont(new java.awt.Font("Dialog", 1, 10));
		jLabel5.setForeground(new java.awt.Color(255, 255, 255));
		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel5.setOpaque(true);

		jLabel6.setBackground(new java.awt.Color(51, 51, 51));
		jLabel6.setForeground(new java.awt.Color(255, 255, 255));
		jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel6.setText("PAINEL DE SELEÇÃO  (Poderá selecionar até 10 pastas)");
		jLabel6.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		jLabel6.setOpaque(true);
		jLabel6.setPreferredSize(new java.awt.Dimension(0, 0));

		jLabel8.setBackground(new java.awt.Color(110, 110, 110));
		jLabel8.setFont(new java.awt.Font("Dialog", 1, 10));
		jLabel8.setForeground(new java.awt.Color(255, 255, 255));
		jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel8.setText("<html>2<SUP>o</SUP> PASSO - SELECIONE O TIPO DE TRABALHO</html>");
		jLabel8.setOpaque(true);

		btRevelacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/revelacao.png"))); // NOI18N
		btRevelacao.setToolTipText("Configura tamanho. cor. papel, margem ...");
		// Service-type buttons start disabled and are enabled by retornaPedido or restauraOpcao,
		// or kept disabled while an album service is active.
		btRevelacao.setEnabled(false);
		btRevelacao.setFocusPainted(false);
		btRevelacao.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btRevelacao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btRevelacaoActionPerformed(evt);
			}
		});

		btImpressao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/GrandesFormatos.png"))); // NOI18N
		btImpressao.setBorderPainted(false);
		btImpressao.setEnabled(false);
		btImpressao.setFocusPainted(false);
		btImpressao.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btImpressao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btImpressaoActionPerformed(evt);
			}
		});

		btEncadernacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/encadernacao.png"))); // NOI18N
		btEncadernacao.setBorderPainted(false);
		btEncadernacao.setEnabled(false);
		btEncadernacao.setFocusPainted(false);
		btEncadernacao.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btEncadernacao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btEncadernacaoActionPerformed(evt);
			}
		});

		btFotoProduto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/fotoproduto.png"))); // NOI18N
		btFotoProduto.setToolTipText("Mostra menu adicional de foto produtos");
		btFotoProduto.setBorderPainted(false);
		btFotoProduto.setEnabled(false);
		btFotoProduto.setFocusPainted(false);
		btFotoProduto.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btFotoProduto.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btFotoProdutoActionPerformed(evt);
			}
		});

		btAlbumBox.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/albumbox.png"))); // NOI18N
		btAlbumBox.setToolTipText("Importe projetos de diagramação criados no AlbumBox.com.br");
		btAlbumBox.setBorderPainted(false);
		btAlbumBox.setEnabled(false);
		btAlbumBox.setFocusPainted(false);
		btAlbumBox.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btAlbumBox.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btAlbumBoxActionPerformed(evt);
			}
		});

		btFineArt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/fineart.png"))); // NOI18N
		btFineArt.setBorderPainted(false);
		btFineArt.setEnabled(false);
		btFineArt.setFocusPainted(false);
		btFineArt.setMargin(new java.awt.Insets(10, 10, 10, 10));
		btFineArt.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btFineArtActionPerformed(evt);
			}
		});

		jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

		jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

		jSeparator3.setBackground(new java.awt.Color(102, 102, 102));
		jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);

		jSeparator4.setBackground(new java.awt.Color(102, 102, 102));
		jSeparator4.setForeground(new java.awt.Color(255, 255, 255));
		jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);

		jSeparator5.setBackground(new java.awt.Color(102, 102, 102));
		jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);

		jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/emotion1.png")));
		jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/emotion2.png")));

		btMeusPedidos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/verpedidos.png")));
		btMeusPedidos.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btMeusPedidosActionPerformed(evt);
			}
		});

		// Horizontal header layout: each step is a column with a label on top and 75-pixel buttons
		// below, separated by 4-pixel vertical separators. The last column holds the orders button
		// and two images, and jLabel6 spans the full width under everything.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				btImporta,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btAlbumBox,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
														.addComponent(
																jLabel1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																0,
																Short.MAX_VALUE)) // 1 PASSO
										.addGap(6, 6, 6)
										.addComponent(
												jSeparator1,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												4,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(6, 6, 6)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				btRevelacao,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE) // REVELAÇÕES
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btEncadernacao,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btImpressao,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE) // GRANDES FORMATOS
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btFineArt,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE) // FINE ART
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btFotoProduto,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE)) // FOTO
																															// PRODUTOS
														.addComponent(
																jLabel8,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																400,
																javax.swing.GroupLayout.PREFERRED_SIZE))// 2
																																		// PASSO
										.addGap(6, 6, 6)
										.addComponent(
												jSeparator2,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												4,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(6, 6, 6)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				btSelecionar,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				btCancelar,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				75,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
														.addComponent(
																jLabel3,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																156,
																javax.swing.GroupLayout.PREFERRED_SIZE))// 3 PASSO

										.addGap(6, 6, 6)
										.addComponent(
												jSeparator3,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												4,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(6, 6, 6)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																btEnviar,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																75,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabel4,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																0,
																Short.MAX_VALUE)) // 4
																					// PASSO
										.addGap(6, 6, 6)
										.addComponent(
												jSeparator4,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												2,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(6, 6, 6)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																btSair,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																75,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabel2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																0,
																Short.MAX_VALUE)) // SAIR
										.addGap(6, 6, 6)
										.addComponent(
												jSeparator5,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)

										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanel1Layout.createSequentialGroup()
														.addGap(5)
														.addComponent(
																jLabel5,
																-1,
																662,
																Short.MAX_VALUE))
												.addGroup(jPanel1Layout.createSequentialGroup()
														.addGap(9)
														.addComponent(
																btMeusPedidos,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																75,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(12)
														.addComponent(
																jLabel9,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																150,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																jLabel10,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																180,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(0, 0, Short.MAX_VALUE)))
								)
										.addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Vertical header layout: separators are 100 pixels tall, step labels 20, buttons 75, and
		// the full-width jLabel6 sits at the bottom with a height of 17.
		jPanel1Layout
				.setVerticalGroup(
						jPanel1Layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING).addGroup(
										jPanel1Layout.createSequentialGroup()
												.addGroup(
														jPanel1Layout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.TRAILING,
																		false)
																.addComponent(
																		jSeparator2,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		100,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(
																		jSeparator3,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		100,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(
																		jSeparator4,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		100,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(
																		jSeparator1,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		100,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGroup(
																		javax.swing.GroupLayout.Alignment.LEADING,
																		jPanel1Layout
																				.createParallelGroup(
																						javax.swing.GroupLayout.Alignment.TRAILING)
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.LEADING,
																						jPanel1Layout
																								.createSequentialGroup()
																								.addGroup(
																										jPanel1Layout
																												.createParallelGroup(
																														javax.swing.GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabel1,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE) // 1PASSO
																												.addComponent(
																														jLabel3,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE) // 3PASSO
																												.addComponent(
																														jLabel8,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE) // 2PASSO
																												.addComponent(
																														jLabel2,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE) // SAIR
																												.addComponent(
																														jLabel4,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE) // 4PASSO
																												.addComponent(
																														jLabel5,
																														javax.swing.GroupLayout.PREFERRED_SIZE,
																														20,
																														javax.swing.GroupLayout.PREFERRED_SIZE))
																								.addGroup(
																										jPanel1Layout
																												.createParallelGroup(
																														javax.swing.GroupLayout.Alignment.LEADING)
																												.addGroup(
																														jPanel1Layout
																																.createSequentialGroup()
																																.addGap(6,
																																		6,
																																		6)
																																.addGroup(
																																		jPanel1Layout
																																				.createParallelGroup(
																																						javax.swing.GroupLayout.Alignment.LEADING)
																																				.addGroup(
																																						jPanel1Layout
																																								.createParallelGroup(
																																										javax.swing.GroupLayout.Alignment.TRAILING)
																																								.addComponent(
																																										btSelecionar,
																																										javax.swing.GroupLayout.PREFERRED_SIZE,
																																										75,
																																										javax.swing.GroupLayout.PREFERRED_SIZE)
																																								.addGroup(
																																										jPanel1Layout
																																												.createParallelGroup(
																																														javax.swing.GroupLayout.Alignment.LEADING)
																																												.addComponent(
																																														btEncadernacao,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)
																																												.addComponent(
																																														btImpressao,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)
																																												.addComponent(
																																														btFineArt,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)
																																												.addComponent(
																																														btImporta,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)
																																												.addComponent(
																																														btFotoProduto,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)
																																												.addComponent(
																																														btRevelacao,
																																														javax.swing.GroupLayout.PREFERRED_SIZE,
																																														75,
																																														javax.swing.GroupLayout.PREFERRED_SIZE)))
																																				.addComponent(
																																						btCancelar,
																																						javax.swing.GroupLayout.PREFERRED_SIZE,
																																						75,
																																						javax.swing.GroupLayout.PREFERRED_SIZE)
																																				.addComponent(
																																						btEnviar,
																																						javax.swing.GroupLayout.PREFERRED_SIZE,
																																						75,
																																						javax.swing.GroupLayout.PREFERRED_SIZE))
																																.addComponent(
																																		btAlbumBox,
																																		javax.swing.GroupLayout.PREFERRED_SIZE,
																																		75,
																																		javax.swing.GroupLayout.PREFERRED_SIZE))
																												.addGap(0,
																														0,
																														Short.MAX_VALUE)))
																								.addGroup(
																										javax.swing.GroupLayout.Alignment.TRAILING,
																										jPanel1Layout
																												.createSequentialGroup()
																												.addPreferredGap(
																														javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																														-1,
																														Short.MAX_VALUE)
																												.addGroup(
																														jPanel1Layout
																																.createParallelGroup(
																																		javax.swing.GroupLayout.Alignment.LEADING)
																																.addComponent(
																																		btSair,
																																		javax.swing.GroupLayout.Alignment.TRAILING,
																																		javax.swing.GroupLayout.PREFERRED_SIZE,
																																		75,
																																		javax.swing.GroupLayout.PREFERRED_SIZE)
																																.addGroup(
																																		javax.swing.GroupLayout.Alignment.TRAILING,
																																		jPanel1Layout
																																				.createParallelGroup(
																																						javax.swing.GroupLayout.Alignment.LEADING)
																																				.addComponent(
																																						jLabel9,
																																						javax.swing.GroupLayout.PREFERRED_SIZE,
																																						75,
																																						javax.swing.GroupLayout.PREFERRED_SIZE)
																																				.addComponent(
																																						jLabel10,
																																						javax.swing.GroupLayout.PREFERRED_SIZE,
																																						75,
																																						javax.swing.GroupLayout.PREFERRED_SIZE)
																																)
																																.addGroup(
																																		javax.swing.GroupLayout.Alignment.TRAILING,
																																		jPanel1Layout
																																				.createSequentialGroup()
																																				.addComponent(
																																						btMeusPedidos,
																																						javax.swing.GroupLayout.PREFERRED_SIZE,
																																						75,
																																						javax.swing.GroupLayout.PREFERRED_SIZE)
																																				.addGap(
																																						6,
																																						6,
																																						6)))))
																.addComponent(
																		jSeparator5,
																		javax.swing.GroupLayout.Alignment.LEADING,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		100,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGap(6, 6, 6)
												.addComponent(
														jLabel6,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														17,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(6, 6, 6)));

		jSplitPane1.setBackground(new java.awt.Color(80, 80, 80));
		// The divider starts at 100. The send, service and album handlers set it to 0 with size 0
		// to hide the left panel, and btFotoProdutoActionPerformed opens it to 170 with size 10.
		jSplitPane1.setDividerLocation(100);
		jSplitPane1.setDividerSize(5);
		jSplitPane1.setForeground(new java.awt.Color(0, 0, 0));
		jSplitPane1.setMinimumSize(new java.awt.Dimension(373, 199));
		jSplitPane1.setPreferredSize(new java.awt.Dimension(128, 26));

		jTabbedPane.setBackground(new java.awt.Color(80, 80, 80));
		jTabbedPane.setForeground(new java.awt.Color(51, 51, 51));
		// Scrolling tab layout keeps a single row of tabs however many folders (up to ten) are
		// open.
		jTabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabbedPane.setMinimumSize(new java.awt.Dimension(250, 197));
		jTabbedPane.setOpaque(true);
		jTabbedPane.setPreferredSize(new java.awt.Dimension(5, 5));
		// Every selection change, including the programmatic ones in getImageCount and
		// clickCancelaTodas, goes through jTabbedPaneStateChanged and updates painelID.
		jTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jTabbedPaneStateChanged(evt);
			}
		});

		jSplitPane1.setRightComponent(jTabbedPane);

		// Ten slots, matching the header text that allows up to 10 folders and the upper bound
		// checked in getThumbControllersForPanel.
		painelThumbSelecao = new PainelThumbsSelecao[10];

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The split pane, header and status bar stack vertically; only the split pane grows, since
		// the vertical group holds the header and the status bar at their preferred height.
		layout.setHorizontalGroup(
				layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addComponent(
								jSplitPane1,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE).addComponent(
										jPanel1,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										1606,
										Short.MAX_VALUE).addComponent(
												statusBarPanel,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												1606,
												Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addComponent(
										jPanel1,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(
												jSplitPane1,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												458,
												Short.MAX_VALUE).addGap(0, 0, 0).addComponent(
														statusBarPanel,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)));

		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Startup after the UI exists. It resets the "fechar" progress to 0 and lets UpdateManager end
	 * startup when an update runs. Cache cleaning, the initial download and old-order cleanup then
	 * go to a two-thread pool. The window is maximized and the order is created in the background,
	 * with ApplicationStateManager initialized on the EDT once order creation calls back.
	 */
	public final void Config() {
		try {
			ConfigSessao.setPropriedade("fechar", "0");
			UpdateManager updateManager = new UpdateManager(this);
			if (updateManager.performUpdate(atualize)) {
				return;
			}
			// shutdown lets the three submitted jobs finish but accepts no more; nothing waits for
			// them, so window setup continues while they run.
			ExecutorService executor = Executors.newFixedThreadPool(2);
			cacheCleaner.cleanCacheAsync(executor);
			executor.submit(() -> DownLoad.downloadInit(this));
			executor.submit(() -> DeletaOs.deletaOs(ConfigSessao.getPropriedade("pv.user.home"), 10));
			executor.shutdown();
			final java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			configureWindowSize(screenSize);
			// ORDER is cleared and the Propertie instance is pointed at CONFIG before the
			// background order creation starts.
			ConfigSessao.setPropriedade("ORDER", "");
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
			backgroundExecutor.submit(() -> {
				try {
					// The callback hops to the EDT because stateManager.initialize works with
					// Swing components. Failures here and in order creation are only reported, so
					// startup goes on without a created order.
					CriaPedidoHttps.criaPedidoHttps(this, magentoClient, () -> {
						SwingUtilities.invokeLater(() -> {
							try {
								stateManager.initialize();
							} catch (Exception ex) {
								BugsnagManager.notify(ex);
							}
						});
					});
				} catch (Exception e) {
					BugsnagManager.notify(e);
				}
			});
			// Runs alongside order creation on the same two-thread pool.
			backgroundExecutor.submit(ListaHashMap::produto);
			backgroundExecutor.shutdown();
		} catch (java.awt.HeadlessException e) {
			BugsnagManager.notify(e);
		}
	}

	/**
	 * Starts a fresh order after a finished one. The order file and saved defaults are always
	 * emptied. Only if the server-side order is created are the flags, counters, tabs, selection
	 * panels and split pane reset; if creation fails, nothing beyond the file and defaults
	 * changes.
	 */
	private void criarNovoPedido() {
		delepedido();
		limpapadrao();
		if (CriaPedidoHttps.criaPedidoHttps(this, magentoClient)) {
			stateManager.initializeUI();
			btSelecionar.setEnabled(true);
			btCancelar.setEnabled(true);
			btEnviar.setEnabled(true);
			btMeusPedidos.setEnabled(true);
			// All four completion flags go back to false so setTaskComplete cannot start
			// finalizarOS for the new order using values from the old one.
			enviado = adicionado = finalizar = entregametodo = false;
			ConfigSessao.reiniciar();
			setInfoText1(0);
			setInfoText2Zera();
			setInfoText3Zera();
			setInfoText4Zera();
			try {
				jTabbedPane.removeAll();
			} catch (Exception e) {
				BugsnagManager.notify(e);
			}
			if (jTabbedPane.getTabCount() > 0) {
				for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
				}
			}
			// Detaches the review panel and puts the tab pane back on the right side of the split
			// pane.
			jSplitPane1.remove(painelThumbPedido);
			jSplitPane1.setRightComponent(jTabbedPane);
			jTabbedPane.revalidate();
			jTabbedPane.repaint();

			// Each panel's background work is stopped before its slot is cleared, so no thread
			// keeps updating a discarded panel.
			for (int i = 0; i < painelThumbSelecao.length; i++) {
				if (painelThumbSelecao[i] != null) {
					painelThumbSelecao[i].stopRunning();
					painelThumbSelecao[i] = null;
				}
			}
			tabCreator.resetForNewOrder();
			jSplitPane1.setDividerSize(5);
			jSplitPane1.setDividerLocation(100);
			jSplitPane1.setLeftComponent(null);
			jSplitPane1.revalidate();
			jSplitPane1.repaint();
			// Resets the review panel's progress bar to 0.
			atualizarUI(0);
		}
	}

	private void mostrarHintInicial() {
		JPanel painel = new JPanel(new BorderLayout());
		painel.setBackground(new java.awt.Color(30, 30, 30));

		JLabel label = new JLabel(
				"<html><center><span style='font-size:18px;'>Selecione os arquivos</span><br><span style='color:#888;'>(Passo 1)</span></center></html>",
				javax.swing.SwingConstants.CENTER);
		label.setForeground(java.awt.Color.GRAY);
		label.setFont(new Font("Segoe UI", Font.PLAIN, 18));
		painel.add(label, BorderLayout.CENTER);
		// The placeholder occupies tab index 0 like a folder tab, so getTabCount counts it.
		jTabbedPane.addTab("Início", painel);
	}

	private void configureWindowSize(final java.awt.Dimension screenSize) {
		// The screen size becomes both the maximum and the preferred size, and the frame is then
		// maximized in both directions.
		setMaximumSize(screenSize);
		setPreferredSize(screenSize);
		setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * Opens a multi-select image chooser at the given folder. It returns null on cancel and also
	 * when a single file of 19 bytes or less is chosen; otherwise it returns the chosen files.
	 */
	public File[] getFile(String s) {
		JFileChooser fC = new JFileChooser();
		fC.setCurrentDirectory(new File(s));
		fC.setFileFilter(new br.com.norlavik.util.ImageFilter());
		fC.setAcceptAllFileFilterUsed(false);
		fC.setMultiSelectionEnabled(true);
		fC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fC.setAccessory(new ImagePreview(fC));
		int result = fC.showOpenDialog(this);
		if (result == JFileChooser.CANCEL_OPTION) {
			return null;
		} else {
			File[] files = fC.getSelectedFiles();
			// Example: one chosen file of 12 bytes gives null, while two files, or one file of 20
			// bytes, are returned.
			if ((files[0].length() <= 19) && (files.length <= 1)) {
				return null;
			} else {
				return fC.getSelectedFiles();
			}
		}
	}

	/**
	 * Verifica se o personalização
	 * 
	 * @return
	 */
	public boolean verificaProdPers() {
		// Delegates to ProductPersonalizationVerifier. On failure the message depends on the order
		// file: at least 100 bytes means there are selections still lacking crop adjustment, while
		// a smaller or missing file means nothing was selected.
		boolean result = prodPersVerifier.verificaProdPers();
		if (!result) {
			File file = new File(ConfigSessao.getPropriedade("PEDIDOCFG"));
			if (file.exists() && file.length() >= 100) {
				JOptionPane.showMessageDialog(this, "Há serviços sem ajuste de corte", "",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "Nenhuma imagem selecionada", "", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return result;
	}

	public boolean verificaPastas(File pedido) {
		// Rebuilds folder tabs from an order file through FolderTabManager; retornaPedido calls it
		// when slot 0 is empty.
		return folderTabManager.verificaPastas(pedido);
	}

	public void lerDiretorio(File[] files, boolean triggerEncadernacao, boolean recuperacao, String painel) {
		// Passes straight to TabCreator. triggerEncadernacao is true for the album import and
		// recuperacao is true when rebuilding from a saved order. painel is "0" from the import
		// button and empty from the album import.
		tabCreator.lerDiretorio(files, triggerEncadernacao, recuperacao, painel);
	}

	/**
	 * Chooses a tab title. For a saved order it reads the entry for path from PEDIDOCFG and
	 * returns the parent folder name of its field at index 12, the original file path. For a fresh
	 * import it returns the last path segment. Missing or short entries give "Recuperado_" plus
	 * the key.
	 */
	public String extractTabTitle(String path, boolean recuperacao) {

		if (recuperacao) {
			// Side effect: leaves the shared Propertie pointed at PEDIDOCFG, so callers reading
			// CONFIG afterwards must set it again.
			properties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));

			String fileName = path;

			String configStr = properties.getVariavel2(fileName);
			if (configStr == null || configStr.trim().isEmpty()) {

				return "Recuperado_" + fileName;
			}

			String[] config = configStr.split(";");

			// Fewer than 13 fields means index 12 does not exist.
			if (config.length < 13) {
				return "Recuperado_" + fileName;
			}

			String originalPath = config[12];

			// Example with "/" as separator: "/home/u/Fotos/a.jpg" has lastSep at the slash before
			// "a.jpg" and secondLastSep before "Fotos", giving "Fotos". A path with only one
			// separator makes secondLastSep -1 and falls back to the "Recuperado_" title.
			int lastSep = originalPath.lastIndexOf(filesep);
			int secondLastSep = originalPath.lastIndexOf(filesep, lastSep - 1);

			if (secondLastSep != -1 && lastSep != -1) {
				String tabTitle = originalPath.substring(secondLastSep + 1, lastSep);

				return tabTitle;
			} else {

				return "Recuperado_" + fileName;
			}
		} else {

			String directoryPath = path;

			// Example: "/home/u/Fotos" gives "Fotos"; a path with no separator is returned whole.
			int lastSep = directoryPath.lastIndexOf(filesep);
			if (lastSep == -1) {

				return directoryPath;
			} else {
				String tabTitle = directoryPath.substring(lastSep + 1);

				return tabTitle;
			}
		}
	}

	public List<ThumbSelecaoController> getThumbControllersForPanel(int panelId) {
		// The instanceof test also rejects null slots. Out-of-range ids and empty slots yield a
		// fresh empty list, never null.
		if (panelId < 0 || panelId >= 10 || !(painelThumbSelecao[panelId] instanceof PainelThumbsSelecao)) {

			return new ArrayList<>();
		}

		PainelThumbsSelecao panel = painelThumbSelecao[panelId];

		return panel.getThumbControllers();
	}

	/**
	 * Returns from the order review to selection. It clears the four completion flags and pauses
	 * the active upload. It then shuts down the review panel, puts the tab pane back and
	 * re-enables the buttons. Service-type buttons stay disabled while SERVICO is "encad".
	 */
	public void retornaPedido() {
		enviado = adicionado = finalizar = entregametodo = false;
		// Same email/OS rule that chose the uploader in iniciarUploadAposRenderizacao, so the
		// pause reaches the task that is actually running.
		if (!(ConfigSessao.getPropriedade("email").contains("lab-alfa.example")
				&& ConfigSessao.getPropriedade("os").contains("Linux"))) {
			if (currentS3Thread != null && currentS3Thread.isAlive()) {
				currentS3Task.setPaused(true);
			}
		} else {
			if (currentFtpThread != null && currentFtpThread.isAlive()) {
				currentFtpTask.setPaused(true);
			}
		}
		// With upenable false, btSairActionPerformed treats no upload as in progress when it
		// builds its exit message.
		upenable = false;
		if (painelThumbPedido != null) {
			painelThumbPedido.shutdown();
		}
		jSplitPane1.remove(painelThumbPedido);
		jSplitPane1.remove(fotoProdutoPanel);
		jSplitPane1.setRightComponent(jTabbedPane);
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		// Reads SERVICO from CONFIG, which was selected just above.
		if (properties.getVariavel("SERVICO").equals("encad")) {
			btRevelacao.setEnabled(false);
			btImpressao.setEnabled(false);
			btFineArt.setEnabled(false);
			btFotoProduto.setEnabled(false);
		} else {
			btRevelacao.setEnabled(true);
			btImpressao.setEnabled(true);
			btFineArt.setEnabled(true);
			btFotoProduto.setEnabled(true);
		}
		btImporta.setEnabled(true);
		btAlbumBox.setEnabled(true);
		btSelecionar.setEnabled(true);
		btEncadernacao.setEnabled(true);
		btCancelar.setEnabled(true);
		btEnviar.setEnabled(true);
		btMeusPedidos.setEnabled(true);
		// When slot 0 is empty, the folder tabs are rebuilt from the order file through
		// verificaPastas.
		if (painelThumbSelecao[0] == null) {
			String pedido = ConfigSessao.getPropriedade("PEDIDOCFG");
			File pedidocfg = new File(pedido);
			verificaPastas(pedidocfg);
		}
	}

	public ThumbPedido[] getThumbPedidos() {
		return painelThumbPedido != null ? painelThumbPedido.getThumbPedido() : null;
	}

	public void setThumbProgressValue(int index, int value) {
		ThumbPedido[] thumbs = painelThumbPedido.getThumbPedido();
		// The index is checked against the review panel's thumbnail array; out-of-range indexes
		// are ignored.
		if (thumbs != null && index >= 0 && index < thumbs.length) {
			thumbs[index].setProgressValue(value);
		}
	}

	public boolean isThumbVisible(int index) {
		ThumbPedido[] thumbs = getThumbPedidos();
		// True only for an existing thumbnail that is currently on screen; a missing review panel
		// or a bad index gives false.
		return thumbs != null && index >= 0 && index < thumbs.length && thumbs[index] != null
				&& thumbs[index].isShowing();
	}

	/**
	 * Retorna o status do pausa finaliza
	 * 
	 * @return
	 */
	public boolean pausaFinaliza() {
		return pausapedido;
	}

	/**
	 * Non-modal, so the caller continues at once. A java.util.Timer task disposes the dialog after
	 * tempo milliseconds; for example, the exit warning in btSairActionPerformed uses 10000.
	 */
	public void mostrarMensagemComTimer(String texto, int tempo) {
		// Cria um JDialog
		final JDialog dialog = new JDialog();
		dialog.setTitle("Atenção");

		// Cria um JPanel para o JDialog
		JPanel panel = new JPanel();

		// Adiciona um JLabel ao JPanel
		panel.add(new JLabel("<html>" + texto.replace("\n", "<br>") + "</html>"));

		// Adiciona o JPanel ao JDialog
		dialog.getContentPane().add(panel);

		// Define o JDialog como não modal
		dialog.setModal(false);

		// Define a operação de fechamento padrão como sair do JDialog
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// Ajusta o tamanho do JDialog para os componentes dentro dele
		dialog.pack();

		// Define a localização do JDialog (optional)
		dialog.setLocationRelativeTo(null);

		// Exibe o JDialog
		dialog.setVisible(true);

		// Cria um Timer
		Timer timer = new Timer();

		// Agende o fechamento do JDialog após o tempo determinado (em milissegundos)
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fecha o JDialog
				dialog.dispose();
			}
		}, tempo);
	}

	/**
	 * Exibe mensagem referente ao estorno de pagamento
	 * 
	 * @param message - mensagem de erro oferecida
	 */
	private void exibirMensagemEstorno(String message) {
		// message is the text returned by the payment-cancel call; this dialog is used by the
		// "Suspender" branch of the exit flow.
		String mensagem2 = "Operação de estorno de pagamento retornou a mensagem:\n" + message
				+ "\n\nEm caso de dúvidas entre em contato com nosso suporte.\n"
				+ "WhatsApp: (00) 90000-0001\n\n";
		JOptionPane.showMessageDialog(null, mensagem2, "Cancelamento do pagamento", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Opens the image chooser at the folder named by a session property. When files are chosen,
	 * they go to lerDiretorio as a fresh import, neither recovery nor album, tagged panel "0".
	 */
	private void btImportaActionPerformed(java.awt.event.ActionEvent evt) {
		String idcli = ConfigSessao.getPropriedade("_id_cli");
		System.out.println("--------------" + idcli);
		String userhome = "user.home";
		if (idcli.equals("11293")) {
			String userhome10 = "d:\\enviar para laboratorio";
			if (!new File(userhome10).exists()) {
				userhome = "user.home";
			}
		}

		// The chooser's starting folder comes from the session property named by userhome.
		String defaultDirectory = ConfigSessao.getPropriedade(userhome);

		File[] selected = getFile(defaultDirectory);
		final String satelite = "0";

		if (selected != null) {
			lerDiretorio(selected, false, false, satelite);
		}
	}

	private void jTabbedPaneStateChanged(javax.swing.event.ChangeEvent evt) {
		// painelID follows the selected tab, including -1 when no tab is selected. Only valid
		// indexes update the active progress panel, and the status bar count falls back to 0 for
		// invalid ones through getImageCount(int).
		painelID = jTabbedPane.getSelectedIndex();
		int selectedIndex = jTabbedPane.getSelectedIndex();
		if (selectedIndex >= 0 && selectedIndex < painelThumbSelecao.length) {

			setActivePanel(painelID);
		}
		setInfoText1(getImageCount(selectedIndex));
	}

	/**
	 * Clears selections when the order file has content. Outside album mode the user chooses:
	 * index 0 clears only the current tab, 1 keeps everything, and 2 clears every tab and also
	 * empties the order file and the order folder. In album mode choice 2 is forced without a
	 * dialog.
	 */
	private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		String pedido = ConfigSessao.getPropriedade("PEDIDOCFG");
		properties.setFilename(pedido);
		if (new File(pedido).exists() && (new File(pedido)).length() > 0) {
			int conf;
			if (!encad) {
				Object[] opcoes = { "Apagar seleção desta pasta", "Não apagar",
						"Apagar seleção de todas as pastas" };
				// showOptionDialog returns the index of the pressed option, or -1 when the dialog
				// is closed, so YES_OPTION (0) is the first option and 2 is the third.
				conf = JOptionPane.showOptionDialog(null, "Apagar seleção",
						"Apagar seleção", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes, null);
			} else {
				conf = 2;

			}
			if (conf == JOptionPane.YES_OPTION) {
				try {
					int thumbs = painelThumbSelecao[painelID].getFull_File_List_Length();
					if (thumbs > 0) {
						List<ThumbSelecaoController> controllers = painelThumbSelecao[painelID].getThumbControllers();
						// Bounded by both the file count and the controller count, because the
						// controller list can be shorter than the file list.
						for (int j = 0; j < thumbs && j < controllers.size(); j++) {
							controllers.get(j).desmarcarSelecao();
						}
					} else {
						JOptionPane.showMessageDialog(null, "Nenhuma imagem foi selecionada");
					}

				} catch (java.lang.NullPointerException ex) {
					BugsnagManager.notify(ex);
				}

			} else if (conf == 2) {
				int k = jTabbedPane.getTabCount();
				for (int i = 0; i < k; i++) {
					try {
						int thumbs = painelThumbSelecao[i].getFull_File_List_Length();
						if (thumbs > 0) {
							List<ThumbSelecaoController> controllers = painelThumbSelecao[i].getThumbControllers();
							if (controllers != null) {

								for (int j = 0; j < thumbs && j < controllers.size(); j++) {
									controllers.get(j).desmarcarSelecao();
								}
							}
						}
					} catch (java.lang.NullPointerException ex) {
						BugsnagManager.notify(ex);
					}
				}
				// Clearing all tabs also truncates the order file and deletes the copied files in
				// the order folder.
				delepedido();

				delearquivos();
				// In album mode the service buttons are re-enabled and the price display is reset
				// to 0.
				if (encad) {
					restauraOpcao();
					statusBarPanel.setInfoText4zera(0.00);
				}

			}
			// Reset on every path through the non-empty-file branch; clickCancelaTodas relies on
			// this and restores its own saved value.
			encad = false;

		} else {
			// With an empty or missing order file nothing is cleared; the message is skipped for
			// "encad" so album resets stay silent.
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			if (!properties.getVariavel("SERVICO").equals("encad")) {
				JOptionPane.showMessageDialog(null, "Nenhuma imagem foi selecionada");
			}
		}
	}

	/**
	 * Checks personalization, hides the left panel, then opens the review. Album services ("encad"
	 * or "flivro") also need liberado, set through setLiberacaoEncad; without it an error message
	 * is shown and the review is not opened.
	 */
	private void btEnviarActionPerformed(java.awt.event.ActionEvent evt) {
		modoMeusPedidos = false;
		if (!verificaProdPers()) {
			return;
		}
		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		String servico = properties.getVariavel("SERVICO");
		if ("encad".equals(servico) || "flivro".equals(servico)) {
			if (liberado) {
				mostraPedido();
			} else {
				String mensagem = "<html><font size='4' color='black'><center><strong>Atenção!</strong></center>"
						+ "<br>Seu pedido contém erros, retorne a configuração e corrija antes de enviar<br></font></html>";

				JOptionPane.showMessageDialog(this, mensagem, "", JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			mostraPedido();
		}
	}

	/**
	 * Builds the review from the order file, where each line is one selected file mapped to its
	 * copy in the PATH_OS folder. Existing copies become the thumbnail list, and entries whose
	 * copy is gone are deleted from the order file. The order file is then copied as "<order
	 * number>.txt", encadernacao.cfg is copied for albums, and the tab pane is replaced by a new
	 * PainelThumbsPedido.
	 */
	public void mostraPedido() {
		String pedidoCfgPath = ConfigSessao.getPropriedade("PEDIDOCFG");
		File pedidoCfgFile = new File(pedidoCfgPath);
		// 100 bytes is the smallest order file accepted as holding entries; smaller or missing
		// files stop here with an error.
		if (!pedidoCfgFile.exists() || pedidoCfgFile.length() <= 100) {
			JOptionPane.showMessageDialog(this, "Arquivo de configuração do pedido não encontrado ou inválido.", "Erro",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		List<File> fileList = new ArrayList<>();
		properties.setFilename(pedidoCfgPath);

		try (BufferedReader leitorCfg = new BufferedReader(new FileReader(pedidoCfgFile))) {
			String linhaConfig;
			while ((linhaConfig = leitorCfg.readLine()) != null) {
				// Each line has the form "key = ;field;field...". Splitting on " = ;" removes the
				// separator, and prefixing ";" restores an empty first field, so servico[12] holds
				// a file path and servico[13] the service code.
				String[] configpedido = linhaConfig.split(" = ;");
				String nome = configpedido[0];
				String descricao = ";" + configpedido[1];
				String[] servico = descricao.split(";");
				// For large-format and album services the key keeps its first two characters, the
				// panel prefix such as "0-", and the file name from the path replaces the rest:
				// key "0-x" with path "/f/Fotos/capa.tif" becomes "0-capa.tif". Other services use
				// the key as converted by Utils.renomeiaParaJPG.
				if (servico[13].equals("gf") || servico[13].equals("encad") || servico[13].equals("flivro")) {
					nome = nome.substring(0, 2) + servico[12]
							.substring(servico[12].lastIndexOf(ConfigSessao.getPropriedade("file.separator")) + 1);
				} else {
					nome = Utils.renomeiaParaJPG(nome);
				}
				File file = new File(ConfigSessao.getPropriedade(PATH_OS_KEY) + nome);
				// Only names that start with a digit followed by a dash (the panel prefix) count
				// as order files.
				if (file.exists() && nome.length() >= 2 && Character.isDigit(nome.charAt(0)) && nome.charAt(1) == '-') {
					fileList.add(file);
				} else if (!file.exists() && Pattern.matches("^\\d.*", nome)) {
					properties.setVariavelApaga(nome, "");
				}
			}
		} catch (IOException ex) {
			BugsnagManager.notify(ex);
			return;
		}
		// Nothing to show means no review panel is created and the tab pane stays in place.
		if (fileList.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Nenhuma imagem válida encontrada no pedido.", "Aviso",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		File[] files = fileList.toArray(File[]::new);
		try {
			java.nio.file.Path pathI = java.nio.file.Paths.get(pedidoCfgPath);
			java.nio.file.Path pathO = java.nio.file.Paths
					.get(ConfigSessao.getPropriedade(PATH_OS_KEY) + ConfigSessao.getPropriedade("_numero_os") + ".txt");
			// REPLACE_EXISTING overwrites an earlier copy; a failed copy is reported but does not
			// stop the review.
			java.nio.file.Files.copy(pathI, pathO,
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			BugsnagManager.notify(ex);
		}
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		if (properties.getVariavel("SERVICO").equals("encad") || properties.getVariavel("SERVICO").equals("flivro")) {
			final File inFile = new File(ConfigSessao.getPropriedade("pv.user.home") + "encadernacao.cfg");
			final File outFile = new File(ConfigSessao.getPropriedade("pv.user.home")
					+ ConfigSessao.getPropriedade("_numero_os") + filesep + "encadernacao.cfg");
			try (InputStream ist = new FileInputStream(inFile);
					OutputStream ost = new FileOutputStream(outFile)) {
				// The buffer is sized by available() and filled with a single read call.
				java.nio.ByteBuffer copy = java.nio.ByteBuffer.allocate(ist.available());
				ist.read(copy.array());
				ost.write(copy.array());
			} catch (IOException | OutOfMemoryError ex) {
				BugsnagManager.notify((Exception) ex);
			}
		}
		// Any previous review panel is shut down and detached before a new one is built, so at
		// most one review panel is attached.
		if (painelThumbPedido != null) {
			painelThumbPedido.shutdown();
			jSplitPane1.remove(painelThumbPedido);
		}
		painelThumbPedido = new PainelThumbsPedido(this, magentoClient);
		jSplitPane1.remove(jTabbedPane);
		jSplitPane1.setRightComponent(painelThumbPedido);
		painelThumbPedido.DisplayImages(files);

	}

	/**
	 * Starts uploading files on a new thread and disables the header buttons. The FTP uploader is
	 * used when the session email contains the lab domain and the OS name contains "Linux"; every
	 * other combination uses S3. The task and thread are stored so the exit and return flows can
	 * pause them. Null or empty input does nothing.
	 */
	public void iniciarUploadAposRenderizacao(File[] files) {
		if (files == null || files.length == 0) {
			return;
		}
		String osfull = ConfigSessao.getPropriedade("_numero_os");
		disableButtons();
		upenable = true;

		if (ConfigSessao.getPropriedade("email").contains("lab-alfa.example")
				&& ConfigSessao.getPropriedade("os").contains("Linux")) {
			UpManagerFtp ftpTask = new UpManagerFtp(files, this, osfull, painelThumbPedido);
			Thread ftpThread = new Thread(ftpTask);
			currentFtpTask = ftpTask;
			currentFtpThread = ftpThread;
			ftpThread.start();
		} else {
			UpManagerS3 s3Task = new UpManagerS3(files, this, osfull, painelThumbPedido);
			Thread s3Thread = new Thread(s3Task);
			currentS3Task = s3Task;
			currentS3Thread = s3Thread;
			s3Thread.start();
		}
	}

	/**
	 * Also sets upenable, so any caller that disables the buttons marks an upload as in progress
	 * for btSairActionPerformed.
	 */
	void disableButtons() {
		btImporta.setEnabled(false);
		btAlbumBox.setEnabled(false);
		btRevelacao.setEnabled(false);
		btEncadernacao.setEnabled(false);
		btImpressao.setEnabled(false);
		btFineArt.setEnabled(false);
		btFotoProduto.setEnabled(false);
		btSelecionar.setEnabled(false);
		btCancelar.setEnabled(false);
		btEnviar.setEnabled(false);
		btMeusPedidos.setEnabled(false);
		upenable = true;
	}

	/**
	 * Exit flow. A "fechar" progress above 65 blocks exit with a timed warning. When "_confirma"
	 * is "e" or "w", a dialog offers leaving (status update, payment cancel, server cleanup, full
	 * delete), continuing, or suspending. Otherwise a non-empty order file gets a local
	 * leave/continue/suspend dialog, and an empty one quits and cleans up at once.
	 */
	private void btSairActionPerformed(java.awt.event.ActionEvent evt) {
		// "fechar" holds the finalization progress written in this class: 100 after success, 65
		// after a failure, and 0 at startup or after the success dialog. Since 65 does not exceed
		// the threshold, a failed finalization can still exit.
		int progress = Integer.parseInt(ConfigSessao.getPropriedade("fechar", "0"));
		String cep = ConfigSessao.getPropriedade("ceporigem", "");
		String os = ConfigSessao.getPropriedade("_numero_os", "Não definido");

		String loja;
		// The contact line in the warning depends on whether the origin postal code contains a
		// fixed prefix.
		if (cep.contains("30160")) {
			loja = "Laboratório Alfa (00) 3000-0001 - Setor de Revelação <br>";
		} else {
			loja = "Estúdio Beta (00) 3000-0002 <br>";
		}

		if (progress > 65) {
			String texto = "                   ATENÇÃO!                          <br>" + "<br>"
					+ "Não é possível interromper a finalização, pois já está <br>"
					+ "em progresso com mais de 65%. <br>" + "Caso deseje cancelar o pedido, entre em contato <br>"
					+ "imediatamente com: <br>" + "<br>" + loja + "e forneça o número da OS: " + os + ".<br>" + "<br>";

			mostrarMensagemComTimer(texto, 10000);
			return;
		}
		String pedido = ConfigSessao.getPropriedade("PEDIDOCFG");
		pausapedido = false;
		boolean continuar = false;
		File f = new File(pedido);
		boolean isencad = false;
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		final String servico = properties.getVariavel("SERVICO");
		String msg2 = "<font color=blue  size='4'>Suspender&nbsp;-&nbsp;&nbsp;</font>" +
				"<font color=black size='4'>Poderá retornar e revisar seu pedido depois<br></font>";
		// Albums get no "Suspender" text and, below, only the two-option dialog.
		if (servico.equals("encad") || servico.equals("flivro")) {
			msg2 = "";
			isencad = true;
		}
		String statusconf = ConfigSessao.getPropriedade("_confirma");
		if ((statusconf != null) && (statusconf.equals("e") || statusconf.equals("w"))) {
			pausapedido = true;
			String pagarme = "";
			// A stored card-cancel value longer than 10 characters adds the refund notice to the
			// message.
			boolean cancelcc = ConfigSessao.getPropriedade("cancelacc", "").length() > 10;
			if (cancelcc) {
				pagarme = "<font color=black size='4'>O pagamento com cartão será estornado</font><br>";
			}

			String msg;
			// With upenable set and an order file over 100 bytes, the running upload is paused
			// before the dialog so nothing is sent while the user decides.
			if (upenable && new File(pedido).exists() && (new File(pedido)).length() > 100) {
				msg = "<html><font color=black  size='4'>Você  está enviando  arquivos para  revelação!</font><br><br>";

				if (!(ConfigSessao.getPropriedade("email").contains("lab-alfa.example")
						&& ConfigSessao.getPropriedade("os").contains("Linux"))) {
					if (currentS3Task != null) {
						currentS3Task.setPaused(true);
					}
				} else {
					if (currentFtpTask != null) {
						currentFtpTask.setPaused(true);
					}
				}
			} else {
				msg = "<html><font color=black  size='4'>Você tem arquivos a serem enviados para revelação!</font><br><br>";
			}
			String mensagem = "<html><font color=black size='5'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "Atenção!</font><br><br>" + msg + msg2 + pagarme +
					"<font color=blue  size='4'>Continuar&nbsp;&nbsp;-&nbsp;&nbsp;</font>" +
					"<font color=black size='4'>Retornará para o envio / finalização</font><br>" +
					"<font color=blue  size='4'>Sair &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
					"-&nbsp;&nbsp;</font><font color=black size='4'>Apagará toda seleção e os arquivos já enviados<br></font>"
					+ pagarme + "</html>";
			// Option indexes map to JOptionPane constants: 0 "Sair" is YES_OPTION, 1 "Continuar"
			// is NO_OPTION and 2 "Suspender" is CANCEL_OPTION. Closing the dialog returns -1,
			// which falls to default.
			Object[] opcoes = { "Sair", "Continuar", "Suspender" };
			Object[] opcoes1 = { "Sair", "Continuar" };
			int conf;
			if (isencad) {
				conf = JOptionPane.showOptionDialog(null, mensagem, "Sair",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes1,
						null);
			} else {
				conf = JOptionPane.showOptionDialog(null, mensagem, "Sair",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes,
						null);
			}

			final AvisoDialog avisoDialog = new AvisoDialog();
			boolean quit;

			switch (conf) {
				// "Suspender" keeps the local selection, since Quit(false) follows the switch. A
				// card payment is cancelled, and a failed status update triggers Reiniciar.
				case JOptionPane.CANCEL_OPTION -> {
					quit = false;
					avisoDialog.avisoDialog();
					if (ConfigSessao.getPropriedade("_pago", "").equals("cc")) {
						String message = CancelaMercadoPago.cancelaMercadoPago();
						if (!message.isEmpty()) {
							exibirMensagemEstorno(message);
						}
						if (!br.com.norlavik.controller.StatusPedidoHttp.statusPedido(this, "c", "1")) {
							Reiniciar.reiniciar(0, "Retorno de C ao sair Os " + ConfigSessao.getPropriedade("_numero_os"));
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// "Sair" updates the order status first; if that fails, Reiniciar runs and the
				// switch ends with continuar false, so Quit(true) still follows. Otherwise the
				// card payment is cancelled, server files are removed on a SwingWorker, and done()
				// calls Quit(true); continuar is set so the code after the switch does not quit as
				// well.
				case JOptionPane.YES_OPTION -> {
					quit = true;
					if (!br.com.norlavik.controller.StatusPedidoHttp.statusPedido(this, "c", "1")) {
						Reiniciar.reiniciar(0, "Retorno de C ao sair Os " + ConfigSessao.getPropriedade("_numero_os"));
						break;
					}
					if (ConfigSessao.getPropriedade("_pago").equals("cc")) {
						String message = CancelaMercadoPago.cancelaMercadoPago();
						if (!message.isEmpty()) {
							String mensagem2 = "Operação de estorno de pagamento retornou a mensagem: \n" + message
									+ "\n\nEm caso de dúvidas entre em contato com nosso suporte.\n" +
									" WhatsApp: (00) 90000-0001\n\n";
							JOptionPane.showMessageDialog(null, mensagem2, "Cancelamento do pagamento",
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
					avisoDialog.avisoDialog();
					SwingWorker<Void, Void> worker0 = new SwingWorker<Void, Void>() {

						@Override
						protected Void doInBackground() throws Exception {
							// Server cleanup follows the same email/OS rule as the upload:
							// CancelaPedido for FTP, otherwise CancelaObjS3. On failure a modal
							// error closes itself after 5000 ms and calls Quit(true).
							if (ConfigSessao.getPropriedade("ceporigem") != null) {
								if (ConfigSessao.getPropriedade("email").contains("lab-alfa.example")
										&& ConfigSessao.getPropriedade("os").contains("Linux")) {
									br.com.norlavik.controller.CancelaPedido cp =
											new br.com.norlavik.controller.CancelaPedido();
									boolean limpa = cp.limpaServidor();
									if (!limpa) {
										final String texto =
												"Erro ao cancelar pedido.statusBarPanel\nContate nosso suporte por:\n" +
														"    E-mail: suporte@laboratorio-alfa.example\n" +
														"    WhatsApp: (00) 90000-0001\n";

										mostrarMensagemComTimerEFechar(texto, 5000, true);
										return null;
									}
								} else {
									br.com.norlavik.controller.CancelaObjS3 cp =
											new br.com.norlavik.controller.CancelaObjS3();
									try {
										cp.limpaServidor(null);
									} catch (software.amazon.awssdk.services.s3.model.S3Exception ex) {
										final String texto =
												"Erro ao cancelar pedido.statusBarPanel\nContate nosso suporte por:\n" +
														"    E-mail: suporte@laboratorio-alfa.example\n" +
														"    WhatsApp: (00) 90000-0001\n";

										mostrarMensagemComTimerEFechar(texto, 5000, true);
										return null;
									}
								}
							}
							return null;
						}

						@Override
						protected void done() {
							Quit(true);
						}
					};
					worker0.execute();
					continuar = true;
				}
				// "Continuar" or a closed dialog keeps the program open, and when all four
				// completion flags are already set, finalizarOS runs.
				default -> {
					if (!(ConfigSessao.getPropriedade("email").contains("lab-alfa.example")
							&& ConfigSessao.getPropriedade("os").contains("Linux"))) {
						if (currentS3Task != null) {
							currentS3Task.setPaused(true);
						}
					} else {
						if (currentFtpTask != null) {
							currentFtpTask.setPaused(true);
						}
					}
					continuar = true;
					quit = false;
					pausapedido = false;
					if (enviado && adicionado && entregametodo && finalizar) {
						finalizarOS();
					}
				}
			}
			// Reached with continuar false only from "Suspender" (quit false) or from a failed
			// status update under "Sair" (quit true).
			if (!continuar) {
				Quit(quit);
			}
		} else if (f.length() > 0) {
			String mensagem = "<html><font color=black size='5'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "Atenção!</font><br>" +
					"<br><font color=black size='4'>Você possui imagens  selecionadas  para revelação!</font><br><br>"
					+ msg2 +
					"<font color=blue  size='4'>Continuar &nbsp;&nbsp;-&nbsp;&nbsp;</font>" +
					"<font color=black size='4'>Permanecerá na tela de seleção</font><br>" +
					"<font color=blue  size='4'>Sair &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
					"-&nbsp;&nbsp;</font><font color=black size='4'>Apagará toda seleção e fechará o PhotoKiosk</font><br></html>";

			Object[] opcoes = { "Sair", "Continuar", "Suspender" };
			Object[] opcoes1 = { "Sair", "Continuar" };
			int conf;
			if (isencad) {
				conf = JOptionPane.showOptionDialog(null, mensagem, "Deseja realmente sair?",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes1, null);
			} else {
				conf = JOptionPane.showOptionDialog(null, mensagem, "Deseja realmente sair?",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, opcoes, null);
			}
			// "Sair" deletes everything, "Continuar" re-enables the import buttons and may run
			// finalizarOS, and "Suspender" or a closed dialog quits without deleting.
			switch (conf) {
				case JOptionPane.YES_OPTION -> // SAIR
					Quit(true);
				case JOptionPane.NO_OPTION -> {
					btImporta.setEnabled(true);
					btAlbumBox.setEnabled(true);
					if (enviado && adicionado && entregametodo && finalizar) {
						finalizarOS();
					}
				}
				default -> // SUSPENDER
					Quit(false);
			}
		} else {
			// Nothing selected: quit and clean up without asking.
			Quit(true);
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks the calling thread. The timer is therefore
	 * scheduled before setVisible; its task disposes the dialog, which releases the caller, and
	 * calls Quit(true) when fechar is true.
	 */
	private void mostrarMensagemComTimerEFechar(String texto, int tempoMilissegundos, boolean fechar) {

		final JDialog dialog = new JDialog((javax.swing.JFrame) null, "Erro", true);

		dialog.setLayout(new BorderLayout());

		JLabel label = new JLabel("<html>" + texto.replaceAll("\n", "<br>") + "</html>");
		label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

		dialog.add(label, BorderLayout.CENTER);

		dialog.setSize(400, 200);
		dialog.setLocationRelativeTo(null);

		java.util.Timer timer = new java.util.Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				dialog.dispose();
				if (fechar) {
					Quit(true);
				}
			}
		}, tempoMilissegundos);

		dialog.setVisible(true);

	}

	/**
	 * Moves to tab i and presses the select button from code after a 500 ms pause on the calling
	 * thread. selecionaTodas uses it to continue an album selection on the next tab. The button is
	 * enabled first because doClick fires no action on a disabled button.
	 */
	public void clickSelecionarTodas(int i) {
		painelID = i;
		jTabbedPane.setSelectedIndex(painelID);
		javax.swing.SwingUtilities.invokeLater(() -> {
			jTabbedPane.revalidate();
			jTabbedPane.repaint();
		});
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		btSelecionar.setEnabled(true);
		btSelecionar.doClick();

	}

	/**
	 * Selects every image of the current tab with the configured defaults. verificaPadrao must
	 * pass first. Outside album services, SelecionaLote asks for the quantity per image, and "0"
	 * stops here; albums use "1". The quantity and the PADRAO_T size are stored before marcaTodas
	 * opens the progress dialog.
	 */
	private void btSelecionarActionPerformed(java.awt.event.ActionEvent evt) {
		if (!verificaPadrao())
			return;
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		String q = "1";
		if (!properties.getVariavel("SERVICO").equals("encad") &&
				!properties.getVariavel("SERVICO").equals("flivro")) {
			SelecionaLote selecionaLote = new SelecionaLote(this, true);
			selecionaLote.setVisible(true);
			q = selecionaLote.getQuant();
		}
		if (!q.equals("0")) {
			setQuant(q);
			setTamanho(properties.getVariavel("PADRAO_T"));
			try {
				marcaTodas();
				// Send is enabled once something may have been selected.
				if (!btEnviar.isEnabled()) {
					btEnviar.setEnabled(true);
				}
			} catch (IllegalThreadStateException e) {
				JOptionPane.showMessageDialog(this,
						"Erro ao iniciar a barra de progresso: " + e.getMessage() + "\nTente novamente.",
						"Erro", JOptionPane.ERROR_MESSAGE);
				if (progressSelecao != null) {
					progressSelecao.restartProgress();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,
						"Erro inesperado: " + e.getMessage(),
						"Erro", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Hides the left panel, warns when the order file already holds over 95 bytes of selections,
	 * then opens the fine-art dialog and adopts its quantity. For an album selection the confirm
	 * dialog's cancel aborts the handler.
	 */
	private void btFineArtActionPerformed(java.awt.event.ActionEvent evt) {

		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);
		if (new File(ConfigSessao.getPropriedade("PEDIDOCFG")).exists() &&
				new File(ConfigSessao.getPropriedade("PEDIDOCFG")).length() > 95) {
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			if (properties.getVariavel("SERVICO").equals("encad") ||
					properties.getVariavel("SERVICO").equals("flivro")) {
				final int op = JOptionPane.showConfirmDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagens selecionadas para encadernação."
								+
								"<br>Optando por continuar, a configuração de encadernação" +
								"<br>será apagada e seu pedido passa a ser apenas revelação." +
								"<br>mantendo a cofiguração de tamanho, papel e com borda,<br></font></html>",
						"Atenção",
						JOptionPane.OK_CANCEL_OPTION);
				// Only CANCEL_OPTION aborts; closing the confirm dialog returns CLOSED_OPTION and
				// proceeds as OK.
				if (op == JOptionPane.CANCEL_OPTION) {
					return;
				}
			} else {
				JOptionPane.showMessageDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagen selecionadas.<br>"
								+
								"Alterar a configuração  não mudará <br>o que já foi selecionado.</font></html>",
						"Atenção",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		final PainelConfigFineArt painelConfigFineArt = new PainelConfigFineArt(this, true);
		painelConfigFineArt.setVisible(true);
		setQuant(painelConfigFineArt.getQuant());

	}

	/**
	 * Same warning flow as btFineArtActionPerformed, then the development dialog; the quantity is
	 * always reset to "1" afterwards.
	 */
	private void btRevelacaoActionPerformed(java.awt.event.ActionEvent evt) {
		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);
		if (new File(ConfigSessao.getPropriedade("PEDIDOCFG")).exists() &&
				new File(ConfigSessao.getPropriedade("PEDIDOCFG")).length() > 95) {
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			if (properties.getVariavel("SERVICO").equals("encad") ||
					properties.getVariavel("SERVICO").equals("flivro")) {
				final int op = JOptionPane.showConfirmDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagens selecionadas para encadernação."
								+
								"<br>Optando por continuar, a configuração de encadernação" +
								"<br>será apagada e seu pedido passa a ser apenas revelação." +
								"<br>mantendo a cofiguração de tamanho, papel e com borda,<br></font></html>",
						"Atenção",
						JOptionPane.OK_CANCEL_OPTION);
				if (op == JOptionPane.CANCEL_OPTION) {
					return;
				}
			} else {
				JOptionPane.showMessageDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagen selecionadas.<br>"
								+
								"Alterar a configuração  não mudará <br>o que já foi selecionado.</font></html>",
						"Atenção",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		final PainelRevelacao pr = new PainelRevelacao(this, true);
		pr.setVisible(true);
		setQuant("1");

	}

	/**
	 * Starts album configuration. The image count over all tabs must be between 10 and 37. An
	 * existing selection is cleared after confirmation, because the album flow reselects
	 * automatically after configuration. On success SERVICO becomes "encad", the other service
	 * buttons are disabled and encad is set.
	 */
	private void btEncadernacaoActionPerformed(java.awt.event.ActionEvent evt) {
		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);
		// getImageCount selects each tab in turn while summing, so the last tab ends up selected
		// after this comparison.
		final int q = painelThumbSelecao[0].getFull_File_List_Length();
		if (getImageCount() < q) {
			final Object[] opcoes = { "Fechar", "Continuar" };
			final int op = JOptionPane.showOptionDialog(this,
					"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
							+ "<br>"
							+ "<font color='#FF0000' size='4'>Aguarde todas as imagens serem carregadas <br>"
							+ "para iniciar a configuração da encadernação.<br></font></html>",
					"Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes,
					null);
			// Index 0 is "Fechar", which aborts; "Continuar" or closing the dialog goes on.
			if (op == 0) {
				return;
			}
		}
		final int ql = getImageCount();
		final File file = new File(ConfigSessao.getPropriedade("PEDIDOCFG"));
		if (file.exists() && (file).length() > 0) {
			String mensagem = "<html><font size='4' color='red' ><center><strong>Atenção!</center>"
					+
					"<br>As imagens serão desmarcadas para que a seleção seja feita<br>automaticamente após a configuração do seu álbum,"
					+
					"<br></strong></font></html>";
			final Object[] opcoes1 = { "Continuar", "Voltar" };
			final int conf = JOptionPane.showOptionDialog(null, mensagem, "Atenção",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					opcoes1, null);
			if (conf != JOptionPane.YES_OPTION) {
				return;
			}
			// Clears every tab without further dialogs; see clickCancelaTodas.
			clickCancelaTodas();
		}
		if (ql > 0) {
			// Accepted range is 10 through 37 images: 9 shows the range message, while 20 opens
			// the album dialog.
			if (ql > 9 && ql < 38) {
				properties.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
				final String nl = properties.getVariavel("NUMERO DE LAMINAS");
				// A blank sheet count, or one above 61, is reset to "0" before the dialog opens.
				if (nl.equals("") || Integer.parseInt(nl) > 61) {
					properties.setVariavel("NUMERO DE LAMINAS", "0");
				}
				btRevelacao.setEnabled(false);
				btImpressao.setEnabled(false);
				btFineArt.setEnabled(false);
				btFotoProduto.setEnabled(false);
				properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
				properties.setVariavel("SERVICO", "encad");
				final PainelConfigEncad paineConfigEncad = new PainelConfigEncad(this, true);
				paineConfigEncad.setVisible(true);
				setQuant("1");
				encad = true;
			} else {
				JOptionPane.showMessageDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+ "<br>"
								+ "<font color='#FF0000' size='4'>A quantidade de lâminas deve estar entre 10 e 35 para álbuns encadernados"
								+ "<br>e entre 10 e 20 para foto livros."
								+ "<br>"
								+ "Lembre-se: 1 lâmina corresponde a 2 páginas."
								+ "<br></font></html>",
						"Atenção"
						, JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this,
					"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
							+ "<br>"
							+ "<font color='#FF0000' size='4'>Nenhum &nbsp; arquivo foi &nbsp; encontrado na área de trabalho."
							+ "<br>"
							+ "Selecione os arquivos clicando nos ícones do 1<SUP>o</SUP> passo "
							+ "<br>"
							+ "e aguarde o carregamento das imagens. " + "<br></font></html>",
					"Atenção"
							, JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Same warning flow as btFineArtActionPerformed, then the large-format dialog, whose quantity
	 * becomes the current one.
	 */
	private void btImpressaoActionPerformed(java.awt.event.ActionEvent evt) {
		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);
		if (new File(ConfigSessao.getPropriedade("PEDIDOCFG")).exists() &&
				new File(ConfigSessao.getPropriedade("PEDIDOCFG")).length() > 95) {
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			if (properties.getVariavel("SERVICO").equals("encad") ||
					properties.getVariavel("SERVICO").equals("flivro")) {

				final int op = JOptionPane.showConfirmDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagens selecionadas para encadernação."
								+
								"<br>Optando por continuar, a configuração de encadernação" +
								"<br>será apagada e seu pedido passa a ser apenas revelação." +
								"<br>mantendo a cofiguração de tamanho, papel e com borda,<br></font></html>",
						"Atenção",
						JOptionPane.OK_CANCEL_OPTION);
				if (op == JOptionPane.CANCEL_OPTION) {
					return;
				}
			} else {
				JOptionPane.showMessageDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagen selecionadas.<br>"
								+
								"Alterar a configuração  não mudará <br>o que já foi selecionado.</font></html>",
						"Atenção",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		final PainelConfigGrandesFormatos gf = new PainelConfigGrandesFormatos(this, true);
		gf.setVisible(true);
		setQuant(gf.getQuant());

	}

	private void btFotoProdutoActionPerformed(java.awt.event.ActionEvent evt) {
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));

		// Opens the left side of the split pane at 170 pixels with the product panel built in
		// configureUI.
		jSplitPane1.setDividerLocation(170);
		jSplitPane1.setDividerSize(10);
		jSplitPane1.setLeftComponent(fotoProdutoPanel);

	}

	/**
	 * Abre janela para selecionar os albuns criados no ALbum
	 * Faz a leitura do arquivo que vem renomeado do AlbumBox
	 * e Lê diretotorio como encadernnação
	 * 
	 * @param evt
	 */
	private void btAlbumBoxActionPerformed(java.awt.event.ActionEvent evt) {
		jSplitPane1.setDividerLocation(0);
		jSplitPane1.setDividerSize(0);

		JFileChooser fC = new JFileChooser();
		fC.setCurrentDirectory(new File(ConfigSessao.getPropriedade("user.home")));
		fC.setFileFilter(new AlbumBoxExportationFileFilter());
		fC.setAcceptAllFileFilterUsed(false);
		fC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		final int result = fC.showOpenDialog(this);
		if (result != JFileChooser.CANCEL_OPTION) {
			try {
				// Clears earlier album cache before reading. storeInPropertiesFile returning false
				// means the file holds no binding data, and the import stops with a message.
				DeletaAlbumBox.deletaCache();
				File file = fC.getSelectedFile();
				if (!AlbumBox.storeInPropertiesFile(file)) {
					JOptionPane.showMessageDialog(this,
							"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>" +
									"<br>" +
									"<font color='#FF0000' size='5'> O arquivo `" + file.getName()
									+ "` não contém informações sobre a encadernação do álbum." +
									"<br>Entre em contato com o Album Box. <br></font></html>",
							"Atenção",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				} else {
					/*
					 * Arquivo compactado manualmente renomeado.zip
					 * Unzip retorna File[]
					 */
					File[] extracted = Utils.temporaryUnzip(file);
					// The archive is extracted to temporary files, which are read as an album
					// import (triggerEncadernacao true).
					lerDiretorio(extracted, true, false, "");
				}
			} catch (HeadlessException | IOException ex) {
				BugsnagManager.notify(ex);
			}

			// The catch does not return, so these button states apply after a successful read and
			// also after an IO or headless failure; only import, album, binding, cancel and send
			// stay usable.
			setQuant("1");
			btImporta.setEnabled(true);
			btAlbumBox.setEnabled(true);
			btRevelacao.setEnabled(false);
			btEncadernacao.setEnabled(true);
			btImpressao.setEnabled(false);
			btFineArt.setEnabled(false);
			btFotoProduto.setEnabled(false);
			btSelecionar.setEnabled(false);
			btCancelar.setEnabled(true);
			btEnviar.setEnabled(true);
		}
	}

	/**
	 * simula o click em sair quando clickado no X
	 * 
	 * @param evt
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		// The instance lock is released before the exit flow, even when the user then chooses to
		// continue and the window stays open.
		instanceManager.releaseLock();

		btSair.doClick();
	}

	/**
	 * Toggles the orders view on the right side of the split pane. Entering saves the current
	 * right component, logs in as admin and as the client, builds the list and preview panels on
	 * first use and reloads orders. Leaving restores the saved component. A failed login leaves
	 * the mode and the right side unchanged.
	 */
	private void btMeusPedidosActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			if (modoMeusPedidos) {
				if (painelDireitaAnterior != null) {
					jSplitPane1.setRightComponent(painelDireitaAnterior);
				}
				modoMeusPedidos = false;
				btMeusPedidos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/verpedidos.png")));
				return;
			}
			painelDireitaAnterior = jSplitPane1.getRightComponent();
			String magentoUrl = ConfigSessao.getPropriedade("URLBASE");
			WeldeVel adminClient = new WeldeVel(magentoUrl);
			String adminToken = adminClient.loginAsAdmin("photokiosk", ConfigSessao.getPropriedade("photokiosk"));
			String userToken = adminClient.loginAsClient(
					ConfigSessao.getPropriedade("email"),
					ConfigSessao.getPropriedade("senha"));
			if (painelVisualizacaoMeusPedidos == null) {
				painelVisualizacaoMeusPedidos = new javax.swing.JPanel(new java.awt.BorderLayout());
				painelVisualizacaoMeusPedidos.setBackground(new java.awt.Color(30, 30, 30));
				javax.swing.JLabel label = new javax.swing.JLabel("Selecione um pedido", javax.swing.SwingConstants.CENTER);
				label.setForeground(java.awt.Color.LIGHT_GRAY);
				painelVisualizacaoMeusPedidos.add(label, java.awt.BorderLayout.CENTER);
			}
			if (painelMeusPedidos == null) {
				painelMeusPedidos = new PainelMeusPedidos(adminToken, userToken, painelVisualizacaoMeusPedidos);
				painelMeusPedidos.setPreferredSize(new java.awt.Dimension(300, 0));
				painelMeusPedidos.setMinimumSize(new java.awt.Dimension(300, 0));
			}
			if (painelModoMeusPedidos == null) {
				painelModoMeusPedidos = new javax.swing.JPanel(new java.awt.BorderLayout());
			}
			// The holder panel is emptied and refilled on each entry, so the list and preview are
			// never added twice.
			painelModoMeusPedidos.removeAll();
			painelModoMeusPedidos.add(painelMeusPedidos, java.awt.BorderLayout.WEST);
			painelModoMeusPedidos.add(painelVisualizacaoMeusPedidos, java.awt.BorderLayout.CENTER);
			jSplitPane1.setRightComponent(painelModoMeusPedidos);
			// Orders are reloaded on every entry, even when the panels already exist.
			painelMeusPedidos.carregarPedidos();
			modoMeusPedidos = true;
			btMeusPedidos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/exitpedidos.png")));
		} catch (LoginFailedException e) {
		}
	}

	public java.awt.Color corMargem() {
		java.awt.Color color = null;
		color = JColorChooser.showDialog(
				this,
				"Escolha a cor",
				color);
		// A cancelled chooser returns null, so the margin color defaults to white.
		if (color == null) {
			color = java.awt.Color.WHITE;
		}
		return color;
	}

	public java.awt.Color corFilet() {
		java.awt.Color color = null;
		color = JColorChooser.showDialog(
				this,
				"Escolha a cor",
				color);
		// Cancel falls back to light gray for the fillet color.
		if (color == null) {
			color = java.awt.Color.LIGHT_GRAY;
		}
		return color;
	}

	/**
	 * Checks CONFIG for the defaults the select button needs and returns false after listing every
	 * missing one. Example: PADRAO_T "Selecionar" with an empty PADRAO_P gives a message listing
	 * "Tamanho" and "Papel". Margin and fillet are checked only when the border is "Sem borda".
	 */
	public boolean verificaPadrao() {
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		final String tamanho = properties.getVariavel("PADRAO_T");
		final String defpapel = properties.getVariavel("PADRAO_P");
		final String defcor = properties.getVariavel("PADRAO_C");
		final String defborda = properties.getVariavel("PADRAO_B");
		final String defmargem = properties.getVariavel("PADRAO_M");
		final String deffilete = properties.getVariavel("PADRAO_F");
		final String defcormargem = properties.getVariavel("PADRAO_CM");
		final String defcorfilete = properties.getVariavel("PADRAO_CF");
		final String msg = "Defina o tipo de tabalho no 2o. passo e\n configure seu pedido.\n";
		String msg1, msg2, msg3, msg4, msg5, msg6, msg7, msg8;
		msg1 = "";
		msg2 = "";
		msg3 = "";
		msg4 = "";
		msg5 = "";
		msg6 = "";
		msg7 = "";
		msg8 = "";
		// "Selecionar" is the value limpapadrao writes, so a reset size counts as unset; "x" or
		// any value containing "Grande" counts as unset too.
		if (tamanho.equals("") || tamanho.equals("Selecionar") || tamanho.equals("x")
				|| tamanho.contains("Grande")) {
			msg1 = "Tamanho\n";
		}
		if (defpapel.equals("")) {
			msg2 = "Papel\n";
		}
		if (defcor.equals("")) {
			msg3 = "Cor\n";
		}
		if (defborda.equals("")) {
			msg4 = "Borda\n";
		}
		if (defborda.equals("Sem borda") && defmargem.equals("")) {
			msg5 = "Com ou Sem margem\n";
		}
		// Fillet and its color are checked only for borderless prints with a margin.
		if (defborda.equals("Sem borda") && defmargem.equals("Com margem")) {
			if (defmargem.equals("")) {
				msg5 = "Margem\n";
			}
			if (deffilete.equals("")) {
				msg6 = "Filete\n";
			}
			if (defmargem.equals("Com margem") && defcormargem.equals("")) {
				msg7 = "Escolha cor da margem";
			}
			if (deffilete.equals("Com filete") && defcorfilete.equals("")) {
				msg8 = "Escolha cor do filete";
			}
		}
		String concat = msg1 + msg2 + msg3 + msg4 + msg5 + msg6 + msg7 + msg8;
		if (!concat.equals("")) {
			JOptionPane.showMessageDialog(this, msg + concat);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Counts album sheets across every tab. Names containing "capa" are covers and names
	 * containing "estojo" are cases, checked in that order; every other file is one sheet. Counts
	 * and the cover and case paths go to CONFIG_ENCAD, and filet is rebuilt with every file.
	 * Example: 22 files with one cover and one case give 20 sheets and 40 pages.
	 */
	public int getQtLaminas() {
		int ql = 0;
		int i, j, jj;
		int capa = 0;
		int estojo = 0;
		final int q = jTabbedPane.getTabCount();
		File[] file;
		filet = new ArrayList<>();
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
		for (i = 0; i < q; i++) {
			file = painelThumbSelecao[i].getFullFileList();
			j = file.length;
			for (jj = 0; jj < j; jj++) {
				filet.add(file[jj]);
				if (file[jj].getName().toLowerCase().contains("capa")) {
					capa++;
					String urlcapatmp;
					// Windows thumbnail path: pv.tmp, then the parent folder and a separator, with
					// every ":" after the first three characters turned into "_" so the source
					// drive becomes a folder name. For example, "C:\tmp\" plus "D:\Fotos" becomes
					// "C:\tmp\D_\Fotos\". Other systems append the full path to pv.tmp.
					if (ConfigSessao.getPropriedade("os").toLowerCase().contains("win")) {
						String thumbsdir = ConfigSessao.getPropriedade("pv.tmp") +
								file[jj].getParent().substring(0) + filesep;
						urlcapatmp = thumbsdir.substring(0, 3) +
								thumbsdir.substring(3).replaceAll(":", "_") +
								Utils.renomeiaParaJPG(file[jj].getName());
					} else {
						urlcapatmp = Utils.renomeiaParaJPG(
								ConfigSessao.getPropriedade("pv.tmp") + file[jj].toString());
					}
					String urlcapa = file[jj].toString();
					// With several cover files, the last one visited is stored.
					properties.setVariavel("URL CAPA TMP", urlcapatmp);
					properties.setVariavel("URL CAPA", urlcapa);
				} else if (file[jj].getName().toLowerCase().contains("estojo")) {
					estojo++;
					String urlestojotmp;
					if (ConfigSessao.getPropriedade("os").toLowerCase().contains("win")) {
						String thumbsdir = ConfigSessao.getPropriedade("pv.tmp") +
								file[jj].getParent().substring(0) + filesep;
						urlestojotmp = thumbsdir.substring(0, 3) +
								thumbsdir.substring(3).replaceAll(":", "_") +
								Utils.renomeiaParaJPG(file[jj].getName());
					} else {
						urlestojotmp = Utils.renomeiaParaJPG(
								ConfigSessao.getPropriedade("pv.tmp") + file[jj].toString());
					}
					String urlestojo = file[jj].toString();
					properties.setVariavel("URL ESTOJO TMP", urlestojotmp);
					properties.setVariavel("URL ESTOJO", urlestojo);
				} else {
					ql++;
				}
			}
		}
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
		properties.setVariavel("NUMERO DE LAMINAS", String.valueOf(ql));
		// Pages are always twice the sheet count.
		properties.setVariavel("NUMERO DE PAGINAS", String.valueOf(ql * 2));
		properties.setVariavel("NUMERO CAPA", String.valueOf(capa));
		properties.setVariavel("NUMERO ESTOJO", String.valueOf(estojo));
		return ql;
	}

	public ArrayList<File> getFilet() {
		// Files collected by the last getQtLaminas call; null until it has run.
		return filet;
	}

	public void setPadrao(String no, String o) {
		// Leaves the shared Propertie pointed at CONFIG.
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		properties.setVariavel(no, o);
	}

	public void marcaTodas() {
		// The progress dialog is created once and reused; setVisivel receives the current
		// painelID.
		if (progressSelecao == null) {
			progressSelecao = new ProgressSelecao(null, "Selecionando arquivos", true, this);
			progressSelecao.setModalityType(ProgressSelecao.DEFAULT_MODALITY_TYPE);
		}
		progressSelecao.setVisivel(true, painelID);
	}

	/**
	 * Selects every file of the current tab and counts the outcomes for handleSelectionResult.
	 * Outside album mode, files already in the order file are only counted; other files get the
	 * current quantity and the default config. In album mode, cover and case files are refused
	 * unless the chosen cover or case uses a photo. The loop follows the progress dialog's pause
	 * and abort flags.
	 */
	public void selecionaTodas() {
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		ThumbSelecaoController selecaoController;

		boolean estojo;
		boolean capas;
		String fcapa = null;
		String festojo = null;
		String arquivo;
		String s;
		String encadcfg = ConfigSessao.getPropriedade("CONFIG_ENCAD");
		properties.setFilename(encadcfg);

		// estojo (the case takes a photo) and capas (the cover takes a photo) come from
		// CONFIG_ENCAD and decide whether files named with "estojo" or "capa" may be selected.
		estojo = properties.getVariavel("FOTO ESTOJO").equals("foto no estojo") ||
				properties.getVariavel("ESTOJO").equals("box c/foto");

		capas = (properties.getVariavel("CAPA").equals("revestida com foto") ||

				properties.getVariavel("CAPA").equals("foto na frente") ||

				properties.getVariavel("CAPA").equals("foto na frente e verso") ||

				properties.getVariavel("CAPA").equals("foto na frente com acrilico") ||

				properties.getVariavel("CAPA").equals("janela com foto") ||

				properties.getVariavel("CAPA").equals("magnetica com foto")

		);

		String pedido = ConfigSessao.getPropriedade("PEDIDOCFG");

		try {

			// Validar painelID e exibir erro apropriado
			if (painelThumbSelecao == null || painelThumbSelecao[painelID] == null) {
				throw new IllegalStateException("Painel de seleção não inicializado.");
			}

			// Obter fullFileList do painel atual
			File[] fullFileList = painelThumbSelecao[painelID].getFullFileList();

			totalfile = fullFileList.length;
			if (totalfile == 0) {
				throw new IllegalStateException("Nenhum arquivo disponível para seleção.");
			}

			List<ThumbSelecaoController> controllers = painelThumbSelecao[painelID].getThumbControllers();

			if (controllers == null || controllers.isEmpty()) {
				throw new IllegalStateException("Lista de controllers vazia ou não inicializada.");
			}

			if (progressSelecao == null) {
				progressSelecao = new ProgressSelecao(null, "Selecionando arquivos", true, this);
				progressSelecao.setModalityType(ProgressSelecao.DEFAULT_MODALITY_TYPE);
			}

			progressSelecao.setProgressValue(0);
			progressSelecao.setProgressMax(totalfile);
			progressSelecao.setLabel3();

			String thumbsdir;
			// The thumbnail folder mirrors the source folder under pv.tmp. On Linux the leading
			// "/" of the parent is dropped: "/tmp/pv/" plus "/home/u/Fotos" gives
			// "/tmp/pv/home/u/Fotos/". On other systems ":" after the first three characters
			// becomes "_", as in getQtLaminas.
			if (ConfigSessao.getPropriedade("os").contains("inux")) {
				thumbsdir = ConfigSessao.getPropriedade("pv.tmp") +
						painelThumbSelecao[painelID].getFullFileList()[0].getParent().substring(1) + filesep;
			} else {
				thumbsdir = ConfigSessao.getPropriedade("pv.tmp") +
						painelThumbSelecao[painelID].getFullFileList()[0].getParent().substring(0) +
						ConfigSessao.getPropriedade("file.separator");
				thumbsdir = thumbsdir.substring(0, 3) + thumbsdir.substring(3).replaceAll(":", "_");
			}
			if (!new File(thumbsdir).exists()) {
				// mkdirs creates every missing level of the mirrored folder.
				new File(thumbsdir).mkdirs();
			}

			is = 0;
			// jasele counts files already selected, and sele those selected now or already in the
			// order outside albums. notsele counts files the controller refused, and atencao
			// selected files whose quality is not "1". qualiencad counts album files with quality
			// "2", and semestcapa cover or case files refused by the album options.
			int jasele = 0, sele = 0, notsele = 0, atencao = 0, qualiencad = 0, semestcapa = 0;
			for (int i = 0; i < totalfile; i++) {

				properties.setFilename(pedido);
				is++;
				s = painelThumbSelecao[painelID].getFullFileList()[i].getName();
				progressSelecao.setLabel1(s);
				progressSelecao.setLabel2();
				arquivo = properties.getVariavel(painelID + "-" + s);
				boolean aceita = true;
				// fcapa and festojo keep the last refused cover and case names for the summary
				// text.
				if (encad) {
					if (s.toLowerCase().contains("capa") && !capas) {
						aceita = false;
						fcapa = s;
					}
					if (s.toLowerCase().contains("estojo") && !estojo) {
						aceita = false;
						festojo = s;
					}
				}

				// The controller list can be shorter than the file list; the loop stops at the
				// first index without a controller.
				if (i >= controllers.size()) {
					break;
				}
				selecaoController = controllers.get(i);

				if (selecaoController == null)
					continue;

				// Outside album mode, a file already in the order is left alone and only counted
				// by its current state.
				if (arquivo != null && !encad) {
					if (selecaoController.getSelecionado()) {
						sele++;
					} else {
						notsele++;
					}
				} else {
					if (aceita) {
						// setQuantidade, setConfigPadrao and setSelecionar run in that order so
						// the selection uses this quantity and the defaults; the controller may
						// still refuse, which getSelecionado then shows.
						if (!selecaoController.getSelecionado()) {
							selecaoController.setQuantidade(this.getQuant());
							selecaoController.setConfigPadrao();
							selecaoController.setSelecionar();

							if (selecaoController.getSelecionado()) {
								sele++;
							} else {
								notsele++;
							}
						} else {
							jasele++;
						}

						// Quality is counted only for files that end up selected, whether they
						// were selected just now or before.
						if (selecaoController.getSelecionado()) {
							if (encad) {
								if ("2".equals(selecaoController.getQualidade())) {
									qualiencad++;
								}
							} else {
								if (selecaoController.getQualidade() != null &&
										!"1".equals(selecaoController.getQualidade())) {
									atencao++;
								}
							}
						}
					} else {
						semestcapa++;
					}
				}

				progressSelecao.setProgressValue(is);
				progressSelecao.fimSelecao();
				// The pause is polled every 100 ms on this thread; an interrupt clears the pause
				// and sets the thread's interrupt flag again.
				while (progressSelecao.pausa_on && !progressSelecao.abort) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
						progressSelecao.pausa_on = false;
						break;
					}
				}

				// Abort ends the run at once with an aborted summary, which offers to unselect the
				// tab.
				if (progressSelecao.abort) {
					progressSelecao.fimSelecao();
					handleSelectionResult(jasele, sele, notsele, atencao, qualiencad, semestcapa, fcapa, festojo, true);
					return;
				}
			}

			handleSelectionResult(jasele, sele, notsele, atencao, qualiencad, semestcapa, fcapa, festojo, false);

			// In album mode the selection continues on the next tab: from tab 0 when there are
			// exactly 2 tabs, and from tab 1 when there are exactly 3.
			if (encad) {
				int tabCount = jTabbedPane.getTabCount();
				if (painelID == 0 && tabCount == 2) {
					clickSelecionarTodas(1);
				} else if (painelID == 1 && tabCount == 3) {
					clickSelecionarTodas(2);
				}
			}

		} catch (NullPointerException | IllegalStateException ex) {
			BugsnagManager.notify(ex);
		}
	}

	/**
	 * Builds an HTML summary from the counters. A normal finish shows the summary and resets the
	 * quantity to "1". An abort shows only the already-selected and selected-now lines with a
	 * yes/no question and queues closing of the progress dialog on the EDT; answering yes
	 * unselects every thumbnail of the current tab.
	 */
	private void handleSelectionResult(int jasele, int sele, int notsele, int atencao, int qualiencad,
			int semestcapa, String fcapa, String festojo, boolean aborta) {
		String texto1 = "", texto2 = "", texto3 = "", texto4 = "", texto5 = "", texto6 = "";

		if (jasele == 1) {
			texto1 = "1 arquivo já estava selecionado.<br>";
		} else if (jasele > 1) {
			texto1 = jasele + " arquivos já estavam selecionados.<br>";
		}

		// Example: sele 0 gives "Foram selecionados agora 0 arquivos.", while sele 1 gives the
		// singular line.
		if (sele == 1) {
			texto2 = "Foi selecionado agora 1 arquivo.<br>";
		} else {
			texto2 = "Foram selecionados agora " + sele + " arquivos.<br>";
		}

		if (qualiencad > 0 && !encad) {
			texto3 = "<strong>ATENÇÃO!<br></strong>Os arquivos marcados com "
					+ "<img src='" + getClass().getResource("/br/com/norlavik/imagens/ajuda.png") + " '>"
					+ "foram selecionados,<br>"
					+ "porém requerem sua atenção.<br><br>"
					+ "Clique em OK e posicione o mouse sobre o icone indicado,<br>"
					+ "para ver a avaliação do arquivo.<br><br>";
		}

		// When both qualiencad and atencao apply, the low-resolution text wins, because both write
		// texto3.
		if (atencao > 0) {
			texto3 = "<strong>ATENÇÃO!<br></strong>Os arquivos marcados com "
					+ "<img src='" + getClass().getResource("/br/com/norlavik/imagens/e3i.png") + " '>"
					+ "foram selecionados,<br>"
					+ "porém estão com baixa resolução.<br>";
		}

		if (notsele > 0) {
			texto4 = "<strong>ATENÇÃO!<br></strong>Os arquivos marcados com "
					+ "<img src='" + getClass().getResource("/br/com/norlavik/imagens/e4i.png") + " '>"
					+ "não foram selecionados.<br>"
					+ "Possíveis causas são:<br>"
					+ "- arquivo excede o limite de 50 Megapixel;<br>"
					+ "- arquivo pequeno para o tamanho pedido;<br>"
					+ "- perfil de cor não suportado;<br>"
					+ "- arquivo corrompido.<br>";
		}

		// The cover and case lines appear only when at least one such file was refused.
		if (semestcapa > 0) {
			if (fcapa != null) {
				texto5 = "<strong>ATENÇÃO!<br></strong>O arquivo " + fcapa + " não foi selecionado porque a<br>"
						+ "capa escolhida não utiliza foto.<br>";
			}
			if (festojo != null) {
				texto6 = "<strong>ATENÇÃO!<br></strong>O arquivo " + festojo + " não foi selecionado porque o<br>"
						+ "estojo ou box não utiliza foto.<br>";
			}
		}

		// Empty parts add nothing, so only lines that apply appear.
		String texto = "<html>" + texto1 + texto2 + texto3 + texto4 + texto5 + texto6 + "</html>";

		if (aborta) {
			if (sele == 1) {
				texto2 = "Foi selecionado agora 1 arquivo.<br>Deseja realmente cancelar?<br><br>";
			} else {
				texto2 = "Foram selecionados agora " + sele + " arquivos.<br>Deseja realmente cancelar?<br><br>";
			}
			texto = "<html>" + texto1 + texto2 + "</html>";
			Object[] opcoes = { "Sim", "Não" };
			int op1 = JOptionPane.showOptionDialog(null, texto, "Confirmação", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, opcoes, null);

			if (progressSelecao != null) {
				java.awt.EventQueue.invokeLater(() -> {
					progressSelecao.setVisible(false);
					progressSelecao.dispose();
				});
			}

			if (op1 == JOptionPane.YES_OPTION) {
				try {
					int thumbs = painelThumbSelecao[painelID].getFull_File_List_Length();
					if (thumbs > 0) {
						List<ThumbSelecaoController> controllers = painelThumbSelecao[painelID].getThumbControllers();
						for (int j = 0; j < thumbs && j < controllers.size(); j++) {
							controllers.get(j).desmarcarSelecao();
						}
					} else {
						JOptionPane.showMessageDialog(null, "Nenhuma imagem foi selecionada");
					}
				} catch (java.lang.NullPointerException ex) {
					BugsnagManager.notify(ex);
				}
			}
		} else {
			JOptionPane.showMessageDialog(null, texto, "Confirmação", JOptionPane.INFORMATION_MESSAGE);
			this.setQuant("1");
		}
	}

	public String getQuant() {
		return opcao_quant;
	}

	public void setQuant(String quant) {
		opcao_quant = quant;
	}

	public void setPainelID(int id) {
		painelID = id;
	}

	/**
	 * Shows an error for code i and then always exits with status 0. Codes 1 to 10 use the generic
	 * message naming the order number and the error, 11 has its own message about files not sent,
	 * and any other code shows nothing.
	 */
	public void fechaErro(int i) {
		boolean errof = true;
		String erro;
		switch (i) {
			case 1 -> erro = "Erro de conexão FTP (UpManager)";
			case 2 -> erro = "Erro na atualização do pedido";
			case 3 -> erro = "Erro validação do usuário (RegUser)";
			case 4 -> erro = "Erro de conexão SQL (RegUser)";
			case 5 -> erro = "Erro SQL/FTP (RegUser)";
			case 6 -> erro = "Erro de conexão SQL (driver SQL)";
			case 7 -> erro = "Erro de conexão SQL (CriaPedido)";
			case 8 -> erro = "Erro de conexão (UpManager) ao enviar formulário do pedido";
			case 9 -> erro = "Erro de conexão SQL (UpManager) Update s";
			case 10 -> erro = "Erro de conexão (UpManager) ao enviar arquivos";
			case 11 -> {
				erro = "Alguns arquivos não foram enviados";
				final String mensagem = "<html><font color=black>Alguns arquivos não foram enviados corretamente, o PhotoKiosk será fechado."
						+ "<br>Reinicie o PhotoKiosk e prossiga com o envio, se o erro persistir ligue para nós"
						+ "<br>informando a ordem de serviço     "
						+ "</font><font color=red > "
						+ ConfigSessao.getPropriedade("_numero_os")
						+ "<br></font>e o erro número <font color=red><br>" + i + " - " + erro
						+ " </font>"
						+ "<br><br><font color=black>Laboratório Alfa e Estúdio Beta<br>WhatsApp (00) 90000-0001 opção 3</font></html>";
				JOptionPane.showMessageDialog(null, mensagem, "Erro ", JOptionPane.ERROR_MESSAGE);
				errof = false;
			}
			default -> {
				erro = "Erro SQL/FTP desconhecido)";
				errof = false;
			}
		}

		// errof stays true only for codes 1 to 10.
		if (errof) {
			final String mensagem = "<html><font color=black>Ocorreu um erro inesperado e o PhotoKiosk"
					+ " será fechado.<br>Reinicie o PhotoKiosk e se o erro persistir ligue para nós<br>"
					+ "informando a ordem de serviço"
					+ " "
					+ "</font>"
					+ "<font color=red >"
					+ ConfigSessao.getPropriedade("_numero_os")
					+ "<br></font>e o erro número <font color=red>"
					+
					i + " - " + erro + " </font>"
					+ "<br><br><font color=black>Laboratório Alfa e Estúdio Beta<br>WhatsApp (00) 90000-0001 opção 3</font>"
					+ "</html>";
			JOptionPane.showMessageDialog(null, mensagem, "Erro ", JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);

	}

	/**
	 * Collects the four asynchronous completions of an order: upload, cart addition, delivery
	 * method and finalize. It is synchronized so callers from different threads update the flags
	 * one at a time. Each call checks all four again and starts finalizarOS when all are true.
	 * "metodoEntregaEnviado" also builds the FinalizaPedido that finalizarOS uses for the payment
	 * step. Unknown names change nothing.
	 */
	public synchronized void setTaskComplete(String taskName, boolean status) {
		switch (taskName) {
			case "upload" -> enviado = status;
			case "adicionadoCarrinho" -> adicionado = status;
			case "metodoEntregaEnviado" -> {
				entregametodo = status;
				try {
					finalizaPedido = new FinalizaPedido(painelThumbPedido, magentoClient);
				} catch (ApiMagentoException | LoginFailedException e) {
					BugsnagManager.notify(e);
				}
			}
			case "finalizar" -> finalizar = status;
		}
		if (enviado && adicionado && finalizar && entregametodo) {
			finalizarOS();
		}
	}

	/**
	 * Runs the closing steps on a single-thread executor while the review panel's bar advances
	 * from 96 to 98, then to 99 and 100 in atualizaStatusOs. The steps are: set the payment method
	 * to get an order id, confirm that id with ConsultaOrder, then update the order status. Any
	 * failure cancels the payment, drops progress to 65, stores "fechar" = 65, reports the error
	 * and shows the restart message.
	 */
	public void finalizarOS() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			try {
				atualizarUI(96);
				atualizarUI("Obtendo cotação ", "blue");
				int orderId = finalizaPedido.setPaymentMethod();
				atualizarUI("Cotação: " + orderId, "blue");

				atualizarUI(97);

				atualizarUI("Gerando pedido da cotação: " + orderId, "blue");
				// A failed confirmation is raised as ApiMagentoException so it goes through the
				// same payment cancel as the other steps.
				if (!ConsultaOrder.consultaOrder(orderId)) {
					throw new ApiMagentoException(
							"Erro ao confirmar pedido no sistema externo. orderId " + orderId);
				}

				atualizarUI(98);
				atualizarUI("Atualizando status da Ordem de Serviço", "blue");
				String resultadoStatus = atualizaStatusOs();
				// atualizaStatusOs signals failure with a non-empty text, which is turned into an
				// exception here.
				if (!resultadoStatus.isEmpty()) {
					throw new ApiMagentoException("Falha ao atualizar status da OS: " + resultadoStatus);
				}
				finalizarPedidoComSucesso();
			} catch (ApiMagentoException e) {
				String resultadoCancelamento = CancelaMercadoPago.cancelaMercadoPago();
				atualizarUI(65);
				atualizarUI("Erro ao processar o pedido!", "white");
				ConfigSessao.setPropriedade("fechar", "65");
				BugsnagManager.notify(e);

				exibirMensagemReinicio(resultadoCancelamento, "Erro ao processar o pedido");
			} catch (Exception e) {

				String resultadoCancelamento = CancelaMercadoPago.cancelaMercadoPago();
				atualizarUI(65);
				atualizarUI("Erro ao processar o pedido!", "white");
				ConfigSessao.setPropriedade("fechar", "65");
				BugsnagManager.notify(e);

				exibirMensagemReinicio(resultadoCancelamento, "Erro inesperado ao finalizar OS");
			} finally {
				// The executor is shut down from its own task, so its thread ends after this
				// single job.
				executor.shutdown();
			}
		});
	}

	/**
	 * After the message, encerrarAplicacao presses the exit button, so the user goes through
	 * btSairActionPerformed, where the text tells them to choose "Suspender".
	 */
	private void exibirMensagemReinicio(String resultadoCancelamento, String motivoErro) {
		String mensagem = criarMensagemReinicio(resultadoCancelamento, motivoErro);
		JOptionPane.showMessageDialog(null, mensagem, "Reinício Necessário",
				JOptionPane.INFORMATION_MESSAGE);

		encerrarAplicacao();
	}

	private String criarMensagemReinicio(String resultadoCancelamento, String motivoErro) {
		return "<html><font color=black>" +
				"Oops! Algo deu errado.<br>" +
				"Detalhes: " + motivoErro + "<br><br>" +
				"Resultado do cancelamento do pagamento: " +
				"<font color=red>" + resultadoCancelamento + "</font><br><br>" +
				"Vamos fechar o PhotoKiosk. No próximo diálogo, clique em 'Suspender' para preservar sua seleção.<br>" +
				"Após reiniciar o PhotoKiosk, clique em 'Enviar' para tentar novamente.<br><br>" +
				"Agradecemos pela paciência. Para dúvidas ou problemas, entre em contato conosco.<br>" +
				"WhatsApp: (00) 90000-0001<br>" +
				"</font></html>";
	}

	private void encerrarAplicacao() {
		// Falls back to a direct exit when the button field is null.
		if (btSair != null) {
			btSair.doClick();
		} else {
			System.exit(0); // Fallback caso btSair não esteja disponível
		}
	}

	/**
	 * Updates the order status and returns an empty string on success or an error text. With
	 * "_pago" equal to "px", the status call uses code "p" and the QR payment dialog is shown when
	 * its image can be prepared; otherwise code "s" is used. Success moves the bar to 100, stores
	 * "fechar" = 100 and relabels the finalize button.
	 */
	public String atualizaStatusOs() {
		String erro = "";

		if (ConfigSessao.getPropriedade("_pago").equals("px")) {
			if (!br.com.norlavik.controller.StatusPedidoHttp.statusPedido(this, "p", "0")) {
				erro = "Erro! não foi possível atualizar status do pedido";
				atualizarUI("Erro na Atualização do status da Ordem de Serviço", "red");
				// On the "px" failure path the stored payment id is also cleared.
				ConfigSessao.setPropriedade("_paymentid", "");
				return erro;
			}

			QrcodePixView pix = new QrcodePixView(this, true);
			if (pix.qrmp()) {
				pix.setVisible(true);
			} else {
				atualizarUI("Erro na exibição da imagem do QRcode", "red");
			}
		} else {
			if (!br.com.norlavik.controller.StatusPedidoHttp.statusPedido(this, "s", "0")) {
				erro = "Erro! não foi possível atualizar status do pedido";
				atualizarUI("Erro na Atualização do status da Ordem de Serviço", "red");
				return erro;
			}

		}
		atualizarUI(99);
		atualizarUI("Pedido Finalizado!", "white");
		atualizarUI(100);
		ConfigSessao.setPropriedade("fechar", "100");
		painelThumbPedido.jButtonFinalizar.setIcon(null);
		painelThumbPedido.jButtonFinalizar.setText("Finalizado");
		return erro;
	}

	/**
	 * Shows the success dialog with the order number and a status table for the origin's store. It
	 * then resets "fechar" and the bar to 0 and removes the order's QR image and text files.
	 * "Enviar novo pedido" starts a fresh order. Any other answer, including closing the dialog,
	 * opens a follow-up page for addresses outside the two lab domains and then quits with
	 * cleanup.
	 */
	public void finalizarPedidoComSucesso() {
		Map<String, String> configlocal = getConfiguracoesPorLocal(ConfigSessao.getPropriedade("ceporigem"));

		final Object[] opcoes = { "Enviar novo pedido", "Sair" };

		String msg = "<html><body>" +
				"    <table style='border-collapse: collapse; width: 600px; margin: auto;'>" +
				"        <tr>" +
				"            <td colspan='2' style='text-align: center; font-size: 14px; font-weight: bold;'>" +
				"                Pedido enviado com sucesso!" +
				"            </td>" +
				"        </tr>" +
				"        <tr>" +
				"            <td colspan='2' style='text-align: center; font-size: 14px;'>" +
				"                Anote o número da ordem de serviço: <font color='red'>" +
				ConfigSessao.getPropriedade("_numero_os") + "</font>" +
				"            </td>" +
				"        </tr>" +
				"    </table>" +
				"    <table style='border-collapse: collapse; width: 600px; margin: auto; font-size: 10px;'>" +
				"        <thead>" +
				"            <tr>" +
				"                <th style='border: 1px solid #cccccc; background-color: #c4c4c4; text-align: center; padding: 8px; width: 20%;'>"
				+
				"                    Status do pedido" +
				"                </th>" +
				"                <th style='border: 1px solid #cccccc; background-color: #c4c4c4; text-align: center; padding: 8px; width: 80%;'>"
				+
				"                    Descrição" +
				"                </th>" +
				"            </tr>" +
				"        </thead>" +
				"        <tbody>" +
				"            <tr>" +
				"                <td style='border: 1px solid #cccccc; background-color: #e0e0e0; text-align: center; padding: 8px;'>"
				+
				"                    Pendente" +
				"                </td>" +
				"                <td style='border: 1px solid #cccccc;  background-color: #e0e0e0; padding: 8px;'>"
				+
				"                    Ocorre após o envio e até o processamento do pedido (tempo médio de 1 min)" +
				"                </td>" +
				"            </tr>" +
				"            <tr>" +
				"                <td style='border: 1px solid #cccccc; background-color: #e0e0e0; text-align: center; padding: 8px;'>"
				+
				"                    Os recebida" +
				"                </td>" +
				"                <td style='border: 1px solid #cccccc;  background-color: #e0e0e0;padding: 8px;'>" +
				"                    Neste ponto, seu pedido já está em produção <font color='red'>(será impossível cancelar)</font><br>"
				+
				"                    - Revelação em papel brilhante ou fosco - até 2hs<br>" +
				"                    - Revelação em papel Silk - até 24hs<br>" +
				"                    - Grandes formatos - até 48hs<br>" +
				"                    * Para Motoboy adicionar 1 dia útil <br>" +
				"                    * Para Sedex adicionar 1 dia útil + o prazo dos Correios " +
				"                </td>" +
				"            </tr>" +
				"            <tr>" +
				"                <td style='border: 1px solid #cccccc;  background-color: #e0e0e0;text-align: center; padding: 8px;'>"
				+
				"                    Serviço pronto" +
				"                </td>" +
				"                <td style='border: 1px solid #cccccc;  background-color: #e0e0e0;padding: 8px;'>" +
				"                    Seu pedido saiu do laboratório e está disponível " +
				configlocal.get("loja") +
				"                </td>" +
				"            </tr>" +
				"            <tr>" +
				"                <td style='border: 1px solid #cccccc; background-color: #e0e0e0; text-align: center; padding: 8px;'>"
				+
				"                    Serviço entregue" +
				"                </td>" +
				"                <td style='border: 1px solid #cccccc; background-color: #e0e0e0; padding: 8px;'>" +
				"                    Você já retirou o serviço ou está em trânsito para entrega." +
				"                </td>" +
				"            </tr>" +
				"        </tbody>" +
				"    </table>" +
				"    <table style='border-collapse: collapse; width: 600px; margin: auto; margin-top: 0px; font-size: 10px;'>"
				+
				"        <tr>" +
				"            <td colspan='2' style='text-align: left; padding: 2px; width: 100%;'>" +
				"                <span>Acompanhe o status do seu pedido em " + configlocal.get("site") +
				" ou app PhotoKiosk para smartphone</span>" +
				"            </td>" +
				"        </tr>" +
				"        <tr>" +
				"            <td colspan='2' style='text-align: left; padding: 4px; width: 100%;'>" +
				"                <span>" + configlocal.get("contato") + "</span>" +
				"            </td>" +
				"        </tr>" +
				"    </table>" +
				"</body></html>";
		int conf = JOptionPane.showOptionDialog(null, msg, "Atenção",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null,
				opcoes,

				null);

		// Resetting "fechar" to 0 lets a later exit pass the over-65 check in
		// btSairActionPerformed.
		ConfigSessao.setPropriedade("fechar", "0");
		atualizarUI(0);
		File qr = new File(ConfigSessao.getPropriedade("pv.user.home") + "QR_" +
				ConfigSessao.getPropriedade("_numero_os") + ".png");
		if (qr.exists()) {
			qr.delete();
		}
		qr = new File(ConfigSessao.getPropriedade("pv.user.home") + "QR_" +
				ConfigSessao.getPropriedade("_numero_os") + ".txt");
		if (qr.exists()) {
			qr.delete();
		}
		if (conf == JOptionPane.YES_OPTION) {

			criarNovoPedido();
		} else {
			final String email = ConfigSessao.getPropriedade("EMAIL", "");
			final String cep = ConfigSessao.getPropriedade("ceporigem");
			String s = "";
			if (!(email.contains("@lab-alfa.example") || email.contains("@lab-beta.example"))) {
				// s is "1" for one fixed origin postal code and "2" for all others, and is passed
				// to AbrePagina together with "f".
				if (cep.equals("30112-020")) {
					s = "1";
				} else {
					s = "2";
				}
				if (!s.isEmpty()) {
					(new br.com.norlavik.util.AbrePagina()).abrePagina(s, "f");
				}
			}
			Quit(true);
		}

	}

	// Método auxiliar para obter configurações específicas
	private Map<String, String> getConfiguracoesPorLocal(String local) {
		// An exact match on one fixed origin code selects the first store's texts; any other value
		// gets the second set.
		Map<String, String> config = new HashMap<>();
		if (local.equals("30112-020")) {
			config.put("contato", "telefone (00) 3000-0002 ou WhatsApp (00) 90000-0002");
			config.put("loja", "na loja Estúdio Beta na Avenida Central");
			config.put("site", "estudio-beta.example");
		} else {
			config.put("contato", "telefone (00) 3000-0001 ou WhatsApp (00) 90000-0001");
			config.put("loja", "na loja Laboratório Alfa na Rua Principal");
			config.put("site", "laboratorio-alfa.example");
		}
		return config;
	}

	// UI Update Methods
	public void atualizarUI(String mensagem, String cor) {
		// Both UI helpers write straight to painelThumbPedido, so they require the review panel to
		// exist; finalizarOS calls them from its worker thread.
		painelThumbPedido.setTextoMsg(mensagem, cor);
	}

	public void atualizarUI(int t) {
		painelThumbPedido.jProgressBar1.setValue(t);
	}

	// Método de encerramento
	public void Quit(boolean deleta) {

		SHUTTING_DOWN = true;
		try {
			magentoClient.logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (deleta) {
			delepedido();
			delearquivos();
			limpapadrao();
		}
		SwingUtilities.invokeLater(() -> {
			java.awt.Window window = SwingUtilities.getWindowAncestor(this);
			if (window != null) {
				window.setVisible(false);
				window.dispose();
			}
			final javax.swing.Timer timer = new javax.swing.Timer(300, e -> System.exit(0));
			timer.setRepeats(false);
			timer.start();
		});
	}

	/**
	 * The file is truncated to zero bytes rather than deleted, so the length checks elsewhere
	 * (over 0, 95 or 100 bytes) read it as holding no selection.
	 */
	public void delepedido() {
		final File file = new File(ConfigSessao.getPropriedade("PEDIDOCFG"));
		if (file.exists()) {
			try (FileWriter fw = new FileWriter(file, false)) {
				fw.flush();
			} catch (IOException ex) {
				BugsnagManager.notify(ex);
			}
		}

	}

	/**
	 * Resets CONFIG to its defaults (PADRAO_T "Selecionar", PADRAO_Q "0", every other key blank)
	 * and clears the five option button groups. It then blanks every album key in CONFIG_ENCAD,
	 * leaving the shared Propertie pointed at CONFIG_ENCAD.
	 */
	public void limpapadrao() {
		properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
		properties.setVariavel("PADRAO_T", "Selecionar");
		properties.setVariavel("PADRAO_P", "");
		properties.setVariavel("PADRAO_C", "");
		properties.setVariavel("PADRAO_B", "");
		properties.setVariavel("PADRAO_M", "");
		properties.setVariavel("PADRAO_CM", "");
		properties.setVariavel("PADRAO_F", "");
		properties.setVariavel("PADRAO_CF", "");
		properties.setVariavel("PADRAO_Q", "0");
		properties.setVariavel("LIBERADO", "");
		properties.setVariavel("ENTREGA", "");
		properties.setVariavel("PRECO", "");
		properties.setVariavel("CODCLIS", "");
		properties.setVariavel("NOMECLI", "");
		properties.setVariavel("TELCLI", "");
		properties.setVariavel("CELCLI", "");
		properties.setVariavel("CODCLI", "");
		properties.setVariavel("EMAILCLI", "");
		properties.setVariavel("CODV", "");
		properties.setVariavel("SINAL", "");
		properties.setVariavel("OBS", "");
		properties.setVariavel("SERVICO", "");
		properties.setVariavel("ADICIONAR", "");
		properties.setVariavel("MODELO", "");
		properties.setVariavel("ORIENTACAO", "");
		ConfigSessao.setPropriedade("_informacoes_adicionais", "");
		papel.clearSelection();
		cor.clearSelection();
		margem.clearSelection();
		borda.clearSelection();
		filete.clearSelection();

		properties.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
		properties.setVariavel("LAMINACAO FOTO", "");
		properties.setVariavel("CORTE", "");
		properties.setVariavel("ESTOJO", "");
		properties.setVariavel("DETALHES", "");
		properties.setVariavel("CAPA", "");
		properties.setVariavel("INICIAIS", "");
		properties.setVariavel("NOMES", "");
		properties.setVariavel("CONTRA CAPA", "");
		properties.setVariavel("CANTONEIRA", "");
		properties.setVariavel("COR CANTONEIRA", "");
		properties.setVariavel("COR DA LINHA", "");
		properties.setVariavel("LAMINACAO CAPA", "");
		properties.setVariavel("OBSENCAD", "");
		properties.setVariavel("ALBUM FECHADO", "");
		properties.setVariavel("ALBUM ABERTO", "");
		properties.setVariavel("ORIENTACAO", "");
		properties.setVariavel("TIPO DE PAGINAS", "");
		properties.setVariavel("NUMERO DE PAGINAS", "");
		properties.setVariavel("MATERIAL DA CAPA", "");
		properties.setVariavel("MATERIAL DO ESTOJO", "");
		properties.setVariavel("FOTO ESTOJO", "");
		properties.setVariavel("ACRILICO ESTOJO", "");
		properties.setVariavel("NUMERO DE LAMINAS", "");
		properties.setVariavel("URL CAPA", "");
		properties.setVariavel("URL CAPA TMP", "");
		properties.setVariavel("URL ESTOJO", "");
		properties.setVariavel("URL ESTOJO TMP", "");
		properties.setVariavel("NUMERO CAPA", "");
		properties.setVariavel("NUMERO ESTOJO", "");
		properties.setVariavel("PADRAO_TV", "");
		properties.setVariavel("PADRAO_TH", "");
		properties.setVariavel("PADRAO_RH", "");
		properties.setVariavel("PADRAO_RV", "");
		properties.setVariavel("MENOR PAPELAO CAPA", "");
		properties.setVariavel("MAIOR PAPELAO CAPA", "");
		properties.setVariavel("MENOR CAPA", "");
		properties.setVariavel("MAIOR CAPA", "");
		properties.setVariavel("LOMBADA", "");
		properties.setVariavel("FUGA", "");
		properties.setVariavel("ALBUM BOX", "");
		properties.setVariavel("VALOR", "");
		properties.setVariavel("PADRAO_T", "");
		properties.setVariavel("PADRAO_P", "");
		properties.setVariavel("MENOR CAPA MAGNETICA", "");
		properties.setVariavel("MAIOR CAPA MAGNETICA", "");

	}

	/**
	 * Deletes the entries directly inside the PATH_OS folder; File.delete returns false without an
	 * exception for non-empty subfolders, so those remain.
	 */
	public void delearquivos() {
		File file = new File(ConfigSessao.getPropriedade("PATH_OS"));
		if (file.exists()) {
			File[] list = file.listFiles();
			for (File filedele1 : list) {
				try {
					filedele1.delete();
				} catch (Exception ex) {
					BugsnagManager.notify(ex);
				}
			}
		}

	}

	public PainelThumbsSelecao getPainelThumbSelecao() {

		// painelID must be a valid tab index with a filled slot.
		return painelThumbSelecao[painelID];
	}

	/**
	 * Forcing encad makes the cancel click take the clear-all branch without a dialog, after which
	 * every tab is removed; with no tabs, only encad is set.
	 */
	public void resetAlbumBox() {
		encad = true;
		int k = jTabbedPane.getTabCount();
		if (k > 0) {
			btCancelar.doClick();
			jTabbedPane.removeAll();
		}
	}

	/**
	 * Re-enables import, album and all service buttons; send and cancel are left as they are.
	 */
	public void restauraOpcao() {
		btRevelacao.setEnabled(true);
		btImpressao.setEnabled(true);
		btFineArt.setEnabled(true);
		btFotoProduto.setEnabled(true);
		btImporta.setEnabled(true);
		btAlbumBox.setEnabled(true);
		btEncadernacao.setEnabled(true);
		btSelecionar.setEnabled(true);
	}

	public int getPainelCount() {
		return jTabbedPane.getTabCount();
	}

	/**
	 * Sums every tab's full file list length and selects each tab along the way; the inner loop
	 * runs exactly once per tab, as n goes from 0 to -1. Each selection fires
	 * jTabbedPaneStateChanged, so painelID ends on the last tab.
	 */
	public int getImageCount() {
		int i = getPainelCount();
		int q = 0;
		for (int x = 0; x < i; x++) {
			for (int n = 0; n > -1; n--) {
				jTabbedPane.setSelectedIndex(x);
				q += (painelThumbSelecao[x].getFull_File_List_Length());
			}
		}
		return q;
	}

	private int getImageCount(int panelId) {
		// Uses the panel's own getImageCount for valid, filled slots and returns 0 otherwise.
		return (panelId >= 0 && panelId < painelThumbSelecao.length && painelThumbSelecao[panelId] != null)
				? painelThumbSelecao[panelId].getImageCount()
				: 0;
	}

	public void clickBtImporta() {

		btImporta.doClick();
	}

	public void clickBtSair() {

		btSair.doClick();
	}

	/**
	 * Clears the selection of every tab without asking: forcing encad makes btCancelar skip its
	 * dialog and take the clear-all branch. Tabs are visited from last to first. btCancelar resets
	 * encad to false on its way out, so the value saved on entry is put back at the end, after the
	 * service buttons are re-enabled.
	 */
	public void clickCancelaTodas() {
		boolean encadanterior = encad;
		if (!encad) {
			encad = true;
		}
		int i = getPainelCount() - 1;
		for (int n = i; n > -1; n--) {
			jTabbedPane.setSelectedIndex(n);
			btCancelar.doClick();
		}
		restauraOpcao();
		encad = encadanterior;
	}

	/**
	 * Cria pasta "Os" na sistema de arquivo do usuario
	 * Caso ela não exista
	 */
	public void setPathOs() {
		final String pathos = ConfigSessao.getPropriedade(PATH_OS_KEY);

		if (!new File(pathos).exists()) {
			// mkdir creates only the last folder level, so the parent of PATH_OS must already
			// exist; import is enabled either way.
			new File(pathos).mkdir();
		}
		btImporta.setEnabled(true);
	}

	// Define o tamanho selecionado
	public void setTamanho(String t) {
		opcao_tamanho = t;
	}

	// Obtém o tamanho selecionado
	public String getTamanho() {
		return opcao_tamanho;
	}

	public void setTamanhoBig(String c) {
		tamanho_big = c;
	}

	public String getTamanhoBig() {
		return tamanho_big;
	}

	public void setActivePanel(int panelId) {
		// Changes which tab the first progress bar of the status bar follows, then refreshes it.
		synchronized (progressLock) {
			activePanelId = panelId;
			updateProgressBar();
		}
	}

	public void setSelectPanel(int panelId) {
		jTabbedPane.setSelectedIndex(panelId);
		setActivePanel(panelId);
	}

	public void initProgressForPanel(int panelId, int totalFiles) {
		synchronized (progressLock) {
			// The entry is created on the first call; later calls keep the larger total, so 40
			// then 25 leaves 40, and 25 then 40 raises it to 40.
			panelProgressMap.computeIfAbsent(panelId, id -> new PanelProgress(totalFiles));
			PanelProgress progress = panelProgressMap.get(panelId);
			progress.totalFiles = Math.max(totalFiles, progress.totalFiles); // Usa o maior valor sugerido
			updateProgressBar();
		}
	}

	public void setProgressValueBar1(int panelId, int progress) {
		synchronized (progressLock) {
			PanelProgress panelProgress = panelProgressMap.get(panelId);
			if (panelProgress != null) {
				// Progress is clamped to the total, so a report of 55 of 40 shows 100%. Ids
				// without an entry are ignored.
				panelProgress.currentProgress = Math.min(progress, panelProgress.totalFiles);
				updateProgressBar();
			}
		}
	}

	/**
	 * The UI update is queued on the EDT. invokeLater never runs the task inline, so taking
	 * progressLock inside it does not nest with the caller's lock.
	 */
	private void updateProgressBar() {
		SwingUtilities.invokeLater(() -> {
			synchronized (progressLock) {
				if (activePanelId >= 0 && panelProgressMap.containsKey(activePanelId)) {
					PanelProgress progress = panelProgressMap.get(activePanelId);
					// Integer division truncates: 3 of 12 gives 25, and 1 of 3 gives 33.
					int percentage = (progress.currentProgress * 100) / progress.totalFiles;
					statusBarPanel.setStatusBar1Value(percentage, "Painel " + activePanelId);
				} else {
					int totalFiles = 0;
					int totalProgress = 0;
					// With no active panel, panels at 3/12 and 5/8 combine to 8 of 20, which is
					// 40%.
					for (PanelProgress progress : panelProgressMap.values()) {
						totalFiles += progress.totalFiles;
						totalProgress += progress.currentProgress;
					}
					int percentage = totalFiles > 0 ? (totalProgress * 100) / totalFiles : 0;
					statusBarPanel.setStatusBar1Value(percentage, "Painel " + activePanelId);
				}
			}
		});
	}

	public void setProgressValueBarUpload(int progress) {
		statusBarPanel.setProgressUpload(progress);
	}

	public void resetProgressValueBarUpload() {
		statusBarPanel.resetProgressUpload();
	}

	public void resetProgressValueBarUpload(int totalFiles) {
		if (statusBarPanel != null) {
			statusBarPanel.resetProgressUpload(totalFiles);
		}
	}

	public void incrementProgressValueBarUpload() {
		if (statusBarPanel != null) {
			statusBarPanel.incrementProgressUpload();
		}
	}

	public void hideProgressValueBarUpload() {
		if (statusBarPanel != null) {
			statusBarPanel.hideProgressUpload();
		}
	}

	public void setInfoText1(int q) {
		statusBarPanel.setQtNaPasta(q);
	}

	public int getQtNaPasta() {
		// Parses the status bar text; non-numeric text throws NumberFormatException.
		return Integer.parseInt(statusBarPanel.getQtNaPasta());
	}

	public void setFa(boolean fa) {

	}

	public void setInfoText2(int totalArquivosSelecionados) {
		statusBarPanel.setQtSelecionados(totalArquivosSelecionados);

	}

	public void setInfoText3(int totalQuantidadePedida) {
		statusBarPanel.setQtPedido(totalQuantidadePedida);
	}

	public void atualizaValorAcumulado(double preco) {
		statusBarPanel.setValorAcumulado(preco);

	}

	public void setInfoText2Zera() {
		statusBarPanel.setQtSelecionadosZ(0);
	}

	public void setInfoText3Zera() {
		statusBarPanel.setQtPedidoZ(0);

	}

	public void setInfoText4Zera() {
		statusBarPanel.setInfoText4Z(0.00);
	}

	public void setInfoText4(double valor) {
		statusBarPanel.setInfoText4Z(valor);
	}

	public void setEnableB2() {
		btSelecionar.setEnabled(true);
		btCancelar.setEnabled(true);
		// System.gc only requests a collection; the JVM may ignore it.
		System.gc();
	}

	public void setlabel4(boolean teste) {

		statusBarPanel.setImage(teste);
		statusBarPanel.setText();
	}

	/**
	 * Define se o pedido pode ser enviado ou não (encadernação)
	 * 
	 * @param liberado
	 */
	public void setLiberacaoEncad(boolean liberado) {
		// Read by btEnviarActionPerformed: "encad" and "flivro" orders can be sent only while this
		// is true.
		this.liberado = liberado;
	}

	/**
	 * Verifica se já existe uma configuração salva e exibe uma mensagem caso exista.
	 * 
	 * @param tamanhoMinimo O tamanho mínimo do arquivo de configuração para considerá-lo válido.
	 * @return true se o usuário decidiu prosseguir, false caso contrário.
	 */
	private boolean verificarConfiguracaoExistente(int tamanhoMinimo) {
		File pedidoFile = new File(ConfigSessao.getPropriedade(PEDIDO_CFG_KEY));
		if (pedidoFile.exists() && pedidoFile.length() > tamanhoMinimo) {
			properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
			if (properties.getVariavel("SERVICO").equals("encad")) {
				final int op = JOptionPane.showConfirmDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+ "<br>"
								+ "<font color='#FF0000' size='4'> Você já possui imagens selecionadas para encadernação."
								+
								"<br>Optando por continuar, a configuração de encadernação" +
								"<br>será apagada e seu pedido passa a ser apenas revelação," +
								"<br>mantendo a configuração de tamanho, papel e com borda,<br></font></html>",
						"Atenção",
						JOptionPane.OK_CANCEL_OPTION);
				return op != JOptionPane.CANCEL_OPTION;
			} else {
				JOptionPane.showMessageDialog(this,
						"<html><font color='#FF0033' size='5'> <center>Atenção</center></font>"
								+
								"<br>"
								+
								"<font color='#FF0000' size='4'> Você já possui imagens selecionadas.<br>"
								+
								"Alterar a configuração não mudará<br>o que já foi selecionado.</font></html>",
						"Atenção",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return true;
	}

	/**
	 * Shared pattern for the product openers: pass the existing-selection check, open the modal
	 * dialog, and adopt its quantity only when it parses to a positive number. A non-numeric or
	 * null quantity is reported and the current quantity is kept. The int argument is not read.
	 */
	public void printPol(int i) {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigPolaloid pol = new PainelConfigPolaloid(this, true);
				pol.setVisible(true);
				if (Integer.parseInt(pol.getQuant()) > 0) {
					setQuant(pol.getQuant());
				}
			} catch (NumberFormatException | NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void printPolL(int i) {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigPolaroidLegenda pol = new PainelConfigPolaroidLegenda(this, true);
				pol.setVisible(true);
				if (Integer.parseInt(pol.getQuant()) > 0) {
					setQuant(pol.getQuant());
				}
			} catch (NumberFormatException | NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void printInstax(int i) {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigInstax instax = new PainelConfigInstax(this, true);
				instax.setVisible(true);
				if (Integer.parseInt(instax.getQuant()) > 0) {
					setQuant(instax.getQuant());
				}
			} catch (NumberFormatException | NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	/**
	 * Dialogs without a quantity leave opcao_quant unchanged.
	 */
	public void quebraCabeca() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigQuebraCabeca qc = new PainelConfigQuebraCabeca(this, true);
				qc.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void calendario() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigCalendario ca = new PainelConfigCalendario(this, true);
				ca.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void fotoDoc() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigFotoDocumento fd = new PainelConfigFotoDocumento(this, true);
				fd.setVisible(true);
				if (Integer.parseInt(fd.getQuant()) > 0) {
					setQuant(fd.getQuant());
				}
			} catch (NumberFormatException | NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void almofada() {
		// Uses 85 bytes as the threshold instead of the 95 used by the other openers.
		if (verificarConfiguracaoExistente(85)) {
			try {
				final PainelConfigAlmofada al = new PainelConfigAlmofada(this, true);
				al.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void mousePad() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigMousePad mp = new PainelConfigMousePad(this, true);
				mp.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void fotoCamisa() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigCamisa cm = new PainelConfigCamisa(this, true);
				cm.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	public void fotoCaneca() {
		if (verificarConfiguracaoExistente(95)) {
			try {
				final PainelConfigCaneca cn = new PainelConfigCaneca(this, true);
				cn.setVisible(true);
			} catch (NullPointerException ex) {
				BugsnagManager.notify(ex);
			}
		}
	}

	private javax.swing.ButtonGroup papel;
	private javax.swing.ButtonGroup cor;
	private javax.swing.ButtonGroup borda;
	private javax.swing.ButtonGroup margem;
	private javax.swing.ButtonGroup filete;
	public javax.swing.JButton btImporta;
	public javax.swing.JButton btSelecionar;
	public javax.swing.JButton btCancelar;
	public javax.swing.JButton btEnviar;
	private javax.swing.JButton btSair;
	public javax.swing.JButton btRevelacao;
	public javax.swing.JButton btImpressao;
	public javax.swing.JButton btFineArt;
	public javax.swing.JButton btFotoProduto;
	public javax.swing.JButton btAlbumBox;
	public javax.swing.JButton btEncadernacao;
	private javax.swing.JButton btMeusPedidos;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabel10;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JTabbedPane jTabbedPane;
	/**
	 * Field initializers run before the constructor body, so filesep is already set when
	 * initComponents and later methods build paths.
	 */
	String filesep = ConfigSessao.getPropriedade("file.separator");
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator4;
	private javax.swing.JSeparator jSeparator5;
	private StatusBarPanel statusBarPanel;
	String tamanho_big;
	/**
	 * Index of the tab being worked on. It is set by tab changes, setPainelID and
	 * clickSelecionarTodas, and used to index painelThumbSelecao.
	 */
	int painelID;
	/**
	 * Built in setTaskComplete when the delivery method completes; finalizarOS calls it for the
	 * payment step.
	 */
	transient FinalizaPedido finalizaPedido;
	/**
	 * One Propertie shared by all methods; setFilename switches which file it reads and writes.
	 */
	private final transient Propertie properties;
	/**
	 * True from upload start (iniciarUploadAposRenderizacao or disableButtons) until
	 * retornaPedido; it changes the exit message and the pause in btSairActionPerformed.
	 */
	boolean upenable = false;
	private transient UpManagerFtp upftp;
	private transient UpManagerS3 ups3;
	/**
	 * Rebuilt by getQtLaminas on each call.
	 */
	ArrayList<File> filet;
	/**
	 * File count and running index of the current selecionaTodas run; is feeds the progress value.
	 */
	int totalfile;
	int is;
	/**
	 * Album mode: it changes the cancel dialog, the cover and case filtering, and the selection
	 * chaining across tabs. clickCancelaTodas and resetAlbumBox also force it.
	 */
	boolean encad = false;
	boolean liberado;
	/**
	 * Quantity per image as text; "0" from the batch dialog means cancelled.
	 */
	String opcao_quant;
	String opcao_tamanho;
	/**
	 * Set while the exit dialog is open for a confirmed order and cleared when the user continues;
	 * exposed through pausaFinaliza.
	 */
	boolean pausapedido;
	/**
	 * Completion flags for the four order steps. finalizarOS starts only when all four are true,
	 * and retornaPedido and criarNovoPedido reset them.
	 */
	private boolean enviado = false;
	private boolean adicionado = false;
	private boolean entregametodo = false;
	private boolean finalizar = false;
	/**
	 * Created on first use by marcaTodas or selecionaTodas and reused for later selections.
	 */
	private ProgressSelecao progressSelecao;

}

/*
 * Builds the undecorated login window that starts the desktop client. First, main prepares session
 * properties and the look and feel. Then the constructor scans the home directory for saved
 * addresses and fills the form. Pressing Acessar moves the work to a background thread that checks
 * the server, authenticates through AuthService, processes the account and downloads settings. It
 * then returns to the event thread, where the integer from UserDataProcessor chooses an error
 * dialog, the registration dialog or MainPhoto. The static email and senha fields and the
 * ConfigSessao properties carry the credentials between these steps.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.AccountNotFoundException;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ConfigSys;
import br.com.norlavik.service.AuthService;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.AbrePagina;
import br.com.norlavik.util.ConfigDownloader;
import br.com.norlavik.util.ConnectivityChecker;
import br.com.norlavik.util.CriptografiaUtils;
import br.com.norlavik.util.IconManager;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.PropriedadesUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import weldevel.WeldeVel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

	/**
	 * JFrame is Serializable, so the members that cannot or need not be serialized, such as the
	 * property reader, icons and address map, are marked transient.
	 */
	public class PhotoKiosk extends  javax.swing.JFrame {
	
	    private static final long serialVersionUID = 1L;
	    /**
	     * One reader is reused for every config file found by loadEmailMap; each setFilename call
	     * repoints it, so after construction it refers to the last file read.
	     */
	    private final transient Propertie properties;
	    /**
	     * Static so the event-thread handlers and the background login thread see the same values;
	     * each button handler overwrites it from the text field before use.
	     */
	    private static String email;
	    private static String senha; 
	    private static final String COMMIT_ACTION = "commit";
	    /**
	     * Created in configureUIComponents, not in a field initializer, so they are null until the
	     * constructor finishes.
	     */
	    transient Icon loadingIcon;
	    transient Icon acessarIcon;
	    private static final Logger LOGGER = LoggerFactory.getLogger(PhotoKiosk.class);
	
	    ImageIcon eyeOpen = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/eye_open.png"));
	    ImageIcon eyeClosed = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/eye_closed.png"));
	    private static final String NORLAVIK_URL = "https://loja-um.example";
	    private static final String PEDROCINE_URL = "https://loja-dois.example";
	    private static final String ACCESS_ICON = "/br/com/norlavik/imagens/acessar.png";
	    private static final String MIN_RESOLUTION_MSG = """
	            Resolução de tela incompatível com PhotoKiosk.
	            Resolução mínima deve ser 1280x768.
	            Dúvidas: WhatsApp (00) 90000-0000""";

	
	    /**
	     * Keys run from 0 to size minus 1 with no gaps, because loadEmailMap only advances the
	     * index when it stores an address; setupAutoComplete relies on key 0 when exactly one
	     * address exists.
	     */
	    private final transient Map<Integer, String> emailMap;
	    /**
	     * Captured once at construction; the map is never changed afterwards, so the count stays
	     * in step with it.
	     */
	    private final int emailCount;
	  
	    
	    /**
	     * The order matters. The reader must exist before loadEmailMap uses it, and the components
	     * must exist before configureUIComponents and setupAutoComplete write into them.
	     */
	    public PhotoKiosk() {
	        // Runs before any component is built and only warns. Construction continues even when
	        // the screen is too narrow.
	        checkScreenResolution();
	        properties = new Propertie();
	        emailMap = loadEmailMap();
	        emailCount = emailMap.size();
	        initComponents();
	        Image icon = IconManager.getAppIcon();
	        if (icon != null) {
	            setIconImage(icon);
	        }
	        configureUIComponents();
	        // Runs after configureUIComponents, so when one or zero addresses were found, the
	        // address it sets replaces any address loaded from saved credentials.
	        setupAutoComplete();
	    }
	
        /**
         * Must run after ConfigSessao.inicializar, since every value here is read from the
         * session. For example, os.name "Linux", os.version "6.1" and os.arch "amd64" join to
         * "Linux 6.1 amd64", and _tid becomes that text, a newline, then VERSION.
         */
        private static void initializeSystemProperties() {
	        String OsInfo = String.join(" ", 
	                ConfigSessao.getPropriedade("os.name"),
	                ConfigSessao.getPropriedade("os.version"),
	                ConfigSessao.getPropriedade("os.arch")
	        );
	        
	        // getOs already stores the normalised name under "os"; the value stored here is the
	        // same one it returns.
	        ConfigSessao.setPropriedade("os", getOs());
	        ConfigSessao.setPropriedade("_tid", OsInfo + "\n" + ConfigSessao.getPropriedade("VERSION"));
	        DownLoad.downloadNovidade();
	    }
	
	    /**
	     * Only the width is tested, so an 800-pixel-high screen at 1280 wide passes. The dialog
	     * has no parent because the frame does not exist yet.
	     */
	    private void checkScreenResolution() {
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        if (screenSize.width < 1280) {
	            String os =ConfigSessao.getPropriedade("os");
	            var msg= MIN_RESOLUTION_MSG + "\nResolução atual: " +
	                    screenSize.width + " x " + screenSize.height;
	            JOptionPane.showMessageDialog(null, msg, null, JOptionPane.INFORMATION_MESSAGE);
	            // Reads the "os" value that initializeSystemProperties stored; the help page is
	            // opened only when that value is "Win".
	            if ("Win".contains(os))
	                new AbrePagina().abrePagina("1", "m");
	        }
	    }
	
	    /**
	     * Maps the raw "so" property to one of three names: a case-insensitive match on "win"
	     * gives "Win", then "linux" gives "Linux", and any other value falls through to "Mac".
	     */
	    private static String getOs() {
	        String os = (ConfigSessao.getPropriedade("so"));
	        if (os.toLowerCase().contains("win")) {
	            os = "Win";
	        } else if (os.toLowerCase().contains("linux")) {
	            os = "Linux";
	        } else if (!os.toLowerCase().contains("Mac")) {
	            os = "Mac";
	        }
	        ConfigSessao.setPropriedade("os", os);
	        return os;
	    }
	    
	    /**
	     * Returns an empty map when the home directory is missing or cannot be listed. Otherwise
	     * it collects one address per qualifying subdirectory, keeping duplicates, so the same
	     * address in two folders counts as two.
	     */
	    private Map<Integer, String> loadEmailMap() {
	        Map<Integer, String> MAP = new HashMap<>();
	        var homeDir = new File(ConfigSessao.getPropriedade("PhotoKiosk.home"));
	        if (!homeDir.exists())
	            return MAP;
	        
	        // Only subdirectories whose names contain a dot are considered. listFiles gives no
	        // order guarantee, so which address gets key 0 depends on the file system.
	        var files = homeDir.listFiles((File f) -> f.isDirectory() && f.getName().contains("."));
	        if (files == null) {
	            return MAP;
	        }
	        int index = 0;
	        for (File dir : files) {
	            // Builds home/<dir>/.photokiosk.cfg using the platform separator from the session
	            // properties. A folder without this file is skipped silently.
	            var file = new File(dir + ConfigSessao.getPropriedade("file.separator") + ".photokiosk.cfg");
	            if (file.exists()) {
	                properties.setFilename(file.toString());
	                var emailValue = properties.getVariavel("E-MAIL");
	                if (emailValue != null && emailValue.contains("@")) {
	                    MAP.put(index++, emailValue);
	                }
	            }
	        }
	        return MAP;
	    }
	    
	  
	
	    /**
	     * Needs initComponents to have run, because it writes into labels and fields created
	     * there.
	     */
	    private void configureUIComponents() {
	        loadingIcon = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/26.gif"));
	        acessarIcon = new ImageIcon(this.getClass().getResource(ACCESS_ICON));
	        jLabelVersao.setText(ConfigSessao.getPropriedade("VERSION"));
	        // Shows only the part of the "java" property before the first hyphen, so "21.0.2-ea"
	        // shows as "21.0.2". A value without a hyphen is shown whole.
	        String[] vm = ConfigSessao.getPropriedade("java").split("-");
	        jLabelJvm.setText(vm[0]);
       
	        // Index 0 is the saved address and index 1 the encrypted password, in the form
	        // btSalvarActionPerformed writes through PropriedadesUtils.salvarSenha.
	        String[] credenciais = PropriedadesUtils.carregarCredenciais();
	        if (credenciais != null) {
	            jFormattedEmail.setText(credenciais[0]);
	            String senhaDescriptografada = CriptografiaUtils.descriptografar(credenciais[1]);
	            pwd.setText(senhaDescriptografada);
	        }
	    }

	    /**
	     * With two or more addresses the field gets completion. With one, that address is filled
	     * in. With none, the field is set to empty text, which clears any address loaded from
	     * saved credentials.
	     */
	    private void setupAutoComplete() {
	        if (emailCount > 1) {
	            // Stops the focus manager from consuming Tab, so Tab reaches the field's key
	            // listener and key bindings instead of moving focus straight away.
	            jFormattedEmail.setFocusTraversalKeysEnabled(false);
	            var keywords = new ArrayList<>(emailMap.values());
	            var autoComplete = new Autocomplete(jFormattedEmail, keywords);
	            jFormattedEmail.getDocument().addDocumentListener(autoComplete);
	            // The commit action is only registered in the action map here; it takes effect
	            // only through whatever key binding refers to COMMIT_ACTION.
	            jFormattedEmail.getActionMap().put(COMMIT_ACTION, autoComplete.new CommitAction());
	        } else {
	            email = (emailCount == 1) ? emailMap.get(0) : "";
	            jFormattedEmail.setText(email);
	        }
	    }
	
	    /**
	     * Lays out every component with absolute bounds on a 430 by 320 frame; moving or resizing
	     * one means editing its setBounds call by hand.
	     */
	    private void initComponents() {

	        jLabelLogin = new javax.swing.JLabel();
	        jLabelJvm = new javax.swing.JLabel(ConfigSessao.getPropriedade("java"));
	        jLabelVersao = new javax.swing.JLabel();
	        jLabelSenha = new javax.swing.JLabel();
	        jFormattedEmail = new javax.swing.JTextField();
	        jLabelEmail = new javax.swing.JLabel();
	        btAcessar = new javax.swing.JButton();
	        pwd = new javax.swing.JPasswordField();
	        btSalvar = new javax.swing.JButton();
	        cbMostrarSenha = new javax.swing.JCheckBox();
	        btSair = new javax.swing.JButton();
	        jLabelRegistre = new javax.swing.JLabel();
	        jLabelPcf = new javax.swing.JLabel();
	        jLabelCadastro = new javax.swing.JLabel();
	        jLabelPcd = new javax.swing.JLabel();
	        jLabelFundo = new javax.swing.JLabel();

	        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	        // With no title bar, the only built-in ways to close are the Sair button and flows
	        // that dispose or exit the frame.
	        setUndecorated(true);
	        // A null layout leaves each component exactly where its setBounds places it, and
	        // paints components in reverse order of adding.
	        getContentPane().setLayout(null);

	        jLabelLogin.setFont(new java.awt.Font("Roboto", 1, 24)); // NOI18N
	        jLabelLogin.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelLogin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        jLabelLogin.setText("Login");
	        getContentPane().add(jLabelLogin);
	        jLabelLogin.setBounds(180, 10, 90, 30);

	        jLabelJvm.setForeground(new java.awt.Color(51, 51, 51));
	        jLabelJvm.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	        getContentPane().add(jLabelJvm);
	        jLabelJvm.setBounds(300, 10, 120, 20);

	        jLabelVersao.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelVersao.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	        getContentPane().add(jLabelVersao);
	        jLabelVersao.setBounds(10, 10, 120, 20);

	        jLabelSenha.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
	        jLabelSenha.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelSenha.setText("Senha");
	        getContentPane().add(jLabelSenha);
	        jLabelSenha.setBounds(20, 90, 50, 25);

	        jFormattedEmail.addKeyListener(new java.awt.event.KeyAdapter() {
	            public void keyPressed(java.awt.event.KeyEvent evt) {
	                jFormattedEmailKeyPressed(evt);
	            }
	        });
	        getContentPane().add(jFormattedEmail);
	        jFormattedEmail.setBounds(70, 60, 280, 25);

	        jLabelEmail.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
	        jLabelEmail.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelEmail.setText("E-mail");
	        getContentPane().add(jLabelEmail);
	        jLabelEmail.setBounds(20, 60, 50, 25);

	        btAcessar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
	        btAcessar.setText("Acessar");
	        btAcessar.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	        btAcessar.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
	        btAcessar.setInheritsPopupMenu(true);
	        btAcessar.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                btAcessarActionPerformed(evt);
	            }
	        });
	        getContentPane().add(btAcessar);
	        btAcessar.setBounds(70, 120, 110, 35);

	        pwd.addKeyListener(new java.awt.event.KeyAdapter() {
	            public void keyPressed(java.awt.event.KeyEvent evt) {
	                pwdKeyPressed(evt);
	            }
	        });
	        getContentPane().add(pwd);
	        pwd.setBounds(70, 90, 280, 25);

	        btSalvar.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N
	        btSalvar.setText("Salvar");
	        btSalvar.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                btSalvarActionPerformed(evt);
	            }
	        });
	        getContentPane().add(btSalvar);
	        btSalvar.setBounds(360, 60, 60, 25);

	        cbMostrarSenha.setIcon(eyeClosed);
	        cbMostrarSenha.setToolTipText("Mostrar/ocultar senha");
	        cbMostrarSenha.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        cbMostrarSenha.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/eye_open.png"))); // NOI18N
	        cbMostrarSenha.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                cbMostrarSenhaActionPerformed(evt);
	            }
	        });
	        getContentPane().add(cbMostrarSenha);
	        cbMostrarSenha.setBounds(370, 90, 40, 30);

	        btSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
	        btSair.setText("Sair");
	        btSair.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
	        btSair.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                btSairActionPerformed(evt);
	            }
	        });
	        getContentPane().add(btSair);
	        btSair.setBounds(240, 120, 110, 35);

	        jLabelRegistre.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
	        jLabelRegistre.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelRegistre.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        jLabelRegistre.setText("Clique e registre-se em um dos sites abaixo.");
	        getContentPane().add(jLabelRegistre);
	        jLabelRegistre.setBounds(50, 190, 350, 15);

	        jLabelPcf.setFont(new java.awt.Font("Roboto", 1, 13)); // NOI18N
	        jLabelPcf.setForeground(new java.awt.Color(102, 255, 102));
	        jLabelPcf.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
	        jLabelPcf.setText(PEDROCINE_URL);
	        jLabelPcf.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	        jLabelPcf.addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                jLabelPcfMouseClicked(evt);
	            }
	        });
	        getContentPane().add(jLabelPcf);
	        jLabelPcf.setBounds(10, 210, 210, 17);

	        jLabelCadastro.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
	        jLabelCadastro.setForeground(new java.awt.Color(255, 255, 255));
	        jLabelCadastro.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        jLabelCadastro.setText("Não possui cadastro?");
	        getContentPane().add(jLabelCadastro);
	        jLabelCadastro.setBounds(40, 170, 360, 20);

	        jLabelPcd.setFont(new java.awt.Font("Roboto", 1, 13)); // NOI18N
	        jLabelPcd.setForeground(new java.awt.Color(102, 255, 102));
	        jLabelPcd.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
	        jLabelPcd.setText(NORLAVIK_URL);
	        jLabelPcd.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	        jLabelPcd.addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseClicked(java.awt.event.MouseEvent evt) {
	                jLabelPcdMouseClicked(evt);
	            }
	        });
	        getContentPane().add(jLabelPcd);
	        jLabelPcd.setBounds(230, 210, 190, 17);

	        jLabelFundo.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
	        jLabelFundo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/apresentacao.jpg"))); // NOI18N
	        jLabelFundo.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 204, 229), 5, true));
	        // Added last so the background image is painted beneath every earlier component;
	        // adding it earlier would cover the form.
	        getContentPane().add(jLabelFundo);
	        jLabelFundo.setBounds(0, 0, 430, 320);

	        setSize(new java.awt.Dimension(430, 320));
	        setLocationRelativeTo(null);
	    }
	
	    /**
	     * Swaps in the loading icon at once, then moves the network work to a new thread so the
	     * event thread stays free to repaint while login runs.
	     */
	    private void btAcessarActionPerformed(ActionEvent evt) {
	        btAcessar.setIcon(loadingIcon);
	        btAcessar.setText(" Aguarde");
	        email = jFormattedEmail.getText().trim().toLowerCase();
	        senha = new String(pwd.getPassword());
	        
	        new Thread(() -> {
	            // Ends the whole process with status 1 if the server is unreachable, so nothing
	            // below runs in that case.
	            checkServerConnection();
	            ConfigSessao.setPropriedade("email",email);
	            ConfigSessao.setPropriedade("senha",senha);
	            // Called before tentarLogin with the address just read, so session setup for this
	            // user happens before authentication.
	            ConfigSys.configSys(email, true);
	            tentarLogin();
	        }).start();
	    }
	    
	    /**
	     * Runs on the background thread. Every path that touches the UI afterwards, on success or
	     * on any caught exception, goes through EventQueue.invokeLater.
	     */
	    private void tentarLogin() {
	        email = jFormattedEmail.getText().trim().toLowerCase();
	        senha = new String(pwd.getPassword());
	        // Done before authentication, so a missing or unreadable version file only reports an
	        // error and leaves the update flag false.
	        boolean atualizar = verificaVersao();
	        try {	            
			var authService = new AuthService(ConfigSessao.getPropriedade("URLBASE"));
			var conta = authService.autenticarEObterConta(email, senha);
			var magentoCient = authService.getClient();
			ConfigSessao.setPropriedade("email",email);
			ConfigSessao.setPropriedade("senha",senha);
			var processor = new UserDataProcessor(conta);
			// The result code picks the next screen in handleProcessingResult. It is computed
			// before ConfigDownloader runs, and both finish before the UI is touched.
			int conf = processor.process();

			ConfigDownloader.baixarConfiguracoes();

			java.awt.EventQueue.invokeLater(() -> {
			    if (!handleProcessingResult(conf, atualizar, magentoCient)) {
			        handleLoginError();
			    }
			});

	        } catch (IllegalArgumentException | LoginFailedException e) {
	            java.awt.EventQueue.invokeLater(() -> {
	                JOptionPane.showMessageDialog(this, e.getMessage(), "Erro de Autenticação", JOptionPane.WARNING_MESSAGE);
	                handleLoginError();
	            });
	        } catch (AccountNotFoundException e) { 
	            java.awt.EventQueue.invokeLater(() -> {
	                JOptionPane.showMessageDialog(this, e.getMessage(), "Erro de Conta", JOptionPane.ERROR_MESSAGE);
	                handleLoginError();
	            });
	        } catch (IOException e) {
	            // Network and security failures are reported to BugsnagManager, while
	            // authentication and account errors are only shown to the user. In every case the
	            // specific message is followed by the generic login-error dialog.
	            BugsnagManager.notify(e);
	            java.awt.EventQueue.invokeLater(() -> {
	                JOptionPane.showMessageDialog(this, "Erro de conexão: " + e.getMessage(), "Erro de Rede", JOptionPane.ERROR_MESSAGE);
	                handleLoginError();
	            });
	        } catch (GeneralSecurityException e) {
	            BugsnagManager.notify(e);
	            java.awt.EventQueue.invokeLater(() -> {
	                JOptionPane.showMessageDialog(this, "Ocorreu um erro inesperado: " + e.getMessage(), "Erro Inesperado", JOptionPane.ERROR_MESSAGE);
	                handleLoginError();
	            });
	        }

	    }
	    /**
	     * verifyAndNotify is left to tell the user; this method only decides to terminate the
	     * process.
	     */
	    private void checkServerConnection() {
	        boolean isConnected = ConnectivityChecker.verifyAndNotify(ConfigSessao.getPropriedade("URLBASE"));
	        if (!isConnected) {
	            System.exit(1);
	        }
	    }

	    /**
	     * Returns false only for code 1, which makes the caller show the login-error dialog. Codes
	     * 2 and 3 open registration, and any other value, such as 0 or 4, opens the main window
	     * directly.
	     */
	    private boolean handleProcessingResult(int conf, boolean atualizar, WeldeVel magentoClient) {
	        switch (conf) {
	            case 1 -> { return false; }
	            case 2, 3 -> { return showCadastroDialog(conf, atualizar, magentoClient); }
	            default -> { 
	                launchMainPhoto(atualizar, magentoClient); 
	                return true;
	            }
	        }
	    }

	    /**
	     * setVisible is expected to block until the dialog closes, because getConfirma is read
	     * right after it; the Acessar button is restored before deciding.
	     */
	    private boolean showCadastroDialog(int conf, boolean atualizar, WeldeVel magentoClient) {
	        var cadastro = new CadastroUsuario(this, true, conf);
	        cadastro.setVisible(true);
	        btAcessar.setIcon(new ImageIcon(getClass().getResource(ACCESS_ICON)));
	        btAcessar.setText("Acessar");
	        if (cadastro.getConfirma()) {
	            launchMainPhoto(atualizar, magentoClient);
	            return true;
	        } else {
	            // Declining registration ends the process with status 0. The return below it is
	            // never reached, because System.exit does not return.
	            dispose();
	            System.exit(0);
	            return true;
	        }
	    }

	    /**
	     * Reads the address back from ConfigSessao, where tentarLogin stored the lower-cased,
	     * trimmed value, rather than from the text field.
	     */
	    private void launchMainPhoto(boolean atualizar, WeldeVel magentoClient) {
	        var main = new MainPhoto(ConfigSessao.getPropriedade("email"), atualizar, magentoClient);
	        main.setVisible(true);
	        dispose();
	    }

	    /**
	     * Restores the Acessar button so the user can try again, then offers two shop links.
	     */
	    private void handleLoginError() {
	        String mensagem =  """
	    			<html><font color=black>Login ou senha inválido(s).\
	    			<br>Crie, atualize ou recupere sua senha em:<br>https://loja-um.example\
	    			<br>https://loja-dois.example<br></font></html>""";
	        btAcessar.setIcon(acessarIcon);
	        btAcessar.setText(" Acessar");
	        Object[] opcoes = { "Voltar", "loja-um", "loja-dois" };
	        // The options are indexed in array order: 0 is Voltar, 1 is the first shop and 2 is
	        // the second. A closed dialog returns -1.
	        int escolha = JOptionPane.showOptionDialog(null, mensagem, "Cancelar", JOptionPane.YES_NO_OPTION,
	    			JOptionPane.QUESTION_MESSAGE, null, opcoes, null);
	        // Only indexes 1 and 2 open a page, passed as "1" or "2". These match the codes the
	        // two link labels use.
	        if (escolha > 0 )
	        	new AbrePagina().abrePagina(String.valueOf(escolha), "r");
	    }

	    /**
	     * Verifica a existência da nova versão do PhotoKiosk.
	     * 
	     * O método lê o arquivo "novidade4.html", que está localizado no diretório especificado 
	     * pela propriedade "PhotoKioskResource" e tem o sistema operacional atual do usuário como 
	     * subdiretório. Em seguida, compara a versão contida no arquivo com a versão atual do sistema.
	     * 
	     * Se a versão no arquivo for maior que a versão atual, o método retorna `true`, indicando 
	     * que a atualização está disponível. Caso contrário, se a versão no arquivo for menor ou igual 
	     * à versão atual, o método retorna `false`.
	     * 
	     * @return `true` se houver uma nova versão disponível para atualização; `false` caso contrário.
	     */
	    public static boolean verificaVersao() { 
	        boolean atualizar = false;
	        try {
	            // The resource property is joined to the OS name with no separator in between, so
	            // it must already end with one. For example, "/opt/pk/" plus "Linux" gives
	            // "/opt/pk/Linux/novidade4.html".
	            var caminhoArquivo = ConfigSessao.getPropriedade("PhotoKioskResource") + ConfigSessao.getPropriedade("os") + System.getProperty("file.separator") + "novidade4.html";
                    String linha;
                    // Only the first line is read. An empty file gives a null line, which
                    // extrairVersao turns into "", so no update is flagged.
                    try (FileReader arq = new FileReader(caminhoArquivo)) {
                        BufferedReader lerArq = new BufferedReader(arq);
                        linha = lerArq.readLine();
                    }
                    String novaVersao = extrairVersao(linha);
	            String versaoAtual = extrairVersao(ConfigSessao.getPropriedade("VERSION"));
	            // Sem versão reconhecível não há como comparar
	            if (!novaVersao.isEmpty() && !versaoAtual.isEmpty() && compararVersoes(novaVersao, versaoAtual) > 0)
	                atualizar = true; 
	        } catch (IOException ex) {
	            // A missing or unreadable file is reported and the method returns false.
	            BugsnagManager.notify(ex);
	        }
	        return atualizar;
	    }
	   
	    /**
	     * Returns the first space-separated token that is wholly three dot-separated digit runs,
	     * or "" for null or no match. For example, "Nova versão 4.2.10 disponível" gives "4.2.10",
	     * while "v4.2.10" or "4.2.10," does not match.
	     */
	    public static String extrairVersao(String linha) {
	        if (linha == null) {
	            return "";
	        }
	        String[] partes = linha.split(" ");
	        for (String parte : partes) {
	            if (parte.matches("\\d+\\.\\d+\\.\\d+")) { // Procura por padrão "numero.numero.numero"
	                return parte;
	            }
	        }
	        return ""; 
	    }
	    
	    /**
	     * Returns -1, 0 or 1 by comparing the parts as integers, not as text, so "4.10.0" against
	     * "4.9.3" gives 1 at the second part.
	     */
	    public static int compararVersoes(String versao1, String versao2) {
	        String[] partes1 = versao1.split("\\.");
	        String[] partes2 = versao2.split("\\.");
	        // A shorter version is padded with zero parts, so "1.2" and "1.2.0" compare equal.
	        int comprimento = Math.max(partes1.length, partes2.length);
	        for (int i = 0; i < comprimento; i++) {
	            // A part too large for an int, or one that is not digits, makes Integer.parseInt
	            // throw NumberFormatException.
	            int numero1 = (i < partes1.length) ? Integer.parseInt(partes1[i]) : 0;
	            int numero2 = (i < partes2.length) ? Integer.parseInt(partes2[i]) : 0;
	            if (numero1 < numero2) {
	                return -1;
	            } else if (numero1 > numero2) {
	                return 1;
	            }
	        }
	        return 0;
	    }
	
	    /**
	     * Exits directly with status 0 without disposing the frame or saving anything.
	     */
	    private void btSairActionPerformed(ActionEvent evt){
	        System.exit(0);
	    } 
	
	    private void jLabelPcfMouseClicked(java.awt.event.MouseEvent evt){
	        new AbrePagina().abrePagina("2", "f");
	    } 
	
	    private void jLabelPcdMouseClicked(java.awt.event.MouseEvent evt) {
	        new AbrePagina().abrePagina("1", "f");
	    } 
	
	    /**
	     * Encrypts the password and stores it with the address. configureUIComponents reads this
	     * pair on the next start and decrypts the password into the field.
	     */
	    private void btSalvarActionPerformed(ActionEvent evt){
	        email = jFormattedEmail.getText().trim().toLowerCase();
	        senha = new String(pwd.getPassword());
	        String senhaCripto = CriptografiaUtils.criptografar(senha);
	    	PropriedadesUtils.salvarSenha(email,senhaCripto );
	    }
	
	    private void cbMostrarSenhaActionPerformed(java.awt.event.ActionEvent evt) {
	        // An echo character of 0 shows the password as plain text. Unchecking sets '*', which
	        // may differ from the look and feel's default mask.
	        if (cbMostrarSenha.isSelected()) pwd.setEchoChar((char)0);
	        else pwd.setEchoChar('*');
	    }
	
	    /**
	     * Enter or Tab only moves focus to the password field. Tab arrives here only when
	     * setupAutoComplete has disabled focus traversal keys.
	     */
	    private void jFormattedEmailKeyPressed(java.awt.event.KeyEvent evt) { 
	        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB) {
	                pwd.requestFocus(); 
	            }
	    }                                          
	
	    /**
	     * Enter or Tab moves focus to the Acessar button but does not press it.
	     */
	    private void pwdKeyPressed(java.awt.event.KeyEvent evt) {                               
	        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB) {
	            btAcessar.requestFocus();
	        }
	    }                              
	
	    /**
	     * The order matters: the taskbar icon comes first, then the session properties, then the
	     * look and feel, and finally the frame is built on the event thread, so the constructor
	     * finds the properties and Nimbus already in place.
	     */
	    public static void main(String args[]) {

	        try {
	            // Wrapped in a catch-all because some platforms support the Taskbar class but not
	            // setting its icon; a failure there is printed and startup continues.
	            if (java.awt.Taskbar.isTaskbarSupported()) {
	                var taskbar = java.awt.Taskbar.getTaskbar();
	                Image icon = IconManager.getAppIcon();
	                if (icon != null) {
	                    taskbar.setIconImage(icon);
	                }
	            }
	        } catch (Exception e) {
	            System.err.println("Erro ao configurar o ícone da barra de tarefas: " + e.getMessage());
	        }

                // Must come before initializeSystemProperties and before the frame, since both
                // read values from ConfigSessao.
                ConfigSessao.inicializar(); 
	        initializeSystemProperties();
	        try {
	            // If no look and feel named Nimbus is installed, the loop ends without a change
	            // and the default stays.
	            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
	                if ("Nimbus".equals(info.getName())) {
	                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
	                    break;
	                }
	            }
	        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
	            BugsnagManager.notify(ex);
	        } 
         
	        // Cria e exibe o formulário PhotoKiosk
	        java.awt.EventQueue.invokeLater(() -> new PhotoKiosk().setVisible(true));
	    }                  
	
	    /**
	     * Created and positioned in initComponents. The handlers read the address from
	     * jFormattedEmail and the password from pwd.
	     */
	    private javax.swing.JButton btAcessar;
	    private javax.swing.JButton btSair;
	    private javax.swing.JButton btSalvar;
	    private javax.swing.JCheckBox cbMostrarSenha;
	    private javax.swing.JTextField jFormattedEmail;
	    private javax.swing.JLabel jLabelCadastro;
	    private javax.swing.JLabel jLabelEmail;
	    private javax.swing.JLabel jLabelFundo;
	    private javax.swing.JLabel jLabelJvm;
	    private javax.swing.JLabel jLabelLogin;
	    private javax.swing.JLabel jLabelPcd;
	    private javax.swing.JLabel jLabelPcf;
	    private javax.swing.JLabel jLabelRegistre;
	    private javax.swing.JLabel jLabelSenha;
	    private javax.swing.JLabel jLabelVersao;
	    private javax.swing.JPasswordField pwd;
	
	}

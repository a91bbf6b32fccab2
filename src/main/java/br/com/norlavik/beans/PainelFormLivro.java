/*
 * Prices a photobook in a modal Swing dialog: after construction, simulaEncad loads the album
 * settings, optionally checks the names in the order file, builds the widgets, computes prices and
 * shows the dialog. Paper, box type, box material and cover or box images are chosen through
 * listeners that store the choice and call atualizaPrecoEstojo or calculaPrecoFinal to refresh the
 * totals. One Propertie handle with a single current file is shared, so each method selects
 * CONFIG, CONFIG_ENCAD or PEDIDO before reading or writing. Prices come from ListaHashMap by
 * service code and are divided by fator. Closing or OK saves the cover dimensions and tells
 * PainelConfigEncad whether every choice was made.
 */
package br.com.norlavik.beans;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.ImagePreview;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Painel para configuração de acabamentos de fotolivro.
 * Permite seleção de capas, estojos e papel.
 */
public class PainelFormLivro extends JDialog {

    private static final long serialVersionUID = 1L;

    // Constantes de mapeamento
    private static final Map<String, Integer> TAMANHO_INDICES = new HashMap<>();
    /**
     * Short size codes used after the 'n' and 'o' box price prefixes; filled in the static block
     * below together with the index map declared above it.
     */
    private static final Map<String, String> TAMANHO_MAP = new HashMap<>();
    
    // Logging e configuração
    private static final Logger LOGGER = LoggerFactory.getLogger(PainelFormLivro.class);
    /**
     * These three paths are read once, when the class loads, so later changes to the ConfigSessao
     * properties are not seen here. CONFIG receives SERVICO and the PADRAO_* values on exit,
     * CONFIG_ENCAD holds the album settings read and written throughout, and PEDIDO is both
     * scanned as the order list and given the priced choices through setVariavelEscolha.
     */
    private static final String CONFIG = ConfigSessao.getPropriedade("CONFIG");
    private static final String CONFIG_ENCAD = ConfigSessao.getPropriedade("CONFIG_ENCAD");
    private static final String PEDIDO = ConfigSessao.getPropriedade("PEDIDOCFG");
    
    // Campos de controle
    private MainPhoto mainPhoto;
    /**
     * Owner dialog; on exit it receives the ready flag through setLiberado.
     */
    private final PainelConfigEncad painelConfigEncad;
    /**
     * Divisor applied to every price read from ListaHashMap. It stays 1 unless simulaEncad finds
     * one of two email domains and sets 0.9, which raises prices: a listed 90.00 becomes 100.00.
     */
    private double fator = 1d;
    
    // Component de manipulação de propriedades e imagens
    private transient Propertie properties;
    /**
     * Every thumbnail load creates a fresh instance here, so it only ever refers to the most
     * recent image.
     */
    private transient CreateImageCache cic;
    /**
     * Thumbnail of the box material last picked in jComboBox, or null for entry 0, an unknown
     * entry or a failed load; jRadioBoxTecidoActionPerformed shows it again when the fabric box is
     * re-selected.
     */
    private transient Icon iconTecidoBox;
    
    // Campos de configuração do álbum
    private String albumfechado;
    /**
     * Open album size as two dot-decimal numbers joined by 'x', taken from PADRAO_TH or PADRAO_TV
     * according to orientacao; jButtonOkActionPerformed splits it on 'x' to derive the cover
     * dimensions.
     */
    private String albumaberto;
    private String orientacao;
    private transient Icon imagecapa;
    /**
     * Kept so jRadioBoxFotoActionPerformed can restore the box image after another option cleared
     * the label.
     */
    private transient Icon imagestojo;
    
    private final String tipopaginas = "Não definido";
    /**
     * HTML list built by processaArquivoConfig, each bad file name followed by '<br>'; empty when
     * every name passed.
     */
    private String erronomes;
    /**
     * Page count from NUMERO DE PAGINAS, shown in the dialog and written back unchanged on exit.
     */
    private int qpaginas;
    /**
     * Number of laminas charged, set by simulaEncad to qlaminasv + 1; calculaPrecoFinal charges
     * one print per lamina and treats every lamina beyond 11 as additional.
     */
    private int qtLaminasTotal = 0;
    /**
     * Lamina count from NUMERO DE LAMINAS; it also drives the spine width and the fuga lookup on
     * exit.
     */
    private int qlaminasv = 0;
    /**
     * Cover file count; read from the settings, recounted from the order file and re-read after a
     * cover is picked.
     */
    private int qcapa;
    /**
     * Box file count: 0 for no box or a fabric box, forced to 1 when a box image is picked; a
     * positive value makes carregaImagemEstojo select the box-with-photo option.
     */
    private int qestojo;
    private final int qcr = 0;
    /**
     * Cover image path; replaced only when a stored path exists on disk, so a missing file keeps
     * the previous value.
     */
    private String urlCapa;
    private String urlEstojo;
    /**
     * Only processaArquivoConfig writes this flag: true when a scan starts, false as soon as a
     * name fails, and false by default when no order file was scanned.
     */
    private boolean liberado;
    /**
     * Passed to calculaFuga when the cover dimensions are derived; processaArquivoConfig resets it
     * to false.
     */
    private boolean revestimento;
    /**
     * Paper name from the combo; the value 'Silk' selects the Silk price codes and any other value
     * is priced as the default paper.
     */
    private String papel;
    /**
     * Size key for price lookups; calculaPrecoFinal recomputes it from the orientation on every
     * run, so it follows the current settings.
     */
    private String tamanho;

    /**
     * Base photobook price for the size and paper, looked up under 'F' plus the size index.
     */
    private double base = 0d;
    /**
     * Price of each lamina beyond the included ones, looked up under 'T' plus the size index.
     */
    private double vrAdicionalUnitario = 0d;
    /**
     * Current box price, set only through atualizaPrecoEstojo and 0 with no box; added to
     * vrFotoLivro for the grand total.
     */
    private double vrBox = 0d;
    /**
     * Photobook price without the box: print total plus base plus additional laminas; saved as
     * VALOR on exit.
     */
    double vrFotoLivro = 0d;
    double vrRevelacaoTotal;
    double vrMiolo;
    double vrAdicional;
    /**
     * Price of one print for the size and paper; atualizaPrecoEstojo also shows it as the photo
     * share of a box with photo.
     */
    double vrRevelacaoUnitario;
    double vrAdicionalTotal = 0d;
    /**
     * Laminas charged as additional, qtLaminasTotal minus 11 when that is positive.
     */
    int qtLaminasAdicional = 0;
    
    /**
     * Separator used when building the paths of the material images.
     */
    private final String filesep = ConfigSessao.getPropriedade("file.separator");
    
    // Componentes de UI
    private ButtonGroup grupoEstojo;
    private JButton jButtonOk;
    /**
     * Box material list; entry 0 'Selecione aqui' means none, and each label must match a case in
     * jComboBoxActionPerformed exactly for a thumbnail to load.
     */
    private JComboBox jComboBox;
    private JComboBox<String> jComboPapel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * Shows qlaminasv, the lamina count from the settings.
     */
    private JLabel jLabel37;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabelArquivoEstojo;
    private JLabel jLabelArquivosCapa;
    private JLabel jLabelPaginas;
    private JLabel jLabelRevestimentoEstojo;
    private JPanel jPanelEstojo;
    private JPanel jPanelFormato;
    private JPanel jPanelSelecionado;
    private JRadioButton jRadioBoxFoto;
    private JRadioButton jRadioBoxTecido;
    private JRadioButton jRadioSemEstojo;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel jlAdicional;
    private JLabel jlBox;
    private JLabel jlFinal;
    private JLabel jlFotoBox;
    private JLabel jlFotoLivroBase;
    /**
     * Its icon doubles as the cover-chosen flag checked by jButtonOkActionPerformed.
     */
    private JLabel jlImagemCapa;
    /**
     * Shows either the box photo or the material thumbnail; a box with photo counts as complete on
     * OK only when it holds an icon.
     */
    private JLabel jlImagemEstojo;
    private JLabel jlMiolo;
    private JLabel jlQtCapa;
    private JLabel jlQtEstojo;
    private JLabel jlRevelacao;
    private JLabel jlVrAdicional;
    private JLabel jlVrBox;
    private JLabel jlVrEstojo;
    /**
     * Grand total label, vrFotoLivro plus vrBox.
     */
    private JLabel jlVrFinal;
    private JLabel jlVrFotoBox;
    private JLabel jlVrFotoLivro;
    private JLabel jlVrMiolo;
    private JLabel jlVrRevelacao;
    private JPanel jpFotoCapa;
    private JPanel jpFotoEstojo;
    private JLabel lbEstojo;

    static {
        // Each open size maps to an index appended to the 'F' and 'T' price codes; Silk paper adds
        // 14, so '20.3x40.6' gives F75 for the default paper and F89 for Silk. A size missing from
        // this map falls back to index 0 through getOrDefault.
        TAMANHO_INDICES.put("15.2x30.5", 71); TAMANHO_INDICES.put("15.2x40.6", 72);
        TAMANHO_INDICES.put("20.3x30.5", 73); TAMANHO_INDICES.put("15.2x43.2", 74);
        TAMANHO_INDICES.put("21.6x30.5", 84); TAMANHO_INDICES.put("20.3x40.6", 75);
        TAMANHO_INDICES.put("20.3x50.8", 76); TAMANHO_INDICES.put("25.4x40.6", 77);
        TAMANHO_INDICES.put("20.3x61.0", 78); TAMANHO_INDICES.put("30.5x40.6", 79);
        TAMANHO_INDICES.put("25.4x50.8", 80); TAMANHO_INDICES.put("25.4x61.0", 82);
        TAMANHO_INDICES.put("30.5x50.8", 83); TAMANHO_INDICES.put("30.5x61.0", 81);
        
        // Short codes placed after the 'n' (fabric box) and 'o' (box with photo) prefixes:
        // '20.3x40.6' becomes 'n20x20' or 'o20x20', and some sizes keep their own text, such as
        // '21.6x30.5'.
        TAMANHO_MAP.put("15.2x30.5", "15x15"); TAMANHO_MAP.put("15.2x40.6", "15x20");
        TAMANHO_MAP.put("20.3x30.5", "20x15"); TAMANHO_MAP.put("15.2x43.2", "15x21");
        TAMANHO_MAP.put("21.6x30.5", "21.6x30.5"); TAMANHO_MAP.put("20.3x40.6", "20x20");
        TAMANHO_MAP.put("20.3x50.8", "20x25"); TAMANHO_MAP.put("25.4x40.6", "25.4x40.6");
        TAMANHO_MAP.put("20.3x61.0", "20x30"); TAMANHO_MAP.put("30.5x40.6", "30.5x40.6");
        TAMANHO_MAP.put("25.4x50.8", "25x25"); TAMANHO_MAP.put("25.4x61.0", "25x30");
        TAMANHO_MAP.put("30.5x50.8", "30x25"); TAMANHO_MAP.put("30.5x61.0", "30x30");
    }

    /**
     * Creates a new instance of PainelFormLivro
     *
     * @param parent parent dialog
     * @param title dialog title (not used)
     * @param modal modal dialog
     */
    public PainelFormLivro(PainelConfigEncad parent, String title, boolean modal) {
        // Only stores the owner; no widgets or settings exist until simulaEncad runs, so it must
        // be called before preencheCampos or any handler.
        super(parent, modal);
        painelConfigEncad = parent;
    }

    /**
     * Entry point that loads the settings, prices the album and shows the dialog. setVisible(true)
     * is the last step and, because initComponents makes the dialog modal, it returns only after
     * the OK handler disposes it. A NumberFormatException from any count, or any other exception,
     * is reported and shown, and the dialog is then left unshown.
     */
    public void simulaEncad(MainPhoto parent) {
        this.mainPhoto = parent;
        
        try {
            // Determine fator based on email domain
            String email = ConfigSessao.getPropriedade("email");
            // A null email raises NullPointerException here, which the generic catch below
            // reports, so the dialog is not shown.
            if (email.contains("@pcf.com") || email.contains("@pcd.com")) {
                fator = 0.9d;
            }
            
            // SERVICO is written to CONFIG first; every later read in this method must come from
            // CONFIG_ENCAD, hence the second setFilename before them.
            properties = new Propertie();
            properties.setFilename(CONFIG);
            properties.setVariavel("SERVICO", "flivro");
            
            // Load configuration
            properties.setFilename(CONFIG_ENCAD);
            albumfechado = properties.getVariavel("ALBUM FECHADO");
            orientacao = properties.getVariavel("ORIENTACAO");
            // Any orientation other than 'Horizontal', including null, takes the vertical size.
            albumaberto = "Horizontal".equals(orientacao) 
                ? properties.getVariavel("PADRAO_TH")
                : properties.getVariavel("PADRAO_TV");
            papel = properties.getVariavel("PADRAO_P");
            
            // Parse configuration values
            qlaminasv = Integer.parseInt(properties.getVariavel("NUMERO DE LAMINAS"));
            qpaginas = Integer.parseInt(properties.getVariavel("NUMERO DE PAGINAS"));
            qcapa = Integer.parseInt(properties.getVariavel("NUMERO CAPA"));
            qestojo = Integer.parseInt(properties.getVariavel("NUMERO ESTOJO"));
            
            // Written to CONFIG_ENCAD, still the current file; the cover is recorded as
            // photo-covered on every start.
            properties.setVariavel("CAPA", "revestida com foto");
            properties.setVariavel("MATERIAL DA CAPA", "revestida com foto");
            
            // Process config file if exists
            File file = new File(PEDIDO);
            // Only an existing, non-empty order file is scanned; the scan recounts covers and
            // boxes, so the values read above may be replaced.
            if (file.exists() && file.length() > 0) {
                processaArquivoConfig(file);
            }
            
            // A starting value only; calculaPrecoFinal recomputes tamanho from the settings on
            // each run.
            tamanho = albumaberto;
            // The widgets must exist before the steps below, which write to labels and fire
            // listeners through doClick.
            initComponents();
            
            // Update UI
            qtLaminasTotal = qlaminasv + 1;
            jLabel37.setText(String.valueOf(qlaminasv));
            // Runs before the image loaders, which may recalculate again after a cover thumbnail
            // loads or a box option is clicked.
            calculaPrecoFinal();
            jLabelPaginas.setText(String.valueOf(qpaginas));
            jlQtCapa.setText(String.valueOf(qcapa));
            jlQtEstojo.setText(String.valueOf(qestojo));
            
            // carregaImagemEstojo may click the box-with-photo option and preencheCampos then
            // applies the stored ESTOJO choice, so when ESTOJO is set the stored choice wins.
            carregaImagemCapa();
            carregaImagemEstojo();
            preencheCampos();
            
            setVisible(true);
        } catch (NumberFormatException e) {
            // Any failure before setVisible leaves the dialog hidden; the message uses this
            // still-hidden dialog as its parent.
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao processar números de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao iniciar simulação.", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Processa o arquivo de configuração para contar capas, estojos e laminas.
     */
    private void processaArquivoConfig(File file) {
        String linha;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Counters and flags are reset before reading so each scan counts from zero; liberado
            // becomes false only when a name fails.
            qcapa = 0;
            qestojo = 0;
            revestimento = false;
            liberado = true;
            erronomes = "";
            
            // Padrão para extrair nomes (lâminas)
            String pattern = "^\\d+.*?(\\d+?)\\-(\\d+)";
            // A lamina key must start with digits, and the last two numbers joined by '-' are
            // taken as the left and right page: '1_02-03' yields 2 and 3. Because of the lazy
            // groups, '12-13' yields 2 and 13, so the leading number needs a non-digit after it.
            Pattern padrao = Pattern.compile(pattern);
            
            while ((linha = reader.readLine()) != null) {
                // Only the text before the first '=' is examined; a line without '=' is used
                // whole.
                String[] item = linha.split("=");
                Matcher matcher = padrao.matcher(item[0]);
                
                // Verificar tipo de arquivo
                if (item[0].toLowerCase().contains("capa")) {
                    qcapa++;
                } else if (item[0].toLowerCase().contains("estojo")) {
                    qestojo++;
                } else if (matcher.find()) {
                    // Validar formato do nome (lâmina)
                    int inicio = Integer.parseInt(matcher.group(1));
                    int fim = Integer.parseInt(matcher.group(2));
                    qtLaminasTotal++;
                    
                    // A valid pair starts on an even page and ends on the next page: 02-03 passes,
                    // while 03-04 and 02-04 are listed as errors.
                    if (!(fim - inicio == 1 && inicio % 2 == 0)) {
                        // The first two characters of the key are dropped and the extension
                        // removed before the name is listed.
                        erronomes += Utils.getNomeSemExtensao(item[0].substring(2)) + "<br>";
                    }
                } else {
                    erronomes += Utils.getNomeSemExtensao(item[0].substring(2)) + "<br>";
                }
            }
            
            // Any listed name leaves at least one '<br>'; the last four characters, the trailing
            // '<br>', are cut before display. The counts are saved only when every name passed, to
            // CONFIG_ENCAD, the file current when simulaEncad calls this method.
            if (erronomes != null && erronomes.contains("<br>")) {
                exibeErrosNomes(erronomes.substring(0, erronomes.length() - 4));
                liberado = false;
            } else {
                properties.setVariavel("NUMERO CAPA", String.valueOf(qcapa));
                properties.setVariavel("NUMERO ESTOJO", String.valueOf(qestojo));
            }
        } catch (FileNotFoundException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Arquivo de configuração não encontrado.", "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao ler arquivo de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (NumberFormatException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao processar números no arquivo de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Picks the cover path, preferring URL CAPA TMP over URL CAPA when that file exists, shows the
     * red instructions and replaces them with a thumbnail when one can be built; a successful load
     * recalculates the price. When neither file exists, urlCapa keeps its earlier value.
     */
    private void carregaImagemCapa() {
        properties.setFilename(CONFIG_ENCAD);
        
        // Carregar URL da imagem da capa
        if (new File(properties.getVariavel("URL CAPA TMP")).exists()) {
            urlCapa = properties.getVariavel("URL CAPA TMP");
        } else if (new File(properties.getVariavel("URL CAPA")).exists()) {
            urlCapa = properties.getVariavel("URL CAPA");
        }

        // The instructions are set first so they remain whenever no thumbnail replaces them, and a
        // label without icon is what the OK handler reports as a missing cover.
        String placeholder = "<html><font size='4' color='red'>Clique aqui para selecionar<br>arquivo para capa. <br>Arquivo deve conter \"capa\"<br>no nome</font></html>";
        jlImagemCapa.setText(placeholder);
        
        if (urlCapa != null && !urlCapa.isEmpty()) {
            cic = new CreateImageCache();
            if (cic.createImageThumb(urlCapa, 180, "")) {
                imagecapa = cic.getThumb();
                jlImagemCapa.setText(null);
                jlImagemCapa.setIcon(imagecapa);
                cic.cleanupImage();
                calculaPrecoFinal();
            }
        }
    }

    /**
     * Same path choice as for the cover, with URL ESTOJO TMP first, but with no placeholder text
     * and no recalculation of its own; when a path is found and qestojo is positive, the
     * box-with-photo option is clicked, which prices that box.
     */
    private void carregaImagemEstojo() {
        properties.setFilename(CONFIG_ENCAD);
        
        // Carregar URL da imagem do estojo
        if (new File(properties.getVariavel("URL ESTOJO TMP")).exists()) {
            urlEstojo = properties.getVariavel("URL ESTOJO TMP");
        } else if (new File(properties.getVariavel("URL ESTOJO")).exists()) {
            urlEstojo = properties.getVariavel("URL ESTOJO");
        }
        
        if (urlEstojo != null && !urlEstojo.isEmpty()) {
            cic = new CreateImageCache();
            if (cic.createImageThumb(urlEstojo, 180, "")) {
                imagestojo = cic.getThumb();
                jlImagemEstojo.setIcon(imagestojo);
                cic.cleanupImage();
            }
            
            if (qestojo > 0) {
                // doClick fires jRadioBoxFotoActionPerformed, which records the choice and updates
                // the box price.
                jRadioBoxFoto.doClick();
            }
        }
    }

    /**
     * Copies the loaded settings into the labels and restores the stored choices. Selecting the
     * paper fires the paper listener only when the selection changes. The ESTOJO switch clicks the
     * matching radio button so its handler runs and prices the box; any text other than the two
     * box values selects Sem Box, and null clicks none. The material is applied last, firing the
     * combo listener to load its thumbnail.
     */
    public final void preencheCampos() {
        jLabel7.setText(orientacao);
        jLabel3.setForeground(new Color(204, 0, 51));
        jLabel3.setText(albumfechado);
        jLabel5.setForeground(new Color(204, 0, 51));
        jLabel5.setText(albumaberto);
        jComboPapel.setSelectedItem(papel);
        
        // Configurar tipo de estojo
        properties.setFilename(CONFIG_ENCAD);
        String materialestojo = properties.getVariavel("MATERIAL DO ESTOJO");
        String estojo = properties.getVariavel("ESTOJO");
        
        if (estojo != null) {
            switch (estojo) {
                case "box tecido":
                    jRadioBoxTecido.doClick();
                    break;
                case "box c/foto":
                    jRadioBoxFoto.doClick();
                    break;
                default:
                    jRadioSemEstojo.doClick();
                    break;
            }
        }
        
        if (materialestojo != null) {
            jComboBox.setSelectedItem(materialestojo);
        }
    }

    /**
     * Builds the widgets and layouts and wires each listener to its handler; it sets no prices, so
     * calculaPrecoFinal must run afterwards to fill the value labels.
     */
    private void initComponents() {
        // Grupo de radio buttons para estojo
        grupoEstojo = new ButtonGroup();
        
        // Painéis principais
        jPanelFormato = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel10 = new JLabel();
        jLabel12 = new JLabel();
        jLabelPaginas = new JLabel();
        jLabel1 = new JLabel();
        jComboPapel = new JComboBox<>();
        jlFotoLivroBase = new JLabel();
        jlVrFotoLivro = new JLabel();
        jLabelArquivosCapa = new JLabel();
        jLabelArquivoEstojo = new JLabel();
        jlQtCapa = new JLabel();
        jlQtEstojo = new JLabel();
        jLabel37 = new JLabel();
        
        jPanelEstojo = new JPanel();
        jRadioSemEstojo = new JRadioButton();
        jLabelRevestimentoEstojo = new JLabel();
        jComboBox = new JComboBox<>();
        jRadioBoxTecido = new JRadioButton();
        lbEstojo = new JLabel();
        jlVrEstojo = new JLabel();
        jRadioBoxFoto = new JRadioButton();
        
        jPanelSelecionado = new JPanel();
        jlRevelacao = new JLabel();
        jlMiolo = new JLabel();
        jlAdicional = new JLabel();
        jlVrRevelacao = new JLabel();
        jlVrMiolo = new JLabel();
        jlVrAdicional = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jlBox = new JLabel();
        jlVrBox = new JLabel();
        jlFotoBox = new JLabel();
        jlVrFotoBox = new JLabel();
        
        jpFotoCapa = new JPanel();
        jlImagemCapa = new JLabel();
        jpFotoEstojo = new JPanel();
        jlImagemEstojo = new JLabel();
        
        jButtonOk = new JButton();
        jlFinal = new JLabel();
        jlVrFinal = new JLabel();

        // The close button does nothing by itself; the window listener below routes it to the OK
        // handler, so its checks also apply when closing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("CONFIGURE E CALCULE O PREÇO DO SEU ÁLBUM");
        setBackground(new Color(255, 255, 255));
        setMaximumSize(new Dimension(635, 560));
        setMinimumSize(new Dimension(635, 560));
        setModal(true);
        setPreferredSize(new Dimension(635, 560));
        setResizable(false);
        setSize(new Dimension(635, 550));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Panel de formato
        jPanelFormato.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP), "Revelação", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jPanelFormato.setMaximumSize(new Dimension(354, 175));
        jPanelFormato.setMinimumSize(new Dimension(354, 175));
        jPanelFormato.setPreferredSize(new Dimension(354, 175));

        jLabel2.setText("Tamanho fechado:");

        jLabel3.setForeground(new Color(204, 0, 51));
        // Sample sizes shown until preencheCampos writes the loaded ones.
        jLabel3.setText("30,5x45,0");

        jLabel4.setText("Tamanho aberto:");

        jLabel5.setForeground(new Color(204, 0, 51));
        jLabel5.setText("30,5x90,5");

        jLabel6.setText("Orientação:");

        jLabel7.setForeground(new Color(204, 0, 51));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel10.setText("Quantidade de laminas::");

        jLabel12.setText("Quantidade de páginas:");

        jLabelPaginas.setBackground(new Color(51, 51, 51));
        jLabelPaginas.setForeground(new Color(204, 0, 51));
        jLabelPaginas.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelPaginas.setText("0");
        jLabelPaginas.setBorder(new LineBorder(new Color(51, 51, 51), 1, true));

        jLabel1.setBackground(new Color(102, 102, 102));
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setText("Papel:");
        jLabel1.setOpaque(true);

        // These texts become papel: 'Silk' selects the Silk price codes and 'Fosco' the default
        // ones.
        jComboPapel.setModel(new DefaultComboBoxModel<>(new String[] { "Fosco", "Silk" }));
        // An ItemListener gets one event for the deselected item and one for the selected item, so
        // each paper change recalculates twice with the same result.
        jComboPapel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboPapelItemStateChanged(evt);
            }
        });

        jlFotoLivroBase.setBackground(new Color(102, 102, 102));
        jlFotoLivroBase.setForeground(new Color(255, 255, 255));
        jlFotoLivroBase.setHorizontalAlignment(SwingConstants.CENTER);
        jlFotoLivroBase.setText("Foto Livro:");
        jlFotoLivroBase.setOpaque(true);

        jlVrFotoLivro.setBackground(new Color(51, 51, 51));
        jlVrFotoLivro.setText("R$");
        jlVrFotoLivro.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));

        jLabelArquivosCapa.setText("Arquivo para capa:");
        jLabelArquivosCapa.setPreferredSize(new Dimension(109, 15));

        jLabelArquivoEstojo.setText("Arquivo para estojo:");

        jlQtCapa.setHorizontalAlignment(SwingConstants.CENTER);
        jlQtCapa.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        jlQtCapa.setPreferredSize(new Dimension(15, 15));

        jlQtEstojo.setHorizontalAlignment(SwingConstants.CENTER);
        jlQtEstojo.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
        jlQtEstojo.setPreferredSize(new Dimension(15, 15));

        jLabel37.setBackground(new Color(255, 51, 51));
        jLabel37.setForeground(new Color(255, 51, 51));
        jLabel37.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel37.setText("0");
        jLabel37.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));

        GroupLayout jPanelFormatoLayout = new GroupLayout(jPanelFormato);
        jPanelFormato.setLayout(jPanelFormatoLayout);
        jPanelFormatoLayout.setHorizontalGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelFormatoLayout.createSequentialGroup().addGap(17, 17, 17).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPanelFormatoLayout.createSequentialGroup().addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(jLabel4).addComponent(jLabel6)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addGroup(GroupLayout.Alignment.TRAILING, jPanelFormatoLayout.createSequentialGroup().addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboPapel, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelFormatoLayout.createSequentialGroup().addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel10).addComponent(jLabel12)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabelPaginas, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))))).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelFormatoLayout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelFormatoLayout.createSequentialGroup().addComponent(jLabelArquivosCapa, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlQtCapa, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelFormatoLayout.createSequentialGroup().addComponent(jLabelArquivoEstojo, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlQtEstojo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(0, 10, 32767)).addGroup(jPanelFormatoLayout.createSequentialGroup().addGap(82, 82, 82).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlFotoLivroBase, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jlVrFotoLivro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)))).addContainerGap()));
        jPanelFormatoLayout.setVerticalGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelFormatoLayout.createSequentialGroup().addContainerGap().addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelFormatoLayout.createSequentialGroup().addComponent(jlFotoLivroBase).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlVrFotoLivro)).addGroup(jPanelFormatoLayout.createSequentialGroup().addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jLabel3)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel4).addComponent(jLabel5)).addGap(6, 6, 6).addComponent(jLabel6)).addGroup(jPanelFormatoLayout.createSequentialGroup().addGap(46, 46, 46).addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jlQtCapa, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel10).addComponent(jLabelArquivosCapa, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabel37))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel12).addComponent(jLabelPaginas).addComponent(jLabelArquivoEstojo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addComponent(jlQtEstojo, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelFormatoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jComboPapel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1))));

        // Panel de Box
        jPanelEstojo.setBorder(BorderFactory.createTitledBorder(null, "Box", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jPanelEstojo.setMaximumSize(new Dimension(354, 354));
        jPanelEstojo.setMinimumSize(new Dimension(354, 354));
        jPanelEstojo.setPreferredSize(new Dimension(354, 354));

        // The three radios share grupoEstojo, so at most one is selected and getSelection is null
        // until one is chosen.
        grupoEstojo.add(jRadioSemEstojo);
        jRadioSemEstojo.setText("Sem Box");
        jRadioSemEstojo.setPreferredSize(new Dimension(150, 20));
        jRadioSemEstojo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioSemEstojoActionPerformed(evt);
            }
        });

        jLabelRevestimentoEstojo.setBackground(new Color(102, 102, 102));
        jLabelRevestimentoEstojo.setForeground(new Color(255, 255, 255));
        jLabelRevestimentoEstojo.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelRevestimentoEstojo.setText("Material do estojo:");
        jLabelRevestimentoEstojo.setOpaque(true);

        // Entry 0 means no material; for a fabric box the OK handler lists it as missing.
        jComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Selecione aqui", "CN-01 CAPRA NOVA PRETO", "CN-02 CAPRA NOVA BRANCO", "CN-03 CAPRA NOVA MARROM", "CP-01 COURISSIMO PLUS", "CS-01 CASCO PRETO", "CS-03 CASCO MARROM", "CS-04 CASCO BEGE", "CS-08 CASCO VERMELHO", "FC-01 FACTOR PRETO", "FC-18 FACTOR CAFÉ", "FC-05 FACTOR CHAMPAGNE", "FC-09 FACTOR AZUL ROYAL", "FC-11 FACTOR AZUL MARINHO", "FC-19 FACTOR CAPUCCINO", "LN-01 LINHO PRETO", "LN-06 LINHO DOURADO", "LN-07 LINHO PRATA", "LN-13 LINHO ROSA BB", "LN-14 LINHO AZUL BB", "LN-16 LINHO LILÁS", "LN-17 LINHO VERDE BB", "LX-01 LEXUS PRETO", "TC-03 TECIDO MARROM", "TC-04 TECIDO BEGE", "TC-12 TECIDO CINZA", "TC-20 TECIDO GRAFITE" }));
        // JComboBox fires this listener on programmatic selection too, as in
        // jRadioSemEstojoActionPerformed and preencheCampos.
        jComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxActionPerformed(evt);
            }
        });

        grupoEstojo.add(jRadioBoxTecido);
        jRadioBoxTecido.setText("Box revest. c/tecido");
        jRadioBoxTecido.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioBoxTecidoActionPerformed(evt);
            }
        });

        lbEstojo.setBackground(new Color(102, 102, 102));
        lbEstojo.setForeground(new Color(255, 255, 255));
        lbEstojo.setHorizontalAlignment(SwingConstants.CENTER);
        lbEstojo.setText("Box:");
        lbEstojo.setOpaque(true);

        jlVrEstojo.setText("R$");
        jlVrEstojo.setBorder(new LineBorder(new Color(102, 102, 102), 1, true));

        grupoEstojo.add(jRadioBoxFoto);
        jRadioBoxFoto.setText("Box revest. c/foto");
        jRadioBoxFoto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioBoxFotoActionPerformed(evt);
            }
        });

        GroupLayout jPanelEstojoLayout = new GroupLayout(jPanelEstojo);
        jPanelEstojo.setLayout(jPanelEstojoLayout);
        jPanelEstojoLayout.setHorizontalGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelEstojoLayout.createSequentialGroup().addGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jRadioSemEstojo, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addComponent(jRadioBoxFoto).addComponent(jRadioBoxTecido)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, 32767).addGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelEstojoLayout.createSequentialGroup().addComponent(lbEstojo, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE).addGap(31, 31, 31).addComponent(jlVrEstojo, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jComboBox, 0, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jLabelRevestimentoEstojo, GroupLayout.DEFAULT_SIZE, 197, 32767))).addContainerGap()));
        jPanelEstojoLayout.setVerticalGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelEstojoLayout.createSequentialGroup().addContainerGap().addGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelEstojoLayout.createSequentialGroup().addComponent(jLabelRevestimentoEstojo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelEstojoLayout.createSequentialGroup().addComponent(jRadioSemEstojo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jRadioBoxTecido))).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jRadioBoxFoto).addGap(18, 18, 18).addGroup(jPanelEstojoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbEstojo).addComponent(jlVrEstojo)).addContainerGap(-1, 32767)));

        // Panel de opção selecionada
        jPanelSelecionado.setBorder(BorderFactory.createTitledBorder(null, "Opção selecinada", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        jlRevelacao.setText("Revelação:");

        jlMiolo.setText("Miolo:");

        jlAdicional.setText("Adicional:");

        jlVrRevelacao.setHorizontalAlignment(SwingConstants.RIGHT);
        jlVrRevelacao.setHorizontalTextPosition(SwingConstants.RIGHT);

        jlVrMiolo.setHorizontalAlignment(SwingConstants.RIGHT);
        jlVrMiolo.setHorizontalTextPosition(SwingConstants.RIGHT);

        jlVrAdicional.setHorizontalAlignment(SwingConstants.RIGHT);
        jlVrAdicional.setHorizontalTextPosition(SwingConstants.RIGHT);

        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setOpaque(true);

        jSeparator2.setBackground(new Color(153, 153, 153));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setOpaque(true);

        jlBox.setHorizontalAlignment(SwingConstants.LEFT);
        jlBox.setText("Box:");

        jlVrBox.setHorizontalAlignment(SwingConstants.RIGHT);

        jlFotoBox.setText("Foto Box:");

        jlVrFotoBox.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanelSelecionadoLayout = new GroupLayout(jPanelSelecionado);
        jPanelSelecionado.setLayout(jPanelSelecionadoLayout);
        jPanelSelecionadoLayout.setHorizontalGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addContainerGap().addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addComponent(jlRevelacao, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jlVrRevelacao, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlMiolo, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE).addComponent(jlAdicional, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlVrAdicional, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addComponent(jlVrMiolo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))).addGap(18, 18, 18).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jlFotoBox, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addComponent(jlBox, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addGap(12, 12, 12).addComponent(jlVrFotoBox, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlVrBox, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPanelSelecionadoLayout.setVerticalGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addGap(12, 12, 12).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlVrBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addComponent(jlBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlFotoBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addComponent(jlVrFotoBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))).addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jlRevelacao, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addComponent(jlVrRevelacao, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlMiolo, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlAdicional, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)).addGroup(jPanelSelecionadoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPanelSelecionadoLayout.createSequentialGroup().addComponent(jlVrMiolo, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlVrAdicional, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))).addGap(22, 22, 22)));

        // Panel foto capa
        jpFotoCapa.setBorder(BorderFactory.createTitledBorder(null, "Foto da Capa:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jpFotoCapa.setPreferredSize(new Dimension(200, 180));
        // Clicking the panel opens the file chooser for cover files.
        jpFotoCapa.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jpFotoCapaMouseClicked(evt);
            }
        });

        jlImagemCapa.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jpFotoCapaLayout = new GroupLayout(jpFotoCapa);
        jpFotoCapa.setLayout(jpFotoCapaLayout);
        jpFotoCapaLayout.setHorizontalGroup(jpFotoCapaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpFotoCapaLayout.createSequentialGroup().addGap(15, 15, 15).addComponent(jlImagemCapa, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).addGap(15, 15, 15)));
        jpFotoCapaLayout.setVerticalGroup(jpFotoCapaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpFotoCapaLayout.createSequentialGroup().addGap(17, 17, 17).addComponent(jlImagemCapa, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addGap(15, 15, 15)));

        // Panel foto estojo
        jpFotoEstojo.setBorder(BorderFactory.createTitledBorder(null, "Tecido ou Foto do Box:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
        jpFotoEstojo.setPreferredSize(new Dimension(200, 180));
        // Clicking the panel opens the file chooser for box files.
        jpFotoEstojo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jpFotoEstojoMouseClicked(evt);
            }
        });

        jlImagemEstojo.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout jpFotoEstojoLayout = new GroupLayout(jpFotoEstojo);
        jpFotoEstojo.setLayout(jpFotoEstojoLayout);
        jpFotoEstojoLayout.setHorizontalGroup(jpFotoEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpFotoEstojoLayout.createSequentialGroup().addGap(15, 15, 15).addComponent(jlImagemEstojo, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).addGap(15, 15, 15)));
        jpFotoEstojoLayout.setVerticalGroup(jpFotoEstojoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpFotoEstojoLayout.createSequentialGroup().addContainerGap().addComponent(jlImagemEstojo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addGap(15, 15, 15)));

        // Botão OK
        jButtonOk.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        jButtonOk.setText("Sair e salvar configuração");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        // Labels finais
        jlFinal.setBackground(new Color(102, 102, 102));
        jlFinal.setFont(new Font("Roboto", 0, 18));
        jlFinal.setForeground(new Color(255, 255, 255));
        jlFinal.setHorizontalAlignment(SwingConstants.CENTER);
        jlFinal.setText("Total");
        jlFinal.setOpaque(true);

        jlVrFinal.setBackground(new Color(102, 102, 102));
        jlVrFinal.setFont(new Font("Roboto", 0, 18));
        jlVrFinal.setForeground(new Color(255, 255, 255));
        jlVrFinal.setHorizontalAlignment(SwingConstants.CENTER);
        jlVrFinal.setOpaque(true);

        // Layout principal
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jPanelEstojo, GroupLayout.DEFAULT_SIZE, 390, 32767).addComponent(jPanelFormato, GroupLayout.DEFAULT_SIZE, 390, 32767).addComponent(jPanelSelecionado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addGap(22, 22, 22).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jpFotoEstojo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jButtonOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addComponent(jpFotoCapa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addComponent(jlFinal, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlVrFinal, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))).addGap(12, 12, 12)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jPanelFormato, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE).addComponent(jpFotoCapa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jPanelEstojo, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE).addComponent(jpFotoEstojo, GroupLayout.DEFAULT_SIZE, 170, 32767)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(26, 26, 26).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jlFinal, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addComponent(jlVrFinal, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)).addGap(51, 51, 51).addComponent(jButtonOk)).addGroup(layout.createSequentialGroup().addGap(18, 18, 18).addComponent(jPanelSelecionado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGap(45, 45, 45)));

        getAccessibleContext().setAccessibleName("FormEncad");
        // pack sizes the dialog from its preferred sizes, then it is centred on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Clears every box setting: no box, empty material, no box photo and zero box files, then
     * disables the material list. Resetting the list to index 0 fires jComboBoxActionPerformed
     * even while the list is disabled, which records 'Selecione aqui' as the material and clears
     * the icon. The final call sets vrBox to 0 and recalculates the total.
     */
    private void jRadioSemEstojoActionPerformed(ActionEvent evt) {
        try {
            properties.setFilename(CONFIG_ENCAD);
            properties.setVariavel("ESTOJO", "sem estojo");
            properties.setVariavel("MATERIAL DO ESTOJO", "");
            properties.setVariavel("FOTO ESTOJO", "não");
            qestojo = 0;
            properties.setVariavel("NUMERO ESTOJO", String.valueOf(qestojo));
            jlQtEstojo.setText("0");
            
            jComboBox.setEnabled(false);
            jComboBox.setSelectedIndex(0);
            jlImagemEstojo.setIcon(null);
            jlImagemEstojo.setText(null);
            
            atualizaPrecoEstojo(0d, "sem estojo");
        } catch (Exception e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao desativar estojo.", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Collects the missing choices, saves the album settings and cover dimensions whether or not
     * anything is missing, then closes, asking first when something is missing. Only
     * NumberFormatException and HeadlessException are caught here.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            
            // A cover counts as chosen only when its label holds an icon, that is, when a
            // thumbnail was built.
            if (jlImagemCapa.getIcon() == null) {
                stringBuilder.append("- Seleção do arquivo da capa<br>");
            }
            if (grupoEstojo.getSelection() == null) {
                stringBuilder.append("- Estojo/Box<br>");
            }
            // A fabric box needs a material picked and a box with photo needs its image shown;
            // with no radio selected the material check also applies.
            if (!jRadioSemEstojo.isSelected()) {
                if (!jRadioBoxFoto.isSelected() && jComboBox.getSelectedIndex() == 0) {
                    stringBuilder.append("- Tecido para estojo<br>");
                }
                if (jRadioBoxFoto.isSelected() && jlImagemEstojo.getIcon() == null) {
                    stringBuilder.append("- Seleção do arquivo p/revestimento do box<br>");
                }
            }
            
            // Salvar configuração do álbum
            properties.setFilename(CONFIG_ENCAD);
            properties.setVariavel("ALBUM ABERTO", albumaberto);
            properties.setVariavel("ORIENTACAO", orientacao);
            properties.setVariavel("TIPO DE PAGINAS", "Não definido");
            properties.setVariavel("NUMERO DE PAGINAS", String.valueOf(qpaginas));
            
            // albumaberto must be two dot-decimal numbers joined by 'x'; anything else throws
            // NumberFormatException, which the catch below reports.
            String[] alba = albumaberto.split("x");
            // Example for '20.3x40.6' with 12 laminas: menorfoto 20.3, maiorfoto 40.6, lombada
            // 1.7, fuga 2.2, menorpap 40.6/2 + 0.7 - 2.2 = 18.8, maiorpap 20.3, maiorcapa 2*(2.5 +
            // 18.8 + 2.2) + 1.7 = 48.7 and menorcapa 2*2.5 + 20.3 = 25.3.
            double menorfoto = Math.min(Double.parseDouble(alba[0]), Double.parseDouble(alba[1]));
            double maiorfoto = Math.max(Double.parseDouble(alba[0]), Double.parseDouble(alba[1]));
            // The spine grows by 0.1 per lamina over a 0.5 base.
            double lombada = qlaminasv * 0.1d + 0.5d;
            double margem = 2.5d;
            double fuga = calculaFuga(qlaminasv, revestimento);
            double menorpap = (maiorfoto / 2.0d) + 0.7d - fuga;
            double maiorpap = menorfoto;
            double maiorcapa = (2.0d * (margem + menorpap + fuga)) + lombada;
            double menorcapa = 2.0d * margem + menorfoto;
            
            // '%,.2f' formats with the default locale, so the separators depend on it: 1234.5 is
            // '1,234.50' in an English locale and '1.234,50' in Brazilian Portuguese.
            properties.setVariavel("MENOR PAPELAO CAPA", String.format("%,.2f", menorpap));
            properties.setVariavel("MAIOR PAPELAO CAPA", String.format("%,.2f", maiorpap));
            properties.setVariavel("MENOR CAPA", String.format("%,.2f", menorcapa));
            properties.setVariavel("MAIOR CAPA", String.format("%,.2f", maiorcapa));
            properties.setVariavel("LOMBADA", String.format("%,.2f", lombada));
            properties.setVariavel("FUGA", String.format("%,.2f", fuga));
            properties.setVariavel("VALOR", String.format("%,.2f", vrFotoLivro));
            
            // These defaults belong in CONFIG; without this switch they would be written to
            // CONFIG_ENCAD.
            properties.setFilename(CONFIG);
            properties.setVariavel("PADRAO_C", "Original");
            properties.setVariavel("PADRAO_B", "Com borda");
            properties.setVariavel("PADRAO_T", tamanho);
            properties.setVariavel("PADRAO_P", papel);
            
            if (stringBuilder.length() > 0) {
                // With custom options showOptionDialog returns the index picked: 'Sim' is 0, equal
                // to YES_OPTION, while 'Não' or closing the prompt keeps the dialog open. Leaving
                // with missing choices marks the owner not ready.
                int op = JOptionPane.showOptionDialog(this, "<html>Algumas opções não foram definidas:<br><font color=red>" + stringBuilder.toString() + "</font><br>Para um cálculo completo marque todos os campos.<br>Optando por sair todas as opçoes já selecionadas serão apagadas.<br>Deseja sair sem completar o orçamento?</html>",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] { "Sim", "Não" }, null);
                if (op == JOptionPane.YES_OPTION) {
                    painelConfigEncad.setLiberado(false);
                    mainPhoto.setInfoText4Zera();
                    dispose();
                }
            } else {
                // Complete choices mark the owner ready; dispose then lets setVisible in
                // simulaEncad return.
                painelConfigEncad.setLiberado(true);
                mainPhoto.setInfoText4Zera();
                dispose();
            }
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao processar dimensões ou valores em fotolivro OK. ";
            // A new IllegalArgumentException carrying only the fixed message is reported.
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (HeadlessException e) {
            String errorMessage = "Erro ao salvar configuração em fotolivro OK. ";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Maps the picked material to its image under the Tecido folder, stores the label text as
     * MATERIAL DO ESTOJO and shows the thumbnail, or no icon for entry 0, an unknown label or a
     * failed load. A null selection raises NullPointerException, which the generic catch reports.
     */
    private void jComboBoxActionPerformed(ActionEvent evt) {
        try {
            properties.setFilename(CONFIG_ENCAD);
            String selecionado = jComboBox.getSelectedItem().toString();
            // The home property is joined to 'Tecido' with no separator, so it needs a trailing
            // separator of its own: '/home/u/' gives '/home/u/Tecido/'.
            String caminhoBase = ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep;
            
            // File names are spelled case by case rather than derived from the label: spaces
            // become underscores, FC-18 drops the accent of CAFÉ while LN-16 keeps LILÁS, so a new
            // material needs both a list item and a case here.
            switch (selecionado) {
                case "Selecione aqui":
                    iconTecidoBox = null;
                    break;
                case "CN-01 CAPRA NOVA PRETO":
                    iconTecidoBox = criaThumb(caminhoBase + "CN-01_CAPRA_NOVA_PRETO.jpg");
                    break;
                case "CN-02 CAPRA NOVA BRANCO":
                    iconTecidoBox = criaThumb(caminhoBase + "CN-02_CAPRA_NOVA_BRANCO.jpg");
                    break;
                case "CN-03 CAPRA NOVA MARROM":
                    iconTecidoBox = criaThumb(caminhoBase + "CN-03_CAPRA_NOVA_MARROM.jpg");
                    break;
                case "CP-01 COURISSIMO PLUS":
                    iconTecidoBox = criaThumb(caminhoBase + "CP-01_COURISSIMO_PLUS.jpg");
                    break;
                case "CS-01 CASCO PRETO":
                    iconTecidoBox = criaThumb(caminhoBase + "CS-01_CASCO_PRETO.jpg");
                    break;
                case "CS-03 CASCO MARROM":
                    iconTecidoBox = criaThumb(caminhoBase + "CS-03_CASCO_MARROM.jpg");
                    break;
                case "CS-04 CASCO BEGE":
                    iconTecidoBox = criaThumb(caminhoBase + "CS-04_CASCO_BEGE.jpg");
                    break;
                case "CS-08 CASCO VERMELHO":
                    iconTecidoBox = criaThumb(caminhoBase + "CS-08_CASCO_VERMELHO.jpg");
                    break;
                case "FC-01 FACTOR PRETO":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-01_FACTOR_PRETO.jpg");
                    break;
                case "FC-18 FACTOR CAFÉ":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-18_FACTOR_CAFE.jpg");
                    break;
                case "FC-05 FACTOR CHAMPAGNE":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-05_FACTOR_CHAMPAGNE.jpg");
                    break;
                case "FC-09 FACTOR AZUL ROYAL":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-09_FACTOR_AZUL_ROYAL.jpg");
                    break;
                case "FC-11 FACTOR AZUL MARINHO":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-11_FACTOR_AZUL_MARINHO.jpg");
                    break;
                case "FC-19 FACTOR CAPUCCINO":
                    iconTecidoBox = criaThumb(caminhoBase + "FC-19_FACTOR_CAPUCCINO.jpg");
                    break;
                case "LN-01 LINHO PRETO":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-01_LINHO_PRETO.jpg");
                    break;
                case "LN-06 LINHO DOURADO":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-06_LINHO_DOURADO.jpg");
                    break;
                case "LN-07 LINHO PRATA":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-07_LINHO_PRATA.jpg");
                    break;
                case "LN-13 LINHO ROSA BB":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-13_LINHO_ROSA_BB.jpg");
                    break;
                case "LN-14 LINHO AZUL BB":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-14_LINHO_AZUL_BB.jpg");
                    break;
                case "LN-16 LINHO LILÁS":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-16_LINHO_LILÁS.jpg");
                    break;
                case "LN-17 LINHO VERDE BB":
                    iconTecidoBox = criaThumb(caminhoBase + "LN-17_LINHO_VERDE_BB.jpg");
                    break;
                case "LX-01 LEXUS PRETO":
                    iconTecidoBox = criaThumb(caminhoBase + "LX-01_LEXUS_PRETO.jpg");
                    break;
                case "TC-03 TECIDO MARROM":
                    iconTecidoBox = criaThumb(caminhoBase + "TC-03_TECIDO_MARROM.jpg");
                    break;
                case "TC-04 TECIDO BEGE":
                    iconTecidoBox = criaThumb(caminhoBase + "TC-04_TECIDO_BEGE.jpg");
                    break;
                case "TC-12 TECIDO CINZA":
                    iconTecidoBox = criaThumb(caminhoBase + "TC-12_TECIDO_CINZA.jpg");
                    break;
                case "TC-20 TECIDO GRAFITE":
                    iconTecidoBox = criaThumb(caminhoBase + "TC-20_TECIDO_GRAFITE.jpg");
                    break;
                default:
                    iconTecidoBox = null;
                    break;
            }
            // Stored for every selection, including 'Selecione aqui', and written to CONFIG_ENCAD
            // selected above.
            properties.setVariavel("MATERIAL DO ESTOJO", selecionado);
            jlImagemEstojo.setIcon(iconTecidoBox);
        } catch (Exception e) {
            String errorMessage = "Erro ao carregar material do estojo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Records a fabric box with zero box files, enables the material list and prices the box under
     * 'n' plus the short size code: '25.4x61.0' gives 'n25x30', and a size missing from
     * TAMANHO_MAP is used as it is. The priced box is then written to PEDIDO as the 'estojo'
     * choice, leaving the shared handle on PEDIDO.
     */
    private void jRadioBoxTecidoActionPerformed(ActionEvent evt) {
        try {
            properties.setFilename(CONFIG_ENCAD);
            properties.setVariavel("ESTOJO", "box tecido");
            properties.setVariavel("FOTO ESTOJO", "não");
            qestojo = 0;
            properties.setVariavel("NUMERO ESTOJO", String.valueOf(qestojo));
            jComboBox.setEnabled(true);
            
            // A previous box price is cleared first, which recalculates the total once with no box
            // before the new price is applied.
            if (vrBox > 0) {
                atualizaPrecoEstojo(0d, "box tecido");
            }
            
            String servico = "n" + TAMANHO_MAP.getOrDefault(tamanho, tamanho);
            // The lookup result must parse as a double; otherwise the NumberFormatException branch
            // reports it before the new price is applied.
            double valor = Double.parseDouble(ListaHashMap.getPriceIndice(servico)) / fator;
            atualizaPrecoEstojo(valor, "box tecido");
            
            // Index 0 leaves the box image empty; otherwise the cached material thumbnail is shown
            // again, since the photo option may have replaced it.
            if (jComboBox.getSelectedIndex() == 0) {
                jlImagemEstojo.setIcon(null);
                jlImagemEstojo.setText(null);
            } else if (iconTecidoBox != null) {
                jlImagemEstojo.setIcon(iconTecidoBox);
            }
            
            properties.setFilename(PEDIDO);
            properties.setVariavelEscolha("estojo", ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;flivro;;;;;;-");
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao calcular preço do estojo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            String errorMessage = "Erro ao configurar box tecido em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Recomputes the photobook price from the current size, paper, lamina count and box file
     * count, refreshes the value labels and the running total in mainPhoto, and records the miolo
     * choice and, above 11 laminas, the additional-lamina choice in PEDIDO. It needs
     * initComponents and the mainPhoto set by simulaEncad; a null papel or mainPhoto falls into
     * the generic catch.
     */
    private void calculaPrecoFinal() {
        int fcapa = 0;
        int fbox = 0;
        
        try {
            // The size and counts are read from CONFIG_ENCAD, while every write at the end goes to
            // PEDIDO, so the file switch below must follow these reads.
            properties.setFilename(CONFIG_ENCAD);
            tamanho = "Horizontal".equals(orientacao) ? properties.getVariavel("PADRAO_TH") : properties.getVariavel("PADRAO_TV");
            
            if (properties.getVariavel("NUMERO CAPA") != null) {
                fcapa = Integer.parseInt(properties.getVariavel("NUMERO CAPA"));
            }
            // A missing NUMERO ESTOJO counts as 0 box files; each box file adds one print below.
            if (properties.getVariavel("NUMERO ESTOJO") != null) {
                fbox = Integer.parseInt(properties.getVariavel("NUMERO ESTOJO"));
            }
            
            properties.setFilename(PEDIDO);
            String servico;

            // Obter índice de tamanho
            int indice = TAMANHO_INDICES.getOrDefault(tamanho, 0);
            
            // Silk adds 14 to the index and prefixes the print code with 's': '20.3x40.6' gives
            // base F89 and print 's20.3x40.6', while the default paper uses F75 and '20.3x40.6'.
            // An unknown size uses index 0.
            switch (papel) {
                case "Silk":
                    base = Double.parseDouble(ListaHashMap.getPriceIndice("F" + (indice + 14))) / fator;
                    vrRevelacaoUnitario = Double.parseDouble(ListaHashMap.getPriceIndice("s" + tamanho)) / fator;
                    servico = "F" + (indice + 14);
                    break;
                default:
                    base = Double.parseDouble(ListaHashMap.getPriceIndice("F" + indice)) / fator;
                    vrRevelacaoUnitario = Double.parseDouble(ListaHashMap.getPriceIndice(tamanho)) / fator;
                    servico = "F" + indice;
                    break;
            }
            
            // Calcular laminas adicionais
            if (qtLaminasTotal - 1 > 10) {
                // Only a total above 11 laminas adds charges: each lamina beyond 11 costs the 'T'
                // price, so 15 laminas give 4 additional, and the count is written to PEDIDO as
                // the 'adicional' choice.
                String servicoad = papel.equals("Silk") ? "T" + (indice + 14) : "T" + indice;
                vrAdicionalUnitario = Double.parseDouble(ListaHashMap.getPriceIndice(servicoad)) / fator;
                qtLaminasAdicional = qtLaminasTotal - 1 - 10;
                vrAdicionalTotal = qtLaminasAdicional * vrAdicionalUnitario;
                properties.setVariavelEscolha("adicional", ";" + qtLaminasAdicional + ";" + servicoad + ";-;-;-;-;-;-;-;-;-;-;flivro;;;;;;-");
            }
            
            // Calcular valores finais
            int qtRevelacao = qtLaminasTotal + fbox;
            // Example with fator 1: 13 laminas plus 1 box file give 14 prints; at 5.00 each that
            // is 70.00, plus a base of 100.00 and 2 additional at 8.00 = 16.00, so vrFotoLivro is
            // 186.00, and with a 40.00 box the total label shows 226.00.
            vrRevelacaoTotal = qtRevelacao * vrRevelacaoUnitario;
            vrAdicional = qtLaminasAdicional * vrAdicionalUnitario;
            vrFotoLivro = vrRevelacaoTotal + base + vrAdicional;
            
            // Atualizar UI
            jlVrFotoLivro.setText("  R$  " + String.format("%,.2f", vrFotoLivro));
            jlVrRevelacao.setText("  R$  " + String.format("%,.2f", vrRevelacaoTotal));
            jlVrMiolo.setText("  R$  " + String.format("%,.2f", vrMiolo));
            jlVrAdicional.setText("  R$  " + String.format("%,.2f", vrAdicional));
            jlVrFinal.setText("  R$  " + String.format("%,.2f", vrFotoLivro + vrBox));
            
            // The running total handed to mainPhoto includes the box price.
            mainPhoto.atualizaValorAcumulado(vrFotoLivro + vrBox);
            // The base service code is recorded in PEDIDO as the 'vrMiolo' choice with quantity 1.
            properties.setVariavelEscolha("vrMiolo", ";1;" + servico.replace("FF", "F") + ";-;-;-;-;-;-;-;-;-;-;flivro;;;;;;-");
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao calcular miolo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            String errorMessage = "Erro ao processar cálculo do miolo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Takes the paper from the combo and recalculates; it runs for both the deselect and the
     * select event of a change, and both read the new selection.
     */
    private void jComboPapelItemStateChanged(ItemEvent evt) {
        try {
            papel = jComboPapel.getSelectedItem().toString();
            properties.setFilename(CONFIG_ENCAD);
            calculaPrecoFinal();
        } catch (Exception e) {
            String errorMessage = "Erro ao alterar tipo de papel em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Records a box with photo and disables the material list. When no box image is shown it
     * restores the stored thumbnail or shows instructions, and a restored thumbnail also sets
     * NUMERO ESTOJO to 1 so one more print is charged. The box is priced under 'o' plus the short
     * size code, '20.3x61.0' giving 'o20x30', and written to PEDIDO as the 'estojo' choice.
     */
    private void jRadioBoxFotoActionPerformed(ActionEvent evt) {
        try {
            properties.setFilename(CONFIG_ENCAD);
            properties.setVariavel("ESTOJO", "box c/foto");
            properties.setVariavel("FOTO ESTOJO", "não");
            jComboBox.setEnabled(false);
            
            // Lógica de carregar foto do estojo
            if (jlImagemEstojo.getIcon() == null) {
                jlImagemEstojo.setIcon(imagestojo != null ? imagestojo : null);
                if (imagestojo == null) {
                    jlImagemEstojo.setText("<html><font size='4' color='red'>Clique aqui para selecionar<br>arquivo para estojo. <br>Arquivo deve conter \"estojo\"<br>no nome</font></html>");
                } else {
                    properties.setVariavel("NUMERO ESTOJO", "1");
                }
            } else {
                // An icon already shown is kept as it is; only the text is cleared.
                jlImagemEstojo.setText(null);
            }

            String servico = "o" + TAMANHO_MAP.getOrDefault(tamanho, tamanho);
            double valor = Double.parseDouble(ListaHashMap.getPriceIndice(servico)) / fator;
            atualizaPrecoEstojo(valor, "box c/foto");
            
            properties.setFilename(PEDIDO);
            properties.setVariavelEscolha("estojo", ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;flivro;;;;;;-");
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao calcular preço do box com foto em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            String errorMessage = "Erro ao configurar box com foto em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lets the user pick cover files, hands them to mainPhoto with the 'c' argument, then re-reads
     * the cover count from CONFIG_ENCAD and reloads the cover thumbnail. Cancelling or picking
     * nothing changes nothing, and a non-integer NUMERO CAPA is reported through the
     * NumberFormatException branch before the thumbnail is reloaded.
     */
    private void jpFotoCapaMouseClicked(MouseEvent evt) {
        try {
            File[] arquivos = getFile(0); // 0 = capa
            if (arquivos != null && arquivos.length > 0) {
                mainPhoto.lerDiretorio(arquivos, false, false, "c");
                mainPhoto.getQtLaminas();
                
                // Atualizar quantidade de capas
                properties.setFilename(CONFIG_ENCAD);
                qcapa = Integer.parseInt(properties.getVariavel("NUMERO CAPA"));
                jlQtCapa.setText(String.valueOf(qcapa));
                
                carregaImagemCapa();
            }
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao processar quantidade de capas em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            String errorMessage = "Erro ao selecionar arquivo da capa em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Seleciona arquivos para capa (tipo 0) ou estojo (tipo 1).
     */
    public File[] getFile(final int tipo) {
        try {
            // Any tipo other than 0 gets the estojo text, but the filter below accepts files only
            // for 0 or 1, so other values list folders alone.
            final String texto = tipo == 0 ? "Arquivo deve conter capa no nome" : "Arquivo deve conter estojo no nome";
            JFileChooser fileChooser = new JFileChooser();
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File f) {
                    // Folders stay visible so the user can navigate; a file passes when its
                    // lower-cased name contains the word for the tipo, so 'Capa_Final.jpg' passes
                    // for 0.
                    return f.isDirectory() || (tipo == 0 && f.getName().toLowerCase().contains("capa")) 
                            || (tipo == 1 && f.getName().toLowerCase().contains("estojo"));
                }

                public String getDescription() {
                    return texto;
                }
            };
            
            // Removing and disabling the accept-all filter leaves this filter as the only choice.
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            // The chooser opens in the user.home session property.
            fileChooser.setCurrentDirectory(new File(ConfigSessao.getPropriedade("user.home")));
            fileChooser.setFileFilter(fileFilter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAccessory(new ImagePreview(fileChooser));
            
            int result = fileChooser.showOpenDialog(this);
            // Only an explicit cancel yields null; approval or an error returns the selection,
            // which may be an empty array, so callers also check the length.
            return result == JFileChooser.CANCEL_OPTION ? null : fileChooser.getSelectedFiles();
        } catch (HeadlessException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao abrir seletor de arquivos.", "Erro", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Routes the close button through the OK handler, so the window closes only when that handler
     * disposes it; answering 'Não' keeps it open.
     */
    private void formWindowClosing(WindowEvent evt) {
        jButtonOk.doClick();
    }

    /**
     * Like the cover click, but it sets the box file count to 1 whatever number of files was
     * picked, writes it to CONFIG_ENCAD and reloads the box image; when a stored path is found,
     * carregaImagemEstojo then clicks the box-with-photo option.
     */
    private void jpFotoEstojoMouseClicked(MouseEvent evt) {
        try {
            properties.setFilename(CONFIG_ENCAD);
            File[] arquivos = getFile(1); // 1 = estojo
            
            if (arquivos != null && arquivos.length > 0) {
                mainPhoto.lerDiretorio(arquivos, false, false, "c");
                mainPhoto.getQtLaminas();
                
                qestojo = 1;
                properties.setVariavel("NUMERO ESTOJO", String.valueOf(qestojo));
                jlQtEstojo.setText(String.valueOf(qestojo));
                
                carregaImagemEstojo();
            }
        } catch (NumberFormatException e) {
            String errorMessage = "Erro ao processar quantidade de estojo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            String errorMessage = "Erro ao selecionar arquivo do estojo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Indica se os nomes dos arquivos do pedido foram validados sem erros.
     */
    public boolean getLiberado() {
        // True only after processaArquivoConfig scanned an order file without flagging a name;
        // false when no order file was scanned.
        return liberado;
    }
    
    /**
     * Cria um thumbnail de uma imagem.
     */
    private Icon criaThumb(String caminho) {
        // Each call stores a new CreateImageCache in cic; null is returned when no thumbnail can
        // be built, which leaves the box label without icon.
        cic = new CreateImageCache();
        return cic.createImageThumb(caminho, 160, "120") ? cic.getThumb() : null;
    }

    /**
     * Calcula o valor da fuga com base no número de laminas e revestimento.
     */
    private double calculaFuga(final int qlaminasv, final boolean revestimento) {
        // Lookup by lamina count: 1 to 10 give 1.8, 11 to 30 give 2.2, and every other count,
        // including 0, negatives and more than 30, gives 3.2; 25 laminas give 2.2.
        double fuga;
        
        if (revestimento) {
            switch (qlaminasv) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    fuga = 1.8d;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    fuga = 2.2d;
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    fuga = 2.2d;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    fuga = 3.2d;
                    break;
                default:
                    fuga = 3.2d;
                    break;
            }
        } else {
            switch (qlaminasv) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    fuga = 1.8d;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    fuga = 2.2d;
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    fuga = 2.2d;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    fuga = 3.2d;
                    break;
                default:
                    fuga = 3.2d;
                    break;
            }
        }
        return fuga;
    }

    /**
     * Exibe erros de nomes incorretos nos arquivos selecionados.
     */
    private void exibeErrosNomes(final String listaerros) {
        // Shows the bad names, already joined with '<br>', in an HTML message with the renaming
        // rules; the call blocks until the user closes the message.
        JOptionPane.showMessageDialog(this, "<html><font size='4' color='black'> Detectado nomes incorretos nos arquivos selecionados. <br>Corrija e tente novamente. <br>Arquivos com erro:<br><font color='red'>" + listaerros + "</font><br><br>Critérios para renomear os arquivos:<br>* Separe o nome do arquivo com o sinal de - ex: <font size='4' color='blue'> ( 00-01 )</font>;<br>* A página a esquerda sempre será par e a direita impar;<br><br>* Arquivo para capa renomeie para <font color='blue'> capa </font>;<br><br>* Arquivo para estojo renomeie para <font size='4' color='blue'> estojo </font>;<br></font></html>");
    }

    /**
     * Atualiza o preço do estojo e suas informações associadas.
     */
    private void atualizaPrecoEstojo(double valor, String tipo) {
        // Sets the box price, splits it in the summary and then recalculates. For a box with photo
        // the photo share is the print price from the last calculaPrecoFinal run: a 50.00 box with
        // 5.00 prints shows 5.00 for the photo and 45.00 for the box.
        vrBox = valor;
        properties.setFilename(CONFIG_ENCAD);
        
        jlVrEstojo.setText("  R$  " + String.format("%,.2f", vrBox));
        
        // The fabric box and any other tipo reset NUMERO ESTOJO to 0 in CONFIG_ENCAD, so the
        // recalculation below charges no extra print for them.
        switch (tipo) {
            case "box c/foto":
                jlFotoBox.setText("  R$  " + String.format("%,.2f", vrRevelacaoUnitario));
                jlVrBox.setText("  R$  " + String.format("%,.2f", vrBox - vrRevelacaoUnitario));
                break;
            case "box tecido":
                jlFotoBox.setText("  R$  " + String.format("%,.2f", vrBox));
                jlVrBox.setText("  R$  " + String.format("%,.2f", vrBox));
                properties.setVariavel("NUMERO ESTOJO", "0");
                break;
            default:
                jlFotoBox.setText("  R$  " + String.format("%,.2f", 0d));
                jlVrBox.setText("  R$  " + String.format("%,.2f", 0d));
                properties.setVariavel("NUMERO ESTOJO", "0");
                break;
        }
        // Must come last: it reads the NUMERO ESTOJO just written and adds the new vrBox to the
        // total.
        calculaPrecoFinal();
    }
}

/*
 * Prices a photo album option by option in a modal Swing dialog. simulaEncad loads sizes and
 * counts from the CONFIG_ENCAD settings, scans the PEDIDOCFG file to count cover and box entries
 * and check sheet names, builds the widgets, prices the sheets, then replays saved choices by
 * clicking the matching radio buttons. Most option handlers store their choice, look up a unit
 * price in ListaHashMap by a letter prefix plus the size, update one of seven price fields and the
 * subtotal, report the change to MainPhoto through setInfoText4 and write an order line. One
 * shared Propertie object is repointed between files with setFilename, so methods set the file
 * before each read or write.
 */
package br.com.norlavik.beans;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.ImagePreview;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe que monta o formulario fotolivro.
 *
 *
 */
public class PainelFormEncad extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Main window that receives every price change through setInfoText4 and reads the files picked
     * for cover and box; assigned in simulaEncad, so it is null until then and no handler may run
     * earlier.
     */
    MainPhoto mainPhoto;
    /**
     * Parent panel; jButtonOkActionPerformed tells it through setLiberado whether the album
     * configuration was completed or abandoned.
     */
    PainelConfigEncad ce;
    /**
     * Divisor applied to the unit prices looked up by the handlers and calculaMiolo; it stays 1
     * unless simulaEncad sets it to 0.9, which raises each price, e.g. 90.00 / 0.9 = 100.00.
     */
    private transient double fator = 1;

    /**
     * Shared settings accessor whose target file is switched with setFilename between
     * CONFIG_ENCAD, PEDIDO and the main CONFIG; a method that reads or writes without setting the
     * file first acts on whichever file the previous call left selected.
     */
    private transient Propertie properties;
    /**
     * Thumbnail builder: createImageThumb returns whether it succeeded and getThumb returns the
     * last thumbnail built, so getThumb must be read right after the matching createImageThumb
     * call; criaThumb replaces this instance with a new one.
     */
    private transient CreateImageCache cic;
    /**
     * Thumbnail of the fabric picked in the box combo, set by jComboBoxActionPerformed; null for
     * the "Selecione aqui" entry, for any unlisted text or when the image could not be built.
     */
    private transient Icon iconTecidoBox;
    /**
     * Closed size, open size and orientation read from CONFIG_ENCAD; albumaberto comes from
     * PADRAO_TH when orientation is exactly "Horizontal" and from PADRAO_TV otherwise, and must
     * look like "30.5x61.0" because the OK button splits it on "x" and parses both halves.
     */
    private String albumfechado, albumaberto, orientacao;

    /**
     * Thumbnail of the cover photo file found by carregaImagemCapa; the photo-cover handler shows
     * it, or a red hint when it is still null.
     */
    private transient Icon imagecapa;
    /**
     * Thumbnail of the box photo file found by carregaImagemEstojo; used by the photo-box handler
     * in the same way as imagecapa.
     */
    private transient Icon imagestojo;
    /**
     * Written as "TIPO DE PAGINAS" when the dialog is confirmed.
     */
    private final String tipopaginas = "Não definido";
    /**
     * Names of sheet files that break the naming rule, each followed by "<br>", collected by
     * processaArquivoConfig; the field is not cleared between scans.
     */
    private String erronomes = "";
    /**
     * Page count read from "NUMERO DE PAGINAS"; shown in jLabelPaginas after calculaMiolo has
     * written its own value there, and written back on confirmation.
     */
    private int qpaginas;
    /**
     * Sheet count used for every per-sheet price; processaArquivoConfig increments it while
     * scanning, but simulaEncad then assigns it from qtLaminasTotalv before any price is computed.
     */
    private int qtLaminasTotal = 0;
    /**
     * Sheet count read from "NUMERO DE LAMINAS"; besides seeding qtLaminasTotal it drives the
     * spine and gap sizes computed in the OK handler.
     */
    private int qtLaminasTotalv = 0;
    /**
     * Number of cover entries; reset and counted by processaArquivoConfig, read back from the
     * settings after a cover file is chosen, and shown in jlQtCapa.
     */
    private int qcapa;
    /**
     * Number of box entries; when above zero after the box image loads, the photo-box option is
     * clicked automatically.
     */
    private int qestojo;
    private final int qcr = 0;
    /**
     * Cover file path, taken from "URL CAPA TMP" when that file exists, else from "URL CAPA"; when
     * neither exists it keeps its previous value.
     */
    private String urlCapa;
    /**
     * Box file path, chosen the same way from "URL ESTOJO TMP" and "URL ESTOJO".
     */
    private String urlEstojo;
    /**
     * Result of the file scan: set true when the scan starts and false when any sheet name is
     * rejected; stays false when the PEDIDOCFG file is missing or empty because no scan runs.
     */
    private boolean liberado;
    /**
     * Picks which gap table the OK handler uses; reset to false by the scan, and with the tables
     * shown both branches yield the same gap values.
     */
    private boolean revestimento;
    /**
     * Paper type used to choose the sheet price prefix; stored internally as "Metalico" without
     * the accent, while the combo label carries the accent.
     */
    private String papel;
    /**
     * Size key appended to every price prefix, e.g. "c" + "30.5x61.0" for the photo cover; starts
     * as albumaberto and may be remapped by calculaMiolo or reloaded when the paper changes.
     */
    private String tamanho;
    /**
     * Platform file separator used to build paths into the "Tecido" image folder.
     */
    private final String filesep = ConfigSessao.getPropriedade("file.separator");

    /**
     * Filled in the static block with the same "AxB" open-size strings used by tamanho as keys.
     */
    private static final Map<String, Integer> TAMANHO_INDICES = new HashMap<>();
    private static final Map<String, String> TAMANHO_MAP = new HashMap<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(PainelFormEncad.class);
    /**
     * Path of the album settings file, read once when the class loads.
     */
    private static final String CONFIG_ENCAD = ConfigSessao.getPropriedade("CONFIG_ENCAD");
    /**
     * Path of the order file that receives one line per priced option; it comes from the same
     * "PEDIDOCFG" key whose file simulaEncad scans.
     */
    private static final String PEDIDO = ConfigSessao.getPropriedade("PEDIDOCFG");

    /**
     * Cria o fotolivro.
     */
    public PainelFormEncad(PainelConfigEncad parent, String title, boolean modal) {
        // Only stores the parent; no widget exists until simulaEncad runs initComponents, so
        // simulaEncad must be called before anything touches the form.
        super(parent, modal);
        ce = parent;
    }

    /**
     * Método que inicializa o formulario.
     */
    public void simulaEncad(MainPhoto parent) {
        // mainPhoto must be set before calculaMiolo and the click replay below, since each of them
        // reports price changes to it.
        mainPhoto = parent;
        cic = new CreateImageCache();

        try {
            // A login e-mail containing either of these domains switches every price divisor to
            // 0.9 for the whole session of this dialog.
            if ((ConfigSessao.getPropriedade("email").contains("@dev-a.example")) || (ConfigSessao.getPropriedade("email").contains("@dev-b.example"))) {
                fator = 0.9;
            }
            // Loads the album settings; the four numeric keys below must hold integers, otherwise
            // parseInt throws NumberFormatException, the catch shows an error and the dialog never
            // becomes visible.
            properties = new Propertie();
            properties.setFilename(CONFIG_ENCAD);
            albumfechado = properties.getVariavel("ALBUM FECHADO");
            orientacao = properties.getVariavel("ORIENTACAO");

            // Any orientation other than exactly "Horizontal" selects the vertical open size.
            albumaberto = "Horizontal".equals(orientacao) ? properties.getVariavel("PADRAO_TH") : properties.getVariavel("PADRAO_TV");

            papel = properties.getVariavel("PADRAO_P");
            qtLaminasTotalv = Integer.parseInt(properties.getVariavel("NUMERO DE LAMINAS"));
            qpaginas = Integer.parseInt(properties.getVariavel("NUMERO DE PAGINAS"));
            qcapa = Integer.parseInt(properties.getVariavel("NUMERO CAPA"));
            qestojo = Integer.parseInt(properties.getVariavel("NUMERO ESTOJO"));
            // Forces the cover type to the photo cover before preencheCampos reads it back, so the
            // replay normally starts on the photo-cover option.
            properties.setVariavel("CAPA", "revestida com foto");
            properties.setVariavel("MATERIAL DA CAPA", "revestida com foto");

            // Same file as PEDIDO; an absent or zero-length file skips the scan, leaving the cover
            // and box counts read from the settings and liberado false.
            File file = new File(ConfigSessao.getPropriedade("PEDIDOCFG"));

            if (file.exists() && (file.length() > 0)) {
                processaArquivoConfig(file);
            }
            // tamanho starts equal to the open size; calculaMiolo may rewrite it for the 24.0x61.0
            // size.
            tamanho = albumaberto;

            // Widgets are created here, so every step from this point on may touch labels and
            // buttons, and none before it may.
            initComponents();

            // Overwrites any count produced by the scan with the configured sheet count, which is
            // what every per-sheet price then uses.
            qtLaminasTotal = qtLaminasTotalv;
            jLabel37.setText(String.valueOf(qtLaminasTotalv));

            // Prices the sheets and the core; it also writes twice the sheet count into
            // jLabelPaginas, which the next line replaces with the configured page count.
            calculaMiolo();

            jLabelPaginas.setText(String.valueOf(qpaginas));
            jlQtCapa.setText(String.valueOf(qcapa));
            jlQtEstojo.setText(String.valueOf(qestojo));

            // Images load before preencheCampos so that the photo-cover and photo-box options find
            // their thumbnails already built when they are clicked during the replay.
            carregaImagemCapa();
            carregaImagemEstojo();
            preencheCampos();

            // The dialog is modal, so this call blocks until the OK handler disposes it.
            this.setVisible(true);

        } catch (NumberFormatException e) {

            // Bad numbers in the settings end the setup here; the form is left built but hidden.
            JOptionPane.showMessageDialog(this, "Erro ao processar números de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);

        } catch (Exception e) {

            // Any other failure, including one propagated from the scan or the click replay, is
            // reported to Bugsnag before the message is shown.
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao iniciar simulação.", "Erro", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Finds the cover photo, shows its thumbnail and reprices the core; the settings file is
     * selected first because earlier calls may have left PEDIDO selected.
     */
    private void carregaImagemCapa() {

        properties.setFilename(CONFIG_ENCAD);

        if (new File(properties.getVariavel("URL CAPA TMP")).exists()) {
            urlCapa = properties.getVariavel("URL CAPA TMP");
        } else if (new File(properties.getVariavel("URL CAPA")).exists()) {
            urlCapa = properties.getVariavel("URL CAPA");
        } else {
            // Neither path exists: the label shows a red hint asking for a file whose name
            // contains "capa"; clicking the label opens that chooser.
            jlImagemCapa.setText("<html><font size='4' color='red'>Clique aqui para selecionar<br>arquivo para capa. <br>Arquivo deve conter \"capa\"<br>no nome</font></html>");
        }

        // A previously found urlCapa is still used here even when both paths are gone now.
        if ((urlCapa != null) && (cic.createImageThumb(urlCapa, 180, ""))) {

            imagecapa = cic.getThumb();

            jlImagemCapa.setIcon(imagecapa);
            jlImagemCapa.setText(null);

            // Reprices sheets and core again; calculaMiolo first subtracts the old core price from
            // MainPhoto and then adds the new one, so repeating it does not double the total.
            calculaMiolo();
        }
    }

    /**
     * Finds the box photo like carregaImagemCapa does, but leaves the label text alone when no
     * file exists.
     */
    private void carregaImagemEstojo() {

        properties.setFilename(CONFIG_ENCAD);

        if (new File(properties.getVariavel("URL ESTOJO TMP")).exists()) {
            urlEstojo = properties.getVariavel("URL ESTOJO TMP");

        } else if (new File(properties.getVariavel("URL ESTOJO")).exists()) {

            urlEstojo = properties.getVariavel("URL ESTOJO");
        }

        if (urlEstojo != null) {

            if (cic.createImageThumb(urlEstojo, 180, "")) {

                imagestojo = cic.getThumb();
                jlImagemEstojo.setIcon(imagestojo);
                jlImagemEstojo.setText(null);
            }

            // With at least one box entry, clicking the photo-box option prices the box as a photo
            // box and shows the thumbnail just built.
            if (qestojo > 0) {
                jRadioBoxFoto.doClick();
            }
        }
    }

    /**
     * Reads the order file line by line as key=value, counting cover and box entries and checking
     * sheet names; on success it writes the counts back to the settings, otherwise it lists the
     * rejected names and clears liberado.
     */
    private void processaArquivoConfig(File file) {

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

            String s1;

            // Counters and flags are reset so that only this file's content counts.
            qcapa = 0;
            qestojo = 0;
            revestimento = false;
            liberado = true;

            // Matches keys that start with digits and contain a left and right page number joined
            // by a hyphen; for the key "5 04-05" group 1 is "04" and group 2 is "05".
            String pattern = "^\\d+.*?(\\d+?)\\-(\\d+)";
            Pattern r = Pattern.compile(pattern);

            while ((s1 = reader.readLine()) != null) {

                // A line without "=" leaves the whole line in item[0]; an empty line or a key
                // shorter than two characters makes the substring(2) calls throw
                // StringIndexOutOfBoundsException, which is not caught here and reaches the
                // general catch in simulaEncad.
                String[] item = s1.split("=");

                Matcher m = r.matcher(item[0]);

                // The checks are case-insensitive and run in this order, so a key containing both
                // "capa" and "estojo" counts only as a cover, and neither is tested against the
                // sheet pattern.
                if (item[0].toLowerCase().contains("capa")) {
                    qcapa++;

                } else if (item[0].toLowerCase().contains("estojo")) {
                    qestojo++;

                } else if (m.find()) {

                    int d = Integer.parseInt(m.group(1));
                    int e = Integer.parseInt(m.group(2));

                    // Every key matching the pattern is counted as a sheet, whether or not its
                    // page numbers are valid.
                    qtLaminasTotal++;

                    // Pages must be consecutive with an even left page: "5 04-05" passes, "5
                    // 03-04" fails because 3 is odd, and "5 04-06" fails because the pages differ
                    // by 2.
                    if (((e - d) != 1) || (d % 2 != 0)) {

                        erronomes = erronomes + Utils.getNomeSemExtensao(item[0].substring(2)) + "<br>";
                    }
                } else {
                    // A key that is neither cover, box nor a sheet is always rejected.
                    erronomes = erronomes + (Utils.getNomeSemExtensao(item[0].substring(2)) + "<br>");
                }
            }

            // erronomes starts as an empty string, so this tests whether any name was rejected;
            // the substring drops the final four-character "<br>".
            if ((erronomes != null) && (erronomes.contains("<br>"))) {
                exibeErrosNomes(erronomes.substring(0, erronomes.length() - 4));
                liberado = false;

            } else {
                // Counts are saved only when every name passed.
                properties.setVariavel("NUMERO CAPA", String.valueOf(qcapa));
                properties.setVariavel("NUMERO ESTOJO", String.valueOf(qestojo));
            }

        } catch (FileNotFoundException e) {

            // Read and number failures are reported and shown but not rethrown, so simulaEncad
            // carries on with the counts reached so far and liberado left true.
            BugsnagManager.notify(e);
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Arquivo de configuração não encontrado.", "Erro", JOptionPane.ERROR_MESSAGE);

        } catch (IOException e) {

            BugsnagManager.notify(e);
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao ler arquivo de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);

        } catch (NumberFormatException e) {

            BugsnagManager.notify(e);
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao processar números no arquivo de configuração.", "Erro", JOptionPane.ERROR_MESSAGE);

        }

    }

    /**
     * Método que preenche os campos de acordo com as preferencias do usuario do
     * arquivo de configuração.
     *
     */
    public final void preencheCampos() {

        // Replays the saved album choices onto the form, mostly by clicking radio buttons so that
        // each click runs its handler and reprices that option.
        jLabel7.setText(orientacao);
        jLabel3.setForeground(new java.awt.Color(204, 0, 51));
        jLabel3.setText(albumfechado);

        // The "10x15" closed size turns off every box option except "Sem box" along with the box
        // fabric combo.
        if (albumfechado.equals("10x15")) {

            grupoDetalheCapa.clearSelection();
            grupoEstojo.clearSelection();

            jRadioBoxTecido.setEnabled(false);
            jRadioBoxFoto.setEnabled(false);
            jRadioBoxMagenetico.setEnabled(false);
            jComboBox.setEnabled(false);
            jRadioSemEstojo.setEnabled(true);
        }
        jLabel5.setForeground(new java.awt.Color(204, 0, 51));
        jLabel5.setText(albumaberto);

        String papels;

        // The combo offers only "Fosco" and "Silk", and an uneditable JComboBox ignores
        // setSelectedItem for an item not in its list; a value that does change the selection
        // fires jComboPapelItemStateChanged and so reprices the sheets.
        if (papel.equals("Metalico")) {

            papels = "Metálico";

        } else {

            papels = papel;
        }

        jComboPapel.setSelectedItem(papels);

        // calculaMiolo and the handlers clicked earlier leave PEDIDO selected, so the settings
        // file must be selected again before these reads.
        properties.setFilename(CONFIG_ENCAD);

        String laminacaocapa = properties.getVariavel("LAMINACAO CAPA");
        String materialcapa = properties.getVariavel("MATERIAL DA CAPA");
        String materialestojo = properties.getVariavel("MATERIAL DO ESTOJO");
        String capaalbum = properties.getVariavel("CAPA");
        String cantoneira = properties.getVariavel("CANTONEIRA");
        String corcorte = properties.getVariavel("CORTE");
        String estojo = properties.getVariavel("ESTOJO");
        String detalhes = properties.getVariavel("DETALHES");
        String laminacaofotos = properties.getVariavel("LAMINACAO FOTO");

        // Only the listed values click an option; null or any other value leaves the group empty,
        // which the OK handler later reports as missing.
        if (laminacaofotos != null) {
            switch (laminacaofotos) {
                case "fosca":
                    jRadioLaminacaoFosca.doClick();
                    break;
                case "sem laminação":
                    jRadioSemLaminacao.doClick();
                    break;
                default:
                    break;
            }
        }

        if (laminacaocapa != null) {
            switch (laminacaocapa) {
                case "fosca":
                    jRadioLamCapaF.doClick();
                    break;
                case "brilhante":
                    jRadioLamCapaB.doClick();
                    break;
                default:
                    break;
            }
        }

        // Without a saved cover type the matte cover lamination is cleared and disabled.
        if (capaalbum == null) {

            jRadioLamCapaF.setSelected(false);
            jRadioLamCapaF.setEnabled(false);

        } else {

            switch (capaalbum) {
                case "revestida com foto":
                    // Clicking the photo cover already clicks matte lamination and disables the
                    // fabric combo; repeating both keeps the state independent of that handler.
                    jRadioCapaFoto.doClick();
                    jComboCapa.setEnabled(false);
                    jRadioLamCapaF.doClick();
                    break;
                case "lisa":
                    jRadioCapaTecido.doClick();

                    // A plain fabric cover has no cover lamination, so the matte option is cleared
                    // and locked.
                    jRadioLamCapaF.setSelected(false);
                    jRadioLamCapaF.setEnabled(false);
                    break;
                case "magnetica":
                    jRadioCapaMagnetica.doClick();
                    break;
                default:
                    break;
            }
        }

        // Restores the cover fabric; a stored value not in the combo, such as "revestida com
        // foto", leaves the selection unchanged, and a change fires jComboCapaActionPerformed.
        if (materialcapa != null) {
            jComboCapa.setSelectedItem(materialcapa);
        }

        if (cantoneira != null) {
            switch (cantoneira) {
                case "frente e verso":
                    jRadioCantoneiraFrenteVerso.doClick();
                    break;
                case "frente":
                    jRadioCantoneiraFrente.doClick();
                    break;
                case "sem cantoneira":
                    jRadioSemCantoneira.doClick();
                    break;
                default:
                    break;
            }
        }

        if (corcorte != null) {

            switch (corcorte) {
                case "branco":
                    jRadioCorteBr.doClick();
                    break;
                case "preto":
                    jRadioCortePt.doClick();
                    break;
                default:
                    break;
            }
        }

        // Any value other than the three boxes, "sem estojo" included, selects "Sem box" and locks
        // both corner colors; a null value changes nothing.
        if (estojo != null) {
            switch (estojo) {
                case "box tecido":
                    jRadioBoxTecido.doClick();
                    break;
                case "box magnético":
                    jRadioBoxMagenetico.doClick();
                    break;
                case "box c/foto":
                    jRadioBoxFoto.doClick();
                    break;
                default:
                    jRadioSemEstojo.doClick();
                    jRadioDetalhePrata.setEnabled(false);
                    jRadioDetalheDourado.setEnabled(false);
                    break;
            }

        }

        if (materialestojo != null) {
            jComboBox.setSelectedItem(materialestojo);
        }

        // Restores the corner color; the click runs only when the color radios were enabled
        // earlier by a corner choice.
        if (detalhes != null) {
            switch (detalhes) {
                case "prata":
                    jRadioDetalhePrata.doClick();
                    break;
                case "dourado":
                    jRadioDetalheDourado.doClick();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds every widget and lays it out at fixed positions; the listeners attached here route
     * each user action to the handlers below.
     */
    @SuppressWarnings(value = "unchecked")
    private void initComponents() {

        grupoCorte = new javax.swing.ButtonGroup();
        grupoEstojo = new javax.swing.ButtonGroup();
        grupoCantoneira = new javax.swing.ButtonGroup();
        grupoCapa = new javax.swing.ButtonGroup();
        grupoDetalheCapa = new javax.swing.ButtonGroup();
        grupoLaminacaoCapa = new javax.swing.ButtonGroup();
        grupoLaminacao = new javax.swing.ButtonGroup();
        jPanelFormato = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabelPaginas = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jComboPapel = new javax.swing.JComboBox<>();
        lbRevelacao = new javax.swing.JLabel();
        vlRevelacao = new javax.swing.JLabel();
        jLabelArquivosCapa = new javax.swing.JLabel();
        jLabelArquivoEstojo = new javax.swing.JLabel();
        jlQtCapa = new javax.swing.JLabel();
        jlQtEstojo = new javax.swing.JLabel();
        jLabel37 = new javax.swing.JLabel();
        jPanelEstojo = new javax.swing.JPanel();
        jRadioSemEstojo = new javax.swing.JRadioButton();
        jLabelRevestimentoEstojo = new javax.swing.JLabel();
        jComboBox = new javax.swing.JComboBox<>();
        jRadioBoxTecido = new javax.swing.JRadioButton();
        jRadioBoxMagenetico = new javax.swing.JRadioButton();
        lbEstojo = new javax.swing.JLabel();
        vlEstojo = new javax.swing.JLabel();
        jRadioBoxFoto = new javax.swing.JRadioButton();
        jlImagemEstojo = new javax.swing.JLabel();
        jPanelLaminacaoFoto = new javax.swing.JPanel();
        jRadioSemLaminacao = new javax.swing.JRadioButton();
        jRadioLaminacaoFosca = new javax.swing.JRadioButton();
        lbLaminacao = new javax.swing.JLabel();
        vlLaminacao = new javax.swing.JLabel();
        jPanelCorte = new javax.swing.JPanel();
        jRadioCorteBr = new javax.swing.JRadioButton();
        jRadioCortePt = new javax.swing.JRadioButton();
        lbMiolo = new javax.swing.JLabel();
        vlMiolo = new javax.swing.JLabel();
        jPanelCapa = new javax.swing.JPanel();
        jRadioCapaTecido = new javax.swing.JRadioButton();
        jRadioCapaFoto = new javax.swing.JRadioButton();
        jRadioCapaMagnetica = new javax.swing.JRadioButton();
        jComboCapa = new javax.swing.JComboBox<>();
        jLabelTecicoCapa = new javax.swing.JLabel();
        lbCapa = new javax.swing.JLabel();
        vlCapa = new javax.swing.JLabel();
        lbLaminacaoCapa = new javax.swing.JLabel();
        jRadioLamCapaF = new javax.swing.JRadioButton();
        jlImagemCapa = new javax.swing.JLabel();
        jPanelCantoneira = new javax.swing.JPanel();
        jRadioCantoneiraFrente = new javax.swing.JRadioButton();
        jRadioCantoneiraFrenteVerso = new javax.swing.JRadioButton();
        jRadioSemCantoneira = new javax.swing.JRadioButton();
        lbCantoneira = new javax.swing.JLabel();
        vlCantoneira = new javax.swing.JLabel();
        jRadioDetalhePrata = new javax.swing.JRadioButton();
        jRadioDetalheDourado = new javax.swing.JRadioButton();
        jRadioLamCapaB = new javax.swing.JRadioButton();
        jPanelSelecionado = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabelLam = new javax.swing.JLabel();
        jLabelCan = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabelValorTotal = new javax.swing.JLabel();

        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel28 = new javax.swing.JLabel();
        jLabelEst = new javax.swing.JLabel();
        jButtonOk = new javax.swing.JButton();
        lbcapa = new javax.swing.JLabel();
        lbbox = new javax.swing.JLabel();

        // The close button does nothing by itself; the window listener below clicks OK instead, so
        // closing runs the same validation and the dialog closes only if that handler disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("CONFIGURE E CALCULE O PREÇO DO SEU ÁLBUM");
        setBackground(new java.awt.Color(153, 153, 153));
        setMaximumSize(new java.awt.Dimension(892, 774));
        setMinimumSize(new java.awt.Dimension(892, 774));
        // Modal, so simulaEncad's setVisible(true) blocks until dispose.
        setModal(true);
        setResizable(false);
        setSize(new java.awt.Dimension(892, 774));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // AbsoluteLayout places each child at the x, y, width and height given in its constraints,
        // with -1 meaning the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelFormato.setBorder(
                javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
                        .createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                                javax.swing.border.TitledBorder.TOP),
                        "Revelação", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.TOP));
        jPanelFormato.setMaximumSize(new java.awt.Dimension(354, 175));
        jPanelFormato.setMinimumSize(new java.awt.Dimension(354, 175));
        jPanelFormato.setPreferredSize(new java.awt.Dimension(354, 175));
        jPanelFormato.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Tamanho fechado:");
        jPanelFormato.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 25, -1, -1));

        jLabel3.setForeground(new java.awt.Color(204, 0, 51));
        // Placeholder text; preencheCampos replaces it with the configured closed size, and
        // jLabel5 below with the open size.
        jLabel3.setText("30,5x45,0");
        jPanelFormato.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(163, 25, -1, -1));

        jLabel4.setText("Tamanho aberto:");
        jPanelFormato.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 48, -1, -1));

        jLabel5.setForeground(new java.awt.Color(204, 0, 51));
        jLabel5.setText("30,5x90,5");
        jPanelFormato.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(163, 48, -1, -1));

        jLabel6.setText("Orientação:");
        jPanelFormato.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 71, -1, -1));

        jLabel7.setForeground(new java.awt.Color(204, 0, 51));
        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelFormato.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(137, 71, 81, 17));

        jLabel10.setText("Quantidade de laminas::");
        jPanelFormato.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(22, 112, -1, -1));

        jLabel12.setText("Quantidade de páginas:");
        jPanelFormato.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(22, 137, -1, -1));

        jLabelPaginas.setBackground(new java.awt.Color(51, 51, 51));
        jLabelPaginas.setForeground(new java.awt.Color(204, 0, 51));
        jLabelPaginas.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelPaginas.setText("0");
        jLabelPaginas.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(51, 51, 51), 1, true));
        jPanelFormato.add(jLabelPaginas, new org.netbeans.lib.awtextra.AbsoluteConstraints(168, 136, 50, -1));

        jLabel1.setText("Papel");
        jPanelFormato.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 182, -1, -1));

        // A Swing ItemListener is called for both the deselected and the newly selected item, and
        // the handler does not check which, so one paper change recomputes the sheet price twice.
        jComboPapel.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Fosco", "Silk" }));
        jComboPapel.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboPapelItemStateChanged(evt);
            }
        });
        jPanelFormato.add(jComboPapel, new org.netbeans.lib.awtextra.AbsoluteConstraints(114, 179, 104, -1));

        lbRevelacao.setBackground(new java.awt.Color(102, 102, 102));
        lbRevelacao.setForeground(new java.awt.Color(255, 255, 255));
        lbRevelacao.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbRevelacao.setText("Revelação:");
        lbRevelacao.setOpaque(true);
        jPanelFormato.add(lbRevelacao, new org.netbeans.lib.awtextra.AbsoluteConstraints(254, 25, 100, -1));

        vlRevelacao.setBackground(new java.awt.Color(51, 51, 51));
        vlRevelacao.setText("R$");
        vlRevelacao.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelFormato.add(vlRevelacao, new org.netbeans.lib.awtextra.AbsoluteConstraints(254, 54, 100, -1));

        jLabelArquivosCapa.setText("Arquivo para capa:");
        jLabelArquivosCapa.setPreferredSize(new java.awt.Dimension(109, 15));
        jPanelFormato.add(jLabelArquivosCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 111, -1, -1));

        jLabelArquivoEstojo.setText("Arquivo para boxo:");
        jPanelFormato.add(jLabelArquivoEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 132, 109, 15));

        jlQtCapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlQtCapa.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        jlQtCapa.setPreferredSize(new java.awt.Dimension(15, 15));
        jPanelFormato.add(jlQtCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(351, 111, 30, -1));

        jlQtEstojo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlQtEstojo.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        jlQtEstojo.setPreferredSize(new java.awt.Dimension(15, 15));
        jPanelFormato.add(jlQtEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(351, 132, 30, -1));

        jLabel37.setBackground(new java.awt.Color(255, 51, 51));
        jLabel37.setForeground(new java.awt.Color(255, 51, 51));
        jLabel37.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel37.setText("0");
        jLabel37.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        // Shows the configured sheet count written by simulaEncad.
        jPanelFormato.add(jLabel37, new org.netbeans.lib.awtextra.AbsoluteConstraints(168, 111, 50, -1));

        getContentPane().add(jPanelFormato, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 6, 400, 227));

        jPanelEstojo
                .setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Box",
                        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.TOP));
        jPanelEstojo.setMaximumSize(new java.awt.Dimension(354, 354));
        jPanelEstojo.setMinimumSize(new java.awt.Dimension(354, 354));
        jPanelEstojo.setPreferredSize(new java.awt.Dimension(354, 354));
        jPanelEstojo.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        grupoEstojo.add(jRadioSemEstojo);
        jRadioSemEstojo.setText("Sem box");
        jRadioSemEstojo.setPreferredSize(new java.awt.Dimension(150, 20));
        jRadioSemEstojo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioSemEstojoActionPerformed(evt);
            }
        });
        jPanelEstojo.add(jRadioSemEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 160, -1));

        jLabelRevestimentoEstojo.setBackground(new java.awt.Color(102, 102, 102));
        jLabelRevestimentoEstojo.setForeground(new java.awt.Color(255, 255, 255));
        jLabelRevestimentoEstojo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelRevestimentoEstojo.setText("Tecido do box:");
        jLabelRevestimentoEstojo.setOpaque(true);
        jPanelEstojo.add(jLabelRevestimentoEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 20, 190, -1));

        // Index 0, "Selecione aqui", means no fabric chosen; the OK handler treats it as missing
        // while the combo is enabled.
        jComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Selecione aqui",
                "CN-01 CAPRA NOVA PRETO",
                "CN-02 CAPRA NOVA BRANCO",
                "CN-03 CAPRA NOVA MARROM",
                "CP-01 COURISSIMO PLUS",
                "CS-01 CASCO PRETO",
                "CS-03 CASCO MARROM",
                "CS-04 CASCO BEGE",
                "CS-08 CASCO VERMELHO",
                "FC-01 FACTOR PRETO",
                "FC-18 FACTOR CAFÉ",
                "FC-05 FACTOR CHAMPAGNE",
                "FC-09 FACTOR AZUL ROYAL",
                "FC-11 FACTOR AZUL MARINHO",
                "FC-19 FACTOR CAPUCCINO",
                "LN-01 LINHO PRETO",
                "LN-06 LINHO DOURADO",
                "LN-07 LINHO PRATA",
                "LN-13 LINHO ROSA BB",
                "LN-14 LINHO AZUL BB",
                "LN-16 LINHO LILÁS",
                "LN-17 LINHO VERDE BB",
                "LX-01 LEXUS PRETO",
                "TC-03 TECIDO MARROM",
                "TC-04 TECIDO BEGE",
                "TC-12 TECIDO CINZA",
                "TC-20 TECIDO GRAFITE" }));
        // JComboBox also fires this action when the selection is set from code, as
        // jRadioSemEstojoActionPerformed and jComboCapaActionPerformed do.
        jComboBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxActionPerformed(evt);
            }
        });
        jPanelEstojo.add(jComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 188, -1));

        grupoEstojo.add(jRadioBoxTecido);
        jRadioBoxTecido.setText("Box revestido c/tecido:");
        jRadioBoxTecido.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioBoxTecidoActionPerformed(evt);
            }
        });
        jPanelEstojo.add(jRadioBoxTecido, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, -1));

        grupoEstojo.add(jRadioBoxMagenetico);
        jRadioBoxMagenetico.setText("Box magnético");
        jRadioBoxMagenetico.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioBoxMageneticoActionPerformed(evt);
            }
        });
        jPanelEstojo.add(jRadioBoxMagenetico, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 160, -1));

        lbEstojo.setBackground(new java.awt.Color(102, 102, 102));
        lbEstojo.setForeground(new java.awt.Color(255, 255, 255));
        lbEstojo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbEstojo.setText("Valor:");
        lbEstojo.setOpaque(true);
        jPanelEstojo.add(lbEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 55, -1));

        vlEstojo.setText("R$");
        vlEstojo.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelEstojo.add(vlEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 180, 81, -1));

        grupoEstojo.add(jRadioBoxFoto);
        jRadioBoxFoto.setText("Box revestido c/foto");
        jRadioBoxFoto.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioBoxFotoActionPerformed(evt);
            }
        });
        jPanelEstojo.add(jRadioBoxFoto, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 160, -1));

        jlImagemEstojo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlImagemEstojo.setBorder(
                javax.swing.BorderFactory.createTitledBorder("Tecido ou Foto do Box"));
        // Clicking the box image opens the chooser filtered to names containing "estojo".
        jlImagemEstojo.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jlImagemEstojoMouseClicked(evt);
            }
        });
        jPanelEstojo.add(jlImagemEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 70, 190, 150));

        getContentPane().add(jPanelEstojo, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 367, 400, 230));

        jPanelLaminacaoFoto.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Laminação das fotos",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jPanelLaminacaoFoto.setMaximumSize(new java.awt.Dimension(354, 103));
        jPanelLaminacaoFoto.setMinimumSize(new java.awt.Dimension(354, 103));
        jPanelLaminacaoFoto.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        grupoLaminacao.add(jRadioSemLaminacao);
        jRadioSemLaminacao.setText("Sem laminação");
        jRadioSemLaminacao.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioSemLaminacaoActionPerformed(evt);
            }
        });
        jPanelLaminacaoFoto.add(jRadioSemLaminacao, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 29, 115, -1));

        grupoLaminacao.add(jRadioLaminacaoFosca);
        jRadioLaminacaoFosca.setText("UV Fosca");
        jRadioLaminacaoFosca.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioLaminacaoFoscaActionPerformed(evt);
            }
        });
        jPanelLaminacaoFoto.add(jRadioLaminacaoFosca, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 62, 115, -1));

        lbLaminacao.setBackground(new java.awt.Color(102, 102, 102));
        lbLaminacao.setForeground(new java.awt.Color(255, 255, 255));
        lbLaminacao.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbLaminacao.setText("Laminação");
        lbLaminacao.setToolTipText("");
        lbLaminacao.setOpaque(true);
        jPanelLaminacaoFoto.add(lbLaminacao, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 31, 70, -1));

        vlLaminacao.setText("R$");
        vlLaminacao.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelLaminacaoFoto.add(vlLaminacao, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 63, 70, -1));

        getContentPane().add(jPanelLaminacaoFoto, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 260, 222, 95));

        jPanelCorte.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Corte",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jPanelCorte.setPreferredSize(new java.awt.Dimension(150, 90));
        jPanelCorte.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        grupoCorte.add(jRadioCorteBr);
        jRadioCorteBr.setText("Branco");
        jRadioCorteBr.setPreferredSize(new java.awt.Dimension(75, 20));
        jRadioCorteBr.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCorteBrActionPerformed(evt);
            }
        });
        jPanelCorte.add(jRadioCorteBr, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 29, -1, -1));

        grupoCorte.add(jRadioCortePt);
        jRadioCortePt.setText("Preto");
        jRadioCortePt.setPreferredSize(new java.awt.Dimension(75, 20));
        jRadioCortePt.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCortePtActionPerformed(evt);
            }
        });
        jPanelCorte.add(jRadioCortePt, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 61, 60, -1));

        lbMiolo.setBackground(new java.awt.Color(102, 102, 102));
        lbMiolo.setForeground(new java.awt.Color(255, 255, 255));
        lbMiolo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbMiolo.setText("Miolo");
        lbMiolo.setOpaque(true);
        jPanelCorte.add(lbMiolo, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 56, -1));

        vlMiolo.setText("R$");
        vlMiolo.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelCorte.add(vlMiolo, new org.netbeans.lib.awtextra.AbsoluteConstraints(76, 62, 90, -1));

        getContentPane().add(jPanelCorte, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 260, 180, 95));

        jPanelCapa.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Capa",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jPanelCapa.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        grupoCapa.add(jRadioCapaTecido);
        jRadioCapaTecido.setText("Tecido");
        jRadioCapaTecido.setMaximumSize(new java.awt.Dimension(192, 23));
        jRadioCapaTecido.setMinimumSize(new java.awt.Dimension(192, 23));
        jRadioCapaTecido.setPreferredSize(new java.awt.Dimension(192, 20));
        jRadioCapaTecido.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCapaTecidoActionPerformed(evt);
            }
        });
        jRadioCapaTecido.setActionCommand("Lisa");
        jPanelCapa.add(jRadioCapaTecido, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, -1));

        grupoCapa.add(jRadioCapaFoto);
        jRadioCapaFoto.setText("Revestida com foto");
        jRadioCapaFoto.setMaximumSize(new java.awt.Dimension(192, 23));
        jRadioCapaFoto.setMinimumSize(new java.awt.Dimension(192, 23));
        jRadioCapaFoto.setPreferredSize(new java.awt.Dimension(192, 20));
        jRadioCapaFoto.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCapaFotoActionPerformed(evt);
            }
        });
        jRadioCapaFoto.setActionCommand("Revestida com foto");
        jPanelCapa.add(jRadioCapaFoto, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 160, -1));

        grupoCapa.add(jRadioCapaMagnetica);
        jRadioCapaMagnetica.setText("Magnética");
        jRadioCapaMagnetica.setPreferredSize(new java.awt.Dimension(192, 20));
        jRadioCapaMagnetica.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCapaMagnetica(evt);
            }
        });
        jRadioCapaMagnetica.setActionCommand("Capa magnética");
        jPanelCapa.add(jRadioCapaMagnetica, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 160, -1));

        // Same fabric list as the box combo, so the cover handler can copy the chosen cover fabric
        // into the box combo by its text.
        jComboCapa.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Selecione aqui",
                "CN-01 CAPRA NOVA PRETO",
                "CN-02 CAPRA NOVA BRANCO",
                "CN-03 CAPRA NOVA MARROM",
                "CP-01 COURISSIMO PLUS",
                "CS-01 CASCO PRETO",
                "CS-03 CASCO MARROM",
                "CS-04 CASCO BEGE",
                "CS-08 CASCO VERMELHO",
                "FC-01 FACTOR PRETO",
                "FC-18 FACTOR CAFÉ",
                "FC-05 FACTOR CHAMPAGNE",
                "FC-09 FACTOR AZUL ROYAL",
                "FC-11 FACTOR AZUL MARINHO",
                "FC-19 FACTOR CAPUCCINO",
                "LN-01 LINHO PRETO",
                "LN-06 LINHO DOURADO",
                "LN-07 LINHO PRATA",
                "LN-13 LINHO ROSA BB",
                "LN-14 LINHO AZUL BB",
                "LN-16 LINHO LILÁS",
                "LN-17 LINHO VERDE BB",
                "LX-01 LEXUS PRETO",
                "TC-03 TECIDO MARROM",
                "TC-04 TECIDO BEGE",
                "TC-12 TECIDO CINZA",
                "TC-20 TECIDO GRAFITE" }));
        jComboCapa.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboCapaActionPerformed(evt);
            }
        });
        jPanelCapa.add(jComboCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(207, 42, 220, -1));

        jLabelTecicoCapa.setBackground(new java.awt.Color(102, 102, 102));
        jLabelTecicoCapa.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTecicoCapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTecicoCapa.setText("Tecido da capa");
        jLabelTecicoCapa.setOpaque(true);
        jPanelCapa.add(jLabelTecicoCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(207, 19, 220, -1));

        lbCapa.setBackground(new java.awt.Color(102, 102, 102));
        lbCapa.setForeground(new java.awt.Color(255, 255, 255));
        lbCapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbCapa.setText("Capa");
        lbCapa.setOpaque(true);
        jPanelCapa.add(lbCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(249, 319, 63, -1));

        vlCapa.setText("R$");
        vlCapa.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelCapa.add(vlCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(342, 318, 77, -1));

        lbLaminacaoCapa.setBackground(new java.awt.Color(102, 102, 102));
        lbLaminacaoCapa.setForeground(new java.awt.Color(255, 255, 255));
        lbLaminacaoCapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbLaminacaoCapa.setText("Laminação  da foto da capa e/ou Box");
        lbLaminacaoCapa.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lbLaminacaoCapa.setOpaque(true);
        jPanelCapa.add(lbLaminacaoCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(207, 77, -1, -1));

        grupoLaminacaoCapa.add(jRadioLamCapaF);
        jRadioLamCapaF.setText("Fosca");
        jRadioLamCapaF.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioLamCapaFActionPerformed(evt);
            }
        });
        jPanelCapa.add(jRadioLamCapaF, new org.netbeans.lib.awtextra.AbsoluteConstraints(243, 106, -1, -1));

        jlImagemCapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlImagemCapa.setBorder(
                javax.swing.BorderFactory.createTitledBorder("Tecido ou Foto da Capa"));
        // Clicking the cover image opens the chooser filtered to names containing "capa".
        jlImagemCapa.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jlImagemCapaMouseClicked(evt);
            }
        });
        jPanelCapa.add(jlImagemCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 140, 210, 160));

        jPanelCantoneira.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cantoneira",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jPanelCantoneira.setPreferredSize(new java.awt.Dimension(360, 90));
        jPanelCantoneira.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        grupoCantoneira.add(jRadioCantoneiraFrente);
        jRadioCantoneiraFrente.setText("1 par (frente)");
        jRadioCantoneiraFrente.setPreferredSize(new java.awt.Dimension(119, 20));
        jRadioCantoneiraFrente.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCantoneiraFrenteActionPerformed(evt);
            }
        });
        jPanelCantoneira.add(jRadioCantoneiraFrente, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 57, -1, -1));

        grupoCantoneira.add(jRadioCantoneiraFrenteVerso);
        jRadioCantoneiraFrenteVerso.setText("2 pares (frente e verso)");
        jRadioCantoneiraFrenteVerso.setPreferredSize(new java.awt.Dimension(192, 20));
        jRadioCantoneiraFrenteVerso.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioCantoneiraFrenteVersoActionPerformed(evt);
            }
        });
        jPanelCantoneira.add(jRadioCantoneiraFrenteVerso, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 89, 159, -1));

        grupoCantoneira.add(jRadioSemCantoneira);
        jRadioSemCantoneira.setText("Sem cantoneiras");
        jRadioSemCantoneira.setPreferredSize(new java.awt.Dimension(144, 20));
        jRadioSemCantoneira.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioSemCantoneiraActionPerformed(evt);
            }
        });
        jPanelCantoneira.add(jRadioSemCantoneira, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 25, -1, -1));

        lbCantoneira.setBackground(new java.awt.Color(102, 102, 102));
        lbCantoneira.setForeground(new java.awt.Color(255, 255, 255));
        lbCantoneira.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbCantoneira.setText("Cantoneira");
        lbCantoneira.setOpaque(true);
        jPanelCantoneira.add(lbCantoneira, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 167, 71, -1));

        vlCantoneira.setText("R$");
        vlCantoneira
                .setBorder(new javax.swing.border.LineBorder(new java.awt.Color(102, 102, 102), 1, true));
        jPanelCantoneira.add(vlCantoneira, new org.netbeans.lib.awtextra.AbsoluteConstraints(94, 166, 75, -1));

        grupoDetalheCapa.add(jRadioDetalhePrata);
        jRadioDetalhePrata.setText("Prata");
        // Both corner colors start disabled and are enabled by the first corner choice that has a
        // price.
        jRadioDetalhePrata.setEnabled(false);
        jRadioDetalhePrata.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioDetalhePrataActionPerformed(evt);
            }
        });
        jPanelCantoneira.add(jRadioDetalhePrata, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 127, -1, -1));

        grupoDetalheCapa.add(jRadioDetalheDourado);
        jRadioDetalheDourado.setText("Dourado");
        jRadioDetalheDourado.setEnabled(false);
        jRadioDetalheDourado.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioDetalheDouradoActionPerformed(evt);
            }
        });
        jPanelCantoneira.add(jRadioDetalheDourado,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(107, 127, -1, -1));

        // The corner panel sits inside the cover panel, below the cover options.
        jPanelCapa.add(jPanelCantoneira, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 135, 202, 203));

        grupoLaminacaoCapa.add(jRadioLamCapaB);
        jRadioLamCapaB.setText("Brilhante");
        jRadioLamCapaB.setEnabled(false);
        jRadioLamCapaB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioLamCapaBActionPerformed(evt);
            }
        });
        jPanelCapa.add(jRadioLamCapaB, new org.netbeans.lib.awtextra.AbsoluteConstraints(328, 106, -1, -1));

        // Cover panel at the top right; the panels before it fill the left column from top to
        // bottom.
        getContentPane().add(jPanelCapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 10, 450, 360));

        jPanelSelecionado.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Opção selecinada",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jPanelSelecionado.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel8.setText("Revelação:");
        jPanelSelecionado.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 27, 80, 20));

        jLabel9.setText("Miolo:");
        jPanelSelecionado.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(211, 25, 80, 20));

        jLabel13.setText("Capa:");
        jPanelSelecionado.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 53, 80, 20));

        jLabel11.setText("Laminação:");
        jPanelSelecionado.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(211, 51, 80, 20));

        jLabel15.setText("Cantoneira:");
        jPanelSelecionado.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(211, 77, 80, 20));

        jLabel18.setText("Corte:");
        jPanelSelecionado.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(211, 103, 80, 20));

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(103, 27, 80, 20));

        jLabel21.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(303, 25, 80, 20));

        jLabel23.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(103, 53, 80, 20));

        jLabelLam.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabelLam, new org.netbeans.lib.awtextra.AbsoluteConstraints(303, 51, 80, 20));

        jLabelCan.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabelCan, new org.netbeans.lib.awtextra.AbsoluteConstraints(303, 77, 80, 20));

        jLabel26.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabel26, new org.netbeans.lib.awtextra.AbsoluteConstraints(303, 103, 80, 20));

        jLabel19.setBackground(new java.awt.Color(102, 102, 102));
        jLabel19.setFont(new java.awt.Font("Roboto", 0, 18));
        jLabel19.setForeground(new java.awt.Color(255, 255, 255));
        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel19.setText("Total");
        jLabel19.setOpaque(true);
        jPanelSelecionado.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(654, 25, 150, 25));

        jLabelValorTotal.setBackground(new java.awt.Color(102, 102, 102));
        jLabelValorTotal.setFont(new java.awt.Font("Roboto", 0, 18));
        jLabelValorTotal.setForeground(new java.awt.Color(255, 255, 255));
        jLabelValorTotal.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelValorTotal.setText("R$");
        jLabelValorTotal.setOpaque(true);
        jPanelSelecionado.add(jLabelValorTotal, new org.netbeans.lib.awtextra.AbsoluteConstraints(654, 62, 150, 25));

        jSeparator1.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setOpaque(true);
        jPanelSelecionado.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 19, 4, 110));

        jSeparator2.setBackground(new java.awt.Color(153, 153, 153));
        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setOpaque(true);
        jPanelSelecionado.add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(395, 19, 4, 110));

        jLabel28.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel28.setText("Box:");
        jPanelSelecionado.add(jLabel28, new org.netbeans.lib.awtextra.AbsoluteConstraints(11, 79, 80, 20));

        jLabelEst.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jPanelSelecionado.add(jLabelEst, new org.netbeans.lib.awtextra.AbsoluteConstraints(103, 79, 80, 20));

        // The button icon is loaded from the classpath resource path given.
        jButtonOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        jButtonOk.setText("Sair e salvar configuração");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        jPanelSelecionado.add(jButtonOk, new org.netbeans.lib.awtextra.AbsoluteConstraints(626, 99, 206, 35));

        // Summary strip along the bottom, holding each option's price, the total and the OK
        // button.
        getContentPane().add(jPanelSelecionado,
                new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 603, 870, 170));

        lbcapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbcapa.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lbcapa.setBorder(javax.swing.BorderFactory.createTitledBorder("Capa"));
        lbcapa.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lbcapa.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        getContentPane().add(lbcapa, new org.netbeans.lib.awtextra.AbsoluteConstraints(652, 379, 200, 200));
 
        lbbox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbbox.setVerticalAlignment(javax.swing.SwingConstants.TOP);
 
        lbbox.setBorder(javax.swing.BorderFactory.createTitledBorder("Box"));
        lbbox.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lbbox.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        getContentPane().add(lbbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 379, 200, 200));

        getAccessibleContext().setAccessibleName("FormEncad");

        pack();

        // A null argument centers the dialog on the screen after pack has sized it.
        setLocationRelativeTo(null);

    }

    /**
     * Removes photo lamination: the old lamination price is taken out of MainPhoto's total, the
     * lamination line is removed from the order file and the summary is recomputed.
     */
    private void jRadioSemLaminacaoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("LAMINACAO FOTO", "sem laminação");

        // Sending the negative of the old price and then the new one keeps MainPhoto's running
        // total in step: going from 12.00 to 0 sends -12.00 and then 0.
        mainPhoto.setInfoText4(lam * -1);
        lam = 0;
        vlLaminacao.setText("  R$  " + String.format("%,.2f", lam));
        jLabelLam.setText("  R$  " + String.format("%,.2f", lam));
        // The subtotal is always rebuilt from all seven parts, so it stays right whatever order
        // the options are changed in.
        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        String name = "laminacao";

        mainPhoto.setInfoText4(lam);

        properties.setFilename(PEDIDO);
        properties.setVariavelApaga(name, "");

    }

    /**
     * Prices matte lamination per sheet from the "f" + tamanho entry and replaces the old
     * lamination price in MainPhoto's total.
     */
    private void jRadioLaminacaoFoscaActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("LAMINACAO FOTO", "fosca");
        mainPhoto.setInfoText4(lam * -1);

        String servico = "f" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);

        // A size with no "f" entry leaves tipo null and Double.parseDouble throws
        // NullPointerException, which this handler does not catch.
        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        // Per-sheet price times sheets: 2.50 per sheet for 20 sheets gives 50.00, or 2.7778 × 20 =
        // 55.56 when fator is 0.9; the formatted separators follow the default locale.
        lam = valor * qtLaminasTotal;
        vlLaminacao.setText("  R$  " + String.format("%,.2f", lam));
        jLabelLam.setText("  R$  " + String.format("%,.2f", lam));
        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));
        mainPhoto.setInfoText4(lam);

        String name = "laminacao";

        properties.setFilename(PEDIDO);
        // The order line carries the sheet count and the service code in its second and third
        // fields.
        properties.setVariavelEscolha(name, ";" + qtLaminasTotal + ";" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");
    }

    /**
     * Removes the box: the settings get "sem estojo", both box images and the fabric combo are
     * cleared, and a priced box is taken out of the totals.
     */
    private void jRadioSemEstojoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("ESTOJO", "sem estojo");
        properties.setVariavel("MATERIAL DO ESTOJO", "");

        lbbox.setIcon(null);
        lbbox.setText("Box");
        jlImagemEstojo.setIcon(null);
        jlImagemEstojo.setText(null);

        // Resetting the index fires jComboBoxActionPerformed while the combo is still enabled,
        // which stores "Selecione aqui" as the box material over the empty value just written.
        jComboBox.setSelectedIndex(0);
        jComboBox.setEnabled(false);

        // Only a box that was priced is undone; with est already 0 nothing is sent to MainPhoto
        // and no order line is written.
        if (est > 0) {

            est = est * -1;

            String name = "estojo";

            mainPhoto.setInfoText4(est);

            properties.setFilename(PEDIDO);
            // The replacement order line has quantity 1 and "-" in place of a service code.
            properties.setVariavelEscolha(name, ";1;-;-;-;-;-;-;-;-;-;-;-;encad;;;;-");

            est = 0;
            vlEstojo.setText("  R$  " + String.format("%,.2f", est));
            jLabelEst.setText("  R$  " + String.format("%,.2f", est));
            subtotal = rev + mio + lam + capa + cant + corte + est;
            jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));
        }
    }

    /**
     * Selects the plain fabric cover priced from "b" + tamanho, clears and locks cover lamination
     * and unlocks the cover fabric combo.
     */
    private void jRadioCapaTecidoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CAPA", "lisa");
        properties.setVariavel("LAMINACAO CAPA", "");

        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "capa-tecido.png", 190, "130");
        lbcapa.setIcon(cic.getThumb());
        lbcapa.setText("Capa Tecido");

        grupoLaminacaoCapa.clearSelection();
        jRadioLamCapaF.setEnabled(false);
        jRadioLamCapaB.setEnabled(false);
        jComboCapa.setEnabled(true);

        // Removes the previous cover price from MainPhoto before the new one is added at the end;
        // with no previous cover this sends 0.
        mainPhoto.setInfoText4(capa * -1);

        String servico = "b" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);

        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        capa = valor;
        vlCapa.setText("  R$  " + String.format("%,.2f", capa));

        jLabel23.setText("  R$  " + String.format("%,.2f", capa));

        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        // A fabric picked earlier shows its thumbnail; otherwise the image is cleared only when
        // the combo still shows "Selecione aqui".
        if (IconTecidoCapa != null) {
            jlImagemCapa.setIcon(IconTecidoCapa);

        } else if (jComboCapa.getSelectedIndex() == 0) {

            jlImagemCapa.setIcon(null);
            jlImagemCapa.setText(null);
        }

        String name = "capa";

        mainPhoto.setInfoText4(capa);

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

    }

    /**
     * Selects the photo cover priced from "c" + tamanho, turns on matte lamination and locks the
     * fabric combo, since this cover carries a photo instead of fabric.
     */
    private void jRadioCapaFotoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CAPA", "revestida com foto");
        properties.setVariavel("MATERIAL DA CAPA", "revestida com foto");

        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "capa-fotografica.png", 190, "130");
        lbcapa.setIcon(cic.getThumb());
        lbcapa.setText("Capa Forografica");

        // The matte option is enabled before doClick because a click on a disabled button fires no
        // action, which would leave the lamination unrecorded.
        jRadioLamCapaF.setEnabled(true);
        jComboCapa.setSelectedItem(0);
        jRadioLamCapaF.doClick();
        jComboCapa.setEnabled(false);

        mainPhoto.setInfoText4(capa * -1);

        String servico = "c" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);

        double valor = Double.parseDouble(tipo);
        valor = valor / fator;

        capa = valor;
        vlCapa.setText("  R$  " + String.format("%,.2f", capa));

        jLabel23.setText("  R$  " + String.format("%,.2f", capa));

        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        // Without a cover thumbnail the label asks for a file whose name contains "capa", and the
        // OK handler reports the missing file.
        if (imagecapa != null) {
            jlImagemCapa.setIcon(imagecapa);

        } else {

            jlImagemCapa.setIcon(null);
            jlImagemCapa.setText("<html><font size='4' color='red'>Clique aqui para selecionar<br>arquivo para capa. <br>Arquivo deve conter \"capa\"<br>no nome</font></html>");
        }
        String name = "capa";

        mainPhoto.setInfoText4(capa);

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

    }

    /**
     * Removes corner pieces; the settings always get "sem cantoneira", while the price, order line
     * and color selection change only when corners were priced.
     */
    private void jRadioSemCantoneiraActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CANTONEIRA", "sem cantoneira");
        properties.setVariavel("COR CANTONEIRA", "");

        if (cant > 0) {
            cant = cant * -1;

            String name = "cantoneira";

            mainPhoto.setInfoText4(cant);

            String servico = "-";

            properties.setFilename(PEDIDO);

            // This line writes quantity 0 and "-" as service, keeping an order entry for corners.
            properties.setVariavelEscolha(name, ";0;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

            cant = 0;
            vlCantoneira.setText("  R$  " + String.format("%,.2f", cant));

            jLabelCan.setText("  R$  " + String.format("%,.2f", cant));
            subtotal = rev + mio + lam + capa + cant + corte + est;

            jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

            grupoDetalheCapa.clearSelection();

        }
    }

    /**
     * One pair of corners: one unit of the fixed "e51" price, which does not depend on the album
     * size.
     */
    private void jRadioCantoneiraFrenteActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CANTONEIRA", "frente");
        String servico = "e51";
        String tipo = ListaHashMap.getPriceIndice(servico);
        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        mainPhoto.setInfoText4(cant * -1);

        // One pair costs one unit: with an "e51" price of 10.00 and fator 1 this gives 10.00.
        cant = valor * 1;

        vlCantoneira.setText("  R$  " + String.format("%,.2f", cant));

        jLabelCan.setText("  R$  " + String.format("%,.2f", cant));
        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        // The first priced corner choice unlocks the silver and gold color options.
        if (!jRadioDetalhePrata.isEnabled()) {

            jRadioDetalhePrata.setEnabled(true);
            jRadioDetalheDourado.setEnabled(true);
        }
        mainPhoto.setInfoText4(cant);

        String name = "cantoneira";

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");
    }

    /**
     * Two pairs of corners, front and back: twice the "e51" unit price, so 10.00 becomes 20.00,
     * written with quantity 2 in the order line.
     */
    private void jRadioCantoneiraFrenteVersoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CANTONEIRA", "frente e verso");
        String servico = "e51";
        String tipo = ListaHashMap.getPriceIndice(servico);
        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        mainPhoto.setInfoText4(cant * -1);

        cant = valor * 2;

        vlCantoneira.setText("  R$  " + String.format("%,.2f", cant));
        jLabelCan.setText("  R$  " + String.format("%,.2f", cant));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        if (!jRadioDetalhePrata.isEnabled()) {
            jRadioDetalhePrata.setEnabled(true);
            jRadioDetalheDourado.setEnabled(true);
        }

        mainPhoto.setInfoText4(cant);

        String name = "cantoneira";

        properties.setFilename(PEDIDO);

        properties.setVariavelEscolha(name, ";2;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

    }

    /**
     * Validates the form, stores album and cover geometry in the settings, copies the defaults to
     * the main CONFIG file, and then either closes with the parent released or asks whether to
     * leave an incomplete form.
     */
    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {

        StringBuilder stringBuilder = new StringBuilder();

        // Each missing choice adds one "<br>"-terminated line to the list shown in the
        // confirmation below.
        if (papel.equals("Brilhante")) {

            if (jRadioSemLaminacao.isSelected()) {
                stringBuilder.append("- Papel brilhante deve ser laminado<br>");
            }
        }

        if (grupoCapa.getSelection() == null) {
            stringBuilder.append("- Capa do álbum<br>");
        }

        if (grupoEstojo.getSelection() == null) {
            stringBuilder.append("- Box<br>");
        }

        if (grupoCantoneira.getSelection() == null) {
            stringBuilder.append("- Cantoneiras<br>");
        }

        if (grupoCorte.getSelection() == null) {
            stringBuilder.append("- Corte<br>");
        }

        // A fabric is required only while its combo is enabled, which is the case for the fabric
        // and magnetic covers and for the fabric and magnetic boxes.
        if (jComboCapa.isEnabled()) {
            if (jComboCapa.getSelectedIndex() == 0) {
                stringBuilder.append("- Tecido para capa<br>");
            }
        }

        if (jComboBox.isEnabled()) {
            if (jComboBox.getSelectedIndex() == 0) {
                stringBuilder.append("- Tecido para estojo<br>");
            }
        }

        // A corner color is required once a priced corner choice has enabled the color radios.
        if (jRadioDetalheDourado.isEnabled()) {

            if (grupoDetalheCapa.getSelection() == null) {
                stringBuilder.append("- Cor da cantoneira da capa<br>");
            }
        }

        if (jRadioCapaFoto.isSelected()) {

            if (jlImagemCapa.getIcon() == null) {
                stringBuilder.append("- Seleção do arquivo p/capa<br>");
            }
        }

        // Cover lamination is required when either the cover or the box carries a photo.
        if (jRadioCapaFoto.isSelected() || jRadioBoxFoto.isSelected()) {

            if (grupoLaminacaoCapa.getSelection() == null) {
                stringBuilder.append("- Laminação da foto da capa e/ou box<br>");
            }
        }

        properties.setFilename(CONFIG_ENCAD);

        properties.setVariavel("ALBUM ABERTO", albumaberto);
        properties.setVariavel("ORIENTACAO", orientacao);
        properties.setVariavel("TIPO DE PAGINAS", tipopaginas);
        properties.setVariavel("NUMERO DE PAGINAS", "" + qpaginas);
        // Splits the open size into its two numeric sides; "30.5x61.0" gives 30.5 as the smaller
        // side and 61.0 as the larger.
        String[] alba = albumaberto.split("x");

        double menorfoto;
        double maiorfoto;

        if (Double.parseDouble(alba[0]) < Double.parseDouble(alba[1])) {
            menorfoto = Double.parseDouble(alba[0]);
            maiorfoto = Double.parseDouble(alba[1]);

        } else {
            menorfoto = Double.parseDouble(alba[1]);
            maiorfoto = Double.parseDouble(alba[0]);
        }

        // Spine width grows 0.1 per sheet on top of 0.5: 20 sheets give 2.5.
        double lombada = (qtLaminasTotalv * 0.1) + 0.5;
        double margem = 2.5;
        double fuga = 0;


        if (revestimento) {

            // The chain depends only on the sheet count: 1–10 give 1.8, 11–30 give 2.2, 31–39 give
            // 3.2, and 40 or more keep 0; zero or negative counts fail the first test and then
            // match the second, giving 2.2.
            if ((qtLaminasTotalv > 0) && (qtLaminasTotalv < 11)) {
                fuga = 1.8;

            } else if (qtLaminasTotalv < 23) {
                fuga = 2.2;

            } else if (qtLaminasTotalv < 31) {
                fuga = 2.2;

            } else if (qtLaminasTotalv < 40) {
                fuga = 3.2;
            }

        } else {

            if ((qtLaminasTotalv > 0) && (qtLaminasTotalv < 11)) {
                fuga = 1.8;

            } else if (qtLaminasTotalv < 23) {
                fuga = 2.2;

            } else if (qtLaminasTotalv < 31) {
                fuga = 2.2;

            } else if (qtLaminasTotalv < 40) {
                fuga = 3.2;
            }

        }

        // Board sizes for 30.5x61.0 with 20 sheets: fuga 2.2, small board 61.0 / 2 + 0.7 − 2.2 =
        // 29.0, large board 30.5, cover length 2 × (2.5 + 29.0 + 2.2) + 2.5 = 69.9 and cover width
        // 2 × 2.5 + 30.5 = 35.5.
        double menorpap = (maiorfoto / 2) + 0.7 - fuga;
        double maiorpap = menorfoto;
        double maiorcapa = 2 * (margem + menorpap + fuga) + lombada;
        double menorcapa = 2 * margem + menorfoto;

        // Values are formatted with the default locale, so their decimal and grouping separators
        // follow it.
        properties.setVariavel("MENOR PAPELAO CAPA", String.format("%,.2f", menorpap));
        properties.setVariavel("MAIOR PAPELAO CAPA", String.format("%,.2f", maiorpap));
        properties.setVariavel("MENOR CAPA", String.format("%,.2f", menorcapa));
        properties.setVariavel("MAIOR CAPA", String.format("%,.2f", maiorcapa));
        properties.setVariavel("LOMBADA", String.format("%,.2f", lombada));
        properties.setVariavel("FUGA", String.format("%,.2f", fuga));
        properties.setVariavel("VALOR", String.format("%,.2f", subtotal));

        if (jRadioCapaMagnetica.isSelected()) {

            int taba = 9;
            // The magnetic cover adds 2 plus two flaps of 9 and the spine: in the example above
            // 69.9 + 2 + 2 × (9 + 2.5) = 94.9.
            double maiorcapamag = maiorcapa + 2 + 2 * (taba + lombada);
            // replaceAll turns every comma into a dot, so under a locale with a decimal comma
            // "94,90" is stored as "94.90".
            properties.setVariavel("MENOR CAPA MAGNETICA", String.format("%,.2f", menorcapa).replaceAll(",", "."));
            properties.setVariavel("MAIOR CAPA MAGNETICA", String.format("%,.2f", maiorcapamag).replaceAll(",", "."));
        }

        properties.setVariavel("VALOR", String.format("%,.2f", subtotal));

        String erro = "<html>Algumas opções não foram definidas:<br><font color=red>" + stringBuilder.toString()
                + "</font><br>Para um cálculo completo marque todos os campos.<br>"
                + "Optando por sair todas as opçoes já selecionadas serão apagadas.<br>"
                + "Deseja sair sem completar o orçamento?</html>";

        // The main CONFIG defaults are written before the user answers, so they persist even when
        // the dialog stays open; this also leaves CONFIG selected for the next handler.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));

        properties.setVariavel("PADRAO_C", "Original");
        properties.setVariavel("PADRAO_B", "Com borda");
        properties.setVariavel("PADRAO_T", albumaberto);
        properties.setVariavel("PADRAO_P", papel);

        if (stringBuilder.length() > 0) {

            Object[] opcoes = { "Sim", "Não" };
            // "Sim" is option 0, equal to YES_OPTION; "Não" or closing the question keeps the
            // dialog open for more changes.
            int op = JOptionPane.showOptionDialog(this, erro, "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opcoes, null);

            if (op == JOptionPane.YES_OPTION) {
                // Leaving incomplete marks the parent not released and resets MainPhoto's running
                // price.
                ce.setLiberado(false);
                mainPhoto.setInfoText4Zera();
                dispose();
            }

        } else {
            ce.setLiberado(true);
            dispose();
        }
    }

    /**
     * Shows the thumbnail of the chosen cover fabric, stores it as the cover material and, when
     * the box still has no fabric, copies the same fabric into the box combo.
     */
    private void jComboCapaActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);

        String selecionado = jComboCapa.getModel().getSelectedItem().toString().trim();

        // Cleared first so that any unmatched text leaves no previous fabric thumbnail behind.
        IconTecidoCapa = null;

        // Each catalog entry maps to a jpg of the same code and name in the "Tecido" folder under
        // pv.user.home; "Selecione aqui" and any other text give no thumbnail.
        switch (selecionado) {
            case "Selecione aqui":
                IconTecidoCapa = null;
                break;
            case "CN-01 CAPRA NOVA PRETO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CN-01_CAPRA_NOVA_PRETO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CN-02 CAPRA NOVA BRANCO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CN-02_CAPRA_NOVA_BRANCO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CN-03 CAPRA NOVA MARROM":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CN-03_CAPRA_NOVA_MARROM.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CP-01 COURISSIMO PLUS":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CP-01_COURISSIMO_PLUS.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CS-01 CASCO PRETO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CS-01_CASCO_PRETO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CS-03 CASCO MARROM":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CS-03_CASCO_MARROM.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CS-04 CASCO BEGE":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CS-04_CASCO_BEGE.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CS-08 CASCO VERMELHO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CS-08_CASCO_VERMELHO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-01 FACTOR PRETO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-01_FACTOR_PRETO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-18 FACTOR CAFÉ":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-18_FACTOR_CAFE.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-05 FACTOR CHAMPAGNE":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-05_FACTOR_CHAMPAGNE.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-09 FACTOR AZUL ROYAL":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-09_FACTOR_AZUL_ROYAL.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-11 FACTOR AZUL MARINHO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-11_FACTOR_AZUL_MARINHO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "FC-19 FACTOR CAPUCCINO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "FC-19_FACTOR_CAPUCCINO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-01 LINHO PRETO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-01_LINHO_PRETO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-06 LINHO DOURADO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-06_LINHO_DOURADO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-07 LINHO PRATA":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-07_LINHO_PRATA.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-13 LINHO ROSA BB":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-13_LINHO_ROSA_BB.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-14 LINHO AZUL BB":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-14_LINHO_AZUL_BB.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-16 LINHO LILÁS":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-16_LINHO_LILAS.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LN-17 LINHO VERDE BB":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LN-17_LINHO_VERDE_BB.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "LX-01 LEXUS PRETO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "LX-01_LEXUS_PRETO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "TC-03 TECIDO MARROM":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "TC-03_TECIDO_MARROM.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "TC-04 TECIDO BEGE":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "TC-04_TECIDO_BEGE.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "TC-12 TECIDO CINZA":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "TC-12_TECIDO_CINZA.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "TC-20 TECIDO GRAFITE":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "TC-20_TECIDO_GRAFITE.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            case "CM-19 CAMURÇA CAPUCCINO":
                cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "CM-19_CAMURCA_CAPUCCINO.jpg", 160, "120");
                IconTecidoCapa = cic.getThumb();
                break;
            default:
                IconTecidoCapa = null;
                break;
        }

        properties.setVariavel("MATERIAL DA CAPA", selecionado);

        jlImagemCapa.setIcon(IconTecidoCapa);

        // The cover preview switches to the generic fabric-cover image whatever the cover type.
        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "capa-tecido.png", 190, "130");
        lbcapa.setIcon(cic.getThumb());

        // Only an enabled box combo still at its sentinel takes the cover fabric; setSelectedItem
        // fires the box combo's handler, which builds the box thumbnail.
        if (jComboBox.isEnabled()) {

            if (properties.getVariavel("MATERIAL DO ESTOJO").equals("Selecione aqui")) {

                jComboBox.setSelectedItem(selecionado);
                properties.setVariavel("MATERIAL DO ESTOJO", selecionado);

            }

        }
    }

    /**
     * Shows the thumbnail of the chosen box fabric and stores the combo text as the box material;
     * any exception is reported as a fixed message without the original cause.
     */
    private void jComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            properties.setFilename(CONFIG_ENCAD);
 
            String selecionado = jComboBox.getSelectedItem().toString();
            String caminhoBase = ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep;

            // Same name-to-file mapping as the cover combo, built through criaThumb, which returns
            // null when the image cannot be made.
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
                    iconTecidoBox= criaThumb(caminhoBase + "CS-03_CASCO_MARROM.jpg");
                    break;
                case "CS-04 CASCO BEGE":
                    iconTecidoBox= criaThumb(caminhoBase + "CS-04_CASCO_BEGE.jpg");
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
 
            properties.setVariavel("MATERIAL DO ESTOJO", selecionado);

            jlImagemEstojo.setIcon(iconTecidoBox);

        } catch (Exception e) {

            String errorMessage = "Erro ao carregar material do estojo em fotolivro.";
            BugsnagManager.notify(new IllegalArgumentException(errorMessage));
            JOptionPane.showMessageDialog(this, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
        }
     

    }

    /**
     * Black cut edge: the choice is saved and the cut price, if any, is taken out, so the cut adds
     * nothing to the subtotal and writes no order line.
     */
    private void jRadioCortePtActionPerformed(java.awt.event.ActionEvent evt) {
        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CORTE", "preto");

        mainPhoto.setInfoText4(corte * -1);
        corte = 0;
        jLabel26.setText("  R$  " + String.format("%,.2f", corte));
        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

    }

    /**
     * White cut edge, priced and stored the same way as black: cut always costs 0 here.
     */
    private void jRadioCorteBrActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CORTE", "branco");
        mainPhoto.setInfoText4(corte * -1);
        corte = 0;
        jLabel26.setText("  R$  " + String.format("%,.2f", corte));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));
    }

    /**
     * Selects the magnetic cover priced from "i" + tamanho, turns off cover lamination, unlocks
     * the fabric combo and clears the corner choice so it must be picked again.
     */
    private void jRadioCapaMagnetica(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("CAPA", "magnetica");
        properties.setVariavel("LAMINACAO CAPA", "");

        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "capa-magnetica.png", 190, "130");
        lbcapa.setIcon(cic.getThumb());
        lbcapa.setText("Capa Magnética");

        grupoLaminacaoCapa.clearSelection();

        jRadioLamCapaF.setEnabled(false);
        jRadioLamCapaB.setEnabled(false);

        jComboCapa.setEnabled(true);

        // Only the corner selection is cleared; the corner price cant stays in the subtotal.
        grupoCantoneira.clearSelection();

        // Only a priced cover is removed from MainPhoto's total; the new price is added by
        // setInfoText4(valor) below.
        if (capa > 0) {

            capa = capa * -1;

            mainPhoto.setInfoText4(capa);

            subtotal = rev + mio + lam + capa + cant + corte + est;
        }

        String servico = "i" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);

        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        capa = valor;
        vlCapa.setText("  R$  " + String.format("%,.2f", capa));
        jLabel23.setText("  R$  " + String.format("%,.2f", capa));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        // With no fabric chosen the cover image is cleared; otherwise the last fabric thumbnail is
        // shown.
        if (jComboCapa.getSelectedIndex() == 0) {

            jlImagemCapa.setIcon(null);
            jlImagemCapa.setText(null);

        } else if (IconTecidoCapa != null) {

            jlImagemCapa.setIcon(IconTecidoCapa);
        }

        mainPhoto.setInfoText4(valor);

        String name = "capa";

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");
    }

    /**
     * Selects the fabric-covered box priced from "n" + tamanho, marks it without photo or acrylic
     * and unlocks the box fabric combo.
     */
    private void jRadioBoxTecidoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("ESTOJO", "box tecido");
        properties.setVariavel("FOTO ESTOJO", "não");
        properties.setVariavel("ACRILICO ESTOJO", "não");

        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "box-tecido.png", 190, "130");
        lbbox.setIcon(cic.getThumb());
        lbbox.setText("Box Tecido");

        jComboBox.setEnabled(true);

        // A box priced before is first subtracted and written back as an empty order line, and the
        // new price then replaces it.
        if (est > 0) {

            est = est * -1;

            String name = "estojo";

            mainPhoto.setInfoText4(est);

            properties.setFilename(PEDIDO);
            properties.setVariavelEscolha(name, ";1;-;-;-;-;-;-;-;-;-;-;-;encad;;;;-");

            est = 0;
            vlEstojo.setText("  R$  " + String.format("%,.2f", est));
            jLabelEst.setText("  R$  " + String.format("%,.2f", est));
            subtotal = rev + mio + lam + capa + cant + corte + est;
            jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));
        }

        String servico = "n" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);
        double valor = Double.parseDouble(tipo);
        valor = valor / fator;

        est = valor;
        vlEstojo.setText("  R$  " + String.format("%,.2f", est));
        jLabelEst.setText("  R$  " + String.format("%,.2f", est));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        // With the fabric combo at "Selecione aqui" the box image is cleared, otherwise
        // IconTecidoBox is shown when it is set.
        if (jComboBox.getSelectedIndex() == 0) {

            jlImagemEstojo.setIcon(null);
            jlImagemEstojo.setText(null);

        } else if (IconTecidoBox != null) {

            jlImagemEstojo.setIcon(IconTecidoBox);
        }
        mainPhoto.setInfoText4(valor);
        String name = "estojo";

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");
    }

    /**
     * Selects the magnetic box priced from "p" + tamanho; it follows the same steps as the fabric
     * box without the photo and acrylic flags.
     */
    private void jRadioBoxMageneticoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("ESTOJO", "box magnético");

        cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "box-magnetico.png", 190, "130");
        lbbox.setIcon(cic.getThumb());
        lbbox.setText("Box Magnético");

        jComboBox.setEnabled(true);

        if (est > 0) {

            est = est * -1;
            String name = "estojo";

            mainPhoto.setInfoText4(est);

            properties.setFilename(PEDIDO);
            properties.setVariavelEscolha(name, ";1;-;-;-;-;-;-;-;-;-;-;-;encad;;;;-");

            est = 0;
            vlEstojo.setText("  R$  " + String.format("%,.2f", est));
            jLabelEst.setText("  R$  " + String.format("%,.2f", est));
            subtotal = rev + mio + lam + capa + cant + corte + est;
            jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        }

        String servico = "p" + tamanho;
        String tipo = ListaHashMap.getPriceIndice(servico);
        double valor = Double.parseDouble(tipo);
        valor = valor / fator;

        est = valor;
        vlEstojo.setText("  R$  " + String.format("%,.2f", est));
        jLabelEst.setText("  R$  " + String.format("%,.2f", est));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        if (jComboBox.getSelectedIndex() == 0) {

            jlImagemEstojo.setIcon(null);
            jlImagemEstojo.setText(null);

        } else if (IconTecidoBox != null) {

            jlImagemEstojo.setIcon(IconTecidoBox);
        }

        mainPhoto.setInfoText4(valor);
        String name = "estojo";

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

    }

    /**
     * Prices sheet printing and the core, reports the core change to MainPhoto and writes the core
     * order lines; when papel is Silk or Metalico it also forces the no-lamination option.
     */
    private void calculaMiolo() {

        properties.setFilename(CONFIG_ENCAD);

        // Reloads the open size from the settings, since other calls may have changed PADRAO_TH or
        // PADRAO_TV.
        if (orientacao.equals("Horizontal")) {

            albumaberto = properties.getVariavel("PADRAO_TH");

        } else {
            albumaberto = properties.getVariavel("PADRAO_TV");
        }

        // The 24.0x61.0 size is priced as 25.4x61.0 when horizontal and 30.5x50.8 when vertical,
        // and the replacement is stored so later lookups use it.
        if (tamanho.equals("24.0x61.0")) {

            if (orientacao.equals("Horizontal")) {
                properties.setVariavel("PADRAO_TH", "25.4x61.0");
                tamanho = properties.getVariavel("PADRAO_TH");

            } else {
                properties.setVariavel("PADRAO_TV", "30.5x50.8");
                tamanho = properties.getVariavel("PADRAO_TV");
            }
        }

        double valor;

        double valor1 = 0;

        // Sheet price key: "s" + size for Silk, "l" + size for Metalico, the bare size otherwise;
        // this lookup uses albumaberto as read above, before any remap of tamanho.
        switch (papel) {
            case "Silk":
                precolamina = ListaHashMap.getPriceIndice("s" + albumaberto);
                // These papers cannot be laminated, so no-lamination is clicked (removing any
                // lamination price) and the matte option is locked.
                jRadioSemLaminacao.doClick();
                jRadioLaminacaoFosca.setEnabled(false);
                break;
            case "Metalico":
                precolamina = ListaHashMap.getPriceIndice("l" + albumaberto);
                jRadioSemLaminacao.doClick();
                jRadioLaminacaoFosca.setEnabled(false);
                break;
            default:
                precolamina = ListaHashMap.getPriceIndice(albumaberto);
                jRadioLaminacaoFosca.setEnabled(true);
                break;
        }

        mainPhoto.setInfoText4(mio * -1);

        // Printing price is sheets times unit price over fator: 20 sheets at 3.00 give 60.00; this
        // value is shown but not sent to MainPhoto.
        valor = qtLaminasTotal * Double.parseDouble(precolamina);
        valor = valor / fator;

        rev = valor;
        vlRevelacao.setText("  R$  " + String.format("%,.2f", rev));
        jLabel20.setText("  R$  " + String.format("%,.2f", rev));

        // The "m" + tamanho entry is one flat core price per album covering the first 10 sheets.
        String servico = "m" + tamanho;
 
        String tipo = ListaHashMap.getPriceIndice(servico);
        valor = Double.parseDouble(tipo);

        valor = valor / fator;

        properties.setFilename(PEDIDO);

        // Each sheet beyond 10 adds the "a" + tamanho unit price: with 14 sheets, 4 extra at 5.00
        // add 20.00 to an 80.00 base, giving 100.00; with 10 or fewer no extra line is written.
        if (qtLaminasTotal > 10) {

            mioad = qtLaminasTotal - 10;

            String servico1 = "a" + tamanho;
 
            String tipo1 = ListaHashMap.getPriceIndice(servico1);

            valor1 = mioad * Double.parseDouble(tipo1);
            valor1 = valor1 / fator;

            properties.setVariavelEscolha("laminaadicional", ";" + ((int) mioad) + ";" + servico1 + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");
        }

        properties.setVariavelEscolha("miolo", ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

        mio = valor + valor1;
        mainPhoto.setInfoText4(mio);

        // doClick on an already selected radio still fires its action, so matte lamination is
        // repriced with the current sheet count.
        if (jRadioLaminacaoFosca.isSelected()) {
            jRadioLaminacaoFosca.doClick();
        }

        vlMiolo.setText("  R$  " + String.format("%,.2f", mio));
        jLabel21.setText("  R$  " + String.format("%,.2f", mio));
        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));
        // Pages are two per sheet: 20 sheets show 40.
        jLabelPaginas.setText(String.valueOf(qtLaminasTotal * 2));

    }

    /**
     * Maps the accented combo label to the internal paper name, reloads the size from the settings
     * for the current orientation and reprices the printing.
     */
    private void jComboPapelItemStateChanged(java.awt.event.ItemEvent evt) {

        papel = jComboPapel.getSelectedItem().toString();

        if (papel.equals("Metálico")) {

            papel = "Metalico";
        }

        properties.setFilename(CONFIG_ENCAD);
        if (orientacao.equals("Horizontal")) {
            tamanho = properties.getVariavel("PADRAO_TH");

        } else {
            tamanho = properties.getVariavel("PADRAO_TV");
        }

        alteraPapel(papel);

    }

    /**
     * Reprices sheet printing for the given paper at the current tamanho and stores the paper in
     * both the album settings and the main CONFIG file.
     */
    private void alteraPapel(String papel) {

        double valor;

        switch (papel) {
            case "Silk":
                // The Silk price may not exist for every size; when missing, the user is told and
                // the combo is set back to index 0, "Fosco".
                precolamina = ListaHashMap.getPriceIndice("s" + tamanho);
                if (precolamina == null) {
                    JOptionPane.showMessageDialog(this, "Papel não disponível para este tamanho.\nAlterado para Fosco.");
                    // Changing the index fires jComboPapelItemStateChanged, which reprices with
                    // the default paper; the return then stops this call from continuing with the
                    // missing price.
                    jComboPapel.setSelectedIndex(0);
                    precolamina = ListaHashMap.getPriceIndice(tamanho);

                    return;

                }
                jRadioSemLaminacao.doClick();
                jRadioLaminacaoFosca.setEnabled(false);
                break;
            case "Metalico":
                precolamina = ListaHashMap.getPriceIndice("l" + tamanho);
                if (precolamina == null) {
                    JOptionPane.showMessageDialog(this, "Papel não disponível para este tamanho.\nAlterado para Fosco.");

                    jComboPapel.setSelectedIndex(0);
                    precolamina = ListaHashMap.getPriceIndice(tamanho);

                    return;

                }
                jRadioSemLaminacao.doClick();
                jRadioLaminacaoFosca.setEnabled(false);
                break;

            default:
                precolamina = ListaHashMap.getPriceIndice(tamanho);
                jRadioLaminacaoFosca.setEnabled(true);
                break;
        }

        // Printing is sheets times the unit price: 20 sheets at 3.00 give 60.00; this change is
        // shown in the subtotal but not sent to MainPhoto.
        valor = qtLaminasTotal * Double.parseDouble(precolamina);

        rev = valor;

        vlRevelacao.setText("  R$  " + String.format("%,.2f", rev));
        jLabel20.setText("  R$  " + String.format("%,.2f", rev));
        subtotal = rev + mio + lam + capa + cant + corte + est;
        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        if (jRadioLaminacaoFosca.isSelected()) {
            jRadioLaminacaoFosca.doClick();
        }
        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("PADRAO_P", papel);

        // This leaves the main CONFIG file selected when the method ends.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        properties.setVariavel("PADRAO_P", papel);

    }

    /**
     * Selects the photo box priced from "o" + tamanho and locks the fabric combo, since the box
     * carries a photo instead of fabric.
     */
    private void jRadioBoxFotoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("ESTOJO", "box c/foto");

        jComboBox.setEnabled(false);

        // The photo-box preview image is set only in this branch, that is, when another box was
        // priced before.
        if (est > 0) {

            est = est * -1;

            String name = "estojo";

            mainPhoto.setInfoText4(est);

            properties.setFilename(PEDIDO);

            properties.setVariavelEscolha(name, ";1;-;-;-;-;-;-;-;-;-;-;-;encad;;;;-");

            cic.createImageThumb(ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + filesep + "box-fotografico.png", 190, "130");
            lbbox.setIcon(cic.getThumb());
            lbbox.setText("Box Fotografico");

            est = 0;
            vlEstojo.setText("  R$  " + String.format("%,.2f", est));
            jLabelEst.setText("  R$  " + String.format("%,.2f", est));
            subtotal = rev + mio + lam + capa + cant + corte + est;
            jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        }

        // Without a box thumbnail the label asks for a file whose name contains "estojo".
        if (imagestojo != null) {
            jlImagemEstojo.setIcon(imagestojo);
        } else {

            jlImagemEstojo.setIcon(null);
            jlImagemEstojo.setText("<html><font size='4' color='red'>Clique aqui para selecionar<br>arquivo para estojo. <br>Arquivo deve conter \"estojo\"<br>no nome</font></html>");
        }

        String servico = "o" + tamanho;

        String tipo = ListaHashMap.getPriceIndice(servico);

        double valor = Double.parseDouble(tipo);

        valor = valor / fator;

        est = valor;

        vlEstojo.setText("  R$  " + String.format("%,.2f", est));

        jLabelEst.setText("  R$  " + String.format("%,.2f", est));

        subtotal = rev + mio + lam + capa + cant + corte + est;

        jLabelValorTotal.setText("  R$  " + String.format("%,.2f", subtotal));

        mainPhoto.setInfoText4(valor);

        String name = "estojo";

        properties.setFilename(PEDIDO);
        properties.setVariavelEscolha(name, ";1;" + servico + ";-;-;-;-;-;-;-;-;-;-;encad;;;;-");

    }

    /**
     * Records matte cover lamination; this option has no price of its own.
     */
    private void jRadioLamCapaFActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("LAMINACAO CAPA", "fosca");
    }

    /**
     * The color is always stored as a detail, but as the corner color only while corners are
     * priced.
     */
    private void jRadioDetalhePrataActionPerformed(java.awt.event.ActionEvent evt) {
        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("DETALHES", "prata");
        if (cant > 0) {
            properties.setVariavel("COR CANTONEIRA", "prata");
        }
    }

    private void jRadioDetalheDouradoActionPerformed(java.awt.event.ActionEvent evt) {

        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("DETALHES", "dourado");
        if (cant > 0) {
            properties.setVariavel("COR CANTONEIRA", "dourado");
        }

    }

    /**
     * Opens a multi-select chooser in the user's home folder that lists folders plus files whose
     * lowercase name contains "capa" when i is 0 or "estojo" when i is 1; returns the chosen
     * files, or null on cancel.
     */
    public File[] getFile(int i) {
        final JFileChooser fC = new JFileChooser();

        String texto;

        if (i == 0) {

            texto = "Arquivo deve conter capa no nome";

        } else {

            texto = "Arquivo deve conter estojo no nome";

        }

        FileFilter ff = new FileFilter() {

            @Override
            public boolean accept(File f) {

                if (f.isDirectory()) {
                    return true;
                }

                boolean contains;

                // Any index other than 0 or 1 hides every file, leaving only folders visible.
                switch (i) {
                    case 0:
                        contains = f.getName().toLowerCase().contains("capa");
                        break;
                    case 1:
                        contains = f.getName().toLowerCase().contains("estojo");
                        break;
                    default:
                        contains = false;
                        break;
                }

                return contains;

            }

            @Override
            public String getDescription() {
                return texto;
            }
        };

        // The accept-all filter is removed so the name filter cannot be switched off in the
        // chooser.
        fC.removeChoosableFileFilter(fC.getAcceptAllFileFilter());
        fC.setCurrentDirectory(new File(ConfigSessao.getPropriedade("user.home")));
        fC.setFileFilter(ff);
        fC.setAcceptAllFileFilterUsed(false);
        fC.setMultiSelectionEnabled(true);
        fC.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fC.setAccessory(new ImagePreview(fC));

        int result = fC.showOpenDialog(this);
        if (result == JFileChooser.CANCEL_OPTION) {

            return null;
        }

        File[] files;

        files = fC.getSelectedFiles();

        // A single file of 7 bytes or fewer is refused and gives null; more than one file is
        // returned whatever the sizes.
        if ((files[0].length() > 7) || (files.length > 1)) {

            return fC.getSelectedFiles();

        } else {

            return null;
        }
    }

    /**
     * Routes the window's close button through the OK button, so closing asks for confirmation
     * when options are missing.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        jButtonOk.doClick();

    }

    /**
     * Records glossy cover lamination; like matte, it has no price of its own.
     */
    private void jRadioLamCapaBActionPerformed(java.awt.event.ActionEvent evt) {
        properties.setFilename(CONFIG_ENCAD);
        properties.setVariavel("LAMINACAO CAPA", "brilhante");

    }

    /**
     * Lets the user pick cover files, hands them to MainPhoto, reads the cover count back from the
     * settings and reloads the cover thumbnail, which also reprices the core.
     */
    private void jlImagemCapaMouseClicked(java.awt.event.MouseEvent evt) {

        try {

            File[] f = getFile(0);

            if ((f != null) && (f.length > 0)) {

                mainPhoto.lerDiretorio(f, false, false, "c");

                mainPhoto.getQtLaminas();

                properties.setFilename(CONFIG_ENCAD);

                // The count is read back from NUMERO CAPA in the settings, not taken from the
                // number of files chosen; a non-numeric value lands in the first catch.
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
     * Lets the user pick box files, hands them to MainPhoto, sets the box count to 1 and reloads
     * the box image.
     */
    private void jlImagemEstojoMouseClicked(java.awt.event.MouseEvent evt) {

        try {

            properties.setFilename(CONFIG_ENCAD);

            File[] f = getFile(1);

            if ((f != null) && (f.length > 0)) {

                mainPhoto.lerDiretorio(f, false, false, "c");

                mainPhoto.getQtLaminas();

                // The count is 1 however many files were chosen; because it is above zero,
                // carregaImagemEstojo then clicks the photo-box option.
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

    private javax.swing.ButtonGroup grupoCantoneira;
    private javax.swing.ButtonGroup grupoCapa;
    private javax.swing.ButtonGroup grupoCorte;
    private javax.swing.ButtonGroup grupoDetalheCapa;
    private javax.swing.ButtonGroup grupoEstojo;
    private javax.swing.ButtonGroup grupoLaminacao;
    private javax.swing.ButtonGroup grupoLaminacaoCapa;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JComboBox jComboBox;
    private javax.swing.JComboBox jComboCapa;
    private javax.swing.JComboBox<String> jComboPapel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelArquivoEstojo;
    private javax.swing.JLabel jLabelArquivosCapa;
    private javax.swing.JLabel jLabelCan;
    private javax.swing.JLabel jLabelEst;
    private javax.swing.JLabel jLabelLam;
    private javax.swing.JLabel jLabelPaginas;
    private javax.swing.JLabel jLabelRevestimentoEstojo;
    private javax.swing.JLabel jLabelTecicoCapa;
    private javax.swing.JLabel jLabelValorTotal;
    private javax.swing.JPanel jPanelCantoneira;
    private javax.swing.JPanel jPanelCapa;
    private javax.swing.JPanel jPanelCorte;
    private javax.swing.JPanel jPanelEstojo;
    private javax.swing.JPanel jPanelFormato;
    private javax.swing.JPanel jPanelLaminacaoFoto;
    private javax.swing.JPanel jPanelSelecionado;
    private javax.swing.JRadioButton jRadioBoxFoto;
    private javax.swing.JRadioButton jRadioBoxMagenetico;
    private javax.swing.JRadioButton jRadioBoxTecido;
    private javax.swing.JRadioButton jRadioCantoneiraFrente;
    private javax.swing.JRadioButton jRadioCantoneiraFrenteVerso;
    private javax.swing.JRadioButton jRadioCapaFoto;
    private javax.swing.JRadioButton jRadioCapaMagnetica;
    private javax.swing.JRadioButton jRadioCapaTecido;
    private javax.swing.JRadioButton jRadioCorteBr;
    private javax.swing.JRadioButton jRadioCortePt;
    private javax.swing.JRadioButton jRadioDetalheDourado;
    private javax.swing.JRadioButton jRadioDetalhePrata;
    private javax.swing.JRadioButton jRadioLamCapaB;
    private javax.swing.JRadioButton jRadioLamCapaF;
    private javax.swing.JRadioButton jRadioLaminacaoFosca;
    private javax.swing.JRadioButton jRadioSemCantoneira;
    private javax.swing.JRadioButton jRadioSemEstojo;
    private javax.swing.JRadioButton jRadioSemLaminacao;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel jlImagemCapa;
    private javax.swing.JLabel jlImagemEstojo;
    private javax.swing.JLabel jlQtCapa;
    private javax.swing.JLabel jlQtEstojo;
    private javax.swing.JLabel lbCantoneira;
    private javax.swing.JLabel lbCapa;
    private javax.swing.JLabel lbEstojo;
    private javax.swing.JLabel lbLaminacao;
    private javax.swing.JLabel lbLaminacaoCapa;
    private javax.swing.JLabel lbMiolo;
    private javax.swing.JLabel lbRevelacao;
    private javax.swing.JLabel vlCantoneira;
    private javax.swing.JLabel vlCapa;
    private javax.swing.JLabel vlEstojo;
    private javax.swing.JLabel vlLaminacao;
    private javax.swing.JLabel vlMiolo;
    private javax.swing.JLabel vlRevelacao;
    private javax.swing.JLabel lbcapa;
    private javax.swing.JLabel lbbox;
    /**
     * Thumbnail of the cover fabric last chosen in jComboCapaActionPerformed, reused by the fabric
     * and magnetic cover handlers; null when no fabric is chosen.
     */
    private transient Icon IconTecidoCapa;
    private transient Icon IconTecidoBox;

    /**
     * Unit sheet price, as text, last looked up by calculaMiolo or alteraPapel.
     */
    private String precolamina;

    static {
        // Keys are open sizes in the same "AxB" form as tamanho; one map gives an index per size
        // and the other a short size label.
        TAMANHO_INDICES.put("15.2x30.5", 71);
        TAMANHO_INDICES.put("15.2x40.6", 72);
        TAMANHO_INDICES.put("20.3x30.5", 73);
        TAMANHO_INDICES.put("15.2x43.2", 74);
        TAMANHO_INDICES.put("21.6x30.5", 84);
        TAMANHO_INDICES.put("20.3x40.6", 75);
        TAMANHO_INDICES.put("20.3x50.8", 76);
        TAMANHO_INDICES.put("25.4x40.6", 77);
        TAMANHO_INDICES.put("20.3x61.0", 78);
        TAMANHO_INDICES.put("30.5x40.6", 79);
        TAMANHO_INDICES.put("25.4x50.8", 80);
        TAMANHO_INDICES.put("25.4x61.0", 82);
        TAMANHO_INDICES.put("30.5x50.8", 83);
        TAMANHO_INDICES.put("30.5x61.0", 81);

        TAMANHO_MAP.put("15.2x30.5", "15x15");
        TAMANHO_MAP.put("15.2x40.6", "15x20");
        TAMANHO_MAP.put("20.3x30.5", "20x15");
        TAMANHO_MAP.put("15.2x43.2", "15x21");
        TAMANHO_MAP.put("21.6x30.5", "21.6x30.5");
        TAMANHO_MAP.put("20.3x40.6", "20x20");
        TAMANHO_MAP.put("20.3x50.8", "20x25");
        TAMANHO_MAP.put("25.4x40.6", "25.4x40.6");
        TAMANHO_MAP.put("20.3x61.0", "20x30");
        TAMANHO_MAP.put("30.5x40.6", "30.5x40.6");
        TAMANHO_MAP.put("25.4x50.8", "25x25");
        TAMANHO_MAP.put("25.4x61.0", "25x30");
        TAMANHO_MAP.put("30.5x50.8", "30x25");
        TAMANHO_MAP.put("30.5x61.0", "30x30");
    }

    /**
     * Creates a new thumbnail builder for each call, replacing the shared cic, and returns null
     * when the image could not be made.
     */
    private Icon criaThumb(String caminho) {
        cic = new CreateImageCache();
        return cic.createImageThumb(caminho, 160, "120") ? cic.getThumb() : null;
    }

    /**
     * Shows the rejected file names with the naming rules: pages joined by a hyphen, an even left
     * page and an odd right page, and files named for the cover and the box.
     */
    private void exibeErrosNomes(String listaerros) {
        JOptionPane.showMessageDialog(this,
                "<html><font size='4' color='black'> Detectado nomes incorretos nos arquivos selecionados. <br>"
                        + "Corrija e tente novamente. <br>"
                        + "Arquivos com erro:<br><font color='red'>"
                        + "" + listaerros + ""
                        + "</font><br><br>"
                        + "Critérios para renomear os arquivos:<br>"
                        + "* Separe o nome do arquivo com o sinal de - ex:"
                        + " <font size='4' color='blue'> ( 00-01 )</font>;<br>"
                        + "* A página a esquerda sempre será par e a direita impar;<br>"
                        + "<br>* Arquivo para capa renomeie para <font color='blue'> capa </font>;<br>"
                        + "<br>* Arquivo para estojo renomeie para <font size='4' color='blue'> estojo </font>;<br>"
                        + "</font></html>");

    }

    /**
     * True only after a file scan that found no bad names, including a scan cut short by a read
     * error; false when no scan ran.
     */
    public boolean getLiberado() {
        return this.liberado;
    }

    /**
     * Running total and its seven parts (printing, core, photo lamination, cover, corners, cut,
     * box); each handler changes one part and recomputes the sum from all seven; mioad holds the
     * number of sheets beyond 10.
     */
    double subtotal = 0;
    double rev = 0;
    double mio = 0;
    double lam = 0;
    double capa = 0;
    double cant = 0;
    double corte = 0;
    double est = 0;
    double mioad = 0;
}

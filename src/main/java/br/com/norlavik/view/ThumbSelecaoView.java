/*
 * Builds one photo tile from Swing components placed at absolute positions and mirrors a
 * ThumbSelecaoModel onto them. Construction only creates and places the widgets with default
 * choices. The controller then attaches its listeners through the getters and pushes state through
 * updateView and the small setters. updateView and setQuantidade change combo selections with the
 * item listeners detached, so mirroring the model does not come back as a user edit. The model is
 * stored so setOrientacao can write to it; updateView only reads the model it is given.
 */
package br.com.norlavik.view;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ThumbSelecaoModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Miniatura de uma foto na área de seleção (passos 1 e 3), com os botões de
 * edição. A parte da esquerda (220x340) é a miniatura; a da direita (mais 220)
 * é o painel de edição, visível quando o controlador alarga o painel para 440.
 * O ThumbSelecaoController liga os listeners pelos getters e mostra o modelo
 * com updateView.
 */
public class ThumbSelecaoView extends JPanel implements ThumbSelecao {

    private static final long serialVersionUID = 1L;

    /**
     * Classpath folder for the icons. A missing resource gives a null icon rather than an
     * exception, so the button simply shows no image.
     */
    private static final String IMAGENS = "/br/com/norlavik/imagens/";
    private static final Color FUNDO = new Color(70, 70, 70);
    private static final Color TEXTO = Color.WHITE;
    private static final Font FONTE = new Font("Dialog", Font.PLAIN, 11);
    private static final Font FONTE_B = new Font("Dialog", Font.BOLD, 11);

    /**
     * Sizes offered in the size combo, with 10.2x15.2 selected at first. A model size not in this
     * list is appended at runtime by selecionaItem.
     */
    private static final String[] TAMANHOS = {
        "7.6x10.2", "10.2x15.2", "10.2x30.5", "12.0x12.0", "12.7x17.8", "15.2x15.2", "15.2x20.3",
        "15.2x21.6", "15.2x22.5", "15.2x30.5", "18.0x24.0", "18.2x27.2", "20.3x20.3", "20.3x25.4",
        "20.3x28.0", "20.3x30.5", "21.6x30.5", "24.0x30.5", "25.4x25.4", "25.4x30.5", "30.5x30.5"};

    /**
     * Transient, so it is dropped when the panel is serialized. It stays null until setModel or
     * updateView runs.
     */
    private transient ThumbSelecaoModel model;

    /**
     * @param painelId aba da foto e mainPhoto janela principal: ficam com o
     * ThumbSelecaoController, que cria esta view
     */
    public ThumbSelecaoView(int painelId, MainPhoto mainPhoto) {
        initComponents();
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        grupoPapel = new ButtonGroup();
        grupoCor = new ButtonGroup();
        grupoBorda = new ButtonGroup();
        grupoMargem = new ButtonGroup();
        grupoFilete = new ButtonGroup();
        btSelecionado = new JToggleButton();
        btQualidade = new JButton();
        jbQuantidadeMenos = new JButton();
        jlQuant = new JLabel();
        jbQuantidadeMais = new JButton();
        panelImagem = new JPanel();
        jlMascara = new JLabel();
        jlImage = new JLabel();
        jlNome = new JLabel();
        jlResolucao = new JLabel();
        jlInfoPedido = new JLabel();
        btEditar = new JToggleButton();
        btCrop = new JButton();
        btUp = new JButton();
        btDown = new JButton();
        btDuplica = new JButton();
        btExtra = new JButton();
        btExif = new JButton();
        panelEdicao = new JPanel();
        jlTamanho = new JLabel();
        comboTamanho = new JComboBox<>();
        jlQuantidade = new JLabel();
        comboQuantidade = new JComboBox<>();
        jlPapel = new JLabel();
        jRadioPapelF = new JRadioButton();
        jRadioPapelB = new JRadioButton();
        jlCor = new JLabel();
        jRadioOriginal = new JRadioButton();
        jRadioPeB = new JRadioButton();
        jRadioSepia = new JRadioButton();
        jlBorda = new JLabel();
        jRadioComBorda = new JRadioButton();
        jRadioSemBorda = new JRadioButton();
        jlMargem = new JLabel();
        jRadioComMargem = new JRadioButton();
        jRadioSemMargem = new JRadioButton();
        btCorMargem = new JButton();
        jlFilete = new JLabel();
        jRadioComFilete = new JRadioButton();
        jRadioSemFilete = new JRadioButton();
        btCorFilete = new JButton();

        setBackground(FUNDO);
        setBorder(javax.swing.BorderFactory.createLineBorder(new Color(120, 120, 120), 1));
        setPreferredSize(new java.awt.Dimension(220, 340));
        // With a null layout, every child needs explicit bounds. The preferred 220x340 covers only
        // the thumbnail, so panelEdicao at x 222 lies outside the visible area until the panel is
        // made wider.
        setLayout(null);

        // linha de cima: seleção, qualidade e quantidade
        btSelecionado.setToolTipText("Selecionar a foto");
        btSelecionado.setFocusPainted(false);
        add(btSelecionado);
        btSelecionado.setBounds(4, 4, 28, 28);

        btQualidade.setIcon(icone("ajuda.png"));
        btQualidade.setToolTipText("Qualidade da foto para o tamanho pedido");
        // Starts disabled with the help icon. Nothing in this class enables it; the controller can
        // reach it through getBtQualidade.
        btQualidade.setEnabled(false);
        btQualidade.setBorderPainted(false);
        btQualidade.setContentAreaFilled(false);
        add(btQualidade);
        btQualidade.setBounds(36, 4, 28, 28);

        jbQuantidadeMenos.setFont(FONTE_B);
        jbQuantidadeMenos.setText("-");
        jbQuantidadeMenos.setToolTipText("Diminuir a quantidade");
        jbQuantidadeMenos.setMargin(new java.awt.Insets(0, 0, 0, 0));
        add(jbQuantidadeMenos);
        jbQuantidadeMenos.setBounds(120, 6, 26, 24);

        jlQuant.setFont(FONTE_B);
        jlQuant.setForeground(TEXTO);
        jlQuant.setHorizontalAlignment(SwingConstants.CENTER);
        // Shows "0" until updateView or setQuantidade sets the model's quantity.
        jlQuant.setText("0");
        jlQuant.setToolTipText("Quantidade");
        add(jlQuant);
        jlQuant.setBounds(148, 6, 38, 24);

        jbQuantidadeMais.setFont(FONTE_B);
        jbQuantidadeMais.setText("+");
        jbQuantidadeMais.setToolTipText("Aumentar a quantidade");
        jbQuantidadeMais.setMargin(new java.awt.Insets(0, 0, 0, 0));
        add(jbQuantidadeMais);
        jbQuantidadeMais.setBounds(188, 6, 26, 24);

        // área da imagem: a máscara fica por cima da foto e recebe os cliques
        panelImagem.setOpaque(false);
        panelImagem.setLayout(null);
        jlMascara.setToolTipText("Clique para ampliar ou cortar");
        // Swing paints the first-added child last. jlMascara is added before jlImage at the same
        // 200x200 bounds, so it sits on top and receives the mouse events.
        panelImagem.add(jlMascara);
        jlMascara.setBounds(0, 0, 200, 200);
        jlImage.setHorizontalAlignment(SwingConstants.CENTER);
        panelImagem.add(jlImage);
        // jlImage starts by filling the box. setBoundImage can later move or resize it inside
        // panelImagem while the mask stays fixed.
        jlImage.setBounds(0, 0, 200, 200);
        add(panelImagem);
        panelImagem.setBounds(10, 36, 200, 200);

        jlNome.setFont(FONTE_B);
        jlNome.setForeground(TEXTO);
        jlNome.setHorizontalAlignment(SwingConstants.CENTER);
        add(jlNome);
        jlNome.setBounds(4, 240, 212, 16);

        jlResolucao.setFont(FONTE);
        jlResolucao.setForeground(new Color(200, 200, 200));
        jlResolucao.setHorizontalAlignment(SwingConstants.CENTER);
        add(jlResolucao);
        jlResolucao.setBounds(4, 256, 212, 16);

        jlInfoPedido.setFont(FONTE);
        jlInfoPedido.setForeground(new Color(255, 255, 153));
        jlInfoPedido.setHorizontalAlignment(SwingConstants.CENTER);
        add(jlInfoPedido);
        jlInfoPedido.setBounds(4, 272, 212, 20);

        // linha de baixo: botões de edição
        btEditar.setIcon(icone("edit.png"));
        btEditar.setToolTipText("Editar tamanho, papel, cor, borda, margem e filete");
        // Edit, crop, reframe, duplicate and extras all start disabled; of the bottom row, only
        // the EXIF button is usable from the start.
        btEditar.setEnabled(false);
        botaoPequeno(btEditar, 0);

        btCrop.setIcon(icone("crop20.png"));
        btCrop.setToolTipText("Cortar");
        btCrop.setEnabled(false);
        botaoPequeno(btCrop, 1);

        btUp.setIcon(icone("sobe.png"));
        btUp.setToolTipText("Mover o enquadramento");
        btUp.setEnabled(false);
        botaoPequeno(btUp, 2);

        btDown.setIcon(icone("desce.png"));
        btDown.setToolTipText("Mover o enquadramento");
        btDown.setEnabled(false);
        botaoPequeno(btDown, 3);

        btDuplica.setIcon(icone("2x1.png"));
        btDuplica.setToolTipText("Duplicar a foto");
        btDuplica.setEnabled(false);
        botaoPequeno(btDuplica, 4);

        btExtra.setFont(FONTE_B);
        btExtra.setText("+E");
        btExtra.setToolTipText("Acabamentos extras");
        btExtra.setEnabled(false);
        botaoPequeno(btExtra, 5);

        btExif.setFont(FONTE_B);
        btExif.setText("i");
        btExif.setToolTipText("Metadados EXIF");
        botaoPequeno(btExif, 6);

        // painel de edição (à direita)
        panelEdicao.setBackground(FUNDO);
        panelEdicao.setLayout(null);

        rotulo(jlTamanho, "Tamanho", 6);
        comboTamanho.setFont(FONTE);
        comboTamanho.setModel(new DefaultComboBoxModel<>(TAMANHOS));
        comboTamanho.setSelectedItem("10.2x15.2");
        comboTamanho.setEnabled(false);
        panelEdicao.add(comboTamanho);
        comboTamanho.setBounds(62, 6, 148, 22);

        rotulo(jlQuantidade, "Quantidade", 34);
        comboQuantidade.setFont(FONTE);
        // Quantities 0 to 99 as strings, the same text that updateView and setQuantidade compare
        // against. Larger values are appended when they are shown.
        String[] quantidades = new String[100];
        for (int i = 0; i < quantidades.length; i++) {
            quantidades[i] = String.valueOf(i);
        }
        comboQuantidade.setModel(new DefaultComboBoxModel<>(quantidades));
        panelEdicao.add(comboQuantidade);
        comboQuantidade.setBounds(62, 34, 64, 22);

        rotulo(jlPapel, "Papel", 66);
        radio(jRadioPapelF, grupoPapel, "Fosco", 62, 66, 64);
        radio(jRadioPapelB, grupoPapel, "Brilhante", 126, 66, 84);

        rotulo(jlCor, "Cor", 92);
        radio(jRadioOriginal, grupoCor, "Original", 62, 92, 64);
        radio(jRadioPeB, grupoCor, "P&B", 126, 92, 44);
        radio(jRadioSepia, grupoCor, "Sépia", 170, 92, 46);

        rotulo(jlBorda, "Borda", 118);
        radio(jRadioComBorda, grupoBorda, "Com", 62, 118, 52);
        radio(jRadioSemBorda, grupoBorda, "Sem", 114, 118, 52);

        rotulo(jlMargem, "Margem", 144);
        radio(jRadioComMargem, grupoMargem, "Com", 62, 144, 52);
        radio(jRadioSemMargem, grupoMargem, "Sem", 114, 144, 52);
        btCorMargem.setToolTipText("Cor da margem");
        panelEdicao.add(btCorMargem);
        btCorMargem.setBounds(170, 146, 36, 18);

        rotulo(jlFilete, "Filete", 170);
        radio(jRadioComFilete, grupoFilete, "Com", 62, 170, 52);
        radio(jRadioSemFilete, grupoFilete, "Sem", 114, 170, 52);
        btCorFilete.setToolTipText("Cor do filete");
        panelEdicao.add(btCorFilete);
        btCorFilete.setBounds(170, 172, 36, 18);

        // Defaults before any model: Fosco paper, Original color, and no border, margin or fillet.
        // updateView overrides them all.
        jRadioPapelF.setSelected(true);
        jRadioOriginal.setSelected(true);
        jRadioSemBorda.setSelected(true);
        jRadioSemMargem.setSelected(true);
        jRadioSemFilete.setSelected(true);

        add(panelEdicao);
        // 222 + 214 ends at 436, inside the 440 width of the expanded tile.
        panelEdicao.setBounds(222, 4, 214, 330);
    }//GEN-END:initComponents
    //</editor-fold>

    private ImageIcon icone(String nome) {
        return iconeDoCaminho(IMAGENS + nome);
    }

    private ImageIcon iconeDoCaminho(String caminho) {
        // getResource resolves an absolute path from the classpath root, and a null URL yields a
        // null icon.
        URL url = getClass().getResource(caminho);
        return url != null ? new ImageIcon(url) : null;
    }

    private void botaoPequeno(javax.swing.AbstractButton bt, int posicao) {
        bt.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bt.setFocusPainted(false);
        add(bt);
        // Buttons are 28 wide on a 30-pixel pitch. Position 0 is at x 4 and position 6 at x 184,
        // ending at 212 inside the 220 tile. The row starts at y 300 and ends at 328, within the
        // 340 height.
        bt.setBounds(4 + posicao * 30, 300, 28, 28);
    }

    private void rotulo(JLabel label, String texto, int y) {
        label.setFont(FONTE_B);
        label.setForeground(TEXTO);
        label.setText(texto);
        panelEdicao.add(label);
        // Labels take x 2 to 62 at the given y, and the controls beside them start at x 62.
        label.setBounds(2, y, 60, 22);
    }

    private void radio(JRadioButton radio, ButtonGroup grupo, String texto, int x, int y, int w) {
        radio.setFont(FONTE);
        radio.setForeground(TEXTO);
        radio.setOpaque(false);
        radio.setText(texto);
        // The shared group makes the radios of one row mutually exclusive.
        grupo.add(radio);
        panelEdicao.add(radio);
        radio.setBounds(x, y, w, 22);
    }

    // ---- o que o controlador chama ----

    public void setModel(ThumbSelecaoModel model) {
        // Only stores the model for setOrientacao and redraws nothing; updateView does the
        // drawing.
        this.model = model;
    }

    /**
     * Mostra o estado do modelo: quantidade, tamanho, papel, cor, borda,
     * margem, filete, informação do pedido e os botões de enquadramento e
     * duplicação. A seleção e os botões de editar, cortar e extra ficam com
     * o controlador.
     */
    public void updateView(ThumbSelecaoModel m) {
        // A null model leaves both the view and the stored model as they were.
        if (m == null) {
            return;
        }
        this.model = m;

        jlQuant.setText(m.getQuant());
        selecionaItem(comboQuantidade, m.getQuant());
        selecionaItem(comboTamanho, m.getTamanho());

        // A paper value other than the two known strings clears the paper group, so neither radio
        // shows as chosen.
        seleciona(grupoPapel, "Fosco".equals(m.getPapel()) ? jRadioPapelF
                : "Brilhante".equals(m.getPapel()) ? jRadioPapelB : null);
        // The values matched are "P&B" and "Sepia". Any other value, null included, selects
        // Original.
        seleciona(grupoCor, "P&B".equals(m.getCor()) ? jRadioPeB
                : "Sepia".equals(m.getCor()) ? jRadioSepia : jRadioOriginal);
        // Border, margin and fillet show "Com" only for the exact strings "Com borda", "Com
        // margem" and "Com filete". Any other value shows "Sem".
        seleciona(grupoBorda, "Com borda".equals(m.getBorda()) ? jRadioComBorda : jRadioSemBorda);
        boolean comMargem = "Com margem".equals(m.getMargem());
        seleciona(grupoMargem, comMargem ? jRadioComMargem : jRadioSemMargem);
        boolean comFilete = "Com filete".equals(m.getFilete());
        seleciona(grupoFilete, comFilete ? jRadioComFilete : jRadioSemFilete);
        // Color throws IllegalArgumentException if a component is outside 0–255. A null background
        // makes the button take its parent's background when margin or fillet is off.
        btCorMargem.setBackground(comMargem ? new Color(m.getMred(), m.getMgreen(), m.getMblue()) : null);
        btCorFilete.setBackground(comFilete ? new Color(m.getFred(), m.getFgreen(), m.getFblue()) : null);

        jlInfoPedido.setText(m.getInfoPedido());
        // The crop marker appears only when the model's crop flag is "s" and the photo is
        // selected.
        jlInfoPedido.setIcon("s".equals(m.getIsCrop()) && m.isSelecionado() ? icone("crop20.png") : null);

        btUp.setEnabled(m.isUpEnabled());
        btDown.setEnabled(m.isDownEnabled());
        // A null path keeps the icon already on the button, so the model only needs to send a path
        // when the icon changes.
        if (m.getUpIconPath() != null) {
            btUp.setIcon(iconeDoCaminho(m.getUpIconPath()));
        }
        if (m.getDownIconPath() != null) {
            btDown.setIcon(iconeDoCaminho(m.getDownIconPath()));
        }
        btDuplica.setEnabled(m.isDuplicaEnabled());
        if (m.getDuplicaIconPath() != null) {
            btDuplica.setIcon(iconeDoCaminho(m.getDuplicaIconPath()));
        }
        revalidate();
        repaint();
    }

    /** Mostra o valor no combo sem avisar os listeners do controlador (é o modelo que já mudou). */
    private static void selecionaItem(JComboBox<String> combo, String valor) {
        // A null value is ignored, and a value that is already selected returns early, so the
        // listeners are not touched when nothing changes.
        if (valor == null || valor.equals(combo.getSelectedItem())) {
            return;
        }
        // The cast relies on the combo keeping the DefaultComboBoxModel set in initComponents. A
        // non-editable JComboBox ignores setSelectedItem for an item missing from its model, so
        // unknown values, such as a quantity of 150 or an unlisted size, are appended first.
        DefaultComboBoxModel<String> lista = (DefaultComboBoxModel<String>) combo.getModel();
        if (lista.getIndexOf(valor) < 0) {
            lista.addElement(valor);
        }
        // Only ItemListeners are detached, so any ActionListener on the combo still fires on
        // setSelectedItem.
        ItemListener[] listeners = combo.getItemListeners();
        for (ItemListener l : listeners) {
            combo.removeItemListener(l);
        }
        try {
            combo.setSelectedItem(valor);
        } finally {
            // The finally block puts the listeners back even if selecting throws, so the
            // controller stays wired.
            for (ItemListener l : listeners) {
                combo.addItemListener(l);
            }
        }
    }

    private static void seleciona(ButtonGroup grupo, JRadioButton radio) {
        // null clears the whole group. An already chosen radio is not selected again, which avoids
        // a needless state change.
        if (radio == null) {
            grupo.clearSelection();
        } else if (!radio.isSelected()) {
            radio.setSelected(true);
        }
    }

    public void setImageIcon(Icon icon) {
        jlImage.setIcon(icon);
    }

    public void setImageMascara(ImageIcon icon) {
        jlMascara.setIcon(icon);
    }

    public void setBoundImage(int x, int y, int w, int h) {
        // Coordinates are relative to panelImagem's 200x200 box, so 0, 0, 200, 200 fills it.
        jlImage.setBounds(x, y, w, h);
    }

    public void setImageResolucao(int w, int h) {
        // Example: 4000 and 3000 give "4000 x 3000 px".
        jlResolucao.setText(w + " x " + h + " px");
    }

    @Override
    public void setImageResolucao(String texto, String texto2) {
        jlResolucao.setText(texto + " x " + texto2 + " px");
    }

    @Override
    public void setOrientacao(boolean v) {
        // Before setModel or updateView there is no model, and the call does nothing. It only
        // writes to the model and does not redraw.
        if (model != null) {
            model.setHorizontal(v);
        }
    }

    @Override
    public void criaThumbCropado(BufferedImage imagen, String nome) {
        if (imagen == null) {
            return;
        }
        int w = imagen.getWidth();
        int h = imagen.getHeight();
        // Fits the longer side to 200 and keeps the ratio: 3000x2000 gives 200x133, and 1000x4000
        // gives 50x200. Math.max keeps the short side at least 1 because getScaledInstance rejects
        // a zero size; 5000x10, for example, would give 0.
        Image thumb = w >= h
                ? imagen.getScaledInstance(200, Math.max(1, h * 200 / w), Image.SCALE_SMOOTH)
                : imagen.getScaledInstance(Math.max(1, w * 200 / h), 200, Image.SCALE_SMOOTH);
        // Resets any bounds set by setBoundImage, so the scaled image sits centered in the full
        // 200x200 box.
        jlImage.setBounds(0, 0, 200, 200);
        jlImage.setIcon(new ImageIcon(thumb));
        setLabelName(nome);
    }

    public void setLabelName(String nome) {
        // The tooltip repeats the name so a name cut off by the 212-pixel label can still be read.
        jlNome.setText(nome);
        jlNome.setToolTipText(nome);
    }

    public void setInfoPedido(String info) {
        jlInfoPedido.setText(info);
    }

    public void setQuantidade(int quantidade) {
        // Updates the label and the combo together. As in updateView, the combo change does not
        // reach the item listeners.
        String q = String.valueOf(quantidade);
        jlQuant.setText(q);
        selecionaItem(comboQuantidade, q);
    }

    public void setbtCrop(boolean b) {
        btCrop.setEnabled(b);
    }

    public void setbtDown(boolean b) {
        btDown.setEnabled(b);
    }

    public void setbtUp(boolean b) {
        btUp.setEnabled(b);
    }

    public void setbtExtra(boolean b) {
        btExtra.setEnabled(b);
    }

    /** Habilita o botão de edição; ao desabilitar também o solta. */
    public void setbtEditar(boolean b) {
        btEditar.setEnabled(b);
        if (!b) {
            btEditar.setSelected(false);
        }
    }

    /**
     * Returns this tile itself; there is no inner wrapper panel.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * The getters hand out the live components. Listeners the controller adds act on this tile's
     * own widgets, and enable changes made through them show at once.
     */
    public JToggleButton getBtSelecionado() {
        return btSelecionado;
    }

    public JToggleButton getBtEditar() {
        return btEditar;
    }

    public JButton getBtCorFilete() {
        return btCorFilete;
    }

    public JButton getBtCorMargem() {
        return btCorMargem;
    }

    public JButton getBtCrop() {
        return btCrop;
    }

    public JButton getBtDown() {
        return btDown;
    }

    public JButton getBtUp() {
        return btUp;
    }

    public JButton getBtDuplica() {
        return btDuplica;
    }

    public JButton getBtExif() {
        return btExif;
    }

    public JButton getBtExtra() {
        return btExtra;
    }

    public JButton getBtQualidade() {
        return btQualidade;
    }

    public JComboBox<String> getComboQuantidade() {
        return comboQuantidade;
    }

    public JComboBox<String> getComboTamanho() {
        return comboTamanho;
    }

    public JButton getJbQuantidadeMais() {
        return jbQuantidadeMais;
    }

    public JButton getJbQuantidadeMenos() {
        return jbQuantidadeMenos;
    }

    public JLabel getJlImage() {
        return jlImage;
    }

    public JLabel getJlInfoPedido() {
        return jlInfoPedido;
    }

    public JLabel getJlMascara() {
        return jlMascara;
    }

    public JLabel getJlQuant() {
        return jlQuant;
    }

    public JRadioButton getjRadioComBorda() {
        return jRadioComBorda;
    }

    public JRadioButton getjRadioSemBorda() {
        return jRadioSemBorda;
    }

    public JRadioButton getjRadioComFilete() {
        return jRadioComFilete;
    }

    public JRadioButton getjRadioSemFilete() {
        return jRadioSemFilete;
    }

    public JRadioButton getjRadioComMargem() {
        return jRadioComMargem;
    }

    public JRadioButton getjRadioSemMargem() {
        return jRadioSemMargem;
    }

    public JRadioButton getjRadioOriginal() {
        return jRadioOriginal;
    }

    public JRadioButton getjRadioPeB() {
        return jRadioPeB;
    }

    public JRadioButton getjRadioSepia() {
        return jRadioSepia;
    }

    public JRadioButton getjRadioPapelF() {
        return jRadioPapelF;
    }

    public JRadioButton getjRadioPapelB() {
        return jRadioPapelB;
    }

    // Variables declaration
    public JToggleButton btSelecionado;
    private JButton btCorFilete;
    private JButton btCorMargem;
    private JButton btCrop;
    private JButton btDown;
    private JButton btDuplica;
    private JToggleButton btEditar;
    private JButton btExif;
    private JButton btExtra;
    private JButton btQualidade;
    private JButton btUp;
    private JComboBox<String> comboQuantidade;
    private JComboBox<String> comboTamanho;
    private ButtonGroup grupoBorda;
    private ButtonGroup grupoCor;
    private ButtonGroup grupoFilete;
    private ButtonGroup grupoMargem;
    private ButtonGroup grupoPapel;
    private JRadioButton jRadioComBorda;
    private JRadioButton jRadioComFilete;
    private JRadioButton jRadioComMargem;
    private JRadioButton jRadioOriginal;
    private JRadioButton jRadioPapelB;
    private JRadioButton jRadioPapelF;
    private JRadioButton jRadioPeB;
    private JRadioButton jRadioSemBorda;
    private JRadioButton jRadioSemFilete;
    private JRadioButton jRadioSemMargem;
    private JRadioButton jRadioSepia;
    private JButton jbQuantidadeMais;
    private JButton jbQuantidadeMenos;
    private JLabel jlBorda;
    private JLabel jlCor;
    private JLabel jlFilete;
    /**
     * jlImage and jlMascara share panelImagem, and only jlImage is moved, by setBoundImage and
     * criaThumbCropado.
     */
    private JLabel jlImage;
    private JLabel jlInfoPedido;
    private JLabel jlMargem;
    private JLabel jlMascara;
    private JLabel jlNome;
    private JLabel jlPapel;
    private JLabel jlQuant;
    private JLabel jlQuantidade;
    private JLabel jlResolucao;
    private JLabel jlTamanho;
    private JPanel panelEdicao;
    private JPanel panelImagem;
    // End of variables declaration
}

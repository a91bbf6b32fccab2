package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Menu lateral de foto produtos (passo 2): cada botão abre a configuração do produto na MainPhoto.
 */
public class PainelSelecionaFotoProduto extends JPanel {

    private static final long serialVersionUID = 1L;
    private final transient MainPhoto mainPhoto;
    private JLabel jLabel1;
    private JButton btPolaroid;
    private JButton btPolaroidLegenda;
    private JButton btInstax;
    private JButton btQuebraCabeca;
    private JButton btCalendario;
    private JButton btFotoDocumento;
    private JButton btAlmofada;
    private JButton btMousePad;
    private JButton btCamisa;
    private JButton btCaneca;

    public PainelSelecionaFotoProduto(MainPhoto mainPhoto) {
        // Assigned before initComponents. The button lambdas read this field when clicked.
        this.mainPhoto = mainPhoto;
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        btPolaroid = new JButton();
        btPolaroidLegenda = new JButton();
        btInstax = new JButton();
        btQuebraCabeca = new JButton();
        btCalendario = new JButton();
        btFotoDocumento = new JButton();
        btAlmofada = new JButton();
        btMousePad = new JButton();
        btCamisa = new JButton();
        btCaneca = new JButton();

        jLabel1.setFont(new Font("Utopia", Font.BOLD, 16));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Foto Produto");

        btPolaroid.setText("Polaroid");
        // printPol, printPolL and printInstax all receive 0 from this menu. The argument is
        // interpreted by MainPhoto.
        btPolaroid.addActionListener((ActionEvent evt) -> mainPhoto.printPol(0));
        btPolaroidLegenda.setText("<html><center>Polaroid<br>com legenda</center></html>");
        btPolaroidLegenda.addActionListener((ActionEvent evt) -> mainPhoto.printPolL(0));
        btInstax.setText("Instax");
        btInstax.addActionListener((ActionEvent evt) -> mainPhoto.printInstax(0));
        btQuebraCabeca.setText("Quebra-cabeça");
        btQuebraCabeca.addActionListener((ActionEvent evt) -> mainPhoto.quebraCabeca());
        btCalendario.setText("Calendário");
        btCalendario.addActionListener((ActionEvent evt) -> mainPhoto.calendario());
        btFotoDocumento.setText("Foto documento");
        btFotoDocumento.addActionListener((ActionEvent evt) -> mainPhoto.fotoDoc());
        btAlmofada.setText("Almofada");
        btAlmofada.addActionListener((ActionEvent evt) -> mainPhoto.almofada());
        btMousePad.setText("Mouse pad");
        btMousePad.addActionListener((ActionEvent evt) -> mainPhoto.mousePad());
        btCamisa.setText("Camisa");
        btCamisa.addActionListener((ActionEvent evt) -> mainPhoto.fotoCamisa());
        btCaneca.setText("Caneca");
        btCaneca.addActionListener((ActionEvent evt) -> mainPhoto.fotoCaneca());

        // The array order is the top-to-bottom order of the buttons. A button left out of this
        // array is never added to the panel.
        JButton[] botoes = {btPolaroid, btPolaroidLegenda, btInstax, btQuebraCabeca, btCalendario,
            btFotoDocumento, btAlmofada, btMousePad, btCamisa, btCaneca};

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE);
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE);
        // Each button goes into both groups: it is at least its default width, prefers 150, grows
        // with the panel, and has a fixed height of 45.
        for (JButton bt : botoes) {
            bt.setFocusPainted(false);
            horizontal.addComponent(bt, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE);
            vertical.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(bt, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(horizontal)
                .addContainerGap());
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(vertical.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
}

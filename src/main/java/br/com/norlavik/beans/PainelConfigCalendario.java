/*
 * Dialog that collects a calendar order's size, paper finish, one of six color models and an
 * orientation, then writes them into a properties store for later steps to read. Clicking a size
 * radio looks up that size's catalog price by code, divides it by 0.90 when the stored e-mail
 * matches either of two store domains, and shows the result at once. The orientation radios swap
 * the six model icons between vertical and horizontal image files. The confirm button checks that
 * every choice was made, writes fixed defaults plus the choices, and closes; the exit button and
 * the window's close box only dispose.
 */
package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Selection state lives in the String fields below, each null until its control is first clicked;
 * the Swing components only display it.
 */
public class PainelConfigCalendario extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Read and written through getVariavel and setVariavel; the constructor sets its file name,
     * and every handler depends on that having happened. Marked transient to keep it out of the
     * serialized form, since JDialog is Serializable.
     */
    private final transient Propertie properties = new Propertie();
    private JRadioButton bt15x22;
    private JRadioButton bt20x30;
    private JRadioButton bt30x45;
    private JRadioButton btBrilhante;
    private JRadioButton btFosco;
    /**
     * buttonGroup1 holds the three sizes, buttonGroup2 the two paper finishes and buttonGroup3 the
     * two orientations; none preselects a button, so each choice stays unset until the user
     * clicks.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JToggleButton jBtModel1;
    private JToggleButton jBtModel2;
    private JToggleButton jBtModel3;
    private JToggleButton jBtModel4;
    private JToggleButton jBtModel5;
    private JToggleButton jBtModel6;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabelFoto;
    private JLabel jLabelValor;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    /**
     * Exclusive group for the six model toggles, created in the constructor rather than in
     * initComponents; confirm tests its selection for null to tell that no model was picked.
     */
    ButtonGroup group;
    /**
     * orientacao is "v" or "h", tamanho a size such as "20.0x30.0", papel "Fosco" or "Brilhante",
     * cod the catalog code of the last size clicked and preco its formatted price. All start null;
     * confirm checks tamanho, papel and orientacao before writing anything.
     */
    String orientacao, tamanho, preco, papel, cod;

    public PainelConfigCalendario(Frame parent, boolean modal) {
        super(parent, modal);
        // Must run first, because the icon and grouping steps below use the buttons it creates.
        initComponents();

        // Points the store at the session's CONFIG file; the size handlers read E-MAIL from it, so
        // this has to happen before any click.
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // Image paths are pv.user.home joined directly to FotoProduto, then filesep and the file
        // name, so pv.user.home must already end with a separator. The models start with the
        // vertical (-50v) images even though orientacao stays null until a radio is clicked.
        jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "calendario.png"));
        jBtModel1.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-cinza-50v.png"));
        jBtModel2.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-branco-50v.png"));
        jBtModel3.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-azul-50v.png"));
        jBtModel4.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-rosa-50v.png"));
        jBtModel5.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-colorido-50v.png"));
        jBtModel6.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-amarelo-50v.png"));

        // Grouping makes the toggles behave like radios: selecting one clears the others, and
        // getSelection() returns null only while none has been chosen.
        group = new ButtonGroup();
        group.add(jBtModel1);
        group.add(jBtModel2);
        group.add(jBtModel3);
        group.add(jBtModel4);
        group.add(jBtModel5);
        group.add(jBtModel6);
    }

    /**
     * Creates and wires every component and sets up the layout; the model toggles get neither
     * icons nor grouping here, as the constructor adds both afterwards.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jLabel1 = new JLabel();
        jLabelFoto = new JLabel();
        jLabelValor = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        bt15x22 = new JRadioButton();
        bt20x30 = new JRadioButton();
        bt30x45 = new JRadioButton();
        btFosco = new JRadioButton();
        btBrilhante = new JRadioButton();
        jBtModel1 = new JToggleButton();
        jBtModel2 = new JToggleButton();
        jBtModel3 = new JToggleButton();
        jBtModel4 = new JToggleButton();
        jBtModel5 = new JToggleButton();
        jBtModel6 = new JToggleButton();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();

        // Closing from the title bar disposes the dialog; the windowClosed listener below then
        // routes through the exit button, so both ways out share one path.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Calendario");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setFont(new Font("Utopia", 1, 24)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Calendário");

        jLabelValor.setHorizontalAlignment(SwingConstants.CENTER);

        // jButton1 is the confirm button and jButton2 the exit button; each shows only an icon
        // loaded from the classpath, with no text.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Each size radio sets size, code and price on click; see bt15x22ActionPerformed for the
        // pricing rule.
        buttonGroup1.add(bt15x22);
        bt15x22.setText("15x22");
        bt15x22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bt15x22ActionPerformed(evt);
            }
        });

        buttonGroup1.add(bt20x30);
        bt20x30.setText("20x30");
        bt20x30.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bt20x30ActionPerformed(evt);
            }
        });

        buttonGroup1.add(bt30x45);
        bt30x45.setText("30x45");
        bt30x45.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bt30x45ActionPerformed(evt);
            }
        });

        buttonGroup2.add(btFosco);
        btFosco.setText("Fosco");
        btFosco.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btFoscoActionPerformed(evt);
            }
        });

        buttonGroup2.add(btBrilhante);
        btBrilhante.setText("Brilhante");
        btBrilhante.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btBrilhanteActionPerformed(evt);
            }
        });

        // The model toggles paint no border, so only their icons show; selection is still tracked
        // by the group added in the constructor.
        jBtModel1.setBorder(BorderFactory.createEmptyBorder());
        jBtModel1.setBorderPainted(false);

        jBtModel2.setBorder(BorderFactory.createEmptyBorder());
        jBtModel2.setBorderPainted(false);

        jBtModel3.setBorder(BorderFactory.createEmptyBorder());
        jBtModel3.setBorderPainted(false);

        jBtModel4.setBorder(BorderFactory.createEmptyBorder());
        jBtModel4.setBorderPainted(false);
        jBtModel4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtModel4ActionPerformed(evt);
            }
        });

        jBtModel5.setBorder(BorderFactory.createEmptyBorder());
        jBtModel5.setBorderPainted(false);

        jBtModel6.setBorder(BorderFactory.createEmptyBorder());
        jBtModel6.setBorderPainted(false);

        buttonGroup3.add(jRadioButton1);
        jRadioButton1.setText("Vertical");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup3.add(jRadioButton2);
        jRadioButton2.setText("Horizontal");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        // Horizontally: the title row; then the orientation, paper and size radios in two columns
        // beside the 176-pixel-wide photo; then two rows of three 60-pixel model buttons; and a
        // bottom row with the 119-pixel price label followed by the exit and confirm buttons, 50
        // pixels wide each.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(67, 67, 67))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(52, 52, 52)
                        .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(42, 42, 42))
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jRadioButton1)
                                                .addComponent(btFosco)
                                                .addComponent(bt15x22)).addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                                                .addComponent(jRadioButton2)
                                                                .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                                                                        .addGap(1, 1, 1)
                                                                        .addComponent(bt20x30)))
                                                        .addGap(18, 18, 18)
                                                        .addComponent(bt30x45))
                                                .addComponent(btBrilhante)).addGap(27, 27, 27)
                                        .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addComponent(jBtModel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jBtModel5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jBtModel6, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addComponent(jBtModel1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jBtModel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jBtModel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically: sizes, then orientations, then paper finishes, then models 1 to 3 above 4 to
        // 6, all beside the 250-pixel-tall photo; the flexible gap between the two model rows
        // absorbs any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(bt30x45)
                                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(bt15x22)
                                                        .addComponent(bt20x30)))
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(jRadioButton1)
                                                .addComponent(jRadioButton2))
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(btFosco)
                                                .addComponent(btBrilhante))
                                        .addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jBtModel2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtModel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtModel1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jBtModel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtModel6, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jBtModel5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                                .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                        .addGap(25, 25, 25)));

        // Fixed 457x411 size, matching setResizable(false) above; setLocationRelativeTo(null)
        // centers the dialog on the screen.
        setSize(new Dimension(457, 411));
        setLocationRelativeTo(null);
    }

    /**
     * Sends closing from the title bar through the exit button's handler; nothing in the store is
     * written on this path.
     */
    private void formWindowClosed(WindowEvent evt) {
        this.jButton2.doClick();
    }

    /**
     * Leaves without writing the order keys, though an earlier size click may already have stored
     * PRECO.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Sets code C51 and size 15.0x22.0, then prices them. The catalog price for the code is parsed
     * with Double.parseDouble, so it must use a dot as decimal mark. "%,.2f" formats with the
     * default locale's grouping and two decimals, e.g. 1234.5 becomes "1,234.50" in an English
     * locale and "1.234,50" in a Brazilian one.
     */
    private void bt15x22ActionPerformed(ActionEvent evt) {
        cod = "C51";
        tamanho = "15.0x22.0";

        // With an E-MAIL containing neither store domain the catalog price is shown as is; with
        // either one it is divided by 0.90, so a catalog 45.00 becomes 50.00.
        if (!(properties.getVariavel("E-MAIL").contains("@loja-a.example")) && !(properties.getVariavel("E-MAIL").contains("@loja-b.example"))) {
            preco = String.format("%,.2f", Double.parseDouble(ListaHashMap.getPriceIndice(cod)));
        } else {
            preco = String.format("%,.2f", (Double.parseDouble(ListaHashMap.getPriceIndice(cod)) / 0.90));
        }
        // PRECO is stored right away, before confirm, so it keeps this value even if the dialog is
        // then closed without confirming.
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("Unitário R$ " + preco);
    }

    /**
     * Validates in a fixed order (size, paper, model, orientation), showing a message and
     * returning at the first missing choice, so nothing is written unless all four are set.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        if (tamanho == null) {
            JOptionPane.showMessageDialog(null, "Selecione o tamanho.");
            return;
        }
        if (papel == null) {
            JOptionPane.showMessageDialog(null, "Selecione o papel.");
            return;
        }
        // Maps the selected toggle to "1" through "6" by position. The group allows at most one
        // selection and the null check guarantees one, so a branch always matches and modelo is
        // never left empty.
        String modelo = "";
        if (group.getSelection() == null) {
            JOptionPane.showMessageDialog(null, "Selecione o model.");
            return;
        } else {
            if (jBtModel1.isSelected()) {
                modelo = "1";
            } else if (jBtModel2.isSelected()) {
                modelo = "2";
            } else if (jBtModel3.isSelected()) {
                modelo = "3";
            } else if (jBtModel4.isSelected()) {
                modelo = "4";
            } else if (jBtModel5.isSelected()) {
                modelo = "5";
            } else if (jBtModel6.isSelected()) {
                modelo = "6";
            }
        }
        // Checked separately because the vertical icons shown at start don't set orientacao; one
        // of the two radios must be clicked.
        if (orientacao == null) {
            JOptionPane.showMessageDialog(null, "Selecione orientação do calendário.");
            return;
        }
        // These four keys get the same fixed values on every confirm, whatever was selected;
        // PADRAO_CM and PADRAO_CF are cleared to empty strings.
        properties.setVariavel("PADRAO_B", "Sem borda");
        properties.setVariavel("PADRAO_M", "Sem margem");
        properties.setVariavel("PADRAO_CM", "");
        properties.setVariavel("PADRAO_F", "Sem filete");
        properties.setVariavel("PADRAO_CF", "");
        properties.setVariavel("PADRAO_C", "Original");
        // Only here are the size and paper choices copied into the store; PRECO is written again
        // with the price of the size clicked last.
        properties.setVariavel("PADRAO_T", tamanho);
        properties.setVariavel("PADRAO_P", papel);
        properties.setVariavel("PRECO", preco);
        // SERVICO, MODELO, ORIENTACAO and TIPOPRODUTO complete the record, the first and last as
        // constants for every calendar.
        properties.setVariavel("SERVICO", "prod");
        properties.setVariavel("MODELO", modelo);
        properties.setVariavel("ORIENTACAO", orientacao);
        properties.setVariavel("TIPOPRODUTO", "calendario");
        // The message is modal, so dispose runs only after the user acknowledges it.
        JOptionPane.showMessageDialog(null, "Após selecionar o arquivo, poderá adicionar imã.");
        this.dispose();
    }

    /**
     * Same pricing as bt15x22ActionPerformed, here for code C52 and size 20.0x30.0.
     */
    private void bt20x30ActionPerformed(ActionEvent evt) {
        cod = "C52";
        tamanho = "20.0x30.0";

        if (!(properties.getVariavel("E-MAIL").contains("@loja-a.example")) && !(properties.getVariavel("E-MAIL").contains("@loja-b.example"))) {
            preco = String.format("%,.2f", Double.parseDouble(ListaHashMap.getPriceIndice(cod)));
        } else {
            preco = String.format("%,.2f", (Double.parseDouble(ListaHashMap.getPriceIndice(cod)) / 0.90));
        }
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("Unitário R$ " + preco);
    }

    /**
     * Same pricing as bt15x22ActionPerformed, here for code C53 and size 30.0x45.0.
     */
    private void bt30x45ActionPerformed(ActionEvent evt) {
        cod = "C53";
        tamanho = "30.0x45.0";

        if (!(properties.getVariavel("E-MAIL").contains("@loja-a.example")) && !(properties.getVariavel("E-MAIL").contains("@loja-b.example"))) {
            preco = String.format("%,.2f", Double.parseDouble(ListaHashMap.getPriceIndice(cod)));
        } else {
            preco = String.format("%,.2f", (Double.parseDouble(ListaHashMap.getPriceIndice(cod)) / 0.90));
        }
        properties.setVariavel("PRECO", preco);
        jLabelValor.setText("Unitário R$ " + preco);
    }

    /**
     * Only records the finish in papel; the store receives it on confirm.
     */
    private void btFoscoActionPerformed(ActionEvent evt) {
        papel = "Fosco";
    }

    private void btBrilhanteActionPerformed(ActionEvent evt) {
        papel = "Brilhante";
    }

    private void jBtModel4ActionPerformed(ActionEvent evt) {
    }

    /**
     * Sets vertical orientation and reloads the six model icons with their -50v files, the same
     * images the constructor loads. Only icons change, so a model already selected stays selected.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        orientacao = "v";
        jBtModel1.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-cinza-50v.png"));
        jBtModel2.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-branco-50v.png"));
        jBtModel3.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-azul-50v.png"));
        jBtModel4.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-rosa-50v.png"));
        jBtModel5.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-colorido-50v.png"));
        jBtModel6.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-amarelo-50v.png"));
    }

    /**
     * Sets horizontal orientation and swaps each model icon to its -50h file, keeping the same
     * color order so model numbers still match their buttons.
     */
    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        orientacao = "h";
        jBtModel1.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-cinza-50h.png"));
        jBtModel2.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-branco-50h.png"));
        jBtModel3.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-azul-50h.png"));
        jBtModel4.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-rosa-50h.png"));
        jBtModel5.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-colorido-50h.png"));
        jBtModel6.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "cal-amarelo-50h.png"));
    }
    /**
     * Declared last but, like every field initializer, it runs before the constructor body, so the
     * icon paths built there already have the separator.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");
}

/*
 * Presents a dialog, modal if the caller asks, where the user configures a printed mug: an art
 * type, a mug model, a phrase and a free-text description. Choosing a model runs the item
 * listener, which sets the shared fields cod, tamanho and preco through a chain of substring
 * tests, swaps the preview image and shows the unit price. The confirm button checks the choices,
 * writes fixed defaults plus tamanho and preco into the Propertie variables, appends a summary to
 * the session entry "_informacoes_adicionais", then disposes. The exit button and closing the
 * window both end in dispose without that confirm step.
 */
package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.util.Propertie;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Extends JDialog so the given frame owns it; the modal flag passed to the constructor decides
 * whether the opener blocks until the dialog is disposed.
 */
public class PainelConfigCaneca extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the named variables this dialog reads (E-MAIL) and writes (PRECO, PADRAO_* and
     * others). It is transient, so serialization leaves it out. The constructor sets its file name
     * before any user action can reach the model listener.
     */
    private final transient Propertie properties = new Propertie();

    /**
     * Creates new form PainelConfigCaneca
     */
    public PainelConfigCaneca(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must run before the following lines, which use the combo boxes and labels it creates.
        initComponents();
        // Replaces the short model list set in initComponents. The item listener added there stays
        // on the combo, so it serves this list. Each label must hit a substring test in
        // jComboModeloItemStateChanged; for example "Branca borda azul marinho 325ml" reaches the
        // "borda azul marinho" branch.
        jComboModelo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Selecione modelo", "Branca 325ml", "Branca borda azul 325ml", "Branca borda azul marinho 325ml", "Branca borda preta 325ml", "Branca borda rosa 325ml", "Branca borda verde 325ml", "Branca borda vermelha 325ml", "Mágica preta 325ml", "Acrílico 300ml"}));
        // The file name comes from the session entry "CONFIG".
        properties.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        // Index 0 is already selected in a fresh DefaultComboBoxModel, so no item event fires
        // here. cod, preco and tamanho stay null until the user picks a model.
        jComboModelo.setSelectedIndex(0);
        jComboTipo.setSelectedIndex(0);
        // HTML turns each "<br>" into a line break; the "&nbsp;" pairs indent the wrapped text of
        // the last bullet.
        jLabelMsg.setText("<html><font color=black >- Caneca cerâmica;<br>- Caneca acrílica;<br>- Revelação 20x9;<br>- Escreva uma breve descrição<br>&nbsp;&nbsp;de como gostaria a arte e<br>&nbsp;&nbsp;enviaremos para aprovação.<br></font></html>");

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabelFoto = new javax.swing.JLabel();
        jLabelValor = new javax.swing.JLabel();
        jLabelMsg = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jComboModelo = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextFrase = new javax.swing.JTextArea();
        jComboTipo = new javax.swing.JComboBox<>();
        jButton2 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextObs = new javax.swing.JTextArea();

        // With DISPOSE_ON_CLOSE, the title-bar close disposes the dialog. That fires windowClosed,
        // which the listener below routes to formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Utopia", 1, 24)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Foto Caneca");
        jLabel1.setMaximumSize(new Dimension(141, 32));
        jLabel1.setMinimumSize(new Dimension(141, 32));
        jLabel1.setPreferredSize(new Dimension(141, 32));

        // Loaded from the classpath, so the image must be packaged under this path. A model
        // selection replaces it with a file from disk.
        jLabelFoto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/fotocaneca.jpg"))); // NOI18N

        jLabelMsg.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelMsg.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Placeholder list only; the constructor installs the full model list right after this
        // method returns.
        jComboModelo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Selecione modelo", "Branca 325ml", "Mágica preta 325ml", "Acrílico 300ml"}));
        jComboModelo.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboModeloItemStateChanged(evt);
            }
        });

        jTextFrase.setColumns(20);
        jTextFrase.setLineWrap(true);
        jTextFrase.setRows(2);
        jTextFrase.setTabSize(0);
        // Wraps at word boundaries inside the fixed-width scroll pane, so a phrase grows down
        // instead of sideways.
        jTextFrase.setWrapStyleWord(true);
        jTextFrase.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Frase", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jTextFrase.setMinimumSize(new Dimension(248, 61));
        jScrollPane1.setViewportView(jTextFrase);

        // jButton1ActionPerformed checks these labels by substring: "Sele" for the placeholder,
        // "Somente foto", and "texto" for the two types that need a phrase.
        jComboTipo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Selecione tipo", "Somente foto", "Somente texto", "Com foto e texto"}));

        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jTextObs.setColumns(20);
        jTextObs.setLineWrap(true);
        jTextObs.setRows(2);
        jTextObs.setTabSize(0);
        jTextObs.setWrapStyleWord(true);
        jTextObs.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Descrição", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP));
        jTextObs.setMinimumSize(new Dimension(248, 61));
        jScrollPane2.setViewportView(jTextObs);

        // Left column: photo and help text, with the price label and model combo under them. Right
        // column: type combo, phrase, description and the two buttons. The 600-wide title spans
        // both columns.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelValor, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(jComboModelo, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabelMsg, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(83, 83, 83)
                                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addComponent(jComboTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelMsg, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFoto, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jComboTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jLabelValor, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboModelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButton2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18))
        );

        // A fixed 620x354 size fits the 600-wide title plus its 12-pixel left gap; a null argument
        // centres the dialog on the screen.
        setSize(new Dimension(620, 354));
        setLocationRelativeTo(null);
    }// </editor-fold>                        

    /**
     * Leaves without writing anything to the session. PRECO may already hold the last model's
     * price, because the model listener writes it.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        dispose();
    }                                        

    /**
     * Each check that fails shows a message and returns before any write, so the dialog stays open
     * with its state unchanged.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        String tipo = jComboTipo.getSelectedItem().toString();
        String modelo = jComboModelo.getSelectedItem().toString();
        // Trimmed only for the checks, so a phrase of spaces counts as empty. The untrimmed text
        // goes into the session summary.
        String frase = jTextFrase.getText().trim();

        // "Sele" matches the placeholder "Selecione tipo".
        if (tipo.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o tipo de arte!");
            return;
        }
        // Matches the placeholder "Selecione modelo". Once this passes, the chosen label has hit a
        // listener branch, so tamanho and preco are set.
        if (modelo.contains("Sele")) {
            JOptionPane.showMessageDialog(null, "Selecione o tamanho!");
            return;
        }
        // "Somente foto" allows no phrase.
        if (tipo.contains("Somente foto")) {
            if (!frase.equals("")) {
                JOptionPane.showMessageDialog(null, "Opção somente foto, apague o campo de frase ou altere o tipo!");
                return;
            }
        }
        // Both "Somente texto" and "Com foto e texto" contain "texto", so both require a non-empty
        // phrase.
        if (tipo.contains("texto") || tipo.contains("texto")) {
            if (frase.equals("")) {
                JOptionPane.showMessageDialog(null, "Opção com foto e texto, escreva no campo de frase ou altere o tipo!");
                return;
            }
        }

        // These defaults are written on every confirmation. Of this block, only PADRAO_T (tamanho)
        // and PRECO depend on the chosen model.
        properties.setVariavel("PADRAO_B", "Com borda");
        properties.setVariavel("PADRAO_M", "Sem margem");
        properties.setVariavel("PADRAO_CM", "");
        properties.setVariavel("PADRAO_F", "Sem filete");
        properties.setVariavel("PADRAO_CF", "");
        properties.setVariavel("PADRAO_C", "Original");
        properties.setVariavel("PADRAO_T", tamanho);
        properties.setVariavel("PADRAO_P", "Sublimacao");

        // preco is already formatted text, such as "29.90" in an English locale or "29,90" in a
        // Brazilian one, not a number.
        properties.setVariavel("PRECO", preco);

        // Clears MODELO and ORIENTACAO, and marks the service as "prod" with product type
        // "caneca".
        properties.setVariavel("MODELO", "");
        properties.setVariavel("ORIENTACAO", "");
        properties.setVariavel("SERVICO", "prod");
        properties.setVariavel("TIPOPRODUTO", "caneca");

        // Appends rather than replaces. An absent entry counts as "", so confirming twice in a
        // session adds two summaries, e.g. "Modelo: Acrílico 300ml Frase: Feliz Recomendações:
        // azul".
        ConfigSessao.setPropriedade("_informacoes_adicionais", ConfigSessao.getPropriedade("_informacoes_adicionais", "") + "Modelo: " + modelo + " Frase: " + jTextFrase.getText() + " Recomendações: " + jTextObs.getText());

        // Runs only after all writes; every failed check returned earlier.
        dispose();

    }                                        

    private void formWindowClosed(java.awt.event.WindowEvent evt) {                                  
        // doClick runs jButton2ActionPerformed at once, so a title-bar close ends in the same
        // handler as the exit button.
        jButton2.doClick();
    }                                 

    /**
     * Runs for both the deselect and select events of a change. Each run reads the current
     * selection, so both compute the same values. The first matching test wins, and a label that
     * matches none leaves cod, tamanho and preco as they were.
     */
    private void jComboModeloItemStateChanged(java.awt.event.ItemEvent evt) {                                              
        String modelo = jComboModelo.getSelectedItem().toString();
        // Bordered labels don't match here, because "borda ..." sits between "Branca" and "325ml".
        if (modelo.contains("Branca 325ml")) {
            // cod is the key for the ListaHashMap price lookup. All bordered variants share one
            // code, one price and one tamanho, and differ only in the preview file.
            cod = "C81";
            tamanho = "21.0x9.7"; 
            // Path is the value of "pv.user.home", then "FotoProduto", then the separator, then
            // the file name; no separator is added between the first two parts.
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "branca.jpg"));      
            // The looked-up text is parsed to a Double and formatted with grouping and two
            // decimals in the default locale, e.g. 1234.5 becomes "1,234.50" in English. Text that
            // doesn't parse throws NumberFormatException out of the listener.
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));                   
        } else if (modelo.contains("borda amarela")) {
            cod = "C89";
            tamanho = "20.9x9.7";  
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-amarela.jpg"));     
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("borda azul marinho")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-marinho.jpg"));  
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));                    
        } else if (modelo.contains("borda azul")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-azul.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));                     
        } else if (modelo.contains("borda laranja")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-laranja.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda limão")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-limao.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda preta")) {
            cod = "C89";
            tamanho = "20.9x9.7";     
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-preta.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda rosa")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-rosa.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda verde")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-verde.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda vermelha")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-vermelha.jpg"));  
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("borda vinho")) {
            cod = "C89";
            tamanho = "20.9x9.7";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "borda-vinho.jpg"));  
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod)));  
        } else if (modelo.contains("Mágica")) {
            cod = "C83";
            tamanho = "21.0x9.8";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "magica.jpg"));   
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Vidro jateada 325ml")) {
            cod = "C96";
            tamanho = "21.0x9.6";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "jateada.jpg"));   
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Vidro 325ml")) {
            cod = "C79";
            tamanho = "20.9x9.6";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "vidro.jpg"));   
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Choop jateada 450ml")) {
            cod = "C87";
            tamanho = "21.0x15.1";    
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "choop-jateada.jpg"));    
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Choop vidro 450ml")) {
            cod = "C86";
            tamanho = "20.9x15.1";          
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "choop-vidro.jpg"));  
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Choop alumínio 600ml")) {
            cod = "C97";
            tamanho = "21.0x9.0";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "choop-aluminio.jpg")); 
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("Acrílico")) {
            cod = "C80";
            tamanho = "25.1x9.2";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "acrilico.jpg"));   
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("branca 600ml mo")) {
            cod = "C84";
            tamanho = "22.0x11.0";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "squeeze-branco-mosq-180.jpg"));
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("prata 600ml mo")) {
            cod = "C84";
            tamanho = "22.1x11.1";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "squeeze-prata-mosq-180.jpg"));
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        } else if (modelo.contains("prata 600ml bi")) {
            cod = "C84";
            tamanho = "22.2x11.2";
            jLabelFoto.setIcon(new ImageIcon(ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + filesep + "squeeze-prata-bico-180.jpg"));
            preco = String.format("%,.2f", Double.valueOf(ListaHashMap.getPriceIndice(cod))); 
        }
        
        // Different price for accounts of these e-mail domains
        if(properties.getVariavel("E-MAIL").contains("@empresa-f.example")||properties.getVariavel("E-MAIL").contains("@empresa-d.example")) {
            preco = String.format("%,.2f", Double.parseDouble(ListaHashMap.getPriceIndice(cod))/0.90);             
        } 

        // Written on every selection change, before any confirmation, so PRECO holds the last
        // chosen model's price even if the user then leaves through the exit button.
        properties.setVariavel("PRECO", preco);          
        // Shows the same formatted text, e.g. "Unitário R$ 30.00".
        jLabelValor.setText("Unitário R$ " + preco);        
    }

    /**
     * Instance initializers run before the constructor body, so the separator is ready before any
     * listener call.
     */
    String filesep = ConfigSessao.getPropriedade("file.separator");
    /**
     * State the model listener writes and the confirm button reads; these stay null until a model
     * branch first matches.
     */
    String cod, preco, tamanho;

    // Variables declaration
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    /**
     * Its labels drive the substring tests in both the model listener and the confirm checks.
     */
    private javax.swing.JComboBox<String> jComboModelo;
    private javax.swing.JComboBox<String> jComboTipo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelFoto;
    private javax.swing.JLabel jLabelMsg;
    private javax.swing.JLabel jLabelValor;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextFrase;
    private javax.swing.JTextArea jTextObs;
    // End of variables declaration                   
}

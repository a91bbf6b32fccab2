package br.com.norlavik.beans;

import br.com.norlavik.model.ConfigSessao;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Font picker that sends every change straight to the parent panel through refreshFont. The
 * confirm button only closes the dialog.
 */
public class ChosserFont extends javax.swing.JDialog {
 private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ChosserFont.class);
	/**
     * Creates new form ChosserFont
     */
	PainelCropPolaroidLeg pol;
	
    /**
     * initComponents must run before getFonts, which uses the components it creates. pol is set
     * before getFonts because the clicks there already call setSelectedFont, which passes the font
     * to pol.
     */
    public ChosserFont(PainelCropPolaroidLeg parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.pol = parent;
        getFonts();
    }

    

    
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        nameList = new javax.swing.JList<>();
        jLabel3 = new javax.swing.JLabel();
        sizeBox = new javax.swing.JComboBox<>();
        fontColor = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        plainBox = new javax.swing.JCheckBox();
        italicBox = new javax.swing.JCheckBox();
        boldBox = new javax.swing.JCheckBox();
        btConfirma = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fontes");
        setResizable(false);

        jLabel1.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Selecione a Font e Cor");

        jLabel2.setText("Nome");
        
        

        // Placeholder model, replaced in getFonts before the constructor returns.
        nameList.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(nameList);

        jLabel3.setText("Tamanho");

        // Entries must stay numeric because setSelectedFont parses them with Integer.parseInt.
        // Index 4, selected in getFonts, is "28".
        sizeBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "20", "22", "24", "26", "28", "30", "32", "34", "36","38", "40", "42" }));
        sizeBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sizeBoxActionPerformed(evt);
            }
        });

        fontColor.setText("Cor");
        fontColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fontColorActionPerformed(evt);
            }
        });

        jLabel4.setText("Estilo");

        plainBox.setText("Simples");
        plainBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plainBoxActionPerformed(evt);
            }
        });

        italicBox.setText("Italico");
        italicBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                italicBoxActionPerformed(evt);
            }
        });

        boldBox.setText("Negrito");
        boldBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boldBoxActionPerformed(evt);
            }
        });

        btConfirma.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        btConfirma.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        btConfirma.setContentAreaFilled(false);
        btConfirma.setDefaultCapable(false);
        btConfirma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btConfirmaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(plainBox)
                        .addGap(18, 18, 18)
                        .addComponent(boldBox)
                        .addGap(18, 18, 18)
                        .addComponent(italicBox))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(btConfirma)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 224, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(sizeBox, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(fontColor, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addGap(0, 14, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(62, 62, 62)
                        .addComponent(jLabel2))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(sizeBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fontColor))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(plainBox)
                        .addComponent(italicBox)
                        .addComponent(boldBox)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addComponent(btConfirma)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    
    //==========================
    private void getFonts(){
    	
    	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    	// Registers every file in the dir_font directory so the names listed below can resolve to
    	// them. The directory must exist: listFiles returns null otherwise, and the loop then
    	// throws.
    	File[] Fonte = new File(ConfigSessao.getPropriedade("dir_font")).listFiles();
    	for(File fonte: Fonte){
    		try {
				ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, fonte));
			} catch (FontFormatException | IOException e) {
				// arquivo de fonte inválido ou ilegível é ignorado
			}
    	}
    	nameList.setModel(new javax.swing.AbstractListModel<String>() {
    		// Families that match neither a registered nor an installed font fall back to Java's
    		// default logical font.
    		String fontes= "Another Day,Blackjack,Comfortaa,DejaVu Sans,gara,Hello,Marketing Script,Marons,Retrolight,Simonetta,Sorts Mill Goudy,Vintages";
            String[] names = fontes.split(",");
            public int getSize() { return names.length; }
            public String getElementAt(int i) { return names[i]; }
        });
    	
    	// doClick and setSelectedIndex each fire setSelectedFont through their listeners, so the
    	// font is pushed before any name is selected. The list listener is added only after index
    	// 8 ("Retrolight") is selected, so that selection fires nothing.
    	plainBox.doClick();
    	sizeBox.setSelectedIndex(4);
    	nameList.setSelectedIndex(8);
    	nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	// Fires on every selection event, including adjusting ones during a drag, so refreshFont
    	// can run several times for one pick.
    	nameList.addListSelectionListener((ListSelectionEvent event) -> {
    		setSelectedFont();
        });
    }
    
    private void plainBoxActionPerformed(java.awt.event.ActionEvent evt) {
    	setSelectedFont();
    }

    private void italicBoxActionPerformed(java.awt.event.ActionEvent evt) {
    	setSelectedFont();
    }

    private void sizeBoxActionPerformed(java.awt.event.ActionEvent evt) {
    	setSelectedFont();
    }
    Color cor;
    private void fontColorActionPerformed(java.awt.event.ActionEvent evt) {
    	// showDialog returns null on cancel, so cancelling clears the colour and null reaches
    	// refreshFont.
    	cor = JColorChooser.showDialog(this, "Escolha a cor da fonte", cor);
    	setSelectedFont();
    }

    private void boldBoxActionPerformed(java.awt.event.ActionEvent evt) {
    	setSelectedFont();
    }

    private void btConfirmaActionPerformed(java.awt.event.ActionEvent evt) {
    	dispose();
    }
    
    public boolean isPlainSelected() {
        return plainBox.isSelected();
    }

    public boolean isBoldSelected() {
        return boldBox.isSelected();
    }

    public boolean isItalicSelected() {
        return italicBox.isSelected();
    }    

	int size;
	String name;
	
	/**
	 * Style is a bit mask: BOLD is 1 and ITALIC is 2, so bold plus italic gives 3. name is null
	 * while no list entry is selected.
	 */
	public void setSelectedFont() {
		int style = 0;
		style += isPlainSelected() ? Font.PLAIN : Font.PLAIN;
		style += isBoldSelected() ? Font.BOLD : 0;
		style += isItalicSelected() ? Font.ITALIC : 0;
		
		String sizebox = sizeBox.getSelectedItem().toString();
		size = Integer.parseInt(sizebox);
		name = nameList.getSelectedValue();
		
		pol.refreshFont(new Font(name, style, size), cor);
	} 

    private javax.swing.JCheckBox boldBox;
    private javax.swing.JButton btConfirma;
    private javax.swing.JButton fontColor;
    private javax.swing.JCheckBox italicBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList<String> nameList;
    private javax.swing.JCheckBox plainBox;
    private javax.swing.JComboBox<String> sizeBox;
    
    
}

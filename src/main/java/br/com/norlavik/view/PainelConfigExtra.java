/*
 * Shows a dialog where one optional extra service is chosen for a photo file and priced from that
 * file's stored size and quantity. The constructor builds the Swing form, reads the quantity and
 * centimetre size from the order configuration entry keyed by the file name, then clicks whichever
 * service the selection model already carries so the price label is filled. Each checkbox goes
 * through updateAdditionalPrice, which computes a unit price from the area and writes the single
 * chosen flag into the selection model. Confirm copies that flag to each matching or selected
 * thumbnail controller and asks it to redo its order. Exit offers to strip the flags from the same
 * set and always clears the local model.
 */
package br.com.norlavik.view;

import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ListaHashMap;
import br.com.norlavik.model.ThumbSelecaoModel;
import br.com.norlavik.util.Propertie;

import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance state passes from step to step: size, quantity and the chosen service are set by
 * initializeData and the checkbox handlers and read later by the two buttons, so the buttons
 * depend on those earlier steps having run.
 */
public class PainelConfigExtra extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Always prints two decimal places, so 3 becomes 3.00, using the separator of the default
     * locale.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0.00");
    private static final String NO_OPTION_SELECTED = "Marque uma opção ou clique em 'Sair' para fechar.";
    /**
     * Filled from the additional field through String.format, so the message names the last
     * service label picked, for example 'Foam Branco'.
     */
    private static final String APPLY_ALL_CONFIRM =
            "Deseja aplicar o serviço adicional '%s' a todos os arquivos selecionados.";
    private static final String APPLY_ALL_REMOVE =
            "Deseja remover serviço adicional '%s' para todos os arquivos selecionados.";
    private static final Logger LOGGER = LoggerFactory.getLogger(PainelConfigExtra.class);
    private final MainPhoto mainPhoto;
    /**
     * Model of the thumbnail this dialog was opened for. Its five service flags are read on
     * opening and rewritten by every checkbox click, even before anything is confirmed.
     */
    private final transient ThumbSelecaoModel selectionModel;
    /**
     * Used as the key into the order configuration. The text before its first hyphen is also
     * parsed as the panel id, so '3-foto.jpg' gives panel id 3 and the original name 'foto.jpg'.
     */
    private final String filename;
    private final transient Propertie properties;
    /**
     * Thumbnail controllers the buttons may update; only those passing the name-or-selected test
     * are changed.
     */
    private final transient List<ThumbSelecaoController> controllers;
    /**
     * Quantity and size hold raw text from the order entry. additional holds the label of the last
     * clicked service and stays null until a checkbox fires.
     */
    private String size;
    private String quantity;
    private String additional;
    /**
     * Dimensions in centimetres parsed from size. They stay zero when the entry is missing or
     * cannot be parsed.
     */
    private double widthCm;
    private double heightCm;
    /**
     * Price of one copy for the current service, before it is multiplied by quantity.
     */
    private double unitPrice;
    /**
     * Set to true only by the confirm button and to false by exit. The caller reads it through
     * isConfirmed after the dialog closes.
     */
    private boolean confirmed = false;
    private JButton btConfirma;
    private JButton btSair;
    private ButtonGroup buttonGroup1;
    private JCheckBox jCheckBoxAdes;
    private JCheckBox jCheckBoxFoamBr;
    private JCheckBox jCheckBoxFoamPr;
    private JCheckBox jCheckBoxIma;
    private JCheckBox jCheckBoxPet;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel jlQuantidade;
    private JLabel jlValor;

    /**
     * Creates new form PainelConfigExtra
     */
    public PainelConfigExtra(MainPhoto mainPhoto, boolean modal, String name, ThumbSelecaoModel model,
            List<ThumbSelecaoController> controllers) {
        super(mainPhoto, modal);
        this.mainPhoto = mainPhoto;
        this.selectionModel = model;
        this.filename = name;
        this.properties = new Propertie();
        this.controllers = controllers;
        // The order of these calls matters. The form must exist before initializeData writes its
        // labels, and the dimensions and quantity must be loaded before verifyExistingServices
        // clicks a checkbox, because that click computes the price from them.
        initComponents();
        initializeData();
        verifyExistingServices();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jCheckBoxFoamBr = new javax.swing.JCheckBox();
        jCheckBoxFoamPr = new javax.swing.JCheckBox();
        jCheckBoxIma = new javax.swing.JCheckBox();
        jCheckBoxPet = new javax.swing.JCheckBox();
        jCheckBoxAdes = new javax.swing.JCheckBox();
        btConfirma = new javax.swing.JButton();
        btSair = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jlValor = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jlQuantidade = new javax.swing.JLabel();

        // Closing the window from its frame does nothing, so the dialog ends only through the
        // confirm or exit button, each of which runs its own model updates.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("SERVIÇOS ADICIONAIS");
        setLocation(new java.awt.Point(200, 200));
        setMinimumSize(new java.awt.Dimension(377, 291));
        setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Tamanho"));

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("x");

        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel10.setHorizontalAlignment(SwingConstants.LEFT);

        // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE, so a triple such as (-2, 50, -2) fixes a component at 50 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(this.jLabel9, -2, 50, -2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel3, -2, 16, -2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jLabel10, -2, 50, -2)
                                        .addContainerGap()
                        )
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel3, -2, 25, -2)
                                        .addComponent(this.jLabel9, -2, 30, -2)
                                        .addComponent(this.jLabel10, -2, 30, -2)
                                )
                                .addContainerGap()
                        )
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Opcionais"));

        // All five checkboxes share one ButtonGroup, so at most one service is checked at a time
        // and checking a new one unchecks the previous one.
        buttonGroup1.add(jCheckBoxFoamBr);
        jCheckBoxFoamBr.setText("Foam branco");
        jCheckBoxFoamBr.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Each listener only forwards to a handler that passes a fixed service label and price key
        // to updateAdditionalPrice.
        jCheckBoxFoamBr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxFoamBrActionPerformed(evt);
            }
        });

        buttonGroup1.add(jCheckBoxFoamPr);
        jCheckBoxFoamPr.setText("Foam preto");
        jCheckBoxFoamPr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxFoamPrActionPerformed(evt);
            }
        });

        buttonGroup1.add(jCheckBoxIma);
        jCheckBoxIma.setText("Foto ímã");
        jCheckBoxIma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxImaActionPerformed(evt);
            }
        });

        buttonGroup1.add(jCheckBoxPet);
        jCheckBoxPet.setText("Laminação Pet Fosco");
        jCheckBoxPet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPetActionPerformed(evt);
            }
        });

        buttonGroup1.add(jCheckBoxAdes);
        jCheckBoxAdes.setText("Adesivo dupla face");
        jCheckBoxAdes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxAdesActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(0, 0, 32767)
                                .addGroup(jPanel2Layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.jCheckBoxFoamPr)
                                        .addComponent(this.jCheckBoxFoamBr)
                                        .addComponent(this.jCheckBoxAdes)
                                        .addComponent(this.jCheckBoxIma)
                                        .addComponent(this.jCheckBoxPet)
                                )
                                .addGap(26, 26, 26)
                        )
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(this.jCheckBoxFoamBr)
                                .addGap(8, 8, 8)
                                .addComponent(this.jCheckBoxFoamPr)
                                .addGap(8, 8, 8)
                                .addComponent(this.jCheckBoxIma)
                                .addGap(8, 8, 8)
                                .addComponent(this.jCheckBoxPet)
                                .addGap(8, 8, 8)
                                .addComponent(this.jCheckBoxAdes)
                                .addContainerGap(-1, 32767)
                        )
        );

        btConfirma.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        btConfirma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btConfirmaActionPerformed(evt);
            }
        });

        btSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png")));
        btSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSairActionPerformed(evt);
            }
        });

        jLabel4.setForeground(new java.awt.Color(0, 51, 153));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Prazo de entrega de 24 a 48h. ");

        jLabel5.setFont(new java.awt.Font("sansserif", 0, 12));
        jLabel5.setForeground(new java.awt.Color(0, 51, 153));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("<html>Acompanhe o status do seu pedido<br> em nosso site ou no App PhotoKiosk.</html>");

        // Shows the total extra charge that updateAdditionalPrice writes.
        jlValor.setHorizontalAlignment(SwingConstants.LEFT);
        jlValor.setBorder(javax.swing.BorderFactory.createTitledBorder("Valor adicional"));
        jlValor.setHorizontalTextPosition(SwingConstants.LEFT);

        jLabel6.setFont(new java.awt.Font("sansserif", 0, 12));
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setText(" Não inclui a revelação");
        jLabel6.setPreferredSize(new java.awt.Dimension(145, 15));

        // Shows the quantity text read by initializeData.
        jlQuantidade.setHorizontalAlignment(SwingConstants.LEFT);
        jlQuantidade.setBorder(javax.swing.BorderFactory.createTitledBorder("Quantidade"));
        jlQuantidade.setHorizontalTextPosition(SwingConstants.LEFT);

        GroupLayout layout = new GroupLayout(this.getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(this.jLabel5, -2, 212, -2)
                                                .addGap(28, 28, 28)
                                                .addComponent(this.btSair, -2, 50, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.btConfirma, -2, 50, -2)
                                        )
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING,
                                                                false)
                                                        .addComponent(this.jlQuantidade,
                                                                       GroupLayout.Alignment.LEADING, -1, -1, 32767)
                                                        .addComponent(this.jlValor,
                                                                       GroupLayout.Alignment.LEADING, -1, -1, 32767)
                                                        .addComponent(this.jLabel6, -1, -1, 32767)
                                                        .addComponent(this.jPanel1,
                                                                       GroupLayout.Alignment.LEADING, -1, -1, 32767)
                                                )
                                                .addGap(18, 18, 18)
                                                .addGroup(
                                                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(this.jPanel2, -2, -1, -2)
                                                                .addComponent(this.jLabel4, -2, 190, -2)
                                                )
                                        )
                                )
                                .addGap(30, 30, 30)
                        )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(this.jPanel1, -2, -1, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.jlQuantidade, -2, 55, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.jlValor, -2, 55, -2)
                                        )
                                        .addComponent(this.jPanel2, -1, -1, 32767)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel6, -2, 15, -2)
                                        .addComponent(this.jLabel4)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.btConfirma, -2, 40, -2)
                                        .addComponent(this.btSair, -2, 40, -2)
                                        .addComponent(this.jLabel5, -2, 49, -2)
                                )
                                .addGap(49, 49, 49)
                        )
        );

        // setLocationRelativeTo(null) centres the sized dialog on screen, replacing the fixed
        // position set at the top of this method.
        setSize(new Dimension(412, 330));
        setLocationRelativeTo(null);
    }

    /**
     * Reads this file's order entry from the configuration file named by the session property
     * PEDIDOCFG. The entry is split on ';', with field 1 taken as the quantity and field 2 as the
     * size in 'WxH' centimetres; an entry whose second and third fields are '2' and '10x15' gives
     * quantity 2, width 10.0 and height 15.0.
     */
    private void initializeData() {
        properties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));
        String configOrder = properties.getVariavel(filename);
        
        if (configOrder != null) {
            String[] order = configOrder.split(";");
            this.quantity = order[1];
            this.size = order[2];
            
            try {
                // Substitui possíveis maiúsculas por minúsculas no separador
                String sizeNormalized = size.replace("X", "x");
                // A size of '10X15' becomes '10x15' and splits into 10.0 and 15.0.
                // Double.parseDouble also accepts a dot decimal, so '10.5x15' parses as well.
                String[] dims = sizeNormalized.split("x");
                this.widthCm = Double.parseDouble(dims[0]);
                this.heightCm = Double.parseDouble(dims[1]);
            } catch (NumberFormatException e) {
                // On a non-numeric size the user is told and the method returns before the labels
                // are filled. Both dimensions stay at zero, so a later price falls into the
                // minimum area.
                JOptionPane.showMessageDialog(this, 
                    "Erro ao processar tamanho: " + e.getMessage());
                return;
            }
            
            jlQuantidade.setText(quantity);
            // The labels show the parsed doubles, so a size of '10' displays as '10.0'.
            jLabel9.setText(String.valueOf(widthCm));
            jLabel10.setText(String.valueOf(heightCm));
        } else {
            // With no entry, quantity stays null, which later makes the price label blank.
            JOptionPane.showMessageDialog(this, "Tamanho não foi definido.");
        }
    }

    /**
     * Restores a previously chosen service by clicking its checkbox in code. doClick fires the
     * action listener, so the price and the model are recomputed exactly as for a user click. The
     * flags are tested in a fixed order, and only the first true one is clicked.
     */
    private void verifyExistingServices() {
        if (selectionModel.isIma()) {
            jCheckBoxIma.doClick();
        } else if (selectionModel.isPet()) {
            jCheckBoxPet.doClick();
        } else if (selectionModel.isFoamBranco()) {
            jCheckBoxFoamBr.doClick();
        } else if (selectionModel.isFoamPreto()) {
            jCheckBoxFoamPr.doClick();
        } else if (selectionModel.isAdesivo()) {
            jCheckBoxAdes.doClick();
        }
    }

    /**
     * Computes and shows the extra charge for one service, then records that service in the
     * selection model. The price is per square metre: area is cm×cm/10000, and any area under
     * 0.00501 m² is charged as 0.005 m². For 10×15 cm the area is 0.015 m², so a price of 100
     * gives a unit price of 1.5, and quantity 2 shows R$ 3.00. For 5×7 cm the area is 0.0035 m²,
     * so the unit price is 0.005×100 = 0.5.
     */
    private void updateAdditionalPrice(String serviceType, String priceKey) {
        properties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));
        String email = ConfigSessao.getPropriedade("email");
        
        // The price table returns text for the given code, and that text is parsed as a double; a
        // non-numeric value throws NumberFormatException.
        double basePrice = Double.parseDouble(ListaHashMap.getPriceIndice(priceKey));
        // When the session email contains either of the two listed domains, the base price is
        // divided by 0.9, so 90 becomes 100. A null email keeps the base price.
        double price = email != null && (email.contains("@staff-a.example") || email.contains("@staff-b.example"))
                ? basePrice / 0.9
                : basePrice;
        
        double area = (widthCm * heightCm) / 10000.0;
        this.unitPrice = area < 0.00501 ? 0.005 * price : area * price;
        // Stored before updateModel runs so that the confirm and exit buttons can reuse the same
        // label in their switch and messages.
        this.additional = serviceType;
        
        // Quantity is null when no order entry was found, and the label is then cleared instead of
        // parsing null.
        jlValor.setText(quantity == null ? ""
                : "R$ " + DECIMAL_FORMAT.format(unitPrice * Double.parseDouble(quantity)));
        updateModel(serviceType);
    }

    /**
     * Clears all five service flags, then sets only the one whose label matches. Any other text,
     * including the empty string passed on exit, leaves every flag cleared. The labels must match
     * exactly the strings the checkbox handlers pass.
     */
    private void updateModel(String serviceType) {
        selectionModel.setFoamBranco(false);
        selectionModel.setFoamPreto(false);
        selectionModel.setIma(false);
        selectionModel.setPet(false);
        selectionModel.setAdesivo(false);

        switch (serviceType) {
        case "Foam Branco":
            selectionModel.setFoamBranco(true);
            break;
        case "Foam Preto":
            selectionModel.setFoamPreto(true);
            break;
        case "Ima":
            selectionModel.setIma(true);
            break;
        case "Pet":
            selectionModel.setPet(true);
            break;
        case "Adesivo dupla face":
            selectionModel.setAdesivo(true);
            break;
        default:
        	break;
        }
    }

    /**
     * Requires a checked box, then asks once whether to apply the service to every matching
     * thumbnail. Whether the answer is yes or no, the dialog is then marked confirmed and closed.
     */
    private void btConfirmaActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroup1.getSelection() == null) {
            JOptionPane.showMessageDialog(this, NO_OPTION_SELECTED);
            return;
        }
        
        int confirm = JOptionPane.showConfirmDialog(this, 
            String.format(APPLY_ALL_CONFIRM, additional), 
            "Confirmação", 
            JOptionPane.YES_NO_OPTION);
        
        if (confirm == JOptionPane.YES_OPTION) {
            // The panel id is the integer before the first hyphen of the file name; a name without
            // a leading number throws NumberFormatException here.
            int currentPanelId = Integer.parseInt(filename.split("-")[0]);
            
            for (ThumbSelecaoController controller : controllers) {
                ThumbSelecaoModel otherModel = controller.getModel();
                String otherFilename = controller.getModel().getNameOriginal();
                // A controller is updated when its original name equals this file name with the
                // leading digits and hyphen removed, or when its thumbnail is selected. For
                // '3-foto.jpg', a controller named 'foto.jpg' qualifies even if it is unselected.
                if ((otherFilename == null || !otherFilename.equals(filename.replaceFirst("^\\d+-", ""))) 
                    && !otherModel.isSelecionado()) {
                    continue;
                }

                // The flags are cleared first, so each updated thumbnail ends with only the chosen
                // service, as in updateModel.
                otherModel.setFoamBranco(false);
                otherModel.setFoamPreto(false);
                otherModel.setIma(false);
                otherModel.setPet(false);
                otherModel.setAdesivo(false);

                switch (additional) {
                    case "Foam Branco":
                        otherModel.setFoamBranco(true);
                        break;
                    case "Foam Preto":
                        otherModel.setFoamPreto(true);
                        break;
                    case "Ima":
                        otherModel.setIma(true);
                        break;
                    case "Pet":
                        otherModel.setPet(true);
                        break;
                    case "Adesivo dupla face":
                        otherModel.setAdesivo(true);
                        break;
                }
                
                // Each updated controller is asked to redo its order with the panel id taken from
                // this dialog's file name.
                controller.setPedido(currentPanelId, false, false);
            }
        }
        
        this.confirmed = true;
        this.dispose();
    }

    /**
     * If a box is checked, offers to remove the service flags from the same thumbnails that
     * confirm would update, then reports the removal. In every case the dialog ends unconfirmed,
     * with the local model's flags cleared.
     */
    private void btSairActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroup1.getSelection() != null) {
            int confirm = JOptionPane.showConfirmDialog(this, 
                String.format(APPLY_ALL_REMOVE, additional), 
                "Confirmação", 
                JOptionPane.YES_NO_OPTION);
            
            if (confirm == JOptionPane.YES_OPTION) {
                int currentPanelId = Integer.parseInt(filename.split("-")[0]);
                
                for (ThumbSelecaoController controller : controllers) {
                ThumbSelecaoModel otherModel = controller.getModel();
                    String otherFilename = controller.getModel().getNameOriginal();

                    // Same name-or-selected test as in the confirm handler, so removal reaches
                    // exactly the thumbnails that applying would reach.
                    if ((otherFilename == null || !otherFilename.equals(filename.replaceFirst("^\\d+-", "")))
                            && !otherModel.isSelecionado()) {
                        continue;
                    }

                    otherModel.setFoamBranco(false);
                    otherModel.setFoamPreto(false);
                    otherModel.setIma(false);
                    otherModel.setPet(false);
                    otherModel.setAdesivo(false);
                    
                    // The controller redoes its order now that all of its service flags are off.
                    controller.setPedido(currentPanelId, false, false);
                }
                
                JOptionPane.showMessageDialog(this, 
                    "Serviço adicional '" + additional + "' removido de todos os arquivos deste painel.");
            }
        }
        
        this.confirmed = false;
        // An empty label matches no case, so this only clears the five flags on the opened
        // thumbnail's model, undoing what the checkbox clicks wrote there.
        updateModel("");
        this.dispose();
    }

    // Event handlers para os checkboxes
    private void jCheckBoxFoamBrActionPerformed(java.awt.event.ActionEvent evt) {
        // Each handler maps its box to a label and a price key. The label must match a case both
        // in updateModel and in the confirm switch, or no flag is set.
        updateAdditionalPrice("Foam Branco", "F00");
    }

    private void jCheckBoxFoamPrActionPerformed(java.awt.event.ActionEvent evt) {
        updateAdditionalPrice("Foam Preto", "F01");
    }

    private void jCheckBoxImaActionPerformed(java.awt.event.ActionEvent evt) {
        updateAdditionalPrice("Ima", "I01");
    }

    private void jCheckBoxPetActionPerformed(java.awt.event.ActionEvent evt) {
        updateAdditionalPrice("Pet", "L01");
    }

    private void jCheckBoxAdesActionPerformed(java.awt.event.ActionEvent evt) {
        updateAdditionalPrice("Adesivo dupla face", "A00");
    }

    /**
     * @return the confirmed
     */
    public boolean isConfirmed() {
        // True after the confirm button closed the dialog, whether or not the apply-to-all
        // question was answered yes.
        return confirmed;
    }
}

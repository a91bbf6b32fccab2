/*
 * Dialog that shows release notes as read-only HTML and records the user's choice. "Atualizar"
 * stores 2 and "Agora não" stores 1, and both dispose the window. The stored value starts at 1, so
 * closing through the title bar also yields 1. A caller that shows the dialog modally can read
 * getAtualizacao once setVisible returns.
 */
package br.com.norlavik.mainApps;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Diálogo da atualização: mostra as novidades da nova versão (HTML montado pelo UpdateManager).
 * {@link #getAtualizacao()} devolve 2 quando o usuário aceita atualizar agora, 1 caso contrário.
 */
public class Atualizacao extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The default of 1 covers closing through the window frame, which disposes the dialog without
     * calling either button handler.
     */
    private int atualizacao = 1;
    private JEditorPane jEditorNovidades;
    private JScrollPane jScrollPane1;
    private JButton btAtualizar;
    private JButton btCancelar;

    public Atualizacao(MainPhoto parent, boolean modal, String novidades) {
        super(parent, modal);
        // Must run first: it creates the editor and sets its content type to HTML, which the
        // setText below depends on.
        initComponents();
        jEditorNovidades.setText(novidades);
        // Moving the caret to 0 makes the scroll pane show the start of the notes rather than
        // wherever setText left the caret.
        jEditorNovidades.setCaretPosition(0);
        // A null argument centers the dialog on the screen rather than on the parent.
        setLocationRelativeTo(null);
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jEditorNovidades = new JEditorPane();
        btAtualizar = new JButton();
        btCancelar = new JButton();

        // DISPOSE_ON_CLOSE lets a modal setVisible return when the frame is closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nova versão do PhotoKiosk");

        jEditorNovidades.setEditable(false);
        jEditorNovidades.setContentType("text/html");
        jScrollPane1.setViewportView(jEditorNovidades);

        // Icons are loaded from the classpath, so the image must exist at this path for the dialog
        // to build.
        btAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        btAtualizar.setText("Atualizar");
        btAtualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAtualizarActionPerformed(evt);
            }
        });

        btCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        btCancelar.setText("Agora não");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The notes area is at least 560 wide and stretches. The two 130-wide buttons are
        // right-aligned, with "Agora não" to the left of "Atualizar".
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btAtualizar, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The notes area starts at 380 high and absorbs any extra height; both 35-high buttons
        // share a baseline underneath it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btAtualizar, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes above; the constructor then centers it.
        pack();
    }//GEN-END:initComponents
    //</editor-fold>

    private void btAtualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // 2 is the only value that means "update now".
        atualizacao = 2;
        dispose();
    }

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        atualizacao = 1;
        dispose();
    }

    public int getAtualizacao() {
        return atualizacao;
    }
}

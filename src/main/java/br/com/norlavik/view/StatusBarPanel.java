package br.com.norlavik.view;

import br.com.norlavik.util.Reiniciar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * Bottom status bar: the upload/task progress bar, file counts, order value and a connection icon.
 * The progress methods post their work with invokeLater and can be called from any thread; the
 * label setters change components directly.
 */
public class StatusBarPanel extends javax.swing.JPanel {
    
    
    public StatusBarPanel() {
        initComponents();
    }

    private static final long serialVersionUID = 1L;
    
    /**
     * Atomic because incrementProgressUpload may be called from several worker threads at once,
     * and each call must get its own count.
     */
    private final AtomicInteger completedTasksCounter = new AtomicInteger(0);
    /**
     * Written by the thread calling resetProgressUpload(int) and read later inside EDT lambdas.
     */
    private int totalTasks = 0;
    
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jlValorAcumulado;
    private javax.swing.JLabel jlValorPedido;
    private javax.swing.JLabel labelSelecionados;
    private javax.swing.JLabel lbArquivos;
    private javax.swing.JLabel lbBarra;
    private javax.swing.JProgressBar progressUpload;
    private javax.swing.JLabel qtNaPasta;
    private javax.swing.JLabel qtPedido;
    private javax.swing.JLabel qtSelecionados;
    
    /**
     * Starts false, so the bar is visible at first. hideProgressUpload hides the bar without
     * setting this flag, so setStatusBar1Value and setProgressUpload will not show it again after
     * that call.
     */
    private boolean progressBar1IsHidden; // Default is visible
    
    
    //<editor-fold defaultstate="collapsed" desc="Initialize Components Generated Code">                          
    private void initComponents() {

        progressUpload = new javax.swing.JProgressBar();
        lbArquivos = new javax.swing.JLabel();
        qtNaPasta = new javax.swing.JLabel();
        jlValorPedido = new javax.swing.JLabel();
        jlValorAcumulado = new javax.swing.JLabel();
        labelSelecionados = new javax.swing.JLabel();
        qtSelecionados = new javax.swing.JLabel();
        lbBarra = new javax.swing.JLabel();
        qtPedido = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setBackground(new java.awt.Color(102, 102, 102));
        setPreferredSize(new java.awt.Dimension(1366, 34));
        progressUpload.setPreferredSize(new java.awt.Dimension(150, 25));
        
        lbArquivos.setBackground(new java.awt.Color(214, 221, 223));
        lbArquivos.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        lbArquivos.setForeground(new java.awt.Color(255, 255, 255));
        lbArquivos.setText("Arquivos nesta pasta: ");
        qtNaPasta.setForeground(new java.awt.Color(255, 255, 255));
        qtNaPasta.setText("0");
        jlValorPedido.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        jlValorPedido.setForeground(new java.awt.Color(255, 255, 255));
        jlValorPedido.setText("Valor do pedido: R$ ");
        jlValorAcumulado.setForeground(new java.awt.Color(255, 255, 255));
        jlValorAcumulado.setText("0,00");
        labelSelecionados.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        labelSelecionados.setForeground(new java.awt.Color(255, 255, 255));
        labelSelecionados.setText("Selecionados:");
        labelSelecionados.setToolTipText("Quantidade de arquivos selecionados / Quantidade de copias pedidas");
        qtSelecionados.setForeground(new java.awt.Color(255, 255, 255));
        qtSelecionados.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        qtSelecionados.setText("0");
        lbBarra.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        lbBarra.setForeground(new java.awt.Color(255, 255, 255));
        lbBarra.setText("/");
        qtPedido.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        qtPedido.setForeground(new java.awt.Color(255, 255, 255));
        qtPedido.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        qtPedido.setText("0");
        jLabel1.setFont(new java.awt.Font("Roboto", 0, 14)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("Suporte Whatsapp: (00) 90000-0000");
        jLabel3.setForeground(new java.awt.Color(255, 255, 255));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("Cconexão:");
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // getResource returns null for a missing file, and ImageIcon then throws a
        // NullPointerException, so this path must exist on the classpath.
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/20.gif"))); // NOI18N

        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The 139-to-Short.MAX_VALUE gap before jLabel3 takes up any extra width, which keeps the
        // connection label, icon and button at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressUpload, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lbArquivos, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(qtNaPasta)
                .addGap(28, 28, 28)
                .addComponent(labelSelecionados, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(qtSelecionados, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbBarra, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(qtPedido, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addGap(36, 36, 36)
                .addComponent(jlValorPedido, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlValorAcumulado, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 139, Short.MAX_VALUE)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        // Text labels share a baseline at 34 px, matching the panel's preferred height. The
        // progress bar sits in its own group, 22 px high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(qtNaPasta, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelSelecionados, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(qtSelecionados, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(lbBarra, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(qtPedido, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlValorPedido, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlValorAcumulado, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressUpload, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        
                    .addComponent(lbArquivos, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                        
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        
        Reiniciar.reiniciar(1, "");
        
    }                     
    
    /**
     * Sets the value of the first status bar and shows it if it was hidden.
     *
     * @param percentagem int - The value (0-100) to set the progress bar to.
     * @param texto String - The text to display on the progress bar.
     */
    public void setStatusBar1Value(int percentagem, String texto) {
        // Queued on the EDT, so calls from any thread are applied in the order they were made.
        SwingUtilities.invokeLater(() -> {
            progressUpload.setStringPainted(true);
            if (progressBar1IsHidden) {
                progressUpload.setVisible(true);
                progressBar1IsHidden = false;
            }

            // Only the value is capped, and against the bar's current maximum, which
            // resetProgressUpload(int) may have set to a task count. With maximum 10, a value of
            // 50 shows a full bar. The text uses the raw number, so 130 shows "130%".
            progressUpload.setValue(Math.min(percentagem, 100));
            // For example, "Envio" and 40 give "Envio: 40%". The overload without text gives ":
            // 40%".
            progressUpload.setString(texto + ": " + percentagem + "%");
            progressUpload.repaint();
        });
    }
    
    /**
     * Hides the first progress bar and resets it.
     */
    public void hideProgressBar() {
        SwingUtilities.invokeLater(() -> {
            progressUpload.setVisible(false);
            progressBar1IsHidden = true;
            progressUpload.setValue(0);
            progressUpload.setString("");
        });
    }

    /**
     * Overload of setStatusBar1Value for when no text is needed.
     *
     * @param percentagem int - The value (0-100) to set the progress bar to.
     */
    public void setStatusBar1Value(int percentagem) {
        setStatusBar1Value(percentagem, "");
    }
        
    /**
     * Sets the value of the first progress bar for uploads and shows it.
     * Text format: "Upload: X%"
     *
     * @param percentagem int - The upload percentage (0-100).
     */
    public void setProgressUpload(int percentagem) {
        
        SwingUtilities.invokeLater(() -> {
            progressUpload.setStringPainted(true);
            if (progressBar1IsHidden) {
                progressUpload.setVisible(true);
                progressBar1IsHidden = false;
            }

            progressUpload.setValue(Math.min(percentagem, 100));
            progressUpload.setString("Upload: " + percentagem + "%");
            progressUpload.repaint();
        });
    }
    
    /**
     * Resets the progress bar before a new upload begins.
     */
    public void resetProgressUpload() {
         // Keeps the current maximum and the string-painted setting. After
         // resetProgressUpload(int), 0 is measured against the task count.
         SwingUtilities.invokeLater(() -> {
            progressUpload.setValue(0);
            progressUpload.setString("Upload: 0%");
            progressUpload.setVisible(true);
            progressBar1IsHidden = false;
            progressUpload.repaint();
        });
    }
    
    /**
     * Gets the current value of the first progress bar.
     *
     * @return int - The current value of the progress bar.
     */
    public int getStatusBar1Value() {
        // Reads off the EDT, so updates still queued with invokeLater are not reflected yet.
        return progressUpload.getValue();
    }
    
    /**
     * Sets the JProgressBar instance.
     *
     * @param jProgressBar1 JProgressBar - The progress bar to set.
     */
    public void setjProgressBar1(JProgressBar jProgressBar1) {
        // Only the field changes. The bar already placed in the layout stays on screen, and later
        // updates go to this instance.
        this.progressUpload = jProgressBar1;
    }
    
    /**
     * Checks if the first progress bar is hidden.
     *
     * @return boolean - true if the progress bar is hidden, false otherwise.
     */
    public boolean isjProgressBar1IsHidden() {
        return progressBar1IsHidden;
    }

    /**
     * Sets the visibility state flag of the first progress bar.
     *
     * @param progressBar1IsHidden boolean - The new state.
     */
    public void setProgressBar1IsHidden(boolean progressBar1IsHidden) {
        this.progressBar1IsHidden = progressBar1IsHidden;
    }
    
    /**
     * Sets the quantity of files in the current folder.
     *
     * @param q int - The quantity to display.
     */
    public void setQtNaPasta(int q) {
        // Runs on the caller's thread, unlike the progress methods. Call it from the EDT. The same
        // applies to the other label setters below.
        this.qtNaPasta.setText(q + "");
    }
    
    /**
     * Gets the quantity of files in the current folder.
     *
     * @return String - The quantity as a string.
     */
    public String getQtNaPasta() {
        return this.qtNaPasta.getText();
    }

    //<editor-fold defaultstate="collapsed" desc="status bar 2 - labels">
    /**
     * Sets the quantity of selected files.
     *
     * @param q int - The quantity to display.
     */
    public void setQtSelecionados(int q) {
        this.qtSelecionados.setText(q + "");
    }

    /**
     * Sets the quantity of requested copies (pedido).
     *
     * @param q int - The quantity to display.
     */
    public void setQtPedido(int q) {
        this.qtPedido.setText(q + "");
    }

    /**
     * Sets the accumulated value of the current order.
     *
     * @param preco double - The value to display.
     */
    public void setValorAcumulado(double preco) {
        // Uses the default locale for separators. 1234.5 gives " R$ 1.234,50" in a Brazilian
        // locale and " R$ 1,234.50" in a US one. The text width changes, so the layout is
        // revalidated.
        jlValorAcumulado.setText(String.format(" R$ %,.2f", preco));
        jlValorAcumulado.revalidate();
        jlValorAcumulado.repaint();
    }

    /**
     * Sets the value indicator, formatted with two decimal places.
     *
     * @param val double - The value to display.
     */
    public void setInfoText4zera(double val) {
        // Same number format as setValorAcumulado, but without the " R$ " prefix and without
        // revalidating.
        jlValorAcumulado.setText(String.format("%,.2f", val));
    }

    /**
     * Sets the quantity of selected files.
     *
     * @param q int - The selected quantity.
     */
    public void setQtSelecionadosZ(int q) {
        this.qtSelecionados.setText(q + "");
    }

    /**
     * Sets the quantity of a pending print order.
     *
     * @param q int - The pedido quantity to set.
     */
    public void setQtPedidoZ(int q) {
        this.qtPedido.setText(q + "");
    }

    /**
     * Sets the value indicator.
     *
     * @param val double - The value to set.
     */
    public void setInfoText4Z(double val) {
        jlValorAcumulado.setText(String.format("%,.2f", val));
    }
    //</editor-fold>

    /**
     * Sets the connection status icon.
     *
     * @param teste boolean - true if connected, false if disconnected.
     */
    public void setImage(boolean teste) {
        if (teste) {
            jLabel4.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png")));
        } else {
            jLabel4.setIcon(new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png")));
        }
    }
    
    /**
     * Resets the connection status label text.
     */
    public void setText() {
        jLabel3.setText("Conexão:");
    }
    
    /**
     * Transfers LayoutManager, components, and styling from a source JPanel.
     *
     * @param source JPanel - The source panel to copy from.
     */
    public void transferComponents(JPanel source) {
        // The source's layout manager is reused as is.
        this.setLayout(source.getLayout());

        // getComponents returns an array, so each child can leave source during the loop without
        // any being skipped. A component has only one parent, so add removes it from source.
        for (Component c : source.getComponents()) {
            this.add(c);
        }

        this.setBorder(source.getBorder());
        this.setBackground(source.getBackground());
    }
    
    /**
     * Resets the upload progress bar and prepares it to track a new set of tasks.
     *
     * @param totalTarefas The total number of tasks for the new operation.
     */
    public void resetProgressUpload(int totalTarefas) {
        // Set before the EDT reset runs, so increments that follow already report against the new
        // total.
        this.totalTasks = totalTarefas;
        // Reset on the calling thread, so an increment made right after this call counts from 1.
        completedTasksCounter.set(0);

        SwingUtilities.invokeLater(() -> {
            // From here the value counts tasks, not percent: 3 of 4 fills 75%.
            progressUpload.setMaximum(totalTarefas);
            progressUpload.setValue(0);
            progressUpload.setString("0 de " + totalTarefas + " concluído");
            progressUpload.setStringPainted(true);
            // Does not set progressBar1IsHidden back to false.
            progressUpload.setVisible(true); // Garante que a barra fique visível
        });
    }
    
    /**
     * Incrementa o contador de tarefas concluídas e atualiza a barra de progresso.
     */
    public void incrementProgressUpload() {
        // The count is taken before queuing, so each lambda shows its own number. Events run in
        // order, so the last one shows the highest count.
        final int tarefasConcluidas = completedTasksCounter.incrementAndGet();

        SwingUtilities.invokeLater(() -> {
            progressUpload.setValue(tarefasConcluidas);
            progressUpload.setString(tarefasConcluidas + " de " + totalTasks + " concluído");
        });
    }

    /**
     * Esconde a barra de progresso.
     */
    public void hideProgressUpload() {
        // Leaves progressBar1IsHidden unchanged, unlike hideProgressBar, which also clears value
        // and text.
        SwingUtilities.invokeLater(() -> progressUpload.setVisible(false));
    }
}

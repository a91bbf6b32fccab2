/*
 * Runs an order's checkout screen: a scrollable grid of file thumbnails on the right and, on the
 * left, a column with totals, delivery choices, payment choices and a finish button. DisplayImages
 * supplies the files. The first resize to a positive width starts a SwingWorker that computes the
 * cart total, enables the options and publishes one thumbnail per file, then hands the files to
 * mainPhoto for upload. Each delivery choice writes shipping keys to ConfigSessao and restarts an
 * AddProdutoCart task on a thread shared by every instance. Payment handlers open dialogs and, on
 * success, click the finish button, which signals mainPhoto.
 */
package br.com.norlavik.view;

import br.com.norlavik.beans.PainelCorreio;
import br.com.norlavik.beans.PainelMotoboy;
import br.com.norlavik.beans.PainelObs;
import br.com.norlavik.beans.QrcodePix;
import br.com.norlavik.controller.AddProdutoCart;
import br.com.norlavik.controller.CartCalculationController;
import br.com.norlavik.controller.PainelEntradaController;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.ImageProcessor;
import br.com.norlavik.util.ImageReader;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.ValidationUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import weldevel.WeldeVel;

/**
 * Methods here change Swing components directly. Work running elsewhere, in the worker's
 * background part and in the cart task, reaches them only through SwingUtilities.invokeLater or
 * SwingWorker.publish.
 */
public class PainelThumbsPedido extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Slot i holds the thumbnail for file i of full_file_list. startRenderingProcess sizes it to
     * full_file_list_length, and it fills as the worker's chunks arrive, so slots can still be
     * null while rendering runs.
     */
    private ThumbPedido[] thumb_list;
    private File[] full_file_list;
    /**
     * thumb_count counts the thumbnails added so far. It supplies each thumbnail's ThumbID and the
     * row count in Resize_View_Area, and it restarts at zero on each new render.
     */
    private int full_file_list_length, thumbs_on_row,
            thumb_count;

    /**
     * Receives the calls that start the upload after rendering, mark the order as finishing and
     * return to the previous page.
     */
    public final MainPhoto mainPhoto;
    public final WeldeVel magentoClient;
    /**
     * Set by shutdown and Stop.
     */
    private boolean aborta;
    private final FlowLayout flowLayout;
    private final transient ImageReader imageReader;
    /**
     * Created and run on the worker's background thread. Its price and summary are copied into
     * vrservico and summary before any UI update is queued.
     */
    private transient CartCalculationController cartCalculationController;
    /**
     * vrservico is the service price from the cart calculation and vrfrete is the freight of the
     * chosen delivery. total, the total label and the session values are all derived from their
     * sum.
     */
    private double vrservico = 0.0, vrfrete = 0.0;
    double total;
    /**
     * These are static, so one cart task and thread are shared by every instance. Starting a task
     * from any panel first stops the previous one, and shutdown on any panel stops it too.
     */
    private static AddProdutoCart currentTask;
    private static Thread currentThread;
    /**
     * Null until the worker's cart calculation finishes. btCarrinho and each new cart task read
     * it, and btCarrinho shows an error while it is still null.
     */
    private transient Map<String, String> summary;
    /**
     * Parallel to thumb_list. isThumbRendered reads it so other code can tell which indexes
     * already have a thumbnail.
     */
    private boolean[] thumbsRendered;
    /**
     * Volatile, so a read through isRenderingComplete from another thread sees the value that
     * done() writes on the event dispatch thread.
     */
    private volatile boolean renderingComplete = false;
    private transient ThumbRendererWorker rendererWorker;
    /**
     * Size of a thumbnail cell. process gives every thumbnail this preferred size and
     * Resize_View_Area uses the same numbers to compute rows, so both places must agree.
     */
    private static final int THUMB_WIDTH = 102;
    private static final int THUMB_HEIGHT = 122;
    /**
     * Set on the first resize with a positive width, so rendering starts once and later resizes
     * only recompute the grid height.
     */
    private boolean hasBeenInitialized = false;

    public PainelThumbsPedido(final MainPhoto mainPhoto, final WeldeVel magentoClient) {
        // Both flags start at "false" for this panel's order. clearButtonEntrega and
        // clearButtonPgto set "finalizado" back to "false" the same way later.
        ConfigSessao.setPropriedade("enviado", "false");
        ConfigSessao.setPropriedade("finalizado", "false");
        full_file_list_length = 0;
        vrservico = 0.0;
        vrfrete = 0.0;
        total = 0.0;
        this.mainPhoto = mainPhoto;
        this.magentoClient = magentoClient;
        imageReader = new ImageReader();
        // initComponents has to run before the listener and the colour settings below, because
        // they use the components it creates.
        initComponents();

        // Rendering waits for a real size, because Resize_View_Area returns early while the
        // viewport width is 0 and the grid height would stay unset. The first resize with a width
        // above 0 starts the render. Each later resize recomputes the grid height for the new
        // width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Chama a renderização na primeira vez que o componente tem um tamanho válido
                if (!hasBeenInitialized && getWidth() > 0) {
                    hasBeenInitialized = true;
                    startRenderingProcess();
                } else if (hasBeenInitialized) {
                    Resize_View_Area();
                }
            }
        });

        // The same dark grey goes on both scroll panes, their viewports and the panels inside
        // them, so any area not covered by content matches.
        Color fundoCinzaEscuro = new Color(80, 80, 80);
        jScrollPaneFechamento.setBackground(fundoCinzaEscuro);
        jScrollPaneFechamento.getViewport().setBackground(fundoCinzaEscuro);
        fechamentoPanel.setBackground(fundoCinzaEscuro);
        jScrollPaneEnvio.setBackground(fundoCinzaEscuro);
        jScrollPaneEnvio.getViewport().setBackground(fundoCinzaEscuro);
        envioPanel.setBackground(fundoCinzaEscuro);

        // The horizontal gap of 5 and the vertical gap of 2 match HGAP and VGAP in
        // Resize_View_Area. This layout replaces the FlowLayout set on envioPanel in
        // initComponents.
        flowLayout = new FlowLayout(FlowLayout.LEFT, 5, 2);
        envioPanel.setLayout(flowLayout);
        envioPanel.setVisible(true);
        jScrollPaneEnvio.setVisible(true);
        mainPhoto.resetProgressValueBarUpload();
    }

    /**
     * Asks the running cart task to stop and interrupts its thread before creating a new one. The
     * task then receives the summary the worker computed, which is null if this runs before that
     * calculation ends.
     */
    public void startNewTask(MainPhoto photo, PainelThumbsPedido painelThumbsBiz) {
        if (currentTask != null) {
            currentTask.stop();
        }

        if (currentThread != null && currentThread.isAlive()) {
            currentThread.interrupt(); // Garante que a thread seja interrompida
        }

        // AddProdutoCart calls the updater from its own thread. Each report is therefore forwarded
        // with invokeLater, so the progress bar and labels of painelThumbsBiz change only on the
        // event dispatch thread.
        AddProdutoCart.ProgressUpdater updater = new AddProdutoCart.ProgressUpdater() {
            @Override
            public void updateProgress(int value, String message, String color) {
                SwingUtilities.invokeLater(() -> painelThumbsBiz.updateProgress(value, message, color));
            }

            @Override
            public void showProgress(boolean show) {
                SwingUtilities.invokeLater(() -> painelThumbsBiz.jProgressBar1.setVisible(show));
            }
        };

        // The static fields are overwritten with the new task and thread, so shutdown and the next
        // call reach this one.
        currentTask = new AddProdutoCart(photo, updater, summary, magentoClient);
        currentThread = new Thread(currentTask);
        currentThread.start();
    }

    /**
     * Cancels a worker that is still running, empties the grid, and sizes thumb_list and
     * thumbsRendered from full_file_list_length, so DisplayImages must have run before this. For
     * example, with 8 files both arrays get 8 slots and thumb_count restarts at 0.
     */
    public void startRenderingProcess() {
        if (rendererWorker != null && !rendererWorker.isDone()) {
            rendererWorker.cancel(true);
        }
        envioPanel.removeAll();
        thumb_list = new ThumbPedido[full_file_list_length];
        thumbsRendered = new boolean[full_file_list_length];
        thumb_count = 0;
        renderingComplete = false;
        // The worker keeps the array reference it receives here, so a later DisplayImages call
        // does not change what this render processes.
        rendererWorker = new ThumbRendererWorker(full_file_list);
        rendererWorker.execute();
    }

    /**
     * Stops the background work linked to the panel: it sets aborta, cancels the render worker
     * with interruption, stops the cart task and interrupts its thread. Because the task fields
     * are static, this also stops a task started from another instance.
     */
    public void shutdown() {
        aborta = true;

        if (rendererWorker != null && !rendererWorker.isDone()) {
            rendererWorker.cancel(true);
        }

        if (currentTask != null) {
            currentTask.stop();
        }

        if (currentThread != null && currentThread.isAlive()) {
            currentThread.interrupt();
        }
    }

    /**
     * Carries a file index and its icon from doInBackground to process. A null icon still produces
     * a thumbnail at that index.
     */
    private static class ThumbRenderData {
        final int index;
        final Icon icon;

        ThumbRenderData(int index, Icon icon) {
            this.index = index;
            this.icon = icon;
        }
    }

    /**
     * doInBackground runs off the event dispatch thread, icons reach the grid through publish and
     * process on the event dispatch thread, and done starts the upload only when the background
     * part finished without an exception.
     */
    private class ThumbRendererWorker extends SwingWorker<Void, ThumbRenderData> {
        private final File[] filesToRender;

        public ThumbRendererWorker(File[] files) {
            this.filesToRender = files;
        }

        /**
         * Computes the cart first, then walks the files in order and publishes exactly one entry
         * per index until the worker is cancelled. Each image is read and turned into an icon
         * here, so the event dispatch thread only adds ready components.
         */
        @Override
        protected Void doInBackground() throws Exception {

            // One Propertie per worker, used only on the background thread to look up each file's
            // order configuration.
            final Propertie threadProperties = new Propertie();

            // The cart is calculated before any thumbnail, so the price and summary fields are
            // stored before the UI runnable below is queued and reads them.
            cartCalculationController = new CartCalculationController();
            cartCalculationController.processCartCalculation();
            vrservico = cartCalculationController.getTotalPrice();
            summary = cartCalculationController.getSummary();
            // The four updates are queued as one runnable in this order. settotalServico comes
            // first, and its setTotal decides enablecartao. The cart button comes next, then the
            // delivery options, then setPagamento, which applies enablecartao to the card radio.
            SwingUtilities.invokeLater(() -> {
                settotalServico(vrservico);
                btCarrinhoSetEnable();
                setEntrega();
                setPagamento();
            });

            for (int i = 0; i < filesToRender.length; i++) {
                if (isCancelled()) {
                    break;
                }

                final File currentFile = filesToRender[i];
                // The configuration file name is taken from the session property "PEDIDOCFG" on
                // every pass. getVariavel2 then looks up the entry keyed by the file's plain name,
                // without its directory.
                threadProperties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));
                String configpedido = threadProperties.getVariavel2(currentFile.getName());

                // A file with no configuration entry still gets a thumbnail, with no icon, so
                // every index from 0 to length-1 is published.
                if (configpedido == null) {
                    publish(new ThumbRenderData(i, null));
                } else {
                    // A limit of -1 keeps trailing empty fields: "a;b;;" gives 4 fields, while
                    // split(";") would give 2. Fields 3, 10, 11, 13 and 14 are read below, so an
                    // entry with fewer than 15 fields throws an ArrayIndexOutOfBoundsException and
                    // fails the worker.
                    String[] servico = configpedido.split(";", -1);
                    BufferedImage image;
                    // When field 13 is "gf", fa is set through invokeLater, so it is written on
                    // the event dispatch thread, where setTotal and setPagamento read it to block
                    // card payment.
                    boolean isFineArt = servico[13].equals("gf");
                    if (isFineArt) {
                        SwingUtilities.invokeLater(() -> {
                            fa = true;
                        });

                    }

                    // Nestes casos a miniatura vem do arquivo indicado na configuração do pedido
                    if (isFineArt || servico[13].equals("encad") || servico[13].equals("flivro") || (servico[14].equals("n") && servico[3].equals("Original") && servico[10].equals("O"))) {
                        // btRetorna stays disabled from here until done() completes without an
                        // exception.
                        SwingUtilities.invokeLater(() -> {
                            btRetorna.setEnabled(false);
                        });
                        image = imageReader.readImage(servico[11]);
                    } else {
                        image = imageReader.readImage(currentFile.toString());
                    }

                    // A conversão para ícone é feita aqui, no background
                    Icon imageIcon;
                    // criaIconFormat receives the image and 90. When readImage returns null, the
                    // icon is null and the thumbnail is shown empty.
                    if (image != null) {
                        ImageProcessor processor = new ImageProcessor();
                        imageIcon = processor.criaIconFormat(image, 90);
                    } else {
                        imageIcon = null;
                    }
                    // É crucial liberar a memória da imagem BufferedImage original
                    if (image != null) {
                        image.flush();
                    }

                    publish(new ThumbRenderData(i, imageIcon));
                }
            }
            return null;
        }

        /**
         * Runs on the event dispatch thread with whatever chunks have queued. SwingWorker keeps
         * publish order, so thumbnails are added in file order and each ThumbID equals its index.
         * Each batch ends with one grid resize instead of one per thumbnail.
         */
        @Override
        protected void process(List<ThumbRenderData> chunks) {
            for (ThumbRenderData data : chunks) {
                int index = data.index;
                thumb_list[index] = new ThumbPedido(index);
                thumb_list[index].setIcon(data.icon);
                thumb_list[index].setPreferredSize(new Dimension(THUMB_WIDTH, THUMB_HEIGHT));
                thumb_list[index].setThumbID(thumb_count++);
                envioPanel.add(thumb_list[index]);
                thumbsRendered[index] = true;
            }
            Resize_View_Area();
        }

        /**
         * get() rethrows any exception from doInBackground wrapped in ExecutionException.
         * renderingComplete, btRetorna and the upload therefore change only after every file was
         * handled. A failure is instead reported through BugsnagManager and an error dialog.
         */
        @Override
        protected void done() {
            try {
                get();

                renderingComplete = true;
                Resize_View_Area();
                revalidate();
                repaint();
                // Re-enables btRetorna if it was disabled for a thumbnail read from a
                // configuration path.
                if (!btRetorna.isEnabled()) {
                    btRetorna.setEnabled(true);
                }
                // The upload receives the array this worker rendered, which a later DisplayImages
                // call may have replaced in full_file_list.
                mainPhoto.iniciarUploadAposRenderizacao(filesToRender);

            } catch (InterruptedException | ExecutionException e) {
                BugsnagManager.notify(e);
                JOptionPane.showMessageDialog(PainelThumbsPedido.this, "Ocorreu um erro ao carregar as imagens.", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * A bounds-checked read. It returns false before the first render, for a negative index and
     * for any index past the end, for example index 8 when there are 8 files.
     */
    public boolean isThumbRendered(int index) {
        if (thumbsRendered != null && index >= 0 && index < thumbsRendered.length) {
            return thumbsRendered[index];
        }
        return false;
    }

    /**
     * Builds every component, wires each action listener to its handler method and lays out the
     * two columns with GroupLayout. All delivery and payment radios and btRetorna start disabled;
     * setEntrega, setPagamento and done() enable them later.
     */
    private void initComponents() {

        // Each ButtonGroup makes its radios mutually exclusive. The handlers test getSelection()
        // for null to know whether a choice exists, and clearSelection empties the group.
        buttonGroupEntrega = new javax.swing.ButtonGroup();
        buttonGroupPgto = new javax.swing.ButtonGroup();
        jScrollPaneFechamento = new javax.swing.JScrollPane();
        fechamentoPanel = new javax.swing.JPanel();
        jlOpcoesEnrega = new javax.swing.JLabel();
        jlMetodosPagtos = new javax.swing.JLabel();
        jlValorServico = new javax.swing.JLabel();
        jLabelVrMotoboyPcd = new javax.swing.JLabel();
        jLabelVrMotoboyPcf = new javax.swing.JLabel();
        jLabelVrSedex = new javax.swing.JLabel();
        jButtonFinalizar = new javax.swing.JButton();
        jRadioPcf = new javax.swing.JRadioButton();
        jRadioPcd = new javax.swing.JRadioButton();
        jRadioMotoboyPcf = new javax.swing.JRadioButton();
        jRadioMotoboyPcd = new javax.swing.JRadioButton();
        jRadioSedex = new javax.swing.JRadioButton();
        jRadioPagarCc = new javax.swing.JRadioButton();
        jRadioPagarLoja = new javax.swing.JRadioButton();
        jLabelTotal = new javax.swing.JLabel();
        jLabelEntrega = new javax.swing.JLabel();
        btCarrinho = new javax.swing.JButton();
        btRetorna = new javax.swing.JButton();
        jButtonObs = new javax.swing.JButton();
        labelMsg = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jRadioQrPix = new javax.swing.JRadioButton();
        jlMensagemProgresso = new javax.swing.JLabel();
        jlAnuncio = new javax.swing.JLabel();
        jScrollPaneEnvio = new javax.swing.JScrollPane();
        envioPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(51, 51, 51));
        setForeground(new java.awt.Color(51, 51, 51));

        jScrollPaneFechamento.setBorder(BorderFactory.createEmptyBorder());

        jScrollPaneFechamento.setViewportView(fechamentoPanel);

        fechamentoPanel.setForeground(new java.awt.Color(51, 51, 51));

        // With a fixed preferred size, jScrollPaneFechamento scrolls the column whenever its
        // viewport is shorter than 858 pixels.
        fechamentoPanel.setPreferredSize(new java.awt.Dimension(350, 858));

        jlOpcoesEnrega.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jlOpcoesEnrega.setForeground(new java.awt.Color(255, 255, 255));
        jlOpcoesEnrega.setText("Opções de Entrega:");

        jlMetodosPagtos.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jlMetodosPagtos.setForeground(new java.awt.Color(255, 255, 255));
        jlMetodosPagtos.setText("Métodos de Pagamento:");

        jlValorServico.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jlValorServico.setForeground(new java.awt.Color(255, 255, 255));
        jlValorServico.setText("Serviço: R$ ");

        jLabelVrMotoboyPcd.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabelVrMotoboyPcd.setForeground(new java.awt.Color(255, 255, 255));
        jLabelVrMotoboyPcd.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelVrMotoboyPcd.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        jLabelVrMotoboyPcf.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabelVrMotoboyPcf.setForeground(new java.awt.Color(255, 255, 255));
        jLabelVrMotoboyPcf.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelVrMotoboyPcf.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        jLabelVrSedex.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabelVrSedex.setForeground(new java.awt.Color(255, 255, 255));
        jLabelVrSedex.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelVrSedex.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        jButtonFinalizar.setBackground(new java.awt.Color(0, 153, 0));
        jButtonFinalizar.setFont(new java.awt.Font("Roboto", 1, 12)); // NOI18N
        jButtonFinalizar.setForeground(new java.awt.Color(255, 255, 255));
        jButtonFinalizar.setText("Finalizar agora");
        jButtonFinalizar.setToolTipText("Clique e aguarde pop-up com número da Ordem de Serviço");
        jButtonFinalizar.setAlignmentY(0.0F);
        jButtonFinalizar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonFinalizar.setIconTextGap(2);
        jButtonFinalizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFinalizarActionPerformed(evt);
            }
        });

        buttonGroupEntrega.add(jRadioPcf);
        jRadioPcf.setForeground(new java.awt.Color(255, 255, 255));
        jRadioPcf.setToolTipText("");
        jRadioPcf.setEnabled(false);
        jRadioPcf.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioPcfActionPerformed(evt);
            }
        });

        buttonGroupEntrega.add(jRadioPcd);
        jRadioPcd.setForeground(new java.awt.Color(255, 255, 255));
        jRadioPcd.setToolTipText("");
        jRadioPcd.setEnabled(false);
        jRadioPcd.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioPcdActionPerformed(evt);
            }
        });

        buttonGroupEntrega.add(jRadioMotoboyPcf);
        jRadioMotoboyPcf.setForeground(new java.awt.Color(255, 255, 255));
        jRadioMotoboyPcf.setToolTipText("");
        jRadioMotoboyPcf.setEnabled(false);
        jRadioMotoboyPcf.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioMotoboyPcfActionPerformed(evt);
            }
        });

        buttonGroupEntrega.add(jRadioMotoboyPcd);
        jRadioMotoboyPcd.setForeground(new java.awt.Color(255, 255, 255));
        jRadioMotoboyPcd.setEnabled(false);
        jRadioMotoboyPcd.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioMotoboyPcdActionPerformed(evt);
            }
        });

        buttonGroupEntrega.add(jRadioSedex);
        jRadioSedex.setForeground(new java.awt.Color(255, 255, 255));
        jRadioSedex.setToolTipText("");
        jRadioSedex.setEnabled(false);
        jRadioSedex.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioSedexActionPerformed(evt);
            }
        });

        buttonGroupPgto.add(jRadioPagarCc);
        jRadioPagarCc.setForeground(new java.awt.Color(255, 255, 255));
        jRadioPagarCc.setToolTipText("Não armazenamos dados de cartão, toda transação é feita diretamente no webservice da MercadoPago.");
        jRadioPagarCc.setEnabled(false);
        jRadioPagarCc.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioPagarCcActionPerformed(evt);
            }
        });

        buttonGroupPgto.add(jRadioPagarLoja);
        jRadioPagarLoja.setForeground(new java.awt.Color(255, 255, 255));
        jRadioPagarLoja.setToolTipText("");
        jRadioPagarLoja.setEnabled(false);
        jRadioPagarLoja.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioPagarLojaActionPerformed(evt);
            }
        });

        jLabelTotal.setFont(new java.awt.Font("Roboto", 1, 18)); // NOI18N
        jLabelTotal.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTotal.setText("Total: R$ ");

        jLabelEntrega.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jLabelEntrega.setForeground(new java.awt.Color(255, 255, 255));
        jLabelEntrega.setText("Entrega: R$ ");

        btCarrinho.setBackground(new java.awt.Color(51, 153, 255));
        btCarrinho.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        btCarrinho.setForeground(new java.awt.Color(255, 255, 255));
        btCarrinho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/carrinho.png"))); // NOI18N
        btCarrinho.setText("Clique para ver resumo do pedido");
        btCarrinho.setIconTextGap(20);
        btCarrinho.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCarrinhoActionPerformed(evt);
            }
        });

        btRetorna.setBackground(new java.awt.Color(51, 153, 0));
        btRetorna.setFont(new java.awt.Font("Roboto", 1, 12)); // NOI18N
        btRetorna.setForeground(new java.awt.Color(255, 255, 255));
        btRetorna.setText("Retornar seleção");
        btRetorna.setToolTipText("Se habilitado, retornará a página anterior, podendo editar configuração ou selecionar novos arquivos");
        btRetorna.setAlignmentY(0.0F);
        btRetorna.setEnabled(false);
        btRetorna.setIconTextGap(2);
        btRetorna.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btRetornaActionPerformed(evt);
            }
        });

        jButtonObs.setBackground(new java.awt.Color(51, 153, 255));
        jButtonObs.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jButtonObs.setForeground(new java.awt.Color(255, 255, 255));
        jButtonObs.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/edit.png"))); // NOI18N
        jButtonObs.setText("     Clique para informações adicionais");
        jButtonObs.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonObsActionPerformed(evt);
            }
        });

        labelMsg.setForeground(new java.awt.Color(51, 153, 0));
        labelMsg.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelMsg.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        // The bar paints its percentage as text, and updateProgress sets that value.
        jProgressBar1.setStringPainted(true);

        buttonGroupPgto.add(jRadioQrPix);
        jRadioQrPix.setForeground(new java.awt.Color(255, 255, 255));
        jRadioQrPix.setToolTipText("");
        jRadioQrPix.setEnabled(false);
        jRadioQrPix.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioQrPixActionPerformed(evt);
            }
        });

        jlMensagemProgresso.setFont(new java.awt.Font("Roboto", 1, 14)); // NOI18N
        jlMensagemProgresso.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        jlAnuncio.setForeground(new java.awt.Color(255, 255, 255));
        jlAnuncio.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlAnuncio.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jlAnuncio.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // The preferred size reserves room for the notice that setPagamento writes into jlAnuncio.
        jlAnuncio.setPreferredSize(new java.awt.Dimension(356, 191));
        jlAnuncio.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout fechamentoPanelLayout = new javax.swing.GroupLayout(fechamentoPanel);
        fechamentoPanel.setLayout(fechamentoPanelLayout);
        // Horizontally everything sits in one column after a 12 pixel margin. The payment radios
        // are placed beside btRetorna and jButtonFinalizar, and the motoboy and Sedex radios
        // beside their price labels.
        fechamentoPanelLayout.setHorizontalGroup(
                fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                .addGap(12, 12, 12)
                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jlAnuncio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelEntrega, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jlValorServico, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addGap(18, 18, 18)
                                                .addComponent(jLabelTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 182, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jlOpcoesEnrega)
                                        .addComponent(jButtonObs, javax.swing.GroupLayout.PREFERRED_SIZE, 346, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btCarrinho, javax.swing.GroupLayout.PREFERRED_SIZE, 346, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jlMetodosPagtos)
                                        .addComponent(jRadioPcd, javax.swing.GroupLayout.PREFERRED_SIZE, 375, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jRadioPcf, javax.swing.GroupLayout.PREFERRED_SIZE, 375, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(jProgressBar1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, fechamentoPanelLayout.createSequentialGroup()
                                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(jRadioPagarCc, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jRadioPagarLoja, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jRadioQrPix, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(btRetorna, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jButtonFinalizar, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, fechamentoPanelLayout.createSequentialGroup()
                                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                                .addComponent(jRadioSedex, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(jRadioMotoboyPcd, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(jRadioMotoboyPcf, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(jLabelVrMotoboyPcf, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabelVrMotoboyPcd, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabelVrSedex, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(labelMsg, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jlMensagemProgresso, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)))
                                .addGap(349, 349, 349))
        );
        // From top to bottom: cart button, notes button, service and freight labels beside the
        // total, delivery radios with their price labels, payment radios beside the two action
        // buttons, progress bar, progress message, notice and labelMsg.
        fechamentoPanelLayout.setVerticalGroup(
                fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(btCarrinho, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonObs, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addComponent(jlValorServico)
                                                .addGap(21, 21, 21)
                                                .addComponent(jLabelEntrega))
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addGap(17, 17, 17)
                                                .addComponent(jLabelTotal)))
                                .addGap(25, 25, 25)
                                .addComponent(jlOpcoesEnrega)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jRadioPcf)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioPcd)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addComponent(jLabelVrMotoboyPcf, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabelVrMotoboyPcd, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jLabelVrSedex, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, fechamentoPanelLayout.createSequentialGroup()
                                                .addComponent(jRadioMotoboyPcf, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRadioMotoboyPcd, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRadioSedex, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jlMetodosPagtos)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(fechamentoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addComponent(jRadioPagarCc, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRadioPagarLoja, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRadioQrPix, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(fechamentoPanelLayout.createSequentialGroup()
                                                .addComponent(btRetorna, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jButtonFinalizar, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jlMensagemProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jlAnuncio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(labelMsg, javax.swing.GroupLayout.PREFERRED_SIZE, 167, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(47, 47, 47))
        );

        jScrollPaneFechamento.setViewportView(fechamentoPanel);

        jScrollPaneEnvio.setBackground(new java.awt.Color(51, 51, 51));
        jScrollPaneEnvio.setForeground(new java.awt.Color(102, 255, 102));
        jScrollPaneEnvio.setOpaque(false);
        // envioPanel's preferred size is only a starting value. Resize_View_Area replaces it with
        // the viewport width and the computed grid height.
        jScrollPaneEnvio.setPreferredSize(new java.awt.Dimension(715, 858));

        jScrollPaneEnvio.setViewportView(envioPanel);

        envioPanel.setForeground(new java.awt.Color(204, 0, 51));
        envioPanel.setPreferredSize(new java.awt.Dimension(713, 858));
        // The constructor replaces this layout with flowLayout, which has the gaps that
        // Resize_View_Area assumes.
        envioPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
        jScrollPaneEnvio.setViewportView(envioPanel);

        // The closing column is fixed at 394 pixels wide, the thumbnail pane takes the remaining
        // width, and both fill the full height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPaneFechamento, javax.swing.GroupLayout.PREFERRED_SIZE, 394, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jScrollPaneEnvio, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPaneEnvio, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jScrollPaneFechamento, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
    }

    /**
     * Resets freight to 0, enables all five delivery radios with their texts, and fills the
     * carrier and method codes that the delivery handlers later copy into ConfigSessao. Both
     * motoboy options share codemotoboy and metodomotoboy. vrPedido stores the service price plus
     * zero freight, formatted with the default locale's grouping and decimal marks.
     */
    public void setEntrega() {
        vrfrete = 0.0;
        jRadioPcf.setEnabled(true);
        jRadioPcf.setText("<html>Estúdio Aurora - Rua das Acácias, 100 - centro</html>");
        codepcf = "pcf";
        metodopcf = "pcf";
        jRadioPcd.setEnabled(true);
        jRadioPcd.setText("<html>Estúdio Boreal - Av. das Palmeiras, 200 - Jardim</html>");
        codepcd = "pcd";
        metodopcd = "pcd";
        jRadioMotoboyPcf.setEnabled(true);
        jRadioMotoboyPcf.setText("<html> MotoBoy Estúdio Aurora &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Calcular</html>");
        codemotoboy = "motoboym2";
        metodomotoboy = "motoboym2";
        jRadioMotoboyPcd.setEnabled(true);
        jRadioMotoboyPcd.setText("<html> MotoBoy Estúdio Boreal &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Calcular</html>");
        codemotoboy = "motoboym2";
        metodomotoboy = "motoboym2";
        jRadioSedex.setEnabled(true);
        jRadioSedex.setText("<html> Sedex &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; &nbsp;&nbsp; &nbsp;&nbsp;Calcular</html>");
        codesedex = "correios";
        metodosedex = "correios03220";
        jLabelVrMotoboyPcf.setText(String.format("%,.2f", vrfrete));
        jLabelVrMotoboyPcd.setText(String.format("%,.2f", vrfrete));
        jLabelVrSedex.setText(String.format("%,.2f", vrfrete));
        ConfigSessao.setPropriedade("vrPedido", String.format("%,.2f", vrservico + vrfrete));
    }

    /**
     * Decides the payment radios. Each step can override the one before: enablepl starts false,
     * becomes true for an email in either listed domain, becomes true for a non-blank CODIGO other
     * than "09902" or "09903", and becomes false again when freight is above 0. For example,
     * CODIGO "12345" with zero freight gives true, and the same code with freight 15.0 gives
     * false. enablecartao is taken from the last setTotal.
     */
    public void setPagamento() {
        enablepl = false;
        if (ConfigSessao.getPropriedade("email").contains("@pcf.example")
                || ConfigSessao.getPropriedade("email").contains("@pcd.example")) {
            enablepl = true;
        }
        if (ConfigSessao.getPropriedade("CODIGO") != null) {
            if (!ConfigSessao.getPropriedade("CODIGO").equals("09902") && !ConfigSessao.getPropriedade("CODIGO").equals("09903") && !ConfigSessao.getPropriedade("CODIGO").trim().equals("")) {
                enablepl = true;
            }
        }
        if (vrfrete > 0) {
            enablepl = false;
        }
        // fa overrides the earlier steps: card is off, store and Pix payment are on, and jlAnuncio
        // shows the notice. Without fa the notice is cleared.
        if (fa) {
            enablecartao = false;
            enablepl = true;
            enablepix = true;
            String msg = "<html><body>Seu pedido contém FineArt/Grandes Formatos.<br>Como o valor pode ser ajustado para menos<br>conforme a diagramação, bloqueamos o pagamento<br>por cartão de crédito. Entraremos em contato<br>com o valor final para sua confirmação.</body></html>";
            jlAnuncio.setText(msg);
        } else {
            jlAnuncio.setText("");
        }

        jRadioPagarCc.setEnabled(enablecartao);
        jRadioPagarCc.setText("Cartão de Crédito");
        jRadioPagarLoja.setEnabled(enablepl);
        jRadioPagarLoja.setText("Pagamento na Loja da retirada");
        jRadioQrPix.setEnabled(enablepix);
        jRadioQrPix.setText("QR Code Pix");
    }

    /**
     * The labels are built from the vrservico field, which the worker also passes as valor, so
     * both show the same amount. It ends in setTotal, which also stores the session values and
     * updates enablecartao.
     */
    public void settotalServico(double valor) {
        jlValorServico.setText("Serviço: R$ " + String.format("%,.2f", vrservico));
        jLabelTotal.setText("Total: R$ " + String.format("%,.2f", vrservico + vrfrete));
        setTotal();
    }

    /**
     * Recomputes total and card availability and stores both amounts in the session. In _vr_frete
     * commas become dots, so 12.5 formatted as "12,50" in a comma-decimal locale is stored as
     * "12.50". enablecartao is true only without fa and with a total of at least 6.0: 4.50 + 0.00
     * gives false, and 4.50 + 2.00 gives true.
     */
    public void setTotal() {
        total = vrservico + vrfrete;
        ConfigSessao.setPropriedade("_vr_frete", String.format("%,.2f", vrfrete).replace(",", "."));
        ConfigSessao.setPropriedade("_vr_servico", String.valueOf(vrservico));
        jLabelTotal.setText("Total: R$ " + String.format("%,.2f", total));
        enablecartao = !fa && !(vrservico + vrfrete < 6.0);
    }

    /**
     * Sets the freight for the pcf motoboy option and refreshes the total and freight labels. Only
     * this option's price label shows the amount; the other two show zero. setTotal is not called,
     * so the session amounts and enablecartao change only when a handler's setTotal runs.
     */
    public void setvalorMotoBoyPcf(double valorFrete) {
        vrfrete = valorFrete;
        total = vrservico + vrfrete;
        jLabelTotal.setText("Total: R$ " + String.format("%,.2f", total));
        jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
        jLabelVrMotoboyPcf.setText(String.format("%,.2f", vrfrete));
        jLabelVrMotoboyPcd.setText(String.format("%,.2f", 0.0));
        jLabelVrSedex.setText(String.format("%,.2f", 0.0));
    }

    /**
     * Same as setvalorMotoBoyPcf, with the amount shown only on the pcd motoboy row.
     */
    public void setvalorMotoBoyPcd(double valorFrete) {
        vrfrete = valorFrete;
        total = vrservico + vrfrete;
        jLabelTotal.setText("Total: R$ " + String.format("%,.2f", total));
        jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
        jLabelVrMotoboyPcf.setText(String.format("%,.2f", 0.0));
        jLabelVrMotoboyPcd.setText(String.format("%,.2f", vrfrete));
        jLabelVrSedex.setText(String.format("%,.2f", 0.0));
    }

    /**
     * Same as setvalorMotoBoyPcf, with the amount shown only on the Sedex row.
     */
    public void setvalorSedex(double valorFrete) {
        vrfrete = valorFrete;
        total = vrservico + vrfrete;
        jLabelTotal.setText("Total: R$ " + String.format("%,.2f", total));
        jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
        jLabelVrMotoboyPcf.setText(String.format("%,.2f", 0.0));
        jLabelVrMotoboyPcd.setText(String.format("%,.2f", 0.0));
        jLabelVrSedex.setText(String.format("%,.2f", vrfrete));
    }

    /**
     * Zeroes the freight before calling clearButtonPgto, so that the setTotal inside it recomputes
     * total and card availability without freight.
     */
    public void clearButtonEntrega() {
        buttonGroupEntrega.clearSelection();
        jLabelVrMotoboyPcd.setText(String.format("%,.2f", 0.0));
        jLabelVrMotoboyPcf.setText(String.format("%,.2f", 0.0));
        jLabelVrSedex.setText(String.format("%,.2f", 0.0));
        vrfrete = 0.0;
        clearButtonPgto();
        ConfigSessao.setPropriedade("finalizado", "false");
    }

    /**
     * Clearing the payment choice also hides the finish button, so a new payment has to be chosen
     * before the order can be finished. setTotal refreshes the total.
     */
    public void clearButtonPgto() {
        buttonGroupPgto.clearSelection();
        setTotal();
        jButtonFinalizar.setVisible(false);
        ConfigSessao.setPropriedade("finalizado", "false");
    }

    /**
     * A delivery with zero freight. The session gets origin, site, shipping codes and an empty
     * delivery address. setTotal runs before setPagamento, so enablecartao is current when the
     * radios are enabled. clearButtonPgto drops any earlier payment, and a new cart task starts
     * for the changed shipping data.
     */
    private void jRadioPcfActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioPcf.isSelected()) {
            ConfigSessao.setPropriedade("ceporigem", "00000-100");
            ConfigSessao.setPropriedade("SITE", "aurora.example");
            ConfigSessao.setPropriedade("shipping_carrier_code", codepcf);
            ConfigSessao.setPropriedade("shipping_method_code", metodopcf);
            ConfigSessao.setPropriedade("_entrega", "pl_pcf");
            jRadioQrPix.setToolTipText("");
            vrfrete = 0.0;
            jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
            jLabelVrMotoboyPcf.setText(String.format("%,.2f", 0.0));
            jLabelVrMotoboyPcd.setText(String.format("%,.2f", 0.0));
            jLabelVrSedex.setText(String.format("%,.2f", 0.0));
            setTotal();
            setPagamento();
            clearButtonPgto();
            ConfigSessao.setPropriedade("_endereco_entrega", "");
            startNewTask(mainPhoto, this);
        }
    }

    /**
     * Same flow as the pcf option, with the pcd origin, site and codes.
     */
    private void jRadioPcdActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioPcd.isSelected()) {
            ConfigSessao.setPropriedade("ceporigem", "00000-200");
            ConfigSessao.setPropriedade("SITE", "boreal.example");
            ConfigSessao.setPropriedade("shipping_carrier_code", codepcd);
            ConfigSessao.setPropriedade("shipping_method_code", metodopcd);
            ConfigSessao.setPropriedade("_entrega", "pl_pcd");
            jRadioQrPix.setToolTipText("");
            vrfrete = 0.0;
            jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
            jLabelVrMotoboyPcf.setText(String.format("%,.2f", 0.0));
            jLabelVrMotoboyPcd.setText(String.format("%,.2f", 0.0));
            jLabelVrSedex.setText(String.format("%,.2f", 0.0));
            setTotal();
            setPagamento();
            clearButtonPgto();
            ConfigSessao.setPropriedade("_endereco_entrega", "");
            startNewTask(mainPhoto, this);
        }
    }

    /**
     * The modal PainelMotoboy blocks until it is closed, so the freight label and setTotal below
     * use whatever vrfrete holds at that point. clearButtonPgto runs setTotal again, and the three
     * setEnabled calls then apply the flags as they stand after it. The task restart sits outside
     * the selection check, so it runs on every action event of this radio.
     */
    private void jRadioMotoboyPcfActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioMotoboyPcf.isSelected()) {
            ConfigSessao.setPropriedade("ceporigem", "00000-100");
            ConfigSessao.setPropriedade("SITE", "aurora.example");
            boolean modal = true;
            PainelMotoboy pm = new PainelMotoboy(this, modal);
            pm.setModal(true);
            pm.setVisible(true);
            ConfigSessao.setPropriedade("shipping_carrier_code", codemotoboy);
            ConfigSessao.setPropriedade("shipping_method_code", metodomotoboy);
            ConfigSessao.setPropriedade("_entrega", "motoboy_pcf");
            jRadioQrPix.setToolTipText("");
            jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
            setTotal();
            setPagamento();
            clearButtonPgto(); 
            jRadioPagarCc.setEnabled(enablecartao);
            jRadioPagarLoja.setEnabled(enablepl);
            jRadioQrPix.setEnabled(enablepix);
        }

        startNewTask(mainPhoto, this);
    }

    /**
     * Same flow as the pcf motoboy handler, but with the modal PainelCorreio dialog, the task
     * restart inside the selection check and a Pix tooltip text set for this option.
     */
    private void jRadioSedexActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioSedex.isSelected()) {
            ConfigSessao.setPropriedade("ceporigem", "00000-100");
            ConfigSessao.setPropriedade("SITE", "aurora.example");
            boolean modal = true;
            PainelCorreio pc = new PainelCorreio(this, modal);
            pc.setModal(true);
            pc.setVisible(true);
            ConfigSessao.setPropriedade("shipping_carrier_code", codesedex);
            ConfigSessao.setPropriedade("shipping_method_code", metodosedex);
            ConfigSessao.setPropriedade("_entrega", "sedex_pcd");
            jRadioQrPix.setToolTipText("Chave Pix por e-mail: pix@aurora.example");
            jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
            setTotal();
            setPagamento();
            clearButtonPgto(); 
            jRadioPagarCc.setEnabled(enablecartao);
            jRadioPagarLoja.setEnabled(enablepl);
            jRadioQrPix.setEnabled(enablepix);
            startNewTask(mainPhoto, this);
        }
    }

    /**
     * Card payment requires a delivery choice; without one, the payment selection is cleared. The
     * payment view receives total. When getEnvia() is true after setVisible returns,
     * FinalizaPagamento clicks the finish button; otherwise the choice is cleared and must be made
     * again.
     */
    private void jRadioPagarCcActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroupEntrega.getSelection() == null) {
            JOptionPane.showMessageDialog(null, "Selecione opção de entrega! \n");
            clearButtonPgto();
        } else {
            if (jRadioPagarCc.isSelected()) {
                PainelMercadoPagoView pmp = new PainelMercadoPagoView(mainPhoto, true, "cc");
                pmp.setInfo(total);
                pmp.setVisible(true);
                if (pmp.getEnvia()) {
                    jButtonFinalizar.setVisible(true);
                    this.FinalizaPagamento();
                } else {
                    clearButtonPgto();
                }
            }
        }
    }

    /**
     * Store payment writes the payment keys to the session and shows the finish button without
     * opening any dialog. "_paymentid" holds a single space.
     */
    private void jRadioPagarLojaActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroupEntrega.getSelection() == null) {
            JOptionPane.showMessageDialog(null, "Selecione opção de entrega! \n");
            clearButtonPgto();
        } else {
            if (jRadioPagarLoja.isSelected()) {
                ConfigSessao.setPropriedade("_pago", "pl");
                ConfigSessao.setPropriedade("paymentmethod_code", "pl");
                ConfigSessao.setPropriedade("paymentmethod_titulo", "Pagamento na Loja da retirada");
                ConfigSessao.setPropriedade("_paymentid", " ");
                jButtonFinalizar.setVisible(true);
            }
        }
    }

    /**
     * Removes the Pix and store payment radios, btRetorna and jlAnuncio from the closing column,
     * leaving the card radio as the remaining payment radio.
     */
    public void setCartao() {
        fechamentoPanel.remove(jRadioQrPix);
        fechamentoPanel.remove(jRadioPagarLoja);
        fechamentoPanel.remove(btRetorna);
        fechamentoPanel.remove(jlAnuncio);
    }

    public void btCarrinhoSetEnable() {
        btCarrinho.setEnabled(true);
    }

    /**
     * Shows the summary computed by the worker. While it is null, for example before the cart
     * calculation ends, an error dialog appears instead. A HeadlessException is reported and
     * shown.
     */
    private void btCarrinhoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (summary != null) {
                final CartDisplayView displayView = new CartDisplayView();
                displayView.displayCart(summary);
            } else {
                JOptionPane.showMessageDialog(this, "O resumo do carrinho não foi calculado. Tente novamente.", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        } catch (HeadlessException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao exibir o carrinho: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Needs both a delivery choice and a payment choice. Finishing shows the progress bar and the
     * animated icon, disables btRetorna and calls mainPhoto.setTaskComplete("finalizar", true).
     * The Linux branch does this only if the entry view was confirmed; otherwise btRetorna is
     * re-enabled.
     */
    private void jButtonFinalizarActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroupEntrega.getSelection() != null && buttonGroupPgto.getSelection() != null) {
            // Conta da loja em sistema Linux passa antes pela view de entrada
            if (ConfigSessao.getPropriedade("email").contains("@pcf.example") && 
                ConfigSessao.getPropriedade("os").equals("Linux")) {
                
                // Mostra a view de entrada
                PainelEntradaController controller = new PainelEntradaController();
                controller.setSummary(summary);
                PainelEntradaView view = new PainelEntradaView(mainPhoto, true, controller);
                controller.setView(view);
                // isPronto is read as soon as show() returns, and it alone decides whether
                // finishing continues.
                controller.show();
                
                // Verifica se foi clicado OK
                if (controller.isPronto()) {
                    jProgressBar1.setVisible(true);
                    jButtonFinalizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/26.gif")));
                    jButtonFinalizar.setText("Processando");
                    btRetorna.setEnabled(false);
                    mainPhoto.setTaskComplete("finalizar", true);
                } else {
                    // Cancelou, não finaliza o pedido
                    JOptionPane.showMessageDialog(this, "Operação cancelada.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    btRetorna.setEnabled(true);
                }
            } else {
                // Para os demais casos, segue o fluxo normal
                jProgressBar1.setVisible(true);
                jButtonFinalizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/26.gif")));
                jButtonFinalizar.setText("Processando");
                btRetorna.setEnabled(false);
                mainPhoto.setTaskComplete("finalizar", true);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Opção de entrega e pagamento devem ser selecionados!");
        }
    }

    /**
     * doClick runs jButtonFinalizarActionPerformed synchronously on this thread. Finishing
     * therefore starts before the three payment radios are disabled, which locks in the chosen
     * method.
     */
    public void FinalizaPagamento() {
        jButtonFinalizar.doClick();
        jRadioPagarLoja.setEnabled(false);
        jRadioQrPix.setEnabled(false);
        jRadioPagarCc.setEnabled(false);
    }

    /**
     * Only the exact string "red" selects the error style. That style also removes the animated
     * icon and relabels the finish button "Finalizar novamente" so the order can be retried. Any
     * other colour shows the text in white.
     */
    public void setTextoMsg(String texto, String cor) {
        if (cor.equals("red")) {
            jlMensagemProgresso.setForeground(java.awt.Color.red);
            jButtonFinalizar.setIcon(null);
            jButtonFinalizar.setText("Finalizar novamente");
            jlMensagemProgresso.setText(texto);
        } else {
            jlMensagemProgresso.setForeground(java.awt.Color.WHITE);
            jlMensagemProgresso.setText(texto);

        }
    }

    /**
     * Hands control back to mainPhoto.retornaPedido. The button is disabled while thumbnails read
     * from configuration paths render and while the order is finishing.
     */
    private void btRetornaActionPerformed(java.awt.event.ActionEvent evt) {
        mainPhoto.retornaPedido();
    }

    private void jButtonObsActionPerformed(java.awt.event.ActionEvent evt) {
        PainelObs obs = new PainelObs(this, true);
        obs.setVisible(true);
        obs.setLocationRelativeTo(null);
    }

    /**
     * Pix requires a delivery choice, then a valid CPF or CNPJ. The CPF is checked when it is
     * non-blank, otherwise the CNPJ: a blank CPF with a filled CNPJ validates the CNPJ. If neither
     * is valid, EdicaoCpfCnpj asks for corrections. Both results null means cancel; otherwise each
     * non-blank value is validated and the valid ones are stored. If none is valid, the handler
     * stops with an error.
     */
    private void jRadioQrPixActionPerformed(java.awt.event.ActionEvent evt) {
        if (buttonGroupEntrega.getSelection() == null) {
            JOptionPane.showMessageDialog(null, "Selecione opção de entrega! \n");
            clearButtonPgto();
        } else {
            // Validação de CPF/CNPJ para PIX
            String cpf = ConfigSessao.getPropriedade("CPF", "");
            String cnpj = ConfigSessao.getPropriedade("CNPJ", "");
            String documentToValidate = null;

            if (cpf != null && !cpf.trim().isEmpty()) {
                documentToValidate = cpf;
            } else if (cnpj != null && !cnpj.trim().isEmpty()) {
                documentToValidate = cnpj;
            }

            boolean documentValid = (documentToValidate != null) ? ValidationUtils.validarDocumento(documentToValidate) : false;

            if (!documentValid) {
                // Abre diálogo para corrigir o documento
                EdicaoCpfCnpj dialog = new EdicaoCpfCnpj(null, cpf, cnpj);
                dialog.setVisible(true);

                String newCpf = dialog.getCpf();
                String newCnpj = dialog.getCnpj();

                // Se cancelou, não prossegue
                if (newCpf == null && newCnpj == null) {
                    JOptionPane.showMessageDialog(this, "Processo cancelado.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Valida novamente os dados corrigidos
                boolean newCpfValid = false;
                if (newCpf != null && !newCpf.trim().isEmpty()) {
                    newCpfValid = ValidationUtils.validarDocumento(newCpf);
                }

                boolean newCnpjValid = false;
                if (newCnpj != null && !newCnpj.trim().isEmpty()) {
                    newCnpjValid = ValidationUtils.validarDocumento(newCnpj);
                }

                // Se ainda está inválido, mostra erro
                if (!newCpfValid && !newCnpjValid) {
                    JOptionPane.showMessageDialog(this,
                            "Os dados corrigidos são inválidos.\nPor favor, atualize seu cadastro no site "
                            + ConfigSessao.getPropriedade("SITE", "aurora.example") + " e tente novamente.",
                            "Erro", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Atualiza na ConfigSessao
                if (newCpfValid) {
                    ConfigSessao.setPropriedade("CPF", newCpf);
                }
                if (newCnpjValid) {
                    ConfigSessao.setPropriedade("CNPJ", newCnpj);
                }

                JOptionPane.showMessageDialog(this,
                        "Dados corrigidos com sucesso. Recomendamos atualizar seu cadastro no site "
                        + ConfigSessao.getPropriedade("SITE", "aurora.example")
                        + " para evitar problemas futuros.",
                        "Aviso", JOptionPane.INFORMATION_MESSAGE);
            }

            // All three payment radios are disabled while Pix is in progress, so no other method
            // can be chosen meanwhile. QrcodePix gets the order number from "_numero_os" and
            // total. On success finishing starts; otherwise setPagamento re-enables the radios
            // according to the current flags.
            if (jRadioQrPix.isSelected()) {
                jRadioPagarCc.setEnabled(false);
                jRadioPagarLoja.setEnabled(false);
                jRadioQrPix.setEnabled(false);

                QrcodePix pix = new QrcodePix(mainPhoto, true,
                        ConfigSessao.getPropriedade("_numero_os"),
                        total, this);

                if (pix.getEnvia()) {
                    jButtonFinalizar.setVisible(true);
                    this.FinalizaPagamento();
                } else {
                    setPagamento();
                }
            }
        }
    }

    /**
     * Same flow as the pcf motoboy handler, with the pcd origin and site, its own Pix tooltip text
     * and the task restart inside the selection check.
     */
    private void jRadioMotoboyPcdActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioMotoboyPcd.isSelected()) {
            ConfigSessao.setPropriedade("ceporigem", "00000-200");
            ConfigSessao.setPropriedade("SITE", "boreal.example");
            boolean modal = true;
            PainelMotoboy pm = new PainelMotoboy(this, modal);
            pm.setModal(true);
            pm.setVisible(true);
            ConfigSessao.setPropriedade("shipping_carrier_code", codemotoboy);
            ConfigSessao.setPropriedade("shipping_method_code", metodomotoboy);
            ConfigSessao.setPropriedade("_entrega", "motoboy_pcd");
            jRadioQrPix.setToolTipText("Chave Pix por e-mail: pix@boreal.example");
            jLabelEntrega.setText("Entrega: R$ " + String.format("%,.2f", vrfrete));
            setTotal();
            setPagamento();
            clearButtonPgto();
            jRadioPagarCc.setEnabled(enablecartao);
            jRadioPagarLoja.setEnabled(enablepl);
            jRadioQrPix.setEnabled(enablepix);
            startNewTask(mainPhoto, this);
        }
    }

    /**
     * The updater in startNewTask calls this through invokeLater. The value is also written to the
     * session key "fechar" as text, so 75 becomes "75".
     */
    public void updateProgress(int value, String message, String color) {
        jProgressBar1.setValue(value);
        setTextoMsg(message, color);
        ConfigSessao.setPropriedade("fechar", String.valueOf(value));
    }

    /**
     * Stores the array reference, not a copy. A null array counts as length 0, so
     * startRenderingProcess then builds empty arrays. The files take effect at the first render or
     * at the next startRenderingProcess call.
     */
    public void DisplayImages(File[] afile) {
        full_file_list = afile;
        if (full_file_list != null) {
            full_file_list_length = full_file_list.length;
        } else {
            full_file_list_length = 0;
        }
    }

    /**
     * Sets envioPanel's height so that FlowLayout wraps every row and the vertical scrollbar
     * covers them all. For example, a width of 700 gives 700 / 107 = 6 thumbnails per row, and 13
     * thumbnails give ceil(13 / 6) = 3 rows of 124, which is 372 pixels. Math.max keeps at least
     * one thumbnail per row in a narrow view.
     */
    private void Resize_View_Area() {
        final int HGAP = 5;
        final int VGAP = 2;

        int viewWidth = jScrollPaneEnvio.getViewport().getWidth();
        // The viewport width is 0 until the pane is laid out, and a zero-width preferred size
        // would collapse the grid.
        if (viewWidth <= 0) {
            return;
        }

        int thumbsOnRow = Math.max(1, viewWidth / (THUMB_WIDTH + HGAP));

        int numRows = (int) Math.ceil((double) thumb_count / thumbsOnRow);
        int requiredHeight = numRows * (THUMB_HEIGHT + VGAP);

        Dimension currentSize = envioPanel.getPreferredSize();
        Dimension newSize = new Dimension(viewWidth, requiredHeight);

        // revalidate runs only when the size actually changed, so repeated calls from process and
        // resize events cost no new layout.
        if (!newSize.equals(currentSize)) {
            envioPanel.setPreferredSize(newSize);
            envioPanel.revalidate();
        }
    }

    /**
     * Becomes true only in a done() that completed without an exception, and false again at each
     * startRenderingProcess.
     */
    public boolean isRenderingComplete() {
        return renderingComplete;
    }

    /**
     * getThumbPedido and getThumbList return the same live array, whose slots stay null until
     * their thumbnail is published.
     */
    public ThumbPedido[] getThumbPedido() {
        return thumb_list;
    }

    public int getFullFileListLength() {
        return full_file_list_length;
    }

    public ThumbPedido[] getThumbList() {
        return thumb_list;
    }

    public int getNumberOfThumbsOnRow() {
        return thumbs_on_row;
    }

    /**
     * Sets aborta only; unlike shutdown, it leaves the render worker and the cart task running.
     */
    public void Stop() {
        aborta = true;
    }

    private javax.swing.JButton btCarrinho;
    /**
     * btRetorna, jButtonFinalizar and jProgressBar1 are public, while the other components are
     * reached only through this class's methods.
     */
    public javax.swing.JButton btRetorna;
    private javax.swing.ButtonGroup buttonGroupEntrega;
    private javax.swing.ButtonGroup buttonGroupPgto;
    private javax.swing.JPanel envioPanel;
    private javax.swing.JPanel fechamentoPanel;
    public javax.swing.JButton jButtonFinalizar;
    private javax.swing.JButton jButtonObs;
    private javax.swing.JLabel jLabelEntrega;
    private javax.swing.JLabel jLabelTotal;
    private javax.swing.JLabel jLabelVrMotoboyPcd;
    private javax.swing.JLabel jLabelVrMotoboyPcf;
    private javax.swing.JLabel jLabelVrSedex;
    public javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JRadioButton jRadioMotoboyPcd;
    private javax.swing.JRadioButton jRadioMotoboyPcf;
    private javax.swing.JRadioButton jRadioPagarCc;
    private javax.swing.JRadioButton jRadioPagarLoja;
    private javax.swing.JRadioButton jRadioPcd;
    private javax.swing.JRadioButton jRadioPcf;
    private javax.swing.JRadioButton jRadioQrPix;
    private javax.swing.JRadioButton jRadioSedex;
    private javax.swing.JScrollPane jScrollPaneEnvio;
    private javax.swing.JScrollPane jScrollPaneFechamento;
    private javax.swing.JLabel jlAnuncio;
    private javax.swing.JLabel jlMensagemProgresso;
    private javax.swing.JLabel jlMetodosPagtos;
    private javax.swing.JLabel jlOpcoesEnrega;
    private javax.swing.JLabel jlValorServico;
    private javax.swing.JLabel labelMsg;
    /**
     * Filled by setEntrega and copied into "shipping_carrier_code" and "shipping_method_code" by
     * the delivery handlers. They are null until setEntrega runs.
     */
    String codepcf, codepcd, codemotoboy, codesedex, metodopcf, metodopcd, metodomotoboy, metodosedex;

    /**
     * These flags hold the last decisions of setTotal and setPagamento. setPagamento and the
     * motoboy and Sedex handlers apply them to the payment radios.
     */
    boolean enablecartao = true, enablepl = false, enablepix = true;
    /**
     * Set to true by the worker when an entry's field 13 is "gf". While it is true, setTotal keeps
     * card payment off, and setPagamento enables store and Pix payment and shows the notice.
     */
    boolean fa = false;
}

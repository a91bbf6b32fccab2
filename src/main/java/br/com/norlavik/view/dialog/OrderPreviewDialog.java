/*
 * Shows a modal viewer that steps through a list of image URLs, downloads each one with ImageIO
 * and scales it down to fit the visible label. Buttons and arrow keys move currentIndex, refresh
 * the footer and call carregarImagem, which starts one SwingWorker per load. A synchronized map
 * caches decoded images by URL. Both the workers and the neighbour-prefetch threads write to it. A
 * sequence counter lets only the newest load update the label.
 */
package br.com.norlavik.view.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class OrderPreviewDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final List<String> urls;
    /**
     * startIndex is used as given, so with a non-empty list it must be in 0..size-1, or urls.get
     * fails while the constructor runs.
     */
    private int currentIndex;

    private final JLabel imageLabel;
    private final JLabel statusLabel;
    private final JButton btnPrev;
    private final JButton btnNext;

    private static final int MIN_W = 900;
    private static final int MIN_H = 700;

    /**
     * Written from background threads, hence the synchronized wrapper, and nothing removes
     * entries. A worker stores whatever ImageIO.read returned, including null, so such a URL keeps
     * showing the error from the cache. Prefetch stores only non-null images.
     */
    private final Map<String, BufferedImage> cache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Bumped by each carregarImagem call. Every worker captures its value so that done() can tell
     * whether a newer load has started since.
     */
    private int loadSeq;

    public OrderPreviewDialog(Window parent, List<String> urls, int startIndex) {
        super(parent, "Preview", Dialog.ModalityType.APPLICATION_MODAL);

        this.urls = urls;
        this.currentIndex = startIndex;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog takes 90% of the screen but never less than the minimums: 1920x1080 gives
        // 1728x972, while 800x600 gives 720x540, which is raised to 900x700.
        int w = Math.max((int) (screen.width * 0.90), MIN_W);
        int h = Math.max((int) (screen.height * 0.90), MIN_H);

        setSize(w, h);
        setMinimumSize(new Dimension(MIN_W, MIN_H));
        setLocationRelativeTo(parent);

        setLayout(new BorderLayout());

        imageLabel = new JLabel("Carregando...", SwingConstants.CENTER);
        imageLabel.setForeground(Color.WHITE);
        imageLabel.setBackground(Color.BLACK);
        imageLabel.setOpaque(true);

        JScrollPane scroll = new JScrollPane(imageLabel);
        scroll.getViewport().setBackground(Color.BLACK);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        add(scroll, BorderLayout.CENTER);

        JPanel footer = new JPanel(new BorderLayout());
        footer.setBackground(new Color(35, 35, 35));

        JPanel navPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 8));
        navPanel.setOpaque(false);

        btnPrev = new JButton("◀ Anterior");
        btnNext = new JButton("Próxima ▶");
        JButton btnClose = new JButton("Fechar");

        navPanel.add(btnPrev);
        navPanel.add(btnNext);
        navPanel.add(btnClose);

        statusLabel = new JLabel("", SwingConstants.CENTER);
        statusLabel.setForeground(Color.LIGHT_GRAY);

        footer.add(statusLabel, BorderLayout.CENTER);
        footer.add(navPanel, BorderLayout.EAST);

        add(footer, BorderLayout.SOUTH);

        btnPrev.addActionListener(e -> anterior());
        btnNext.addActionListener(e -> proxima());
        btnClose.addActionListener(e -> dispose());

        registrarAtalhos();

        // Each resize starts a fresh load so the image is rescaled to the new label size. The
        // cache avoids a second download, and loadSeq drops the workers from earlier resize
        // events.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                carregarImagem();
            }
        });

        atualizarBotoes();
        carregarImagem();
    }

    private void anterior() {
        // The check is still needed when the button is disabled, because the left-arrow shortcut
        // calls this method directly.
        if (currentIndex > 0) {
            currentIndex--;
            atualizarBotoes();
            carregarImagem();
        }
    }

    private void proxima() {
        if (currentIndex < urls.size() - 1) {
            currentIndex++;
            atualizarBotoes();
            carregarImagem();
        }
    }

    private void atualizarBotoes() {
        btnPrev.setEnabled(currentIndex > 0);
        btnNext.setEnabled(currentIndex < urls.size() - 1);
        // Shows a 1-based position: index 2 of 5 URLs reads 3 / 5.
        statusLabel.setText((currentIndex + 1) + " / " + urls.size());
    }

    private void registrarAtalhos() {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever child holds focus, such as a button
        // or the scroll pane.
        getRootPane().registerKeyboardAction(
                e -> proxima(),
                KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(
                e -> anterior(),
                KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(
                e -> dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void carregarImagem() {
        // With no URLs nothing loads and the label keeps its initial text.
        if (urls.isEmpty())
            return;

        String url = urls.get(currentIndex);
        final int seq = ++loadSeq;

        // Clears the previous picture so it is not shown while the new one loads.
        imageLabel.setIcon(null);
        imageLabel.setText("Carregando...");

        new SwingWorker<ImageIcon, Void>() {
            @Override
            protected ImageIcon doInBackground() throws Exception {
                BufferedImage original;

                if (cache.containsKey(url)) {
                    original = cache.get(url);
                } else {
                    original = ImageIO.read(new URL(url));
                    cache.put(url, original);
                }

                // ImageIO.read returns null when no registered reader recognises the data, and
                // done() turns a null icon into the error text.
                if (original == null)
                    return null;

                Dimension fit = calcularFit(
                        original.getWidth(),
                        original.getHeight(),
                        imageLabel.getWidth(),
                        imageLabel.getHeight());

                BufferedImage scaled = resize(original, fit.width, fit.height);
                return new ImageIcon(scaled);
            }

            @Override
            protected void done() {
                // A newer load has started, so this result is dropped without touching the label.
                if (seq != loadSeq)
                    return;
                try {
                    ImageIcon icon = get();

                    if (icon == null) {
                        imageLabel.setText("Erro ao carregar imagem");
                        return;
                    }

                    imageLabel.setText("");
                    imageLabel.setIcon(icon);

                    // Neighbours are prefetched only after a successful display.
                    preloadAdjacentes();

                } catch (Exception e) {
                    imageLabel.setText("Erro ao carregar imagem");
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void preloadAdjacentes() {
        preload(currentIndex - 1);
        preload(currentIndex + 1);
    }

    /**
     * Fetches one neighbour on its own thread. Out-of-range indices and already cached URLs are
     * skipped, and failures are swallowed, so a later load downloads that URL again.
     */
    private void preload(int index) {
        if (index < 0 || index >= urls.size())
            return;

        String url = urls.get(index);

        if (cache.containsKey(url))
            return;

        new Thread(() -> {
            try {
                BufferedImage img = ImageIO.read(new URL(url));
                if (img != null)
                    cache.put(url, img);
            } catch (Exception ignored) {
            }
        }).start();
    }

    private BufferedImage resize(BufferedImage original, int width, int height) {
        // Draws the original into a new ARGB image of the target size with bicubic interpolation.
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resized.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawImage(original, 0, 0, width, height, null);
        g2.dispose();
        return resized;
    }

    private Dimension calcularFit(int imgW, int imgH, int maxW, int maxH) {
        // The label size minus 50 px across and 100 px down is the box the image must fit.
        maxW -= 50;
        maxH -= 100;

        // The smaller ratio keeps the aspect ratio: a 3000x1000 image in a 1550x1100 label gets a
        // 1500x1000 box, ratios 0.5 and 1.0, scale 0.5, result 1500x500.
        double scale = Math.min((double) maxW / imgW, (double) maxH / imgH);

        // NÃO AMPLIAR ALÉM DO TAMANHO ORIGINAL
        scale = Math.min(scale, 1.0);

        // The casts truncate toward zero. With the cap at 1.0, a 400x300 image in a large label
        // stays 400x300.
        int newW = (int) (imgW * scale);
        int newH = (int) (imgH * scale);

        return new Dimension(newW, newH);
    }
}

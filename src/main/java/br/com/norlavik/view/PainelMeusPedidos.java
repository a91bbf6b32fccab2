/*
 * Shows the customer's orders in this panel and sends everything about the chosen order to a
 * separate viewer panel given by the caller. The controller built in the constructor calls back
 * into the public methods here. The loading and list methods refill the list model and the status
 * label, and the photo methods replace the viewer's content. Choosing a row asks the controller
 * for that order's photos. Each photo button then fetches its own small image on a background
 * worker, and clicking it opens a preview dialog over the larger versions.
 */
package br.com.norlavik.view;

import br.com.norlavik.controller.PainelMeusPedidosController;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.OrderThumb;
import br.com.norlavik.model.Pedido;
import br.com.norlavik.view.dialog.OrderPreviewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lista os pedidos do cliente ("Meus pedidos") e mostra as fotos do pedido
 * escolhido no painel de visualização.
 */
public class PainelMeusPedidos extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(PainelMeusPedidos.class);

	private static final Color FUNDO = new Color(30, 30, 30);

	private final transient PainelMeusPedidosController controller;
	private final JPanel painelVisualizacao;
	private final DefaultListModel<Pedido> modelo = new DefaultListModel<>();
	private JList<Pedido> listaPedidos;
	private JLabel jlStatus;

	public PainelMeusPedidos(String adminToken, String customerToken, JPanel painelVisualizacao) {
		this.painelVisualizacao = painelVisualizacao;
		// Only customerToken reaches the controller. The controller is created before
		// initComponents, so the selection listener registered there always has a controller to
		// call.
		this.controller = new PainelMeusPedidosController(this, customerToken);
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBackground(FUNDO);

		JLabel jlTitulo = new JLabel("Meus pedidos", SwingConstants.CENTER);
		jlTitulo.setFont(new java.awt.Font("sansserif", java.awt.Font.BOLD, 16));
		jlTitulo.setForeground(Color.WHITE);
		jlTitulo.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));

		listaPedidos = new JList<>(modelo);
		listaPedidos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaPedidos.setBackground(FUNDO);
		listaPedidos.setForeground(Color.LIGHT_GRAY);
		listaPedidos.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// The model holds only Pedido objects, so this cast holds. Handing the HTML string
				// to super keeps the default colors for the selected row.
				Pedido p = (Pedido) value;
				String texto = "<html><b>OS " + p.getOs() + "</b><br>" + formatarData(p.getData()) + " - "
						+ p.getLoja() + "<br>Status: " + p.getStatus() + "&nbsp;&nbsp;Total: R$ " + p.getValor()
						+ "</html>";
				JLabel label = (JLabel) super.getListCellRendererComponent(list, texto, index, isSelected,
						cellHasFocus);
				label.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY),
						BorderFactory.createEmptyBorder(6, 6, 6, 6)));
				return label;
			}
		});
		listaPedidos.addListSelectionListener(evt -> {
			// Skipping adjusting events loads the photos once, when a drag ends. The null check
			// ignores a cleared selection.
			if (!evt.getValueIsAdjusting() && listaPedidos.getSelectedValue() != null) {
				controller.carregarFotos(listaPedidos.getSelectedValue().getOs());
			}
		});

		JScrollPane scroll = new JScrollPane(listaPedidos);
		scroll.setBorder(BorderFactory.createEmptyBorder());

		// A single space keeps the label at text height while there is no status, so the layout
		// does not jump when text first appears.
		jlStatus = new JLabel(" ", SwingConstants.CENTER);
		jlStatus.setForeground(Color.LIGHT_GRAY);
		jlStatus.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));

		add(jlTitulo, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(jlStatus, BorderLayout.SOUTH);
	}

	public void carregarPedidos() {
		controller.carregarPedidos();
	}

	public void mostrarLoadingPedidos() {
		modelo.clear();
		jlStatus.setText("Carregando pedidos...");
	}

	public void setPedidos(List<Pedido> pedidos) {
		modelo.clear();
		for (Pedido p : pedidos) {
			modelo.addElement(p);
		}
		jlStatus.setText(pedidos.isEmpty() ? "Nenhum pedido encontrado." : pedidos.size() + " pedido(s)");
	}

	public void mostrarLoadingFotos() {
		mostrarNoPainel(criarMensagem("Carregando fotos..."));
	}

	public void mostrarMensagem(String mensagem) {
		// The status text changes only when no order is selected, so a photo error for a selected
		// order leaves the order count under the list as it was.
		if (listaPedidos.getSelectedValue() == null) {
			jlStatus.setText(mensagem);
		}
		mostrarNoPainel(criarMensagem(mensagem));
	}

	public void mostrarThumbs(List<OrderThumb> thumbs) {
		JPanel grade = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		grade.setBackground(FUNDO);
		// Each cell is a 266x296 button plus the 10-pixel gaps, so it takes 276x306. Example: an
		// 850-wide viewer gives (850-20)/276 = 3 columns, and 7 photos give (7+2)/3 = 3 rows, for
		// a size of 828x928. A viewer not yet laid out has width 0, which gives 0 columns, and
		// Math.max raises that to 1.
		int colunas = Math.max(1, (painelVisualizacao.getWidth() - 20) / 276);
		int linhas = (thumbs.size() + colunas - 1) / colunas;
		// FlowLayout reports a single row as its preferred size, so this explicit size lets the
		// scroll pane scroll through the whole grid.
		grade.setPreferredSize(new Dimension(colunas * 276, linhas * 306 + 10));

		// All buttons share one list of large URLs, and each keeps its own index, so the preview
		// opens on the clicked photo.
		List<String> urls = new ArrayList<>();
		for (OrderThumb t : thumbs) {
			urls.add(t.getUrl1024());
		}
		for (int i = 0; i < thumbs.size(); i++) {
			grade.add(criarThumb(thumbs.get(i), urls, i));
		}
		JScrollPane scroll = new JScrollPane(grade);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		scroll.getViewport().setBackground(FUNDO);
		scroll.getVerticalScrollBar().setUnitIncrement(24);
		mostrarNoPainel(scroll);
	}

	private JButton criarThumb(OrderThumb thumb, List<String> urls, int indice) {
		String legenda = "<html><center>" + (int) thumb.getQty() + " x " + thumb.getSize() + " " + thumb.getPaper()
				+ "</center></html>";
		JButton bt = new JButton("Carregando...");
		bt.setName(thumb.getName());
		bt.setToolTipText(thumb.getName());
		bt.setPreferredSize(new Dimension(266, 296));
		bt.setVerticalTextPosition(SwingConstants.BOTTOM);
		bt.setHorizontalTextPosition(SwingConstants.CENTER);
		bt.setBackground(FUNDO);
		bt.setForeground(Color.LIGHT_GRAY);
		bt.addActionListener(evt -> new OrderPreviewDialog(SwingUtilities.getWindowAncestor(this), urls, indice)
				.setVisible(true));

		// The small image is read off the event thread, and done runs back on the event thread. A
		// failed read makes get throw, and the button shows the error text. If ImageIO returns
		// null, the button gets no icon but still shows its caption.
		new SwingWorker<ImageIcon, Void>() {
			@Override
			protected ImageIcon doInBackground() throws Exception {
				BufferedImage img = ImageIO.read(new URL(thumb.getUrl256()));
				return img == null ? null : new ImageIcon(img);
			}

			@Override
			protected void done() {
				try {
					bt.setIcon(get());
					bt.setText(legenda);
				} catch (Exception e) {
					BugsnagManager.notify(e);
					logger.warn("Erro ao carregar miniatura {}", thumb.getName(), e);
					bt.setText("Erro ao carregar imagem");
				}
			}
		}.execute();
		return bt;
	}

	private JLabel criarMensagem(String texto) {
		JLabel label = new JLabel(texto, SwingConstants.CENTER);
		label.setForeground(Color.LIGHT_GRAY);
		return label;
	}

	private void mostrarNoPainel(Component componente) {
		// The viewer holds one component at a time. revalidate and repaint are needed because
		// removeAll and add do not lay out or redraw by themselves.
		painelVisualizacao.removeAll();
		painelVisualizacao.add(componente, BorderLayout.CENTER);
		painelVisualizacao.revalidate();
		painelVisualizacao.repaint();
	}

	private static String formatarData(String iso) {
		// Only text of at least 16 characters with a dash at index 4 is read as yyyy-MM-dd?HH:mm
		// and rearranged to dd/MM/yyyy HH:mm. Other text, and null, come back unchanged.
		if (iso != null && iso.length() >= 16 && iso.charAt(4) == '-') {
			return iso.substring(8, 10) + "/" + iso.substring(5, 7) + "/" + iso.substring(0, 4) + " "
					+ iso.substring(11, 16);
		}
		return iso;
	}
}

/*
 * Builds a scrollable grid of selection thumbnails from image files, and from PDFs converted to
 * images, with one ThumbSelecaoController per file. displayImages is the entry point. It merges
 * incoming files into fullFileList under lock, dropping names already present, then starts run on
 * a new thread and waits a bounded time for it. run walks the list and skips files already shown
 * or, outside recovery, already configured in the order properties. For each other file it fills
 * the controller's model, either from a stored order record or from fresh paths, and then
 * configureThumbnail decodes, caches and displays the image. The isRunning flag, guarded by lock,
 * keeps one run active at a time; panel additions and validation are posted to the event thread.
 */
package br.com.norlavik.view;

import br.com.norlavik.controller.ThumbSelecaoController;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.model.ThumbSelecaoModel;
import br.com.norlavik.util.ImageReader;
import br.com.norlavik.util.PDFtoJPG;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.Timerr;
import br.com.norlavik.util.Utils;

import com.bugsnag.Severity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Runnable so displayImages can hand this same instance to a new Thread; run guards
 * itself against being entered twice.
 */
public class PainelThumbsSelecao extends JScrollPane implements Runnable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set at the start of run under lock and cleared in its finally block or by stopRunning;
	 * displayImages reads it without the lock to decide whether to start a thread, so it is
	 * volatile.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Guards changes to isRunning and every replacement of fullFileList.
	 */
	private final transient Object lock = new Object();
	/**
	 * Grows by one controller per thumbnail built; run matches new files against it by full path
	 * or by base name to avoid duplicates.
	 */
	private transient List<ThumbSelecaoController> thumbControllers;

	private final int painelId;
	public final JPanel selectPanel;
	/**
	 * Never changed in place: addToFullFileList swaps in a new array that keeps the old entries
	 * first, in the same order. Starts empty so getImageCount works before any load.
	 */
	private File[] fullFileList = new File[0];
	private int fullFileListLength;
	/**
	 * Fixed cell size, used both for each thumbnail's preferred size and for the row arithmetic in
	 * Resize_View_Area.
	 */
	private final int Thumb_width = 220;
	private final int Thumb_height = 340;
	private int thumbs_on_row;
	private int last_number_of_row;
	private int view_width;
	private int view_height;
	/**
	 * Reset at the start of run to the number of existing controllers, then incremented per new
	 * thumbnail; Resize_View_Area derives the row count from it.
	 */
	private int thumb_count;
	private boolean firstTime;
	/**
	 * Recovery mode, in which saved order records are reapplied and the thumbnails start selected;
	 * each displayImages call overwrites it.
	 */
	private boolean recuperacao;
	private final FlowLayout flowLayout;
	private final MainPhoto mainPhoto;

	private final transient Propertie properties = new Propertie();
	private final transient Timerr timer = new Timerr();

	/**
	 * Used to cut the file name out of the stored path in field 12 of an order record.
	 */
	String filesep = ConfigSessao.getPropriedade("file.separator");

	private static final Logger LOGGER = LoggerFactory.getLogger(PainelThumbsSelecao.class);

	/**
	 * Pixels moved per wheel notch at speed factor 1.
	 */
	private static final int BASE_INCREMENT = 20; // Incremento base para cada notch
	/**
	 * Only meaningful inside one wheel event; it is reset to 1 at the end of each event.
	 */
	private int scrollSpeedFactor = 1;

	public PainelThumbsSelecao(MainPhoto mainPhoto, int painelId, boolean ab, boolean recup) {
		this.flowLayout = new FlowLayout();
		this.flowLayout.setAlignment(20);
		this.flowLayout.setVgap(10);
		this.flowLayout.setHgap(10);
		this.fullFileListLength = 0;
		this.last_number_of_row = 0;
		this.firstTime = false;
		this.thumbControllers = new ArrayList<>();
		this.mainPhoto = mainPhoto;
		this.selectPanel = new JPanel();
		this.selectPanel.setLayout(flowLayout);
		this.selectPanel.setBackground(new Color(51, 51, 51));
		this.recuperacao = recup;
		this.painelId = painelId;
		this.setViewportView(selectPanel);
		this.getVerticalScrollBar().setUnitIncrement(BASE_INCREMENT);
		// Scrolls by notches × 20 × factor, where factor = min(2 × |notches|, 5). For example 1
		// notch down moves 40 px, and 3 notches up gives factor min(6, 5) = 5 and moves -300 px.
		// Direction only changes the sign.
		this.addMouseWheelListener(e -> {
			int notches = e.getWheelRotation();
			if (notches != 0) {
				// Calcula velocidade com base no número de notches
				int speedMultiplier = Math.abs(notches);
				if (notches > 0) {
					// Scroll para baixo: aumenta velocidade progressivamente
					scrollSpeedFactor = Math.min(speedMultiplier * 2, 5); // Máximo 5x
				} else {
					// Scroll para cima: mesma multiplicação
					scrollSpeedFactor = Math.min(speedMultiplier * 2, 5);
				}
				// Ajusta o incremento temporariamente
				this.getVerticalScrollBar().setUnitIncrement(BASE_INCREMENT * scrollSpeedFactor);
				// Move o scroll pelo número de notches com fator de velocidade
				JScrollBar vertical = this.getVerticalScrollBar();
				int newValue = vertical.getValue() + (notches * BASE_INCREMENT * scrollSpeedFactor);
				// Garante que o valor está dentro dos limites
				newValue = Math.max(0, Math.min(newValue, vertical.getMaximum() - vertical.getVisibleAmount()));
				vertical.setValue(newValue);
				// Reseta o fator de velocidade para o próximo scroll
				scrollSpeedFactor = 1;
				this.getVerticalScrollBar().setUnitIncrement(BASE_INCREMENT);
			}
		});

	}

	@Override
	public void run() {
		// A second concurrent call returns at once; only the thread that set the flag clears it,
		// in the finally block.
		synchronized (lock) {
			if (isRunning)
				return;
			isRunning = true;
		}

		try {
			this.setViewportView(this.selectPanel);
			this.timer.start();
			if (!firstTime) {
				firstTime = true;
			}
			// Placeholder icon that configureThumbnail shows for HEIC files before they are
			// decoded.
			ImageIcon heic = new ImageIcon(getClass().getResource("/br/com/norlavik/imagens/heictojpg.jpg"));

			// Restarts the count from the controllers already built, so the row arithmetic
			// includes thumbnails from earlier runs.
			thumb_count = this.thumbControllers.size();

			synchronized (lock) {
				// Snapshot of the length. Files appended later are not visited by this run.
				// Indexing the field below stays consistent because new arrays keep the old
				// entries at the same positions.
				fullFileListLength = fullFileList != null ? fullFileList.length : 0;
			}
			String pathOs = ConfigSessao.getPropriedade("PATH_OS");
			// Panel prefix, e.g. painelId 2 gives "2-". A file named "2-foto.jpg" gets base name
			// "foto.jpg" and order key "2-foto.jpg".
			String pane = painelId + "-";
			mainPhoto.initProgressForPanel(painelId, fullFileListLength);
			mainPhoto.setActivePanel(painelId);

			ImageReader imageReader = new ImageReader();
			String cacheBaseDir = ConfigSessao.getPropriedade("cache_base_dir");

			for (int fileIndex = 0; fileIndex < fullFileListLength; fileIndex++) {
				try {
					// Reset on every pass because later in the same pass the properties are
					// switched to the cache data file; without this, the order lookups below would
					// read the wrong file.
					this.properties.setFilename(ConfigSessao.getPropriedade("PEDIDOCFG"));
					if (fullFileList[fileIndex] == null) {
						continue;
					}

					String nameOriginal = fullFileList[fileIndex].getName();
					String fqdnOriginal = fullFileList[fileIndex].getCanonicalPath();
					String baseName = nameOriginal.startsWith(pane) ? nameOriginal.substring(pane.length())
							: nameOriginal;
					String pedidoKey = pane + baseName;

					for (ThumbSelecaoController controller : thumbControllers) {
						ThumbSelecaoModel model = controller.getModel();
					}

					// In recovery, field 12 of the stored record holds the original path. Key,
					// names and path are re-pointed to it, e.g. "/fotos/a.jpg" gives key
					// "2-a.jpg". This needs at least 13 fields.
					if (recuperacao) {
						String pedido = properties.getVariavel2(pedidoKey);
						if (pedido != null) {
							String[] config = pedido.split(";", -1);
							if (config.length > 12) {
								String originalPath = config[12];
								String originalFileName = new File(originalPath).getName();
								pedidoKey = pane + originalFileName;
								baseName = originalFileName;
								nameOriginal = originalFileName;
								fqdnOriginal = originalPath;
							}
						}
					}

					final String finalFqdnOriginal = fqdnOriginal;
					final String finalbaseName = baseName;
					// A file counts as already shown when any controller has the same full path or
					// the same base name.
					boolean alreadyProcessed = thumbControllers.stream().anyMatch(controller -> {
						ThumbSelecaoModel model = controller.getModel();
						String controllerFullfile = model.getFullfile();
						String controllerNameOriginal = model.getNameOriginal();

						boolean matchByPath = controllerFullfile != null
								&& controllerFullfile.equals(finalFqdnOriginal);
						boolean matchByName = controllerNameOriginal != null
								&& controllerNameOriginal.equals(finalbaseName);

						boolean match = matchByPath || matchByName;
						return match;
					});

					String pedidoCheck = properties.getVariavel2(pedidoKey);
					boolean alreadyConfigured = pedidoCheck != null;

					// Outside recovery, a file that already has an order record under its key is
					// not added again.
					if (alreadyProcessed || (!recuperacao && alreadyConfigured)) {
						continue;
					}

					// The controller joins the list before its model is filled, so a later file
					// with the same path or name in this run is already treated as a duplicate.
					ThumbSelecaoController controller = new ThumbSelecaoController(painelId, mainPhoto, properties);

					thumbControllers.add(controller);

					ThumbSelecaoView view = controller.getView();
					// run executes off the event thread, so adding to the Swing panel is posted
					// with invokeLater.
					SwingUtilities.invokeLater(() -> {
						this.selectPanel.add(view.getPanel());
						view.setPreferredSize(new Dimension(Thumb_width, Thumb_height));
					});

					ThumbSelecaoModel model = controller.getModel();
					model.setNameOriginal(baseName);
					model.setFullfile(fqdnOriginal);
					model.setRecuperacao(recuperacao);

					String pedido = properties.getVariavel2(pedidoKey);
					// Default dimensions, used unless the cache data file holds a
					// "path;width;height" entry for this name.
					String FQDNOriginal, FQDNThumb, FQDNPedido, nameThumb, w = "1024", h = "768";
					boolean horizontal = true;

					if (pedido != null) {
						String namePedido;
						String[] config = pedido.split(";", -1);
						// Records shorter than 19 fields cause the rest of the setup for this file
						// to be skipped, including the count and progress update.
						if (config.length < 19) {
							continue;
						}

						nameOriginal = config[12].substring(config[12].lastIndexOf(filesep) + 1);
						nameThumb = Utils.renomeiaParaJPG(nameOriginal);
						// The order file name is the JPG-renamed name when field 13 is "rev",
						// "prod" or "pers", and the original name otherwise; both get the panel
						// prefix.
						namePedido = (config[13].equals("rev") || config[13].equals("prod") || config[13].equals("pers"))
								? pane + Utils.renomeiaParaJPG(nameOriginal)
								: pane + nameOriginal;
						FQDNPedido = pathOs + namePedido;
						FQDNOriginal = config[12];
						FQDNThumb = config[11];

						if (recuperacao) {
							// Falls back to the original image when the stored thumbnail path no
							// longer exists; the controller then reapplies the saved selection
							// fields.
							File thumbFile = new File(FQDNThumb);
							if (!thumbFile.exists()) {
								FQDNThumb = FQDNOriginal;
							}
							controller.aplicarPedidoExistente(config, painelId + nameOriginal);
						} else {
							String pedido1 = properties.getVariavel2(pedidoKey);
							if (pedido1 == null) {
								BugsnagManager.notify(new RuntimeException("Erro ao recuperar seleção"), report -> {
									report.addToTab("Contexto", "PainelID", String.valueOf(painelId));
									report.setContext("Renderização de Thumbnail");
									report.setSeverity(Severity.ERROR);
								});
								continue;
							}
						}
					} else {
						// A new file gets its thumbnail path in the cache directory and its order
						// path in PATH_OS, both from the JPG-renamed base name.
						nameThumb = Utils.renomeiaParaJPG(baseName);
						String namePedido = pane + nameThumb;
						FQDNOriginal = fullFileList[fileIndex].toString().trim();
						FQDNThumb = getThumbPath(nameThumb, cacheBaseDir);
						FQDNPedido = pathOs + namePedido;
					}

					// Entries in the cache data file are keyed by original name and hold
					// "cachePath;width;height", as written in configureThumbnail; e.g.
					// "x;4000;3000" gives w = 4000, h = 3000, horizontal.
					this.properties.setFilename(cacheBaseDir + ".data");
					final String datai = this.properties.getVariavel(nameOriginal);
					if (datai != null && !datai.trim().isEmpty()) {
						final String[] dataItem = datai.split(";");
						if (dataItem.length == 3) {
							w = dataItem[1];
							h = dataItem[2];
							try {
								double width = Double.parseDouble(w);
								double height = Double.parseDouble(h);
								// A square image counts as horizontal because the test is >=.
								horizontal = width >= height;
							} catch (NumberFormatException e) {
								// Default to horizontal
								horizontal = true;
							}
						}
					}

					configureThumbnail(controller, imageReader, FQDNOriginal, FQDNThumb, FQDNPedido, finalbaseName, nameThumb, w,
							h, horizontal, heic, cacheBaseDir, pedidoKey);

					// Thumbnails restored in recovery start in the selected state.
					if (recuperacao) {
						view.getBtSelecionado().setSelected(true);
					}

					thumb_count++;
					// Progress is set to the list position rather than the number of thumbnails,
					// so files skipped before this point are absorbed by the jump.
					mainPhoto.setProgressValueBar1(painelId, fileIndex + 1);
					// Called on this worker thread after every thumbnail so the scroll area grows
					// while loading.
					this.Resize_View_Area();
					SwingUtilities.invokeLater(this::validate);
				} catch (IOException e) {
					// Only IOException, such as from getCanonicalPath, is caught here; it is
					// reported and the loop goes on to the next file.
					BugsnagManager.notify(e, report -> {
						report.addToTab("Contexto", "PainelID", String.valueOf(painelId));
						report.setContext("Renderização de Thumbnail");
						report.setSeverity(Severity.ERROR);
					});
				}
			}

			this.timer.stop();
			this.Resize_View_Area();
			this.setViewportView(this.selectPanel);
			SwingUtilities.invokeLater(this::validate);

			// Reached once the whole snapshot has been walked, including when individual files
			// failed.
			mainPhoto.setEnableB2();
		} finally {
			// Cleared here so that an unchecked exception in the loop does not block every later
			// displayImages call.
			synchronized (lock) {
				isRunning = false;
			}
		}
	}

	/**
	 * Overwrites the model fields set in run with the final paths, then takes one of two routes.
	 * In recovery, with an existing thumbnail that passes isCacheValid, it reads the order image.
	 * Otherwise it decodes the original, writes a cache image, records its dimensions in the cache
	 * data file and displays a thumbnail. nameOriginal here is the base name without the panel
	 * prefix. Failures are reported and leave the view as it was.
	 */
	private void configureThumbnail(ThumbSelecaoController controller, ImageReader readeImage, String FQDNOriginal,
			String FQDNThumb, String FQDNPedido, String nameOriginal, String nameThumb, String w, String h,
			boolean horizontal, ImageIcon heicIcon, String cacheBaseDir, String pedidoKey) {
		ThumbSelecaoModel model = controller.getModel();
		model.setNameOriginal(nameOriginal);
		model.setOutputFile(FQDNPedido);
		model.setFilename(FQDNPedido);
		model.setFullfile(FQDNOriginal);
		model.setDataThumb(FQDNThumb);
		model.setHorizontal(horizontal);
		model.setPathos(ConfigSessao.getPropriedade("PATH_OS"));
		model.setPedidoKey(pedidoKey);

		File originalFile = new File(FQDNOriginal);
		String cacheDir = cacheBaseDir;
		File thumbFile = new File(FQDNThumb);
		
		String extension = Utils.getExtensionString(nameOriginal).toLowerCase();

		// HEIC files first show the placeholder with the stored dimensions. w and h must parse as
		// integers, so a value such as "4000.0" falls back to 1024×768.
		if (extension.equals("heic")) {
			try {
				controller.updateThumbnailView(heicIcon, nameOriginal, Integer.parseInt(w), Integer.parseInt(h));
			} catch (NumberFormatException e) {
				controller.updateThumbnailView(heicIcon, nameOriginal, 1024, 768);
			}
		}

		// Leaves the properties pointing at the cache data file; run switches them back at the top
		// of its next pass.
		properties.setFilename(cacheDir + ".data");

		try {
			if (model.isRecuperacao() && thumbFile.exists() && readeImage.isCacheValid(thumbFile, 10)) {
				model.setPainelPedido(FQDNPedido);
				String dados = properties.getVariavel(nameOriginal);
				if (dados != null && !dados.trim().isEmpty()) {
					String[] resolucao = dados.split(";");
					if (resolucao.length == 3) {
						model.setResw(resolucao[1]);
						model.setResh(resolucao[2]);
						model.setReswo(resolucao[1]);
						model.setResho(resolucao[2]);
					}
				}

				// Reads the order image at FQDNPedido, not the cached thumbnail, and its real
				// pixel size replaces the dimensions taken from the data file.
				BufferedImage thumbImg = ImageIO.read(new File(FQDNPedido));
				if (thumbImg == null) {
					BugsnagManager.notify("473 Falha ao criar thumbnail para " + nameOriginal);
					return;
				}

				int width = thumbImg.getWidth();
				int height = thumbImg.getHeight();
				model.setResw(String.valueOf(width));
				model.setResh(String.valueOf(height));
				model.setReswo(String.valueOf(width));
				model.setResho(String.valueOf(height));

				BufferedImage thumbnail = readeImage.createThumbnail(thumbImg);

				if (thumbnail != null) {
					controller.updateThumbnailView(new ImageIcon(thumbnail), nameOriginal, width, height);
					readeImage.cleanupImage(thumbImg);
					readeImage.cleanupImage(thumbnail);
				} else {
					BugsnagManager.notify("485 Falha ao criar thumbnail para " + nameOriginal);
					readeImage.cleanupImage(thumbImg);
					return;
				}
			} else {
				// Undecodable files get a bundled "corrupted" image, with a HEIC-specific variant,
				// at a fixed 1024×682.
				BufferedImage img = readeImage.readImage(FQDNOriginal);
				if (img == null) {
					BufferedImage corruptedImage;
					if (extension.equals("heic")) {
						corruptedImage = loadCorruptedImage("heic", nameOriginal);
					} else {
						corruptedImage = loadCorruptedImage("outros", nameOriginal);
					}
					controller.updateThumbnailView(new ImageIcon(corruptedImage), nameOriginal, 1024, 682);
					readeImage.cleanupImage(corruptedImage);
					return;
				} else {
					if (extension.equals("heic")) {
						// After decoding, HEIC files point the model at a copy in dir_heic named
						// by generateCacheName; EXIF reading and caching use that file.
						FQDNOriginal = ConfigSessao.getPropriedade("dir_heic") + readeImage.generateCacheName(originalFile);
						originalFile = new File(FQDNOriginal);
						model.setFullfile(FQDNOriginal);
					}
				}

				TiffImageMetadata metaDados = null;

				// EXIF is read only for jpg, jpeg, tif and tiff; other types store null.
				if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("tiff") || extension.equals("tif")) {
					metaDados = readeImage.readExifJpeg(originalFile);
				}

				// If the cache image cannot be created, the method returns with no thumbnail
				// update, so a HEIC file keeps its placeholder.
				String cachePath = readeImage.createImageCache(img, originalFile, cacheDir);
				if (cachePath == null) {
					readeImage.cleanupImage(img);
					return;
				}

				readeImage.cleanupImage(img);
				model.setExif(metaDados);
				model.setDataThumb(cachePath);
				// Dimensions come from the reader after this file was read; a single ImageReader
				// instance is reused for every file of a run.
				model.setResw(String.valueOf(readeImage.getWidth()));
				model.setResh(String.valueOf(readeImage.getHeight()));
				model.setReswo(String.valueOf(readeImage.getWidth()));
				model.setResho(String.valueOf(readeImage.getHeight()));
				model.setHorizOriginal(readeImage.getWidth() > readeImage.getHeight());

				// Written in the "cachePath;width;height" form that run and the recovery branch
				// parse with a length-3 check.
				properties.setVariavel(nameOriginal,
						cachePath + ";" + readeImage.getWidth() + ";" + readeImage.getHeight());

				BufferedImage thumbImg = ImageIO.read(new File(cachePath));
				BufferedImage thumbnail = readeImage.createThumbnail(thumbImg);

				if (thumbnail == null) {
					BugsnagManager.notify("448 Falha ao criar thumbnail para " + nameOriginal);
					readeImage.cleanupImage(thumbImg);
					return;
				}

				controller.updateThumbnailView(new ImageIcon(thumbnail), nameOriginal, readeImage.getWidth(),
						readeImage.getHeight());
				readeImage.cleanupImage(thumbImg);
				readeImage.cleanupImage(thumbnail);
			}
		} catch (IOException e) {
			BugsnagManager.notify(e);
		} catch (OutOfMemoryError error) {
			BugsnagManager.notify(new Exception("OutOfMemoryError ao processar thumbnail: " + nameOriginal, error));
		}
	}

	/**
	 * Picks the error image by type and returns null, after reporting, when the resource is
	 * missing or unreadable.
	 */
	private BufferedImage loadCorruptedImage(String fileType, String nameOriginal) {
		String resourcePath = "/br/com/norlavik/imagens/" + (fileType.equals("heic") ? "erroheic.jpg" : "corrompido.png");
		URL corruptedImageUrl = getClass().getResource(resourcePath);
		if (corruptedImageUrl == null) {
			BugsnagManager.notify("507 Imagem de erro não encontrada em " + resourcePath);
			return null;
		}
		try (InputStream inputStream = corruptedImageUrl.openStream()) {
			BufferedImage corruptedImage = ImageIO.read(inputStream);
			return corruptedImage;
		} catch (IOException e) {
			BugsnagManager.notify(e);
			return null;
		}
	}

	/**
	 * Plain concatenation, so cacheBaseDir must end with a separator: "/cache/" + "a.jpg" gives
	 * "/cache/a.jpg".
	 */
	private String getThumbPath(String nameThumb, String cacheBaseDir) {
		return cacheBaseDir + nameThumb;
	}

	/**
	 * Clears the flag and stops the timer but does not interrupt a loop already in progress.
	 */
	public void stopRunning() {
		synchronized (lock) {
			isRunning = false;
		}
		timer.stop();
	}

	/**
	 * In recovery, all non-null files go in as one batch. Otherwise non-PDF files go first, then
	 * PDFs are converted on a background executor while a notice dialog is shown. Each batch
	 * starts run only when no run is active and waits up to the computed timeout. After a timeout
	 * the caller continues while run keeps working, and files added during an active run wait for
	 * the next call.
	 */
	public void displayImages(File[] files, boolean recuperacao) {
		try {
			mainPhoto.setActivePanel(painelId);
			this.recuperacao = recuperacao;

			// The timeout depends on the total number of files passed in, not on the size of each
			// batch.
			long t = calculateJoinTimeout(files != null ? files.length : 0);

			if (recuperacao) {
				if (files != null && files.length > 0) {
					File[] processedFiles = processFiles(files);
					if (processedFiles != null && processedFiles.length > 0) {
						addToFullFileList(processedFiles);
						if (!isRunning) {
							Thread updateThread = new Thread(this);
							updateThread.start();
							try {
								// Blocks the calling thread for at most t milliseconds.
								updateThread.join(t);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
								BugsnagManager.notify(e);
								return;
							}
						}
					}
				}
				return;
			}

			List<File> filesPDF = new ArrayList<>();
			List<File> filesNonPDF = new ArrayList<>();

			if (files != null) {
				for (File file : files) {
					// Files that do not exist are dropped; PDFs are recognised by a
					// case-insensitive ".pdf" suffix.
					if (file != null && file.exists()) {
						if (file.getName().toLowerCase().endsWith(".pdf")) {
							filesPDF.add(file);
						} else {
							filesNonPDF.add(file);
						}
					}
				}
			}

			if (!filesNonPDF.isEmpty()) {
				File[] processedNonPDF = processFiles(filesNonPDF.toArray(File[]::new));
				if (processedNonPDF != null && processedNonPDF.length > 0) {
					addToFullFileList(processedNonPDF);
					if (!isRunning) {
						Thread updateThread = new Thread(this);
						updateThread.start();
						try {
							updateThread.join(t);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							BugsnagManager.notify(e);
						}
					}
				}
			}

			if (!filesPDF.isEmpty()) {
				// Non-modal, so the window stays usable while the conversion below blocks this
				// thread.
				JDialog avisoDialog = createProcessingDialog();
				SwingUtilities.invokeLater(() -> {
					avisoDialog.setModal(false);
					avisoDialog.setVisible(true);
				});

				ExecutorService executor = Executors.newSingleThreadExecutor();
				Future<File[]> pdfProcessingFuture = executor.submit(() -> processPDFs(filesPDF.toArray(File[]::new)));

				try {
					// Blocks until every PDF has been converted.
					File[] processedPDF = pdfProcessingFuture.get();
					SwingUtilities.invokeLater(() -> avisoDialog.dispose());
					executor.shutdown();

					if (processedPDF != null && processedPDF.length > 0) {
						addToFullFileList(processedPDF);
						if (!isRunning) {
							Thread updateThread = new Thread(this);
							updateThread.start();
							try {
								updateThread.join(t);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
								BugsnagManager.notify(e);
							}
						}
					}
				} catch (InterruptedException | ExecutionException e) {
					BugsnagManager.notify(e);
				} finally {
					if (!executor.isShutdown()) {
						executor.shutdown();
					}
					SwingUtilities.invokeLater(() -> avisoDialog.dispose());
				}
			}
		} catch (Exception e) {
			BugsnagManager.notify(e, report -> {
				report.addToTab("Contexto", "Modo", recuperacao ? "Recuperação" : "Normal");
				report.addToTab("Contexto", "Arquivos", Arrays.toString(files));
				report.setContext("Processamento de Arquivos");
				report.setSeverity(Severity.ERROR);
			});
		}
	}

	/**
	 * Drops null entries and, outside recovery, advances the progress bar by input index.
	 */
	private File[] processFiles(File[] files) {
		if (files == null || files.length == 0) {
			return new File[0];
		}
		List<File> processedFiles = new ArrayList<>();
		if (!recuperacao) {
			mainPhoto.initProgressForPanel(painelId, files.length);
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i] != null) {
				processedFiles.add(files[i]);
				if (!recuperacao) {
					mainPhoto.setProgressValueBar1(painelId, i + 1);
				}
			}
		}
		return processedFiles.toArray(File[]::new);
	}

	/**
	 * Converts PDFs one at a time and passes other files through unchanged. Progress counts output
	 * files, so one multi-page PDF can push it past the number of inputs. A failure on one file is
	 * reported and that file is skipped.
	 */
	private File[] processPDFs(File[] files) {

		List<File> processedFiles = new ArrayList<>();
		int processedCount = 0;

		for (int i = 0; i < files.length; i++) {
			try {
				if (files[i] != null && files[i].exists()) {
					String name = files[i].toString().trim().toLowerCase();

					if (name.endsWith(".pdf")) {
						File[] convertedFiles = convertPDFtoJPG(files[i]);
						if (convertedFiles != null) {
							processedFiles.addAll(Arrays.asList(convertedFiles));
							processedCount += convertedFiles.length;
						} else {
							final int indice = i; // Variável finalizada para uso em lambda
							BugsnagManager.notify(new RuntimeException("Falha na conversão de PDF"), report -> {
								report.addToTab("Contexto", "Arquivo", files[indice].getName());
								report.setContext("Conversão de PDF");
								report.setSeverity(Severity.WARNING);
							});
						}
					} else {
						processedFiles.add(files[i]);
						processedCount++;
					}
					mainPhoto.setProgressValueBar1(painelId, processedCount);
				}
			} catch (Exception e) {
				final int indice = i;
				BugsnagManager.notify(e, report -> {
					report.addToTab("Contexto", "Arquivo", files[indice].getName());
					report.setContext("Processamento de PDF");
					report.setSeverity(Severity.ERROR);
				});
			}
		}

		return processedFiles.toArray(File[]::new);
	}

	/**
	 * Builds a new array: old entries first, then new ones whose name, without the panel prefix,
	 * is not yet present. "2-a.jpg" and "a.jpg" count as the same, as do equal names from
	 * different folders, and duplicates within one batch are also dropped.
	 */
	private void addToFullFileList(File[] files) {
		if (files == null || files.length == 0) {
			return;
		}
		synchronized (lock) {
			List<File> newList = new ArrayList<>();
			if (this.fullFileList != null) {
				Collections.addAll(newList, this.fullFileList);
			}
			for (File file : files) {
				if (file != null) {
					String normalizedName = normalizeFileName(file.getName());
					boolean alreadyExists = newList.stream()
							.anyMatch(f -> normalizeFileName(f.getName()).equals(normalizedName));
					if (!alreadyExists) {
						newList.add(file);
					}
				}
			}
			this.fullFileList = newList.toArray(new File[0]);
			this.fullFileListLength = this.fullFileList.length;
		}
	}

	/**
	 * For painelId 3, "3-x.jpg" becomes "x.jpg", while "30-x.jpg" is left unchanged because it
	 * does not start with "3-".
	 */
	private String normalizeFileName(String fileName) {
		String prefix = painelId + "-";
		if (fileName.startsWith(prefix)) {
			return fileName.substring(prefix.length());
		}
		return fileName;
	}

	/**
	 * Linear from 1000 to 5000 ms, reached at 300 files. 150 files give 1000 + 4000 × 150 / 300 =
	 * 3000 ms, and 1 file gives 1013 ms because of integer division.
	 */
	private long calculateJoinTimeout(int fileCount) {
		final long MIN_TIMEOUT = 1000;
		final long MAX_TIMEOUT = 5000;
		final int MAX_FILES = 300;

		if (fileCount <= 0) {
			return MIN_TIMEOUT;
		}
		long timeout = MIN_TIMEOUT + (MAX_TIMEOUT - MIN_TIMEOUT) * Math.min(fileCount, MAX_FILES) / MAX_FILES;
		return timeout;
	}

	/**
	 * Runs one PDFtoJPG task on its own executor and waits for it; returns null after reporting
	 * when conversion fails or yields nothing. Shutdown waits up to 60 s before forcing it.
	 */
	private File[] convertPDFtoJPG(File pdfFile) {
		ExecutorService executor = Executors.newFixedThreadPool(1);
		Callable<File[]> task = new PDFtoJPG(mainPhoto, pdfFile);
		Future<File[]> future = executor.submit(task);
		File[] result = null;
		try {
			result = future.get();
			if (result == null) {
				BugsnagManager.notify(new RuntimeException("Conversão de PDF retornou nulo"), report -> {
					report.addToTab("Contexto", "Arquivo", pdfFile.getName());
					report.setContext("Conversão de PDF");
					report.setSeverity(Severity.WARNING);
				});
			}
		} catch (InterruptedException | ExecutionException e) {
			BugsnagManager.notify(e, report -> {
				report.addToTab("Contexto", "Arquivo", pdfFile.getName());
				report.setContext("Conversão de PDF");
				report.setSeverity(Severity.ERROR);
			});
		} finally {
			executor.shutdown();
			try {
				if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (InterruptedException e) {
				executor.shutdownNow();
			}
		}
		return result;
	}

	/**
	 * Undecorated 300×100 notice, centred on the screen because it has no owner component.
	 */
	private JDialog createProcessingDialog() {
		JDialog dialog = new JDialog();
		dialog.setUndecorated(true);
		dialog.setModal(false);
		dialog.setSize(300, 100);
		dialog.setLocationRelativeTo(null);
		JPanel dialogPanel = new JPanel(new BorderLayout());
		dialogPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		dialogPanel.setBackground(Color.WHITE);
		JLabel label = new JLabel("Extraindo e convertendo PDFs para JPG...");
		label.setFont(new Font("Roboto", Font.PLAIN, 14));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		dialogPanel.add(label, BorderLayout.CENTER);
		dialog.add(dialogPanel);
		return dialog;
	}

	/**
	 * Row estimate: thumbs per row = width / (220 + 10), with at least 1. For example, width 1000
	 * gives 4 per row, and 10 thumbnails give 2 full rows plus a partial one, so 3 rows. The
	 * height is then 3 × 350 = 1050, and the preferred height is 1050 + 340 = 1390. The vertical
	 * gap also stands in for the horizontal spacing.
	 */
	public void Resize_View_Area() {
		this.view_width = this.getWidth();
		int kk = 0;
		this.thumbs_on_row = (view_width - kk) / (this.Thumb_width + this.flowLayout.getVgap());
		this.thumbs_on_row = (thumbs_on_row != 0) ? this.thumbs_on_row : 1;
		int i = thumb_count / this.thumbs_on_row;
		// When the count of full rows equals last_number_of_row, the preferred size is left
		// untouched.
		if (!(last_number_of_row == i)) {
			if (!(thumb_count % this.thumbs_on_row == 0))
				i++;
			this.view_height = i * (this.Thumb_height + this.flowLayout.getVgap());
			this.selectPanel.setPreferredSize(new Dimension(this.Thumb_width, view_height + this.Thumb_height));
		} else {
			last_number_of_row = i;
		}
	}

	/**
	 * Returns the current internal array; later additions replace it, so a caller holding this
	 * array does not see them.
	 */
	public File[] getFullFileList() {
		return fullFileList;
	}

	public int getImageCount() {
		return fullFileList.length;
	}

	public int getFull_File_List_Length() {
		return fullFileListLength;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ThumbSelecaoController> getThumbControllers() {
		return thumbControllers;
	}
}

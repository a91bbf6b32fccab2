/*
 * Drives an interactive crop dialog: it loads a photo, shows a scaled preview, lets the user draw
 * or drag a rectangle locked to the aspect ratio of the ordered print size, then maps that
 * rectangle back to full-resolution pixels. Control flows from initialize, which loads and filters
 * the image, derives the target pixel size and places a centred default rectangle, through the
 * mouse handlers that reshape or move it, to cropImage. cropImage crops, resizes to the exact
 * print pixels, writes a maximum-quality JPEG and hands a thumbnail to the selection controller.
 * The model holds all shared state: crop geometry, target pixel size, ratio and mask orientation.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.PainelCropImagemModel;
import br.com.norlavik.util.Grayscale;
import br.com.norlavik.util.ImageProcessor;
import br.com.norlavik.util.Sepia;
import br.com.norlavik.view.PainelCropImagemView;
import br.com.norlavik.view.ThumbSelecao;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.imgscalr.Scalr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen coordinates of the crop rectangle live in the model and include the preview's offset
 * inside the image pane, so every conversion to image pixels subtracts that offset first.
 */
public class PainelCropImagemController {

	private static final Logger LOGGER = LoggerFactory.getLogger(PainelCropImagemController.class);

	private final PainelCropImagemModel cropModel;
	private final PainelCropImagemView cropView;
	private final ThumbSelecaoController selecaoController;

	/**
	 * Anchor and latest point of a rectangle being drawn. updateCropRectangle builds the rectangle
	 * from these two points.
	 */
	private Point startPoint;
	private Point currentPoint;
	/**
	 * mousePressed sets at most one of these two flags, so a single drag either draws a new
	 * rectangle or moves the existing one.
	 */
	private boolean isDrawing;
	private boolean isMoving;
	/**
	 * Last pointer position during a move. It is replaced after every drag step, so each step
	 * shifts the rectangle by an incremental delta.
	 */
	private Point moveStart;

	/**
	 * Longest side of the preview in pixels. The constructor lowers it to 660 on screens shorter
	 * than 900 pixels so the dialog still fits.
	 */
	private int max = 700;

	public PainelCropImagemController(ThumbSelecaoController selecaoController, PainelCropImagemModel cropModel,
			PainelCropImagemView cropView) {
		this.cropModel = cropModel;
		this.cropView = cropView;
		this.selecaoController = selecaoController;
		this.isDrawing = false;
		this.isMoving = false;

		cropView.setCropModel(cropModel);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (screenSize.getHeight() < 900) {
			max = 660;
		}

		// Listeners are attached last, after the model is linked to the view.
		initListeners();
	}

	private void initListeners() {
		cropView.addToggleMaskButtonListener((ActionEvent e) -> {
			toggleMaskOrientation();
		});

		cropView.addCropButtonListener((ActionEvent e) -> {
			cropImage();
		});

		// Cancel closes the dialog without writing anything.
		cropView.addCancelButtonListener((ActionEvent e) -> {
			cropView.dispose();
		});

		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Point p = e.getPoint();

				Rectangle cropRect = new Rectangle((int) cropModel.getCropX(), (int) cropModel.getCropY(),
						(int) cropModel.getCropWidth(), (int) cropModel.getCropHeight());

				// The width check stops an empty rectangle from counting as a hit, so the first
				// press always starts drawing.
				if (cropRect.contains(p) && cropModel.getCropWidth() > 0) {
					isMoving = true;
					moveStart = p;
					setCursor(Cursor.MOVE_CURSOR);
				} else {
					isDrawing = true;
					startPoint = p;
					currentPoint = p;
					setCursor(Cursor.CROSSHAIR_CURSOR);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (isDrawing) {
					updateCropRectangle();
					isDrawing = false;
					// Enables cropping only after a drawn rectangle is finished. Merely moving a
					// rectangle leaves the button state as it was.
					cropView.setCropButtonEnabled(true);
				}
				if (isMoving) {
					isMoving = false;
				}
				setCursor(Cursor.DEFAULT_CURSOR);
				cropView.getImagePane().repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// currentPoint is also updated while moving. It is only read when drawing.
				currentPoint = e.getPoint();

				if (isDrawing) {
					updateCropRectangle();
				} else if (isMoving) {
					moveCropRectangle(e.getPoint());
				}

				cropView.getImagePane().repaint();
			}

			// Mirrors the hit test in mousePressed, so the cursor shows in advance whether a press
			// would move or draw.
			@Override
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();

				Rectangle cropRect = new Rectangle((int) cropModel.getCropX(), (int) cropModel.getCropY(),
						(int) cropModel.getCropWidth(), (int) cropModel.getCropHeight());

				if (cropRect.contains(p) && cropModel.getCropWidth() > 0) {
					setCursor(Cursor.MOVE_CURSOR);
				} else {
					setCursor(Cursor.CROSSHAIR_CURSOR);
				}
			}

			private void setCursor(int cursorType) {
				cropView.getImagePane().setCursor(Cursor.getPredefinedCursor(cursorType));
			}
		};

		cropView.addImageMouseListener(mouseAdapter);
		cropView.addImageMouseMotionListener(mouseAdapter);
	}

	/**
	 * Configures the model, loads the source image and prepares the preview. Any loading, sizing
	 * or scaling failure is reported, shown in a dialog and closes the view instead of
	 * propagating.
	 */
	public void initialize(String thumbPath, String originalPath, String outputPath, ThumbSelecao parent, String size,
			boolean margem, String border, boolean isDocument, String originalName, String width, String height,
			String color, String corMargem, boolean filete, String corFilete) {

		try {
			cropModel.setThumbPath(thumbPath);
			cropModel.setOriginalPath(originalPath);
			cropModel.setOutputPath(outputPath);
			cropModel.setParent(parent);
			cropModel.setSize(size);
			cropModel.setMargem(margem);
			cropModel.setBorder(border);
			cropModel.setDocument(isDocument);
			cropModel.setColor(color);
			cropModel.setCorMargem(corMargem);
			cropModel.setFilete(filete);
			cropModel.setCorFilete(corFilete);

			BufferedImage image;
			// Documents and the "Com borda" option go through ImageProcessor.criaBorda. Only plain
			// photos are read straight from disk.
			if (!isDocument && !"Com borda".equals(border)) {
				image = ImageIO.read(new File(originalPath));
			} else {
				image = ImageProcessor.criaBorda(originalPath, true, size, 0f, 0f, null, 0);
			}
			// ImageIO.read returns null when no reader handles the format. That case becomes an
			// IOException so it reaches the same error dialog.
			if (image == null) {
				throw new IOException("Formato de imagem não suportado: " + originalPath);
			}

			cropModel.setOriginalImage(image);

			BufferedImage processedImage = applyColorFilter(image, color);

			cropModel.setOriginalImage(processedImage);

			// The mask orientation starts out matching the image: landscape images get a
			// horizontal mask, while square and portrait images get a vertical one.
			cropModel.setMaskHorizontal(image.getWidth() > image.getHeight());

			defineRatio();

			BufferedImage resizedImage;
			// Fits the longer side to max. For example, a 3000x2000 image becomes 700x467, giving
			// a scale of about 4.29 on both axes.
			if (image.getWidth() > image.getHeight()) {
				resizedImage = Scalr.resize(image, Scalr.Method.QUALITY, Scalr.Mode.FIT_TO_WIDTH, max);
			} else {
				resizedImage = Scalr.resize(image, Scalr.Method.QUALITY, Scalr.Mode.FIT_TO_HEIGHT, max);
			}

			cropModel.setCurrentImage(resizedImage);
			cropModel.setImageWidth(resizedImage.getWidth());
			cropModel.setImageHeight(resizedImage.getHeight());

			cropView.setImage(new ImageIcon(resizedImage));

			double scaleX = (double) image.getWidth() / resizedImage.getWidth();
			double scaleY = (double) image.getHeight() / resizedImage.getHeight();
			cropView.setScale(scaleX, scaleY);

			cropView.setSizeText(size);
			cropView.setResolutionText(width + " x " + height);
			cropView.setCropButtonEnabled(false);

			createInitialCropRectangle();

		} catch (ImagingOpException | IOException | IllegalArgumentException e) {
			BugsnagManager.notify(e);

			JOptionPane.showMessageDialog(null, "Erro ao abrir a ferramenta de corte: " + e.getMessage(), "Erro",
					JOptionPane.ERROR_MESSAGE);

			cropView.dispose();
		}
	}
	/**
	 * Parses the order size ("WxH" in centimetres, either x case, comma or dot decimals) and
	 * orients it to match the mask. It then converts the size to pixels at 320 dpi, subtracts the
	 * optional margin and stores the inner pixel size and ratio. Worked example: "20x30" with a
	 * vertical mask and margin gives 2519x3779 pixels, then a 63-pixel margin per side, so
	 * 2393x3653 and a ratio of about 0.655.
	 */
	private void defineRatio() {
	    String finalSize = cropModel.getSize();
	    boolean isMaskHorizontal = cropModel.isMaskHorizontal();
	    
	    double widthCm;
	    double heightCm;
	    
	    try {
	        String[] dims = finalSize.replace("X", "x").split("x");
	        widthCm = Double.parseDouble(dims[0].replace(",", "."));
	        heightCm = Double.parseDouble(dims[1].replace(",", "."));
	    } catch (NumberFormatException e) {
	        // A malformed number becomes IllegalArgumentException, which both initialize and
	        // cropImage catch.
	        throw new IllegalArgumentException("Tamanho inválido: " + finalSize);
	    }

	    // Whatever order the size string uses, the two swaps make the longer side follow the mask
	    // orientation.
	    if (!isMaskHorizontal && widthCm > heightCm) {
	        double temp = widthCm;
	        widthCm = heightCm;
	        heightCm = temp;
	    }
	    if (isMaskHorizontal && widthCm < heightCm) {
	        double temp = widthCm;
	        widthCm = heightCm;
	        heightCm = temp;
	    }

	    // 320 dpi expressed in pixels per millimetre
	    final double PIXELS_PER_MM = 12.598425196850394d;
	    
	    int finalWidth = (int) (widthCm * 10 * PIXELS_PER_MM);
	    int finalHeight = (int) (heightCm * 10 * PIXELS_PER_MM);

	    int innerWidth = finalWidth;
	    int innerHeight = finalHeight;
	    
	    if (cropModel.isMargem()) {
	        // 5 mm margin on each side
	        int marginAmountPx = (int) Math.round(5.0 * PIXELS_PER_MM);
	        innerWidth -= 2 * marginAmountPx;
	        innerHeight -= 2 * marginAmountPx;
	    }

	    // Rejects sizes where the margins consume the whole print, for example a 1 cm side, which
	    // is 125 pixels minus 126 for the margins.
	    if (innerWidth > 0 && innerHeight > 0) {
	   
	    	cropModel.setPixelWidth(innerWidth);
	    	cropModel.setPixelHeight(innerHeight);
	    	cropModel.setOrderRatio((double) innerWidth / innerHeight);
	    } else {
	        throw new IllegalArgumentException("O tamanho do pedido é muito pequeno para a margem selecionada.");
	    }
	}

	/**
	 * Places a default rectangle centred on the preview. Its longer side is 350 pixels and its
	 * shape follows the current ratio. For example, with a horizontal mask and ratio 1.5 it is
	 * 350x233, and on a 700-wide preview x is the image offset plus 175.
	 */
	private void createInitialCropRectangle() {
	    double maxSide = 350.0;

	    double orderRatio = cropModel.getOrderRatio();
	    double width, height;

	    if (cropModel.isMaskHorizontal()) {
	        width = maxSide;
	        height = width / orderRatio;
	    } else {
	        height = maxSide;
	        width = height * orderRatio;
	    }

	    Point imageLocation = cropView.getImageLocation();
	    double offsetX = imageLocation.getX();
	    double offsetY = imageLocation.getY();

	    double x = offsetX + (cropModel.getImageWidth() - width) / 2;
	    double y = offsetY + (cropModel.getImageHeight() - height) / 2;

	    cropModel.setCropX(x);
	    cropModel.setCropY(y);
	    cropModel.setCropWidth(width);
	    cropModel.setCropHeight(height);

	    cropView.setCropRectangle((int) x, (int) y, (int) width, (int) height);
	    // A ratio-correct rectangle always exists after this call, so cropping is allowed
	    // immediately.
	    cropView.setCropButtonEnabled(true);

	    cropView.getCropRectangle().repaint();
	    cropView.getImagePane().repaint();
	}

	/**
	 * Only the horizontal drag distance sets the size. The height is derived from the ratio, and
	 * the vertical drag only chooses the top edge. For example, with ratio 0.5 and a drag from
	 * (100,100) to (300,150), the rectangle is 200x400 at (100,100).
	 */
	private void updateCropRectangle() {
	    if (startPoint == null || currentPoint == null)
	        return;

	    int x = Math.min(startPoint.x, currentPoint.x);
	    int y = Math.min(startPoint.y, currentPoint.y);
	    int width = Math.abs(currentPoint.x - startPoint.x);
	    double orderRatio = cropModel.getOrderRatio();
	    int height = (int) Math.round(width / orderRatio);

	    Rectangle imageBounds = new Rectangle((int) cropView.getImageLocation().getX(),
	            (int) cropView.getImageLocation().getY(), (int) cropModel.getImageWidth(),
	            (int) cropModel.getImageHeight());

	    // Clamping first pins the top-left corner inside the preview. Overflow on the right then
	    // shrinks the width, and overflow at the bottom shrinks the height.
	    if (x < imageBounds.x)
	        x = imageBounds.x;
	    if (y < imageBounds.y)
	        y = imageBounds.y;

	    if (x + width > imageBounds.x + imageBounds.width) {
	        width = imageBounds.x + imageBounds.width - x;
	        height = (int) Math.round(width / orderRatio);
	    }

	    if (y + height > imageBounds.y + imageBounds.height) {
	        height = imageBounds.y + imageBounds.height - y;
	        // After the height is cut, the width is recomputed from it to keep the ratio. If that
	        // width then overflows, the rectangle slides left instead of shrinking again.
	        width = (int) Math.round(height * orderRatio);
	        if (x + width > imageBounds.x + imageBounds.width) {
	            x = imageBounds.x + imageBounds.width - width;
	        }
	    }

	    cropModel.setCropX(x);
	    cropModel.setCropY(y);
	    cropModel.setCropWidth(width);
	    cropModel.setCropHeight(height);

	    cropView.setCropRectangle(x, y, width, height);

	    cropView.getCropRectangle().repaint();
	    cropView.getImagePane().repaint();
	}

	/**
	 * Shifts the rectangle by the pointer delta while keeping its size. It clamps each edge to the
	 * preview bounds, so the rectangle stops at the borders instead of leaving the image.
	 */
	private void moveCropRectangle(Point p) {
		int dx = p.x - moveStart.x;
		int dy = p.y - moveStart.y;

		double newX = cropModel.getCropX() + dx;
		double newY = cropModel.getCropY() + dy;

		Rectangle imageBounds = new Rectangle((int) cropView.getImageLocation().getX(),
				(int) cropView.getImageLocation().getY(), (int) cropModel.getImageWidth(),
				(int) cropModel.getImageHeight());

		if (newX < imageBounds.x) {
			newX = imageBounds.x;
		}

		if (newY < imageBounds.y) {
			newY = imageBounds.y;
		}

		if (newX + cropModel.getCropWidth() > imageBounds.x + imageBounds.width) {
			newX = imageBounds.x + imageBounds.width - cropModel.getCropWidth();
		}

		if (newY + cropModel.getCropHeight() > imageBounds.y + imageBounds.height) {
			newY = imageBounds.y + imageBounds.height - cropModel.getCropHeight();
		}

		cropModel.setCropX(newX);
		cropModel.setCropY(newY);

		cropView.setCropRectangle((int) newX, (int) newY, (int) cropModel.getCropWidth(),
				(int) cropModel.getCropHeight());

		moveStart = p;

		cropView.getCropRectangle().repaint();
		cropView.getImagePane().repaint();
	}

	/**
	 * Flips between landscape and portrait masks, recomputes the target size for the new
	 * orientation and discards the user's rectangle for a new centred default. Failures are only
	 * reported, with no dialog.
	 */
	private void toggleMaskOrientation() {
		try {

			cropModel.setMaskHorizontal(!cropModel.isMaskHorizontal());

			defineRatio();

			createInitialCropRectangle();

			cropView.getImagePane().repaint();
			cropView.getCropRectangle().repaint();
			cropView.revalidate();
		} catch (Exception e) {
			BugsnagManager.notify(e);
		}
	}

	/**
	 * Converts the on-screen rectangle into source pixels and produces the final print image. For
	 * example, with a 4.29 scale, a rectangle 100 pixels right of the preview's origin starts at
	 * source x 428.
	 */
	private void cropImage() {
	    try {
	        File outputFile = new File(cropModel.getOutputPath());
	        BufferedImage originalImage = cropModel.getOriginalImage();

	        if (originalImage == null) {
	            throw new IOException("Imagem original não carregada.");
	        }

	        BufferedImage resizedImageOnScreen = cropModel.getCurrentImage();
	        double scaleX = (double) originalImage.getWidth() / resizedImageOnScreen.getWidth();
	        double scaleY = (double) originalImage.getHeight() / resizedImageOnScreen.getHeight();

	        Point imageLocationOnScreen = cropView.getImageLocation();

	        int cropX = (int) ((cropModel.getCropX() - imageLocationOnScreen.getX()) * scaleX);
	        int cropY = (int) ((cropModel.getCropY() - imageLocationOnScreen.getY()) * scaleY);
	        int cropWidth = (int) (cropModel.getCropWidth() * scaleX);
	        int cropHeight = (int) (cropModel.getCropHeight() * scaleY);

	        BufferedImage userCroppedImage = Scalr.crop(originalImage, cropX, cropY, cropWidth, cropHeight);

	        int finalInnerWidth = cropModel.getPixelWidth();
	        int finalInnerHeight = cropModel.getPixelHeight();

	        // Reapplies the mask orientation to the target size. defineRatio already does this, so
	        // the swap only acts when the stored size disagrees with the mask.
	        if (cropModel.isMaskHorizontal() && finalInnerWidth < finalInnerHeight) {
	            int temp = finalInnerWidth; 
	            finalInnerWidth = finalInnerHeight; 
	            finalInnerHeight = temp;
	        } else if (!cropModel.isMaskHorizontal() && finalInnerWidth > finalInnerHeight) {
	            int temp = finalInnerWidth; 
	            finalInnerWidth = finalInnerHeight; 
	            finalInnerHeight = temp;
	        }

	        // FIT_EXACT forces the exact print pixel size. The cropped area already has the same
	        // ratio, so any distortion is limited to rounding.
	        BufferedImage finalInnerImage = Scalr.resize(userCroppedImage, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.FIT_EXACT,
	                                                     finalInnerWidth, finalInnerHeight);
	        saveImageHighQuality(finalInnerImage, outputFile);

	        ThumbSelecao parent = cropModel.getParent();
	        if (parent != null) {
	            // The thumbnail's target side is 188 instead of 200 when a margin is ordered.
	            // AUTOMATIC keeps the aspect ratio within that bound.
	            int baseDimension = cropModel.isMargem() ? 188 : 200;
	            BufferedImage thumbnailBaseImage = finalInnerImage;

	            BufferedImage finalThumbnail = Scalr.resize(thumbnailBaseImage, Scalr.Method.ULTRA_QUALITY, Scalr.Mode.AUTOMATIC,
	                                                          baseDimension, baseDimension, Scalr.OP_ANTIALIAS);

	            selecaoController.setNewDimension(finalInnerWidth, finalInnerHeight);
	            selecaoController.updateThumbnailCropado(finalThumbnail);
	        }

	        // Releases image buffers before closing. The view is disposed only when the whole crop
	        // succeeded, so on error the dialog stays open for another try.
	        userCroppedImage.flush();
	        finalInnerImage.flush();
	        originalImage.flush();
	        cropView.dispose();

	    } catch (ImagingOpException | IOException | IllegalArgumentException e) {
	        BugsnagManager.notify(e);
	        JOptionPane.showMessageDialog(cropView, "Erro ao processar o corte: " + e.getMessage(), "Erro",
	                                      JOptionPane.ERROR_MESSAGE);
	    }
	}

	/**
	 * Writes the image as a JPEG at compression quality 1.0, creating missing parent directories
	 * first.
	 */
	private void saveImageHighQuality(BufferedImage image, File file) throws IOException {

		File dir = file.getParentFile();
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IOException("Erro ao criar diretório: " + dir);
			}
		}

		// Redrawing onto a TYPE_INT_RGB buffer drops any alpha channel, which JPEG cannot store.
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
		if (!writers.hasNext()) {
			throw new IOException("Nenhum writer JPG encontrado");
		}

		ImageWriter writer = writers.next();

		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(1.0f);

		try (ImageOutputStream ios = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			// The writer is disposed in finally, so it is released even when writing fails. The
			// stream is closed by try-with-resources.
			writer.dispose();
		}
	}

	/**
	 * Returns a sepia or grayscale copy according to the order colour, matched case-insensitively.
	 * A null or unknown colour returns the same image unchanged.
	 */
	private BufferedImage applyColorFilter(BufferedImage original, String color) {
		if (color == null) {
			return original;
		}
		switch (color.toLowerCase()) {
		case "sepia":
			return Sepia.toSepia(original, 5);
		case "pb":
		case "p&b":
			return Grayscale.toGrayscaleHighQuality(original);
		default:
			return original;
		}
	}

	/**
	 * Displays the dialog. It should follow initialize, which supplies the preview image and the
	 * initial rectangle.
	 */
	public void show() {
		cropView.setVisible(true);
	}
}

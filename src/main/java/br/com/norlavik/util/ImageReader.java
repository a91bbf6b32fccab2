/*
 * Loads image files into BufferedImage objects and keeps facts about the last read (size, alpha,
 * HEIC) in fields that callers read through the getters after readImage. readImage picks a path by
 * extension. HEIC files are converted to JPEG by a remote ConvertImageApi call, with retries and a
 * JPEG cache on disk, while listed formats go through an ImageIO reader. Failures are reported to
 * BugsnagManager and usually leave a message in errorMessage and a null result. Other helpers
 * build 1024x768 previews and 200x200 thumbnails, derive MD5 cache names, read EXIF metadata and
 * test JPEG progressiveness with Commons Imaging.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import com.cloudmersive.client.ConvertImageApi;
import com.cloudmersive.client.invoker.ApiClient;
import com.cloudmersive.client.invoker.ApiException;
import com.cloudmersive.client.invoker.Configuration;
import com.cloudmersive.client.invoker.auth.ApiKeyAuth;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageReader {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImageReader.class);

	/**
	 * Compared with the lowercased extension; heic is absent because readImage routes it before
	 * this list is checked.
	 */
	private static final String[] SUPPORTED_FORMATS = { "jpg", "jpeg", "png", "bmp", "tiff", "tif", "psd", "webp" };

	/**
	 * Final and set false in the constructor, so isBig and isCmyk report false for every instance.
	 */
	private final boolean isBig;
	private final boolean isCmyk;
	/**
	 * Written only by the read paths, so values from an earlier call stay until a later read
	 * overwrites them.
	 */
	private boolean isAlpha;
	private boolean isProgressive;
	private boolean isTransparente;
	private boolean isResize;
	private boolean heic;
	private int width;
	private int height;
	private String errorMessage;

	public ImageReader() {
		isBig = false;
		isCmyk = false;
		isAlpha = false;
		isProgressive = false;
		isTransparente = false;
		heic = false;
		isResize = false;
		width = 0;
		height = 0;
		// Later code assigns it only when a step fails, so it is most meaningful right after a
		// null result.
		errorMessage = "";
	}

	/**
	 * Chooses the decoder from the path's extension, not the file content, and returns the image
	 * or null.
	 */
	public BufferedImage readImage(String filePath) {
		File file = new File(filePath);
		String extension = Utils.getExtensionString(filePath).toLowerCase();
		long fileSize = file.length();
		// Large files and every HEIC file get a heap check first, which may trigger a garbage
		// collection before decoding.
		if (fileSize > 5242880 || extension.equals("heic")) { // 5MB
			checkHeapSize();
		}
		BufferedImage result = null;

		try {
			// HEIC is tested before the supported list; an unlisted extension such as gif returns
			// null without opening the file.
			if (extension.equals("heic")) {
				heic = true;
				result = readHeic(file);
			} else if (isSupportedFormat(extension)) {
				result = readStandardImage(file);
			} else {
				errorMessage = "Formato não suportado: " + extension;
				return null;
			}
		} catch (IOException e) {
			errorMessage = "Erro ao ler imagem: " + e.getMessage();
			BugsnagManager.notify(e);
		} catch (OutOfMemoryError error) {
			errorMessage = "OutOfMemoryError ao ler imagem: " + error.getMessage();
			BugsnagManager.notify(new Exception("OutOfMemoryError ao ler: " + filePath, error));
			cleanupImage(result);
			return null;
		}
		return result;
	}

	public void cleanupImage(BufferedImage bufimg) {
		if (bufimg != null) {
			bufimg.flush();
			bufimg = null;
		}
	}

	/**
	 * Reuses a cached copy younger than ten days without redrawing; otherwise it writes a new
	 * scaled JPEG and returns its path, or null on I/O failure.
	 */
	public String createImageCache(BufferedImage img, File original, String cacheDir) {
		try {
			Files.createDirectories(new File(cacheDir).toPath());
			String cacheName = generateCacheName(original);
			File cacheFile = new File(cacheDir, cacheName);

			// Se já existe e não é muito antigo, usa o cache
			if (cacheFile.exists() && isCacheValid(cacheFile, 10)) { // 10 dias
				return cacheFile.getPath();
			}

			// Fits inside 1024x768 keeping proportions: 2048x1536 gives ratio 0.5 and 1024x768,
			// and 3000x1000 gives about 0.341 and 1024x341. Smaller images get a ratio above 1 and
			// are enlarged.
			double ratio = Math.min(1024.0 / img.getWidth(), 768.0 / img.getHeight());
			int largura = (int) (img.getWidth() * ratio);
			int altura = (int) (img.getHeight() * ratio);

			// TYPE_INT_RGB has no alpha so the result can be written as JPEG; transparent pixels
			// land on the zeroed black background.
			BufferedImage scaled = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
			scaled.getGraphics().drawImage(img.getScaledInstance(largura, altura, Image.SCALE_SMOOTH), 0, 0, null);
			ImageIO.write(scaled, "jpg", cacheFile);
			return cacheFile.getPath();
		} catch (IOException e) {
			BugsnagManager.notify("154 Falha ao criar cache " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the source scaled to fit and centred in a 200x200 ARGB image, or null if a step
	 * throws. For example, 400x200 has aspect 2, so it becomes 200x100 at yOffset 50. A 300x600
	 * image becomes 100x200 at xOffset 50, and the margins stay transparent.
	 */
	public BufferedImage createThumbnail(BufferedImage img) {
		final int THUMBNAIL_SIZE = 200;
		try {
			double aspectRatio = (double) img.getWidth() / img.getHeight();
			int thumbWidth, thumbHeight;

			if (aspectRatio >= 1) {
				thumbWidth = THUMBNAIL_SIZE;
				thumbHeight = (int) (THUMBNAIL_SIZE / aspectRatio);
			} else {
				thumbHeight = THUMBNAIL_SIZE;
				thumbWidth = (int) (THUMBNAIL_SIZE * aspectRatio);
			}

			Image scaled = img.getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_SMOOTH);
			BufferedImage thumb = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
			thumb.getGraphics().drawImage(scaled, 0, 0, null);

			BufferedImage output = new BufferedImage(THUMBNAIL_SIZE, THUMBNAIL_SIZE, BufferedImage.TYPE_INT_ARGB);
			int xOffset = (THUMBNAIL_SIZE - thumbWidth) / 2;
			int yOffset = (THUMBNAIL_SIZE - thumbHeight) / 2;
			output.getGraphics().drawImage(thumb, xOffset, yOffset, null);

			return output;
		} catch (Exception e) {
			BugsnagManager.notify("194 Falha ao criar thumbnail " + e.getMessage());
			return null;
		}
	}

	/**
	 * Hashes the absolute path plus the modification time, so an edited file gets a new name and
	 * its old entry is no longer looked up. The 16 MD5 bytes become 32 hex digits plus .jpg.
	 */
	public String generateCacheName(File file) {
		try {
			String input = file.getAbsolutePath() + file.lastModified();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(input.getBytes());
			StringBuilder hexString = new StringBuilder();
			for (byte b : hash) {
				// Masking stops negative bytes sign-extending, and one-digit values are padded, so
				// 0x0a becomes 0a.
				String hex = Integer.toHexString(0xff & b);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString() + ".jpg";
		} catch (NoSuchAlgorithmException e) {
			BugsnagManager.notify(e);
			return Utils.renomeiaParaJPG(file.getName());
		}
	}

	/**
	 * True when the file was modified less than maxAgeDays ago; 10 days is 864,000,000 ms. The
	 * product is int until multiplied by 1000L, which keeps it exact up to about 24,855 days.
	 */
	public boolean isCacheValid(File cacheFile, int maxAgeDays) {
		long currentTime = System.currentTimeMillis();
		long fileAge = currentTime - cacheFile.lastModified();
		return fileAge < (maxAgeDays * 24 * 60 * 60 * 1000L);
	}

	private boolean isSupportedFormat(String extension) {
		for (String format : SUPPORTED_FORMATS) {
			if (format.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes image 0 with the first ImageIO reader for the extension and records its size and
	 * alpha. Corrupt data surfaces as an IOException, while an OutOfMemoryError sets errorMessage
	 * and returns null.
	 */
	private BufferedImage readStandardImage(File file) throws IOException {
		try {
			String format = Utils.getExtensionString(file.getPath()).toLowerCase();
			Iterator<javax.imageio.ImageReader> readers = ImageIO.getImageReadersByFormatName(format);

			// When no reader matches the extension, the psd reader is used instead; only its
			// absence raises an IOException.
			if (!readers.hasNext()) {
				// Tentar uma abordagem alternativa para PSD
				readers = ImageIO.getImageReadersByFormatName("psd");
				if (!readers.hasNext()) {
					throw new IOException("Nenhum leitor ImageIO encontrado para o formato PSD");
				}
			}
			javax.imageio.ImageReader reader = readers.next();
			try (ImageInputStream iis = ImageIO.createImageInputStream(file)) {
				reader.setInput(iis, true);
				BufferedImage img = reader.read(0);
				width = img.getWidth();
				height = img.getHeight();
				isAlpha = img.getColorModel().hasAlpha();
				// No progressive check happens here, so isResize ends up equal to isAlpha.
				isProgressive = false;
				isTransparente = isAlpha;
				isResize = isAlpha || isProgressive;
				return img;
			}
		} catch (IIOException e) {
			BugsnagManager.notify("275 Falha ao ler imagem " + e.getMessage());
			throw new IOException("Formato de imagem inválido ou corrompido: " + e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			BugsnagManager.notify("279 Falha ao ler imagem: Memória insuficiente: " + e.getMessage());
			errorMessage = "280 Arquivo muito grande! Memória insuficiente.";
			return null;
		}
	}

	/**
	 * Returns the EXIF directory of a JPEG or the whole metadata of a TIFF, and null for other
	 * formats or when reading fails. Failures are reported with the file name and format rather
	 * than thrown.
	 */
	public TiffImageMetadata readExifJpeg(File f) throws IOException {
		TiffImageMetadata exifMetadata = null;
		ImageInfo imageInfo = null;
		try {
			imageInfo = Imaging.getImageInfo(f);
			String formatName = imageInfo.getFormat().getName().toLowerCase();
			if (null != formatName)
				switch (formatName) {
				case "jpeg", "jpg" -> {
					ImageMetadata metadata = Imaging.getMetadata(f);
					if (metadata instanceof JpegImageMetadata jpegMetadata) {
						exifMetadata = jpegMetadata.getExif();
					}
				}
				case "tiff", "tif" -> {
					ImageMetadata metadata = Imaging.getMetadata(f);
					if (metadata instanceof TiffImageMetadata tiffImageMetadata) {
						exifMetadata = tiffImageMetadata;
					}
				}
				default -> {
				}
				}
		} catch (IOException e) {
			var imgInfo = imageInfo; // Tornar final para o lambda
			BugsnagManager.notify(e, report -> {
				report.addToTab("ImageReader", "fileName", f.getName());
				report.addToTab("ImageReader", "format", imgInfo != null ? imgInfo.getFormatName() : "unknown");
			});
		}
		return exifMetadata;
	}

	/**
	 * Tries a ten-day cache under the dir_heic property first, named by generateCacheName. A
	 * cached file that ImageIO cannot decode falls through to a fresh conversion, which overwrites
	 * it.
	 */
	private BufferedImage readHeic(File file) throws IOException {
		if (!file.exists() || file.length() == 0) {
			errorMessage = "Arquivo HEIC inválido";
			return null;
		}

		String cacheDir = ConfigSessao.getPropriedade("dir_heic");
		String cacheName = generateCacheName(file);
		File cacheFile = new File(cacheDir, cacheName);

		if (cacheFile.exists() && isCacheValid(cacheFile, 10)) {
			BufferedImage img = ImageIO.read(cacheFile);
			if (img != null) {
				width = img.getWidth();
				height = img.getHeight();
				return img;
			}
		}

		// Only ApiException leads to another attempt, up to three in all; an IOException,
		// including a response ImageIO cannot decode, ends the loop at once.
		int maxRetries = 3;
		for (int attempt = 1; attempt <= maxRetries; attempt++) {
			try {
				// The key and timeouts are set on the default client again on every attempt.
				ApiClient defaultClient = Configuration.getDefaultApiClient();
				ApiKeyAuth Apikey = (ApiKeyAuth) defaultClient.getAuthentication("Apikey");
				Apikey.setApiKey(ConfigSessao.getPropriedade("apicloudm"));

				// Aumentar timeout para 10 minutos
				defaultClient.setReadTimeout(600000); // 600000 milliseconds
				defaultClient.setWriteTimeout(600000); // 600000 milliseconds
				defaultClient.setConnectTimeout(600000); // 600000 milliseconds

				ConvertImageApi apiInstance = new ConvertImageApi();
				byte[] result = apiInstance.convertImageImageFormatConvert("heic", "jpg", file);

				try (ByteArrayInputStream bis = new ByteArrayInputStream(result)) {
					BufferedImage img = ImageIO.read(bis);
					if (img == null) {
						throw new IOException("Falha ao converter HEIC para JPG - Imagem nula");
					}
					width = img.getWidth();
					height = img.getHeight();
					Files.createDirectories(cacheFile.getParentFile().toPath());
					ImageIO.write(img, "jpg", cacheFile);
					return img;
				}
			} catch (ApiException e) {
				int tentativa = attempt;
				errorMessage = "Erro ao converter HEIC: " + e.getMessage() + " (Status: " + e.getCode() + ", Response: "
						+ e.getResponseBody() + ")";
				BugsnagManager.notify(e, report -> {
					report.addToTab("ImageReader", "fileName", file.getName());
					report.addToTab("ImageReader", "attempt", tentativa);
					report.addToTab("ImageReader", "statusCode", e.getCode());
					report.addToTab("ImageReader", "response", e.getResponseBody());
				});
				// No wait follows the third failure, which returns null with errorMessage
				// describing it.
				if (attempt == maxRetries) {
					return null;
				}

				try {
					// Espera crescente entre tentativas
					if (e.getCode() == 503) { // Service Temporarily Unavailable
						Thread.sleep(5000 * attempt); // 5, 10 segundos
					} else {
						Thread.sleep(2000 * attempt); // 2, 4 segundos
					}
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return null;
				}
			} catch (IOException e) {
				errorMessage = "Erro ao converter HEIC: " + e.getMessage();
				BugsnagManager.notify(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * True only for a file reported as JPEG with JpegImageMetadata and the progressive flag set.
	 * Read errors are reported and yield false, and the isProgressive field is left unchanged.
	 */
	public boolean isProgressiveImage(String filePath) {
		try {
			File file = new File(filePath);
			ImageInfo imageInfo = Imaging.getImageInfo(file);

			if (!"JPEG".equalsIgnoreCase(imageInfo.getFormatName())) {
				return false;
			}

			ImageMetadata metadata = Imaging.getMetadata(file);
			if (!(metadata instanceof JpegImageMetadata jpegMetadata)) {
				return false;
			}

			if (!imageInfo.isProgressive())
				return false;

			return true;

		} catch (IOException e) {
			BugsnagManager.notify(e, report -> {
				report.addToTab("ImageReader", "fileName", filePath);
				report.addToTab("ImageReader", "error", e.getMessage());
			});
			return false;
		}
	}

	/**
	 * Calls System.gc and pauses 50 ms when free heap is under a tenth of the maximum, e.g. below
	 * about 102 MB of a 1024 MB maximum; it returns nothing to the caller.
	 */
	public void checkHeapSize() {
		long heapMaxSize = Runtime.getRuntime().maxMemory();
		long heapFreeSize = Runtime.getRuntime().freeMemory();
		double heapFreeSizeMB = (double) heapFreeSize / (1024 * 1024);

		// Considere um limite mais baixo para tentar o GC
		if (heapFreeSize < heapMaxSize * 0.1) { // Menos de 10% de memória livre
			System.gc();
			try {
				Thread.sleep(50); // Pequena pausa para permitir que o GC execute
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			heapFreeSizeMB = (double) Runtime.getRuntime().freeMemory() / (1024 * 1024);
		}
	}

	public boolean isBig() {
		return isBig;
	}

	public boolean isCmyk() {
		return isCmyk;
	}

	public boolean isAlpha() {
		return isAlpha;
	}

	public boolean isProgressive() {
		return isProgressive;
	}

	public boolean isTransparente() {
		return isTransparente;
	}

	public boolean isHeic() {
		return heic;
	}

	public boolean isResize() {
		return isResize;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

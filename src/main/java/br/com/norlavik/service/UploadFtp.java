/*
 * Uploads one file to an FTP folder as a task for a worker pool. It reports its status and
 * progress into one thumbnail of a Swing panel and advances a shared upload bar on mainPhoto. call
 * either marks a file that needs no upload as verified, or runs performUpload. performUpload
 * connects, sends the file with a byte listener, checks the remote size and disconnects. The
 * result is "complete" or "error" joined to the file name by a semicolon, and every UI change is
 * posted to the Swing event thread because call runs off it.
 */
package br.com.norlavik.service;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.util.ConectaFtp;
import br.com.norlavik.view.PainelThumbsPedido;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFtp implements Callable<String> {

	private static final Logger LOGGER = LoggerFactory.getLogger(UploadFtp.class);
	private final File sourceFile;
	private final String destinationFolder;
	private final FtpService ftpService;
	private final PainelThumbsPedido painelThumbsPedido;
	/**
	 * Position of this file's thumbnail in painelThumbsPedido.getThumbPedido(); an index past the
	 * array end makes status updates do nothing.
	 */
	private final int index;
	/**
	 * When false, no connection is opened and the file is only shown as verified.
	 */
	private final boolean needsUpload;
	private final MainPhoto mainPhoto;

	/**
	 * Construtor principal que recebe todas as dependências.
	 */
	public UploadFtp(MainPhoto mainPhoto, PainelThumbsPedido painelThumbsPedido, File sourceFile,
			String destinationFolder, FtpService ftpService, int index, boolean needsUpload) {
		this.sourceFile = sourceFile;
		this.destinationFolder = destinationFolder;
		this.ftpService = ftpService;
		this.painelThumbsPedido = painelThumbsPedido;
		this.index = index;
		this.needsUpload = needsUpload;
		this.mainPhoto = mainPhoto;
	}

	@Override
	public String call() {
		try {
			if (!needsUpload) {
				updateThumbStatus("Verificado");
				long fileSize = sourceFile.length();
				// Max and value both equal the file size, so the bar shows complete.
				updateThumbProgress(fileSize, fileSize);
				return "complete;" + sourceFile.getName();
			}
			return performUpload();
		} catch (Exception e) {
			updateThumbStatus("Erro Fatal");
			return "error;" + sourceFile.getName();
		} finally {
			// Runs on every path, so the shared bar advances exactly once per task whatever the
			// outcome.
			mainPhoto.incrementProgressValueBarUpload();
		}
	}

	/**
	 * Executa o upload via ConectaFtp e verifica o arquivo enviado.
	 * 
	 * @return "complete;nome_do_arquivo" ou "error;nome_do_arquivo".
	 */
	private String performUpload() {
		FTPClient ftpClient = null;
		try {
			updateThumbStatus("Conectando...");
			// A null connection is turned into an IOException so that it takes the same "Erro
			// Conexão" path as other connection failures.
			ftpClient = ConectaFtp.getFtp();
			if (ftpClient == null) {
				throw new IOException("Não foi possível obter uma conexão FTP.");
			}

			long fileSize = sourceFile.length();
			updateThumbStatus("Enviando...");
			// The bar is reset to zero, with the file size as max, before any bytes flow.
			updateThumbProgress(fileSize, 0);

			// Chama o método de upload e passa o listener de progresso
			CopyStreamListener listener = new CopyStreamListener() {
				// The event form delegates to the three-argument form, which sets the bar to the
				// cumulative total sent so far rather than adding the chunk size.
				public void bytesTransferred(CopyStreamEvent event) {
					bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(),
							event.getStreamSize());
				}

				public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
					updateThumbProgress(fileSize, totalBytesTransferred);
				}
			};

			boolean success = ftpService.uploadFile(ftpClient, sourceFile, destinationFolder, listener);

			if (success) {
				updateThumbProgress(fileSize, fileSize);
				updateThumbStatus("Verificando...");

				// A successful transfer alone does not yield "complete"; the remote file must also
				// match the local length.
				if (ftpService.verifyFile(ftpClient, destinationFolder, sourceFile.getName(), fileSize)) {
					updateThumbStatus("Verificado");
					return "complete;" + sourceFile.getName();
				} else {
					updateThumbStatus("Erro Verif.");
					return "error;" + sourceFile.getName();
				}
			} else {
				updateThumbStatus("Erro Upload");
				return "error;" + sourceFile.getName();
			}

		} catch (IOException e) {
			updateThumbStatus("Erro Conexão");
			return "error;" + sourceFile.getName();
		} finally {
			if (ftpClient != null) {
				// Disconnecting in finally releases the connection on every path, including failed
				// verification.
				ConectaFtp.Desconecta(ftpClient);
			}
		}
	}

	/**
	 * Runs the same steps as call and performUpload inline, but catches only IOException, so other
	 * exceptions reach the caller. It advances the shared bar in the skip branch and in finally.
	 */
	public String cal1l() {
		if (!needsUpload) {
			updateThumbStatus("Verificado");
			long fileSize = sourceFile.length();
			updateThumbProgress(fileSize, fileSize);
			mainPhoto.incrementProgressValueBarUpload();
			return "complete;" + sourceFile.getName();
		}

		FTPClient ftpClient = null;
		try {
			updateThumbStatus("Conectando...");
			ftpClient = ConectaFtp.getFtp();
			if (ftpClient == null) {
				throw new IOException("Não foi possível obter uma conexão FTP.");
			}

			long fileSize = sourceFile.length();
			updateThumbStatus("Enviando...");
			updateThumbProgress(fileSize, 0);

			CopyStreamListener listener = new CopyStreamListener() {
				public void bytesTransferred(CopyStreamEvent event) {
					bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(),
							event.getStreamSize());
				}

				public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
					updateThumbProgress(fileSize, totalBytesTransferred);
				}
			};

			boolean success = ftpService.uploadFile(ftpClient, sourceFile, destinationFolder, listener);

			if (success) {
				updateThumbProgress(fileSize, fileSize);
				updateThumbStatus("Verificando...");

				if (ftpService.verifyFile(ftpClient, destinationFolder, sourceFile.getName(), fileSize)) {
					updateThumbStatus("Verificado");
					return "complete;" + sourceFile.getName();
				} else {
					updateThumbStatus("Erro Verif.");
					return "error;" + sourceFile.getName();
				}
			} else {
				updateThumbStatus("Erro Upload");
				return "error;" + sourceFile.getName();
			}

		} catch (IOException e) {
			updateThumbStatus("Erro Conexão");
			return "error;" + sourceFile.getName();
		} finally {
			mainPhoto.incrementProgressValueBarUpload();
			if (ftpClient != null) {
				ConectaFtp.Desconecta(ftpClient);
			}
		}
	}

	private void updateThumbStatus(String status) {
		// The null and bounds checks run later, on the event thread. Any exception there is
		// swallowed, so a UI problem never changes the upload result.
		SwingUtilities.invokeLater(() -> {
			try {
				if (painelThumbsPedido != null && painelThumbsPedido.getThumbPedido() != null
						&& index < painelThumbsPedido.getThumbPedido().length) {
					painelThumbsPedido.getThumbPedido()[index].setProgressAcao(status);
				}
			} catch (Exception e) {
			}
		});
	}

	private void updateThumbProgress(long max, long value) {
		SwingUtilities.invokeLater(() -> {
			try {
				// Unlike the status update, this has no null or bounds checks, and such failures
				// fall into the empty catch. Sizes are cast to int for the progress API.
				painelThumbsPedido.getThumbPedido()[index].setProgressMax((int) max);
				painelThumbsPedido.getThumbPedido()[index].setProgressValue((int) value);
				painelThumbsPedido.getThumbPedido()[index].repaint();
			} catch (Exception e) {
			}
		});
	}
}

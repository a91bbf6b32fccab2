package br.com.norlavik.service;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.S3ClientFactory;
import br.com.norlavik.view.PainelThumbsPedido;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;

/**
 * Tarefa executada em uma thread para fazer o upload de um arquivo para o S3.
 * Suporta tanto o uso com painel de thumbs quanto o uso sem UI.
 */
public class UploadS3 implements Callable<String> {

	/**
	 * Result strings are "index;name [PUpload complete.]" or "index;name [Perro]". S3Service looks
	 * for the success text inside them.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(UploadS3.class);
	private final PainelThumbsPedido painelThumbsPedido;
	private final int index;
	private final File sourceFile;
	private final String bucketName;
	private String keyName;
	private final boolean enviar;
	private final MainPhoto mainPhoto;

	/**
	 * Construtor principal, que atualiza o painel de thumbs e a barra de progresso.
	 */
	public UploadS3(MainPhoto mainPhoto, File sourceFile, PainelThumbsPedido painelThumbsPedido, int index,
			boolean enviar) {
		this.mainPhoto = mainPhoto;
		this.sourceFile = sourceFile;
		this.painelThumbsPedido = painelThumbsPedido;
		this.index = index;
		this.enviar = enviar;
		this.bucketName = ConfigSessao.getPropriedade("bucketName");
		final String destinationFolder = ConfigSessao.getPropriedade("_numero_os");
		// The key is the session OS number + "/" + file name, the layout that S3Service lists and
		// strips by prefix.
		this.keyName = destinationFolder + "/" + sourceFile.getName();
	}

	/**
	 * Construtor simplificado, usado pelo S3Service. Não tem
	 * dependência da UI.
	 */
	public UploadS3(File sourceFile) {
		this.mainPhoto = null;
		this.painelThumbsPedido = null;
		// A null panel and index -1 turn every UI update into a no-op. enviar is true, so this
		// form always uploads.
		this.index = -1;
		this.enviar = true;
		this.sourceFile = sourceFile;
		this.bucketName = ConfigSessao.getPropriedade("bucketName");
		final String destinationFolder = ConfigSessao.getPropriedade("_numero_os");
		this.keyName = destinationFolder + "/" + sourceFile.getName();
	}

	@Override
	public String call() {
		try {
			if (!enviar) {
				updateThumbProgress((int) sourceFile.length(), (int) sourceFile.length());
				updateThumbStatus("Verificado");
				return index + ";" + sourceFile.getName() + " [PUpload complete.]";
			}
			return performUpload();
		} catch (Exception e) {
			updateThumbStatus("Erro Fatal");
			return index + ";" + sourceFile.getName() + " [Perro]";
		} finally {
			// mainPhoto is null in the UI-less constructor, so there is no bar to advance.
			if (mainPhoto != null) {
				mainPhoto.incrementProgressValueBarUpload();
			}
		}
	}

	private String performUpload() {
		long fileSize = sourceFile.length();

		try (S3Client s3Client = S3ClientFactory.createS3Client()) {
			updateThumbProgress((int) fileSize, 0);
			updateThumbStatus("Enviando");
			// progresso simulado antes do envio real
			for (int i = 0; i <= 100; i += 20) {
				int progress = (int) (i * fileSize / 100);
				updateThumbProgress((int) fileSize, progress);
				Thread.sleep(50);
			}

			PutObjectRequest request = PutObjectRequest.builder().bucket(bucketName).key(keyName).build();
			s3Client.putObject(request, RequestBody.fromFile(sourceFile));

			updateThumbStatus("Verificando");
			HeadObjectRequest headRequest = HeadObjectRequest.builder().bucket(bucketName).key(keyName).build();
			// HEAD re-reads the stored size. On a mismatch the object stays in the bucket, but an
			// error result is returned.
			long s3FileSize = s3Client.headObject(headRequest).contentLength();

			if (s3FileSize == fileSize) {
				updateThumbProgress((int) fileSize, (int) fileSize);
				updateThumbStatus("Verificado");
				return index + ";" + sourceFile.getName() + " [PUpload complete.]";
			} else {
				updateThumbStatus("Erro Tamanho");
				return index + ";" + sourceFile.getName() + " [Perro]";
			}

		} catch (S3Exception | InterruptedException e) {
			// InterruptedException from the sleep lands here as an ordinary error result. Other
			// SDK client exceptions fall through to call() and become "Erro Fatal".
			BugsnagManager.notify(e);
			updateThumbStatus("Erro S3");
			return index + ";" + sourceFile.getName() + " [Perro]";
		}
	}

	private void updateThumbProgress(int max, int value) {
		// Returns early so no event-thread task is queued when there is no panel.
		if (painelThumbsPedido == null || index < 0)
			return;
		SwingUtilities.invokeLater(() -> {
			try {
				painelThumbsPedido.getThumbPedido()[index].setProgressMax(max);
				painelThumbsPedido.getThumbPedido()[index].setProgressValue(value);
				painelThumbsPedido.getThumbPedido()[index].repaint();
			} catch (Exception e) {
				// Silenciar
			}
		});
	}

private void updateThumbStatus(String status) {
		if (painelThumbsPedido == null || index < 0)
			return;
		SwingUtilities.invokeLater(() -> {
			try {
				painelThumbsPedido.getThumbPedido()[index].setProgressAcao(status);
				painelThumbsPedido.getThumbPedido()[index].repaint();
			} catch (Exception e) {
			}
		});
	}
}

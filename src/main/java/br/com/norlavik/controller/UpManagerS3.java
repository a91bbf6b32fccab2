/*
 * Prepares each selected photo of an order and uploads it to S3 storage on two worker threads,
 * then syncs the order's objects. run updates the order status, lists existing object sizes under
 * the destination, and queues one task per file. Each task waits while paused and for its
 * thumbnail, reads its options, prepares the local copy, records it in the shared sent map and
 * hands it to an UploadS3 worker with a flag telling whether sizes differ. Only if every result
 * reports success are form files added, orphans removed through S3Service and form files sent.
 */
package br.com.norlavik.controller;

import br.com.norlavik.beans.AvisoConexao;
import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.FileNameBuilder;
import br.com.norlavik.service.S3Service;
import br.com.norlavik.service.UploadS3;
import br.com.norlavik.util.ImageProcessor;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.view.PainelThumbsPedido;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpManagerS3 implements Runnable {

	private final static Logger LOGGER = LoggerFactory.getLogger(UpManagerS3.class);

	private final File[] files;
	private final MainPhoto mainPhoto;
	private final String destino;
	private final PainelThumbsPedido painelThumbsPedido;
	private final FileNameBuilder fileNameBuilder;
	private final ImageProcessor imageProcessor;
	private final S3Service s3Service;

	private int index;
	private volatile boolean paused = false;
	// Preenchido pelas threads de upload em paralelo
	private final Map<String, String> enviados = new ConcurrentHashMap<>();
	public AvisoConexao alerta;

	public UpManagerS3(File[] files, MainPhoto mainPhoto, String osfull, PainelThumbsPedido painelThumbsPedido) {
		this.files = files;
		this.mainPhoto = mainPhoto;
		this.destino = osfull;
		this.painelThumbsPedido = painelThumbsPedido;
		this.alerta = new AvisoConexao();
		this.fileNameBuilder = new FileNameBuilder(osfull);
		this.imageProcessor = new ImageProcessor();
		this.s3Service = new S3Service();
	}

	@Override
	public void run() {
		// Marked false first so any early exit leaves the session as not sent.
		ConfigSessao.setPropriedade("enviado", "false");

		// Error code 2 ends the run before the listing starts.
		if (!StatusPedidoHttp.statusPedido(mainPhoto, "e", "0")) {
			mainPhoto.fechaErro(2);
			return;
		}

		try {
			mainPhoto.resetProgressValueBarUpload(files.length);
			alerta.avisoConexao(1, 0);
			alerta.setVisible();
			alerta.setTexto("Aguarde... Verificando arquivos no servidor.");
			// Keys are destination + "/" + name, the same form each task builds for its lookup.
			Map<String, Long> remoteObjects = s3Service.listExistingObjects(destino);
			alerta.fecha();

			ExecutorService executor = Executors.newFixedThreadPool(2);
			List<FutureTask<String>> uploadTasks = new ArrayList<>();
			Propertie properties = new Propertie();
			String pedido = destino + ".txt";
			properties.setFilename(ConfigSessao.getPropriedade("PATH_OS") + pedido);

			for (int i = 0; i < files.length; i++) {
				final int finalIndex = i;
				final File originalFile = files[i];

				// Unlike UpManagerFtp, option lookup and preparation run inside the worker, so two
				// files prepare at once and this loop only queues.
				Callable<String> task = () -> {
					waitIfPaused();
					waitForThumbRender(finalIndex);

					String[] configArray = properties.getVariavel2(originalFile.getName()).split(";", -1);
					File preparedFile = prepareFile(originalFile, finalIndex, configArray);

					// Both workers write here concurrently; a repeated prepared name overwrites
					// its entry, and each task still uploads.
					enviados.put(preparedFile.getName(), String.valueOf(preparedFile.length()));

					String remoteKey = destino + "/" + preparedFile.getName();
					boolean needsUpload = shouldUpload(preparedFile, remoteKey, remoteObjects);

					UploadS3 uploadWorker = new UploadS3(mainPhoto, preparedFile, painelThumbsPedido, finalIndex,
							needsUpload);
					return uploadWorker.call();
				};

				FutureTask<String> futureTask = new FutureTask<>(task);
				uploadTasks.add(futureTask);
				executor.execute(futureTask);
			}

			// Blocks until each task has returned, reading in submission order.
			boolean allUploadsSuccessful = processUploadResults(uploadTasks);

			if (allUploadsSuccessful) {
				File[] formFiles = findFormFiles();
				if (formFiles != null) {
					for (File formFile : formFiles) {
						enviados.put(formFile.getName(), String.valueOf(formFile.length()));
					}
				}
				// Receives the listing snapshot together with every prepared and form file name.
				s3Service.deleteOrphanedObjects(destino, remoteObjects, enviados);

				boolean formsSent = s3Service.uploadOrderFiles(formFiles);
				mainPhoto.setTaskComplete("upload", formsSent);
			} else {
				mainPhoto.setTaskComplete("upload", false);
			}

			ConfigSessao.setPropriedade("enviado", allUploadsSuccessful ? "true" : "false");

		} catch (Exception e) {

			BugsnagManager.notify(e, r -> {
				r.setSeverity(com.bugsnag.Severity.ERROR);
				r.addToTab("Upload Context", "Destination", destino);
				r.addToTab("Upload Context", "FileIndex", index);
			});

			mainPhoto.fechaErro(8);

		}
	}

	/**
	 * Shows a new alert while waiting; a result lacking "Upload complete." fails, and the field
	 * after the first semicolon names the file, e.g. "error;a.jpg" lists a.jpg, while text with no
	 * semicolon lists "Arquivo desconhecido".
	 */
	private boolean processUploadResults(List<FutureTask<String>> tasks) {
		alerta.avisoConexao(1, 0);
		alerta.setValor(1);
		boolean allSuccess = true;
		StringBuilder errorList = new StringBuilder();

		for (int i = 0; i < tasks.size(); i++) {
			waitIfPaused();
			try {
				String result = tasks.get(i).get();
				if (!result.contains("Upload complete.")) {
					allSuccess = false;
					String[] parts = result.split(";", -1);
					errorList.append(parts.length > 1 ? parts[1] : "Arquivo desconhecido").append("\n");
				}

			} catch (InterruptedException | ExecutionException e) {
				allSuccess = false;
				errorList.append(files[i].getName()).append(" (exceção)\n");
				BugsnagManager.notify(e);
			}
		}

		alerta.fecha();
		if (errorList.length() > 0) {
			showUploadError(errorList.toString());
		}
		return allSuccess;
	}

	/**
	 * Missing key or differing size means upload; equal sizes count as already sent.
	 */
	private boolean shouldUpload(File localFile, String remoteKey, Map<String, Long> remoteObjects) {
		Long remoteSize = remoteObjects.get(remoteKey);
		return remoteSize == null || remoteSize != localFile.length();
	}

	/**
	 * Polls every 500 ms; an interrupt is restored but waiting continues until unpaused.
	 */
	private void waitIfPaused() {
		while (this.paused) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Gives up after about 30 seconds or on interrupt, so the task proceeds anyway.
	 */
	private void waitForThumbRender(int index) {
		long startTime = System.currentTimeMillis();
		while (!painelThumbsPedido.isThumbRendered(index)) {
			try {
				Thread.sleep(100);
				if (System.currentTimeMillis() - startTime > 30000)
					break;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	private void showUploadError(String erroLista) {
		String errohtml = "Houve erro ao enviar o(s) arquivo(s) listado(s)!\n\nClique em retornar a seleção e tente enviar novamente ou\ndesmarque o arquivo e tente enviá-lo separadamente.\n\n"
				+ erroLista;
		JOptionPane.showMessageDialog(null, errohtml, "Erro ao Enviar", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Overwrites the target; an IOException is reported and returned as false.
	 */
	public boolean copiaImage(String iname, String outname) {

		java.nio.file.Path pathI = java.nio.file.Paths.get(iname);
		java.nio.file.Path pathO = java.nio.file.Paths.get(outname);

		try {
			java.nio.file.Files.copy(pathI, pathO, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			BugsnagManager.notify(e);
			return false;
		}
	}

	public void setPaused(boolean pause) {
		this.paused = pause;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Reformats into the built path when the options ask for it, falling back to copying the
	 * original if that throws.
	 */
	private File prepareFile(File originalFile, int index, String[] configArray) {
		String novoCaminhoCompleto = fileNameBuilder.build(originalFile, index, configArray);
		File preparedFile = new File(novoCaminhoCompleto);

		if (shouldFormat(configArray)) {
			try {
				mainPhoto.painelThumbPedido.getThumbPedido()[index].setProgressAcao("preparando");
				imageProcessor.processAndSave(originalFile.getPath(), configArray, preparedFile);
				mainPhoto.painelThumbPedido.getThumbPedido()[index].setProgressAcao("pronto");
			} catch (Exception e) {
				// Fallback: se o processamento falhar, copia o original
				copiaImage(originalFile.getPath(), preparedFile.getPath());
			}
		} else {
			copiaImage(originalFile.getPath(), preparedFile.getPath());
		}
		return preparedFile;
	}

	/**
	 * Returns null when the order folder is missing, which run guards before filling the map.
	 */
	private File[] findFormFiles() {
		File dir = new File(ConfigSessao.getPropriedade("pv.user.home") + destino + File.separator);
		return dir.listFiles((d, name) -> name.equals(destino) || name.contains(".cfg") || name.contains(".txt"));
	}

	/**
	 * Needs at least 18 fields, otherwise no formatting; "flivro" joins the service types that are
	 * never formatted.
	 */
	private boolean shouldFormat(String[] config) {
		if (config.length < 18) {
			return false;
		}
		boolean crop = config[14].equals("s");
		String margem = config[5];
		String borda = config[7];
		String tamanho = config[2];
		String extra = config[17];
		String tipoServico = config[13].trim();

		switch (tipoServico) {
			case "gf":
			case "prod":
			case "fd":
			case "encad":
			case "flivro":
				return false;
			case "pers":
			case "rev":
				String tamanhoNumerico = tamanho.contains("(")
						? tamanho.substring(tamanho.indexOf("(") + 1, tamanho.indexOf(")"))
						: tamanho;
				// An upper-case X is accepted, so "(15X21)" gives width 15 and height 21.
				String[] t = tamanhoNumerico.replace("X", "x").split("x");
				double width = Double.parseDouble(t[0]);
				double height = Double.parseDouble(t[1]);

				if (!borda.equals("Sem borda")) {
					return false;
				}
				if (!(width <= 30.5 && height <= 30.5)) {
					return false;
				}
				if (!crop && margem.equals("Sem margem")) {
					return true;
				}
				return margem.equals("Com margem");
			default:
				return true;
		}
	}
}

package br.com.norlavik.service;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.S3ClientFactory;

import com.bugsnag.Severity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.Delete;
import software.amazon.awssdk.services.s3.model.DeleteObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ObjectIdentifier;
import software.amazon.awssdk.services.s3.model.S3Exception;

/**
 * S3 operations on one bucket, keyed by order prefix. Each method opens and closes its own client.
 */
public class S3Service {

    private static final Logger LOGGER = LoggerFactory.getLogger(S3Service.class);
    private final String bucketName;

    public S3Service() {
        // The bucket name is read once here. Later changes to the session property do not affect
        // this instance.
        this.bucketName = ConfigSessao.getPropriedade("bucketName");
    }

    /**
     * Método robusto para listar objetos, tratando a paginação da AWS.
     * Retorna um Map onde chave=nome_do_objeto, valor=tamanho_em_bytes.
     * Lança uma RuntimeException em caso de falha de comunicação.
     * @param prefix O prefixo a ser usado.
     * @return Um Map com os arquivos existentes.
     */
    public Map<String, Long> listExistingObjects(String prefix) {
        // Keys are full object keys, prefix included. deleteOrphanedObjects depends on this when
        // it strips prefix + "/".
        Map<String, Long> remoteObjects = new HashMap<>();
        try (S3Client s3Client = S3ClientFactory.createS3Client()) {
            ListObjectsV2Request request = ListObjectsV2Request.builder()
                    .bucket(bucketName)
                    .prefix(prefix)
                    .build();

            // The paginator requests further pages as the stream is consumed, so listings larger
            // than one page are still complete.
            s3Client.listObjectsV2Paginator(request).stream()
                    .flatMap(response -> response.contents().stream())
                    .forEach(object -> remoteObjects.put(object.key(), object.size()));

            return remoteObjects;

        } catch (S3Exception e) {
            BugsnagManager.notify(e, report -> {
                report.setSeverity(Severity.ERROR);
                report.addToTab("S3 Details", "Operation", "listExistingObjects");
                report.addToTab("S3 Details", "Bucket", bucketName);
                report.addToTab("S3 Details", "Prefix", prefix);
                report.addToTab("S3 Details", "AWSErrorCode", e.awsErrorDetails().errorCode());
            });
            // Lançar uma nova exceção não-verificada para o chamador tratar.
            throw new RuntimeException("Falha ao comunicar com o servidor de arquivos.", e);
        }
    }

        
    /**
     * Verifica as inconsistências entre arquivos locais e remotos e deleta os objetos remotos incorretos.
     * @param prefix     O prefixo da OS.
     * @param localFiles Um mapa com os arquivos locais (nome -> tamanho_em_string).
     */
    public void cleanupInconsistentObjects(String prefix, Map<String, String> localFiles) {
        // S3 errors are reported and then swallowed, because this is cleanup. Other runtime
        // exceptions still propagate.
        List<ObjectIdentifier> keysToDelete = new ArrayList<>();
        try (S3Client s3Client = S3ClientFactory.createS3Client()) {
            ListObjectsV2Request request = ListObjectsV2Request.builder()
                    .bucket(bucketName)
                    .prefix(prefix)
                    .build();

            // Itera sobre todos os arquivos remotos e adiciona os inconsistentes à lista de deleção
            s3Client.listObjectsV2Paginator(request).stream()
                    .flatMap(response -> response.contents().stream())
                    .forEach(object -> {
                        // Drops everything up to the first "/", so "OS1/a.jpg" matches the local
                        // name "a.jpg". A key with no "/" is used whole, because indexOf returns
                        // -1.
                        String keyOnly = object.key().substring(object.key().indexOf("/") + 1);
                        String localSize = localFiles.get(keyOnly);
                        // Exclui se existe localmente com tamanho diferente e não é arquivo .txt ou .cfg
                        if (localSize != null && !String.valueOf(object.size()).equals(localSize)
                                && !keyOnly.contains(".txt") && !keyOnly.contains(".cfg")) {
                            keysToDelete.add(ObjectIdentifier.builder().key(object.key()).build());
                        }
                    });

            // Se houver alguma chave na lista de deleção, executa a operação em lote
            if (!keysToDelete.isEmpty()) {
                Delete deleteRequest = Delete.builder().objects(keysToDelete).build();
                s3Client.deleteObjects(DeleteObjectsRequest.builder().bucket(bucketName).delete(deleteRequest).build());
            }

        } catch (S3Exception e) {
            // Notifica o erro, mas não para a aplicação, pois é uma operação de limpeza.
            BugsnagManager.notify(e);
        }
    }
    
    /**
     * Deleta do S3 todos os objetos que não correspondem a arquivos locais.
     * Usado como uma etapa final de limpeza.
     * @param prefix O prefixo da OS.
     * @param remoteObjects O mapa de objetos remotos já obtido da listagem inicial.
     * @param localFiles Um mapa dos arquivos locais atuais (nome -> tamanho).
     */
    public void deleteOrphanedObjects(String prefix, Map<String, Long> remoteObjects, Map<String, String> localFiles) {
        // Nothing listed means nothing to delete, and no client is opened.
        if (remoteObjects == null || remoteObjects.isEmpty()) {
            return;
        }

        List<ObjectIdentifier> keysToDelete = new ArrayList<>();
        for (String remoteKey : remoteObjects.keySet()) {
            // Expects every key to start with prefix + "/". Prefix "OS1" and key "OS1/a.jpg" give
            // "a.jpg". A key shorter than that throws StringIndexOutOfBoundsException.
            String fileNameOnly = remoteKey.substring(prefix.length() + 1);
            // Only presence is checked here. Size mismatches are handled by
            // cleanupInconsistentObjects.
            if (!localFiles.containsKey(fileNameOnly)) {
                keysToDelete.add(ObjectIdentifier.builder().key(remoteKey).build());
            }
        }

        if (!keysToDelete.isEmpty()) {
            try (S3Client s3Client = S3ClientFactory.createS3Client()) {
                Delete deleteRequest = Delete.builder().objects(keysToDelete).build();
                DeleteObjectsRequest deleteObjectsRequest = DeleteObjectsRequest.builder().bucket(bucketName).delete(deleteRequest).build();
                s3Client.deleteObjects(deleteObjectsRequest);
            } catch (S3Exception e) {
                BugsnagManager.notify(e, report -> {
                    report.setSeverity(Severity.ERROR);
                    report.addToTab("S3 Details", "Operation", "deleteOrphanedObjects");
                    report.addToTab("S3 Details", "Bucket", bucketName);
                    report.addToTab("S3 Details", "Prefix", prefix);
                });
            }
        }
    }
    
    /**
     * Executa o upload de uma lista de arquivos da OS em paralelo.
     * @param filesToUpload A lista de arquivos já filtrada.
     * @return true se todos os uploads foram concluídos com sucesso, false caso contrário.
     */
    public boolean uploadOrderFiles(File[] filesToUpload) {
        // An empty or null list counts as success.
        if (filesToUpload == null || filesToUpload.length == 0) return true;
        
        // Configura um pool de threads para realizar os uploads em paralelo
        final ExecutorService executor = Executors.newFixedThreadPool(Math.min(filesToUpload.length, 3));
        final List<FutureTask<String>> tasks = new ArrayList<>();

        // Cria e executa uma tarefa de upload para cada arquivo
        for (File file : filesToUpload) {
            // The UI-less UploadS3 builds its key from the session "_numero_os" property, not from
            // any prefix passed here.
            Callable<String> callable = new UploadS3(file); // Reutiliza a classe de upload
            FutureTask<String> task = new FutureTask<>(callable);
            tasks.add(task);
            executor.execute(task);
        }

        boolean allSuccess = true;
        // Aguarda a conclusão de todas as tarefas
        for (FutureTask<String> task : tasks) {
            try {
                // Results are awaited in submission order. One failure does not stop the remaining
                // tasks from being awaited.
                String result = task.get(); // Bloqueia até a tarefa terminar
                // UploadS3 marks success with "[PUpload complete.]", which contains this text.
                // "[Perro]" does not.
                if (!result.contains("Upload complete.")) {
                    allSuccess = false;
                }
            } catch (InterruptedException | ExecutionException e) {
                BugsnagManager.notify(e);
                allSuccess = false;
            }
        }
        executor.shutdown();
        return allSuccess;
    }
    
}

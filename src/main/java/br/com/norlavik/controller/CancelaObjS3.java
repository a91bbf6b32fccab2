/*
 * Deletes the current order's objects from the configured S3 bucket and returns how many the
 * service reports as deleted. The keys are either given by the caller or found by listing every
 * key under the order-number prefix. All of them go in a single DeleteObjects request. A client is
 * created per call and closed by try-with-resources. Failures are reported to BugsnagManager with
 * the bucket and order number, then rethrown.
 */
package br.com.norlavik.controller;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.S3ClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.DeleteObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.ObjectIdentifier;
import software.amazon.awssdk.services.s3.model.S3Exception;

public class CancelaObjS3 {

    /**
     * Page size asked for on each listing request.
     */
    private static final int MAX_KEYS_PER_REQUEST = 3000;
    private static final Logger LOGGER = LoggerFactory.getLogger(CancelaObjS3.class.getName());

    public int limpaServidor(List<ObjectIdentifier> keys) throws S3Exception {
        String numeroOs = ConfigSessao.getPropriedade("_numero_os");
        String bucketName = ConfigSessao.getPropriedade("bucketName");

        // Fails before any client is created when the bucket is not configured.
        if (bucketName == null || bucketName.isEmpty()) {
            String errorMsg = "Nome do bucket não configurado em ConfigSessao.";
            BugsnagManager.notify(new IllegalStateException(errorMsg));
            throw new IllegalStateException(errorMsg);
        }
        try (S3Client s3Client = S3ClientFactory.createS3Client()) {
            // A null list means list by prefix. An empty list, given or found, returns 0 without
            // sending a delete.
            List<ObjectIdentifier> keysToDelete = keys != null ? keys : listObjects(s3Client, bucketName, numeroOs);

            if (keysToDelete.isEmpty()) {
                return 0;
            }

            // Non-quiet mode makes the response list every deleted key, and the count below
            // depends on that list.
            DeleteObjectsRequest request = DeleteObjectsRequest.builder()
                    .bucket(bucketName)
                    .delete(d -> d.objects(keysToDelete).quiet(false))
                    .build();

            int successfulDeletes = s3Client.deleteObjects(request).deleted().size();

            return successfulDeletes;

        } catch (S3Exception e) {
            BugsnagManager.notify(e, callback -> {
                callback.addToTab("S3", "bucket", bucketName);
                callback.addToTab("S3", "numeroOs", numeroOs);
                callback.addToTab("S3", "errorCode", e.awsErrorDetails().errorCode());

            });
            throw e;

        } catch (Exception e) {
            String errorMsg = String.format("Erro inesperado ao limpar objetos no bucket %s para pedido %s: %s",
                    bucketName, numeroOs, e.getMessage());
            BugsnagManager.notify(e, callback -> {
                callback.addToTab("S3", "bucket", bucketName);
                callback.addToTab("S3", "numeroOs", numeroOs);
            });

            throw new IllegalStateException(errorMsg, e);
        }
    }

    /**
     * Pages through the listing by copying each response's continuation token into the next
     * request, and stops when the response is no longer truncated. page only counts the
     * iterations.
     */
    private List<ObjectIdentifier> listObjects(S3Client s3Client, String bucketName, String prefix) {
        List<ObjectIdentifier> keys = new ArrayList<>();
        ListObjectsV2Request request = ListObjectsV2Request.builder()
                .bucket(bucketName)
                .maxKeys(MAX_KEYS_PER_REQUEST)
                .prefix(prefix)
                .build();

        ListObjectsV2Response result;

        int page = 0;
        do {
            page++;

            result = s3Client.listObjectsV2(request);
            result.contents().stream()
                    .map(s3Object -> ObjectIdentifier.builder().key(s3Object.key()).build())
                    .forEach(keys::add);

            request = request.toBuilder()
                    .continuationToken(result.nextContinuationToken())
                    .build();
        } while (result.isTruncated());

        return keys;
    }

}

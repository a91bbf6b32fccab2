/*
 * Builds Amazon S3 clients and presigners that authenticate with static access keys read from
 * session properties and use the region held in clientRegion. Each call builds a new object. Both
 * methods fail the same way when the keys are missing.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;

public class S3ClientFactory {

	/**
	 * Package-visible and not final, so code in this package can change the region used by later
	 * calls. A null value makes both factories fail.
	 */
	static String clientRegion = "sa-east-1";

	private static final Logger LOGGER = LoggerFactory.getLogger(S3ClientFactory.class);

	public static S3Client createS3Client() {
		String accessKeyId = ConfigSessao.getPropriedade("aws.accessKeyId");
		String secretAccessKey = ConfigSessao.getPropriedade("aws.secretKey");
		String regionStr = clientRegion;

		// Reports to BugsnagManager before throwing, so the caller gets IllegalStateException and
		// no client is built.
		if (accessKeyId == null || secretAccessKey == null || regionStr == null) {
			BugsnagManager.notify("25 S3ClientFactory");
			throw new IllegalStateException("Credenciais AWS ou região não encontradas no ConfigSessao.");
		}

		AwsBasicCredentials credentials = AwsBasicCredentials.create(accessKeyId, secretAccessKey);
		return S3Client.builder().credentialsProvider(StaticCredentialsProvider.create(credentials))
				.region(Region.of(regionStr)).build();

	}

	public static S3Presigner createPresigner() {
		String accessKeyId = ConfigSessao.getPropriedade("aws.accessKeyId");
		String secretAccessKey = ConfigSessao.getPropriedade("aws.secretKey");
		String regionStr = clientRegion;

		if (accessKeyId == null || secretAccessKey == null ||  regionStr == null) {
			BugsnagManager.notify("S3ClientFactory - Presigner");
			throw new IllegalStateException("Credenciais AWS não encontradas.");
		}

		AwsBasicCredentials credentials = AwsBasicCredentials.create(accessKeyId, secretAccessKey);
		return S3Presigner.builder().credentialsProvider(StaticCredentialsProvider.create(credentials))
				.region(Region.of(regionStr)).build();
	}
}

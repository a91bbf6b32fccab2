/*
 * Encrypts and decrypts short texts with AES-GCM, using a key derived by SHA-256 from a fixed
 * string; ConfigDownloader also uses decifrar, with its own string. The ciphertext travels as
 * Base64 of the IV followed by the encrypted bytes and the tag.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Criptografa a senha salva em ~/.photokiosk.properties (AES-GCM com chave fixa, texto em Base64).
 */
public class CriptografiaUtils {

    private static final String CHAVE = "PhotoKiosk-senha-4.0";
    private static final int IV_LEN = 12;

    public static String criptografar(String texto) {
        try {
            byte[] iv = new byte[IV_LEN];
            // A fresh random IV on every call means the same text gives a different output each
            // time, and every output still decrypts. Example: "abc" gives 12 + 3 + 16 = 31 bytes,
            // which is 44 Base64 characters.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, chave(CHAVE), new GCMParameterSpec(128, iv));
            byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LEN + cifrado.length).put(iv).put(cifrado).array());
        } catch (GeneralSecurityException e) {
            BugsnagManager.notify(e);
            return "";
        }
    }

    public static String descriptografar(String texto) {
        try {
            return new String(decifrar(Base64.getDecoder().decode(texto), CHAVE), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            BugsnagManager.notify(e);
            return "";
        }
    }

    /** Decifra IV (12 bytes) || AES-256-GCM (texto + tag de 128 bits); a chave é o SHA-256 do segredo. */
    static byte[] decifrar(byte[] dados, String segredo) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV and the rest is ciphertext plus tag, the layout that
        // criptografar writes.
        cipher.init(Cipher.DECRYPT_MODE, chave(segredo), new GCMParameterSpec(128, dados, 0, IV_LEN));
        return cipher.doFinal(dados, IV_LEN, dados.length - IV_LEN);
    }

    private static SecretKeySpec chave(String segredo) throws GeneralSecurityException {
        // SHA-256 yields 32 bytes, so the key is AES-256.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(segredo.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}

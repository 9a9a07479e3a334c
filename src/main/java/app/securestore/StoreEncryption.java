/*
 * EncryptedPreferences.init must call init before any other method is used, since hashKey reads
 * keySeed and encrypt and decrypt read secretKey. The per-call methods rethrow
 * GeneralSecurityException unchecked, as IllegalStateException.
 */
package app.securestore;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of EncryptedPreferences: the AES key is the first 16 bytes of the SHA-256 of the salt
 * and the secret. Keys are stored as a keyed SHA-256 (the same name always gives the same entry),
 * values as Base64 of a random IV followed by their AES/CBC cipher text.
 */
public class StoreEncryption {
    /**
     * The AES block size; decrypt splits off exactly this many leading bytes as the IV.
     */
    private static final int IV_LENGTH = 16;

    private SecretKeySpec secretKey;
    private byte[] keySeed;

    void init(String salt, byte[] secret) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt.getBytes(StandardCharsets.UTF_8));
        // digest(secret) appends the secret after the salt bytes, giving the SHA-256 of salt
        // followed by secret.
        keySeed = digest.digest(secret);
        // Keeps 16 of the 32 digest bytes, so the key is AES-128.
        secretKey = new SecretKeySpec(Arrays.copyOf(keySeed, 16), "AES");
    }

    String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Prefixing keySeed makes the stored name depend on salt and secret as well as on the
            // key text.
            digest.update(keySeed);
            return Base64.encodeToString(digest.digest(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then cipher text: a 5-byte value pads to 16 cipher bytes, 32 bytes in
            // all, which Base64 writes as 44 characters.
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A BadPaddingException here is a GeneralSecurityException and so reaches the caller
            // as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

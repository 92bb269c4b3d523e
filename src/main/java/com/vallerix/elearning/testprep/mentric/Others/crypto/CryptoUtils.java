/*
 * Encrypts a whole file into an IV-then-cipher-text file, and decrypts such bytes from a stream
 * back into a UTF-8 string. Both directions get their Cipher from cipher(), which turns the key
 * string into the AES key, so a file can only be read with the same string it was written with.
 * encrypt writes a fresh random IV first, and decrypt reads it from the first 16 bytes.
 */
package com.vallerix.elearning.testprep.mentric.Others.crypto;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encrypted data files (".jsond"): AES/CBC with a random IV stored in front of the
 * cipher text, keyed by the SHA-256 of the string the callers pass.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static void encrypt(String key, File inputFile, File outputFile) throws CryptoException {
        try (FileInputStream in = new FileInputStream(inputFile)) {
            // The whole input file is read into memory at once and encrypted in one doFinal call.
            byte[] input = new byte[(int) inputFile.length()];
            new DataInputStream(in).readFully(input);
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call gives different cipher text for the same file and key.
            new SecureRandom().nextBytes(iv);
            byte[] output = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(input);
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(iv);
                out.write(output);
            }
        } catch (GeneralSecurityException | IOException ex) {
            throw new CryptoException("Error encrypting file", ex);
        }
    }

    /**
     * length must be the exact byte count to read: if the stream ends early, readFully throws
     * EOFException, which is rethrown as CryptoException.
     */
    public static String decrypt(String key, InputStream inputStream, int length) throws CryptoException {
        try {
            byte[] input = new byte[length];
            new DataInputStream(inputStream).readFully(input);
            if (length == 0) {
                return "";
            }
            byte[] iv = Arrays.copyOf(input, IV_LENGTH);
            // The cipher text starts after the IV. For example, a length of 48 decrypts 32 bytes
            // from offset 16. A length from 1 to 15 fails inside doFinal, and the RuntimeException
            // catch reports it as CryptoException.
            byte[] output = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(input, IV_LENGTH, length - IV_LENGTH);
            return new String(output, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | RuntimeException ex) {
            throw new CryptoException("Error decrypting file", ex);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so the AES key is 256 bits whatever the length of the
        // string.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(hash, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

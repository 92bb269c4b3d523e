/*
 * Round-trips JSON through CryptoUtils.encrypt and decrypt on files in a JUnit TemporaryFolder,
 * with no Android runtime. decrypt takes a key, an open stream and a byte count, which the helper
 * at the bottom takes from the file's length.
 */
package com.vallerix.elearning.testprep.mentric.Others.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptedFileReadsBackOnlyWithItsKey() throws Exception {
        String json = "{\"chapters\":[{\"name\":\"Cardiology\",\"score\":\"7/10\"}]}";
        File plain = folder.newFile("Result_1.json");
        Files.write(plain.toPath(), json.getBytes(StandardCharsets.UTF_8));
        File encrypted = folder.newFile("Result_1.jsond");

        CryptoUtils.encrypt("11211111111111111", plain, encrypted);

        // The ciphertext must differ from the JSON it came from.
        assertNotEquals(json, new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.UTF_8));
        assertEquals(json, decrypt("11211111111111111", encrypted));
        String other;
        // With a different key, decrypt may throw CryptoException (recorded as null) or return
        // other text. Either outcome passes, and only a result equal to the JSON fails.
        try {
            other = decrypt("99999999999999999", encrypted);
        } catch (CryptoException expected) {
            other = null;
        }
        assertNotEquals(json, other);
    }

    @Test
    public void emptyFileDecryptsToEmptyText() throws Exception {
        // A zero-length encrypted file must decrypt to "" rather than throw.
        assertEquals("", decrypt("key", folder.newFile("empty.jsond")));
    }

    private static String decrypt(String key, File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // The byte count passed is the file's full length, so the whole file is read.
            return CryptoUtils.decrypt(key, in, (int) file.length());
        }
    }
}

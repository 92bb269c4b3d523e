package com.vallerix.elearning.testprep.mentric;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The app's files: the course folder, its encrypted .jsond files, and the user's files on the S3 stand-in. */
public final class AppFiles {
    /** The bucket of the users' own files, private/<identityId>/<course>/... */
    public static final String USER_FILES = "your-s3-bucket-name";

    private AppFiles() {
    }

    public static File course(Context context) {
        // The folder follows the "selectedcoursename" preference, so it changes with the selected
        // course.
        return new File(context.getFilesDir(), "assets/raw/Elearning/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursename"));
    }

    /** The course's folder of the user's own files. */
    public static File datas(Context context) {
        return new File(course(context), "Datas");
    }

    /** An app file kept encrypted (.jsond), decrypted; "" while there is none. */
    public static String decrypt(Context context, File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The key is the stored login. Any failure here (missing file, wrong key, bad padding)
            // gives "", so a caller cannot tell these cases apart.
            return CryptoUtils.decrypt(SaveSharedPreference.get_login(context), in, (int) file.length());
        } catch (Exception e) {
            return "";
        }
    }

    /** Stores the JSON as the app keeps its files (.jsond). */
    public static void encrypt(Context context, File target, String json) throws Exception {
        // CryptoUtils.encrypt reads from a file, so the JSON first goes to a temporary file that
        // is deleted afterwards.
        File plain = File.createTempFile("plain", ".json");
        Files.writeString(plain.toPath(), json);
        // The course folder may not exist yet on a fresh sign-in.
        target.getParentFile().mkdirs();
        CryptoUtils.encrypt(SaveSharedPreference.get_login(context), plain, target);
        plain.delete();
    }

    /** Stores the JSON as an earlier sign-in kept it: under another key, which this sign-in's key does not open. */
    public static void encryptForAnotherSignIn(Context context, File target, String json) throws Exception {
        File plain = File.createTempFile("plain", ".json");
        Files.writeString(plain.toPath(), json);
        target.getParentFile().mkdirs();
        do { // a wrong key now and then gives valid padding and decrypts to garbage
            CryptoUtils.encrypt("another sign-in", plain, target);
        } while (!decrypt(context, target).isEmpty());
        plain.delete();
    }

    /** The S3 key prefix of the user's own files. */
    public static String userPrefix(Context context) {
        // The result has the form private/<identityId>/<selectedcoursehead>/, both taken from
        // preferences.
        return "private/" + SaveSharedPreference.getIdentityIdS(context) + "/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursehead") + "/";
    }

    /** A client of the S3 stand-in, to read back and seed what the app keeps there. */
    public static AmazonS3Client s3() {
        // The credentials and region are fixed; every call builds a new client.
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        return s3;
    }

    /** The bucket that holds the key, or null. */
    public static String bucketWith(String key) {
        // Buckets are checked in the order of StandIns.BUCKETS, and the first one holding the key
        // wins.
        for (String bucket : StandIns.BUCKETS) {
            if (s3().doesObjectExist(bucket, key)) {
                return bucket;
            }
        }
        return null;
    }

    /** What the app uploaded for the user's file (path under the user's course folder), or null. */
    public static String uploaded(Context context, String path) {
        String key = userPrefix(context) + path, bucket = bucketWith(key);
        try {
            // Any read failure gives null, including an object removed after the existence check.
            return bucket == null ? null : s3().getObjectAsString(bucket, key);
        } catch (Exception gone) {
            return null;
        }
    }

    /** Takes the steps while the S3 stand-in cannot be reached, as when the network drops. */
    public static void withoutS3(Runnable steps) {
        ProxySelector direct = ProxySelector.getDefault();
        // This replaces the default for the whole JVM, so it must be undone in the finally block
        // below.
        ProxySelector.setDefault(new ProxySelector() { // S3 through a proxy that is not there
            @Override
            public List<Proxy> select(URI uri) {
                // Only S3_PORT goes to a proxy on port 1, where nothing listens, so those
                // connections fail. Every other port goes direct.
                return uri.getPort() != StandIns.S3_PORT ? direct.select(uri)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StandIns.HOST, 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            // The selector is restored even if the steps throw; otherwise later tests could not
            // reach S3.
            ProxySelector.setDefault(direct);
        }
    }

    /** Waits until the upload of the user's file holds the text. */
    public static void waitUploaded(Context context, String path, String text) {
        // Uploads happen asynchronously, so this polls until the uploaded text contains the
        // expected string.
        Ui.waitUntil(path + " uploaded with " + text, () -> {
            String uploaded = uploaded(context, path);
            return uploaded != null && uploaded.contains(text);
        });
    }
}

/*
 * Tests the offline queues that SaveSharedPreference keeps under "UploadArray" and "DeleteArray".
 * Each queue entry is an UploadDelete holding a server key and a local plain path. A test queues
 * entries, sends a CONNECTIVITY_ACTION broadcast to a signed-in Homescreen, and polls with
 * Ui.waitUntil until the receiver's background work shows up in S3 or in the queues. The local
 * data is written only as the encrypted file, plain path plus "d". The three tests cover a full
 * drain, an entry this sign-in cannot decrypt, and an upload tried while S3 fails.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void connectivityBroadcastUploadsAndDeletesTheQueuedFiles() throws Exception {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home);
        AmazonS3Client s3 = AppFiles.s3();
        // Both objects go into every bucket in StandIns.BUCKETS, so the deletes can be checked in
        // whichever bucket the app uses for this user.
        for (String bucket : StandIns.BUCKETS) {
            s3.putObject(bucket, prefix + "Bookmark/one.json", "{}");
            s3.putObject(bucket, prefix + "Bookmark/two.json", "{}");
        }
        // a result kept offline: encrypted on the device, queued for upload, as the screens do it
        File result = new File(AppFiles.datas(home), "Result/result_1.json");
        String json = "{\"score\":\"7/10\"}";
        // Only the encrypted copy, result_1.jsond, is written, while the queue entry names the
        // plain result_1.json path.
        AppFiles.encrypt(home, new File(result.getPath() + "d"), json);
        SaveSharedPreference.setOffilineData(home, Collections.singletonList(
                new UploadDelete(prefix + "Result/result_1.json", result.getPath())), "UploadArray");
        // Delete entries need no local file, so their local path is empty.
        SaveSharedPreference.setOffilineData(home, Arrays.asList(new UploadDelete(prefix + "Bookmark/one.json", ""),
                new UploadDelete(prefix + "Bookmark/two.json", "")), "DeleteArray");

        // This one broadcast sets off the processing of both queues.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // bucketWith returns the bucket that holds the key, or null. The test therefore waits
        // until the upload lands in any bucket, then reads it back from that bucket.
        Ui.waitUntil("the queued upload", () -> AppFiles.bucketWith(prefix + "Result/result_1.json") != null);
        String bucket = AppFiles.bucketWith(prefix + "Result/result_1.json");
        // The uploaded object equals the plain JSON, so the queued file was decrypted before it
        // was sent.
        assertEquals(json, s3.getObjectAsString(bucket, prefix + "Result/result_1.json"));
        // the deletes run off the main thread: their queue is written back once they are done
        Ui.waitUntil("the queued deletes", () -> !s3.doesObjectExist(bucket, prefix + "Bookmark/one.json")
                && !s3.doesObjectExist(bucket, prefix + "Bookmark/two.json")
                && SaveSharedPreference.getOffilineData(home, "DeleteArray").isEmpty());
        // This is checked only after the delete wait, by which time the upload has already landed.
        assertTrue(SaveSharedPreference.getOffilineData(home, "UploadArray").isEmpty());
        // During the upload a plain copy is made at the queued path, and the test waits until that
        // copy is removed.
        Ui.waitUntil("the plain copy removed", () -> !result.exists());
    }

    @Test
    public void aQueuedFileThatThisSignInCannotDecryptStaysQueuedAndTheOthersUpload() throws Exception {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home);
        File earlier = new File(AppFiles.datas(home), "Result/result_2.json");
        // The file is encrypted so that this user's key cannot read it back, which makes its
        // decryption fail when the queue is drained.
        AppFiles.encryptForAnotherSignIn(home, new File(earlier.getPath() + "d"), "{\"score\":\"5/10\"}");
        File result = new File(AppFiles.datas(home), "Result/result_1.json");
        AppFiles.encrypt(home, new File(result.getPath() + "d"), "{\"score\":\"7/10\"}");
        SaveSharedPreference.setOffilineData(home, Arrays.asList(
                new UploadDelete(prefix + "Result/result_2.json", earlier.getPath()),
                new UploadDelete(prefix + "Result/result_1.json", result.getPath())), "UploadArray");

        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // result_2 comes first in the queue. Waiting for result_1 to land shows that a failing
        // entry does not stop the entries after it.
        Ui.waitUntil("the queued upload", () -> AppFiles.bucketWith(prefix + "Result/result_1.json") != null);
        List<UploadDelete> queued = SaveSharedPreference.getOffilineData(home, "UploadArray");
        // Exactly one entry is left, the undecryptable result_2 with its server path unchanged,
        // and no bucket holds that key.
        assertEquals(1, queued.size());
        assertEquals(prefix + "Result/result_2.json", queued.get(0).server_path);
        assertNull(AppFiles.bucketWith(prefix + "Result/result_2.json"));
    }

    @Test
    public void aQueuedUploadThatFailsIsQueuedAgain() throws Exception {
        Homescreen home = SignedIn.home();
        File result = new File(AppFiles.datas(home), "Result/result_1.json");
        AppFiles.encrypt(home, new File(result.getPath() + "d"), "{\"score\":\"7/10\"}");
        String key = AppFiles.userPrefix(home) + "Result/result_1.json";
        SaveSharedPreference.setOffilineData(home, Collections.singletonList(new UploadDelete(key, result.getPath())), "UploadArray");
        // withoutS3 runs the block while S3 calls fail, so the queued upload cannot succeed.
        AppFiles.withoutS3(() -> {
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The existence of the plain file shows the entry was decrypted for an attempt. The
            // next wait shows that, once the attempt failed, the entry was put back in the queue.
            Ui.waitUntil("the upload tried", result::exists);
            Ui.waitUntil("the upload queued again", () -> SaveSharedPreference.getOffilineData(home, "UploadArray").size() == 1);
        });
        // The requeued entry keeps its original server key.
        assertEquals(key, SaveSharedPreference.getOffilineData(home, "UploadArray").get(0).server_path);
    }
}

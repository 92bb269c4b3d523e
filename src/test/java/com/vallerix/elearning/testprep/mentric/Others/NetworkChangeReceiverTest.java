package com.vallerix.elearning.testprep.mentric.Others;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void connectivityBroadcastUploadsAndDeletesTheQueuedFiles() throws Exception {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home);
        AmazonS3Client s3 = AppFiles.s3();
        for (String bucket : StandIns.BUCKETS) {
            s3.putObject(bucket, prefix + "Bookmark/one.json", "{}");
            s3.putObject(bucket, prefix + "Bookmark/two.json", "{}");
        }
        // a result kept offline: encrypted on the device, queued for upload, as the screens do it
        File result = new File(AppFiles.datas(home), "Result/result_1.json");
        String json = "{\"score\":\"7/10\"}";
        AppFiles.encrypt(home, new File(result.getPath() + "d"), json);
        SaveSharedPreference.setOffilineData(home, Collections.singletonList(
                new UploadDelete(prefix + "Result/result_1.json", result.getPath())), "UploadArray");
        SaveSharedPreference.setOffilineData(home, Arrays.asList(new UploadDelete(prefix + "Bookmark/one.json", ""),
                new UploadDelete(prefix + "Bookmark/two.json", "")), "DeleteArray");

        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.waitUntil("the queued upload", () -> AppFiles.bucketWith(prefix + "Result/result_1.json") != null);
        String bucket = AppFiles.bucketWith(prefix + "Result/result_1.json");
        assertEquals(json, s3.getObjectAsString(bucket, prefix + "Result/result_1.json"));
        Ui.waitUntil("the queued deletes", () -> !s3.doesObjectExist(bucket, prefix + "Bookmark/one.json")
                && !s3.doesObjectExist(bucket, prefix + "Bookmark/two.json"));
        assertTrue(SaveSharedPreference.getOffilineData(home, "UploadArray").isEmpty());
        assertTrue(SaveSharedPreference.getOffilineData(home, "DeleteArray").isEmpty());
        Ui.waitUntil("the plain copy removed", () -> !result.exists());
    }
}

/*
 * Replays S3 uploads and deletes that were queued in shared preferences while the device was
 * offline, once a connectivity broadcast shows the network is back. onReceive checks for a stored
 * "awstype" and a non-empty "UploadArray" or "DeleteArray", and resumes the AWS session in the
 * background if no S3 client can be built. One second later it replays uploads through
 * uploadWithTransferUtility on a Handler and deletes through a blocking S3 client on a Timer
 * thread; each path rewrites its own queue. An S3 error in either path clears the stored session
 * and keeps the login time and identity id under "previous_" keys.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.IOUtils;
import com.facebook.FacebookSdk;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps no fields, so each broadcast works only from shared preferences and the files on disk.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Lifts the main-thread policy, so network calls on the main thread are not rejected; the
        // replay below makes its own network calls off the main thread (the deletes on a timer
        // thread, the uploads on TransferUtility's threads).
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Log.i("Newtwork5", "onReceive");
              // Other broadcast actions are only logged by the line above.
              if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
          // With no network, nothing runs and both queues stay as they are until a later
          // broadcast.
          if(!AppHelper.isNetAvailable(context)){
              Log.i("Newtwork5","No");
          }
          else{
              Log.i("Newtwork5","YES");
              // Replay needs a non-empty "awstype" and at least one queued upload or delete. The
              // error paths below set "awstype" to "", so after such a reset no replay starts
              // until it is stored again.
              if((!SaveSharedPreference.getPrefData(context,"awstype").equals("")) && (SaveSharedPreference.getOffilineData(context,"UploadArray").size()>0 || SaveSharedPreference.getOffilineData(context,"DeleteArray").size()>0)){
                 // A second check that must also pass; if it fails, only "NO1" is logged and the
                 // queues are left untouched.
                 if(AppHelper.isOnline()) {
                     Log.i("Newtwork5","YES1");
                     try{
                         // The client is built only as a probe and then discarded: if
                         // AWSMobileClient cannot give a credentials provider, the exception leads
                         // to the background session resume below.
                         new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                     }
                     catch (Exception e){
                         Log.i("NETWORK6","-"+e.toString());
                         // The default identity manager is replaced with a BGIdentityManager built
                         // from the application context, and the user-pools provider is added
                         // before bgResumeSession is called on it.
                         IdentityManager.setDefaultIdentityManager(new BGIdentityManager(context.getApplicationContext(),
                                 new AWSConfiguration(context.getApplicationContext())));
                         IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
                         ((BGIdentityManager)IdentityManager.getDefaultIdentityManager()).bgResumeSession(context,new StartupAuthResultHandler() {
                                     @Override
                                     public void onComplete(final StartupAuthResult authResult) {
                                         Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                     }
                                 }
                                 , 0L);
                     }

                    // Each replay waits one second, giving the background session resume time to
                    // finish first; the uploads' handler is bound to the looper of the thread that
                    // received the broadcast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The queue is read again when the task runs, through the SDK's
                            // application context, so the task sees entries added during the
                            // delay.
                            List<UploadDelete> UpDel = SaveSharedPreference.getOffilineData(FacebookSdk.getApplicationContext(),"UploadArray");
                            Log.i("Newtwork5size",UpDel.size()+"-");
                            if(UpDel.size()!=0){
                                // The loop runs over a copy, so removing entries from UpDel inside
                                // it does not throw ConcurrentModificationException.
                                for (UploadDelete obj :new ArrayList<>(UpDel) ) {
                                    if (uploadWithTransferUtility(obj.server_path,obj.local_path,context)) {
                                        UpDel.remove(obj);
                                    }
                                }
                            }
                            // An entry leaves the queue once its upload has started; one that could
                            // not start stays queued for the next replay, and an upload that fails
                            // after it started is queued again by its listener.
                            SaveSharedPreference.setOffilineData(FacebookSdk.getApplicationContext(),UpDel,"UploadArray");
                        }
                    }, 1000);

                    // Deletes run in a second task on a timer thread after the same delay, since each
                    // delete is a blocking network call.
                    new Timer().schedule(new TimerTask() {
                             @Override
                             public void run() {
                                 // A fresh client is made on each run, with its region fixed to US
                                 // East 1.
                                 AmazonS3Client s3 = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                 s3.setRegion(Region.getRegion(Regions.US_EAST_1));
                                 List<UploadDelete> DelArr =SaveSharedPreference.getOffilineData(FacebookSdk.getApplicationContext(),"DeleteArray");
                                 Log.i("Newtwork6size",DelArr.size()+"-");
                                 // The queue is saved back only when it was read non-empty.
                                 if(DelArr.size()!=0){
                                     for (UploadDelete obj :new ArrayList<>(DelArr) ) {
                                         try {
                                             // A delete that returns without an exception removes
                                             // its entry; an entry that throws stays in DelArr and
                                             // the loop goes on with the next one.
                                             s3.deleteObject("your-s3-bucket-name", obj.server_path);
                                             DelArr.remove(obj);
                                         } catch (AmazonS3Exception e) {
                                             Log.d("tag", e.toString());
                                             // Both values are read before the reset, so the
                                             // "previous_" keys get the times of the session being
                                             // cleared.
                                             String logintime=SaveSharedPreference.getPrefData(context,"logintime");
                                             String logintimeid=SaveSharedPreference.getPrefData(context,"logintimeid");
                                             AppHelper.clearCurrUserAttributes();
                                             SaveSharedPreference.setPrefData(context, "awstoken", "");
                                             SaveSharedPreference.setPrefData(context, "awstype", "");
                                             SaveSharedPreference.setUserData(FacebookSdk.getApplicationContext(), "", "", "", "", "yes");
                                             SaveSharedPreference.setPrefData(context, "previous_id", SaveSharedPreference.getIdentityIdS(context));
                                             SaveSharedPreference.setPrefData(context, "is_logout", "no");
                                             SaveSharedPreference.setPrefData(context, "previous_logintime", logintime);
                                             SaveSharedPreference.setPrefData(context, "previous_logintimeid", logintimeid);
                                         } catch (Exception e) {
                                             // A delete that fails (no network, say) stays queued
                                             // for the next replay.
                                             Log.d("tag", e.toString());
                                         }
                                     }
                                     // The queue is written once, after the loop, with only the
                                     // entries that failed.
                                     SaveSharedPreference.setOffilineData(FacebookSdk.getApplicationContext(), DelArr, "DeleteArray");
                                 }
                             }
                         }, 1000);
                 }
                 else{
                     Log.i("Newtwor5k","NO1");
                 }
          }
        }
        }
    }
    /**
     * Uploads only when an encrypted copy exists at filepath plus "d"; that copy is decrypted with
     * the login key into a plain file at filepath, and the plain file is sent. Returns false when
     * the upload could not be started, so the entry stays queued; one that fails later is queued
     * again.
     */
    public boolean uploadWithTransferUtility(String serverpath,String filepath,Context context) {
        Log.i("OFFLINE_UPLAOD",serverpath+"##"+filepath);
        try {
            // A new TransferUtility and S3 client are built on every call, from the application
            // context.
            TransferUtility transferUtility = TransferUtility.builder()
                    .context(context.getApplicationContext())
                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                    .build();
            // The encrypted copy sits next to the plain path with "d" appended; for example
            // "quiz.json" is read from "quiz.jsond".
            File encryptedFile = new File(filepath+"d");
            if (encryptedFile.exists()) {
                final File decriptFile = new File(filepath);
                if (decriptFile.exists())
                {
                    // An existing plain file is removed and made again, so it starts empty before
                    // the decrypted text is written.
                    decriptFile.delete();
                }
                decriptFile.createNewFile();
                FileInputStream fis = new FileInputStream(encryptedFile);
                String dataReadDecrypted = null;
                try
                {
                    // The length is cast to int, so an encrypted file of 2 GiB or more gives a
                    // wrong length; if decryption fails the result stays null.
                    dataReadDecrypted=CryptoUtils .decrypt(SaveSharedPreference.get_login(context), fis, (int)encryptedFile.length());
                }
                catch(CryptoException e)
                {
                    e.printStackTrace();
                }
                fis.close();
                if (dataReadDecrypted == null) {
                    // The empty plain file made above is removed, and false keeps the entry queued
                    // for the next replay.
                    decriptFile.delete();
                    return false;
                }
                // The decrypted string is written with FileWriter, which uses the platform's
                // default charset.
                FileWriter fileWriter = new FileWriter(decriptFile);
                BufferedWriter bw = new BufferedWriter(fileWriter);
                bw.write(dataReadDecrypted);
                bw.close();
                FileInputStream plainIn = new FileInputStream(decriptFile);
                // The plain file is read back so Content-Length counts bytes, not characters. Ten
                // ASCII characters give 10, but multi-byte characters give more bytes than the
                // string length.
                byte[] plainBytes = IOUtils.toByteArray(plainIn);
                Long fileSize =(long)(plainBytes.length);
                plainIn.close();
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentLength(fileSize);
                metadata.setContentType("file/json");
                // The upload starts asynchronously, stores the object as private under serverpath,
                // and returns at once with an observer.
                TransferObserver uploadObserver =
                        transferUtility.upload(
                                "your-s3-bucket-name",
                                serverpath,
                                decriptFile.getAbsoluteFile(),metadata,CannedAccessControlList.Private);
                // Listeners already on the observer are dropped, so only the listener below reacts
                // to this transfer's state.
                uploadObserver.cleanTransferListener();
                uploadObserver.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only the plain file is deleted on completion; the encrypted copy stays
                        // on disk.
                        if (TransferState.COMPLETED == state) {
                            Log.d("uploadstate",state.toString());
                            decriptFile.delete();
                        }
                        if (TransferState.FAILED == state) {
                            // A failed upload is queued again for the next replay.
                            List<UploadDelete> queued = SaveSharedPreference.getOffilineData(context, "UploadArray");
                            // The plain path is queued again, so the next replay again looks for
                            // the encrypted copy at that path plus "d".
                            queued.add(new UploadDelete(serverpath, filepath));
                            SaveSharedPreference.setOffilineData(context, queued, "UploadArray");
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // For example, 512 of 2048 bytes gives 25.0, then 25. When both values are
                        // 0 the float division gives NaN, which the cast turns into 0.
                        float percentDonef = ((float)bytesCurrent / bytesTotal) * 100;
                        int percentDone = (int)percentDonef;

                        Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                + " bytesTotal: " + bytesTotal + " " + percentDone + "%");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Errors are only logged here; an entry is queued again only when the
                        // state changes to FAILED.
                        Log.d("error",ex.toString());
                    }

                });
                // The transfer state can also be checked directly, without waiting for the listener.
                if (TransferState.COMPLETED == uploadObserver.getState()) {
                    Log.d("completed","Success");
                }
                Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
                Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());
            }
            // This return is also reached when no encrypted copy exists, so such an entry leaves
            // the queue with nothing uploaded.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AmazonS3Exception ase) {
            ase.printStackTrace();
            Log.d("tag", ase.toString());
            String logintime=SaveSharedPreference.getPrefData(context,"logintime");
            String logintimeid=SaveSharedPreference.getPrefData(context,"logintimeid");
            AppHelper.clearCurrUserAttributes();
            SaveSharedPreference.setPrefData(context, "awstoken", "");
            SaveSharedPreference.setPrefData(context, "awstype", "");
            SaveSharedPreference.setUserData(FacebookSdk.getApplicationContext(), "", "", "", "", "yes");
            SaveSharedPreference.setPrefData(context, "previous_id", SaveSharedPreference.getIdentityIdS(context));
            SaveSharedPreference.setPrefData(context, "is_logout", "no");
            SaveSharedPreference.setPrefData(context, "previous_logintime", logintime);
            SaveSharedPreference.setPrefData(context, "previous_logintimeid", logintimeid);
        } catch (AmazonClientException ace) {
            // Any other client error, such as a failure to reach the service, also resets the
            // stored session.
            ace.printStackTrace();
            Log.d("tag", ace.toString());
            String logintime=SaveSharedPreference.getPrefData(context,"logintime");
            String logintimeid=SaveSharedPreference.getPrefData(context,"logintimeid");
            AppHelper.clearCurrUserAttributes();
            SaveSharedPreference.setPrefData(context, "awstoken", "");
            SaveSharedPreference.setPrefData(context, "awstype", "");
            SaveSharedPreference.setUserData(FacebookSdk.getApplicationContext(), "", "", "", "", "yes");
            SaveSharedPreference.setPrefData(context, "previous_id", SaveSharedPreference.getIdentityIdS(context));
            SaveSharedPreference.setPrefData(context, "is_logout", "no");
            SaveSharedPreference.setPrefData(context, "previous_logintime", logintime);
            SaveSharedPreference.setPrefData(context, "previous_logintimeid", logintimeid);
        }
        // Reached only after one of the catches, so the caller keeps the entry queued.
        return false;
    }
}

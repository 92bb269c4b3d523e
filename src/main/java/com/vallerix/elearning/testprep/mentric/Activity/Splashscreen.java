/*
 * Shows the splash screen and, after a two-second delay, decides where the user goes: the intro
 * button, the login screen, or the home screen after syncing the selected course's S3 file list.
 * onCreate sets up the views and the AWS client, then a delayed Runnable checks saved preferences.
 * When the device is online, that Runnable probes S3 on a worker thread and resumes the session
 * through BGIdentityManager if the probe throws. fetchFileFromS3 runs getObjectNamesForBucket on
 * another thread, saves the returned keys under "objectlist" and opens Homescreen, or opens
 * Loginscreen when the listing fails. The s3Client and identityId fields are shared state: they
 * are written before fetchFileFromS3 is called and read by the listing.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.Constant;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.BGIdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Splashscreen extends AppCompatActivity {
    /**
     * Built on a worker thread from AWSMobileClient's credentials provider in us-east-1, and
     * rebuilt after a session resume; getObjectNamesForBucket reads it, so it must be set before
     * fetchFileFromS3 runs.
     */
    AmazonS3 s3Client;
    /**
     * Starts empty and is filled from SaveSharedPreference.getIdentityIdS before each fetch; it
     * forms the second path segment of the S3 prefix and is saved as "previous_id" on sign-out.
     */
    String identityId = "";
    Context mContext;
    private IdentityManager identityManager;
    ImageView splash, elsevier;
    /**
     * Keys returned by the latest listing, saved to preferences under "objectlist" before this
     * screen hands off.
     */
    public List<String> objectlist;
    Button getstarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // permitAll lifts StrictMode's main-thread checks for this screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mContext = this;

        getstarted = findViewById(R.id.getstarted);
        splash = findViewById(R.id.splash);
        elsevier = findViewById(R.id.elsevier);
        // The splash background loads through Glide with the memory cache on and
        // DiskCacheStrategy.ALL, so both the source and the transformed image are cached on disk.
        Glide.with(mContext).load(R.drawable.splashbg).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(splash);
        // The second logo shows only when Constant.isTreeDisplay is set; INVISIBLE keeps its
        // layout space otherwise.
        if (Constant.isTreeDisplay) {
            elsevier.setVisibility(View.VISIBLE);
        } else {
            elsevier.setVisibility(View.INVISIBLE);
        }

        // retrieve userdata from shared preference
        final String check = SaveSharedPreference.getUserData(this).Intros;
        Log.i("check", check + "-");
        // Intros equal to "yes" means the intro was already passed, so the get-started button
        // stays hidden and the delayed routing below takes over; with any other value, the button
        // is the only way forward.
        if (check.equals("yes")) {
            getstarted.setVisibility(View.GONE);
        } else {
            getstarted.setVisibility(View.VISIBLE);
        }

        /**
         * initiate AWS Mobile Client
         */
        if (AppHelper.isNetAvailable(mContext) && AppHelper.isOnline()) {
            // The AWS client and AppHelper are set up only when both the network check and the
            // online check pass.
            AWSMobileClient.getInstance().initialize(mContext)
                    .execute();
            AppHelper.init(getApplicationContext());
        }

        // After the splash delay, route to the home or login screen
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.i("Handler", "Handler-");
                // Resets the shared Global flag each time the delayed check runs, before any
                // screen is opened.
                Global.courseapi_call = false;
                // check is final so this Runnable can capture it; it holds the value read in
                // onCreate.
                if (check.equals("yes")) {
                    getstarted.setVisibility(View.GONE);
                    // check if the user is signed in
                    if (!SaveSharedPreference.getPrefData(mContext, "awstype").equals("")) {
                        // Home needs both a selected course name and its S3 key saved; if either
                        // is empty, control goes to Loginscreen instead.
                        if (!SaveSharedPreference.getPrefData(mContext, "selectedcoursename").equals("") && !SaveSharedPreference.getPrefData(mContext, "courses3key").equals("")) {
                            // Offline, Homescreen opens at once, without contacting S3 or
                            // rewriting "objectlist".
                            if (!AppHelper.isOnline()) {
                                Log.i("last_sync2", "last_sync-");
                                Intent intent = new Intent(mContext, Homescreen.class);

                                startActivity(intent);
                                finish();
                            } else {
                                // The probe and the listing are network calls, so they run on a
                                // worker thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                try {
                                    Log.i("last_sync3", "last_sync-");
                                    Log.i("try1", "try1");
                                    // The client uses AWSMobileClient's credentials provider,
                                    // which onCreate initialised only when it saw the device
                                    // online.
                                    s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                    s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));

                                    // Probe request: fails if the current credentials are not usable
                                    ListObjectsRequest listObjectsRequest = new ListObjectsRequest()
                                            .withBucketName("your-s3-bucket-name")
                                            .withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);
                                    // The probe's result is discarded; all that matters is whether
                                    // it throws, which sends control to the session-resume path in
                                    // the catch block.
                                    s3Client.listObjects(listObjectsRequest);

                                    // identityId is loaded before fetchFileFromS3 because
                                    // getObjectNamesForBucket builds its prefix from this field.
                                    identityId = SaveSharedPreference.getIdentityIdS(mContext);
                                    fetchFileFromS3();
                                    Log.i("try", "try");
                                } catch (Exception e) {
                                    Log.i("last_sync4", "last_sync-");
                                    Log.i("catch", "catch");
                                    // After a failed probe, a BGIdentityManager becomes the
                                    // default identity manager and the Cognito user pools provider
                                    // is registered on it, so the resume call below has a provider
                                    // to restore.
                                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                                            new AWSConfiguration(mContext.getApplicationContext())));
                                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

                                    // Background Session Resume:

                                    // A new S3 client is built from the credentials provider
                                    // once the resume has completed, so the listing uses the
                                    // refreshed credentials.
                                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                                        @Override
                                        public void onComplete(final StartupAuthResult authResults) {
                                            Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                            Log.i("last_sync5", "last_sync-");
                                            // fetchFileFromS3 starts its own thread, so the
                                            // listing does not run on the thread that delivers
                                            // this callback.
                                            s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                            s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                                            identityId = SaveSharedPreference.getIdentityIdS(mContext);
                                            fetchFileFromS3();
                                        }
                                    }, 0);
                                }
                                    }
                                }).start();
                            }
                        } else {
                            // With no course saved, login opens and this activity finishes, so
                            // Back does not return to the splash.
                            Intent intent = new Intent(Splashscreen.this, Loginscreen.class);
                            startActivity(intent);
                            finish();
                        }

                        // If user has logged out from account show login screen
                    } else {
                        // An empty awstype means there is no saved sign-in; login opens after a
                        // further 1000 ms, so this path waits about three seconds in total (2000 +
                        // 1000).
                        Log.i("Handler", "Loginscreen-");

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                Intent intent = new Intent(Splashscreen.this, Loginscreen.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 1000);

                    }
                } else {
                    getstarted.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);

        getstarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // save userdata value in shared preference
                SaveSharedPreference.setUserData(Splashscreen.this, "", "", "", "", "yes");
                // Tapping get started stores Intros as "yes" and the other user fields as empty
                // strings, so the next launch hides the button and routes on its own.
                Intent intent = new Intent(Splashscreen.this, Loginscreen.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /*--------------------------------------------------------------------------------------------
    //********************************** fetchFileFromS3 Start **********************************
    --------------------------------------------------------------------------------------------*/
    public void fetchFileFromS3() {
        // The listing and the preference writes run on a new thread, and each result branch starts
        // the next screen from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looper.prepare gives this worker thread a Looper, which Android requires
                    // before a Handler can be created on the current thread; a second call on the
                    // same thread throws, so it runs once per new thread.
                    Looper.prepare();
                    objectlist = getObjectNamesForBucket("your-s3-bucket-name");

                    // null is getObjectNamesForBucket's failure signal, and by this point that
                    // method has already signed the user out. An empty list is saved, and login
                    // opens with NEW_TASK and CLEAR_TASK, which removes this splash from the task
                    // instead of calling finish.
                    if (objectlist == null) {
                        objectlist = new ArrayList<>();
                        objectlist.clear();
                        SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);
                        Intent intent = new Intent(mContext, Loginscreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // A non-null list is saved and Homescreen opens; the list is empty when
                        // nothing changed since the last sync.
                        SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);
                        Intent intent = new Intent(mContext, Homescreen.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (AmazonS3Exception e) {
                    Log.d("tag", e.toString());
                    String previous_logintime, previous_logintimeid;
                    // The previous login time and id are read before anything is cleared, so they
                    // can be copied to the previous_ keys below; the steps that follow match the
                    // catch block in getObjectNamesForBucket.
                    previous_logintime = SaveSharedPreference.getPrefData(mContext, "logintime");
                    previous_logintimeid = SaveSharedPreference.getPrefData(mContext, "logintimeid");

                    identityManager = IdentityManager.getDefaultIdentityManager();
                    // Sign-out drops the AWS identity and the cached user attributes; clearing
                    // awstype then sends the next launch down the login path.
                    identityManager.signOut();
                    AppHelper.clearCurrUserAttributes();

                    SaveSharedPreference.setPrefData(mContext, "awstoken", "");
                    SaveSharedPreference.setPrefData(mContext, "awstype", "");

                    //Save UserData Start
                    SaveSharedPreference.setUserData(getApplicationContext(), "", "", "", "", "yes");
                    //Save UserData End

                    SaveSharedPreference.setPrefData(mContext, "previous_id", identityId);
                    // The old identity, the "no" is_logout marker and the copied login time and id
                    // are written after the clear, so they survive it.
                    SaveSharedPreference.setPrefData(mContext, "is_logout", "no");
                    SaveSharedPreference.setPrefData(mContext, "previous_logintime", previous_logintime);
                    SaveSharedPreference.setPrefData(mContext, "previous_logintimeid", previous_logintimeid);

                    // CLEAR_TASK together with NEW_TASK discards the current task, this screen
                    // included.
                    Intent intent = new Intent(mContext, Loginscreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    // Handle a service exception
                }
            }
        }).start();

    }
    /*--------------------------------------------------------------------------------------------
    //********************************** fetchFileFromS3 End **********************************
    --------------------------------------------------------------------------------------------*/

    /*--------------------------------------------------------------------------------------------
    //********************************** getObjectNamesForBucket Start **********************************
    --------------------------------------------------------------------------------------------*/
    private List<String> getObjectNamesForBucket(String bucket) {

        // "lasttime" maps course names to a last-sync time in epoch milliseconds, matching S3's
        // LastModified getTime; a missing map or missing course gives 0, so every object is kept.
        HashMap<String, Long> hashmap = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
        long last;
        if (hashmap != null && hashmap.containsKey(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"))) {
            last = hashmap.get(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
        } else {
            last = 0;
        }
        try {
            // The prefix is private/<identityId>/<selectedcoursehead>/ (File.separator is "/" on
            // Android), which limits the listing to that folder.
            ListObjectsRequest listObjectsRequest = new ListObjectsRequest()
                    .withBucketName(bucket)
                    .withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);
            ObjectListing objectListing = s3Client.listObjects(listObjectsRequest);

            // Only keep objects modified since the last sync of the selected course
            List<String> objectNames = new ArrayList<String>(objectListing.getObjectSummaries().size());
            for (S3ObjectSummary os : objectListing.getObjectSummaries()) {

                Log.i("Modifiedc_1", os.getLastModified().getTime() + "#" + os.getKey() + "#" + last);
                // The comparison is strictly greater: with last = 1000, an object modified at 1500
                // is kept and one modified at exactly 1000 is skipped.
                if (os.getLastModified().getTime() > last) {
                    objectNames.add(os.getKey());
                    Log.i("Modifiedc_1_In", os.getLastModified().getTime() + "#" + os.getKey() + "#" + last);
                }
            }
            // listObjects returns one page (up to 1000 keys by default). While the listing is
            // truncated, listNextBatchOfObjects fetches the next page and the same filter applies,
            // so keys from all pages end up in one list.
            while (objectListing.isTruncated()) {
                objectListing = s3Client.listNextBatchOfObjects(objectListing);
                for (S3ObjectSummary os : objectListing.getObjectSummaries()) {
                    Log.i("Modifiedc_11", os.getLastModified().getTime() + "#" + os.getKey() + "#" + last);
                    if (os.getLastModified().getTime() > last) {
                        objectNames.add(os.getKey());
                        Log.i("Modifiedc_11_In", os.getLastModified().getTime() + "#" + os.getKey() + "#" + last);
                    }
                }
            }
            return objectNames;
        } catch (Exception e) {
            // Any failure in listing or paging lands here. The user is signed out with the same
            // preference writes as fetchFileFromS3's handler, and null is returned so the caller
            // routes to login.
            Log.d("tag", e.toString());
            String previous_logintime, previous_logintimeid;
            previous_logintime = SaveSharedPreference.getPrefData(mContext, "logintime");
            previous_logintimeid = SaveSharedPreference.getPrefData(mContext, "logintimeid");

            identityManager = IdentityManager.getDefaultIdentityManager();
            identityManager.signOut();
            AppHelper.clearCurrUserAttributes();

            SaveSharedPreference.setPrefData(mContext, "awstoken", "");
            SaveSharedPreference.setPrefData(mContext, "awstype", "");

            //Save UserData Start
            SaveSharedPreference.setUserData(getApplicationContext(), "", "", "", "", "yes");
            //Save UserData End

            SaveSharedPreference.setPrefData(mContext, "previous_id", identityId);
            SaveSharedPreference.setPrefData(mContext, "is_logout", "no");
            SaveSharedPreference.setPrefData(mContext, "previous_logintime", previous_logintime);
            SaveSharedPreference.setPrefData(mContext, "previous_logintimeid", previous_logintimeid);
        }
        // Reached only after the catch block has run.
        return null;
    }
    /*--------------------------------------------------------------------------------------------
    //********************************** getObjectNamesForBucket End **********************************
    --------------------------------------------------------------------------------------------*/
}

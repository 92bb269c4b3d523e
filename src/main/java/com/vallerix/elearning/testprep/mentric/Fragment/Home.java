/*
 * Builds the home screen of the selected course from its encrypted Modules.jsond, filling the
 * shared Global lists of study chapters, exams, custom practice sets, flashcards, about pages and
 * references, and showing each in a one-row grid under an auto-advancing banner. Progress for each
 * chapter comes from the encrypted result file the course keeps under its Datas folder.
 * Pull-to-refresh first replays queued offline uploads and deletes against S3, then lists the
 * user's objects for this course changed since the last stored sync time and downloads them into
 * Datas, encrypting json files on arrival. The listing, download and finish steps share counters
 * and a pending sync stamp held in fields, and the last download to end re-reads the module file
 * so the grids show fresh progress.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.util.IOUtils;
import com.bumptech.glide.Glide;
import com.vallerix.elearning.testprep.mentric.Activity.Profilescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Studyscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Testscreen;
import com.vallerix.elearning.testprep.mentric.Adapter.Homeadapter;
import com.vallerix.elearning.testprep.mentric.Data.AboutData;
import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.BGIdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.DateComparatorExam;
import com.vallerix.elearning.testprep.mentric.Others.DateComparatorString;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up through the host activity's findViewById rather than through the view that
 * onCreateView returns.
 */
public class Home extends Fragment {
    ViewPager banner;
    CircleIndicator indicator;
    GridView studylist, testlist;
    RelativeLayout custom_practice_topview, flashcards_topview;
    GridView custom_practicelist, flashcardslist;
    TextView studyviewall, testviewall, flashcardsviewall;
    NestedScrollView nestedscrollview;
    Context mContext;
    public static Boolean checkoffline = false;
    /**
     * Index the banner timer moves to next; it is post-incremented on each tick and reset to 0
     * when it reaches the number of banner entries.
     */
    int currentPage = 0;
    TextView title, coursename;
    ImageView search, profile;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Subfolders that checkdirectory creates under Datas. File.mkdir makes one level at a time, so
     * "Result" must come before "Result/Chapters" and "Result/Exams" in this list.
     */
    ArrayList<String> folderarray = new ArrayList<String>();
    /**
     * Banner entries for MyAdapter: the markers "first" and "all" name bundled drawables, and
     * anything else is an absolute file path. imagesarray refills this same list object before
     * showslider hands it to the adapter.
     */
    ArrayList<String> ImagesArray = new ArrayList<String>();
    /**
     * Result subfolder name for the module being parsed ("Chapters", "Exams", "custom_practice" or
     * "Flashcards"); gettingprogress uses it to build the result file path.
     */
    String chaptertype;
    String test_chapter_file_name;
    /**
     * Path of the selected course's Datas folder, ending in a separator; set once in onViewCreated
     * and read by gettingprogress.
     */
    String userfolders;
    /**
     * Question count of the chapter being parsed; gettingprogress divides by it, and a value of 0
     * makes that division throw, so the progress comes out as 0.
     */
    int total_questions = 0;
    Homeadapter studyadapter = null;
    Homeadapter examadapter = null;
    Homeadapter custom_practiceadapter = null;
    Homeadapter flashcardseadapter = null;
    /**
     * Shown while onViewCreated loads the course from local files; each branch there dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Created on the first pull-to-refresh and reused after that; each path that ends a refresh
     * dismisses it along with the refresh spinner.
     */
    ProgressDialog swipe_dialog;
    /**
     * Keys returned by the last listing; null means the listing threw.
     */
    public List<String> objectlist;
    /**
     * Set during a refresh before fetchFileFromS3 runs, because getObjectNamesForBucket lists
     * through this client.
     */
    AmazonS3 s3Client;
    /**
     * Identity used in the listing prefix. It is read from preferences during a refresh, while
     * IdentityId below is read in onViewCreated and used by downloaduserfiles and downloadfromaws
     * to strip and rebuild keys.
     */
    String identityId = "";
    String IdentityId = "";
    /**
     * Number of keys picked for download in the current sync; getObjectNamesForBucket raises it
     * and fetchFileFromS3 resets it to 0.
     */
    int download_contetnt_size = 0;
    /**
     * Number of those downloads that have completed or failed; downloadfromaws raises it from its
     * transfer callback.
     */
    int download_contetnt_size_compare = 0;
    /**
     * Set when any download in the current sync fails, which keeps the new sync stamp from being
     * stored.
     */
    boolean download_failed = false;
    /**
     * Map from course name to sync time. downloaduserfiles prepares it, and downloadfromaws stores
     * it under "lasttime" once every download has ended without failure.
     */
    HashMap<String, Long> sync_stamp = null;

    private IdentityManager identityManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; the views are found and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The context is kept in a field because the click, refresh and transfer callbacks below,
        // some of them on worker threads, all read preferences and files through it.
        mContext = getContext();
        // IdentityId is fixed here for the life of this view; downloads use it to build S3 keys.
        IdentityId = SaveSharedPreference.getIdentityIdS(mContext);
        banner = getActivity().findViewById(R.id.banner);
        pullToRefresh = getActivity().findViewById(R.id.pullToRefresh);
        indicator = getActivity().findViewById(R.id.indicator);
        studylist = getActivity().findViewById(R.id.studylist);
        testlist = getActivity().findViewById(R.id.testlist);
        custom_practice_topview = getActivity().findViewById(R.id.custom_practice_topview);
        flashcards_topview = getActivity().findViewById(R.id.flashcards_topview);

        custom_practicelist = getActivity().findViewById(R.id.custom_practicelist);
        flashcardslist = getActivity().findViewById(R.id.flashcardslist);
        studyviewall = getActivity().findViewById(R.id.studyviewall);
        testviewall = getActivity().findViewById(R.id.testviewall);
        flashcardsviewall = getActivity().findViewById(R.id.flashcardsviewall);
        title = getActivity().findViewById(R.id.title);
        profile = getActivity().findViewById(R.id.profile);
        coursename = getActivity().findViewById(R.id.coursename);
        nestedscrollview = getActivity().findViewById(R.id.nestedscrollview);
        // Example: for a course stored as "Bio" this is <files
        // dir>/assets/raw/Elearning/Bio/Datas/ with a trailing separator, and gettingprogress
        // appends "/Result/..." to it.
        userfolders = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator;
        // Records under the "viewscreen" preference that the home screen is the one in view.
        SaveSharedPreference.setPrefData(mContext, "viewscreen", "Home");
        coursename.setText(SaveSharedPreference.getPrefData(mContext, "selectedcoursehead"));

        // The list is cleared before it is refilled because the field outlives the view. When the
        // view is created again the field initializer does not run again, and without the clear
        // the names would be added twice.
        folderarray.clear();

        folderarray.add("Bookmark");
        folderarray.add("History");
        folderarray.add("Result");
        folderarray.add("Result/Chapters");
        folderarray.add("Result/Exams");
        // The dialog is shown and dismissed on the main thread within this method, since the
        // loading below runs synchronously.
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage("Syncing");
        dialog.show();
        // Delete the leftover course zip
        File zipFile = new File(mContext.getFilesDir() + "/" + "assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + ".zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Every branch runs the same four steps in the same order. imagesarray must fill
        // ImagesArray before showslider gives it to the banner adapter, and read_files fills the
        // grids from the local module file whether or not the network is up.
        if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist") != null) {
            if (!AppHelper.isNetAvailable(mContext)) {
                imagesarray();
                read_files();
                showslider();
                dialog.dismiss();
            } else if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist").size() != 0) {
                imagesarray();
                read_files();
                showslider();
                dialog.dismiss();
            } else {
                imagesarray();
                read_files();
                showslider();
                dialog.dismiss();
            }
        } else {
            imagesarray();
            read_files();
            showslider();
            dialog.dismiss();
        }
        // The search button is made visible only when the course has a searchQ.jsond file;
        // otherwise it keeps the visibility set in the layout.
        search = getActivity().findViewById(R.id.search);
        File searchFile = new File(mContext.getFilesDir(), "/" + "assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/" + "ForSearch/" + "searchQ.jsond");
        if (searchFile.exists()) {
            search.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Searchscreen.class));
            }
        });

        // Opens the full study list. The "choosedtype" preference tells the next screen which list
        // was chosen, and the category names are rebuilt from Global.chapterstudydata.
        studyviewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveSharedPreference.setPrefData(mContext, "choosedtype", "study");
                Global.categorydatas.clear();
                // The category list under "categorydatas" is saved empty first and then saved again
                // with the unique module names. Modules keep their first-seen order and duplicates
                // are dropped.
                SaveSharedPreference.setPrefDataStringList(mContext, "categorydatas", Global.categorydatas);

                for (Chapterdata db : Global.chapterstudydata) {
                    if (!Global.categorydatas.contains(db.name)) {

                        Global.categorydatas.add(db.name);
                    }
                }
                SaveSharedPreference.setPrefDataStringList(mContext, "categorydatas", Global.categorydatas);
                startActivity(new Intent(getActivity(), Studyscreen.class));
            }
        });

        // Opens the full exam list. Unlike the study case, the exam data and exam headers are
        // first sorted with the date comparators, so the deduplicated category names follow that
        // sorted order.
        testviewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Global.categorydatas.clear();
                SaveSharedPreference.setPrefDataStringList(mContext, "categorydatas", Global.categorydatas);


                SaveSharedPreference.setPrefData(mContext, "choosedtype", "test");

                // Both sorts work in place on the shared Global lists, so anything that reads
                // those lists afterwards sees the sorted order.
                Collections.sort(Global.chapterexamdata, new DateComparatorExam());
                Collections.sort(Global.header, new DateComparatorString());
                for (Chapterdata db : Global.chapterexamdata) {
                    if (!Global.categorydatas.contains(db.name)) {
                        Global.categorydatas.add(db.name);

                    }
                }

                SaveSharedPreference.setPrefDataStringList(mContext, "categorydatas", Global.categorydatas);
                startActivity(new Intent(getActivity(), Testscreen.class));
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Profilescreen.class);
                startActivity(intent);
            }
        });

        // A refresh has two independent stages, both started from this main-thread callback:
        // replaying the offline upload and delete queues when any entries are stored, and listing
        // and downloading changed files. Only the second stage's finishing paths end the spinner
        // and swipe_dialog, except when offline, where they end at once.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The dialog is built once through AppHelper and kept, so later refreshes only
                // show it again.
                if (swipe_dialog == null) {
                    swipe_dialog = AppHelper.createProgressDialog(mContext);
                    swipe_dialog.show();
                } else {
                    swipe_dialog.show();
                }

                // With no connection nothing is attempted. The spinner and dialog are closed on
                // the UI thread, and nothing else in this callback runs.
                if (!AppHelper.isOnline()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pullToRefresh.setRefreshing(false);
                            swipe_dialog.dismiss();
                        }
                    });

                } else {

                    Log.i("Newtwork5", "YES");
                    // The queues are replayed only when the "awstype" preference is set and at
                    // least one entry is stored under "UploadArray" or "DeleteArray".
                    if (!SaveSharedPreference.getPrefData(mContext, "awstype").equals("")) {
                        if ((SaveSharedPreference.getOffilineData(mContext, "UploadArray").size() > 0 || SaveSharedPreference.getOffilineData(mContext, "DeleteArray").size() > 0)) {
                            if (AppHelper.isOnline()) {
                                Log.i("Newtwork5", "YES1");
                                // aws credential check
                                try {
                                    // Building a client from the mobile client's credentials
                                    // provider serves as a check; if it throws, the session is
                                    // resumed before the delayed queue work below.
                                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                } catch (Exception e) {
                                    Log.i("NETWORK6", "-" + e.toString());

                                    // Registers a BGIdentityManager as the default identity
                                    // manager, adds the Cognito user pools sign-in provider and
                                    // resumes the session in the background. The callback only
                                    // logs, and the delayed runnables below do not wait for it;
                                    // they run after a fixed one second.
                                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext())));

                                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

                                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                                                @Override
                                                public void onComplete(StartupAuthResult authResult) {
                                                    Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                                }
                                            }

                                            , 0);

                                }
                                // Handler() binds to the main thread's looper because onRefresh
                                // runs on the main thread, so the upload loop starts on that
                                // thread one second later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The queue is read again from preferences when the
                                        // runnable fires, so it holds what was stored at that
                                        // moment rather than at the check above.
                                        List<UploadDelete> offilineData = SaveSharedPreference.getOffilineData(mContext.getApplicationContext(), "UploadArray");
                                        Log.i("Newtwork5size", offilineData.size() + "-");
                                        // Each entry stays queued until its upload completes;
                                        // uploadWithTransferUtility takes it off the queue then.
                                        if (offilineData.size() != 0) {
                                            for (UploadDelete db : offilineData) {
                                                uploadWithTransferUtility(db.server_path, db.local_path, mContext);
                                            }
                                        }
                                    }
                                }, 1000);

                                // Deletes use a fresh client built after the same one-second
                                // delay, on their own thread since they are network calls. The
                                // queue is written back once every delete call has been made,
                                // keeping the entries whose delete failed.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                                // The client is set to US_EAST_1, the same region
                                                // the listing below uses.
                                                s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));

                                                List<UploadDelete> offilineData = SaveSharedPreference.getOffilineData(mContext.getApplicationContext(), "DeleteArray");
                                                Log.i("Newtwork6size", offilineData.size() + "-");
                                                List<UploadDelete> failed = new ArrayList<UploadDelete>();
                                                if (offilineData.size() != 0) {

                                                    for (UploadDelete db : offilineData) {
                                                        try {
                                                            // Deletes are by key only; each entry's server_path
                                                            // is the object key in the bucket.
                                                            s3Client.deleteObject("your-s3-bucket-name", db.server_path);
                                                        } catch (Exception e) {
                                                            Log.d("tag", e.toString());
                                                            failed.add(db);
                                                        }
                                                    }
                                                }

                                                // failed holds the very instances taken from
                                                // offilineData, so retainAll matches them even if
                                                // UploadDelete keeps the default identity equals.
                                                offilineData.retainAll(failed);
                                                SaveSharedPreference.setOffilineData(mContext.getApplicationContext(), offilineData, "DeleteArray");
                                            }
                                        }).start();
                                    }
                                }, 1000);


                            } else {
                                Log.i("Newtwor5k", "NO1");
                            }
                        }
                    }

                    // The listing stage runs whether or not the queue stage above ran, and it does
                    // not wait for the queued uploads or deletes to finish.
                    if (AppHelper.isOnline()) {

                        try {

                            Log.i("last_sync3", "last_sync-");
                            Log.i("try1", "try1");

                            // The client is stored in the field s3Client, which
                            // getObjectNamesForBucket uses. The listing here serves only as a
                            // check: its result is discarded, and any exception sends control to
                            // the session resume in the catch.
                            s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                            s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                            // The prefix has the form private/<identityId>/<course head>/, the
                            // same form getObjectNamesForBucket lists under.
                            ListObjectsRequest listObjects = new ListObjectsRequest().withBucketName("your-s3-bucket-name").withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);

                            s3Client.listObjects(listObjects);
                            // identityId is refreshed from preferences before fetchFileFromS3,
                            // whose listing prefix reads it.
                            identityId = SaveSharedPreference.getIdentityIdS(mContext);
                            fetchFileFromS3();
                            Log.i("try", "try");
                        } catch (Exception e) {
                            Log.i("last_sync4", "last_sync-");
                            Log.i("catch", "catch");
                            // Resume the session, then retry the listing

                            IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext())));

                            IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

                            ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                                @Override
                                public void onComplete(final StartupAuthResult authResult) {

                                    Log.d("UserPresentBroadcast", "Successfully resumed session.");

                                }
                            }, 0);

                            // After two seconds the retry rebuilds the client and identity without
                            // checking whether the resume succeeded. If the listing still fails,
                            // getObjectNamesForBucket returns null and fetchFileFromS3 ends the
                            // refresh.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("last_sync5", "last_sync-");
                                    s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                    s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
                                    identityId = SaveSharedPreference.getIdentityIdS(mContext);
                                    fetchFileFromS3();
                                }

                            }, 2000);
                        }
                    } else {
                        Log.i("Newtwor5k6", "NO1");
                    }
                }
            }
        });
    }

    /**
     * Creates the course's Datas folder and then each folderarray entry inside it. mkdir creates a
     * single level and returns false when the parent is missing, so the course folder must already
     * exist and parents must come before children in folderarray.
     */
    public void checkdirectory() {
        String location1 = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator;

        File folder1 = new File(location1);
        if (!folder1.exists()) {
            folder1.mkdir();
        }

        for (String fol : folderarray) {

            String location = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator + fol;
            File folder = new File(location);
            if (!folder.exists()) {
                folder.mkdir();
            }
        }
    }

    /**
     * Runs on fetchFileFromS3's worker thread. Each stored key that contains the prefix
     * private/<IdentityId>/<course head>/ has the prefix stripped and is downloaded to the
     * matching path under Datas. For example, private/abc/Course/Result/Exams/Result_x.json
     * becomes /Result/Exams/Result_x.json. Keys without that prefix are skipped.
     */
    public void downloaduserfiles() {

        Log.i("update4", "update");

        if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist").size() != 0) {

            Log.d("YourActivity" + getClass().getSimpleName() + "size", SaveSharedPreference.getPrefDataStringList(mContext, "objectlist") + "-");
            int i = 0;
            for (String str : SaveSharedPreference.getPrefDataStringList(mContext, "objectlist")) {
                i++;
                String prefix = "private" + File.separator + IdentityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator;
                Log.d("YourActivity" + getClass().getSimpleName() + "c1", i + "@#" + str + "@#" + prefix);
                if (str.contains(prefix)) {
                    String relativePath = str.replace(prefix, "");
                    // Downloads are only started here. Their results arrive later in
                    // downloadfromaws's transfer listener, and that listener is what ends the
                    // refresh.
                    downloadfromaws(File.separator + relativePath);
                }
                Log.d("YourActivity" + getClass().getSimpleName() + "c2", i + "");

            }
            // The stored key list is emptied as soon as every download has been started, not when
            // the downloads finish.
            List<String> mylist = new ArrayList<String>();
            mylist.clear();
            SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", mylist);

            // Remember the sync time for this course. downloadfromaws stores it once every
            // download has ended, and only if none failed, so a failed file is listed again.
            // gethashmaplong returns null when nothing was stored, so the map is created here on
            // the first sync.
            HashMap<String, Long> map = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
            if (map == null) {
                HashMap<String, Long> lasttimehash = new HashMap<String, Long>();
                lasttimehash.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                sync_stamp = lasttimehash;
            } else {
                map.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                sync_stamp = map;
            }
            Log.i("update3", "update");
        }

    }

    /**
     * Sets a new adapter over ImagesArray, ties the dot indicator to the pager and starts a Timer
     * that posts a page change after 3000 ms and then every 3000 ms. The Timer runs on its own
     * thread, so it posts to a Handler created on the calling main thread, where the pager can be
     * changed.
     */
    public void showslider() {
        try {
            banner.setAdapter(new MyAdapter(getActivity(), ImagesArray));
            indicator.setViewPager(banner);
            //Auto start of viewpager
            final android.os.Handler handler = new android.os.Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Example with three entries: pages 0, 1 and 2 are shown in turn. currentPage
                    // then reaches 3, which equals the size, so it is reset to 0 and the banner
                    // wraps to the first page.
                    if (currentPage == ImagesArray.size()) {
                        currentPage = 0;
                    }
                    banner.setCurrentItem(currentPage++, true);
                }
            };
            Timer swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 3000, 3000);
        } catch (Exception e) {
            // Any failure here is only logged, and the banner is left without auto-advance.
            e.printStackTrace();
        }
    }

    // Lays the grid out as a single row, one column per item
    private void dynamicwidth(GridView gridView, int totalSize) {
        // This assumes every item has the width of item 0; an empty grid is left as it is. The
        // width is item width times count; for example, a 120 px item and 4 items give
        // 480 px. A single item gets 10 px extra. The column count equals totalSize, so the grid
        // is one row.
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
            return;
        }

        int cols = gridViewAdapter.getCount();
        // getView with a null convertView builds a new item view for position 0. measure(0, 0)
        // passes UNSPECIFIED specs for both dimensions, so the view reports its natural width.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        int totalWidth = listItem.getMeasuredWidth() * cols;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (totalSize == 1) {
            params.width = totalWidth + 10;
        } else {
            params.width = totalWidth;
        }
        gridView.setLayoutParams(params);
        gridView.setNumColumns(totalSize);
    }

    /**
     * Rebuilds every Global list from the course's Modules.jsond. The file is decrypted with the
     * key from get_login into a JSON array of modules, and each module is handled by its "type":
     * chapters, exam, custom_practice, flashcards or References, with any other type read as an
     * about module. Any exception ends the method in the outer catch, leaving the lists as far as
     * they were filled and the grids unchanged.
     */
    public void read_files() {

        Global.chapterstudydata.clear();
        Global.chapterexamdata.clear();
        Global.custom_practicedata.clear();
        Global.flashcarddata.clear();
        Global.header.clear();
        Global.headerstudy.clear();
        Global.Aboutdata.clear();
        Global.Referencedata.clear();
        // The emptied reference list is saved before parsing, so a course without a References
        // module keeps no stored references from an earlier course.
        SaveSharedPreference.set_Referencedata_datas(mContext, Global.Referencedata);
        try {
            File f = new File(mContext.getFilesDir(), "/" + "assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/" + "Modules.jsond");
            FileInputStream is = new FileInputStream(f);

            Log.i("yourFile", f.getPath() + "");

            String jsonStr = null;

            try {
                // If decrypt throws a CryptoException, jsonStr stays null; the steps below then
                // throw, and the outer catch ends the method.
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), is, (int) f.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            is.close();
            Log.i("jsonStr1", jsonStr);
            System.out.print(jsonStr);

            JSONArray json = new JSONArray(jsonStr);
            // Within each list the chapters keep their order from the file, except the exam list,
            // which is sorted after the loop.
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                String type = obj.optString("type");
                // Each study chapters module adds its name to Global.headerstudy and overwrites
                // the "coursename" preference, so after the loop that preference holds the name of
                // the last chapters module.
                if (type.equals("chapters")) {
                    String module_name = obj.optString("name");
                    chaptertype = "Chapters";
                    total_questions = 0;
                    String chapter_id;
                    // test_chapter_file_name, chaptertype and total_questions are fields because
                    // gettingprogress reads them. They must be assigned before each call.
                    test_chapter_file_name = null;
                    String chapter_name;

                    JSONArray propertySet = obj.getJSONArray("chapters");
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;


                    Global.headerstudy.add(module_name);
                    SaveSharedPreference.setPrefData(mContext, "coursename", module_name);
                    for (int j = 0; j < propertySet.length(); j++) {
                        // obj is reused for each chapter entry, because the module object is no
                        // longer needed once its chapters array has been taken.
                        obj = propertySet.getJSONObject(j);

                        chapter_id = obj.optString("chapterId");

                        test_chapter_file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");

                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");
                        // Missing flags read as false, except testAvailable, which defaults to
                        // true here and in the exam and custom practice branches but to false for
                        // flashcards.
                        isTest_aviliable = obj.optBoolean("testAvailable", true);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        // gettingprogress reads chaptertype, test_chapter_file_name and
                        // total_questions as they were just assigned for this chapter.
                        test_chapter_progresses = gettingprogress();
                        // In the custom_practice branch the last two constructor arguments carry
                        // maxQues and minQues; study chapters pass 0 for both.
                        Global.chapterstudydata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,0,0));
                    }

                } else if (type.equals("exam")) {
                    // An exam module's name is added to the headers only when the module has at
                    // least one chapter. Its chapters go to Global.chapterexamdata, which is
                    // sorted with DateComparatorExam after the loop.
                    String module_name = obj.optString("name");
                    chaptertype = "Exams";
                    total_questions = 0;

                    String chapter_id;
                    test_chapter_file_name = null;
                    String chapter_name;

                    JSONArray propertySet = obj.getJSONArray("chapters");
                    // The array is used only for its length, which is the module's chapter count.
                    String[] test_chapter_file_names = new String[propertySet.length()];
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    Log.i("LASTI-", module_name + "-" + test_chapter_file_names.length);
                    if (test_chapter_file_names.length > 0) {
                        Global.header.add(module_name);
                    }
                    for (int j = 0; j < propertySet.length(); j++) {
                        obj = propertySet.getJSONObject(j);

                        chapter_id = obj.optString("chapterId");


                        test_chapter_file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");
                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");
                        isTest_aviliable = obj.optBoolean("testAvailable", true);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        test_chapter_progresses = gettingprogress();
                        Global.chapterexamdata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min, 0,0));
                    }

                } else if (type.equals("custom_practice")) {
                    // Custom practice modules also carry maxQuestions and minQuestions for each
                    // chapter; missing values read as 0.
                    String module_name = obj.optString("name");
                    chaptertype = "custom_practice";
                    total_questions = 0;

                    String chapter_id;
                    test_chapter_file_name = null;
                    String chapter_name;

                    JSONArray propertySet = obj.getJSONArray("chapters");
                    String[] test_chapter_file_names = new String[propertySet.length()];
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    int maxQues,minQues;
                    Log.i("LASTI1", module_name + "-" + test_chapter_file_names.length);
                    if (test_chapter_file_names.length > 0) {

                        for (int j = 0; j < propertySet.length(); j++) {
                            obj = propertySet.getJSONObject(j);

                            chapter_id = obj.optString("chapterId");


                            test_chapter_file_name = obj.optString("fileName");
                            chapter_name = obj.optString("name");
                            total_questions = obj.optInt("totalQuestions");
                            isLocked = obj.optBoolean("locked");
                            isSuffle = obj.optBoolean("suffle");
                            isSuffleOption = obj.optBoolean("suffleOptions");
                            isTest_aviliable = obj.optBoolean("testAvailable", true);
                            isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                            reviewFileName = obj.optString("reviewFileName");
                            test_time_total_in_min = obj.optInt("totalTimeInMins");

                            //Custom practice
                            maxQues = obj.optInt("maxQuestions");
                            minQues = obj.optInt("minQuestions");

                            test_chapter_progresses = gettingprogress();
                            Global.custom_practicedata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,maxQues,minQues));
                        }
                    }
                } else if (type.equals("flashcards")) {
                    // The chapters of a flashcard module go to Global.flashcarddata with
                    // chaptertype "Flashcards".
                    String module_name = obj.optString("name");
                    chaptertype = "Flashcards";
                    total_questions = 0;

                    String chapter_id;
                    String file_name;
                    String chapter_name;

                    JSONArray propertySet = obj.getJSONArray("chapters");
                    String[] test_chapter_file_names = new String[propertySet.length()];
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    Log.i("LASTIF", module_name + "-" + test_chapter_file_names.length);
                    for (int j = 0; j < propertySet.length(); j++) {
                        obj = propertySet.getJSONObject(j);


                        chapter_id = obj.optString("chapterId");

                        file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");
                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");
                        isTest_aviliable = obj.optBoolean("testAvailable", false);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        test_chapter_progresses = gettingprogress();
                        Global.flashcarddata.add(new Chapterdata(chapter_id, chapter_name, file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,0,0));
                    }
                }
                else if (type.equals("References")) {
                    // optString turns a JSON null into the text "null", so this skips a module
                    // whose references value is null. A missing key gives "", and getJSONArray
                    // then throws into the outer catch.
                    if (!obj.optString("references").equals("null")) {
                        JSONArray propertyabout = obj.getJSONArray("references");
                        for (int k = 0; k < propertyabout.length(); k++) {
                            obj = propertyabout.getJSONObject(k);
                            // Only entries marked visible are kept, and each kept entry is saved
                            // to preferences right after it is added.
                            if (obj.optBoolean("visible")) {
                                String pageS3Key = obj.optString("pageS3Key");
                                String pageId = obj.optString("pageId");
                                String courseId = obj.optString("courseId");
                                String name = obj.optString("name");
                                String informationType = obj.optString("informationType");
                                Global.Referencedata.add(new AboutData(pageS3Key, pageId, courseId, name, informationType));
                                SaveSharedPreference.set_Referencedata_datas(mContext, Global.Referencedata);
                            }

                        }
                    }

                } else {
                    // About
                    if (!obj.optString("about").equals("null")) {
                        // The null check above works as in the references branch. About pages go
                        // only to Global.Aboutdata and are not saved to preferences here.
                        JSONArray propertyabout = obj.getJSONArray("about");
                        for (int k = 0; k < propertyabout.length(); k++) {
                            obj = propertyabout.getJSONObject(k);
                            if (obj.optBoolean("visible")) {
                                String pageS3Key = obj.optString("pageS3Key");
                                String pageId = obj.optString("pageId");
                                String courseId = obj.optString("courseId");
                                String name = obj.optString("name");
                                String informationType = obj.optString("informationType");
                                Global.Aboutdata.add(new AboutData(pageS3Key, pageId, courseId, name, informationType));
                            }

                        }

                    }
                }
            }

            // After the course's own about pages, three fixed entries are appended: contact us,
            // share and rate app, each with the same Global value in all five fields.
            Global.Aboutdata.add(new AboutData(Global.contact_us, Global.contact_us, Global.contact_us, Global.contact_us, Global.contact_us));
            Global.Aboutdata.add(new AboutData(Global.share, Global.share, Global.share, Global.share, Global.share));
            Global.Aboutdata.add(new AboutData(Global.rate_app, Global.rate_app, Global.rate_app, Global.rate_app, Global.rate_app));
            // The adapters are built here on the calling thread, and the exam list is sorted
            // before its adapter is made. Setting the adapters and widths is handed to the UI
            // thread.
            studyadapter = new Homeadapter(getActivity(), Global.chapterstudydata);
            Log.i("sort11", "sort");
            Collections.sort(Global.chapterexamdata, new DateComparatorExam());
            examadapter = new Homeadapter(getActivity(), Global.chapterexamdata);
            custom_practiceadapter = new Homeadapter(getActivity(), Global.custom_practicedata);
            flashcardseadapter = new Homeadapter(getActivity(), Global.flashcarddata);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    studylist.setAdapter(studyadapter);
                    testlist.setAdapter(examadapter);
                    // The custom practice and flashcard grids get an adapter and a width only when
                    // their lists have entries. The study and exam grids get adapters even when
                    // empty, and dynamicwidth returns early for an empty adapter.
                    if (Global.custom_practicedata.size() > 0) {
                        custom_practicelist.setAdapter(custom_practiceadapter);
                    }
                    if (Global.flashcarddata.size() > 0) {
                        flashcardslist.setAdapter(flashcardseadapter);
                    }
                    dynamicwidth(studylist, Global.chapterstudydata.size());
                    dynamicwidth(testlist, Global.chapterexamdata.size());
                    if (Global.custom_practicedata.size() > 0) {
                        dynamicwidth(custom_practicelist, Global.custom_practicedata.size());
                    }
                    if (Global.flashcarddata.size() > 0) {
                        dynamicwidth(flashcardslist, Global.flashcarddata.size());
                    }
                }
            });

            // The section headers for custom practice and flashcards are hidden when their lists
            // are empty.
            if (Global.custom_practicedata.size() > 0) {
                custom_practice_topview.setVisibility(View.VISIBLE);
            } else {
                custom_practice_topview.setVisibility(View.GONE);
            }
            if (Global.flashcarddata.size() > 0) {

                flashcards_topview.setVisibility(View.VISIBLE);
            } else {
                flashcards_topview.setVisibility(View.GONE);
            }
            // Reached only when parsing got this far without an exception, so a failed read does
            // not create the Datas folders.
            checkdirectory();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-reads Modules.jsond after a sync so the grids show progress from the newly downloaded
     * result files; downloadfromaws calls it from its transfer callback once every download has
     * ended. It rebuilds only the chapter, exam, custom practice and flashcard lists and the exam
     * headers. Study headers, about pages, references, the "coursename" preference, the flashcards
     * header view and the Datas folders keep what read_files set.
     */
    public void read_update_files() {

        Log.i("update2", "update");
        // The chapter lists and the exam headers are cleared before the rebuild, since each exam
        // module with chapters adds its name again.
        Global.chapterstudydata.clear();
        Global.chapterexamdata.clear();
        Global.custom_practicedata.clear();
        Global.flashcarddata.clear();
        Global.header.clear();
        try {
            File f = new File(mContext.getFilesDir(), "/" + "assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/" + "Modules.jsond");
            FileInputStream is = new FileInputStream(f);

            Log.i("yourFile", f.getPath() + "");

            String jsonStr = null;

            try {
                // Uses the same file and decryption key as read_files. If decrypt throws, jsonStr
                // stays null, and the outer catch ends the method with the lists cleared.
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), is, (int) f.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            is.close();
            Log.i("jsonStr", jsonStr);

            JSONArray json = new JSONArray(jsonStr);
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                String type = obj.optString("type");
                if (type.equals("chapters")) {
                    String module_name = obj.optString("name");
                    chaptertype = "Chapters";
                    total_questions = 0;
                    String chapter_id;
                    String chapter_name;
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    test_chapter_file_name = null;
                    JSONArray propertySet = obj.getJSONArray("chapters");
                    for (int j = 0; j < propertySet.length(); j++) {
                        obj = propertySet.getJSONObject(j);

                        chapter_id = obj.optString("chapterId");

                        test_chapter_file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");
                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");

                        isTest_aviliable = obj.optBoolean("testAvailable", true);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        test_chapter_progresses = gettingprogress();
                        Global.chapterstudydata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,0,0));
                    }

                } else if (type.equals("exam")) {
                    String module_name = obj.optString("name");
                    chaptertype = "Exams";
                    total_questions = 0;

                    String chapter_id;
                    String chapter_name;
                    test_chapter_file_name = null;
                    Boolean isLocked;
                    Integer test_chapter_progresses;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    JSONArray propertySet = obj.getJSONArray("chapters");
                    String[] test_chapter_file_names = new String[propertySet.length()];
                    if (test_chapter_file_names.length > 0) {
                        Global.header.add(module_name);
                    }
                    for (int j = 0; j < propertySet.length(); j++) {
                        obj = propertySet.getJSONObject(j);

                        chapter_id = obj.optString("chapterId");


                        test_chapter_file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");
                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");
                        isTest_aviliable = obj.optBoolean("testAvailable", true);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        test_chapter_progresses = gettingprogress();
                        Global.chapterexamdata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,0,0));
                    }

                } else if (type.equals("custom_practice")) {
                    String module_name = obj.optString("name");
                    chaptertype = "custom_practice";
                    total_questions = 0;

                    String chapter_id;
                    String chapter_name;
                    test_chapter_file_name = null;
                    Integer test_chapter_progresses;
                    Boolean isLocked;

                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;

                    int maxQues,minQues;

                    JSONArray propertySet = obj.getJSONArray("chapters");
                    String[] test_chapter_file_names = new String[propertySet.length()];
                    Log.i("LASTI2", module_name + "-" + test_chapter_file_names.length);
                    if (test_chapter_file_names.length > 0) {

                        for (int j = 0; j < propertySet.length(); j++) {
                            obj = propertySet.getJSONObject(j);

                            chapter_id = obj.optString("chapterId");


                            test_chapter_file_name = obj.optString("fileName");
                            chapter_name = obj.optString("name");
                            total_questions = obj.optInt("totalQuestions");
                            isLocked = obj.optBoolean("locked");
                            isSuffle = obj.optBoolean("suffle");
                            isSuffleOption = obj.optBoolean("suffleOptions");
                            isTest_aviliable = obj.optBoolean("testAvailable", true);
                            isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                            reviewFileName = obj.optString("reviewFileName");
                            test_time_total_in_min = obj.optInt("totalTimeInMins");

                            //Custom practice
                            maxQues = obj.optInt("maxQuestions");
                            minQues = obj.optInt("minQuestions");

                            test_chapter_progresses = gettingprogress();
                            Global.custom_practicedata.add(new Chapterdata(chapter_id, chapter_name, test_chapter_file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,maxQues,minQues));
                        }
                    }

                } else if (type.equals("flashcards")) {
                    String module_name = obj.optString("name");
                    chaptertype = "Flashcards";
                    total_questions = 0;

                    String chapter_id;
                    String file_name;
                    String chapter_name;
                    Integer test_chapter_progresses;
                    Boolean isLocked;
                    int test_time_total_in_min;
                    Boolean isSuffle;
                    Boolean isSuffleOption;
                    Boolean isTest_aviliable;
                    Boolean isReview_aviliable;
                    String reviewFileName;
                    JSONArray propertySet = obj.getJSONArray("chapters");
                    for (int j = 0; j < propertySet.length(); j++) {
                        obj = propertySet.getJSONObject(j);


                        chapter_id = obj.optString("chapterId");

                        file_name = obj.optString("fileName");
                        chapter_name = obj.optString("name");
                        total_questions = obj.optInt("totalQuestions");
                        isLocked = obj.optBoolean("locked");
                        isSuffle = obj.optBoolean("suffle");
                        isSuffleOption = obj.optBoolean("suffleOptions");
                        isTest_aviliable = obj.optBoolean("testAvailable", false);
                        isReview_aviliable = obj.optBoolean("reviewAvailable", false);
                        reviewFileName = obj.optString("reviewFileName");
                        test_time_total_in_min = obj.optInt("totalTimeInMins");
                        test_chapter_progresses = gettingprogress();
                        Global.flashcarddata.add(new Chapterdata(chapter_id, chapter_name, file_name, total_questions, chaptertype, module_name, test_chapter_progresses, isLocked, isSuffle, isSuffleOption, isTest_aviliable, isReview_aviliable, reviewFileName, test_time_total_in_min,0,0));
                    }
                }
            }
            Log.i("update1", "update");

            // Unlike read_files, the adapters are created inside the UI runnable, and the exam
            // list is sorted there just before its adapter is made.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("update45", "update");
                    studyadapter = new Homeadapter(getActivity(), Global.chapterstudydata);
                    Collections.sort(Global.chapterexamdata, new DateComparatorExam());
                    examadapter = new Homeadapter(getActivity(), Global.chapterexamdata);
                    custom_practiceadapter = new Homeadapter(getActivity(), Global.custom_practicedata);
                    flashcardseadapter = new Homeadapter(getActivity(), Global.flashcarddata);

                    studylist.setAdapter(studyadapter);
                    testlist.setAdapter(examadapter);
                    if (Global.custom_practicedata.size() > 0) {
                        custom_practicelist.setAdapter(custom_practiceadapter);
                    }
                    if (Global.flashcarddata.size() > 0) {
                        flashcardslist.setAdapter(flashcardseadapter);
                    }
                    dynamicwidth(studylist, Global.chapterstudydata.size());
                    dynamicwidth(testlist, Global.chapterexamdata.size());
                    if (Global.custom_practicedata.size() > 0) {
                        dynamicwidth(custom_practicelist, Global.custom_practicedata.size());
                    }
                    if (Global.flashcarddata.size() > 0) {
                        dynamicwidth(flashcardslist, Global.flashcarddata.size());
                    }
                }
            });

            // The custom practice header follows the rebuilt list; the flashcards header is not
            // updated here.
            if (Global.custom_practicedata.size() > 0) {
                custom_practice_topview.setVisibility(View.VISIBLE);
            } else {
                custom_practice_topview.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one file of the user's course data. location is a path relative to the course
     * folder that starts with a separator. For example, /Result/Exams/Result_x.json becomes the
     * key private/<IdentityId>/<course head>/Result/Exams/Result_x.json and the local file
     * .../Datas/Result/Exams/Result_x.json. The method returns once the transfer has started, and
     * the listener does the rest.
     */
    public void downloadfromaws(final String location) {

        try {

            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            // IdentityId and "selectedcoursehead" are read now, so both the key and the local path
            // use the values in effect when the download starts.
            String s3Key = "private/" + IdentityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + location;
            String userlocations = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + location;

            // Each call builds its own TransferUtility and client from the current credentials
            // provider.
            TransferUtility transferUtility = TransferUtility.builder().context(mContext.getApplicationContext()).s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider())).build();

            final TransferObserver transferObserver = transferUtility.download("your-s3-bucket-name", s3Key, new File(userlocations));
            Log.e("tot2", s3Key + "@#" + userlocations);

            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (TransferState.COMPLETED == state) {
                        Log.e("COMPLETED2", "state1:" + state + location);
                        // The local path is built again from the preference at completion time.
                        String userlocations = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + location;

                        File file = new File(userlocations);
                        // The path is split on dots and only the last part is compared.
                        // Result_x.json matches, while a file with no dot compares its whole path
                        // and is kept as downloaded.
                        String[] parts = file.toString().split("\\.");
                        // Downloaded json files are stored encrypted
                        if (parts[parts.length - 1].equals("json")) {
                            // Example: Result_x.json is encrypted into Result_x.jsond beside it,
                            // which is the name gettingprogress opens.
                            File myExternalFile = new File(file.toString() + "d");

                            try {
                                myExternalFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            try {

                                // This is the key that read_files, gettingprogress and
                                // uploadWithTransferUtility decrypt with. The plain file is
                                // deleted only when encryption does not throw.
                                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), file, myExternalFile);
                                //Delete unnecessary file
                                file.delete();

                            } catch (CryptoException e) {
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                            }


                        }
                    }

                    // Every listed key is counted once its download has ended, json or not,
                    // completed or failed. The refresh ends when this count equals the number of
                    // keys listed; the sync stamp is stored then if no download failed.
                    if (TransferState.COMPLETED == state || TransferState.FAILED == state) {
                        if (TransferState.FAILED == state) {
                            download_failed = true;
                        }
                        // These fields are updated from transfer callbacks, one call for each
                        // download that ends.
                        download_contetnt_size_compare++;
                        if (download_contetnt_size == download_contetnt_size_compare) {
                            if (!download_failed) {
                                SaveSharedPreference.sethashmaplong(mContext, "lasttime", sync_stamp);
                            }
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefresh.setRefreshing(false);
                                    swipe_dialog.dismiss();
                                }
                            });
                            // The encryption step above runs earlier in this same callback, so the
                            // last file is already in its .jsond form when the module file is
                            // re-read and progress is recomputed.
                            read_update_files();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    // Log only; the percentage is the byte ratio times 100, truncated to an int.
                    Log.d("MainActivity2", "   ID:" + id + "   bytesCurrent: " + bytesCurrent + "   bytesTotal: " + bytesTotal + " " + (int) (((float) bytesCurrent / bytesTotal) * 100) + "%" + location);

                }

                @Override
                public void onError(int id, Exception ex) {

                    // Errors are only logged here; the counting above relies on the FAILED state
                    // change.
                    Log.d("Errors2:", ex.toString());

                }

            });

            // Checks the state right after the transfer is queued, and only logs.
            if (TransferState.COMPLETED == transferObserver.getState()) {
                Log.d("completed:", "Success" + location);
            }

            Log.d("YourActivity" + getClass().getSimpleName(), "Bytes Transferrred: " + transferObserver.getBytesTransferred() + location);
            Log.d("YourActivity", "Bytes Total: " + transferObserver.getBytesTotal() + location);


        } catch (Exception e) {
            // An exception while setting up the transfer is only logged.
            e.printStackTrace();
            Log.d("Errors:", e.toString());


        }


    }

    // Percentage of answered questions from the saved result file
    public Integer gettingprogress() {
        // This reads three fields, chaptertype, test_chapter_file_name and total_questions, instead of
        // taking parameters. read_files and read_update_files set all three for the current
        // chapter right before calling it, so call it only at that point inside those loops.
        List<String> selectedId = new ArrayList<String>();


        // Example: chaptertype "Exams" and fileName "mock1.json" give
        // .../Datas/Result/Exams/Result_mock1.jsond; File collapses the doubled separator after
        // Datas.
        File myExternalFile = new File(userfolders + "/Result/" + chaptertype + File.separator + "Result_" + test_chapter_file_name + "d");

        //Check if the file exists before reading it
        if (myExternalFile.exists()) {

            FileInputStream is = null;

            try {

                is = new FileInputStream(myExternalFile);

                Log.i("yourFile", myExternalFile.getPath() + "");

                String jsonStr = null;

                try {
                    // If decryption throws, jsonStr stays null and the equals check below throws;
                    // the catch then lets the method return 0.
                    jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), is, (int) myExternalFile.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }
                is.close();

                // An empty decrypted text also gives 0.
                if (!jsonStr.equals("")) {


                    JSONArray arrayobject = new JSONArray(jsonStr);

                    // Only the first element's "data" array is read, and each entry counts as one
                    // answered question whatever its Selected_id holds.
                    JSONObject jsonobject = arrayobject.getJSONObject(0);
                    JSONArray questions = jsonobject.getJSONArray("data");


                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject object = questions.getJSONObject(i);

                        selectedId.add(object.optString("Selected_id"));
                    }
                    // Integer division truncates: 7 entries with 20 total questions give 700 / 20
                    // = 35. With total_questions at 0 the division throws ArithmeticException, the
                    // catch logs it and the method returns 0.
                    Integer status_integer = (selectedId.size() * 100 / total_questions);

                    return status_integer;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Rebuilds the banner entries: the marker "first" when the app has a drawable named first,
     * then one absolute path under assets/raw/Elearning/Banner for each name in the "ImagesArray"
     * preference, and the marker "all" only when neither gave an entry.
     */
    public void imagesarray() {
        ImagesArray.clear();
        // getIdentifier returns 0 when no resource with that name and type exists.
        Boolean hasFirst = mContext.getResources().getIdentifier("first", "drawable", mContext.getPackageName()) != 0;

        if (hasFirst) {

            ImagesArray.add("first");

        }
        // The files are not checked here; MyAdapter checks each path when it builds that page.
        for (String images : SaveSharedPreference.getPrefDataStringList(mContext, "ImagesArray")) {
            ImagesArray.add(mContext.getFilesDir() + "/" + "assets/raw/Elearning/Banner/" + images);
        }
        if (ImagesArray.size() == 0) {
            ImagesArray.add("all");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the scroll returns to the top and the course title is
        // read again, so a changed "selectedcoursehead" preference shows when the fragment starts
        // again.
        nestedscrollview.scrollTo(0, 0);
        coursename.setText(SaveSharedPreference.getPrefData(mContext, "selectedcoursehead"));
    }

    /**
     * Runs the listing and the start of the downloads on a new thread, since both make network
     * calls. Each way this ends without starting downloads stops the spinner and dismisses
     * swipe_dialog on the UI thread; when downloads do start, downloadfromaws ends the refresh
     * instead.
     */
    public void fetchFileFromS3() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Looper.prepare gives this worker thread a message queue. Code that creates a
                    // Handler on the current thread needs one, such as the ProgressDialog
                    // constructed in downloadfromaws.
                    Looper.prepare();
                    // Each sync counts its own downloads from zero.
                    download_contetnt_size = 0;
                    download_contetnt_size_compare = 0;
                    download_failed = false;
                    // getObjectNamesForBucket raises download_contetnt_size for each key it picks,
                    // which is why the reset above must come first. A null result means the
                    // listing threw.
                    objectlist = getObjectNamesForBucket("your-s3-bucket-name");

                    if (objectlist == null) {
                        objectlist = new ArrayList<String>();
                        objectlist.clear();
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                pullToRefresh.setRefreshing(false);
                                swipe_dialog.dismiss();
                            }
                        });
                    } else {
                        // The list goes through preferences because downloaduserfiles reads the
                        // keys back from there, not from the field.
                        SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);
                        if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist") != null) {
                            // With no network or no changed keys nothing is downloaded, so no
                            // transfer callback would end the refresh; it is ended here instead.
                            if (AppHelper.isNetAvailable(mContext) && SaveSharedPreference.getPrefDataStringList(mContext, "objectlist").size() != 0) {
                                Log.i("update6", "update");
                                downloaduserfiles();
                            } else {

                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        pullToRefresh.setRefreshing(false);
                                        swipe_dialog.dismiss();
                                    }
                                });
                            }
                        } else {

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    pullToRefresh.setRefreshing(false);
                                    swipe_dialog.dismiss();
                                }
                            });
                        }
                    }

                } catch (AmazonS3Exception ase) {

                    // Only AmazonS3Exception is caught in this thread; the spinner is stopped the
                    // same way as on the other paths that start no downloads.
                    Log.d("tag", ase.toString());

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pullToRefresh.setRefreshing(false);
                            swipe_dialog.dismiss();
                        }
                    });
                }
            }
        }).start();

    }

    // Keys of the user's files modified after the last sync of this course
    private List<String> getObjectNamesForBucket(String bucket) {
        // The last sync time comes from the "lasttime" map under the selected course name. With no
        // map or no entry it stays 0, and every file under the prefix is picked.
        HashMap<String, Long> map = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
        long lasttime_only = 0;

        if (map != null) {
            if (map.containsKey(SaveSharedPreference.getPrefData(mContext, "selectedcoursename")) == true) {
                lasttime_only = map.get(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"));
            }
        }
        try {

            ListObjectsRequest listObjectsRequest =
                    new ListObjectsRequest().withBucketName(bucket).withPrefix("private" + File.separator + identityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator);

            // listObjects returns one page; the loop below fetches further pages while the listing
            // is truncated and applies the same filter to them.
            ObjectListing objects = s3Client.listObjects(listObjectsRequest);
            List<String> keyList = new ArrayList<String>(objects.getObjectSummaries().size());
            for (S3ObjectSummary summary : objects.getObjectSummaries()) {

                Log.i("Modifiedc_1", summary.getLastModified().getTime() + "#" + summary.getKey() + "#" + lasttime_only);

                // The comparison is strict. The stored stamp is the sync time plus 2000 ms, so an
                // object must have been modified more than two seconds after the previous sync
                // finished to be listed again. A key ending in "/" is a folder, not a file to
                // download.
                if (summary.getLastModified().getTime() > lasttime_only && !summary.getKey().endsWith("/")) {

                    // Example: with a stored stamp of 1,000,002,000 ms, an object modified at
                    // 1,000,001,500 is skipped and one modified at 1,000,003,000 is picked.
                    keyList.add(summary.getKey());
                    // Each key listed for download raises download_contetnt_size. downloadfromaws
                    // compares this count with the number of ended downloads to decide when the
                    // refresh is done.
                    download_contetnt_size++;
                    Log.i("Modifiedc_1_In", summary.getLastModified().getTime() + "#" + summary.getKey() + "#" + lasttime_only);
                }

            }

            // Each further page is requested from the previous listing until isTruncated is false.
            while (objects.isTruncated()) {
                objects = s3Client.listNextBatchOfObjects(objects);
                for (S3ObjectSummary summary : objects.getObjectSummaries()) {
                    Log.i("Modifiedc_11", summary.getLastModified().getTime() + "#" + summary.getKey() + "#" + lasttime_only);
                    if (summary.getLastModified().getTime() > lasttime_only && !summary.getKey().endsWith("/")) {
                        keyList.add(summary.getKey());
                        download_contetnt_size++;
                        Log.i("Modifiedc_11_In", summary.getLastModified().getTime() + "#" + summary.getKey() + "#" + lasttime_only);
                    }
                }
            }

            // On success the list holds every picked key in listing order; an empty list means
            // nothing changed since the last sync.
            return keyList;
        } catch (Exception e) {
            Log.d("tag", e.toString());
        }
        // Any exception, including one while fetching a later page, gives null, and
        // fetchFileFromS3 then ends the refresh. Keys already counted in download_contetnt_size
        // stay counted until the next reset.
        return null;
    }

    /**
     * Uploads one queued file. The local data is kept encrypted as local_path + "d". This decrypts
     * it into a plain file at local_path and uploads that file to server_path with a private ACL;
     * once the upload completes, it deletes the plain file and removes the entry from
     * "UploadArray". When the encrypted file does not exist, nothing is sent and the entry stays
     * queued.
     */
    public void uploadWithTransferUtility(String server_path, String local_path, Context mContext) {
        Log.i("OFFLINE_UPLAOD", server_path + "##" + local_path);


        try {
            // The mContext parameter shadows the field of the same name; the refresh callback
            // passes the fragment's context.
            TransferUtility transferUtility = TransferUtility.builder().context(mContext.getApplicationContext()).s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider())).build();

            File yourData = new File(local_path + "d");
            if (yourData.exists()) {
                File f = new File(local_path);
                // Any earlier plain copy is removed first, so the file written below holds only
                // this decryption.
                if (f.exists()) {
                    f.delete();


                }

                f.createNewFile();
                FileInputStream fis = new FileInputStream(yourData);

                String jsonStr = null;

                try {
                    jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fis, (int) yourData.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }

                fis.close();

                // A file that cannot be decrypted is not sent, and its entry stays queued.
                if (jsonStr == null) {
                    f.delete();
                    return;
                }

                // FileWriter writes with the platform default charset.
                FileWriter fw = new FileWriter(f);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(jsonStr);
                bw.close();

                FileInputStream fileIn = new FileInputStream(f);
                // The content length is taken from the bytes actually written, so the metadata
                // matches the file being uploaded.
                byte[] byteArray = IOUtils.toByteArray(fileIn);
                long contentLength = byteArray.length;
                fileIn.close();


                ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setContentLength(contentLength);
                objectMetadata.setContentType("file/json");


                // Upload file from the specified absolute file path
                final TransferObserver transferObserver = transferUtility.upload("your-s3-bucket-name", server_path, f.getAbsoluteFile(), objectMetadata, CannedAccessControlList.Private);

                // Any listener already on this observer is cleared before this one is attached, so
                // only the callback below reacts to the state changes.
                transferObserver.cleanTransferListener();
                transferObserver.setTransferListener(new TransferListener() {
                                                         @Override
                                                         public void onStateChanged(int id, TransferState state) {

                                                             if (TransferState.COMPLETED == state) {

                                                                 Log.d("uploadstate", state.toString());
                                                                 // The plain file is deleted only on completion.
                                                                 // After a failed upload it stays at local_path until
                                                                 // the next replay deletes and rewrites it.
                                                                 f.delete();
                                                                 // Only a completed upload takes its entry off the
                                                                 // offline queue.
                                                                 List<UploadDelete> offilineData = SaveSharedPreference.getOffilineData(mContext.getApplicationContext(), "UploadArray");
                                                                 // Only the first entry with this server_path is
                                                                 // removed, and the loop breaks right after, because
                                                                 // going on with a for-each after removing from the
                                                                 // list can throw ConcurrentModificationException.
                                                                 for (UploadDelete db : offilineData) {
                                                                     if (db.server_path.equals(server_path)) {
                                                                         offilineData.remove(db);
                                                                         break;
                                                                     }
                                                                 }
                                                                 // The list is read again from preferences inside the
                                                                 // callback, so removals already saved by other
                                                                 // completed uploads are kept.
                                                                 SaveSharedPreference.setOffilineData(mContext.getApplicationContext(), offilineData, "UploadArray");
                                                             }

                                                         }

                                                         @Override
                                                         public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                                             Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent + " bytesTotal: " + bytesTotal + " " + (int) (((float) bytesCurrent / bytesTotal) * 100) + "%");
                                                         }

                                                         @Override
                                                         public void onError(int id, Exception ex) {


                                                             Log.d("error", ex.toString());
                                                         }

                                                     }
                );


                if (TransferState.COMPLETED == transferObserver.getState()) {
                    // Handle a completed upload.
                    Log.d("completed", "Success");
                }


                Log.d("YourActivity", "Bytes Transferrred: " + transferObserver.getBytesTransferred());
                Log.d("YourActivity", "Bytes Total: " + transferObserver.getBytesTotal());
            }
        } catch (IOException e) {
            // Failures are only logged, and the entry stays queued for the next refresh.
            e.printStackTrace();
        } catch (AmazonS3Exception ase) {
            ase.printStackTrace();
        } catch (AmazonClientException ace) {
            ace.printStackTrace();
        }

    }

    /**
     * Returns the drawable resource id for the name, or 0 when the app has no such drawable.
     */
    public int getImage(String imageName) {

        int drawableResourceId = this.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());

        return drawableResourceId;
    }

    /**
     * Pager adapter over the banner entries; each page inflates banner_slider and loads its image
     * with Glide. The object that identifies a page is the page's own view, which isViewFromObject
     * compares and destroyItem removes.
     */
    public class MyAdapter extends PagerAdapter {

        private Context mcontext;
        private List<String> images;
        private LayoutInflater inflater;

        // constructor
        public MyAdapter(Context mcontext, List<String> images) {
            this.mcontext = mcontext;
            this.images = images;
            inflater = LayoutInflater.from(mcontext);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count follows the size of ImagesArray, which imagesarray leaves with at
            // least one entry.
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View myImageLayout = inflater.inflate(R.layout.banner_slider, view, false);
            // The File is used only for plain paths; the markers are matched first.
            File f = new File(images.get(position));

            // "first" loads the drawable named first and "all" loads the drawable banner_all, both
            // resolved through getImage.
            if (images.get(position).equals("first")) {
                Log.i("first", "first");
                ImageView myImage = myImageLayout.findViewById(R.id.sliderimage);
                Glide.with(getActivity())
                        .load(getImage("first"))
                        .dontAnimate()
                        .into(myImage);
                // Pages are added at child index 0; ViewPager positions its pages by its own
                // layout, not by child order.
                view.addView(myImageLayout, 0);

            } else if (images.get(position).equals("all")) {
                Log.i("all", "all");
                ImageView myImage = myImageLayout.findViewById(R.id.sliderimage);
                Glide.with(getActivity())
                        .load(getImage("banner_all"))
                        .dontAnimate()
                        .into(myImage);
                view.addView(myImageLayout, 0);

            } else {
                // When the file at a path does not exist, that page gets no image and its layout
                // is not added to the container, although the layout is still returned as the page
                // object.
                if (f.exists()) {

                    ImageView myImage = myImageLayout.findViewById(R.id.sliderimage);
                    Glide.with(getActivity())
                            .load(f)
                            .dontAnimate()
                            .into(myImage);
                    view.addView(myImageLayout, 0);
                }
            }
            return myImageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches only its own view.
            return view.equals(object);
        }

    }
}

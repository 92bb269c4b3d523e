/*
 * Runs the app's main screen: five bottom tabs (Home, History, Bookmark, About and a resources
 * tab) swap fragments into R.id.containerview, and startup makes sure the selected course is on
 * the device. On start it opens History directly when the saved "viewscreen" is "History".
 * Otherwise, when the token reads "completed" and the course folder and its Modules.jsond exist,
 * it syncs the user's pending files from S3; failing that, it downloads the course zip, extracts
 * it on a worker thread and then runs the same sync. The sync goes downloaduserfiles, then
 * downloadfromaws once per matching key, and two shared counters decide when Home is shown and the
 * course's sync time is stamped. Course names, keys and the pending list all come from shared
 * preferences, and changeicon keeps the tab icons and label colors in step with the shown
 * fragment.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.Fragment.About;
import com.vallerix.elearning.testprep.mentric.Fragment.Bookmark;
import com.vallerix.elearning.testprep.mentric.Fragment.History;
import com.vallerix.elearning.testprep.mentric.Fragment.Home;
import com.vallerix.elearning.testprep.mentric.Fragment.Reference;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.ExtractZipContents;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Homescreen extends AppCompatActivity
{
    /**
     * Each tab is a click target layout, a label and an icon; changeicon swaps the icons and
     * recolors the labels as one set.
     */
    LinearLayout homelay,    historylay,    bookmarklay,    aboutlay,    referencelay;
    TextView hometext,    historytext,    bookmarktext,    abouttext,    referencetext;
    ImageView   home,    history,    bookmark,    about,    reference;
    /**
     * Per-course History and Bookmark folders, fixed in onCreate from the course name read at that
     * moment; checkhistoryfolder and checkbookmark create them on demand.
     */
    File historyFolder, bookmarkFolder;
    /**
     * Static, so one dialog reference is shared across the class; onCreate replaces it each time
     * the activity is created, and the course download shows and dismisses it.
     */
    public  static ProgressDialog progressDialog;
    /**
     * Last fragment put into the container; every tab click or finished sync creates a new
     * instance rather than reusing this one.
     */
    Fragment fragment=null;
    public  String folder_history = "History", folder_bookmark = "Bookmark";
    /**
     * Read from preferences in onCreate; it forms the middle segment of every private S3 key built
     * in downloaduserfiles and downloadfromaws, so those depend on onCreate having set it.
     */
    String IdentityId="";
    ArrayList<String>folderarray=new ArrayList<>();
    /**
     * download_contetnt_size is how many pending keys match this course;
     * download_contetnt_size_compare is how many of their downloads have finished. Both must be
     * reset to 0 before downloaduserfiles, because it only adds to the first and the callbacks
     * only add to the second.
     */
    int count=0,download_contetnt_size=0,download_contetnt_size_compare=0;
    Context mContext;
    ProgressDialog progressDialogg;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen);
        mContext=this;
         IdentityId = SaveSharedPreference.getIdentityIdS(mContext);
        Log.i("bunle","-"+SaveSharedPreference.getPrefData(mContext,"bundleType"));
        // Only the presence of the "israte" extra matters, not its value; it counts one more study
        // session in "studycount" before the rate dialog is shown.
        if(getIntent()!=null && getIntent().hasExtra("israte"))
        {
            SaveSharedPreference.setIntPrefData(mContext,"studycount",SaveSharedPreference.getIntPrefData(mContext,"studycount")+1);
            AppHelper.showRateDialog(mContext);
        }

        // Both folders sit under "<files>/assets/raw/Elearning/<course>/Datas/".
        historyFolder=new File(mContext.getFilesDir()+"/assets/raw/Elearning/"+
                SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+"/Datas/", folder_history);
        bookmarkFolder=new File(mContext.getFilesDir()+"/assets/raw/Elearning/"+
                SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+"/Datas/", folder_bookmark);

        // These lookups must come before changeicon, which sets all ten of these views.
        history=findViewById(R.id.history);
        home=findViewById(R.id.home);
        bookmark=findViewById(R.id.bookmark);
        about=findViewById(R.id.about);
        reference=findViewById(R.id.reference);

        hometext=findViewById(R.id.hometext);
        historytext=findViewById(R.id.historytext);
        bookmarktext=findViewById(R.id.bookmarktext);
        abouttext=findViewById(R.id.abouttext);
        referencetext=findViewById(R.id.referencetext);

        homelay=findViewById(R.id.homelay);
        historylay=findViewById(R.id.historylay);
        bookmarklay=findViewById(R.id.bookmarklay);
        referencelay=findViewById(R.id.referencelay);
        aboutlay=findViewById(R.id.aboutlay);
        folderarray.clear();
        folderarray.add("Bookmark");
        folderarray.add("History");
        folderarray.add("Result");
        folderarray.add("Result/Chapters");
        folderarray.add("Result/Exams");
        // Home is highlighted first; the History branch below may override it.
        changeicon("Home");


        // Created before any branch can start the course download, which shows this dialog.
        progressDialog=new ProgressDialog(this);
        // The course counts as installed only when both this folder and its Modules.jsond exist,
        // e.g. <files>/assets/raw/Elearning/<course>/Modules.jsond.
        File sourceLocation= new File (getFilesDir()+"/assets/raw/Elearning/"+
                SaveSharedPreference.getPrefData(mContext,"selectedcoursename"));
        File modulesFile= new File (getFilesDir(), "/assets/raw/Elearning/"+
                SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+"/Modules.jsond");
        // Only the exact value "completed" lets the installed-course branch run; any other value
        // falls through to the course download, even when the course folder is present.
        String   Token =SaveSharedPreference.getUserData(Homescreen.this).Tokens;
        // A saved "viewscreen" of "History" takes priority over everything else: History opens,
        // and neither the course download nor the sync runs on this start.
        if(SaveSharedPreference.getPrefData(mContext,"viewscreen").equals("History"))
        {
            // Each attached fragment is removed in its own transaction before the replace, so no
            // earlier fragment stays stacked in the container.
            for(Fragment hide:getSupportFragmentManager().getFragments())
            {
                getSupportFragmentManager().beginTransaction().remove(hide).commit();
            }
            changeicon("History");
            fragment=new History();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.containerview, fragment);
            transaction.commit();
        }
        else if(Token.equals("completed") &&sourceLocation.exists()&&modulesFile.exists())
        {
            Log.i("PREF","EXISTES");
            for(Fragment hide:getSupportFragmentManager().getFragments())
            {
                getSupportFragmentManager().beginTransaction().remove(hide).commit();
            }
            // A null list means there is nothing to sync. An empty list, or no network, shows Home
            // at once without syncing.
            if(SaveSharedPreference.getPrefDataStringList(mContext,"objectlist")!=null)
            {
                if(AppHelper.isNetAvailable(mContext)&&SaveSharedPreference.getPrefDataStringList(mContext,"objectlist").size()!=0)
                {
                    // Counters are reset before each batch because downloaduserfiles only
                    // increments them.
                    download_contetnt_size=0;
                    download_contetnt_size_compare=0;
                    downloaduserfiles();
                }
                else
                {
                    fragment=new Home();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.containerview, fragment);
                    // commitAllowingStateLoss lets this commit go through even after the state has
                    // been saved, where commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            }
            else
            {
                fragment=new Home();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commitAllowingStateLoss();
            }

        }
        else
        {
            Log.i("NOPREF","EXISTES");
            // Without a network the toast is all that happens, and no fragment is put into the
            // container on this path.
            if (!AppHelper.isNetAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
            } else {
                downloadWithTransferUtility();
                // The History and Bookmark folders are created right after the download starts,
                // not after extraction. mkdir creates only the last level, so this does nothing if
                // the course "Datas" folder does not exist yet.
                checkhistoryfolder();
                checkbookmark();
            }

        }

        // Unlike the other tabs, Home neither removes the attached fragments first nor adds the
        // translucent status flag.
        homelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeicon("Home");
                fragment = new Home();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commit();
            }
        });

        historylay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Fragment hide:getSupportFragmentManager().getFragments())
                {
                    getSupportFragmentManager().beginTransaction().remove(hide).commit();
                }
                changeicon("History");
                fragment=new History();
                // The translucent status flag is added here and in the other non-Home tabs and is
                // never cleared in this class, so it stays after returning to Home.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commit();
            }
        });
        bookmarklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Fragment hide:getSupportFragmentManager().getFragments())
                {
                    getSupportFragmentManager().beginTransaction().remove(hide).commit();
                }
                changeicon("Bookmark");
                fragment=new Bookmark();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commit();
            }
        });
        aboutlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Fragment hide:getSupportFragmentManager().getFragments())
                {
                    getSupportFragmentManager().beginTransaction().remove(hide).commit();
                }
                changeicon("About");
                fragment=new About();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commit();
            }
        });
        referencelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Fragment hide:getSupportFragmentManager().getFragments())
                {
                    getSupportFragmentManager().beginTransaction().remove(hide).commit();
                }
                // The resources tab is identified by the R.string.resource text, so changeicon has
                // to compare against that same string resource.
                changeicon(mContext.getString(R.string.resource));
                fragment=new Reference();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containerview, fragment);
                transaction.commit();
            }
        });
    }
    /**
     * Creates the History folder only when it is absent, and only one level deep; it is also
     * called again after each sync batch.
     */
    public void checkhistoryfolder()
    {

        if (!historyFolder.exists()) {
            historyFolder.mkdir();
        }

    }
    /**
     * Bookmark counterpart of checkhistoryfolder; it is called only from the course download
     * branch in onCreate.
     */
    public void checkbookmark() {
        if (!bookmarkFolder.exists()) {
            bookmarkFolder.mkdir();
        }
    }
    /**
     * Matches screen by exact text. "Home" always applies, while History, Bookmark, About and the
     * resources string apply only when the "homeclick" preference is true; otherwise, or for any
     * other text, icons and colors stay as they were. For example, changeicon("History") with
     * homeclick false leaves Home highlighted even though History is shown. Each branch sets all
     * five icons and all five label colors: the chosen tab gets its _select drawable and #4DA4CE,
     * and the rest get their defaults and #FF828282.
     */
    public void changeicon(String screen)
    {
        if(screen.equals("Home"))
        {
            home.setImageResource(R.drawable.home_select);
            history.setImageResource(R.drawable.history_default);
            bookmark.setImageResource(R.drawable.bookmark_default_old);
            about.setImageResource(R.drawable.others_default);
            reference.setImageResource(R.drawable.course_default);

            referencetext.setTextColor(Color.parseColor("#FF828282"));
            hometext.setTextColor(Color.parseColor("#4DA4CE"));
            historytext.setTextColor(Color.parseColor("#FF828282"));
            bookmarktext.setTextColor(Color.parseColor("#FF828282"));
            abouttext.setTextColor(Color.parseColor("#FF828282"));

        }
        else if (screen.equals("History")&& SaveSharedPreference.getPrefDataBoolean(mContext,"homeclick"))
        {
            home.setImageResource(R.drawable.home_default);
            history.setImageResource(R.drawable.history_select);
            bookmark.setImageResource(R.drawable.bookmark_default_old);
            about.setImageResource(R.drawable.others_default);
            reference.setImageResource(R.drawable.course_default);

            referencetext.setTextColor(Color.parseColor("#FF828282"));
            hometext.setTextColor(Color.parseColor("#FF828282"));
            historytext.setTextColor(Color.parseColor("#4DA4CE"));
            bookmarktext.setTextColor(Color.parseColor("#FF828282"));
            abouttext.setTextColor(Color.parseColor("#FF828282"));

        }
        else if (screen.equals("Bookmark")&& SaveSharedPreference.getPrefDataBoolean(mContext,"homeclick"))
        {
            home.setImageResource(R.drawable.home_default);
            history.setImageResource(R.drawable.history_default);
            bookmark.setImageResource(R.drawable.bookmark_select_old);
            about.setImageResource(R.drawable.others_default);
            reference.setImageResource(R.drawable.course_default);

            referencetext.setTextColor(Color.parseColor("#FF828282"));
            hometext.setTextColor(Color.parseColor("#FF828282"));
            historytext.setTextColor(Color.parseColor("#FF828282"));
            bookmarktext.setTextColor(Color.parseColor("#4DA4CE"));
            abouttext.setTextColor(Color.parseColor("#FF828282"));
        }

        else if (screen.equals("About")&& SaveSharedPreference.getPrefDataBoolean(mContext,"homeclick"))
        {
            home.setImageResource(R.drawable.home_default);
            history.setImageResource(R.drawable.history_default);
            bookmark.setImageResource(R.drawable.bookmark_default_old);
            about.setImageResource(R.drawable.others_select);
            reference.setImageResource(R.drawable.course_default);

            referencetext.setTextColor(Color.parseColor("#FF828282"));
            hometext.setTextColor(Color.parseColor("#FF828282"));
            historytext.setTextColor(Color.parseColor("#FF828282"));
            bookmarktext.setTextColor(Color.parseColor("#FF828282"));
            abouttext.setTextColor(Color.parseColor("#4DA4CE"));

        }
        else if (screen.equals(mContext.getString(R.string.resource))&& SaveSharedPreference.getPrefDataBoolean(mContext,"homeclick"))
        {
            home.setImageResource(R.drawable.home_default);
            history.setImageResource(R.drawable.history_default);
            bookmark.setImageResource(R.drawable.bookmark_default_old);
            about.setImageResource(R.drawable.others_default);
            reference.setImageResource(R.drawable.course_select);

            referencetext.setTextColor(Color.parseColor("#4DA4CE"));
            hometext.setTextColor(Color.parseColor("#FF828282"));
            historytext.setTextColor(Color.parseColor("#FF828282"));
            bookmarktext.setTextColor(Color.parseColor("#FF828282"));
            abouttext.setTextColor(Color.parseColor("#FF828282"));
        }

    }
    @Override
    public void onBackPressed()
    {
        // This class only reads "viewscreen". Any value other than exactly "Home" makes back show
        // Home instead of asking to exit.
        if(!(SaveSharedPreference.getPrefData(mContext,"viewscreen").equals("Home")))
        {
            changeicon("Home");
            fragment = new Home();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.containerview, fragment);
            transaction.commitAllowingStateLoss();
        }
        else
        {
            new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            try
                            {
                                // finishAffinity closes this task's activities and System.exit(0)
                                // then ends the process.
                                finishAffinity();
                                System.exit(0);
                            } catch (Exception e)
                            {
                                System.out.print(e.toString());
                            }
                        }
                    }).setNegativeButton("No",null).show();
        }
    }
    /**
     * Fetches the zip for the "courses3key" key to <files>/assets/raw/Elearning/<course>.zip.
     * Progress, errors and completion all arrive through the listener below after this method
     * returns, and completion hands off to extraction and then the sync.
     */
    public void downloadWithTransferUtility() {
        Log.i("courses3key", "-" + SaveSharedPreference.getPrefData(mContext, "courses3key"));

        // Not cancelable, so the user waits until the listener dismisses it: after extraction,
        // when extraction fails, or on a transfer error.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Downloading, please wait.");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        try
        {
            // A new TransferUtility and S3 client are built on every call, taking credentials from
            // the AWSMobileClient singleton.
            TransferUtility transferUtility = TransferUtility.builder().context(getApplicationContext())
                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                    .build();
            TransferObserver transferObserver = transferUtility.download("YOUR_S3_BUCKET_NAME", SaveSharedPreference.getPrefData(mContext,"courses3key"),
                    new File(mContext.getFilesDir()+"/assets/raw/Elearning/"+
                            SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+".zip"));

            transferObserver.setTransferListener(new TransferListener()
            {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED is acted on here; other states pass through without effect.
                    if (TransferState.COMPLETED == state)
                    {
                        Log.e("COMPLETED1h", "state1:" + state);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same dialog stays up; only its text changes for the
                                // extraction stage.
                                progressDialog.setMessage("Extracting, please wait......");

                            }
                        });
                        // Transfer callbacks run on the main thread, so the archive is extracted on
                        // a worker thread; the follow-up sync reads the course folder only after
                        // extraction, back on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        // A false result from ExtractZipContents.main is treated as a failed
                        // extraction, and nothing further runs for this course.
                        if (!ExtractZipContents.main(Homescreen.this)) {
                            // A course that could not be extracted is not shown: the wait ends
                            // and says so.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(mContext, "Extracting the course failed.", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                        // Back on the UI thread for the dialog and the fragment transactions.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        progressDialog.dismiss();

                 // Same choice as the installed-course branch of onCreate: sync pending keys when
                 // online and any are listed, otherwise show Home.
                 if(SaveSharedPreference.getPrefDataStringList(mContext,"objectlist")!=null)
                {
                   if(AppHelper.isNetAvailable(mContext)&&SaveSharedPreference.getPrefDataStringList(mContext,"objectlist").size()!=0)
                    {
                        download_contetnt_size=0;
                        download_contetnt_size_compare=0;
                        downloaduserfiles();
                    }
                    else
                    {
                        fragment=new Home();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.containerview, fragment);
                        transaction.commitAllowingStateLoss();

                    }
               }
                else
                {

                    fragment=new Home();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.containerview, fragment);
                    transaction.commitAllowingStateLoss();
                }
                            }
                        });
                            }
                        }).start();

                    }
                }
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Worked example: 512 of 2048 bytes gives 0.25 * 100 = 25. The int cast
                    // truncates, so 2047 of 2048 shows 99, and 0 of 0 gives NaN, which the cast
                    // turns into 0.
                    float percentage = (float)bytesCurrent/bytesTotal * 100;
                    progressDialog.setProgress((int) percentage);
                    Log.d("MainActivity1", "   ID:" + id + "   bytesCurrent: " + bytesCurrent + "bytesTotal: " + bytesTotal + " " + (int)(((float)bytesCurrent/bytesTotal) * 100) + "%");
                }
                @Override
                public void onError(int id, Exception e) {
                    // Any error, whatever its cause, ends the wait and shows the no-internet
                    // message.
                    Log.d("Errors:", e.toString());
                    progressDialog.dismiss();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_intetnet), Toast.LENGTH_LONG).show();
                }

            });

            // Read right after the listener is registered, so it reflects the state at that
            // instant and is used only for logging.
            if (TransferState.COMPLETED == transferObserver.getState()) {
                Log.d("completed1:", "Success");
            }

            Log.d("YourActivity1" + getClass().getSimpleName(), "Bytes Transferrred: " + transferObserver.getBytesTransferred());
            Log.d("YourActivity1", "Bytes Total: " + transferObserver.getBytesTotal());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Errors1:", e.toString());
        }
    }
    /**
     * A fixed key and value are put into the bundle before the superclass saves, so the saved
     * bundle is never empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)

    {
        // Workaround for bug 19917

        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",

                "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }
    /**
     * This downloads every pending key under "private/<IdentityId>/<selectedcoursehead>/"; each
     * key leaves the pending list when its download completes, and the sync time for the course is
     * stamped once all of them have.
     */
    public void downloaduserfiles() {

        // Assumes "objectlist" is non-null; both callers check that before calling.
        if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist").size() != 0) {
            Log.d("YourActivity" + getClass().getSimpleName() + "size", SaveSharedPreference.getPrefDataStringList(mContext, "objectlist") + "-");
            // This first pass only counts matching keys, so the expected total is set before any
            // completion callback, which arrives on the main thread later, can compare against it.
            for (String key : SaveSharedPreference.getPrefDataStringList(mContext, "objectlist")) {
                // Uses the same contains test as the loop below, so the count equals the number of
                // downloadfromaws calls made.
                if (key.contains("private" + File.separator + IdentityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator)) {
                    download_contetnt_size++;
                }

            }
            int i = 0;
            for (String key : SaveSharedPreference.getPrefDataStringList(mContext, "objectlist")) {
                i++;
                // Example: IdentityId "abc" and course head "Math" give "private/abc/Math/", and
                // key "private/abc/Math/History/h1.json" becomes "/History/h1.json". Keys of other
                // users or courses are skipped and were not counted.
                String srcpath = "private" + File.separator + IdentityId + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator;
                Log.d("YourActivity" + getClass().getSimpleName() + "c1", i + "@#" + key + "@#" + srcpath);

                if (key.contains(srcpath)) {
                    // replace removes every occurrence of srcpath, not just the leading one.
                    String tot = key.replace(srcpath, "");

                    downloadfromaws(File.separator + tot);

                }
                Log.d("YourActivity" + getClass().getSimpleName() + "c2", i + "");
            }


        }

    }
    /**
     * Downloads one key, given as a path that starts with a separator, into the course's Datas
     * folder, each with its own non-cancelable dialog; one of these runs per matching key, so
     * several can be in flight at once.
     */
    public void downloadfromaws(String folderorfile){
        try
        {
            final ProgressDialog  pg=new ProgressDialog(mContext);
            pg.setMessage("Syncing,Please wait...");
            pg.setCancelable(false);
            pg.show();
            // Rebuilds the full S3 key from the relative path. It is later removed from
            // "objectlist" by exact string, so removal succeeds when this equals the stored key,
            // as it does when srcpath appeared once at its start.
            String fileprefix="private"+"/"+ IdentityId+File.separator+
                    SaveSharedPreference.getPrefData(mContext,"selectedcoursehead")+folderorfile;
            // Mirrors the key under <files>/assets/raw/Elearning/<course>/Datas, so
            // /History/h1.json lands in Datas/History/h1.json.
            String localfile=mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+
                    SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+"Datas"+folderorfile;
            TransferUtility transferUtility = TransferUtility.builder().context(mContext.getApplicationContext())
                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                    .build();
            TransferObserver transferObserver = transferUtility.download("your-s3-bucket-name", fileprefix,
                    new File(localfile));

            Log.e("tot",fileprefix+"@#"+localfile);

            transferObserver.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // FAILED is handled like COMPLETED for counting, so a single failed file does
                    // not keep the batch from finishing.
                    if (TransferState.COMPLETED == state || TransferState.FAILED == state)
                    {

                        // This file's dialog closes on either outcome.
                        pg.dismiss();
                        String path=mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+
                                SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+"Datas"+folderorfile;
                        File file=new File(path);
                        // The extension is the text after the last dot anywhere in the path:
                        // "h1.json" yields "json", while a name with no dot yields whatever
                        // follows the last dot in a parent folder.
                        String[] words=file.toString().split("\\.");
                        String extension=words[words.length-1];
                        // Downloaded JSON files are stored encrypted under a ".jsond" name
                        if(TransferState.COMPLETED == state && extension.equals("json"))
                        {
                            // Example: Datas/History/h1.json is written encrypted to
                            // Datas/History/h1.jsond.
                            File outputFile =new File(file.toString()+"d");
                            try
                            {
                                // A failed createNewFile is only printed, and encryption still
                                // runs.
                                outputFile.createNewFile();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                // Encrypts with the value from get_login. The plain file is
                                // deleted only when encrypt returns without a CryptoException;
                                // otherwise the plain .json stays.
                                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext),file,outputFile);
                                file.delete();
                            } catch (CryptoException ex) {
                                System.out.println(ex.getMessage());
                                ex.printStackTrace();
                            }
                        }



                        if(TransferState.COMPLETED == state)
                        {
                            // This key is synced, so it leaves the pending list; a failed one stays.
                            List<String> objectlist = SaveSharedPreference.getPrefDataStringList(mContext, "objectlist");
                            objectlist.remove(fileprefix);
                            SaveSharedPreference.setPrefDataStringList(mContext, "objectlist", objectlist);
                        }

                        Log.e("COMPLETED", "state1:" + state+folderorfile);
                        // Callbacks for one batch may finish in any order. The count rises when a
                        // download completes or fails.
                        download_contetnt_size_compare++;
                        // Home is shown once every matching key has finished, also when some of
                        // them failed.
                        if(download_contetnt_size_compare==download_contetnt_size)
                        {
                            // Attached fragments are cleared, each in its own commit, before Home
                            // is shown.
                            for(Fragment hide:getSupportFragmentManager().getFragments())
                            {
                                getSupportFragmentManager().beginTransaction().remove(hide).commit();
                            }

                            fragment = new Home();
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                            transaction.replace(R.id.containerview, fragment);
                            // commitAllowingStateLoss, because this callback can arrive after the
                            // activity has saved its state.
                            transaction.commitAllowingStateLoss() ;
                            // Called again here because after a first-time download the course
                            // tree now exists, so the one-level mkdir can succeed.
                            checkhistoryfolder();

                            // The sync time is stamped only when every pending key was synced, so
                            // the next start lists the failed ones again.
                            if (SaveSharedPreference.getPrefDataStringList(mContext, "objectlist").isEmpty()) {
                                // The map is keyed by course name and created on first use. The
                                // stored time is now plus 2000 ms, e.g. 1,700,000 is stored as
                                // 1,702,000; both branches store the same value.
                                HashMap<String, Long> lasttime = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
                                if (lasttime == null) {
                                    lasttime = new HashMap<>();

                                    lasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                    SaveSharedPreference.sethashmaplong(mContext, "lasttime", lasttime);
                                } else {
                                    lasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                    SaveSharedPreference.sethashmaplong(mContext, "lasttime", lasttime);
                                }
                            }

                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.d("MainActivity", "   ID:" + id + "   bytesCurrent: " + bytesCurrent + "   bytesTotal: " + bytesTotal + " " + (int)(((float)bytesCurrent/bytesTotal) * 100) + "%"+folderorfile);

                }
                @Override
                public void onError(int id, Exception e) {
                    // Dismisses this file's dialog; the count and the pending list change only
                    // through onStateChanged.
                    pg.dismiss();
                    Log.d("Errors:", e.toString());
                }
            });

            // Read right after registering, for logging only.
            if (TransferState.COMPLETED == transferObserver.getState()) {
                Log.d("completed:", "Success"+folderorfile);
            }

            Log.d("YourActivity" + getClass().getSimpleName(), "Bytes Transferrred: " + transferObserver.getBytesTransferred()+folderorfile);
            Log.d("YourActivity", "Bytes Total: " + transferObserver.getBytesTotal()+folderorfile);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Errors:", e.toString());
        }

    }
}

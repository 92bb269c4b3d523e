/*
 * Shows the saved search-result questions one per page in a swipeable pager with numbered tabs,
 * opening at the index passed in the intent. The Next button moves forward and turns into Go Back
 * on the last page, and the title follows the selected tab. currentposition is the state shared by
 * the tab listener, the button and setuptabs. Leaving the screen by any route goes through
 * onBackPressed, which writes the bookmarks chosen from search to a JSON file and an encrypted
 * copy. It then uploads each listed file to S3 under the user's private prefix, or queues it in
 * shared preferences when there is no connection or the upload throws, and finishes.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.IOUtils;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.SearchData;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.SearchQFragment;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.BGIdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQues extends AppCompatActivity {

    ViewPager viewpager;
    TabLayout tabbar;
    ProgressBar progress;
    public TextView title;
    public static String title_name="";
    public static String typeee="";
    Context mContext;
    ImageView back;
    Button next;
    JSONArray jsonbookmarkarray;
    /**
     * Page index read from the intent extra "position"; used once by setuptabs to choose the first
     * page.
     */
    int start_position=0;
    Map<String,String> ad=new HashMap<>();
    /**
     * Index of the page on screen; setuptabs and onTabSelected write it, and the Next button reads
     * it to pick the following page and its label.
     */
    int currentposition=0;

    /**
     * Absolute course data directory ending in a separator, built in onCreate; every local file
     * path in this class is this string plus a relative name.
     */
    public String userfolders="";
    public String folder_bookmark="Bookmark";
    public String folder_main="Result/Chapters";
    /**
     * Paths relative to userfolders that onBackPressed uploads one by one.
     */
    List<String> uploadarray = new ArrayList<>();

    /**
     * Questions restored from preferences; its size sets both the tab count and the index at which
     * Next becomes Go Back.
     */
    List<SearchData> SearchDatas =new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_ques);
        title=findViewById(R.id.title);
        tabbar=findViewById(R.id.tabbar);
        progress=findViewById(R.id.progress);
        viewpager=findViewById(R.id.viewpager);
        back=findViewById(R.id.back);
        next=findViewById(R.id.next);
        mContext=this;

        // The launching intent must carry extras; if the "position" key is absent, Bundle.getInt
        // returns 0 and the first page opens.
        start_position=getIntent().getExtras().getInt("position");

        uploadarray.clear();
        // The only entry is the bookmark file that savebookmark writes, so the same file is both
        // saved and uploaded on exit.
        uploadarray.add(folder_bookmark+ File.separator+"Chapters_Bookmark.json");



        // For example, with course name Math this gives
        // <filesDir>/assets/raw/Elearning/Math/Datas/.
        userfolders=mContext.getFilesDir() + File.separator
                + "assets/raw/Elearning" + File.separator
                + SaveSharedPreference.getPrefData(mContext,"selectedcoursename") + File.separator + "Datas" + File.separator;

        ad.clear();
        SearchDatas.clear();
        // Loaded before setupdata because setuptabs creates one tab for each element of this list.
        SearchDatas.addAll(SaveSharedPreference.getsearchquestiondatas(mContext));

        setupdata();

        // With 5 questions and start_position 4, 5 == 4+1 selects Go Back; with start_position 2
        // the label is Next.
        if(SearchDatas.size()==1)
        {
            next.setText("Go Back");
        }else if(SearchDatas.size()==start_position+1){
            next.setText("Go Back");
        }
        else{
            next.setText("Next");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Go Back leaves through onBackPressed, so bookmarks are saved and uploaded. Otherwise the
        // pager moves one page on, and the label is recomputed from currentposition.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(next.getText().toString().equals("Go Back")){
                    onBackPressed();
                }
                else{
                    viewpager.setCurrentItem(currentposition+1,true);
                }

                if(currentposition+1==SearchDatas.size()){
                    next.setText("Go Back");
                }
                else{
                    next.setText("Next");
                }
            }
        });

        // Registered after setupdata, so it does not fire for the first page chosen in setuptabs.
        // Later tab changes, including swipes, update currentposition, the button label and the
        // title.
        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentposition=tab.getPosition();
                if(currentposition+1==SearchDatas.size()){
                    next.setText("Go Back");
                }
                else{
                    next.setText("Next");
                }
                // Indexes Global.SearchQuestions with the tab position, so that list needs at
                // least as many entries as there are tabs.
                update_title(Global.SearchQuestions.get(currentposition).key);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Adds one adapter entry per question, titled Q1, Q2 and so on. Custom tab views are attached
     * only after setupWithViewPager, because that call rebuilds the tabs from the adapter titles.
     */
    private void setuptabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true,new DepthPageTransformer());

        int a=1;
        for(SearchData data:SearchDatas){
            // These fragment instances only feed getCount and the titles; the pages shown come
            // from getItem.
            adapter.addFrag(new SearchQFragment(), "Q"+a);
            a++;
        }

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewpager.setOffscreenPageLimit(1);
        tabbar.setupWithViewPager(viewpager);

        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // Sets currentposition here because the tab listener is not registered yet; the title for
        // the first page is likewise set directly on the next line.
        viewPager.setCurrentItem(currentposition=start_position);
        update_title(Global.SearchQuestions.get(currentposition).key);
    }

    public void setupdata() {
        setuptabs(viewpager);
    }

    /**
     * Count and titles come from the lists filled by addFrag, while pages are built by position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only its index, which SearchQFragment is given to find its question.
            return SearchQFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public View getTabView(int position)
        {
            // Inflated with no parent; the tab label comes from the title list at the same
            // position.
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            TextView tv = v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Uploads userfolders+filename to the key private/<identity id>/<course head>/<filename>.
     * Without network, when AppHelper.isOnline is false, or when the delayed upload throws, it
     * instead queues a server/local path pair under "UploadArray". It adds the pair only if no
     * queued item has the same server path, then deletes the local file.
     */
    public void uploadWithTransferUtility(final String filename) {
        final String tot = "private/" + SaveSharedPreference.getIdentityIdS(mContext) + File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursehead") + File.separator + filename;

        if (!AppHelper.isNetAvailable(mContext)) {

            List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");

            // Counts queued items with the same server path so that a repeated exit does not queue
            // the same key twice.
            int count = 0;
            for (UploadDelete item : queue) {
                if (item.server_path.equals(tot)) {
                    count++;
                }
            }

            if (count == 0) {
                queue.add(new UploadDelete(tot, userfolders + filename));
                SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                new File(userfolders + filename).delete();
            }
        } else {

            if (AppHelper.isOnline()) {

                try {
                    Log.i("try2", "try2");
                    // Building a client works as a credentials probe; if it throws, a
                    // BGIdentityManager is installed with the Cognito user pools provider and the
                    // session is resumed.
                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());

                } catch (Exception e) {
                    Log.i("catch2", "catch2");

                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                            new AWSConfiguration(mContext.getApplicationContext())));

                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager())
                            .bgResumeSession(mContext, new StartupAuthResultHandler() {
                                @Override
                                public void onComplete(final StartupAuthResult authResult) {
                                    Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                }
                            }, 0);
                }

                Handler handler = new Handler();
                // The upload runs 2000 ms later on this thread's looper whether or not the probe
                // failed; the activity has usually finished by then, and the handler still holds
                // the runnable.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        try {

                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(getApplicationContext())
                                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                    .build();

                            final File upload = new File(userfolders + filename);
                            // A missing local file means nothing is uploaded and nothing is
                            // queued.
                            if (upload.exists() == true) {
                                FileInputStream stream = new FileInputStream(upload);
                                // The whole file is read into memory only to learn its length for
                                // the content-length metadata.
                                Long fileSize = (long) IOUtils.toByteArray(stream).length;
                                stream.close();

                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentLength(fileSize);
                                metadata.setContentType("file/json");

                                TransferObserver transferObserverss = transferUtility.upload(
                                        "your-s3-bucket-name",
                                        tot,
                                        upload.getAbsoluteFile(),
                                        metadata,
                                        CannedAccessControlList.Private
                                );

                                // Drops any listeners already attached to this observer before
                                // adding the one below.
                                transferObserverss.cleanTransferListener();

                                transferObserverss.setTransferListener(new TransferListener() {

                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        // On completion the local file is deleted and the course's
                                        // entry in the "lasttime" map is set to now plus 2000 ms.
                                        // For example, completion at 1,000,000 ms stores
                                        // 1,002,000.
                                        if (TransferState.COMPLETED == state) {
                                            Log.d("uploadstate", state.toString());
                                            Log.d("deleted", "Success#" +upload.getPath());
                                            upload.delete();
                                            HashMap<String, Long> lasttime = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
                                            // A null map means no time has been stored yet, so a
                                            // new map holding only this course is saved.
                                            if (lasttime == null) {
                                                HashMap<String, Long> newlasttime = new HashMap<>();
                                                newlasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), (System.currentTimeMillis() + 2000));
                                                SaveSharedPreference.sethashmaplong(mContext, "lasttime", newlasttime);
                                            } else {
                                                lasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), (System.currentTimeMillis() + 2000));
                                                SaveSharedPreference.sethashmaplong(mContext, "lasttime", lasttime);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        // For example, 512 of 2048 bytes gives 0.25 * 100 = 25
                                        // percent.
                                        int percentage = (int) ((float) bytesCurrent / bytesTotal * 100.0F);

                                        Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                                + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        Log.d("error", ex.toString());

                                    }

                                });

                                if (TransferState.COMPLETED == transferObserverss.getState()) {
                                    Log.d("completed", "Success");

                                }

                                Log.d("YourActivity", "Bytes Transferrred: " + transferObserverss.getBytesTransferred());
                                Log.d("YourActivity", "Bytes Total: " + transferObserverss.getBytesTotal());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("catch_123", e.toString());
                            int count = 0;
                            List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");

                            for (UploadDelete item : queue) {
                                if (item.server_path.equals(tot)) {
                                    count++;
                                }
                            }

                            if (count == 0) {
                                queue.add(new UploadDelete(tot, userfolders + filename));
                                SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                                new File(userfolders + filename).delete();
                            }
                        }
                    }
                }, 2000);

            } else {

                int count = 0;
                List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");

                for (UploadDelete item : queue) {
                    if (item.server_path.equals(tot)) {
                        count++;
                    }
                }

                if (count == 0) {
                    queue.add(new UploadDelete(tot, userfolders + filename));
                    SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                    new File(userfolders + filename).delete();
                }
            }
        }
    }

    /**
     * Builds a one-element array. Its object carries key = the "coursename" preference and value =
     * one object per selected chapter bookmark, holding its key, fileName, mode, fileMode and a
     * value array of {Selected_id, notes} pairs. The array is written to
     * Bookmark/Chapters_Bookmark.json, and an encrypted copy is written next to it.
     */
    public void savebookmark() {
        try {
            jsonbookmarkarray = new JSONArray();
            JSONObject jsonobjectSel = new JSONObject();
            JSONObject fileobject = new JSONObject();
            JSONArray chapters = new JSONArray();

            for (Map.Entry<String, Chapterbookmark> entry : SaveSharedPreference.getsearchselectedbookmarkdatas(mContext).entrySet()) {

                // Fresh per chapter, so each chapter's list holds only its own selected ids and
                // notes.
                JSONArray jsonchapter = new JSONArray();
                Chapterbookmark values = entry.getValue();
                for (Map.Entry<String, String> entry_t : values.value.entrySet()) {
                    JSONObject asc = new JSONObject();
                    asc.put("Selected_id", entry_t.getKey());
                    asc.put("notes", entry_t.getValue());
                    jsonchapter.put(asc);
                }
                Log.d("sad1",""+jsonchapter.toString());
                jsonobjectSel.put("value",jsonchapter);
                jsonobjectSel.put("key",values.key1);
                jsonobjectSel.put("fileName",values.fileName);
                jsonobjectSel.put("mode",values.mode);
                jsonobjectSel.put("fileMode",values.fileMode);
                // jsonobjectSel is one object reused and overwritten for every map entry.
                // Re-parsing its string form puts an independent copy into chapters, so later
                // entries don't overwrite earlier ones.
                chapters.put(new JSONObject(String.valueOf(jsonobjectSel)));
            }
            fileobject.put("key",SaveSharedPreference.getPrefData(mContext,"coursename"));
            fileobject.put("value",new JSONArray(String.valueOf(chapters)));
            // The course object is likewise copied through its string form before being added.
            jsonbookmarkarray.put(new JSONObject(String.valueOf(fileobject)));
            System.out.print(jsonbookmarkarray);
            Log.d("sad1",""+jsonbookmarkarray.toString());
            try {

                // FileWriter replaces any existing content; if the Bookmark folder does not exist
                // this throws an IOException, and the encryption step is skipped.
                FileWriter fstream = new FileWriter(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
                BufferedWriter out = new BufferedWriter(fstream);
                out.write(jsonbookmarkarray.toString());
                out.close();

                File originalFile = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
                // The encrypted copy uses the same path with "d" appended, e.g.
                // Chapters_Bookmark.jsond.
                File encryptedFile = new File(originalFile.toString() + "d");

                if (!encryptedFile.exists()){
                    encryptedFile.createNewFile();
                }

                try {
                    // The key is the stored login value; on a CryptoException only the message is
                    // printed, and the plain JSON file stays on disk.
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), originalFile, encryptedFile);
                } catch (CryptoException ex) {
                    System.out.println(ex.getMessage());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Saving runs first so that the upload of Chapters_Bookmark.json finds the file just
        // written.
        savebookmark();

            if(uploadarray.size()!=0) {
                for (String filename : uploadarray) {
                        uploadWithTransferUtility(filename);
                }
            }

        // Finishes right away; uploads already scheduled on the handler still run after the
        // activity is gone.
        finish();
    }


    public void update_title(String filename) {
        // Concatenating with an empty string shows a null key as the text "null" rather than
        // throwing.
        title.setText(""+filename);
    }
}

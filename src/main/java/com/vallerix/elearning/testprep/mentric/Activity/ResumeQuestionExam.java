/*
 * Shows a tabbed, swipeable set of question pages, one for each entry in Global.resume. When the
 * user leaves, it merges this test's selected bookmarks into an encrypted per-course bookmark file
 * and uploads the plain copy to S3. onCreate builds the pager, and the page, tab and button
 * listeners keep currentposition and the Next/Go Back label in step. onBackPressed calls
 * bookmarkreadfile, which decrypts Chapters_Bookmark.jsond and passes control to bookmark (to
 * start a file) or bookmarknotempty (to merge), and then calls uploadWithTransferUtility for each
 * path in uploadarray. The bookmark data comes from the selected-bookmark preference and
 * Testdetail's static name, Filename and type.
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
import android.widget.RelativeLayout;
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
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Data.NewBookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.ResumeQuesAns;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeQuestionExam extends AppCompatActivity {

    Context mContext;
    ImageView back;
    ProgressBar progress,answerprogress;
    TabLayout tabbar;
    Button next,confirmcomplete;
    RelativeLayout completeview,questionview;
    TextView answered,skipped,flagged,titlehead;

    /**
     * Index of the page on screen. It starts from the "position" intent extra and is then
     * overwritten by the page and tab listeners; the Next button reads it both to advance and to
     * choose its label.
     */
    int currentposition = 0;

    /**
     * Filled from the bookmark file by bookmarkreadfile, and by bookmark when a file is started.
     * Nothing in this class reads it after that.
     */
    List<BookmarkData> bookmarkarray = new ArrayList<>();
    /**
     * In-memory form of the decrypted bookmark file: one NewBookmarkData per course, each holding
     * a list of Chapterbookmark tests with their notes maps. bookmarknotempty edits this list and
     * writes it back.
     */
    List<NewBookmarkData> newbookmarkarray = new ArrayList<>();
    /**
     * Folder under userfolders that holds both the plain Chapters_Bookmark.json and its encrypted
     * Chapters_Bookmark.jsond.
     */
    public  String folder_bookmark = "Bookmark";

    /**
     * Paths relative to userfolders that onBackPressed hands one by one to
     * uploadWithTransferUtility. onCreate fills it with the plain bookmark file alone.
     */
    List<String> uploadarray = new ArrayList<>();


    /**
     * Absolute base folder for the selected course's data, ending in a separator, so relative
     * paths such as "Bookmark/Chapters_Bookmark.json" can be appended directly.
     */
    String userfolders = "";

    /**
     * The JSON array written out as the bookmark file. bookmarkreadfile resets it to empty before
     * bookmark or bookmarknotempty fills it, so each save starts from nothing.
     */
    JSONArray jsonbookmarkarray;

    /**
     * Records the newly selected page in currentposition. This covers swipes and setCurrentItem
     * calls; tab taps are handled separately by the tab listener.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentposition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_question_exam);
        mContext = ResumeQuestionExam.this;

        back = findViewById(R.id.back);
        progress = findViewById(R.id.progress);
        answerprogress = findViewById(R.id.answerprogress);
        viewpager = findViewById(R.id.viewpager);
        tabbar = findViewById(R.id.tabbar);
        next = findViewById(R.id.next);
        completeview = findViewById(R.id.completeview);
        questionview = findViewById(R.id.questionview);
        confirmcomplete = findViewById(R.id.confirmcomplete);
        answered = findViewById(R.id.answered);
        skipped = findViewById(R.id.skipped);
        flagged = findViewById(R.id.flagged);
        titlehead = findViewById(R.id.title);

        // Opens on the question the caller asked for; without the extra, the first question is
        // shown.
        currentposition = getIntent().getIntExtra("position",0);

        // Cleared before adding so the upload list holds the one bookmark path even if onCreate
        // runs again on the same instance.
        uploadarray.clear();
        uploadarray.add("Bookmark/Chapters_Bookmark.json");

        // Example: with files dir /data/files and course "Bio", this gives
        // /data/files/assets/raw/Elearning/Bio/Datas/.
        userfolders = mContext.getFilesDir() + File.separator + "assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+"Datas"+File.separator;

        // The adapter and tabs must exist before setCurrentItem below, or there is no page to move
        // to.
        setuptabs(viewpager);

        viewpager.setCurrentItem(currentposition,true);

        titlehead.setText(Testdetail.name);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Log.i("currentposition",""+currentposition);

        // The label is "Go Back" when the starting page is the last one. Example: with 5 questions
        // and position 4, 4+1 equals 5, so the label is "Go Back"; with position 2 it is "Next". A
        // single question always gets "Go Back".
        if(Global.resume.size() == 1){
            next.setText("Go Back");
        }else{
            if(Global.resume.size() == currentposition+1){
                next.setText("Go Back");
            }else{
                next.setText("Next");
            }
        }

        // The button's action is chosen by its current label. Afterwards the label is recomputed
        // from currentposition, which the page and tab listeners have updated for the page now
        // shown.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(next.getText().toString().equals("Go Back")){
                    onBackPressed();
                }else{
                    viewpager.setCurrentItem(currentposition+1,true);
                }

                if(currentposition+1 == Global.resume.size()){
                    next.setText("Go Back");
                }else{
                    next.setText("Next");
                }

            }
        });

        // Keeps the label right when the user taps a tab or swipes, since setupWithViewPager keeps
        // the selected tab in step with the page.
        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                currentposition = tab.getPosition();

                if(currentposition+1 == Global.resume.size()){
                    next.setText("Go Back");
                }else{
                    next.setText("Next");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    ViewPager viewpager;

    /**
     * Builds one page per Global.resume entry, titled Q1, Q2 and so on, and gives each tab the
     * custom_tab layout. Example: three entries give tabs Q1, Q2 and Q3.
     */
    private void setuptabs(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        int count = 1;
        for (Choicevalidatehistory option : Global.resume ) {

            // The fragment passed here only fixes the page count and title. The adapter's getItem
            // builds the pages actually shown.
            adapter.addFrag(new ResumeQuesAns(), "Q"+count);

            count++;
        }

        viewpager.setAdapter(adapter);

        // Keeps one page on each side of the current one alive, so a neighbouring question is
        // ready when the user swipes.
        viewpager.setOffscreenPageLimit(1);

        // setupWithViewPager builds the tabs from the adapter's page titles. The custom views must
        // be set after it, or the rebuilt tabs would lose them.
        tabbar.setupWithViewPager(viewpager);


        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

    }
    /**
     * Page adapter whose page count and titles come from the lists filled by addFrag. Pages
     * themselves are made fresh by position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
         * FragmentManager. Each page is a new ResumeQuesAns built from its index, so the fragments
         * stored by addFrag are never shown.
         */
        @Override
        public Fragment getItem(int position) {
            return ResumeQuesAns.newInstance(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Inflates custom_tab and puts in it the title stored for the position. setuptabs calls it
         * for every tab index from 0 to getTabCount()-1.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);

            TextView tab = v.findViewById(R.id.tab);
            tab.setText(mFragmentTitleList.get(position));

            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Every exit path reaches this method: the system back key, the back icon and the "Go Back"
     * label. After the default back handling, it saves the bookmarks and starts the upload on the
     * main thread before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

            // The bookmark file must be written before the upload loop below, because the upload
            // reads the plain JSON file from disk.
            bookmarkreadfile();

        if(uploadarray.size() != 0) {
            for (String datas : uploadarray) {
                uploadWithTransferUtility(datas);
            }
        }

            finish();
    }

    /**
     * Loads, from every course in the bookmark file, the notes of tests whose key equals
     * Testdetail.name. They go into Global.selectedbookmark, which is then saved to preferences.
     */
    public  void resumebookmark(){

        // The empty selection is stored before reading, so if the file is missing or fails to
        // parse, the preference stays empty rather than keeping notes from a previous test.
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
        try {
        File yourFile = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");
        FileInputStream stream = new FileInputStream(yourFile);
        Log.i("yourFile",""+yourFile.getPath());
        String jsonStr = "";
        try {
            // The file is decrypted with the stored login value as the key. If decryption fails,
            // jsonStr stays "" and nothing is loaded.
            jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream,(int) yourFile.length());
        } catch (CryptoException ex) { // Catch errors here...
            ex.printStackTrace();
        }
        stream.close();

        Log.i("jsonStr_b", Testdetail.name+"--"+jsonStr);

        if(!jsonStr.equals("")){
            JSONArray jsonArray = new JSONArray(jsonStr);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.getJSONObject(j)));
                JSONArray jsonArray1 = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));

                for(int i = 0; i < jsonArray1.length(); i++)
                {
                    jsonObject = jsonArray1.getJSONObject(i);
                    JSONArray jsonArray2 = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));
                    String key = jsonObject.optString("key");

                    for(int k = 0; k < jsonArray2.length(); k++)
                    {
                        // Tests are matched by name in every course block. Notes with the same
                        // Selected_id in several courses overwrite each other, and the last one
                        // read wins.
                        if(key.equals(Testdetail.name)){
                            jsonObject = new JSONObject(String.valueOf(jsonArray2.getJSONObject(k)));
                            String id = jsonObject.optString("Selected_id");
                            String notes = jsonObject.optString("notes");
                            Global.selectedbookmark.put(id,notes);
                        }

                    }
                }

            }

            SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);

        }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decrypts the bookmark file and rebuilds bookmarkarray and newbookmarkarray from it. It then
     * starts a new file through bookmark when the decrypted content is empty or an empty array,
     * and otherwise merges through bookmarknotempty.
     */
    public void bookmarkreadfile() {

        bookmarkarray.clear();
        newbookmarkarray.clear();
        jsonbookmarkarray = new JSONArray();

        try {
            File yourFile = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");

            // A missing file is first created empty so the stream below can open, which leaves the
            // empty-content branch to start a fresh file.
            if (!yourFile.exists()) {
                yourFile.createNewFile();
            }

            FileInputStream stream = new FileInputStream(yourFile);
            Log.i("yourFile5",""+yourFile.getPath());
            String jsonStr = "";
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream,(int) yourFile.length());
            } catch (CryptoException ex) { // Catch errors here...
                ex.printStackTrace();
                // A file that cannot be read is left as it is, not replaced by bookmark() with
                // this test's notes alone.
                stream.close();
                return;
            }
            stream.close();

                Log.i("jsonStr1","-"+jsonStr);

                if(!jsonStr.equals("")){
                JSONArray jsonArray = new JSONArray(jsonStr);

                if(jsonArray.length() != 0) {

                Map<String, String> map = null;
                JSONObject jsonObjects = null;
                String keya = "", filenamea = "", modea = "";

                // The file is an array of courses {key, value}. Each course value is an array of
                // tests {key, fileName, mode, fileMode, value}, and each test value is an array of
                // {Selected_id, notes}.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.getJSONObject(j)));
                    String course = jsonObject.optString("key");
                    JSONArray jsonArray1 = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));

                    List<Chapterbookmark> tests = new ArrayList<>();
                    // Test names already added for this course, so that a test key repeated in the
                    // file keeps only its first entry. Example: keys A, B, A give tests A and B.
                    List<String> seen = new ArrayList<>();

                    for(int i = 0; i < jsonArray1.length(); i++)
                    {
                        jsonObject = jsonArray1.getJSONObject(i);
                        JSONArray jsonArray2 = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));

                        map = new HashMap<>();
                        map.clear();

                        for(int k = 0; k < jsonArray2.length(); k++)
                        {
                            jsonObjects = new JSONObject(String.valueOf(jsonArray2.getJSONObject(k)));
                            String key2 = jsonObjects.optString("Selected_id");
                            String value = jsonObjects.optString("notes");
                            map.put(key2,value);
                        }

                        String key = jsonObject.optString("key");
                        String filename = jsonObject.optString("fileName");
                        String mode = jsonObject.optString("mode");
                        String filemode = jsonObject.optString("fileMode");

                        if(!seen.contains(key)) {

                            tests.add(new Chapterbookmark(map, key, filename, mode, filemode));

                        }

                        seen.add(key);

                        // After the loop these hold the last test read in the course, and that is
                        // what the course's BookmarkData entry is built from.
                        keya = key;
                        filenamea = filename;
                        modea = mode;

                    }

                    BookmarkData bookmarkData = new BookmarkData(course,map,keya,filenamea,modea);
                    bookmarkarray.add(bookmarkData);

                    Log.i("keys", "-"+course+"-"+SaveSharedPreference.getPrefData(mContext,"descname"));

                    NewBookmarkData newBookmarkData = new NewBookmarkData(course,tests);

                    newbookmarkarray.add(newBookmarkData);
                }

                bookmarknotempty();
                }else{

                    // Starts a file because the array decrypted but held no courses.
                    bookmark();
                }
            }else{

                // Starts a file because decryption gave an empty string, as happens for the empty
                // file just created.
                bookmark();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a bookmark file holding one course, keyed by the "coursename" preference, with one
     * test built from Testdetail and the selected-bookmark preference. jsonbookmarkarray is
     * emptied by bookmarkreadfile first, so the file holds only this course.
     */
    public void bookmark() {

        try {

            JSONObject rootObj = new JSONObject();
            JSONArray jsonValue = new JSONArray();
            JSONObject rootObj2 = new JSONObject();
            JSONArray jsonValue2 = new JSONArray();


            // The "descname" preference names the course only in the in-memory BookmarkData. The
            // written JSON uses "coursename".
            String container = SaveSharedPreference.getPrefData(mContext,"descname");

            Map<String, String> map = new HashMap<>();
            // Each selected bookmark becomes a {Selected_id, notes} object, and it is also copied
            // into map for the BookmarkData entry.
            for (Map.Entry<String, String> entry : SaveSharedPreference.getselectedbookmarkdatas(mContext).entrySet()) {
                JSONObject jsonObjectItem = new JSONObject();
                jsonObjectItem.put("Selected_id", entry.getKey());
                jsonObjectItem.put("notes", entry.getValue());
                map.put(entry.getKey(),entry.getValue());
                jsonValue.put(jsonObjectItem);
            }

            rootObj2.put("value", jsonValue);

            rootObj2.put("key", Testdetail.name);
            rootObj2.put("fileName", Testdetail.Filename);
            rootObj2.put("mode", "Chapters");

            // mode is always "Chapters". fileMode records whether the test is a chapter or an
            // exam: any type other than "Chapters" is stored as "Exams".
            if(Testdetail.type.equals("Chapters")){
                rootObj2.put("fileMode", "Chapters");
            }else {
                rootObj2.put("fileMode", "Exams");
            }

            rootObj.put("key", SaveSharedPreference.getPrefData(mContext,"coursename"));

            jsonValue2.put(rootObj2);

            rootObj.put("value", jsonValue2);

            jsonbookmarkarray.put(rootObj);

            BookmarkData bookmarkData = new BookmarkData(container,map,Testdetail.name,Testdetail.Filename,"Chapters");
            bookmarkarray.add(bookmarkData);

            // With no bookmarks selected, nothing is written, so the plain .json file is not
            // created and the later upload finds no file to send.
            if(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0) {

                // The plain JSON is written first and then encrypted into the same name plus "d".
                // The plain file stays on disk for the upload to read.
                FileWriter fw = new FileWriter(userfolders+folder_bookmark+ File.separator + "Chapters_Bookmark.json");
                BufferedWriter out = new BufferedWriter(fw);
                out.write(jsonbookmarkarray.toString());
                out.close();

                File yourFile = new File(userfolders+folder_bookmark + File.separator + "Chapters_Bookmark.json");
                File encryptedFile = new File(yourFile.toString() + "d");
                if (!encryptedFile.exists()) {
                    encryptedFile.createNewFile();
                }

                try {
                    // If encryption fails, only the message is printed, and the .jsond keeps its
                    // previous content or stays empty.
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext),yourFile,encryptedFile);
                } catch (CryptoException ex) { // Catch errors here...
                    System.out.println(ex.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges the current test's selected bookmarks into newbookmarkarray, then rewrites the whole
     * plain and encrypted bookmark files from it.
     */
    public void bookmarknotempty() {

        try {

            boolean matched = false;
            for(NewBookmarkData testData : newbookmarkarray){

                // Courses are matched by the "coursename" preference. When no course matches, a
                // new entry keyed by "coursename" is added after the loop.
                if (SaveSharedPreference.getPrefData(mContext,"coursename").equals(testData.key)) {
                        matched = true;

                        List<String> chapters = new ArrayList<>();
                        int count = 0;

                        // Collects the test names of the matching course and notes the index of
                        // the one equal to Testdetail.name. The de-duplication in bookmarkreadfile
                        // makes that index unique.
                        for(int i = 0; i < testData.value.size(); i++) {

                            chapters.add(testData.value.get(i).key1);

                            if(Testdetail.name.equals(testData.value.get(i).key1)){

                                count = i;

                            }

                        }

                        if (chapters.contains(Testdetail.name)) {

                            testData.value.get(count).value.clear();
                            // Replaces that test's notes, in the course that matched, with the
                            // current selection from the preferences.
                            testData.value.get(count).value = SaveSharedPreference.getselectedbookmarkdatas(mContext);

                        }else{

                            // A test not yet in this course is appended with mode "Chapters", and
                            // with fileMode "Chapters" or "Exams" taken from Testdetail.type.
                            String mode = "Exams";

                            if(Testdetail.type.equals("Chapters")){
                                mode  = "Chapters";
                            }

                            testData.value.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext),Testdetail.name,Testdetail.Filename,"Chapters",mode));


                        }

                }
            }
            // Example: the file holds courses "A" and "B" and coursename is "C". A third course
            // "C" is added, holding just this test.
            if (!matched) {
                    String mode = "Exams";
                    if(Testdetail.type.equals("Chapters")){
                        mode  = "Chapters";
                    }
                    List<Chapterbookmark> tests = new ArrayList<>();
                    tests.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext),Testdetail.name,Testdetail.Filename,"Chapters",mode));
                    newbookmarkarray.add(new NewBookmarkData(SaveSharedPreference.getPrefData(mContext,"coursename"),tests));

            }

            System.out.print(newbookmarkarray);

            // Starts from empty so the rewritten file has exactly one block per entry in
            // newbookmarkarray.
            jsonbookmarkarray = new JSONArray();

            for (int s = 0; s < newbookmarkarray.size	() ; s++) {

                JSONObject rootObj = new JSONObject();
                JSONObject rootObj1 = new JSONObject();

                    JSONArray jsonValue = new JSONArray();

                String key2 = newbookmarkarray.get(s).key;

                    // rootObj is reused for every test. Each entry is therefore stored as a copy
                    // parsed from its string form, so later put calls do not change tests already
                    // added.
                    for (int s1 = 0; s1 < newbookmarkarray.get(s).value.size(); s1++) {

                        // A fresh notes array for each test keeps one test's Selected_id entries
                        // out of the next test.
                        JSONArray jsonArray = new JSONArray();
                    Log.d("sad",String.valueOf(newbookmarkarray.get(s).value.get(s1).value));

                        for (Map.Entry<String, String> entry : newbookmarkarray.get(s).value.get(s1).value.entrySet()) {

                            JSONObject jsonObjectItem = new JSONObject();
                            jsonObjectItem.put("Selected_id", entry.getKey());
                            jsonObjectItem.put("notes", entry.getValue());
                            jsonArray.put(jsonObjectItem);

                        }

                        rootObj.put("value", jsonArray);
                        rootObj.put("key", newbookmarkarray.get(s).value.get(s1).key1);
                        rootObj.put("fileName", newbookmarkarray.get(s).value.get(s1).fileName);
                        rootObj.put("mode", newbookmarkarray.get(s).value.get(s1).mode);
                        rootObj.put("fileMode", newbookmarkarray.get(s).value.get(s1).fileMode);
                        jsonValue.put(new JSONObject(String.valueOf(rootObj)));
                    }

                    // Every course block is written under its own key.
                    rootObj1.put("key", key2);
                    rootObj1.put("value", new JSONArray(String.valueOf(jsonValue)));
                    Log.i("jsonStr2","-"+rootObj1.toString());
                JSONObject rootObj2 = new JSONObject(String.valueOf(rootObj1));

                jsonbookmarkarray.put(rootObj2);
            }

            // The whole file is replaced, not appended to. Every course read earlier is written
            // back together with the merged change.
            FileWriter fw = new FileWriter(userfolders+folder_bookmark + File.separator + "Chapters_Bookmark.json");
            BufferedWriter out = new BufferedWriter(fw);
            out.write(jsonbookmarkarray.toString());
            out.close();

            File yourFile = new File(userfolders+folder_bookmark + File.separator + "Chapters_Bookmark.json");

            File encryptedFile = new File(yourFile.toString()+"d");

            if (!encryptedFile.exists()) {
                encryptedFile.createNewFile();
            }
            try {
                // The key is the same login value used to decrypt in bookmarkreadfile. With a
                // different key, the next read would fail and the save would be skipped.
                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext),yourFile,encryptedFile);
            } catch (CryptoException ex) { // Catch errors here...
                System.out.println(ex.getMessage());
            }

            } catch(Exception e){
                e.printStackTrace();
            }

        }

    /**
     * Sends the file at userfolders+location to S3 under a private per-identity, per-course key.
     * When it cannot upload now, it records the path in the offline "UploadArray" preference and
     * removes the local file.
     */
    public void uploadWithTransferUtility(final String location) {

        // Example: with identity "id1", course head "Math" and location
        // "Bookmark/Chapters_Bookmark.json", the key is
        // private/id1/Math/Bookmark/Chapters_Bookmark.json.
        final String tot = "private/"+SaveSharedPreference.getIdentityIdS(mContext)+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursehead")+File.separator+location;

        // With no network at all, the upload is queued. A queue entry is added only when no entry
        // already has the same server path, so repeated exits do not stack duplicates.
        if(!AppHelper.isNetAvailable(mContext)){

            int count = 0;
            List<UploadDelete> data = SaveSharedPreference.getOffilineData(mContext,"UploadArray");

            for(UploadDelete option : data){
                if(option.server_path.equals(tot)){

                    count++;
                }
            }

            if(count == 0){

                data.add(new UploadDelete(tot,userfolders+location));
                SaveSharedPreference.setOffilineData(mContext,data,"UploadArray");

                File file = new File(userfolders+location);
                file.delete();
            }

        } else {
            // isOnline is a second check made after the network check. When it fails, the else
            // branch below queues the upload as well.
            if (AppHelper.isOnline()) {

                try {
                    Log.i("try2", "try2");

                    // This client is built only to test whether the credentials provider is
                    // usable. When building it throws, the identity manager is set up again and a
                    // background session resume is started.
                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                } catch (Exception ex) {

                    // The resume callback only logs. The delayed upload below runs whether or not
                    // the resume has finished.
                    Log.i("catch2", "catch2");

                    // Initialize the Identity Manager
                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext())));
                    (IdentityManager.getDefaultIdentityManager()).addSignInProvider(CognitoUserPoolsSignInProvider.class);


                    ((BGIdentityManager) (IdentityManager.getDefaultIdentityManager())).bgResumeSession(mContext, new StartupAuthResultHandler() {
                        @Override
                        public void onComplete(final StartupAuthResult result) {

                            Log.d("UserPresentBroadcast", "Successfully resumed session.");

                        }
                    }, 0L);
                }

                // The upload runs two seconds later on the thread that created this Handler, which
                // is the main thread when called from onBackPressed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TransferUtility transferUtility =
                                    TransferUtility.builder()
                                            .context(getApplicationContext())
                                            .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                            .build();

                            final java.io.File fileToUpload = new java.io.File(userfolders + location);

                            // A missing file is skipped without queueing, as happens when bookmark
                            // found no selected bookmarks and wrote nothing.
                            if (fileToUpload.exists()) {

                                FileInputStream stream = new FileInputStream(fileToUpload);
                                // The whole file is read only to learn its byte count, which
                                // becomes the content length in the metadata.
                                Long fileLength = Long.valueOf(IOUtils.toByteArray(stream).length);
                                stream.close();

                                final ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentLength(fileLength);
                                metadata.setContentType("file/json");


                                String bucketname = "your-s3-bucket-name";
                                final TransferObserver observer = transferUtility.upload(bucketname,
                                        tot, fileToUpload.getAbsoluteFile(), metadata, CannedAccessControlList.Private);


                                // Removes any listener already attached to this transfer before
                                // setting the one below.
                                observer.cleanTransferListener();

                                observer.setTransferListener(new TransferListener() {

                                    @Override
                                    public void onStateChanged(int id, TransferState state) {

                                        // Only a completed transfer deletes the local plain file
                                        // and records an upload time. Failed transfers only log,
                                        // and their file is kept.
                                        if (TransferState.COMPLETED == state) {
                                            Log.d("uploadstate", state.toString());
                                            Log.d("deleted", "Success#" + fileToUpload.getPath());
                                            fileToUpload.delete();

                                            // Stores, per selected course name, the completion
                                            // time plus 2000 ms in the "lasttime" map. The map is
                                            // created when the preference holds none yet.
                                            HashMap<String,Long> datahash = SaveSharedPreference.gethashmaplong(mContext,"lasttime");

                                            if(datahash == null){
                                                datahash = new HashMap<String, Long>();
                                                datahash.put(SaveSharedPreference.getPrefData(mContext,"selectedcoursename"),System.currentTimeMillis()+2000L);
                                                SaveSharedPreference.sethashmaplong(mContext,"lasttime",datahash);
                                            }else{
                                                datahash.put(SaveSharedPreference.getPrefData(mContext,"selectedcoursename"),System.currentTimeMillis()+2000L);
                                                SaveSharedPreference.sethashmaplong(mContext,"lasttime",datahash);
                                            }


                                        }

                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        // Example: 512 of 2048 bytes gives 25. The division is
                                        // done in float, so a bytesTotal of 0 does not throw.
                                        int percentage = (int) ((float) bytesCurrent / bytesTotal * 100.0F);

                                        Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                                + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {

                                        Log.d("error", ex.toString());
                                    }

                                });

                                // This checks the state right after the upload is started. A
                                // completion that comes later is reported through onStateChanged
                                // above.
                                if (TransferState.COMPLETED == observer.getState()) {

                                    Log.d("completed", "Success");

                                }
                                Log.d("YourActivity", "Bytes Transferrred: " + observer.getBytesTransferred());
                                Log.d("YourActivity", "Bytes Total: " + observer.getBytesTotal());

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("catch_123", ex.toString());

                            // Any failure while preparing or starting the upload queues it in the
                            // same way as the offline case, with the same duplicate check on the
                            // server path.
                            int count = 0;
                            List<UploadDelete> data = SaveSharedPreference.getOffilineData(mContext,"UploadArray");

                            for(UploadDelete option : data){
                                if(option.server_path.equals(tot)){

                                    count++;
                                }
                            }

                            if(count == 0){

                                data.add(new UploadDelete(tot,userfolders+location));
                                SaveSharedPreference.setOffilineData(mContext,data,"UploadArray");

                                File file = new File(userfolders+location);
                                file.delete();
                            }

                        }

                    }
                }, 2000L);

            } else {

                // Queues the upload when isOnline reports no connection, with the same duplicate
                // check and local file removal as the no-network branch.
                int count = 0;
                List<UploadDelete> data = SaveSharedPreference.getOffilineData(mContext,"UploadArray");

                for(UploadDelete option : data){
                    if(option.server_path.equals(tot)){

                        count++;
                    }
                }

                if(count == 0){

                    data.add(new UploadDelete(tot,userfolders+location));
                    SaveSharedPreference.setOffilineData(mContext,data,"UploadArray");

                    File file = new File(userfolders+location);
                    file.delete();
                }

            }

        }
    }
}

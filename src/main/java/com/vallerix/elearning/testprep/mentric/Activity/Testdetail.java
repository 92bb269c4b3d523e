/*
 * Shows the results of one test on four tabs (All, Correct, Incorrect, Skipped) and keeps the
 * learner's bookmarks for that test in an encrypted file. onCreate loads the questions from one of
 * two sources. readfile1 reads an encrypted test file, optionally filtered by custom question ids;
 * readfile2 reads question data saved in preferences. Both put a "Skipped" placeholder per
 * question into Global.alldatasource, then call readfile, which overlays the saved answers from an
 * encrypted history file. resumebookmark fills Global.selectedbookmark for this test before the
 * pager is built. bookmarkreadfile parses the bookmark file and hands off to bookmark or
 * bookmarknotempty, which write plain JSON and then encrypt it; uploadWithTransferUtility sends a
 * data file to S3 or queues it while offline.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Data.NewBookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.SubTestdetail;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.BGIdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

/**
 * Needs the intent extras file_name, type, navigation_type, name and base_name. navigation_type
 * "RESULT" selects the preference source; any other value also needs a customQueIDs extra holding
 * a JSON array of id strings.
 */
public class Testdetail extends AppCompatActivity {

    TextView title;
    ListView historylist;
    TabLayout tabbar;
    ImageView back;
    ViewPager viewpager;
    /**
     * Static, so these values belong to the most recently created instance and are shared with the
     * bookmark methods; onCreate resets them from the intent each time.
     */
    static String type = "",Filename = "",base_name="";
    Context mContext;
    String foldername = "";
    Fragment fragment = null;
    List<Choicevalidate> test;
    public List<String> titlearray = new ArrayList<String>();
    String userfolders = "";
    /**
     * Question id to its parsed data. readfile looks every answer up here, so an answer whose id
     * is absent is skipped.
     */
    Map<String, Questiondata> read_questions = new HashMap<String, Questiondata>();
    /**
     * Ids in the same order as their placeholders in Global.alldatasource, so an id's index here
     * is the slot readfile overwrites there.
     */
    List<String> alldataques = new ArrayList<String>();
    /**
     * name is this test's key in the bookmark file, compared with each test entry's "key".
     */
    static String name,navigation_type = "";
    /**
     * Public static lists that readfile clears and refills; each id appears at most once in each.
     */
    public static List<String> correctquesid = new ArrayList<>();
    public static List<String> incorrectquesid = new ArrayList<>();
    /**
     * An empty list means no filter, and readfile1 then keeps every question.
     */
    ArrayList<String> customQueIDs_array = new ArrayList<>();
    /**
     * bookmarkarray is a flat record per course, while newbookmarkarray keeps the nested form:
     * course key to one Chapterbookmark per test.
     */
    List<BookmarkData> bookmarkarray = new ArrayList<>();
    List<NewBookmarkData> newbookmarkarray = new ArrayList<>();
    public String folder_bookmark = "Bookmark";
    /**
     * Set to a new array by bookmarkreadfile and bookmarknotempty; bookmark() appends to it, so
     * bookmarkreadfile must run first.
     */
    JSONArray jsonbookmarkarray;
    public static String title_name = "";
    /**
     * Relative paths under userfolders; onCreate fills it with the bookmark file's plain JSON
     * path.
     */
    List<String> uploadarray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testdetail);
        mContext = Testdetail.this;
        title = findViewById(R.id.title);
        historylist = findViewById(R.id.historylist);
        tabbar = findViewById(R.id.tabbar);
        back = findViewById(R.id.back);
        viewpager = findViewById(R.id.viewpager);
        Filename = getIntent().getStringExtra("file_name");
        type = getIntent().getStringExtra("type");
        navigation_type = getIntent().getStringExtra("navigation_type");
        name = getIntent().getStringExtra("name");
        title_name = getIntent().getStringExtra("name");
        base_name = getIntent().getStringExtra("base_name");
        titlearray.clear();
        // Base folder for this course's saved data, for example
        // filesDir/assets/raw/Elearning/<selectedcoursename>/Datas/. readfile, the bookmark
        // methods and the upload all build their paths from it.
        userfolders = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator +
                SaveSharedPreference.getPrefData(mContext, "selectedcoursename")
                + File.separator + "Datas" + File.separator;
        foldername = "History";
        // The tab order here is the page order, so page 0 is All and page 3 is Skipped when
        // SubTestdetail.newInstance gets its position.
        titlearray.add("All");
        titlearray.add("Correct");
        titlearray.add("Incorrect");
        titlearray.add("Skipped");
        uploadarray.clear();

        uploadarray.add("Bookmark/Chapters_Bookmark.json");
        Log.i("types", "-" + type);
        // RESULT reads question data kept in preferences; every other value reads the test file
        // named by type and file_name.
        if (navigation_type.equals("RESULT")) {
            readfile2();
        } else {
            String str_quesIDs = getIntent().getStringExtra("customQueIDs");
            // Parses the customQueIDs extra, a JSON array string, into the id filter readfile1
            // applies.
            customQueIDs_array = new Gson().fromJson(str_quesIDs.toString(),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            readfile1();
        }
        // Resets and reloads Global.selectedbookmark with this test's bookmarks before the tab
        // fragments are created.
        resumebookmark();
        setuptabs(viewpager);
        viewpager.setOffscreenPageLimit(1);
        tabbar.setupWithViewPager(viewpager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Merges the saved answers for base_name into the lists that readfile1 or readfile2 built, so
     * it has to run after one of them. It replaces each answered question's placeholder and sorts
     * ids into correctquesid and incorrectquesid.
     */
    public void readfile(){
        try {

            // The history file sits under Datas/History and carries a "d" suffix, the same suffix
            // bookmark() gives its encrypted output; for base_name "t1" this is
            // .../Datas/History/t1d.
            String coursedir = userfolders + foldername + "/" + base_name + "d";
            File file = new File(coursedir);
            FileInputStream ins = new FileInputStream(file);
            Log.i("yourFile12", "" + file.getPath());

            try {
                String jsonStr1 = null;
                try {
                    // Decrypts with the login value from preferences as the key. On
                    // CryptoException jsonStr1 stays null, the statements below throw, and the
                    // outer catch ends the method with nothing merged.
                    jsonStr1 = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), ins, (int) file.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }
                ins.close();
                Log.i("TESTDETAIL", jsonStr1);
                JSONArray jsonArray = new JSONArray(jsonStr1);
                // Only the first record's "answer" array is read. Each element holds result,
                // Selected_id and two option lists stored as JSON array strings.
                jsonStr1 = jsonArray.getJSONObject(0).getJSONArray("answer").toString();
                JSONArray jsonarray = new JSONArray(jsonStr1);
                // Cleared here rather than in readfile1 or readfile2, so both sources start the
                // classification empty.
                correctquesid.clear();
                incorrectquesid.clear();
                Log.i("SIZEE-2",jsonarray.length()+"-");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String result = jsonobject.optString("result");
                    String Selected_id = jsonobject.optString("Selected_id");
                    // An answered id that is not in read_questions, for example because it was
                    // filtered out by customQueIDs, is passed over, and later answers are still
                    // merged.
                    if (!read_questions.containsKey(Selected_id)) {
                        continue;
                    }
                    String question = read_questions.get(Selected_id).question;
                    String explanation = read_questions.get(Selected_id).explanation;

                    // Round-trips the stored choices through Gson so they can be walked as a
                    // JSONArray and copied into a plain string list.
                    String chhoice = new Gson().toJson(read_questions.get(Selected_id).choice,
                            new TypeToken<ArrayList<Questiondata>>() {
                            }.getType());
                    JSONArray choiceArray = new JSONArray(chhoice);
                    String Selected_options = jsonobject.optString("Selected_options");
                    String Selected_options1 = jsonobject.optString("Selected_options1");
                    List<String> choice = new ArrayList<String>();
                    for (int j = 0; j < choiceArray.length(); j++) {
                        String name = choiceArray.getString(j);
                        choice.add(name);
                    }
                    // Selected_options1 and Selected_options are each parsed from a JSON array
                    // string; a value that is not a JSON array throws and stops the whole merge.
                    JSONArray selectedoption1 = new JSONArray(Selected_options1);
                    List<String> selectopt1 = new ArrayList<String>();
                    for (int j = 0; j < selectedoption1.length(); j++) {
                        String name = selectedoption1.getString(j);
                        selectopt1.add(name);
                    }
                    JSONArray optaray = new JSONArray(Selected_options);
                    List<String> selectedopt = new ArrayList<String>();
                    for (int j = 0; j < optaray.length(); j++) {
                        String name = optaray.getString(j);
                        selectedopt.add(name);
                    }
                    // Only "Correct" and "Incorrect" are sorted; any other result, such as
                    // "Skipped", goes into neither list. The contains checks keep a repeated
                    // answer from adding an id twice.
                    if (result.equals("Incorrect")) {
                        if (!incorrectquesid.contains(Selected_id)) {
                            incorrectquesid.add(Selected_id);
                        }
                    } else if (result.equals("Correct")) {
                        if (!correctquesid.contains(Selected_id)) {
                            correctquesid.add(Selected_id);
                        }
                    }
                    // Global.alldata gets one entry per answer record, with the selected options.
                    // A repeated id is appended again here, whereas the slot below is only
                    // overwritten.
                    Global.alldata.add(new Choicevalidatehistory(result, Selected_id, question, explanation, choice, selectedopt.size(), selectopt1, selectedopt));
                    // Replace the "Skipped" placeholder for this question with the answered entry
                    int index = alldataques.indexOf(Selected_id);
                    // Unlike the alldata entry, this carries the question's correct answers from
                    // read_questions in the last list argument, plus the media and extra-text
                    // names the placeholder had.
                    Choicevalidatehistory history = new Choicevalidatehistory(result, Selected_id, question, explanation, choice, selectedopt.size(), selectopt1, read_questions.get(Selected_id).answers);
                    history.setImageName(read_questions.get(Selected_id).imageName);
                    history.setVideoName(read_questions.get(Selected_id).videoName);
                    history.setRationaleImage(read_questions.get(Selected_id).rationaleImage);
                    history.setAdditionalTextName(read_questions.get(Selected_id).additionalTextName);
                    history.setAdditionalTextFile(read_questions.get(Selected_id).additionalTextFile);
                    // Example: alldataques is [q1, q2, q3] and the only answer is q2 with
                    // "Correct". Index 1 is replaced, correctquesid becomes [q2], and q1 and q3
                    // keep their "Skipped" entries.
                    Global.alldatasource.set(index,history);
                }


            } finally {
                // Closing the stream a second time in finally also covers the paths where parsing
                // threw before the first close.
                ins.close();
            }
        } catch (
                Exception e) {
            // Any failure, including a missing history file, is only printed. The lists keep the
            // placeholders and any answers merged so far.
            e.printStackTrace();

        }
    }

    /**
     * Builds four pages, one per titlearray entry, with a depth transition. The fragments passed
     * to addFrag only set the count and titles, because getItem creates its own.
     */
    private void setuptabs(ViewPager viewPager){
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        for(String value:titlearray) {
            adapter.addFrag(new SubTestdetail(), value);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Pages come from SubTestdetail.newInstance(position), so a page learns its tab only from its
     * index. mFragmentList only decides getCount.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment stored by addFrag is never returned; a new SubTestdetail is made for
            // the position.
            return SubTestdetail.newInstance(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Loads the encrypted test file into read_questions, alldataques and Global.alldatasource,
     * then calls readfile to overlay answers. The Global result lists and the local maps are
     * cleared first, so reopening does not append to a previous test's data.
     */
    public void readfile1(){

        test = new ArrayList<>();
        Global.incorrectarray.clear();
        Global.correctarray.clear();
        Global.alldata.clear();
        Global.alldatasource.clear();
        read_questions.clear();
        alldataques.clear();
        List<Questiondata> datasource= new ArrayList<Questiondata>();
        Global.Skipped.clear();
        datasource.clear();
        try {

            // Unlike userfolders, this path has no Datas folder, for example
            // filesDir/assets/raw/Elearning/<course>/Chapters/<file_name>d when type is
            // "Chapters".
            File file = new File(mContext.getFilesDir(), File.separator + "assets/raw/Elearning" + File.separator +
                    SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + type + File.separator + Filename + "d");
            FileInputStream ins = new FileInputStream(file);
            Log.i("yourFile", "" + file.getPath());

            try {
                String jsonStr = null;
                try {
                    // If decryption throws, jsonStr stays null, building the JSONObject fails, and
                    // the outer catch ends the method before readfile runs.
                    jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), ins, (int) file.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }
                ins.close();
                // The test file is a JSON object whose "questions" array holds one object per
                // question.
                JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("questions");
                Log.i("SIZEE",jsonArray.length()+"-");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    String id = jsonobject.optString("id");
                    String question = jsonobject.optString("questionStr");
                    String explanation = jsonobject.optString("explanation");
                    // Both question_type and option_type are read from the same "type" key.
                    String question_type = jsonobject.optString("type");
                    String option_type = jsonobject.optString("type");
                    String choice = jsonobject.optString("options");
                    String answers = jsonobject.optString("answers");
                    String imageName = jsonobject.optString("questionImage");
                    String rationaleImage = jsonobject.optString("rationaleImage");
                    String videoName = jsonobject.optString("videoName");
                    String additionalTextName = jsonobject.optString("additionalTextName");
                    String additionalTextFile = jsonobject.optString("additionalTextFile");
                    // "options" and "answers" are stored as JSON array strings. A missing key
                    // yields an empty string, which does not parse; that ends the loop through the
                    // outer catch and keeps only the questions before it.
                    JSONArray jsonarray = new JSONArray(choice);
                    List<String> choice_list = new ArrayList<String>();
                    for (int j = 0; j < jsonarray.length(); j++) {
                        String name = jsonarray.getString(j);
                        choice_list.add(name);
                    }
                    JSONArray answersarray = new JSONArray(answers);
                    List<String> answers_list = new ArrayList<String>();
                    for (int j = 0; j < answersarray.length(); j++) {
                        String name = answersarray.getString(j);
                        answers_list.add(name);
                    }
                    // With a non-empty filter, only listed ids are kept; an id listed but absent
                    // from the file is simply never added.
                    if (customQueIDs_array.size() > 0) {
                        if (customQueIDs_array.contains(id)) {
                            Questiondata data = new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile);
                            datasource.add(data);
                            read_questions.put(id, new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile));
                            // Each kept question starts as "Skipped" with zero selections and a
                            // null selection list; readfile overwrites the entries it has answers
                            // for.
                            Global.alldatasource.add(new Choicevalidatehistory("Skipped", id, question, explanation, choice_list, 0, null, answers_list,imageName,videoName,rationaleImage,  additionalTextName, additionalTextFile));
                            alldataques.add(id);
                        }
                    } else {
                        datasource.add(new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile));
                        read_questions.put(id, new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile));
                        Global.alldatasource.add(new Choicevalidatehistory("Skipped", id, question, explanation, choice_list, 0, null, answers_list,imageName,videoName,rationaleImage,  additionalTextName, additionalTextFile));
                        alldataques.add(id);
                    }
                }

                System.out.print(Global.alldatasource);
                // Called inside the try, so it runs only after the whole question list is built,
                // and not at all if reading or decrypting failed.
                readfile();
            } finally {
                ins.close();
            }
        } catch (
                Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same as readfile1, but the questions come from data saved in preferences instead of a file,
     * no id filter is applied, and readfile is called at the end.
     */
    public void readfile2(){

        test = new ArrayList<>();
        Global.incorrectarray.clear();
        Global.correctarray.clear();
        Global.alldata.clear();
        Global.alldatasource.clear();
        read_questions.clear();
        alldataques.clear();
        List<Questiondata> datasource= new ArrayList<Questiondata>();
        Global.Skipped.clear();
        datasource.clear();
        try {
                // Serializes the saved Questiondata list with Gson, so the keys read below are its
                // field names (question, question_type, choice and so on) rather than the test
                // file's keys.
                String tmp_questiondatas = new Gson().toJson(SaveSharedPreference.get_tmp_questiondatas(mContext),
                        new TypeToken<ArrayList<Questiondata>>() {
                        }.getType());;
                JSONArray jsonArray = new JSONArray(tmp_questiondatas);
                Global.tmp_questiondatas.clear();
                // Saving the cleared Global.tmp_questiondatas empties the saved list right after
                // it has been read, before the loop below uses the parsed copy.
                SaveSharedPreference.set_tmp_questiondatas(mContext, Global.tmp_questiondatas);

                Log.i("SIZEE",jsonArray.length()+"-");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    String id = jsonobject.optString("id");
                    // Unlike readfile1, option_type and question_type come from separate keys
                    // here.
                    String question = jsonobject.optString("question");
                    String explanation = jsonobject.optString("explanation");
                    String question_type = jsonobject.optString("question_type");
                    String option_type = jsonobject.optString("option_type");
                    String choice = jsonobject.optString("choice");
                    String answers = jsonobject.optString("answers");
                    String imageName = jsonobject.optString("imageName");
                    String rationaleImage = jsonobject.optString("rationaleImage");
                    String videoName = jsonobject.optString("videoName");
                    String additionalTextName = jsonobject.optString("additionalTextName");
                    String additionalTextFile = jsonobject.optString("additionalTextFile");
                    JSONArray jsonarray = new JSONArray(choice);
                    List<String> choice_list = new ArrayList<String>();
                    for (int j = 0; j < jsonarray.length(); j++) {
                        String name = jsonarray.getString(j);
                        choice_list.add(name);
                    }
                    JSONArray answersarray = new JSONArray(answers);
                    List<String> answers_list = new ArrayList<String>();
                    for (int j = 0; j < answersarray.length(); j++) {
                        String name = answersarray.getString(j);
                        answers_list.add(name);
                    }
                     // Every saved question is kept; this path ignores customQueIDs_array.
                     Questiondata data = new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile);
                            datasource.add(data);
                            read_questions.put(id, new Questiondata(id, question, explanation, question_type, option_type, answers_list, imageName, choice_list, videoName, rationaleImage,additionalTextName,additionalTextFile));
                            Global.alldatasource.add(new Choicevalidatehistory("Skipped", id, question, explanation, choice_list, 0, null, answers_list,imageName,videoName,rationaleImage,  additionalTextName, additionalTextFile));
                            alldataques.add(id);
                     }

                        System.out.print(Global.alldatasource);
                        // Runs inside the try, after all placeholders exist, so readfile can find
                        // each answered id's slot.
                        readfile();

        } catch (
                Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SaveSharedPreference.getPrefData(mContext,"checktest").equals("test")){
            SaveSharedPreference.setPrefData(mContext,"checktest","");
            SaveSharedPreference.setPrefData(mContext,"viewscreen","History");
            Intent i = new Intent(Testdetail.this,Homescreen.class);
            startActivity(i);
            finish();
        }else {
            SaveSharedPreference.setPrefData(mContext,"checktest","");
            finish();
        }
    }

    public void resumebookmark(){
        // Emptied and saved first, so a missing or unreadable bookmark file leaves the saved
        // selection empty rather than holding another test's bookmarks.
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
        try {

            // The encrypted bookmark file, for example .../Datas/Bookmark/Chapters_Bookmark.jsond;
            // if it does not exist, the stream throws and the outer catch ends the method.
            File file = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");


            FileInputStream ins = new FileInputStream(file);
            Log.i("yourFile", "" + file.getPath());


            String jsonStr1 = "";
            try {
                // jsonStr1 starts as an empty string, so a CryptoException leaves it empty and the
                // parse below is skipped.
                jsonStr1 = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), ins, (int) file.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            ins.close();
            Log.i("jsonStr_b",name+"--"+jsonStr1);
            if(!jsonStr1.equals("")) {
                JSONArray jsonarray = new JSONArray(jsonStr1);

                // The file is an array of courses, each with a "value" array of tests; each test
                // has a "key" and a "value" array of {Selected_id, notes} items. Every course is
                // scanned, not only the current one.
                for (int l = 0; l < jsonarray.length(); l++) {
                    JSONObject course = new JSONObject(String.valueOf(jsonarray.getJSONObject(l)));
                    JSONArray tests = new JSONArray(String.valueOf(course.getJSONArray("value")));
                    for (int i = 0; i < tests.length(); i++) {
                        JSONObject value = new JSONObject(String.valueOf(tests.getJSONObject(i)));
                        JSONArray valuearray = new JSONArray(String.valueOf(value.getJSONArray("value")));
                        String value_key = value.optString("key");

                        for (int j = 0; j < valuearray.length(); j++) {
                            // Collects the ids and notes of every test entry whose key equals
                            // name. A later duplicate Selected_id overwrites the earlier note in
                            // the map.
                            if(value_key.equals(name)){
                                JSONObject jsonsection = new JSONObject(String.valueOf(valuearray.getJSONObject(j)));
                                String Selected_id = jsonsection.optString("Selected_id");
                                String notes = jsonsection.optString("notes");
                                Global.selectedbookmark.put(Selected_id,notes);
                            }

                        }
                    }
                }
                // Saved only when the file decrypted to something; otherwise the empty selection
                // stored at the top stands.
                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the whole bookmark file into bookmarkarray and newbookmarkarray and then rewrites it.
     * bookmark() handles an empty file or empty array, and bookmarknotempty() handles a file that
     * already has courses.
     */
    public void bookmarkreadfile(){
        bookmarkarray.clear();
        newbookmarkarray.clear();
        jsonbookmarkarray = new JSONArray();
        try {
            File file = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");
            // Creating an empty file lets the stream open on first use, so a fresh install goes on
            // to bookmark().
            if(!file.exists()){
                file.createNewFile();
            }
            FileInputStream ins = new FileInputStream(file);
            Log.i("yourFile5", "" + file.getPath());


            String jsonStr1 = "";
            try {
                jsonStr1 = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), ins, (int) file.length());
            } catch (CryptoException e) {
                e.printStackTrace();
                // A file that cannot be read is left as it is, not replaced by bookmark() with
                // this test's bookmarks alone.
                ins.close();
                return;
            }
            ins.close();
            Log.i("jsonStr1","-"+jsonStr1);
            // An empty decrypted string is treated like an empty file, and bookmark() writes a new
            // one.
            if(!jsonStr1.equals("")){

                JSONArray jsonarray = new JSONArray(jsonStr1);

                if(jsonarray.length()!=0) {
                    Map<String, String> selection = null;
                    String key2 = "";
                    String fileName = "";
                    String mode = "";
                    for (int l = 0; l < jsonarray.length(); l++) {
                        JSONObject course = new JSONObject(String.valueOf(jsonarray.getJSONObject(l)));
                        String value_key = course.optString("key");
                        JSONArray tests = new JSONArray(String.valueOf(course.getJSONArray("value")));
                        List<Chapterbookmark> chapter_full = new ArrayList<>();
                        List<String> seen = new ArrayList<>();
                        // One Chapterbookmark is built per test entry of this course, each with a
                        // new map of its Selected_id to notes items.
                        for (int i = 0; i < tests.length(); i++) {
                            JSONObject value = new JSONObject(String.valueOf(tests.getJSONObject(i)));
                            JSONArray valuearray1 = new JSONArray(String.valueOf(value.getJSONArray("value")));
                            // selection is a new map for each inner entry. After the loop it holds
                            // only the last entry's ids, and key2, fileName and mode also keep the last
                            // entry's values for BookmarkData.
                            selection = new HashMap<>();
                            selection.clear();
                            for (int j = 0; j < valuearray1.length(); j++) {
                                JSONObject jsonsection = new JSONObject(String.valueOf(valuearray1.getJSONObject(j)));
                                String Selected_id = jsonsection.optString("Selected_id");
                                String notes = jsonsection.optString("notes");
                                selection.put(Selected_id, notes);
                            }
                            key2 = value.optString("key");
                            fileName = value.optString("fileName");
                            mode = value.optString("mode");
                            String fileMode = value.optString("fileMode");
                            // Only the first entry for a test key is kept; later duplicates in the
                            // same course are dropped. For example, keys [A, B, A] give two
                            // Chapterbookmarks, A and B.
                            if (!seen.contains(key2)) {
                                chapter_full.add(new Chapterbookmark(selection, key2, fileName, mode,fileMode));
                            }
                            seen.add(key2);
                        }
                        // The flat record takes the last entry's map, key, fileName and mode, not
                        // a merge of all entries.
                        bookmarkarray.add(new BookmarkData(value_key, selection, key2, fileName, mode));
                        Log.i("keys", "-" + value_key + "-" + SaveSharedPreference.getPrefData(mContext, "descname"));
                        newbookmarkarray.add(new NewBookmarkData(value_key, chapter_full));
                    }
                    // The parsed data is complete at this point, so bookmarknotempty can merge the
                    // current selection and rewrite the file.
                    bookmarknotempty();
                }else {
                    bookmark();
                }
            }else {
                bookmark();
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a new bookmark file holding one course and one test entry with the selected
     * bookmarks. It replaces the whole file and is used only when the file holds no earlier
     * content.
     */
    public void bookmark() {
        try {

            JSONObject course = new JSONObject();
            JSONArray jsonarray = new JSONArray();

            JSONObject insidejson = new JSONObject();
            JSONArray insidejsonarray = new JSONArray();
            // "descname" keys the in-memory BookmarkData, while the JSON course below is keyed by
            // "coursename".
            String key = SaveSharedPreference.getPrefData(mContext, "descname");
            Map<String, String> res = new HashMap<>();
            for (Map.Entry<String, String> entry : SaveSharedPreference.getselectedbookmarkdatas(mContext).entrySet()) {

                JSONObject item = new JSONObject();
                item.put("Selected_id", entry.getKey());
                item.put("notes", entry.getValue());
                res.put(entry.getKey(), entry.getValue());
                jsonarray.put(item);
            }
            insidejson.put("value", jsonarray);
            insidejson.put("key", name);
            insidejson.put("fileName", Filename);
            insidejson.put("mode", "Chapters");
            // mode is always "Chapters"; fileMode records the source folder, "Chapters" when type
            // is "Chapters" and "Exams" for any other type.
            if(type.equals("Chapters")) {
                insidejson.put("fileMode", "Chapters");
            }else {
                insidejson.put("fileMode", "Exams");
            }
            course.put("key", SaveSharedPreference.getPrefData(mContext, "coursename"));
            insidejsonarray.put(insidejson);
            course.put("value", insidejsonarray);
            // Appends to the array bookmarkreadfile reset, so the written file holds only this one
            // course.
            jsonbookmarkarray.put(course);
            bookmarkarray.add(new BookmarkData(key, res, name, Filename, "Chapters"));

            // With no selected bookmarks nothing is written, so an empty selection never creates
            // the file content.
            if (SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0) {
                // Writes plain JSON first; the encrypted copy is made from it below.
                FileWriter file11 = new FileWriter(userfolders + folder_bookmark + File.separator +
                        "Chapters_Bookmark.json");
                BufferedWriter bufferedWriters = new BufferedWriter(file11);
                bufferedWriters.write(jsonbookmarkarray.toString());
                bufferedWriters.close();

                File files = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
                // The encrypted file is the same path with "d" appended, the name resumebookmark
                // and bookmarkreadfile read back.
                File encryptedFile = new File(files.toString() + "d");
                if (!encryptedFile.exists()) {
                    encryptedFile.createNewFile();
                }
                try {
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), files, encryptedFile);
                } catch (CryptoException ex) {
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
     * Merges the current selection into newbookmarkarray under the "coursename" preference and
     * test key name, then serializes every course and rewrites both files. Unlike bookmark(), it
     * writes even when the selection is empty, which leaves this test with an empty bookmark list.
     */
    public void bookmarknotempty() {
        try {
            boolean matched = false;
            for (NewBookmarkData data:newbookmarkarray) {
                if (SaveSharedPreference.getPrefData(mContext, "coursename").equals(data.key)) {
                    matched = true;
                    List<String> key1 = new ArrayList<>();
                    int index = 0;
                    // index ends at the last entry whose key1 equals name, or 0 if none does; for
                    // example, keys [A, B, C] with name "B" give index 1.
                    for (int k = 0; k < data.value.size(); k++) {
                        key1.add(data.value.get(k).key1);
                        if(name.equals(data.value.get(k).key1)){
                            index = k;
                        }
                    }
                    if (key1.contains(name)) {
                        // Updates and additions go to the course entry that matched.
                        data.value.get(index).value.clear();
                        // The matched entry's map is swapped for the current selection, so
                        // bookmarks removed from it disappear from the file.
                        data.value.get(index).value = SaveSharedPreference.getselectedbookmarkdatas(mContext);
                    } else {
                        String mode = "";
                        if(type.equals("Chapters")) {
                            mode = "Chapters";
                        }else {
                            mode = "Exams";
                        }
                        // A test missing from the matched course is appended with mode "Chapters"
                        // and fileMode chosen by type, the same rule bookmark() uses.
                        data.value.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext), name, Filename, "Chapters",mode));
                    }
                }
            }
            // No course entry matched: this test gets a new one, added after the loop over them,
            // keyed by the "coursename" the loop matches by.
            if (!matched) {
                String mode = "";
                if(type.equals("Chapters")) {
                    mode = "Chapters";
                }else {
                    mode = "Exams";
                }
                List<Chapterbookmark> test_detailss = new ArrayList<>();
                test_detailss.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext), name, Filename, "Chapters",mode));
                // Matches the order bookmarkreadfile read the courses, with the new course written
                // last.
                newbookmarkarray.add(new NewBookmarkData(SaveSharedPreference.getPrefData(mContext, "coursename"), test_detailss));
            }

            System.out.print(newbookmarkarray);

            jsonbookmarkarray = new JSONArray();
            for (int i = 0; i < newbookmarkarray.size(); i++) {
                // insidejson is reused for every test of a course; each is copied below before
                // being added to the array.
                JSONObject insidejson = new JSONObject();
                JSONObject course = new JSONObject();
                JSONArray jsonarray = new JSONArray();
                String key = newbookmarkarray.get(i).key;
                for (int j = 0; j < newbookmarkarray.get(i).value.size(); j++) {
                    JSONArray insidejsonarray = new JSONArray();
                    Log.d("sad",String.valueOf(newbookmarkarray.get(i).value.get(j).value));
                    // Each Selected_id to notes pair becomes one {Selected_id, notes} item, the
                    // shape resumebookmark reads.
                    for (Map.Entry<String, String> entry : newbookmarkarray.get(i).value.get(j).value.entrySet()) {
                        JSONObject item = new JSONObject();
                        item.put("Selected_id", entry.getKey());
                        item.put("notes", entry.getValue());
                        insidejsonarray.put(item);
                    }
                    insidejson.put("value", insidejsonarray);
                    insidejson.put("key", newbookmarkarray.get(i).value.get(j).key1);
                    insidejson.put("fileName", newbookmarkarray.get(i).value.get(j).fileName);
                    insidejson.put("mode", newbookmarkarray.get(i).value.get(j).mode);
                    insidejson.put("fileMode", newbookmarkarray.get(i).value.get(j).fileMode);
                    // Adding a copy built from the string stops later updates to the shared
                    // insidejson from changing tests already placed in the array.
                    jsonarray.put(new JSONObject(String.valueOf(insidejson)));
                }
                // Each course entry is written with its own key, read from newbookmarkarray.
                course.put("key", key);
                course.put("value", new JSONArray(String.valueOf(jsonarray)));
                Log.i("jsonStr2","-"+course.toString());
                jsonbookmarkarray.put(new JSONObject(String.valueOf(course)));
            }
            // The plain file is overwritten with the full set of courses, then encrypted into the
            // "d" file exactly as in bookmark().
            FileWriter file11 = new FileWriter(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
            BufferedWriter bufferedWriters = new BufferedWriter(file11);
            bufferedWriters.write(jsonbookmarkarray.toString());
            bufferedWriters.close();

            File files = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
            File encryptedFile = new File(files.toString() + "d");
            if (!encryptedFile.exists()) {
                encryptedFile.createNewFile();
            }
            try {
                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), files, encryptedFile);
            } catch (CryptoException ex) {
                System.out.println(ex.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads userfolders + file_name to the learner's private S3 area. When there is no network,
     * or the upload cannot be started, it records the paths in the "UploadArray" offline list
     * instead.
     */
    public void uploadWithTransferUtility(String file_name) {
        // For example, "private/<identity id>/<selectedcoursehead>/History/t1d" for file_name
        // "History/t1d".
        String server_path = "private/" + SaveSharedPreference.getIdentityIdS(mContext) + File.separator +
                SaveSharedPreference.getPrefData(mContext,"selectedcoursehead") + File.separator +file_name;
        boolean checknet_value = AppHelper.isNetAvailable(mContext);
        // No network: queue the upload. The scan below keeps at most one queue entry per
        // server_path.
        if(!checknet_value) {
            int dupliacte_val = 0;
            List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
            for (UploadDelete data : queue) {
                if (data.server_path.equals(server_path)) {
                    dupliacte_val++;
                }
            }
            if (dupliacte_val == 0) {
                // Stores both the server path and the local path, then deletes the local file; if
                // the path was already queued, nothing changes and the file stays.
                queue.add(new UploadDelete(server_path, userfolders + file_name));
                SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                new File(userfolders + file_name).delete();
            }
        } else if (AppHelper.isOnline()) {

            try {
                Log.i("try2", "try2");
                // Building a client here only checks whether credentials can be obtained; if it
                // throws, a session is set up and resumed in the background with the Cognito user
                // pools provider.
                new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
            } catch (Exception e) {
                Log.i("catch2", "catch2");
                IdentityManager mIdentityManager = new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext()));
                IdentityManager.setDefaultIdentityManager(mIdentityManager);
                mIdentityManager.addSignInProvider(CognitoUserPoolsSignInProvider.class);
                ((BGIdentityManager) mIdentityManager).bgResumeSession(mContext, new StartupAuthResultHandler() {
                    @Override
                    public void onComplete(StartupAuthResult authResults) {
                        Log.d("UserPresentBroadcast", "Successfully resumed session.");
                    }
                }, 0L);

            }
            // The upload runs 2000 ms later on a Handler of the calling thread, after the session
            // resume above has been started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        TransferUtility transferUtility = TransferUtility.builder()
                                .context(getApplicationContext())
                                .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                .build();
                        final File upload = new File(userfolders + file_name);
                        // A missing local file is skipped without queueing anything.
                        if (upload.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(upload);
                            // Reads the whole file once just to know its length for the object
                            // metadata, then closes the stream.
                            Long contentLength = (long) IOUtils.toByteArray(fileInputStream).length;
                            fileInputStream.close();
                            ObjectMetadata objectMetadata = new ObjectMetadata();
                            objectMetadata.setContentLength(contentLength);
                            objectMetadata.setContentType("file/json");
                            // Uploads with a private access setting to server_path; progress and
                            // completion come through the listener set below.
                            TransferObserver transferObserver = transferUtility.upload(
                                    "your-s3-bucket-name",
                                    server_path,
                                    upload.getAbsoluteFile(), objectMetadata,
                                    CannedAccessControlList.Private
                            );
                            transferObserver.cleanTransferListener();
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // Only COMPLETED deletes the local file and stores, under the
                                    // selected course name, the current time plus 2000 ms in the
                                    // "lasttime" map, creating the map when none is saved yet.
                                    if (TransferState.COMPLETED == state) {
                                        Log.d("uploadstate", state.toString());
                                        Log.d("deleted", "Success#" + upload.getPath());
                                        upload.delete();
                                        HashMap<String, Long> lasttime = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
                                        if (lasttime == null) {
                                            HashMap<String, Long> newlasttime = new HashMap<>();
                                            newlasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), (System.currentTimeMillis() + 2000L));
                                            SaveSharedPreference.sethashmaplong(mContext, "lasttime", newlasttime);
                                        } else {
                                            lasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), (System.currentTimeMillis() + 2000L));
                                            SaveSharedPreference.sethashmaplong(mContext, "lasttime", lasttime);
                                        }

                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                    // Example: 512 of 2048 bytes gives 25. With both counts 0 the
                                    // float division gives NaN, which casts to 0.
                                    int percentage = (int) ((float) bytesCurrent / bytesTotal * 100.0F);
                                    Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                            + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    // Errors reported during the transfer are only logged; the
                                    // file is neither queued nor deleted.
                                    Log.d("error", ex.toString());
                                }

                            });


                            // Checked right after upload() is called, so this logs only if the
                            // transfer is already complete.
                            if (TransferState.COMPLETED == transferObserver.getState()) {
                                Log.d("completed", "Success");
                            }
                            Log.d("YourActivity", "Bytes Transferrred: " + transferObserver.getBytesTransferred());
                            Log.d("YourActivity", "Bytes Total: " + transferObserver.getBytesTotal());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("catch_123", e.toString());
                        // An exception while building or starting the upload queues it the same
                        // way as the offline branch, deleting the local file unless the path was
                        // already queued.
                        int dupliacte_val = 0;
                        List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                        for (UploadDelete data : queue) {
                            if (data.server_path.equals(server_path)) {
                                dupliacte_val++;
                            }
                        }
                        if (dupliacte_val == 0) {
                            queue.add(new UploadDelete(server_path, userfolders + file_name));
                            SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                            new File(userfolders + file_name).delete();
                        }
                    }
                }
            }, 2000);
        }else {
            // Network is reported available but isOnline() is false: the upload is queued the same
            // way as the offline branch.
            int dupliacte_val = 0;
            List<UploadDelete> queue = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
            for (UploadDelete data : queue) {
                if (data.server_path.equals(server_path)) {
                    dupliacte_val++;
                }
            }
            if (dupliacte_val == 0) {
                queue.add(new UploadDelete(server_path, userfolders + file_name));
                SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                new File(userfolders + file_name).delete();
            }
        }
    }

}

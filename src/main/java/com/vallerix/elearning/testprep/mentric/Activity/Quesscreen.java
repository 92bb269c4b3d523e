/*
 * Runs one chapter's study session. A start dialog leads either to studying the chapter's
 * questions one per pager page, or away to a review or test screen. Starting study loads the
 * questions into Global.questiondatas and Global.choicecounter, which are mirrored into
 * SaveSharedPreference. It then restores this chapter's bookmarks and any earlier answers from
 * encrypted files, and opens the pager at the saved page. Finishing or quitting runs checkfolder1,
 * then checkfolder, then bookmarkreadfile to score and save the answers and bookmarks, and uploads
 * the plain copies with uploadWithTransferUtility. An upload made without network is queued in
 * preferences and its local file is deleted.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.NewBookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.Question;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is kept in fields because the dialog, button and pager listeners created in onCreate
 * share it with the load, save and upload methods below.
 */
public class Quesscreen extends AppCompatActivity {

    Context mContext ;
    /**
     * Path of the result folder, relative to userfolders; each chapter's result is stored in it as
     * Result_<Filename> plus an encrypted copy with "d" appended.
     */
    public String folder_main = "Result/Chapters" ;
    /**
     * Path of the bookmark folder, relative to userfolders; it holds Chapters_Bookmark.json and
     * its encrypted copy Chapters_Bookmark.jsond.
     */
    public String folder_bookmark = "Bookmark" ;
    public String Filename ,type ;
    String historystudyfile = "" ;
    public  String review_file_name ;
    TextView titlehead ;
    TextView duration ;
    public  Boolean reviewAvailable ;
    /**
     * Filled by bookmarkreadfile and bookmark, one entry per course section, each holding the last
     * chapter's bookmark map it read.
     */
    List<BookmarkData> bookmarkarray = new ArrayList<>() ;
    /**
     * Bookmark tree parsed from Chapters_Bookmark.jsond: course section key, then its chapters.
     * bookmarknotempty edits this list and writes all of it back.
     */
    List<NewBookmarkData> newbookmarkarray = new ArrayList<>() ;
    /**
     * Paths relative to userfolders of the files to upload when the session ends.
     */
    List<String> uploadarray = new ArrayList<>() ;
    /**
     * Both statics are set from the same "name" extra; name is also the chapter key used to find
     * this chapter's bookmarks.
     */
    public static String name = "" ;
    public  static String title_name = "" ;
    ViewPager viewpager ;
    TabLayout  tabbar ;
    Button next ,confirmcomplete ;
    /**
     * JSON built for the bookmark file; bookmarkreadfile resets it, then bookmark or
     * bookmarknotempty fills and writes it.
     */
    JSONArray jsonbookmarkarray ;
    RelativeLayout completeview , questionview ;
    ProgressBar progress ,answerprogress ;
    TextView answered  ,skipped ,flagged;
    String userfolders = "";
    /**
     * Reset by createfile on each save; it holds the single result record written to the result
     * file.
     */
    JSONArray jsonArray = new JSONArray() ;
    JSONObject check = new JSONObject();

    /**
     * Earlier answers parsed by resumedata, before they are merged into Global.choicecounter.
     */
    ArrayList<Choicevalidate> samplechoicecounter ;
    ProgressDialog progressDialog ;

    /**
     * Question id to question, filled by readfile1; resumedata needs it to rebuild the question
     * text and choices of each saved answer.
     */
    Map<String, Questiondata> read_questions = new HashMap<String, Questiondata>();
    /**
     * Encrypted result file from an earlier session; if it exists, study resumes from it.
     */
    File checkfile ;
    ImageView back ;
    /**
     * Index of the page on show, kept in step by the tab listener and the Next button.
     */
    int currentposition = 0 ;
    /**
     * Both counts are set by createfile and read after it to work out the skipped count sent to
     * Homescreen.
     */
    int correctcount = 0 ;
    int incorrectcount = 0 ;
    /**
     * Page to open first; it stays 0 unless resumedata reads a saved question_no.
     */
    int lastquestion_postion = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesscreen);
        mContext = this;

        back               = findViewById(R.id.back);
        progress           = findViewById(R.id.progress);
        answerprogress     = findViewById(R.id.answerprogress);
        viewpager          = findViewById(R.id.viewpager);
        tabbar             = findViewById(R.id.tabbar);
        next               = findViewById(R.id.next);
        completeview       = findViewById(R.id.completeview);
        questionview       = findViewById(R.id.questionview);
        confirmcomplete    = findViewById(R.id.confirmcomplete);
        answered           = findViewById(R.id.answered);
        skipped            = findViewById(R.id.skipped);
        flagged            = findViewById(R.id.flagged);
        titlehead          = findViewById(R.id.title);
        duration           = findViewById(R.id.duration);

        // File name made from the current time in yyyyMMddHHmmss form, with a .json extension.
        historystudyfile = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".json";
        Filename = getIntent().getStringExtra("file_name");
        review_file_name = getIntent().getStringExtra("review_file_name");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        title_name = getIntent().getStringExtra("name");
        reviewAvailable = getIntent().getBooleanExtra("reviewAvailable",false);
        // descname is stored in preferences because bookmark, bookmarknotempty and the review and
        // test intents read it back from there as the course section key.
        SaveSharedPreference.setPrefData(mContext, "descname", getIntent().getStringExtra("descname"));
        Log.i("descname_q" ,getIntent().getStringExtra("descname") );
        titlehead.setText(name);
        // Bookmarks left over from another chapter are cleared in memory and in preferences before
        // this chapter's are loaded.
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);

        // Course data root: <files dir>/assets/raw/Elearning/<selectedcoursename>/Datas/. Every
        // result and bookmark path below is relative to it.
        userfolders = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator
                + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator;
        checkfile = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");

        // A modal, non-cancelable start dialog; the user must pick study, review, test or cancel
        // before anything else happens.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_popup);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // Attributes are set after show() so the dialog takes the full width, with height fitted
        // to its content.
        dialog.getWindow().setAttributes(lp);

        TextView study = dialog.findViewById(R.id.study);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView test = dialog.findViewById(R.id.test);
        TextView review = dialog.findViewById(R.id.review_chapter);
        TextView poup_title = dialog.findViewById(R.id.poup_title);
        LinearLayout review_chapter_layout = dialog.findViewById(R.id.review_chapter_layout);
        poup_title.setText("" + name);


        // With reviewAvailable, the study button reads as review_question and the review row
        // appears; otherwise only study, test and cancel are offered.
        if (reviewAvailable) {
            review_chapter_layout.setVisibility(View.VISIBLE);
            study.setText(getResources().getString(R.string.review_question));
        } else {
            study.setText(getResources().getString(R.string.study));
            review_chapter_layout.setVisibility(View.GONE);
        }

        // The plain files are the ones uploaded; the encrypted "d" copies stay on the device for
        // resuming.
        uploadarray.clear();
        uploadarray.add("Bookmark/Chapters_Bookmark.json") ;
        uploadarray.add(folder_main + File.separator + "Result_" + Filename) ;
        // Runs now so that read_questions is filled before study's resumedata looks up saved ids
        // in it.
        readfile1();

        study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progress.setVisibility(View.VISIBLE);
                // The order matters. readallquestion rebuilds Global.choicecounter, which
                // resumedata then patches by index. resumedata also sets lastquestion_postion,
                // which setuptabs reads to pick the first page.
                readallquestion();
                resumebookmark();
                if (checkfile.exists()) {
                    resumedata();
                }
                setuptabs(viewpager);
            }
        });

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //review chapter
                Intent intent = new Intent(Quesscreen.this, Paragraphscreen.class);
                intent.putExtra("file_name", Filename);
                intent.putExtra("review_file_name", review_file_name);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                intent.putExtra("descname", SaveSharedPreference.getPrefData(mContext, "descname"));
                startActivity(intent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Test opens the exam screen and, unlike review, leaves this activity on the back
                // stack.
                Intent intent = new Intent(Quesscreen.this, Examscreen.class);
                intent.putExtra("file_name", Filename);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                intent.putExtra("descname", SaveSharedPreference.getPrefData(mContext, "descname"));
                startActivity(intent);
            }
        });


        // Keeps one page on each side of the current page alive in the pager.
        viewpager.setOffscreenPageLimit(1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as its mode: "Next" pages forward, and any other
                // label, set only on the last page, ends the session.
                if (next.getText().toString().trim().equals("Next")) {
                    viewpager.setCurrentItem(currentposition + 1, true);
                    // setCurrentItem moves the tab selection too, so the position is read back
                    // from the tab bar rather than counted here.
                    currentposition = tabbar.getSelectedTabPosition();
                } else {
                    try {
                        progressDialog = new ProgressDialog(Quesscreen.this);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        // Bookmark files are made sure to exist before the result is written.
                        // createfile, called from checkfolder, counts correctcount and
                        // incorrectcount, so the skipped count below must be computed after it.
                        checkfolder1();
                        checkfolder();
                        bookmarkreadfile();
                        // Each listed path is uploaded, or queued if there is no network; the
                        // upload itself runs 2000 ms later, so Homescreen can start before it
                        // ends.
                        if (uploadarray.size() != 0) {
                            for (String i : uploadarray) {
                                uploadWithTransferUtility(i);
                            }
                        }
                        progressDialog.dismiss();
                        // Questions never answered are neither correct nor incorrect. For example,
                        // 10 questions with 4 correct and 2 incorrect give 10 - 6 = 4 skipped.
                        int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                        Intent startHome = new Intent(Quesscreen.this, Homescreen.class);
                        startHome.putExtra("correctcount", correctcount);
                        startHome.putExtra("incorrectcount", incorrectcount);
                        startHome.putExtra("skipped", skippedcount);
                        // This extra is set only on this path; the back-button save does not send
                        // it.
                        startHome.putExtra("israte", "1");
                        startActivity(startHome);
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                    }

                }
                // Refreshes the label after any click. With 10 questions, position 9 is the last
                // page and shows "Complete study".
                if ((currentposition + 1) == SaveSharedPreference.getquestiondatas(mContext).size()) {
                    next.setText("Complete study");
                } else {
                    next.setText("Next");
                }
            }
        });




        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change, by swipe, tap or setCurrentItem, updates currentposition and the
                // button label.
                currentposition = tab.getPosition();
                if ((currentposition + 1) == SaveSharedPreference.getquestiondatas(mContext).size()) {
                    next.setText("Complete study");
                } else {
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

    //creating folder
    public void checkfolder() {
        // Creates the result folder if needed, then writes the result through createfile.
        File folder = new File(userfolders + folder_main);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        createfile();
    }
    public void checkfolder1() {
        // Makes sure the bookmark folder and both bookmark files exist, empty if new, so the later
        // reads and writes find them.
        File folder = new File(userfolders + folder_bookmark);
        File file_main = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
        File encrypt_file_main = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.jsond");
        if (!folder.exists()) {
            folder.mkdirs();
            try {
                file_main.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (!file_main.exists()) {
                try {
                    file_main.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // Checked on its own, so the encrypted file is also created when the folder already
        // existed.
        if (!encrypt_file_main.exists()) {
            try {
                encrypt_file_main.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
    private void setuptabs(ViewPager viewPager){
        // One page and one tab title per question; the Question objects added only set the count
        // and the titles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Tab titles start at 1: Q1, Q2 and on.
        int s = 1;
        for (Questiondata value : SaveSharedPreference.getquestiondatas(mContext)) {
            adapter.addFrag(new Question(), "Q" + s);
            s++;
        }


        viewPager.setAdapter(adapter);
        // Opens the page saved by resumedata, or page 0 when nothing was restored.
        viewPager.setCurrentItem(lastquestion_postion);
        viewpager.setOffscreenPageLimit(1);
        // setupWithViewPager makes the tabs from the adapter's titles; they are then given the
        // custom_tab layout one by one.
        tabbar.setupWithViewPager(viewpager);
       for (int i = 0; i < tabbar.getTabCount(); i++) {
            tabbar.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void onBackPressed() {
        // Quitting asks first. "No" has no listener and only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(Quesscreen.this)
                .setMessage("Do you want to quit study?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Yes runs the same save and upload as Complete study, without the
                        // progress dialog, then returns to Homescreen.
                        checkfolder1();
                        checkfolder();
                        bookmarkreadfile();
                        if (uploadarray.size() != 0) {
                            for (String i : uploadarray) {
                                uploadWithTransferUtility(i);
                            }
                        }
                        int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                        Intent startHome = new Intent(Quesscreen.this, Homescreen.class);
                        startHome.putExtra("correctcount", correctcount);
                        startHome.putExtra("incorrectcount", incorrectcount);
                        startHome.putExtra("skipped", skippedcount);
                        startActivity(startHome);

                    }
                }).setNegativeButton("No", null).create();
        alertDialog.show();

    }
    /**
     * Titles and count come from the two lists; the pages themselves are made on demand by
     * getItem.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new Question built from its position; the fragment stored by addFrag
            // is not the one returned.
            return Question.newInstance(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        public View getTabView(int position) {
            // Inflated with no parent, since TabLayout attaches it as the tab's custom view.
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
    public void deleteresultfile() {
        // Builds the path straight from the files directory and folder_main, not from userfolders,
        // and removes the plain result file only if it is there.
        File file_main = new File(mContext.getFilesDir() + "/assets/raw/Elearning/" + folder_main + File.separator + "Result_" + Filename);
        if (file_main.exists()) {
            file_main.delete();
        }
    }
    public void resumedata() {
        try {
            File file = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
            // The saved result is decrypted with the login value from preferences as the key.
            FileInputStream inputStream = new FileInputStream(file);
            Log.i("yourFile3", "" + file.getPath());
            String jsonStr = "";
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), inputStream,(int) file.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            inputStream.close();
            samplechoicecounter = new ArrayList<>();
            samplechoicecounter.clear();
            // If decryption failed, jsonStr stays empty, nothing is restored, and
            // lastquestion_postion stays 0.
            if (!jsonStr.equals("")) {
                JSONArray results = new JSONArray(jsonStr);
                JSONArray answers = results.getJSONObject(0).getJSONArray("data");
                // question_no is the pager page that createfile stored; setuptabs opens it.
                lastquestion_postion =  results.getJSONObject(0).getInt("question_no");
                for (int i = 0; i < answers.length(); i++) {
                    List<String> choosedchoice = new ArrayList<>();
                    List<String> correctchoice = new ArrayList<>();
                    List<String> choice = new ArrayList<>();

                    choosedchoice.clear();
                    correctchoice.clear();
                    choice.clear();
                    JSONObject c = answers.getJSONObject(i);
                    Log.i("getJSONObject#" + i, c.toString());
                    String Selected_id = c.optString("Selected_id");
                    // A saved id missing from read_questions throws here. The outer catch then
                    // ends the restore before the merge, so no saved answer is applied.
                    String ques_name =read_questions.get(Selected_id).question  ;
                    String exp =read_questions.get(Selected_id).explanation ;
                    Gson gson = new Gson();
                    //Use GSON to serialize Array List to JSON
                    String json = gson.toJson(read_questions.get(Selected_id).choice, new TypeToken<ArrayList<Questiondata>>() {
                    }.getType());
                    JSONArray questionArray  = new JSONArray(json);

                    // In the saved format, "Selected_options" holds the correct options the user
                    // picked, with "" in the other places for a wrong answer, as written by
                    // createfile, and "Selected_options1" holds what the user chose.
                    JSONArray correctchoicearray = c.optJSONArray("Selected_options");
                    JSONArray choosedchoicearray = c.optJSONArray("Selected_options1");
                    for (int choice_iterator = 0; choice_iterator < questionArray.length(); choice_iterator++) {
                        choice.add(questionArray.getString(choice_iterator));
                    }
                    for (int choice_iterator = 0; choice_iterator < correctchoicearray.length(); choice_iterator++) {
                        correctchoice.add(correctchoicearray.getString(choice_iterator));
                    }
                    for (int choice_iterator = 0; choice_iterator < choosedchoicearray.length(); choice_iterator++) {
                        choosedchoice.add(choosedchoicearray.getString(choice_iterator));
                    }
                    // A typecount of 0 is a placeholder; the merge below keeps the typecount from
                    // Global.choicecounter instead.
                    samplechoicecounter.add(new Choicevalidate(Selected_id, ques_name, exp, choice, 0, correctchoice, choosedchoice));
                }

                if (samplechoicecounter.size() != 0) {
                    // Matches by question id and replaces the entry at the same index in
                    // Global.choicecounter. This relies on the stored list and
                    // Global.choicecounter having the same order, which readallquestion sets up.
                    // The entry keeps the count and the correct answers readallquestion gave it.
                    for (int c = 0; c < SaveSharedPreference.getchoicecounterdatas(mContext).size(); c++) {
                        for (int a = 0; a < samplechoicecounter.size(); a++) {
                            if (SaveSharedPreference.getchoicecounterdatas(mContext).get(c).quesid.equals(samplechoicecounter.get(a).quesid)) {
                                Global.choicecounter.set(c, new Choicevalidate(samplechoicecounter.get(a).quesid, samplechoicecounter.get(a).question, samplechoicecounter.get(a).explanation, samplechoicecounter.get(a).choice, Global.choicecounter.get(c).typecount, Global.choicecounter.get(c).correctchoice, samplechoicecounter.get(a).choosedchoice));
                            }
                        }
                    }
                    // Saves the merged answers, so the pages see the restored choices.
                    SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void resumebookmark() {
        // Emptied first, so if the file is missing or unreadable, the exception lands in the catch
        // and no bookmarks are loaded.
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
        try {
            File file = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");
            FileInputStream is = new FileInputStream(file);
            Log.i("yourFile4", "" + file.getPath());
            String jsonStr = "";
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), is,(int) file.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            is.close();
            if (!jsonStr.equals("")) {
                // File layout: an array of course sections {key, value}, each value an array of
                // chapters {key, value, fileName, mode, fileMode}, each chapter value an array of
                // {Selected_id, notes}.
                JSONArray main_matches = new JSONArray(jsonStr);
                for (int j = 0; j < main_matches.length(); j++) {
                    JSONObject m_ = new JSONObject(String.valueOf(main_matches.getJSONObject(j)));
                    JSONArray sub_array = new JSONArray(String.valueOf(m_.getJSONArray("value")));
                    for (int i = 0; i < sub_array.length(); i++) {
                        JSONObject m = new JSONObject(String.valueOf(sub_array.getJSONObject(i)));
                        JSONArray selections = new JSONArray(String.valueOf(m.getJSONArray("value")));
                        String key1 = m.optString("key");
                        for (int k = 0; k < selections.length(); k++) {
                            // Matches only on the chapter key, so chapters named the same in other
                            // course sections are loaded too. A repeated id keeps the notes read
                            // last.
                            if (key1.equals(name)) {
                                JSONObject c = new JSONObject(String.valueOf(selections.getJSONObject(k)));
                                String id = c.optString("Selected_id");
                                String notes = c.optString("notes");
                                Global.selectedbookmark.put(id, notes);
                            }
                        }
                    }
                }
                // Saved once, after all sections are read.
                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void bookmarkreadfile() {
        // Lists and JSON are rebuilt from the file each time, so no earlier save leaves entries
        // behind.
        bookmarkarray.clear();
        newbookmarkarray.clear();
        jsonbookmarkarray = new JSONArray();
        try {
            File file = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream is = new FileInputStream(file);
            Log.i("yourFile5", "" + file.getPath());
            String jsonStr = "";
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), is,(int) file.length());
            } catch (CryptoException e) {
                e.printStackTrace();
                // A file that cannot be read is left as it is, not replaced by bookmark() with
                // this chapter's bookmarks alone.
                is.close();
                return;
            }
            is.close();
            Log.i("jsonStr1", "-" + jsonStr);
            // Empty content starts a new file through bookmark(), holding only this chapter's
            // bookmarks.
            if (!jsonStr.equals("")) {
                Map<String, String> values = null;
                JSONArray main_matches = new JSONArray(jsonStr);
                if (main_matches.length() != 0) {
                    String key1 = "";
                    String file1 = "";
                    String mode = "";
                    for (int j = 0; j < main_matches.length(); j++) {
                        JSONObject m_ = new JSONObject(String.valueOf(main_matches.getJSONObject(j)));
                        String key = m_.optString("key");
                        JSONArray sub_array = new JSONArray(String.valueOf(m_.getJSONArray("value")));
                        List<Chapterbookmark> newvalues = new ArrayList<>();
                        List<String> keys = new ArrayList<>();
                        for (int i = 0; i < sub_array.length(); i++) {
                            JSONObject m = new JSONObject(String.valueOf(sub_array.getJSONObject(i)));
                            JSONArray selections = new JSONArray(String.valueOf(m.getJSONArray("value")));
                            // A new map for each chapter; after the loop, values holds the map of
                            // the section's last chapter.
                            values = new HashMap<String, String>();
                            values.clear();
                            for (int k = 0; k < selections.length(); k++) {
                                JSONObject c = new JSONObject(String.valueOf(selections.getJSONObject(k)));
                                values.put(c.optString("Selected_id"), c.optString("notes"));

                            }
                            key1 = m.optString("key");
                            file1 = m.optString("fileName");
                            mode = m.optString("mode");
                            String mode2 = m.optString("fileMode");
                            // If a section has two chapters with the same key, only the first goes
                            // into newvalues; later ones still change key1, file1 and mode.
                            if (!keys.contains(key1)) {
                                newvalues.add(new Chapterbookmark(values, key1, file1, mode, mode2));
                            }
                            keys.add(key1);
                        }
                        // key1, file1 and mode are declared outside the section loop, so a section
                        // with no chapters takes them, and values, from the section read before
                        // it.
                        bookmarkarray.add(new BookmarkData(key, values, key1, file1, mode));
                        newbookmarkarray.add(new NewBookmarkData(key, newvalues));
                    }
                    // Merges this chapter's current bookmarks into the parsed tree and rewrites
                    // the whole file.
                    bookmarknotempty();
                } else {
                    // A file holding an empty array is treated like an empty file.
                    bookmark();
                }
            } else {
                bookmark();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes a new bookmark file with one course section, keyed by descname, holding one chapter,
     * keyed by name, with the currently selected bookmarks.
     */
    public void bookmark() {
        try {
            JSONObject json_bookmardata;
            JSONArray jsonarray = new JSONArray();
            JSONObject testArray = new JSONObject();
            JSONArray jsonarray1 = new JSONArray();
            String key = SaveSharedPreference.getPrefData(mContext, "descname");
            Map<String, String> map = new HashMap<>();
            // The selected bookmarks map question id to notes; each entry becomes one
            // {Selected_id, notes} object.
            for (Map.Entry<String, String> entry : SaveSharedPreference.getselectedbookmarkdatas(mContext).entrySet()) {
                json_bookmardata = new JSONObject();
                json_bookmardata.put("Selected_id", entry.getKey());
                json_bookmardata.put("notes", entry.getValue());
                map.put(entry.getKey(), entry.getValue());
                jsonarray.put(json_bookmardata);
            }
            testArray.put("value", jsonarray);
            testArray.put("key", name);
            testArray.put("fileName", Filename);
            testArray.put("mode", "Chapters");
            testArray.put("fileMode", "Chapters");
            json_bookmardata = new JSONObject();
            json_bookmardata.put("key", SaveSharedPreference.getPrefData(mContext, "descname"));
            jsonarray1.put(testArray);
            json_bookmardata.put("value", jsonarray1);
            jsonbookmarkarray.put(json_bookmardata);
            // Also added to bookmarkarray, so it matches what was just put into the JSON.
            bookmarkarray.add(new BookmarkData(key, map, name, Filename, "Chapters"));
            // Nothing is written when no bookmark is selected; the file on disk keeps its old
            // content.
            if (SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0) {
                // Written as plain JSON first. The encrypted "d" copy made from it is what
                // resumebookmark and bookmarkreadfile read, and the plain file is what gets
                // uploaded.
                FileWriter fileWriter = new FileWriter(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(jsonbookmarkarray.toString());
                bufferedWriter.close();
                File sourceFile = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
                File encryptedFile = new File(sourceFile.toString() + "d");
                if (!encryptedFile.exists()) {
                    encryptedFile.createNewFile();
                }
                try {
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), sourceFile, encryptedFile);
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
    public void bookmarknotempty() {
        try {
            boolean found = false;
            for (NewBookmarkData itr : newbookmarkarray) {
                // The course section is matched by descname; inside it, the chapter is matched by
                // name.
                if (SaveSharedPreference.getPrefData(mContext, "descname").equals(itr.key)) {
                    found = true;
                    List<String> key = new ArrayList<>();
                    int l = 0;
                    // Lists the chapter keys and keeps in l the index of the last chapter whose
                    // key is name.
                    for (int va = 0; va < itr.value.size(); va++) {
                        key.add(itr.value.get(va).key1);
                        if (name.equals(itr.value.get(va).key1)) {
                            l = va;
                        }
                    }
                    if (key.contains(name)) {
                        // The stored map is swapped for the current selection even when that is
                        // empty, so clearing every bookmark leaves the chapter with an empty list
                        // rather than removing it.
                        itr.value.get(l).value.clear();
                        itr.value.get(l).value = SaveSharedPreference.getselectedbookmarkdatas(mContext);
                    } else {
                        // A chapter new to this section gets mode "Chapters" and takes this
                        // screen's type as its fileMode.
                        itr.value.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext), name, Filename, "Chapters", type));
                    }
                }
            }
            // no entry for the current course section yet, so add one
            if (!found) {
                List<Chapterbookmark> chapters = new ArrayList<>();
                chapters.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext), name, Filename, "Chapters", type));
                newbookmarkarray.add(new NewBookmarkData(SaveSharedPreference.getPrefData(mContext, "descname"), chapters));
            }
            System.out.print(newbookmarkarray);
            // Rebuilt from all of newbookmarkarray, so other sections and chapters are written
            // back as they were read.
            jsonbookmarkarray = new JSONArray();
            for (int s1 = 0; s1 < newbookmarkarray.size(); s1++) {
                // One object is reused for every chapter of a section; each chapter is put as a
                // copy made from its string form, or every entry would share the last chapter's
                // fields.
                JSONObject json_bookmardata = new JSONObject();
                JSONObject course = new JSONObject();
                JSONArray jsonarray = new JSONArray();
                String key1 = newbookmarkarray.get(s1).key;
                for (int s2 = 0; s2 < newbookmarkarray.get(s1).value.size(); s2++) {
                    JSONArray selections = new JSONArray();
                    Log.d("sad", String.valueOf(newbookmarkarray.get(s1).value.get(s2).value));
                    for (Map.Entry<String, String> entry : newbookmarkarray.get(s1).value.get(s2).value.entrySet()) {
                        JSONObject item = new JSONObject();
                        item.put("Selected_id", entry.getKey());
                        item.put("notes", entry.getValue());
                        selections.put(item);
                    }
                    json_bookmardata.put("value", selections);
                    json_bookmardata.put("key", newbookmarkarray.get(s1).value.get(s2).key1);
                    json_bookmardata.put("fileName", newbookmarkarray.get(s1).value.get(s2).fileName);
                    json_bookmardata.put("mode", newbookmarkarray.get(s1).value.get(s2).mode);
                    // Both mode and fileMode are written from the chapter's mode field.
                    json_bookmardata.put("fileMode", newbookmarkarray.get(s1).value.get(s2).mode);
                    jsonarray.put(new JSONObject(String.valueOf(json_bookmardata)));
                }

                course.put("key", key1);
                course.put("value", new JSONArray(String.valueOf(jsonarray)));
                Log.i("jsonStr2", "-" + course.toString());

                jsonbookmarkarray.put(new JSONObject(String.valueOf(course)));
            }
            // Plain file first, then the encrypted "d" copy made from it, as in bookmark().
            FileWriter fileWriter = new FileWriter(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(jsonbookmarkarray.toString());
            bufferedWriter.close();

            File sourceFile = new File(userfolders + folder_bookmark + File.separator + "Chapters_Bookmark.json");
            File encryptedFile = new File(sourceFile.toString() + "d");
            if (!encryptedFile.exists()) {
                encryptedFile.createNewFile();
            }
            try {
                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), sourceFile, encryptedFile);
            } catch (CryptoException ex) {
                System.out.println(ex.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void createfile() {
        File file_main = new File(userfolders + folder_main + File.separator + "Result_" + Filename);
        File encrypt_file_main = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
        // Each save writes one record and counts afresh, so saving again on this screen
        // replaces the earlier record and counts.
        jsonArray = new JSONArray();
        correctcount = 0;
        incorrectcount = 0;
        try {
            file_main.createNewFile();
            encrypt_file_main.createNewFile();
            JSONArray completearray = new JSONArray();
            JSONArray mainarray = new JSONArray();
            for (Choicevalidate choicedetail : SaveSharedPreference.getchoicecounterdatas(mContext)) {
                // choosedchoice is null for questions never answered, since readallquestion sets
                // it so. Such questions get no record and no count, which is what makes them the
                // skipped ones.
                if (choicedetail.choosedchoice != null) {
                    // Compared sorted, as Examscreen does, so the order of the picks does not
                    // matter: [C,A] matches [A,C]. The lists written to the file keep their order.
                    List<String> choice = new ArrayList<>(choicedetail.correctchoice);
                    List<String> choosedchoice = new ArrayList<>(choicedetail.choosedchoice);
                    Collections.sort(choice);
                    Collections.sort(choosedchoice);
                    if (choice.equals(choosedchoice)) {
                        JSONObject c = new JSONObject();
                        c.put("result", "Correct");
                        c.put("Selected_id", choicedetail.quesid);
                        c.put("Selected_options", new JSONArray(choicedetail.correctchoice));
                        c.put("Selected_options1", new JSONArray(choicedetail.choosedchoice));

                        mainarray.put(c);
                        correctcount++;
                    } else {
                        JSONObject c1 = new JSONObject();
                        c1.put("result", "Incorrect");
                        c1.put("Selected_id", choicedetail.quesid);

                        List<String> rightoptions = new ArrayList<>();
                        // Wrong answer, one correct option: [""]. Wrong answer, several options:
                        // for correct [A, C] and picks [A, B], the result is ["A", ""], keeping
                        // only the correct options the user picked.
                        if (choicedetail.correctchoice.size() == 1) {
                            rightoptions.add("");

                        } else {
                            for (int iu = 0; iu < choicedetail.correctchoice.size(); iu++) {
                                if (choicedetail.choosedchoice.contains(choicedetail.correctchoice.get(iu))) {
                                    rightoptions.add(choicedetail.correctchoice.get(iu));
                                } else {
                                    rightoptions.add("");
                                }
                            }
                        }
                        c1.put("Selected_options", new JSONArray(rightoptions));
                        c1.put("Selected_options1", new JSONArray(choicedetail.choosedchoice));
                        mainarray.put(c1);

                        incorrectcount++;
                    }
                }
            }
            JSONObject main_details = new JSONObject();
            // The page on show is saved so that resumedata can reopen the pager there.
            main_details.put("question_no", viewpager.getCurrentItem());
            // Study mode has no timer, so time_left is 0 and the time-taken list is left empty.
            main_details.put("time_left", 0);
            main_details.put("data", mainarray);
            main_details.put("question_time_taken", completearray);

            // jsonArray is emptied at the start of each call, so it holds this one record, the
            // one resumedata reads at index 0.
            jsonArray.put(main_details);

            if (jsonArray.length() != 0) {
                FileWriter fileWriter = new FileWriter(userfolders + folder_main + File.separator + "Result_" + Filename);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(jsonArray.toString());
                bufferedWriter.close();
                File sourceFile = new File(userfolders + folder_main + File.separator + "Result_" + Filename);
                File encryptedFile = new File(sourceFile.toString() + "d");
                if (!encryptedFile.exists()) {
                    encryptedFile.createNewFile();
                }
                try {
                    // The login value from preferences is the key, the same one resumedata
                    // decrypts with.
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), sourceFile, encryptedFile);
                } catch (CryptoException ex) {
                    System.out.println(ex.getMessage());
                }
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


    }

    public void readallquestion() {
        // Both lists are cleared in memory and in preferences first. If the load fails, for
        // example because decryption leaves jsonstr null and parsing throws, both stay empty and
        // the pager gets no pages.
        Global.questiondatas.clear();
        SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
        Global.choicecounter.clear();
        SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);

        try {
            // Question file: <files
            // dir>/assets/raw/Elearning/<selectedcoursename>/<type>/<Filename>d, the same file
            // readfile1 reads.
            File file = new File(mContext.getFilesDir(), File.separator + "assets/raw/Elearning" + File.separator +
                    SaveSharedPreference.getPrefData(this, "selectedcoursename") + File.separator + type + File.separator + Filename + "d");
            Log.i("yourFile1", "" + file.getPath());
            FileInputStream input = new FileInputStream(file);
            Log.i("yourFile6", "" + file.getPath());
            try {
                String jsonstr = null;
                try {
                    jsonstr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), input,(int) file.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }
                input.close();
                JSONObject jsonObject = new JSONObject(jsonstr);
                // "questions" is read as a string and parsed again; if the key is missing,
                // optString gives "" and parsing throws, which the outer catch handles.
                JSONArray jsonArray = new JSONArray(jsonObject.optString("questions"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String id = jsonObject1.optString("id");
                    String questionName = jsonObject1.optString("questionStr");
                    String explanation = jsonObject1.optString("explanation");
                    // This local type shadows the field only inside the loop; the file path above
                    // used the field.
                    String type = jsonObject1.optString("type");
                    String type_colour = jsonObject1.optString("type");
                    String options = jsonObject1.optString("options");
                    String answers = jsonObject1.optString("answers");
                    String questionImage = jsonObject1.optString("questionImage");
                    String rationaleImage = jsonObject1.optString("rationaleImage");
                    String videoName = jsonObject1.optString("videoName");
                    String additionalTextName = jsonObject1.optString("additionalTextName");
                    String additionalTextFile = jsonObject1.optString("additionalTextFile");

                    JSONArray optionsjsonArray = new JSONArray(options);
                    List<String> options1 = new ArrayList<>();
                    options1.clear();
                    for (int choice_iterator = 0; choice_iterator < optionsjsonArray.length(); choice_iterator++) {
                        options1.add(optionsjsonArray.getString(choice_iterator));
                    }

                    JSONArray rightAnsjsonArray = new JSONArray(answers);
                    List<String> rightans = new ArrayList<>();
                    rightans.clear();
                    for (int choice_iterator = 0; choice_iterator < rightAnsjsonArray.length(); choice_iterator++) {
                        rightans.add(rightAnsjsonArray.getString(choice_iterator));
                    }
                    Global.questiondatas.add(new Questiondata(id, questionName, explanation, type_colour, type, rightans, questionImage, options1, videoName, rationaleImage, additionalTextName, additionalTextFile));


                    // typecount is the number of right answers, for example 2 for ["A", "C"]. A
                    // null choosedchoice marks the question as unanswered.
                    Global.choicecounter.add(new Choicevalidate(id, questionName, explanation, options1, rightans.size(), rightans, null));
                }
                // Saved together with the question list, in the same order, which resumedata's
                // merge by index relies on.
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadWithTransferUtility(String filename_upload) {
        //create server path "aws path" in this format agiven below
        final String server_path = "private/" + SaveSharedPreference.getIdentityIdS(mContext) + File.separator
                + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead")
                + File.separator + filename_upload;

        //if no network there add uploadarray items to offline shred preference and delete the file in the local
        if (!AppHelper.isNetAvailable(mContext)) {
            // The queue in preferences under "UploadArray" is keyed by server path. The local file
            // is deleted only when a new entry is queued; if the path is already queued, the file
            // stays.
            int exists = 0 ;
            List<UploadDelete> uplist = SaveSharedPreference.getOffilineData(mContext, "UploadArray") ;  //getting arraylist from sharedpreference
            for (UploadDelete item :  uplist) {
                if (item.server_path.equals(server_path)){
                    exists +=1 ;
                }
            }
            if (exists==0){
                uplist.add(new UploadDelete(server_path , userfolders + filename_upload)) ;
                SaveSharedPreference.setOffilineData(mContext, uplist, "UploadArray");//setting arraylist in sharedpreference
                new File(userfolders + filename_upload).delete();
            }
        }else{
            // Both checks must pass to try the upload; network present but isOnline false is
            // queued like no network.
            if (AppHelper.isOnline()) {
                try {
                    Log.i("try2", "try2");
                    // The client is built only to test whether credentials are available; if that
                    // throws, the stored session is resumed in the background.
                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                } catch (Exception e) {
                    Log.i("catch2", "catch2");
                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext())));
                    // Add the providers you have configured in your app
                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
                    // Resume the session
                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                        @Override
                        public void onComplete(final StartupAuthResult authResults) {
                            Log.d("UserPresentBroadcast", "Successfully resumed session.");
                        }

                    }, 0L);
                }

                // The upload runs 2000 ms later through a Handler on this thread, after the
                // session resume started in the catch has had that long to run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(getApplicationContext())
                                    .s3Client(s3Client)
                                    .build();
                            final File file = new File(userfolders + filename_upload);
                            // A file that is no longer there, for example deleted by an earlier
                            // upload, is skipped quietly.
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                // The whole file is read only to get its length for the metadata.
                                byte[] bytes = IOUtils.toByteArray(fis);
                                Long fileSize = (long) bytes.length;
                                fis.close();
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentLength(fileSize);
                                metadata.setContentType("file/json");
                                final TransferObserver observer = transferUtility.upload("your-s3-bucket-name", server_path, file.getAbsoluteFile(), metadata, CannedAccessControlList.Private);
                                // Any listener already set is removed before this one is added.
                                observer.cleanTransferListener();
                                observer.setTransferListener(new TransferListener() {
                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        if (TransferState.COMPLETED == state) {
                                            Log.d("uploadstate", state.toString());
                                            Log.d("deleted", "Success#" + file.getPath());
                                            // After a completed upload, the local plain file is
                                            // deleted, and the course's "lasttime" entry is set to
                                            // the current time plus 2000 ms.
                                            file.delete();
                                            HashMap<String, Long> value = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
                                            if (value == null) {
                                                HashMap<String, Long> map = new HashMap<>();
                                                map.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                                SaveSharedPreference.sethashmaplong(mContext, "lasttime", map);

                                            } else {
                                                value.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                                SaveSharedPreference.sethashmaplong(mContext, "lasttime", value);

                                            }

                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                        // Progress as a whole percent: 512 of 2048 bytes gives 25.
                                        int percentage = (int) ((float) bytesCurrent / bytesTotal * 100);
                                        Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                                + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        Log.d("error", ex.toString());
                                    }
                                });
                                // If your upload does not trigger the onStateChanged method inside your
                                // TransferListener, you can directly check the transfer state as shown here.
                                if (TransferState.COMPLETED == observer.getState()) {
                                    // Handle a completed upload.
                                    Log.d("completed", "Success");
                                }
                                Log.d("YourActivity", "Bytes Transferrred: " + observer.getBytesTransferred());
                                Log.d("YourActivity", "Bytes Total: " + observer.getBytesTotal());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("catch_123", e.toString());

                            // Any failure while setting up the upload queues the file the same way
                            // as having no network, deleting it locally when the entry is new.
                            int exists = 0 ;
                            List<UploadDelete> uplist = SaveSharedPreference.getOffilineData(mContext, "UploadArray") ;  //getting arraylist from sharedpreference
                            for (UploadDelete item :  uplist) {
                                if (item.server_path.equals(server_path)){
                                    exists +=1 ;
                                }
                            }
                            if (exists==0){
                                uplist.add(new UploadDelete(server_path , userfolders + filename_upload)) ;
                                SaveSharedPreference.setOffilineData(mContext, uplist, "UploadArray");//setting arraylist in sharedpreference
                                new File(userfolders + filename_upload).delete();
                            }

                        }
                    }
                }, 2000);
            }else{

                // Network reported but isOnline false: the file is queued for a later upload.
                int exists = 0 ;
                List<UploadDelete> uplist = SaveSharedPreference.getOffilineData(mContext, "UploadArray") ;  //getting arraylist from sharedpreference
                for (UploadDelete item :  uplist) {
                    if (item.server_path.equals(server_path)){
                        exists +=1 ;
                    }
                }
                if (exists==0){
                    uplist.add(new UploadDelete(server_path , userfolders + filename_upload)) ;
                    SaveSharedPreference.setOffilineData(mContext, uplist, "UploadArray");//setting arraylist in sharedpreference
                    new File(userfolders + filename_upload).delete();
                }
            }
        }
    }

    public void readfile1() {
        // Cleared first, so a failed read leaves the map empty; resumedata's lookups then throw
        // and nothing is restored.
        read_questions.clear();
        try {
            File file = new File(mContext.getFilesDir(), File.separator + "assets/raw/Elearning" + File.separator +
                    SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + type + File.separator + Filename + "d");

            FileInputStream input = new FileInputStream(file);
            Log.i("yourFile2", "" + file.getPath());
            JSONObject jsonObject;
            try {
                String jsonstr = null;
                try {
                    jsonstr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), input,(int) file.length());
                } catch (CryptoException e) {
                    e.printStackTrace();
                }
                input.close();
                Log.i("TESTDETAIL2", jsonstr);
                jsonObject = new JSONObject(jsonstr);
                // getJSONArray throws if "questions" is missing, and the outer catch then leaves
                // the map empty.
                JSONArray jsonArray = jsonObject.getJSONArray("questions");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String id = jsonObject1.optString("id");
                    String questionName = jsonObject1.optString("questionStr");
                    String explanation = jsonObject1.optString("explanation");
                    String type = jsonObject1.optString("type");
                    String type_colour = jsonObject1.optString("type");
                    String options = jsonObject1.optString("options");
                    String answers = jsonObject1.optString("answers");
                    String questionImage = jsonObject1.optString("questionImage");
                    String rationaleImage = jsonObject1.optString("rationaleImage");
                    String videoName = jsonObject1.optString("videoName");
                    String additionalTextName = jsonObject1.optString("additionalTextName");
                    String additionalTextFile = jsonObject1.optString("additionalTextFile");

                    JSONArray optionsjsonArray = new JSONArray(options);
                    List<String> options1 = new ArrayList<>();
                    options1.clear();
                    for (int choice_iterator = 0; choice_iterator < optionsjsonArray.length(); choice_iterator++) {
                        options1.add(optionsjsonArray.getString(choice_iterator));

                    }
                    JSONArray rightAnsjsonArray = new JSONArray(answers);
                    List<String> rightans = new ArrayList<>();
                    rightans.clear();
                    for (int choice_iterator = 0; choice_iterator < rightAnsjsonArray.length(); choice_iterator++) {
                        rightans.add(rightAnsjsonArray.getString(choice_iterator));
                    }

                    // Keyed by question id; if two questions share an id, the one read later wins.
                    read_questions.put(id, new Questiondata(id, questionName, explanation, type_colour, type, rightans, questionImage, options1, videoName, rationaleImage, additionalTextName, additionalTextFile));


                }
            } finally {
                input.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

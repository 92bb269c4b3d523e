package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Data.NewBookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.Exams;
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
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared between methods lives in fields: timer and nCounter hold the clock (timer in
 * seconds for a countdown, 0 for counting up), correctcount and incorrectcount hold the last
 * tally, and backbutton tells onBackPressed whether the summary view is currently showing.
 */
public class Examscreen extends AppCompatActivity {
    /**
     * Public and static, so it keeps the last test name set by any onCreate and can be read
     * without an instance; each new screen overwrites it with its "name" extra.
     */
    public static String title_name = "";
    /**
     * Relative folder under userfolders for this test's saved progress, kept as Result_<Filename>
     * in plain text plus an encrypted twin with a trailing "d"; the same relative path also forms
     * the tail of the server key used by uploads and deletes.
     */
    public String folder_main = "Result/Exams";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * doTimerTask's Timer thread update the duration text on the UI thread.
     */
    final Handler handler = new Handler();
    ImageView back;
    Button next;
    RelativeLayout completeview, questionview;
    Button confirmcomplete;
    TextView answered, skipped, flagged, titlehead, duration;
    CardView layout1, layout2, layout3;
    TabLayout tabbar;
    TimerTask mTimerTask;
    /**
     * Encrypted saved-progress file for this test; onCreate resumes the test only when it exists.
     */
    File checkfile;
    public String Filename;
    ViewPagerAdapter adapter;
    ViewPager viewpager;
    ProgressBar progress, answerprogress, skippedprogress;
    Context mContext;
    public String type;
    public String folder_history = "History";
    public String folder_bookmark = "Bookmark";

    /**
     * Answers read back from the saved-progress file by resumedata, one entry per saved question
     * in saved order, before they are merged into Global.choicecounter.
     */
    ArrayList<Choicevalidate> samplechoicecounter;
    JSONArray jsonArray = new JSONArray();
    JSONArray historyjsonArray = new JSONArray();
    JSONArray jsonbookmarkarray = new JSONArray();
    /**
     * lastquestion_postion is the page the pager opens on: the saved question_no when resuming, or
     * in random mode the count of answered questions, which points at the first unanswered page.
     */
    int correctcount = 0, incorrectcount = 0, lastquestion_postion = 0;
    String name = "";
    List<NewBookmarkData> newbookmarkarray = new ArrayList<>();
    List<String> uploadarray1 = new ArrayList<>();
    List<String> uploadarray2 = new ArrayList<>();
    /**
     * choose_question_id holds ids of saved answers that matched a loaded question, in current
     * list order; tmp_choose_question_id holds the same saved ids in the order they were saved,
     * which onCreate uses to put the answered block back in that order.
     */
    List<String> choose_question_id = new ArrayList<>();
    List<String> tmp_choose_question_id = new ArrayList<>();
    String historystudyfile = "";
    String base_name = "";
    Boolean backbutton = false;
    /**
     * Countdown length in seconds, with 0 selecting the counting-up clock. readfile sets it from
     * totalTimeInMins, resumedata may replace it with the saved remaining seconds, and
     * custom_practice forces it to 0.
     */
    long timer = 0;
    /**
     * Full test length in seconds, set alongside timer by readfile and left alone by resuming;
     * convertTime turns it into orginaltime.
     */
    long initial_timer = 0;
    /**
     * Full length as HH:MM:SS, the starting point that gettimetaken subtracts the shown countdown
     * from; convertTime and onActivityResult set it.
     */
    String orginaltime = 0 + "";
    /**
     * Holds different units at different times: setresumetimer stores the seconds shown on the
     * clock, gettimetaken and pausetimer store whole minutes, and createfile saves it as
     * time_left, so setresumetimer must run before createfile.
     */
    String timetaken = "";
    String userfolders = "";
    /**
     * One Timer for the activity; doTimerTask schedules each counting-up task on it and stopTask
     * cancels only the task, so the Timer can take a new one later.
     */
    Timer t = new Timer();
    /**
     * Question id to question lookup filled by readfile; resumedata needs it to rebuild text,
     * explanation and choices for each saved answer.
     */
    Map<String, Questiondata> read_questions = new HashMap<>();
    /**
     * Set when the countdown ends; onResume then completes the test, which covers a countdown that
     * ran out while the app was in the background.
     */
    boolean isfinish = false;
    public CountDownTimer countDownTimer;
    /**
     * Page index to the Exams instance added for it, filled by addFrag and emptied entry by entry
     * in destroyItem.
     */
    Map<Integer, Exams> mPageReferenceMap = new HashMap<Integer, Exams>();

    /**
     * Length handed to CountDownTimer: timer times 1000 on start, or the stored timetaken seconds
     * times 1000 when returning from the summary.
     */
    private long totalTimeCountInMilliseconds;

    /**
     * Remaining time below which onTick makes the duration text visible; 30000 ms is 30 seconds.
     */
    private long timeBlinkInMilliseconds;
    /**
     * Elapsed seconds for the counting-up clock; resumedata restores it from time_left,
     * doTimerTask adds one per tick, and Completetest can hand a value back through
     * onActivityResult.
     */
    private int nCounter = 0;
    /**
     * Number of questions a custom_practice run keeps; readfile stops after this many, so without
     * the extra it stays 0.
     */
    int select_no_question = 0;
    /**
     * Set true only by resume later; bookmark and bookmarknotempty write the bookmark file only
     * while it is true and otherwise just rebuild the data in memory.
     */
    boolean isresume_click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs in one try, so an exception at any step is printed and every later step,
        // including the click listeners below, is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_examscreen);
            mContext = this;
            isfinish = false;
            back = findViewById(R.id.back);
            progress = findViewById(R.id.progress);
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
            answerprogress = findViewById(R.id.answerprogress);
            skippedprogress = findViewById(R.id.skippedprogress);
            duration = findViewById(R.id.duration);
            layout1 = findViewById(R.id.layout1);
            layout2 = findViewById(R.id.layout2);
            layout3 = findViewById(R.id.layout3);
            // Per-course data root ending in a separator, so other paths append folder names
            // straight onto it, e.g. filesDir/assets/raw/Elearning/<course>/Datas/History.
            userfolders = mContext.getFilesDir() + File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator;
            // The attempt record is named by the current time down to the second (yyyyMMddHHmmss)
            // plus .json, giving each completed attempt its own history record file.
            historystudyfile = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".json";
            Filename = getIntent().getStringExtra("file_name");
            type = getIntent().getStringExtra("type");
            name = getIntent().getStringExtra("name");
            title_name = getIntent().getStringExtra("name");
            // Only set when the extra is present; readfile uses it to cap how many questions a
            // custom_practice run keeps.
            if (getIntent().hasExtra("select_no_question")) {
                select_no_question = getIntent().getIntExtra("select_no_question", 0);
            }

            // base_name is this attempt's record file name and is handed on to Resultscreen.
            base_name = historystudyfile;
            Log.i("descname_e", getIntent().getStringExtra("descname"));
            // The course description name is stored before any bookmark method runs, because they
            // group this test's flags under that pref value.
            SaveSharedPreference.setPrefData(mContext, "descname", getIntent().getStringExtra("descname"));
            // The trailing "d" marks the encrypted copy; createfile writes both the plain and the
            // encrypted saved-progress file.
            checkfile = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
            titlehead.setText(name);
            // uploadarray1 lists files sent on completion (attempt record, history list,
            // bookmarks) and uploadarray2 those sent on resume later (bookmarks, plain saved
            // progress). Entries are relative to userfolders; uploadWithTransferUtility adds the
            // local root and the server prefix.
            uploadarray1.clear();
            uploadarray2.clear();
            uploadarray1.add("History/" + historystudyfile);
            uploadarray1.add("History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");
            uploadarray1.add(folder_bookmark + File.separator + "Exams_Bookmark.json");
            uploadarray2.add(folder_bookmark + File.separator + "Exams_Bookmark.json");
            uploadarray2.add(folder_main + File.separator + "Result_" + Filename);
            Log.i("ALL_PATH", userfolders + "#" + folder_main + "#" + Filename + "#" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "#" + SaveSharedPreference.getPrefData(mContext, "descname") +
                    "#" + base_name + "#" + type + "#" + name);

            // Order matters: checkfolder1 makes sure the bookmark files exist, readfile loads the
            // questions and read_questions that resumedata depends on, and resumebookmark loads
            // this test's flags before any page shows.
            checkfolder1();
            readfile();
            resumebookmark();
            confirmcomplete.setEnabled(true);
            // resumedata merges saved answers into Global.choicecounter and sets
            // lastquestion_postion and the clock state from the file.
            if (checkfile.exists()) {
                resumedata();
                // readfile has just shuffled the questions afresh, so the answered ones are pulled
                // to the front to keep the saved layout.
                if (SaveSharedPreference.getPrefDataBoolean(mContext, Global.israndom)) {
                    // restore the saved order: answered questions first, in saved order, then the rest
                    Map<String, Integer> rand_question_id = new HashMap<>();
                    List<Questiondata> tmp1 = new ArrayList<>();
                    List<Questiondata> tmp2 = new ArrayList<>();
                    List<Choicevalidate> tmpchoicecounter1 = new ArrayList<>();
                    List<Choicevalidate> tmpchoicecounter2 = new ArrayList<>();
                    ArrayList<Questiondata> combined = new ArrayList<>();
                    ArrayList<Choicevalidate> combined1 = new ArrayList<>();
                    int count = 0;
                    // Splits the current list into answered questions (tmp1, with rand_question_id
                    // giving each id its index in tmp1) and the rest (tmp2), moving the matching
                    // choicecounter entries alongside so both lists stay aligned by index.
                    for (int i = 0; i < Global.questiondatas.size(); i++) {
                        if (choose_question_id.contains(Global.questiondatas.get(i).id)) {
                            rand_question_id.put(Global.questiondatas.get(i).id, count);
                            tmp1.add(Global.questiondatas.get(i));
                            tmpchoicecounter1.add(Global.choicecounter.get(i));
                            count++;
                        } else {
                            tmp2.add(Global.questiondatas.get(i));
                            tmpchoicecounter2.add(Global.choicecounter.get(i));
                        }
                    }
                    // The pager opens right after the answered block, e.g. 3 answered of 10 gives
                    // index 3, the fourth question.
                    lastquestion_postion = tmp1.size();
                    // Reorders the answered block into saved order: if tmp1 holds ids [b, a, c]
                    // and the saved order is [a, c, b], rand_question_id maps a to 1, c to 2 and b
                    // to 0, so combined becomes [a, c, b].
                    for (int i = 0; i < tmp_choose_question_id.size(); i++) {
                        int id = rand_question_id.get(tmp_choose_question_id.get(i));
                        combined.add(tmp1.get(id));
                        combined1.add(tmpchoicecounter1.get(id));
                    }
                    combined.addAll(tmp2);
                    combined1.addAll(tmpchoicecounter2);
                    // Both globals are refilled in place and then persisted, so the pref copies
                    // carry the new order that the pager and the fragments read.
                    Global.questiondatas.clear();
                    Global.choicecounter.clear();
                    Global.questiondatas.addAll(combined);
                    Global.choicecounter.addAll(combined1);
                    SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
                    SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                }
            }

            // When the opening page is already the last one, the button starts with the complete
            // label instead of next.
            if (lastquestion_postion == SaveSharedPreference.getquestiondatas(mContext).size() - 1) {
                next.setText(getResources().getString(R.string.complete_test));
            }

            // custom_practice always uses the counting-up clock whatever length the question file
            // sets.
            if (type.equals("custom_practice")) {
                timer = 0;
            }

            // A non-zero timer starts a countdown; zero starts counting up from nCounter, which a
            // resumed test has already restored.
            if (timer != 0) {
                duration.setVisibility(View.VISIBLE);
                // convertTime also sets orginaltime from the full length, while the countdown
                // below may start from resumed remaining seconds; gettimetaken later subtracts one
                // from the other.
                duration.setText(convertTime(initial_timer));
                // E.g. a 45-minute test gives timer 2700 and a countdown of 2,700,000 ms; a
                // resumed one with 1815 seconds left counts down 1,815,000 ms.
                totalTimeCountInMilliseconds = timer * 1000;
                timeBlinkInMilliseconds = 30000;

                Log.i("timer35", "" + timer);
                startTimer();
            } else {

                duration.setVisibility(View.VISIBLE);
                Log.i("timer32", "" + timer);
                doTimerTask();
            }
            // Built only after the data is loaded, because one tab and page is made per stored
            // question.
            setuptabs(viewpager);
            // Keeps the button label in step with manual tab changes: complete on the last tab,
            // next on any other.
            tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.i("TAB", tab.getPosition() + "");
                    if (tab.getPosition() == tabbar.getTabCount() - 1) {
                        next.setText(getResources().getString(R.string.complete_test));
                    } else {
                        next.setText(getResources().getString(R.string.next));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Moves to the next page, or on the last page stops the clock and shows the summary
            // rather than completing the test directly.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The question count comes from the persisted list, which matches the
                        // pages built by setuptabs.
                        int pos = SaveSharedPreference.getquestiondatas(mContext).size();
                        final int lastItemIndex = pos - 1;
                        final int currentIndex = viewpager.getCurrentItem();
                        Log.i("getCurrentItem", viewpager.getCurrentItem() + "-" + pos);
                        // Switches the label one step early, when leaving the second-to-last page,
                        // since this tap moves onto the last one.
                        if (currentIndex == lastItemIndex - 1) {
                            next.setText(getResources().getString(R.string.complete_test));
                        }
                        if (currentIndex == lastItemIndex) {
                            next.setText(getResources().getString(R.string.complete_test));
                        }
                        if (currentIndex < lastItemIndex) {

                            viewpager.setCurrentItem(currentIndex + 1, true);
                        } else {
                            // setresumetimer stops the clock and stores the shown seconds, and
                            // updatecount tallies correct and incorrect answers, before the
                            // summary numbers below are worked out from them.
                            setresumetimer();
                            updatecount();
                            // With isresume_click false, bookmarkreadfile merges this test's flags
                            // into the bookmark data in memory without writing the file.
                            isresume_click = false;
                            bookmarkreadfile();
                            completeview.setVisibility(View.VISIBLE);
                            questionview.setVisibility(View.GONE);
                            int index = viewpager.getCurrentItem();
                            Log.i("indexx", "-" + index);
                            // The fragment comes from mPageReferenceMap and is null once
                            // destroyItem has removed that page's entry, hence the check before
                            // pausing video.
                            Exams fragment = ((ViewPagerAdapter) viewpager.getAdapter()).getFragment(index);
                            Log.i("indexx", "-" + index);

                            if (fragment != null) {
                                fragment.pausevideo();
                            }
                            // backbutton true makes the back key return from the summary to the
                            // questions instead of opening the leave dialog.
                            backbutton = true;
                            // Percentages use integer division, e.g. 10 questions with 7 answered
                            // give 70 and 3 skipped give 30; rounding down means the two can sum
                            // below 100, as 3 questions with 1 answered give 33 and 66.
                            int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                            int ans = ((correctcount + incorrectcount) * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                            int skip = (skippedcount * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                            answered.setText(correctcount + incorrectcount + "");
                            skipped.setText(skippedcount + "");
                            // The flagged count is the number of question ids in the
                            // selected-bookmark map.
                            flagged.setText(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() + "");
                            answerprogress.setProgress(ans);
                            skippedprogress.setProgress(skip);
                        }
                    } catch (Exception ex) {
                        Log.i("Exe", ex.toString());
                        ex.printStackTrace();
                    }

            }

            });

            confirmcomplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("confirmcomplete", "confirmcomplete");
                    // Disabled at once so a second tap cannot run completion and start
                    // Resultscreen twice.
                    confirmcomplete.setClickable(false);
                    confirmcomplete.setEnabled(false);
                    try {
                        // Flags are cleared before completing; removebookmarkentryoncomplete then
                        // drops this test's whole entry from the bookmark file.
                        Global.selectedbookmark.clear();
                        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                        backbutton = false;
                        SaveSharedPreference.setPrefData(mContext, "checktest", "test");
                        // gettimetaken turns the clock into minutes and, through checkhistoryfile,
                        // appends this attempt to the history list; completechaptersfile then
                        // writes the attempt record, so both files exist before the uploads below.
                        gettimetaken();
                        completechaptersfile();
                        removebookmarkentryoncomplete();
                        // Removes saved progress locally and on the server, so this test no longer
                        // opens as a resumed one.
                        deleteresultfile();
                        // Uploads the attempt record, history list and bookmark file, or queues
                        // them when there is no connection.
                        if (uploadarray1.size() != 0) {
                            for (String array : uploadarray1) {
                                uploadWithTransferUtility(array);
                            }
                        }
                        Completetest.check = "";
                        Log.i("Filename-", "-" + Filename + "-" + type + "-" + base_name + "-" + name);
                        // Skipped is whatever remains after answered questions, e.g. 20 questions
                        // with 12 correct and 5 incorrect give 3.
                        int skipped = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                        Intent intent = new Intent(Examscreen.this, Resultscreen.class);
                        intent.putExtra("correctcount", correctcount);
                        intent.putExtra("incorrectcount", incorrectcount);
                        intent.putExtra("skipped", skipped);
                        intent.putExtra("timetaken", timetaken);
                        intent.putExtra("file_name", Filename);
                        intent.putExtra("type", type);
                        intent.putExtra("name", name);
                        intent.putExtra("base_name", base_name);
                        startActivity(intent);
                        finish();
                    } catch (NullPointerException ex) {
                        Log.d("check", ex.toString());
                    }
                }
            });


            // Opens Completetest listing answered questions; the counts are reset and the clock
            // state is passed along so onActivityResult (request code 2) can take it back and
            // recount.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the shown count text with "0", so the summary numbers must have
                    // been filled before these tiles respond.
                    if (!answered.getText().toString().equals(String.valueOf(0))) {
                        Completetest.check = "";
                        correctcount = 0;
                        incorrectcount = 0;
                        Intent intent = new Intent(Examscreen.this, Completetest.class);
                        intent.putExtra("name", name);
                        intent.putExtra("type", "answered");
                        intent.putExtra("examtype", type);
                        intent.putExtra("orginaltime", orginaltime);
                        intent.putExtra("nCounter", nCounter);
                        intent.putExtra("totalTimeCountInMilliseconds", totalTimeCountInMilliseconds);
                        intent.putExtra("timeBlinkInMilliseconds", timeBlinkInMilliseconds);
                        intent.putExtra("timer", timer);
                        intent.putExtra("timetaken", timetaken);
                        startActivityForResult(intent, 2);
                    } else {
                        alertmessage("No questions have been Answered");
                    }
                }
            });

            // Same as the answered tile, but lists skipped questions.
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!skipped.getText().toString().equals(String.valueOf(0))) {
                        Completetest.check = "";
                        correctcount = 0;

                        incorrectcount = 0;
                        Log.i("timer352", timer + "#" + timetaken + "#" + totalTimeCountInMilliseconds + "#" + nCounter + "#" + orginaltime);
                        Intent intent = new Intent(Examscreen.this, Completetest.class);
                        intent.putExtra("name", name);
                        intent.putExtra("type", "skipped");
                        intent.putExtra("examtype", type);
                        intent.putExtra("orginaltime", orginaltime);
                        intent.putExtra("nCounter", nCounter);
                        intent.putExtra("totalTimeCountInMilliseconds", totalTimeCountInMilliseconds);
                        intent.putExtra("timeBlinkInMilliseconds", timeBlinkInMilliseconds);
                        intent.putExtra("timer", timer);
                        intent.putExtra("timetaken", timetaken);
                        startActivityForResult(intent, 2);
                    } else {
                        alertmessage("No questions have been Skipped");
                    }
                }
            });


            // Same again for flagged questions; Completetest receives the type "flag".
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flagged.getText().toString().equals(String.valueOf(0))) {
                        Completetest.check = "";
                        correctcount = 0;
                        incorrectcount = 0;
                        Intent intent = new Intent(Examscreen.this, Completetest.class);
                        intent.putExtra("name", name);
                        intent.putExtra("type", "flag");
                        intent.putExtra("examtype", type);
                        intent.putExtra("orginaltime", orginaltime);
                        intent.putExtra("nCounter", nCounter);
                        intent.putExtra("totalTimeCountInMilliseconds", totalTimeCountInMilliseconds);
                        intent.putExtra("timeBlinkInMilliseconds", timeBlinkInMilliseconds);
                        intent.putExtra("timer", timer);
                        intent.putExtra("timetaken", timetaken);

                        startActivityForResult(intent, 2);
                    } else {
                        alertmessage("No questions have been flagged");
                    }
                }
            });


        } catch (Exception ex) {
            // Errors from setup only go to standard output.
            System.out.print(ex.toString());
        }


    }

    /**
     * Shows an info dialog that can be closed only with its Ok button, which does nothing else.
     */
    public void alertmessage(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Writes this attempt's record of answered questions as [{"answer": [...], "time_taken": []}]
     * to History/<timestamp>.json and encrypts it to the same name plus "d"; the time list is
     * always written empty here.
     */
    public void completechaptersfile() {
        JSONArray selectedanswersarray = new JSONArray();
        JSONArray questiontimetaken = new JSONArray();
        historyjsonArray = new JSONArray();
        try {


            // file and filed both name the plain record; createNewFile leaves an existing file as
            // it is.
            File file = new File(userfolders + folder_history + File.separator + historystudyfile);
            File filed = new File(userfolders + folder_history + File.separator + historystudyfile);
            file.createNewFile();
            if (!filed.exists()) {
                filed.createNewFile();
            }

            for (Choicevalidate item : SaveSharedPreference.getchoicecounterdatas(mContext)) {
                // A null choosedchoice marks a question never answered, since readfile creates
                // every entry with null.
                if (item.choosedchoice != null) {
                    if (!item.choosedchoice.equals("0")) {

                        List choice = item.correctchoice;
                        List choosedchoice = item.choosedchoice;
                        // Both lists are sorted in place so the order of picks does not matter,
                        // e.g. chosen [C, A] matches correct [A, C].
                        Collections.sort(choice);
                        Collections.sort(choosedchoice);
                        if (choice.equals(choosedchoice)) {
                            JSONObject object = new JSONObject();
                            object.put("result", "Correct");
                            object.put("Selected_id", item.quesid);
                            object.put("Selected_options", new JSONArray(item.correctchoice));
                            object.put("Selected_options1", new JSONArray(item.choosedchoice));
                            selectedanswersarray.put(object);
                        } else {
                            JSONObject object = new JSONObject();
                            object.put("result", "Incorrect");
                            object.put("Selected_id", item.quesid);
                            // For a wrong answer Selected_options keeps only the correct choices
                            // that were also picked, with "" elsewhere, e.g. correct [A, C] and
                            // chosen [A, B] give [A, ""]; a single-answer question gives [""].
                            // Selected_options1 keeps the actual picks.
                            List<String> tmp = new ArrayList<>();
                            if (item.correctchoice.size() == 1) {
                                tmp.add("");
                            } else {
                                for (int i = 0; i < item.correctchoice.size(); i++) {
                                    if (item.choosedchoice.contains(item.correctchoice.get(i))) {
                                        tmp.add(item.correctchoice.get(i));
                                    } else {
                                        tmp.add("");
                                    }
                                }
                            }

                            object.put("Selected_options", new JSONArray(tmp));
                            object.put("Selected_options1", new JSONArray(item.choosedchoice));
                            selectedanswersarray.put(object);
                        }
                    }
                }
            }

            // The record is a one-element array holding the answers and the empty time list.
            JSONObject mainobj = new JSONObject();
            mainobj.put("answer", selectedanswersarray);
            mainobj.put("time_taken", questiontimetaken);
            historyjsonArray.put(mainobj);


            FileWriter fileWriter1 = new FileWriter(userfolders + folder_history + File.separator + historystudyfile);
            BufferedWriter bufferedWriter1 = new BufferedWriter(fileWriter1);
            bufferedWriter1.write(historyjsonArray.toString());
            bufferedWriter1.close();

            File yourFile = new File(userfolders + folder_history + File.separator + historystudyfile);


            // encrypted file
            File after_encrypt = new File(yourFile.toString() + "d");
            if (!after_encrypt.exists()) {
                after_encrypt.createNewFile();
            }

            try {
                // The login value serves as the encryption key; a CryptoException is only printed
                // and completion carries on.
                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
            } catch (CryptoException ex) {
                System.out.println(ex.getMessage());
            }
        } catch (
                IOException e) {
            e.printStackTrace();
        } catch (
                JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes sure the Bookmark folder, Exams_Bookmark.json and its encrypted Exams_Bookmark.jsond
     * exist; the bookmark readers open the .jsond file and would throw FileNotFoundException,
     * caught and printed, without it.
     */
    public void checkfolder1() {
        try {
            File saveFolder1 = new File(userfolders + folder_bookmark);
            File dir1 = new File(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
            File dird1 = new File(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.jsond");
            // mkdirs creates the whole chain, so a new course also gets its Datas folder here.
            if (!saveFolder1.exists()) {
                saveFolder1.mkdirs();
                dir1.createNewFile();

            } else {
                if (!dir1.exists()) {
                    dir1.createNewFile();
                }
            }
            if (!dird1.exists()) {
                dird1.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes this test's saved progress; the server copy is handled only when the encrypted local
     * file exists.
     */
    public void deleteresultfile() {
        File resultfile = new File(userfolders + folder_main + File.separator + "Result_" + Filename);
        File resultfiled = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
        if (resultfile.exists()) {
            resultfile.delete();
        }
        if (resultfiled.exists()) {
            // Server key private/<identity id>/<course head>/Result/Exams/Result_<Filename>, the
            // same key uploadWithTransferUtility builds for the uploadarray2 entry, which is why
            // the plain name without "d" is used.
            String tot = "private/" + SaveSharedPreference.getIdentityIdS(mContext) + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator + folder_main + File.separator + "Result_" + Filename;
            // Deletion happens now only when both isNetAvailable and isOnline pass; otherwise the
            // key is queued under DeleteArray for later.
            boolean internet = AppHelper.isNetAvailable(mContext);
            if (!internet) {
                // The key is queued once: an existing entry with the same server_path stops a
                // duplicate from being added.
                int deleteadded = 0;
                List<UploadDelete> array_delete = SaveSharedPreference.getOffilineData(mContext, "DeleteArray");
                for (UploadDelete path : array_delete) {
                    if (path.server_path.equals(tot)) {
                        deleteadded = deleteadded + 1;
                    }
                }
                if (deleteadded == 0) {
                    array_delete.add(new UploadDelete(tot, ""));
                    SaveSharedPreference.setOffilineData(mContext, array_delete, "DeleteArray");
                }
            } else {
                if (AppHelper.isOnline()) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Looper.prepare lets this worker thread create the Handler below, and
                            // Looper.loop further down keeps the thread alive to run the delayed
                            // delete.
                            Looper.prepare();
                            try {
                                Log.i("try114", "try");
                                // Building a client serves as a probe: if it throws, the identity
                                // manager is set up again and a background session resume is
                                // started before the delayed delete.
                                new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                            } catch (Exception e) {
                                Log.i("catch117", "catch");
                                IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                                        new AWSConfiguration(mContext.getApplicationContext())));
                                IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
                                ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                                    @Override
                                    public void onComplete(StartupAuthResult authResults) {
                                        // The authResults status field is ignored in this case.
                                        Log.d("UserPresentBroadcast", "Successfully resumed session.");
                                    }
                                }, 0);

                            }

                            // The delete runs 2000 ms later, on this worker thread's own looper.
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            try {
                                                AmazonS3Client s3 = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                                                // The client is pointed at the US_EAST_1 region
                                                // before deleting.
                                                s3.setRegion(Region.getRegion(Regions.US_EAST_1));

                                                Log.i("tot_delete0", tot);
                                                s3.deleteObject("your-s3-bucket-name", tot);

                                            } catch (AmazonS3Exception e) {
                                                e.printStackTrace();
                                                Log.d("tag", e.toString());
                                                Log.i("s3Client1", e.toString());
                                            }
                                            // Quitting the looper lets Looper.loop return, so the
                                            // thread ends after its one delete.
                                            Looper.myLooper().quit();
                                        }
                                    },
                                    2000);

                            // Runs the delayed delete above, then ends with the thread.
                            Looper.loop();

                        }
                    });
                    thread.start();
                } else {
                    int deleteadded = 0;
                    List<UploadDelete> array_delete = SaveSharedPreference.getOffilineData(mContext, "DeleteArray");
                    for (UploadDelete path : array_delete) {
                        if (path.server_path.equals(tot)) {
                            deleteadded = deleteadded + 1;
                        }
                    }
                    if (deleteadded == 0) {
                        array_delete.add(new UploadDelete(tot, ""));
                        SaveSharedPreference.setOffilineData(mContext, array_delete, "DeleteArray");
                    }
                }

            }

            // Both local files are removed whether the server copy was deleted, queued, or is
            // still pending on the worker thread.
            resultfile.delete();
            resultfiled.delete();
        }
    }

    /**
     * Restores a saved test from the encrypted progress file written by createfile, shaped
     * [{"question_no", "time_left", "data": [answers], "question_time_taken"}].
     */
    public void resumedata() {
        try {
            File yourFile = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
            FileInputStream stream = new FileInputStream(yourFile);
            String jsonStr = null;
            Log.i("yourFile", "" + yourFile.getPath());
            try {
                try {
                    // On a CryptoException jsonStr becomes "", which new JSONArray rejects with a
                    // JSONException; the outer catch prints it and nothing is resumed.
                    jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
                } catch (CryptoException ex) {
                    ex.printStackTrace();
                    jsonStr = "";
                }
            } finally {
                stream.close();
            }
            samplechoicecounter = new ArrayList<>();
            samplechoicecounter.clear();
            JSONArray jsonArray = new JSONArray(jsonStr);
            JSONArray answerarray = jsonArray.getJSONObject(0).getJSONArray("data");
            // question_no is the page that was showing when progress was saved.
            lastquestion_postion = jsonArray.getJSONObject(0).getInt("question_no");
            // time_left holds the seconds setresumetimer took from the clock: elapsed seconds when
            // counting up, which go to nCounter, or remaining seconds for a countdown, which
            // replace timer; a countdown saved at 00:30:15 gives timer 1815.
            if (timer == 0) {
                nCounter = jsonArray.getJSONObject(0).getInt("time_left");
            } else {
                timer = jsonArray.getJSONObject(0).getInt("time_left");
            }
            duration.setVisibility(View.VISIBLE);
            Log.i("timer31", timer + "#" + nCounter + "#" + jsonArray.getJSONObject(0).getInt("time_left"));

            tmp_choose_question_id.clear();
            for (int i = 0; i < answerarray.length(); i++) {
                List<String> array = new ArrayList<>();
                List<String> result = new ArrayList<>();
                List<String> result1 = new ArrayList<>();
                array.clear();
                result.clear();
                result1.clear();
                JSONObject jo = answerarray.getJSONObject(i);
                String Selected_id = jo.optString("Selected_id");
                // Question text, explanation and choices come from the freshly loaded question
                // set, not from the saved file.
                String question = read_questions.get(Selected_id).question;
                String explanation = read_questions.get(Selected_id).explanation;
                Gson gson = new Gson();
                // The choice list is serialized with Gson and parsed again as a JSON array so each
                // choice can be copied out as a string.
                String json = gson.toJson(read_questions.get(Selected_id).choice, new TypeToken<ArrayList<Questiondata>>() {
                }.getType());
                JSONArray option = new JSONArray(json);


                JSONArray Selected_options = jo.optJSONArray("Selected_options");
                JSONArray Selected_options1 = jo.optJSONArray("Selected_options1");
                System.out.print(option);
                for (int j = 0; j < option.length(); j++) {
                    array.add(option.getString(j));
                }

                // Selected_options holds the marked correct choices and Selected_options1 the
                // user's actual picks, as createfile wrote them.
                for (int j = 0; j < Selected_options.length(); j++) {
                    result.add(Selected_options.getString(j));
                }

                for (int j = 0; j < Selected_options1.length(); j++) {
                    result1.add(Selected_options1.getString(j));
                }
                // typecount is 0 here; the merge below takes typecount and correctchoice from the
                // loaded entry instead.
                samplechoicecounter.add(new Choicevalidate(Selected_id, question, explanation, array, 0, result, result1));

                tmp_choose_question_id.add(Selected_id);
            }
            choose_question_id.clear();
            if (samplechoicecounter.size() != 0) {
                // For every loaded question, a saved answer with the same id replaces its entry;
                // indexes into Global.choicecounter line up with the pref copy because readfile
                // stored the same list in both.
                for (int i = 0; i < SaveSharedPreference.getchoicecounterdatas(mContext).size(); i++) {
                    for (int j = 0; j < samplechoicecounter.size(); j++) {

                        String Selected_id = SaveSharedPreference.getchoicecounterdatas(mContext).get(i).quesid;
                        String Selected_id1 = samplechoicecounter.get(j).quesid;
                        if (Selected_id.equals(Selected_id1)) {
                            // The saved "Selected_options" of a wrong answer holds only the right
                            // picks, with "" in the other places, so the question keeps the count
                            // and the correct answers that readfile gave it.
                            Global.choicecounter.set(i, new Choicevalidate(samplechoicecounter.get(j).quesid,
                                    samplechoicecounter.get(j).question, samplechoicecounter.get(j).explanation, samplechoicecounter.get(j).choice,
                                    Global.choicecounter.get(i).typecount, Global.choicecounter.get(i).correctchoice,
                                    samplechoicecounter.get(j).choosedchoice));
                            // Collected in current list order, unlike tmp_choose_question_id,
                            // which keeps saved order.
                            choose_question_id.add(Selected_id1);

                        }

                    }
                }
                // Persisted only when something was saved, so an empty data array leaves the fresh
                // entries as they are.
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From the summary view, back returns to the questions and restarts the clock from the stored
     * state; from the questions it opens the leave dialog.
     */
    @Override
    public void onBackPressed() {
        if (backbutton == true) {
            completeview.setVisibility(View.GONE);
            questionview.setVisibility(View.VISIBLE);
            if (tabbar.getSelectedTabPosition() == tabbar.getTabCount() - 1) {
                next.setText(getResources().getString(R.string.complete_test));
            } else {
                next.setText(getResources().getString(R.string.next));
            }

            if (type.equals("custom_practice")) {
                timer = 0;
            }

            if (timer != 0) {
                duration.setVisibility(View.VISIBLE);
                // timetaken holds the remaining seconds stored by setresumetimer or returned from
                // Completetest, so the countdown resumes where it stopped, e.g. 1815 gives
                // 1,815,000 ms.
                int time = Integer.parseInt(timetaken);
                totalTimeCountInMilliseconds = time * 1000;
                timeBlinkInMilliseconds = 30000;

                Log.i("timer35", "" + timer);
                startTimer();
            } else {

                duration.setVisibility(View.VISIBLE);
                Log.i("timer32", "" + timer);
                // doTimerTask schedules a fresh task that carries on counting from nCounter.
                doTimerTask();
            }
            backbutton = false;
            // Counts are cleared and recomputed the next time the summary is shown.
            correctcount = 0;
            incorrectcount = 0;
        } else {
            resumepopup();
        }
    }

    /**
     * Dialog offering resume later, complete test, or cancel; a custom_practice run cannot be
     * resumed, so the resume option and its divider are hidden for it.
     */
    public void resumepopup() {
        final Dialog dialog = new Dialog(Examscreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//for transparent dialog
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.resume_popup);
        dialog.setCancelable(false);
        dialog.show();
        TextView resumelater = dialog.findViewById(R.id.resumelater);
        View resumelater_view = dialog.findViewById(R.id.resumelater_view);
        TextView completetest = dialog.findViewById(R.id.completetest);
        TextView cancel = dialog.findViewById(R.id.cancel);
        if (type.equals("custom_practice")) {
            resumelater.setVisibility(View.GONE);
            resumelater_view.setVisibility(View.GONE);
        } else {
            resumelater.setVisibility(View.VISIBLE);
            resumelater_view.setVisibility(View.VISIBLE);
        }


        resumelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: setresumetimer stores the shown seconds in timetaken before
                // checkfolder's createfile saves them as time_left, and isresume_click is set
                // first so bookmarkreadfile writes the bookmark file.
                isresume_click = true;
                setresumetimer();
                checkfolder();
                bookmarkreadfile();
                // Uploads the bookmark file and the plain saved progress, or queues them when
                // there is no connection.
                if (uploadarray2.size() != 0) {
                    for (String array : uploadarray2) {
                        uploadWithTransferUtility(array);
                    }
                }

                Completetest.check = "";
                // All in-memory and persisted test state is cleared before going to Homescreen, so
                // the next exam screen starts empty.
                Global.selectedbookmark.clear();
                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                Global.choicecounter.clear();
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                Global.questiondatas.clear();
                SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);

                Intent intent = new Intent(Examscreen.this, Homescreen.class);
                startActivity(intent);
                finish();
                dialog.dismiss();

            }
        });


        // Shows the summary the same way as next does on the last page.
        completetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setresumetimer();
                Log.i("timer350", timer + "#" + timetaken + "#" + totalTimeCountInMilliseconds + "#" + nCounter + "#" + orginaltime);
                updatecount();
                isresume_click = false;
                bookmarkreadfile();
                completeview.setVisibility(View.VISIBLE);
                questionview.setVisibility(View.GONE);
                int index = viewpager.getCurrentItem();
                ViewPagerAdapter adapter1 = ((ViewPagerAdapter) viewpager.getAdapter());
                adapter1.getFragment(index);
                // instantiateItem returns the fragment the adapter holds for the current page, so
                // pausevideo reaches the page in view.
                Exams fragment = (Exams) adapter1.instantiateItem(viewpager, index);
                Log.i("indexx", "-" + index + "-" + adapter1.getCount() + "-");

                if (fragment == null) {
                    Log.i("fragment", "-null");
                } else {
                    Log.i("fragment1", "-null");
                    fragment.pausevideo();
                }

                backbutton = true;
                int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                int ans = ((correctcount + incorrectcount) * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                int skip = (skippedcount * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                answered.setText(correctcount + incorrectcount + "");
                skipped.setText(skippedcount + "");
                flagged.setText(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() + "");
                answerprogress.setProgress(ans);
                skippedprogress.setProgress(skip);
                dialog.dismiss();

            }
        });

        // Cancel only closes the dialog; the clock keeps running.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds newbookmarkarray from the encrypted bookmark file, shaped [{key: description name,
     * value: [{key: test name, fileName, mode, fileMode, value: [{Selected_id, notes}]}]}], and
     * then merges or writes this test's flags.
     */
    public void bookmarkreadfile() {
        // Both holders are reset so entries from an earlier call are not carried into this one.
        newbookmarkarray.clear();
        jsonbookmarkarray = new JSONArray();
        try {
            File yourFile = new File(userfolders + "Bookmark/Exams_Bookmark.jsond");
            // throws when the encrypted bookmark file is missing, skipping bookmark()
            FileInputStream stream = new FileInputStream(yourFile);
            Log.i("yourFile", "" + yourFile.getPath());
            String jsonStr;
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
                // A file that cannot be read is left as it is: bookmark() would replace it with
                // this test's flags alone.
                return;
            } finally {
                stream.close();
            }
            // Other tests' entries are read in and kept: bookmarknotempty merges this test's
            // flags into them. bookmark() starts a file holding only this test.
            if (!jsonStr.equals("")) {
                // Each course group becomes a NewBookmarkData and each test inside it a
                // Chapterbookmark with an id-to-notes map; a repeated id within one test keeps the
                // last notes.
                JSONArray chapter_array = new JSONArray(jsonStr);
                for (int c = 0; c < chapter_array.length(); c++) {
                    JSONObject jsonObject = chapter_array.getJSONObject(c);
                    JSONArray value = jsonObject.getJSONArray("value");
                    List<Chapterbookmark> modulebookarray = new ArrayList<>();
                    for (int v1 = 0; v1 < value.length(); v1++) {
                        JSONObject jsonObject1 = value.getJSONObject(v1);
                        JSONArray selections = jsonObject1.getJSONArray("value");
                        Map<String, String> valuearray = new HashMap<>();
                        for (int v3 = 0; v3 < selections.length(); v3++) {
                            valuearray.put(selections.getJSONObject(v3).optString("Selected_id"), selections.getJSONObject(v3).optString("notes"));
                        }
                        modulebookarray.add(new Chapterbookmark(valuearray, jsonObject1.optString("key"), jsonObject1.optString("fileName"),
                                jsonObject1.optString("mode"), jsonObject1.optString("fileMode")));
                    }
                    newbookmarkarray.add(new NewBookmarkData(jsonObject.optString("key"), modulebookarray));
                }
                bookmarknotempty();
            } else {
                bookmark();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * On completion, reads the bookmark file the same way as bookmarkreadfile and has
     * empty_bookmark remove this test's entry; nothing is written when the file cannot be
     * decrypted, is empty, or holds an empty array.
     */
    public void removebookmarkentryoncomplete() {
        newbookmarkarray.clear();
        jsonbookmarkarray = new JSONArray();
        try {
            File yourFile = new File(userfolders + "Bookmark/Exams_Bookmark.jsond");
            FileInputStream stream = new FileInputStream(yourFile);
            String jsonStr = null;
            Log.i("yourFile", "" + yourFile.getPath());
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
                jsonStr = "";
            } finally {
                stream.close();
            }
            if (!jsonStr.equals("")) {

                JSONArray chapter_array = new JSONArray(jsonStr);
                Log.i("jsonStr", jsonStr);
                if (chapter_array.length() != 0) {
                    for (int c = 0; c < chapter_array.length(); c++) {
                        // Each object and array is re-parsed from its string form, which gives an
                        // independent copy to read from.
                        JSONObject jsonObject = new JSONObject(String.valueOf(chapter_array.getJSONObject(c)));
                        String key = jsonObject.optString("key");
                        JSONArray value = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));

                        List<Chapterbookmark> modulebookarray = new ArrayList<>();
                        for (int v1 = 0; v1 < value.length(); v1++) {
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(value.getJSONObject(v1)));
                            JSONArray selections = new JSONArray(String.valueOf(jsonObject1.getJSONArray("value")));

                            Map<String, String> valuearray = new HashMap<>();
                            for (int v3 = 0; v3 < selections.length(); v3++) {
                                JSONObject jsonObject2 = new JSONObject(String.valueOf(selections.getJSONObject(v3)));
                                String id = jsonObject2.optString("Selected_id");
                                String notes = jsonObject2.optString("notes");
                                valuearray.put(id, notes);
                            }
                            String key1 = jsonObject1.optString("key");
                            String fileName = jsonObject1.optString("fileName");
                            String mode = jsonObject1.optString("mode");
                            String fileMode = jsonObject1.optString("fileMode");
                            modulebookarray.add(new Chapterbookmark(valuearray, key1, fileName, mode, fileMode));
                        }
                        newbookmarkarray.add(new NewBookmarkData(key, modulebookarray));
                    }

                    empty_bookmark();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Builds a bookmark array holding only this course group and this test's flags; it is written
     * and encrypted only when resume later was chosen and at least one question is flagged,
     * otherwise it stays in jsonbookmarkarray.
     */
    public void bookmark() {
        try {

            JSONObject obj = new JSONObject();
            JSONArray selectedanswersarray = new JSONArray();
            JSONObject notesobj = new JSONObject();
            JSONArray notesArray = new JSONArray();
            Map<String, String> localChoiceCount1 = new HashMap<>();
            // Each flagged question becomes {Selected_id, notes}.
            for (Map.Entry<String, String> key : SaveSharedPreference.getselectedbookmarkdatas(mContext).entrySet()) {
                JSONObject object = new JSONObject();
                object.put("Selected_id", key.getKey());
                object.put("notes", key.getValue());
                localChoiceCount1.put(key.getKey(), key.getValue());
                selectedanswersarray.put(object);
            }
            notesobj.put("value", selectedanswersarray);
            notesobj.put("key", name);
            notesobj.put("fileName", Filename);
            notesobj.put("mode", "Exams");
            notesobj.put("fileMode", type);
            // The group key is the description name stored in onCreate.
            obj.put("key", SaveSharedPreference.getPrefData(mContext, "descname"));
            notesArray.put(notesobj);
            obj.put("value", notesArray);
            jsonbookmarkarray.put(obj);
            if (isresume_click && SaveSharedPreference.getselectedbookmarkdatas(mContext).size() != 0) {
                FileWriter fileWriter1 = new FileWriter(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                BufferedWriter bufferedWriter1 = new BufferedWriter(fileWriter1);
                bufferedWriter1.write(jsonbookmarkarray.toString());
                bufferedWriter1.close();
                File yourFile = new File(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                File after_encrypt = new File(yourFile.toString() + "d");
                if (!after_encrypt.exists()) {
                    after_encrypt.createNewFile();
                }


                try {
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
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
     * Merges this test's flags into the groups read by bookmarkreadfile: a new group when none has
     * the description name, a new test entry when the group lacks this test's name, otherwise that
     * test's map is replaced. Unlike bookmark, an entry is kept even with no flags.
     */
    public void bookmarknotempty() {
        try {
            List<String> bookmarkmodule = new ArrayList<>();
            int mainchapterposition = -1;
            int chapterposition = -1;


            for (int i = 0; i < newbookmarkarray.size(); i++) {
                // If several groups or tests match, the last match sets each position.
                if (SaveSharedPreference.getPrefData(mContext, "descname").equals(newbookmarkarray.get(i).key)) {
                    for (int j = 0; j < newbookmarkarray.get(i).value.size(); j++) {
                        bookmarkmodule.add(newbookmarkarray.get(i).value.get(j).key1);
                        if (name.equals(newbookmarkarray.get(i).value.get(j).key1)) {
                            chapterposition = j;
                        }

                    }
                    mainchapterposition = i;
                }


            }
            if (mainchapterposition == -1) {
                List<Chapterbookmark> chaptersarray = new ArrayList<>();
                Map<String, String> valuearray = SaveSharedPreference.getselectedbookmarkdatas(mContext);
                chaptersarray.add(new Chapterbookmark(valuearray, name, Filename, "Exams", type));
                newbookmarkarray.add(new NewBookmarkData(SaveSharedPreference.getPrefData(mContext, "descname"), chaptersarray));
            } else {
                if (chapterposition == -1) {
                    newbookmarkarray.get(mainchapterposition).value.add(new Chapterbookmark(SaveSharedPreference.getselectedbookmarkdatas(mContext), name, Filename, "Exams", type));
                } else {
                    newbookmarkarray.get(mainchapterposition).value.get(chapterposition).value.clear();
                    newbookmarkarray.get(mainchapterposition).value.get(chapterposition).value = SaveSharedPreference.getselectedbookmarkdatas(mContext);
                }
            }
            System.out.print(newbookmarkarray);


            // Serializes the merged data back into the file's nested shape.
            jsonbookmarkarray = new JSONArray();
            for (int j = 0; j < newbookmarkarray.size(); j++) {
                // obj is created once per group and overwritten for every test in it; re-parsing
                // its string form when adding to notesArray keeps each added entry independent of
                // the later puts.
                JSONObject obj = new JSONObject();
                JSONObject notesobj = new JSONObject();
                JSONArray notesArray = new JSONArray();
                String key = newbookmarkarray.get(j).key;
                for (int i = 0; i < newbookmarkarray.get(j).value.size(); i++) {
                    JSONArray selectedanswersarray = new JSONArray();
                    Log.d("sad", newbookmarkarray.get(j).value.get(i).value + "");
                    for (Map.Entry<String, String> key1 : newbookmarkarray.get(j).value.get(i).value.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("Selected_id", key1.getKey());
                        object.put("notes", key1.getValue());
                        selectedanswersarray.put(object);
                    }
                    obj.put("value", selectedanswersarray);
                    obj.put("key", newbookmarkarray.get(j).value.get(i).key1);
                    obj.put("fileName", newbookmarkarray.get(j).value.get(i).fileName);
                    obj.put("mode", newbookmarkarray.get(j).value.get(i).mode);
                    obj.put("fileMode", newbookmarkarray.get(j).value.get(i).fileMode);
                    notesArray.put(new JSONObject(String.valueOf(obj)));
                }
                notesobj.put("key", key);
                notesobj.put("value", new JSONArray(String.valueOf(notesArray)));
                jsonbookmarkarray.put(new JSONObject(String.valueOf(notesobj)));
            }
            System.out.print(jsonbookmarkarray);

            // The file is written only for resume later, on a background thread through
            // AsyncTask.execute.
            if (isresume_click) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileWriter fileWriter1 = new FileWriter(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                            BufferedWriter bufferedWriter1 = new BufferedWriter(fileWriter1);
                            bufferedWriter1.write(jsonbookmarkarray.toString());
                            bufferedWriter1.close();
                            File yourFile = new File(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                            File after_encrypt = new File(yourFile.toString() + "d");
                            if (!after_encrypt.exists()) {
                                after_encrypt.createNewFile();
                            }

                            try {
                                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
                            } catch (CryptoException ex) {
                                System.out.println(ex.getMessage());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this test's entry from its course group, keeping the group even if it is left empty,
     * and always rewrites and encrypts the bookmark file on a background thread.
     */
    public void empty_bookmark() {
        try {
            List<String> bookmarkmodule = new ArrayList<>();
            int mainchapterposition = -1;
            int chapterposition = -1;


            for (int i = 0; i < newbookmarkarray.size(); i++) {
                if (SaveSharedPreference.getPrefData(mContext, "descname").equals(newbookmarkarray.get(i).key)) {
                    for (int j = 0; j < newbookmarkarray.get(i).value.size(); j++) {
                        bookmarkmodule.add(newbookmarkarray.get(i).value.get(j).key1);
                        if (name.equals(newbookmarkarray.get(i).value.get(j).key1)) {
                            chapterposition = j;
                        }

                    }
                    mainchapterposition = i;
                }


            }
            // Nothing is removed unless both the group and the test were found.
            if (mainchapterposition != -1 && chapterposition != -1) {
                newbookmarkarray.get(mainchapterposition).value.remove(chapterposition);
            }
            System.out.print(newbookmarkarray);


            jsonbookmarkarray = new JSONArray();
            for (int j = 0; j < newbookmarkarray.size(); j++) {
                JSONObject obj = new JSONObject();
                JSONObject notesobj = new JSONObject();
                JSONArray notesArray = new JSONArray();
                String key = newbookmarkarray.get(j).key;
                for (int i = 0; i < newbookmarkarray.get(j).value.size(); i++) {
                    JSONArray selectedanswersarray = new JSONArray();
                    Log.d("sad", newbookmarkarray.get(j).value.get(i).value + "");
                    for (Map.Entry<String, String> key1 : newbookmarkarray.get(j).value.get(i).value.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("Selected_id", key1.getKey());
                        object.put("notes", key1.getValue());
                        selectedanswersarray.put(object);
                    }
                    obj.put("value", selectedanswersarray);
                    obj.put("key", newbookmarkarray.get(j).value.get(i).key1);
                    obj.put("fileName", newbookmarkarray.get(j).value.get(i).fileName);
                    obj.put("mode", newbookmarkarray.get(j).value.get(i).mode);
                    obj.put("fileMode", newbookmarkarray.get(j).value.get(i).fileMode);
                    notesArray.put(new JSONObject(String.valueOf(obj)));
                }
                notesobj.put("key", key);
                notesobj.put("value", new JSONArray(String.valueOf(notesArray)));
                jsonbookmarkarray.put(new JSONObject(String.valueOf(notesobj)));
            }
            System.out.print(jsonbookmarkarray);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileWriter fileWriter1 = new FileWriter(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                        BufferedWriter bufferedWriter1 = new BufferedWriter(fileWriter1);
                        bufferedWriter1.write(jsonbookmarkarray.toString());
                        bufferedWriter1.close();
                        File yourFile = new File(userfolders + folder_bookmark + File.separator + "Exams_Bookmark.json");
                        File after_encrypt = new File(yourFile.toString() + "d");
                        if (!after_encrypt.exists()) {
                            after_encrypt.createNewFile();
                        }

                        try {
                            CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
                        } catch (CryptoException ex) {
                            System.out.println(ex.getMessage());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the Result/Exams folder exists, then writes the saved-progress file.
     */
    public void checkfolder() {
        File saveFolder = new File(userfolders + folder_main);
        if (!saveFolder.exists()) {
            saveFolder.mkdirs();
            createfile();
        } else {
            createfile();
        }
    }

    /**
     * Recounts correct and incorrect answers from the persisted answers, using the same sorted
     * comparison as the record writers.
     */
    public void updatecount() {
        jsonArray = new JSONArray();
        correctcount = 0;
        incorrectcount = 0;
        for (Choicevalidate item : SaveSharedPreference.getchoicecounterdatas(mContext)) {
            if (item.choosedchoice != null) {
                if (!item.choosedchoice.equals("0")) {
                    List choice = item.correctchoice;
                    List choosedchoice = item.choosedchoice;
                    Collections.sort(choice);
                    Collections.sort(choosedchoice);
                    if (choice.equals(choosedchoice)) {
                        correctcount++;
                    } else {
                        incorrectcount++;
                    }
                }
            }
        }
    }

    /**
     * Saves the current test state for resume later as the plain Result_<Filename> and its
     * encrypted twin, recounting correct and incorrect answers along the way.
     */
    public void createfile() {
        jsonArray = new JSONArray();
        correctcount = 0;
        incorrectcount = 0;
        try {

            File file = new File(userfolders + folder_main + File.separator + "Result_" + Filename);
            File filed = new File(userfolders + folder_main + File.separator + "Result_" + Filename + "d");
            file.createNewFile();
            if (!filed.exists()) {
                filed.createNewFile();
            }
            JSONArray selectedanswersarray = new JSONArray();
            JSONArray questiontimetaken = new JSONArray();

            for (Choicevalidate item : SaveSharedPreference.getchoicecounterdatas(mContext)) {
                if (item.choosedchoice != null) {
                    // Every answered question gets a time entry of 0.
                    JSONObject timeobj = new JSONObject();
                    timeobj.put("question_id", item.quesid);
                    timeobj.put("time_taken", 0);
                    questiontimetaken.put(timeobj);
                    if (!item.choosedchoice.equals("0")) {

                        List choice = item.correctchoice;
                        List choosedchoice = item.choosedchoice;
                        Collections.sort(choice);
                        Collections.sort(choosedchoice);
                        if (choice.equals(choosedchoice)) {
                            JSONObject object = new JSONObject();
                            object.put("result", "Correct");
                            object.put("Selected_id", item.quesid);
                            object.put("Selected_options", new JSONArray(item.correctchoice));
                            object.put("Selected_options1", new JSONArray(item.choosedchoice));
                            selectedanswersarray.put(object);
                            correctcount++;
                        } else {
                            JSONObject object = new JSONObject();
                            object.put("result", "Incorrect");
                            object.put("Selected_id", item.quesid);
                            List<String> tmp = new ArrayList<>();
                            if (item.correctchoice.size() == 1) {
                                tmp.add("");
                            } else {
                                for (int i = 0; i < item.correctchoice.size(); i++) {
                                    if (item.choosedchoice.contains(item.correctchoice.get(i))) {
                                        tmp.add(item.correctchoice.get(i));
                                    } else {
                                        tmp.add("");
                                    }
                                }
                            }
                            object.put("Selected_options", new JSONArray(tmp));
                            object.put("Selected_options1", new JSONArray(item.choosedchoice));
                            selectedanswersarray.put(object);
                            incorrectcount++;
                        }
                    }
                }
            }


            JSONObject mainobj = new JSONObject();

            // The current page is saved so resumedata can reopen it.
            mainobj.put("question_no", viewpager.getCurrentItem());
            // timetaken holds the shown seconds from setresumetimer; an empty value is saved as 0.
            if (timetaken.equals("")) {
                mainobj.put("time_left", 0);
            } else {
                mainobj.put("time_left", Integer.parseInt(timetaken));
            }
            mainobj.put("data", selectedanswersarray);
            mainobj.put("question_time_taken", questiontimetaken);
            jsonArray.put(mainobj);


            if (!(jsonArray.length() == 0)) {
                FileWriter fileWriter1 = new FileWriter(userfolders + folder_main + File.separator + "Result_" + Filename);
                BufferedWriter bufferedWriter1 = new BufferedWriter(fileWriter1);
                bufferedWriter1.write(jsonArray.toString());
                bufferedWriter1.close();

                File yourFile = new File(userfolders + folder_main + File.separator + "Result_" + Filename);


                // encrypted file
                File after_encrypt = new File(yourFile.toString() + "d");
                if (!after_encrypt.exists()) {
                    after_encrypt.createNewFile();
                }

                try {
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
                } catch (CryptoException ex) {
                    System.out.println(ex.getMessage());
                }
            }
        } catch (
                IOException e)

        {
            e.printStackTrace();
        } catch (
                JSONException ex)

        {
            ex.printStackTrace();
        }
    }

    /**
     * Makes sure the History folder and the course's History_<course head>.json and .jsond exist,
     * then reloads and extends the history list through gethistorydata.
     */
    public void checkhistoryfile() {
        File folder = new File(userfolders + "History");
        if (!folder.exists()) {
            // mkdir creates only the last folder, so the Datas folder above must already exist;
            // checkfolder1 creates it with mkdirs.
            folder.mkdir();

        }
        try {
            File yourFile = new File(userfolders + "History" + File.separator + "History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");
            File yourFiled = new File(userfolders + "History" + File.separator + "History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".jsond");
            if (!yourFile.exists()) {
                yourFile.createNewFile();
            }
            if (!yourFiled.exists()) {
                yourFiled.createNewFile();
            }

            gethistorydata();
        } catch (
                IOException e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Appends this attempt to the history list and rewrites the plain and encrypted history files.
     */
    public void checkhistorydata() {
        // A time of "0" minutes is recorded as 1, so a test finished within its first minute shows
        // as 1 Minute.
        if (timetaken.equals(String.valueOf(0))) timetaken = "1";
        System.out.print(timetaken);
        try {
            String format = "MMM dd, yyyy - hh:mm a";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            String todaydate = simpleDateFormat.format(calendar.getTime());
            String question = String.valueOf(SaveSharedPreference.getquestiondatas(mContext).size());
            String testchapterfilename = Filename;
            String testresultfilename = historystudyfile;
            String correctanswer1 = String.valueOf(correctcount);
            String incorrectanswer1 = String.valueOf(incorrectcount);
            String ques1 = String.valueOf(SaveSharedPreference.getquestiondatas(mContext).size() - correctcount - incorrectcount);
            String type1 = type;
            String timetaken1;
            // Plural only above 1, e.g. "1 Minute" and "14 Minutes".
            if (Integer.parseInt(timetaken) > 1) {
                timetaken1 = timetaken + " Minutes";
            } else {
                timetaken1 = timetaken + " Minute";
            }
            boolean custom_practice = false;
            ArrayList<String> customQueIDs = new ArrayList<>();
            // custom_practice is filed under type Exams, marked as custom, with the ids of every
            // question it used.
            if (type.equals("custom_practice")) {
                custom_practice = true;
                type1 = "Exams";
                List<Questiondata> questions = SaveSharedPreference.getquestiondatas(mContext);
                for (int i = 0; i < questions.size(); i++) {
                    customQueIDs.add(String.valueOf(questions.get(i).id));
                }
            }
            // The counts come from the last tally; skipped is the rest of the question count.
            Global.historyarrayload.add(new HistoryArrayData(question, testchapterfilename, correctanswer1, incorrectanswer1, todaydate, type1, name,
                    testresultfilename, timetaken1, ques1, custom_practice, customQueIDs));
            SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

            Gson gson = new Gson();
            // The whole list is rewritten as JSON; gethistorydata reads it back by keys such as
            // total_question, correct_question and wrong_question, so the serialized field names
            // of HistoryArrayData have to keep matching them.
            FileWriter fileWriter = new FileWriter(userfolders + "History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(gson.toJson(SaveSharedPreference.gethistoryarrayloaddatas(mContext)).toString());
            bufferedWriter.close();
            Log.i("historydtaa", gson.toJson(SaveSharedPreference.gethistoryarrayloaddatas(mContext)).toString());

            File yourFile = new File(userfolders + "History/History_" + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".json");


            // encrypted file
            File after_encrypt = new File(yourFile.toString() + "d");
            if (!after_encrypt.exists()) {
                after_encrypt.createNewFile();
            }

            try {
                CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), yourFile, after_encrypt);
            } catch (CryptoException ex) {
                System.out.println(ex.getMessage());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and reloads the history list from the encrypted course history file, then always
     * hands over to checkhistorydata to append this attempt.
     */
    public void gethistorydata() {
        Global.historyarrayload.clear();
        SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

        // Same path as userfolders + History/History_<course head>.jsond but built separately, so
        // the two have to change together.
        File result = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/Datas/" + "History/" + "History_" +
                SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + ".jsond");


        try {

            FileInputStream stream = new FileInputStream(result);
            Log.i("yourFile", result.getPath() + "-" + result.exists() + "-" + (int) result.length());
            String jsonStr = null;
            try {
                // On a CryptoException jsonStr stays null, the equals call below throws, and the
                // catch skips loading; checkhistorydata still appends to whatever list remains.
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) result.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
            }
            stream.close();
            Log.i("HISTory_data", jsonStr + "-");


            if (!jsonStr.equals("")) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                // Entries are read from the last stored to the first.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String total_question = jsonObj.optString("total_question");
                    String test_chapter_file_name = jsonObj.optString("test_chapter_file_name");
                    String correct_question = jsonObj.optString("correct_question");
                    String wrong_question = jsonObj.optString("wrong_question");
                    String test_taken_at = jsonObj.optString("test_taken_at");
                    String test_type = jsonObj.optString("test_type");
                    String name = jsonObj.optString("name");
                    String test_result_file_name = jsonObj.optString("test_result_file_name");
                    String time_taken = jsonObj.optString("time_taken");
                    // Skipped is derived, e.g. total 20, wrong 5 and correct 12 give 3; a value
                    // that is not a number throws and the catch stops loading the remaining
                    // entries.
                    String skipped_question = String.valueOf(Integer.valueOf(total_question) - Integer.valueOf(wrong_question) - Integer.valueOf(correct_question));
                    boolean isCustomPractice;
                    ArrayList<String> customQueIDs = new ArrayList<String>();
                    Log.i("isCustomPractice", jsonObj.get("isCustomPractice") + "0-");
                    // A stored boolean or string true/false is taken as it prints; any other value
                    // goes through optBoolean. A missing isCustomPractice key makes get throw,
                    // which ends the loading.
                    if (jsonObj.get("isCustomPractice").toString().equals("true") || jsonObj.get("isCustomPractice").toString().equals("false")) {
                        Log.i("isCustomPractice1", "11");
                        if (jsonObj.get("isCustomPractice").toString().equals("true")) {
                            Log.i("isCustomPractice2", "11");
                            isCustomPractice = true;
                        } else {
                            isCustomPractice = false;
                            Log.i("isCustomPractice3", "11");
                        }

                    } else {
                        Log.i("isCustomPractice4", "11");
                        isCustomPractice = jsonObj.optBoolean("isCustomPractice");
                    }

                    // customQueIDs is optional and stays empty when absent.
                    if (jsonObj.has("customQueIDs")) {
                        Gson gson = new Gson();
                        customQueIDs = gson.fromJson(jsonObj.optJSONArray("customQueIDs").toString(), new TypeToken<List<String>>() {
                        }.getType());
                    }
                    Global.historyarrayload.add(new HistoryArrayData(total_question, test_chapter_file_name, correct_question, wrong_question,
                            test_taken_at, test_type, name, test_result_file_name, time_taken, skipped_question, isCustomPractice, customQueIDs));
                }
                SaveSharedPreference.sethistoryarrayloaddatas(mContext, Global.historyarrayload);

            }

        } catch (Exception e) {
            Log.i("catchyu", "1" + e.toString());
            System.out.print(e);
        }
        checkhistorydata();

    }

    /**
     * Loads the test's encrypted question file into Global.questiondatas, read_questions and
     * Global.choicecounter, clearing all three first, and sets timer and initial_timer from
     * totalTimeInMins, e.g. 45 gives 2700 seconds.
     */
    public void readfile() {
        Global.questiondatas.clear();
        SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
        Global.choicecounter.clear();
        SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
        read_questions.clear();
        try {
            String type_fol = type;
            // custom_practice questions are read from the Exams folder.
            if (type.equals("custom_practice")) {
                type_fol = "Exams";
            }

            File enc_file = new File(mContext.getFilesDir(), File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + type_fol + File.separator + Filename + "d");
            FileInputStream stream1 = new FileInputStream(enc_file);
            Log.i("yourFile", enc_file.getPath() + "");
            try {
                String jsonStrTitle = null;
                try {
                    jsonStrTitle = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream1, (int) enc_file.length());
                } catch (CryptoException ex) {
                    ex.printStackTrace();
                }
                stream1.close();
                System.out.print(jsonStrTitle);
                // A failed decryption leaves jsonStrTitle null and this parse fails; one of the
                // two catches prints the error and the lists stay empty.
                JSONObject jsontitle = new JSONObject(jsonStrTitle);
                String questiontitle = jsontitle.optString("questions");
                timer = jsontitle.optLong("totalTimeInMins") * 60;
                initial_timer = jsontitle.optLong("totalTimeInMins") * 60;
                JSONArray moduleArraytitle = new JSONArray(questiontitle);

                // In random mode the questions are shuffled first with a pass from the end that
                // picks j from 0 to i inclusive, so every order is equally likely.
                if (SaveSharedPreference.getPrefDataBoolean(mContext, Global.israndom)) {
                    Random rnd = new Random();
                    for (int i = moduleArraytitle.length() - 1; i >= 0; i--) {
                        int j = rnd.nextInt(i + 1);
                        // Simple swap
                        Object object = moduleArraytitle.get(j);
                        moduleArraytitle.put(j, moduleArraytitle.get(i));
                        moduleArraytitle.put(i, object);
                    }
                }

                for (int j = 0; j < moduleArraytitle.length(); j++) {
                    JSONObject titl = moduleArraytitle.getJSONObject(j);
                    String id = titl.optString("id");
                    String question = titl.optString("questionStr");
                    String explanation = titl.optString("explanation");
                    String question_type = titl.optString("type");
                    String option_type = titl.optString("type");
                    String optino = titl.optString("options");
                    String answer = titl.optString("answers");
                    String questionImage = titl.optString("questionImage");
                    String rationaleImage = titl.optString("rationaleImage");
                    String videoName = titl.optString("videoName");
                    String additionalTextName = titl.optString("additionalTextName");
                    String additionalTextFile = titl.optString("additionalTextFile");
                    JSONArray jsonArray1 = new JSONArray(optino);
                    List<String> choice = new ArrayList<String>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        choice.add(jsonArray1.getString(i));
                    }
                    JSONArray jsonArray3 = new JSONArray(answer);
                    List<String> correctanswers = new ArrayList<String>();
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        correctanswers.add(jsonArray3.getString(i));
                    }
                    // custom_practice keeps only the first select_no_question entries, after any
                    // shuffle: 10 keeps indexes 0 to 9, and 0 keeps none.
                    if (type.equals("custom_practice")) {
                        if (j > select_no_question - 1) {
                            break;
                        }
                    }

                    Global.questiondatas.add(new Questiondata(id, question, explanation, question_type, option_type, correctanswers, questionImage, choice, videoName, rationaleImage, additionalTextName, additionalTextFile));

                    read_questions.put(id, new Questiondata(id, question, explanation, question_type, option_type, correctanswers, questionImage, choice, videoName, rationaleImage, additionalTextName, additionalTextFile));
                    // Each answer entry starts with typecount set to the number of correct answers
                    // and choosedchoice null for unanswered.
                    Global.choicecounter.add(new Choicevalidate(id, question, explanation, choice, correctanswers.size(), correctanswers, null));
                }
                SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
                SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
            } catch (JSONException ex) {
                ex.printStackTrace();
            } finally {
                 stream1.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the question file the same way as readfile, after first reading and walking the
     * course's Modules.jsond, but leaves timer and initial_timer as they are; the two steps have
     * separate try blocks, so a failure in the first does not stop the second.
     */
    public void readfile_all() {
        String jsonStrleaning = null;
        try {
            File result1 = new File(mContext.getFilesDir(), "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/Modules.jsond");
            FileInputStream stream1 = new FileInputStream(result1);

            try {
                jsonStrleaning = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream1, (int) result1.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
            }

            stream1.close();
            Log.i("jsonStr1", jsonStrleaning);

            System.out.print(jsonStrleaning);
            JSONArray moduleArray1 = new JSONArray(jsonStrleaning);
            for (int i = 0; i < moduleArray1.length(); i++) {
                JSONObject moduleDetail1 = moduleArray1.getJSONObject(i);
                String type = moduleDetail1.optString("type");
                JSONArray Jarray = moduleDetail1.getJSONArray("chapters");

                for (int j = 0; j < Jarray.length(); j++) {
                    JSONObject Jasonobject = Jarray.getJSONObject(j);

                    if (type.equals("chapters")) {

                    } else if (type.equals("exam")) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Global.questiondatas.clear();
        SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
        Global.choicecounter.clear();
        SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
        read_questions.clear();
        try {
            String type_fol = type;
            if (type.equals("custom_practice")) {
                type_fol = "Exams";
            }

            File enc_file = new File(mContext.getFilesDir(), File.separator + "assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + type_fol + File.separator + Filename + "d");

            FileInputStream stream = new FileInputStream(enc_file);
            String jsonStr = null;
            Log.i("yourFile", enc_file.getPath() + "");
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) enc_file.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
            }
            stream.close();
            System.out.print(jsonStr);

            JSONObject yourmodule = new JSONObject(jsonStr);
            String questions = yourmodule.optString("questions");
            JSONArray moduleArray = new JSONArray(questions);

            // Same shuffle as readfile.
            if (SaveSharedPreference.getPrefDataBoolean(mContext, Global.israndom)) {
                Random rnd = new Random();
                for (int i = moduleArray.length() - 1; i >= 0; i--) {
                    int j = rnd.nextInt(i + 1);
                    // Simple swap
                    Object object = moduleArray.get(j);
                    moduleArray.put(j, moduleArray.get(i));
                    moduleArray.put(i, object);
                }
            }
            for (int j = 0; j < moduleArray.length(); j++) {
                JSONObject titl = moduleArray.getJSONObject(j);
                String id = titl.optString("id");
                String question = titl.optString("questionStr");
                String explanation = titl.optString("explanation");
                String question_type = titl.optString("type");
                String option_type = titl.optString("type");
                String optino = titl.optString("options");
                String answer = titl.optString("answers");
                String questionImage = titl.optString("questionImage");
                String rationaleImage = titl.optString("rationaleImage");
                String videoName = titl.optString("videoName");
                String additionalTextName = titl.optString("additionalTextName");
                String additionalTextFile = titl.optString("additionalTextFile");
                JSONArray jsonArray1 = new JSONArray(optino);
                List<String> choice = new ArrayList<String>();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    choice.add(jsonArray1.getString(i));
                }
                JSONArray jsonArray3 = new JSONArray(answer);
                List<String> correctanswers = new ArrayList<String>();
                for (int i = 0; i < jsonArray3.length(); i++) {
                    correctanswers.add(jsonArray3.getString(i));
                }
                // Same custom_practice cap as readfile.
                if (type.equals("custom_practice")) {
                    if (j > select_no_question - 1) {
                        break;
                    }
                }

                Global.questiondatas.add(new Questiondata(id, question, explanation, question_type, option_type, correctanswers, questionImage, choice, videoName, rationaleImage, additionalTextName, additionalTextFile));

                read_questions.put(id, new Questiondata(id, question, explanation, question_type, option_type, correctanswers, questionImage, choice, videoName, rationaleImage, additionalTextName, additionalTextFile));
                Global.choicecounter.add(new Choicevalidate(id, question, explanation, choice, correctanswers.size(), correctanswers, null));
            }

            SaveSharedPreference.setchoicecounterdatas(mContext, Global.choicecounter);
            SaveSharedPreference.setquestiondatas(mContext, Global.questiondatas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a countdown of totalTimeCountInMilliseconds that refreshes the duration text every
     * 500 ms.
     */
    private void startTimer() {
        Log.i("timer6", "" + timer);
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            public void onTick(long leftTimeInMilliseconds) {
                // Remaining time is shown as HH:MM:SS with partial seconds dropped, e.g. 1,815,400
                // ms shows 00:30:15.
                long seconds = leftTimeInMilliseconds / 1000;

                if (leftTimeInMilliseconds < timeBlinkInMilliseconds) {
                    duration.setVisibility(View.VISIBLE);
                }

                duration.setText(String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60)));
            }

            // When time runs out in the foreground the test is completed at once, as the confirm
            // button does; in the background only isfinish is set and onResume completes it later.
            public void onFinish() {
                if (!AppHelper.isAppIsInBackground(mContext)) {
                    // The summary is filled first so the counts exist, then the same completion
                    // steps as confirmcomplete run.
                    setresumetimer();
                    updatecount();
                    isresume_click = false;
                    bookmarkreadfile();
                    backbutton = true;
                    int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                    int ans = ((correctcount + incorrectcount) * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                    int skip = (skippedcount * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                    answered.setText(correctcount + incorrectcount + "");
                    skipped.setText(skippedcount + "");
                    flagged.setText(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() + "");
                    answerprogress.setProgress(ans);
                    skippedprogress.setProgress(skip);
                    try {
                        Global.selectedbookmark.clear();
                        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                        backbutton = false;
                        SaveSharedPreference.setPrefData(mContext, "checktest", "test");
                        gettimetaken();
                        completechaptersfile();
                        removebookmarkentryoncomplete();
                        deleteresultfile();
                        if (uploadarray1.size() != 0) {
                            for (String array : uploadarray1) {
                                uploadWithTransferUtility(array);
                            }
                        }
                        Completetest.check = "";
                        int skipped = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                        Intent intent = new Intent(Examscreen.this, Resultscreen.class);
                        intent.putExtra("correctcount", correctcount);
                        intent.putExtra("incorrectcount", incorrectcount);
                        intent.putExtra("skipped", skipped);
                        intent.putExtra("timetaken", timetaken);
                        intent.putExtra("file_name", Filename);
                        intent.putExtra("type", type);
                        intent.putExtra("name", name);
                        intent.putExtra("base_name", base_name);
                        startActivity(intent);
                        finish();
                    } catch (NullPointerException ex) {
                        Log.d("check", ex.toString());
                    }
                }
                // Set in both cases; when completion already ran, finish() has been called on the
                // screen.
                isfinish = true;
                Log.i("back", AppHelper.isAppIsInBackground(mContext) + "-");
                Log.i("FINISH", "FINISH");
            }
        }.start();


    }

    /**
     * Stops whichever clock runs, stores the minutes taken in timetaken, and appends the attempt
     * to history through checkhistoryfile.
     */
    public void stoptimer() {
        Log.i("timer1", "" + timer);
        if (timer != 0) {
            countDownTimer.cancel();
            String[] startparts = orginaltime.split(":");
            int starthours = Integer.parseInt(startparts[0]);
            int startminutes = Integer.parseInt(startparts[1]);
            int startseconds = Integer.parseInt(startparts[2]);


            int starttime = starthours * 3600 + startminutes * 60 + startseconds;
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);


            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;

            // Countdown minutes come from full length minus shown time, e.g. start 00:45:00 and
            // shown 00:30:15 give 885 seconds, so 14 minutes.
            int minutestaken = (starttime - showntime) % 3600 / 60;
            timetaken = minutestaken + "";
        } else {
            stopTask();
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);
            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
            // Counting up, the shown time is the elapsed time, e.g. 00:14:45 gives 14 minutes.
            int minutestaken = (showntime) % 3600 / 60;
            timetaken = minutestaken + "";
        }
        checkhistoryfile();
    }

    /**
     * Works out whole minutes taken from the clock text, which must be HH:MM:SS as both clocks
     * write it, then records the attempt in the history list via checkhistoryfile; it does not
     * stop the clock itself.
     */
    public void gettimetaken() {
        if (type.equals("custom_practice")) {
            timer = 0;
        }
        Log.i("timer1", "" + timer);
        if (timer != 0) {

            Log.i("timer100", "" + orginaltime);
            Log.i("timer103", "" + duration.getText());
            String[] startparts = orginaltime.split(":");
            int starthours = Integer.parseInt(startparts[0]);
            int startminutes = Integer.parseInt(startparts[1]);
            int startseconds = Integer.parseInt(startparts[2]);


            int starttime = starthours * 3600 + startminutes * 60 + startseconds;
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);


            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;

            // Whole minutes only: start 00:45:00 and shown 00:30:15 give (2700 - 1815) / 60 = 14.
            int minutestaken = (starttime - showntime) / 60;
            timetaken = minutestaken + "";
        } else {
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);
            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
            // E.g. 00:14:45 counted up gives 885 % 3600 / 60 = 14.
            int minutestaken = (showntime) % 3600 / 60;
            timetaken = minutestaken + "";
        }
        checkhistoryfile();
    }

    /**
     * Same minute calculation as stoptimer, without touching the history.
     */
    public void pausetimer() {
        Log.i("timer1p", "" + timer);
        if (timer != 0) {
            countDownTimer.cancel();
            String[] startparts = orginaltime.split(":");
            int starthours = Integer.parseInt(startparts[0]);
            int startminutes = Integer.parseInt(startparts[1]);
            int startseconds = Integer.parseInt(startparts[2]);


            int starttime = starthours * 3600 + startminutes * 60 + startseconds;
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);


            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;

            int minutestaken = (starttime - showntime) % 3600 / 60;
            timetaken = minutestaken + "";
            Log.i("timer1p1", timer + "#" + timetaken + "#" + showntime + "#" + starttime);
        } else {
            stopTask();
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);
            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
            int minutestaken = (showntime) % 3600 / 60;
            timetaken = minutestaken + "";
        }
    }

    /**
     * Stops the running clock and stores the shown time as whole seconds: remaining seconds for a
     * countdown, elapsed seconds when counting up, e.g. 00:30:15 gives "1815".
     */
    public void setresumetimer() {
        Log.i("timer", timer + "");
        if (type.equals("custom_practice")) {
            timer = 0;
        }

        if (timer != 0) {
            countDownTimer.cancel();
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);

            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
            timetaken = showntime + "";
            Log.i("timetaken", timetaken + "");
        } else {
            stopTask();
            String[] shownparts = String.valueOf(duration.getText()).split(":");
            int shownhours = Integer.parseInt(shownparts[0]);
            int shownminutes = Integer.parseInt(shownparts[1]);
            int shownseconds = Integer.parseInt(shownparts[2]);
            int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
            timetaken = showntime + "";
            Log.i("timetaken", timetaken + "");
        }
    }

    /**
     * Starts the counting-up clock: a task on t that runs after 500 ms and then every 1000 ms,
     * posting each tick through handler so nCounter and the text change on the UI thread.
     */
    public void doTimerTask() {
        Log.i("timer3", "" + timer);
        // A cancelled TimerTask cannot be scheduled again, so each call makes a new one.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        nCounter++;
                        Date date = new Date(nCounter * 1000L); // *1000 is to convert seconds to milliseconds
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        // Formatting the seconds as a GMT time of day gives HH:mm:ss, e.g.
                        // nCounter 885 shows 00:14:45; past 24 hours the hours start again from
                        // 00.
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String formattedDate = sdf.format(date);
                        duration.setText(formattedDate);
                    }
                });
            }
        };

        t.schedule(mTimerTask, 500, 1000);

    }

    /**
     * Redraws the clock with the current nCounter and cancels the task; t itself stays usable for
     * the next one.
     */
    public void stopTask() {
        Log.i("timer4", "" + timer);
        if (mTimerTask != null) {
            Date date1 = new Date(nCounter * 1000L); // *1000 is to convert seconds to milliseconds
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formattedtime = sdf1.format(date1);
            duration.setText(formattedtime);
            mTimerTask.cancel();
        }
    }

    /**
     * Fills Global.selectedbookmark with the flags of every bookmark entry whose test key equals
     * this test's name, in any course group, and persists them.
     */
    public void resumebookmark() {
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
        try {
            File yourFile = new File(userfolders + "Bookmark/Exams_Bookmark.jsond");
            FileInputStream stream = new FileInputStream(yourFile);
            Log.i("yourFile", "" + yourFile.getPath());
            String jsonStr;
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException ex) {
                ex.printStackTrace();
                jsonStr = "";
            }
            stream.close();
            // An undecryptable or empty file leaves the flags empty.
            if (!jsonStr.equals("")) {
                JSONArray chapter_array = new JSONArray(jsonStr);
                for (int c = 0; c < chapter_array.length(); c++) {
                    JSONObject jsonObject = new JSONObject(String.valueOf(chapter_array.getJSONObject(c)));
                    JSONArray value = new JSONArray(String.valueOf(jsonObject.getJSONArray("value")));
                    for (int v1 = 0; v1 < value.length(); v1++) {
                        JSONObject jsonObject1 = new JSONObject(String.valueOf(value.getJSONObject(v1)));
                        JSONArray selections = new JSONArray(String.valueOf(jsonObject1.getJSONArray("value")));
                        String key1 = jsonObject1.optString("key");
                        for (int v3 = 0; v3 < selections.length(); v3++) {
                            if (key1.equals(name)) {
                                JSONObject jsonObject2 = new JSONObject(String.valueOf(selections.getJSONObject(v3)));
                                String id = jsonObject2.optString("Selected_id");
                                String notes = jsonObject2.optString("notes");
                                Global.selectedbookmark.put(id, notes);
                            }
                        }
                    }
                }
                SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when Completetest returns: takes back the clock state it was given and, when
     * Completetest.check is not empty, recounts and shows the summary again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Exam", "onActivityResult");
        Log.i("timer354", timer + "#" + timetaken + "#" + totalTimeCountInMilliseconds + "#" + nCounter + "#" + orginaltime);
        orginaltime = data.getStringExtra("orginaltime");
        nCounter = data.getIntExtra("nCounter", 0);
        totalTimeCountInMilliseconds = data.getLongExtra("totalTimeCountInMilliseconds", 0);
        timeBlinkInMilliseconds = data.getLongExtra("timeBlinkInMilliseconds", 0);
        timer = data.getLongExtra("timer", 0);
        timetaken = data.getStringExtra("timetaken");
        // The shown clock text comes back too, so later time calculations read the value
        // Completetest returned.
        duration.setText(data.getStringExtra("duration"));
        Log.i("timer355", timer + "#" + timetaken + "#" + totalTimeCountInMilliseconds + "#" + nCounter + "#" + orginaltime);

        if (!Completetest.check.equals("")) {

            try {
                correctcount = 0;
                incorrectcount = 0;
                // This recount reads the in-memory Global.choicecounter rather than the pref copy
                // that updatecount uses.
                for (Choicevalidate item : Global.choicecounter) {
                    if (item.choosedchoice != null) {
                        if (!item.choosedchoice.equals("0")) {
                            List choice = item.correctchoice;
                            List choosedchoice = item.choosedchoice;
                            Collections.sort(choice);
                            Collections.sort(choosedchoice);
                            if (choice.equals(choosedchoice)) {
                                correctcount++;
                            } else {
                                incorrectcount++;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isresume_click = false;
            bookmarkreadfile();
            completeview.setVisibility(View.VISIBLE);
            questionview.setVisibility(View.GONE);
            backbutton = true;
            int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
            int ans = ((correctcount + incorrectcount) * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
            int skip = (skippedcount * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
            answered.setText(correctcount + incorrectcount + "");
            skipped.setText(skippedcount + "");
            flagged.setText(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() + "");
            answerprogress.setProgress(ans);
            skippedprogress.setProgress(skip);
        }
    }

    /**
     * Completes a test whose countdown ended in the background; if the question list is empty by
     * then, it goes to Homescreen instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onresume", "EXAMSCREEn");
        if (isfinish == true) {
            if (SaveSharedPreference.getquestiondatas(mContext).size() != 0) {
                setresumetimer();
                updatecount();
                isresume_click = false;
                bookmarkreadfile();
                backbutton = true;
                int skippedcount = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                int ans = ((correctcount + incorrectcount) * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                int skip = (skippedcount * 100) / SaveSharedPreference.getquestiondatas(mContext).size();
                answered.setText(correctcount + incorrectcount + "");
                skipped.setText(skippedcount + "");
                flagged.setText(SaveSharedPreference.getselectedbookmarkdatas(mContext).size() + "");
                answerprogress.setProgress(ans);
                skippedprogress.setProgress(skip);
                try {
                    Global.selectedbookmark.clear();
                    SaveSharedPreference.setselectedbookmarkrdatas(mContext, Global.selectedbookmark);
                    backbutton = false;
                    SaveSharedPreference.setPrefData(mContext, "checktest", "test");
                    gettimetaken();
                    completechaptersfile();
                    removebookmarkentryoncomplete();
                    deleteresultfile();
                    if (uploadarray1.size() != 0) {
                        for (String array : uploadarray1) {
                            uploadWithTransferUtility(array);
                        }
                    }
                    Completetest.check = "";
                    int skipped = SaveSharedPreference.getquestiondatas(mContext).size() - (correctcount + incorrectcount);
                    Intent intent = new Intent(Examscreen.this, Resultscreen.class);
                    intent.putExtra("correctcount", correctcount);
                    intent.putExtra("incorrectcount", incorrectcount);
                    intent.putExtra("skipped", skipped);
                    intent.putExtra("timetaken", timetaken);
                    intent.putExtra("file_name", Filename);
                    intent.putExtra("type", type);
                    intent.putExtra("name", name);
                    intent.putExtra("base_name", base_name);
                    startActivity(intent);
                    finish();
                } catch (NullPointerException ex) {
                    Log.d("check", ex.toString());
                }
            } else {
                Intent mainact = new Intent(this, Homescreen.class);
                startActivity(mainact);
                ((Activity) mContext).finish();
            }

        }

    }

    /**
     * Pager adapter: the page count and tab titles come from the lists addFrag fills, while
     * getItem builds the page fragments.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created by Exams.newInstance with its index.
            return Exams.newInstance(position);
        }


        /**
         * Returns the instance addFrag stored for that index, or null after destroyItem removed
         * it.
         */
        public Exams getFragment(int key) {
            return mPageReferenceMap.get(key);
        }


        @Override
        public int getCount() {
            // The page count is the number of addFrag calls, which setuptabs makes once per
            // question.
            return mFragmentList.size();
        }

        /**
         * Registers a page's instance and title under its index; setuptabs passes count - 1, so
         * keys run from 0.
         */
        public void addFrag(Fragment fragment, String title, int pos) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mPageReferenceMap.put(pos, (Exams) fragment);
        }

        /**
         * Inflates custom_tab showing the page's title.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            TextView tv = v.findViewById(R.id.tab);
            tv.setText(mFragmentTitleList.get(position));
            return v;
        }

        /**
         * Drops the map entry when the pager destroys a page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Formats seconds as HH:MM:SS, e.g. 2700 gives 00:45:00, and stores the same text in
     * orginaltime.
     */
    private String convertTime(long sec) {
        String timeString = String.format("%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, (sec % 60));
        orginaltime = String.format("%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, (sec % 60));
        Log.i("timer5", timer + "seconds" + "#" + sec + "#" + timeString);
        return timeString;
    }


    /**
     * Adds one Exams page per stored question titled Q1, Q2 and so on, opens lastquestion_postion,
     * keeps one page on each side alive, and links the tabs to the pager.
     */
    private void setuptabs(ViewPager viewPager) {


        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        int count = 1;
        for (Questiondata tabname : SaveSharedPreference.getquestiondatas(mContext)) {
            Exams fragment_object = new Exams();
            adapter.addFrag(fragment_object, "Q" + count, count - 1);
            count++;
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(lastquestion_postion);
        viewpager.setOffscreenPageLimit(1);
        tabbar.setupWithViewPager(viewpager);


        // Custom tab views are set after setupWithViewPager, which creates the tabs from the
        // adapter titles.
        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));

        }
    }

    /**
     * Uploads userfolders + data to the key private/<identity id>/<course head>/<data>. Offline it
     * only queues the key with its local path in UploadArray and deletes the local file; online it
     * queues first, uploads after 2000 ms, and on completion deletes the local file and unqueues
     * the key.
     */
    public void uploadWithTransferUtility(final String data) {
        final String tot = "private/" + SaveSharedPreference.getIdentityIdS(mContext) + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursehead") + File.separator + data;
        boolean internet = AppHelper.isNetAvailable(mContext);
        // When isNetAvailable fails, the key is queued once and the local file deleted.
        if (!internet) {
            int uploadadded = 0;
            List<UploadDelete> array_upload = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
            for (UploadDelete path : array_upload) {
                if (path.server_path.equals(tot)) {
                    uploadadded = uploadadded + 1;
                }
            }
            if (uploadadded == 0) {
                array_upload.add(new UploadDelete(tot, userfolders + data));
                SaveSharedPreference.setOffilineData(mContext, array_upload, "UploadArray");
                File s = new File(userfolders + data);
                s.delete();
            }
        } else {
            if (AppHelper.isOnline()) {
                int uploadadded = 0;
                List<UploadDelete> array_upload = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                for (UploadDelete path : array_upload) {
                    if (path.server_path.equals(tot)) {
                        uploadadded = uploadadded + 1;
                    }
                }
                // Queued before the upload starts, so the key stays queued until the transfer
                // reports COMPLETED.
                if (uploadadded == 0) {
                    array_upload.add(new UploadDelete(tot, userfolders + data));
                    SaveSharedPreference.setOffilineData(mContext, array_upload, "UploadArray");
                }
                // Same probe as in deleteresultfile: a failing client build sets the identity
                // manager up again and starts a background session resume.
                try {
                    Log.i("try112", "try");
                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                } catch (Exception e) {
                    Log.i("catch11", "catch");
                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                            new AWSConfiguration(mContext.getApplicationContext())));
                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                        @Override
                        public void onComplete(StartupAuthResult authResults) {
                            // The authResults status field is ignored in this case.
                            Log.d("UserPresentBroadcast", "Successfully resumed session.");
                        }
                    }, 0);

                }
                // The Handler is created on the calling thread, so this method must run on a
                // thread with a Looper; the upload starts 2000 ms later.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    TransferUtility transferUtility =
                                            TransferUtility.builder()
                                                    .context(getApplicationContext())
                                                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                                    .build();
                                    File s = new File(userfolders + data);
                                    // A missing local file uploads nothing and leaves its queue
                                    // entry in place.
                                    if (s.exists()) {
                                        FileInputStream stream = new FileInputStream(s);
                                        // The content length is found by reading the whole file
                                        // into memory once.
                                        Long input = (long) IOUtils.toByteArray(stream).length;
                                        stream.close();
                                        ObjectMetadata obj = new ObjectMetadata();
                                        obj.setContentLength(input);
                                        obj.setContentType("file/json");
                                        TransferObserver observer = transferUtility.upload(
                                                "your-s3-bucket-name",
                                                tot,
                                                s.getAbsoluteFile(),
                                                obj, CannedAccessControlList.Private
                                        );

                                        //Attach a listener to get the notifications of the state and progress
                                        observer.cleanTransferListener();
                                        // Listeners already attached to the observer are cleared
                                        // before this one is set.
                                        observer.setTransferListener(new TransferListener() {
                                            @Override
                                            public void onStateChanged(int id, TransferState state) {
                                                if (TransferState.COMPLETED == state) {
                                                    Log.d("deleted", "Success" + "#" + s.getPath());
                                                    // On COMPLETED the local copy is deleted and every
                                                    // queue entry with this key removed; the loop walks
                                                    // a copy so removing from array_upload_final does
                                                    // not disturb the iteration.
                                                    s.delete();
                                                    List<UploadDelete> array_upload1 = new ArrayList<>();
                                                    List<UploadDelete> array_upload_final = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                                                    array_upload1.addAll(array_upload_final);
                                                    for (UploadDelete file : array_upload1) {
                                                        if (file.server_path.equals(tot)) {
                                                            array_upload_final.remove(file);
                                                        }
                                                    }
                                                    SaveSharedPreference.setOffilineData(mContext, array_upload_final, "UploadArray");
                                                    Log.d("YourActivity3", "COMPLETED1" + "#" + SaveSharedPreference.getIdentityIdS(mContext) + "-" + data);
                                                    // Stores the time of this sync per course name, 2000
                                                    // ms ahead of now, creating the map on first use.
                                                    HashMap<String, Long> hashMap = SaveSharedPreference.gethashmaplong(mContext, "lasttime");
                                                    if (hashMap == null) {
                                                        HashMap<String, Long> newhashMap = new HashMap<>();
                                                        newhashMap.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                                        SaveSharedPreference.sethashmaplong(mContext, "lasttime", newhashMap);
                                                    } else {
                                                        hashMap.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                                        SaveSharedPreference.sethashmaplong(mContext, "lasttime", hashMap);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProgressChanged(int id, long current, long total) {
                                                // Whole percent, e.g. 512 of 1024 bytes gives 50.
                                                int percentage = (int) (current / (float) total * 100);
                                                Log.d("YourActivity2", "ID:" + id + " bytesCurrent: " + current
                                                        + " bytesTotal: " + total + " " + percentage + "%");
                                            }

                                            @Override
                                            public void onError(int id, Exception ex) {
                                                Log.d("YourActivity1", "onError" + ex.toString());
                                            }
                                        });

                                        if (TransferState.COMPLETED == observer.getState()) {
                                            Log.d("YourActivity11", "COMPLETED" + data);
                                        }
                                        Log.d("YourActivity7", "Bytes Transferrred: " + observer.getBytesTransferred());
                                        Log.d("YourActivity8", "Bytes Total: " + observer.getBytesTotal());
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    Log.d("YourActivity9", "onError1" + ex.toString());
                                } catch (AmazonS3Exception ex) {
                                    ex.printStackTrace();
                                } catch (AmazonClientException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        },
                        2000);


            } else {
                int uploadadded = 0;
                List<UploadDelete> array_upload = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                for (UploadDelete path : array_upload) {
                    if (path.server_path.equals(tot)) {
                        uploadadded = uploadadded + 1;
                    }
                }
                if (uploadadded == 0) {
                    array_upload.add(new UploadDelete(tot, userfolders + data));
                    SaveSharedPreference.setOffilineData(mContext, array_upload, "UploadArray");
                    File s = new File(userfolders + data);
                    s.delete();
                }
            }

        }

    }

    private void CopyRAWtoSDCard(int id, String files, Context context, String fileout) throws IOException {
        Log.d("copy", "cppy" + files);
        File f = new File(files);
        FileInputStream in = new FileInputStream(f);
        in.read(new byte[(int) f.length()]);
        // The target lies under the app's files directory at assets/raw/ plus fileout;
        // FileOutputStream does not create missing folders.
        final File firstFile = new File(mContext.getFilesDir() + "/assets/raw/" + fileout);
        OutputStream out = new FileOutputStream(firstFile);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}

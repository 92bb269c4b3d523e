/*
 * Lets the user page through one category of the running exam's questions while the exam clock
 * keeps going, then hands the clock back. onCreate reads the clock extras, loaddata fills the
 * static load list and the matching tab titles, and setuptabs builds one page per title. Then
 * either a countdown (timer non-zero) or a once-a-second count-up (timer zero) drives the duration
 * text. Every exit goes through onBackPressed: stoptimer stops whichever clock runs and reads the
 * seconds back off the duration text, and those seconds go into the result intent beside the
 * untouched pass-through extras.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Fragment.completetestfrag;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Review of the answered, skipped or flagged questions of the running exam ("type" extra), one
 * completetestfrag page per question in load. The exam clock keeps running here and is handed
 * back to Examscreen (request code 2) in the same extras it was passed in with.
 */
public class Completetest extends AppCompatActivity {

    /**
     * Non-empty once this screen has returned to the summary; Examscreen then recounts from
     * Global.choicecounter. Examscreen clears it before each start.
     */
    public static String check = "";
    /**
     * The questions under review, read by completetestfrag by page position.
     */
    public static List<Choicevalidate> load = new ArrayList<>();

    Context mContext;
    ImageView back;
    TextView titlehead, duration;
    TabLayout tabbar;
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    List<String> tabtitles = new ArrayList<>();
    String name = "", type = "";
    /**
     * orginaltime is only passed through to the result; timetaken arrives as a seconds string and
     * is rewritten by stoptimer.
     */
    String orginaltime = "", timetaken = "";
    /**
     * Elapsed seconds in untimed mode, advanced only on the main thread by doTimerTask's posted
     * runnable.
     */
    int nCounter = 0;
    /**
     * timer selects the mode: non-zero means countdown. totalTimeCountInMilliseconds is recomputed
     * from timetaken in that mode.
     */
    long totalTimeCountInMilliseconds = 0, timeBlinkInMilliseconds = 0, timer = 0;
    CountDownTimer countDownTimer;
    /**
     * Created on the main thread, so runnables posted from the Timer's background thread touch
     * views there.
     */
    final Handler handler = new Handler();
    /**
     * A cancelled Timer cannot schedule again, so one Timer serves one run of this activity.
     */
    Timer t = new Timer();
    TimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completetest);
        mContext = this;
        back = findViewById(R.id.back);
        titlehead = findViewById(R.id.title);
        duration = findViewById(R.id.duration);
        tabbar = findViewById(R.id.tabbar);
        viewpager = findViewById(R.id.viewpager);

        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        orginaltime = getIntent().getStringExtra("orginaltime");
        nCounter = getIntent().getIntExtra("nCounter", 0);
        totalTimeCountInMilliseconds = getIntent().getLongExtra("totalTimeCountInMilliseconds", 0);
        timeBlinkInMilliseconds = getIntent().getLongExtra("timeBlinkInMilliseconds", 0);
        timer = getIntent().getLongExtra("timer", 0);
        // A missing string extra yields null; timetaken must be a decimal integer string whenever
        // timer is non-zero, or the parse below throws NumberFormatException.
        timetaken = getIntent().getStringExtra("timetaken");
        titlehead.setText(name);

        // loaddata must run before setuptabs, which builds its pages from tabtitles.
        loaddata();
        setuptabs(viewpager);

        if (timer != 0) {
            // timetaken holds the seconds left when Examscreen stopped its countdown.
            int time = Integer.parseInt(timetaken);
            totalTimeCountInMilliseconds = time * 1000L;
            // Shown at once so the text is right before the first tick; e.g. timetaken "3725"
            // gives 3725000 ms and 01:02:05.
            duration.setText(String.format("%02d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60)));
            startTimer();
        } else {
            // Untimed mode resumes counting from the passed nCounter, e.g. 75 shows 00:01:15.
            duration.setText(formatcounter(nCounter));
            doTimerTask();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Picks the questions for "answered" (a choice is stored), "skipped" (none stored) or "flag"
     * (bookmarked), with the media fields from the question at the same index.
     */
    public void loaddata() {
        // Rebuilt and tabtitles cleared so a repeated call starts empty instead of appending
        // duplicates.
        load = new ArrayList<>();
        tabtitles.clear();
        List<Questiondata> questions = SaveSharedPreference.getquestiondatas(mContext);
        List<Choicevalidate> choices = SaveSharedPreference.getchoicecounterdatas(mContext);
        Map<String, String> flagged = SaveSharedPreference.getselectedbookmarkdatas(mContext);
        // questions must hold at least as many entries as choices, in the same order, because the
        // media fields come from questions.get(i).
        for (int i = 0; i < choices.size(); i++) {
            Choicevalidate item = choices.get(i);
            boolean add;
            // type must not be null; any value other than "answered" or "skipped" takes the
            // flagged branch. Example: with five choices and no stored choice at indexes 1 and 3,
            // "skipped" yields tabs Q2 and Q4.
            if (type.equals("answered")) {
                add = item.choosedchoice != null;
            } else if (type.equals("skipped")) {
                add = item.choosedchoice == null;
            } else {
                add = flagged.containsKey(item.quesid);
            }
            if (add) {
                Questiondata q = questions.get(i);
                load.add(new Choicevalidate(item.quesid, item.question, item.explanation, item.choice, item.typecount,
                        item.correctchoice, item.choosedchoice, q.imageName, q.videoName, q.rationaleImage,
                        q.additionalTextName, q.additionalTextFile));
                // Tabs keep the question's number in the whole test.
                tabtitles.add("Q" + (i + 1));
            }
        }
        Log.i("Completetest", type + "-" + load.size());
    }

    private void setuptabs(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // true reverses the drawing order of the pages while the transformer animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // One fragment per title, so the page count equals load.size().
        for (String title : tabtitles) {
            adapter.addFrag(new completetestfrag(), title);
        }
        viewPager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(1);
        // setupWithViewPager makes the tabs from getPageTitle; the loop below then swaps in custom
        // views, so it must come after.
        tabbar.setupWithViewPager(viewpager);
        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * getCount comes from the added fragments, but getItem builds a new completetestfrag for the
     * position; FragmentPagerAdapter calls it only when no fragment for that position is already
     * in the FragmentManager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return completetestfrag.newInstance(position);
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
            // Inflated with a null root so TabLayout supplies the layout params.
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

    private void startTimer() {
        // Ticks every 500 ms; seconds are floored, so 3724500 ms left shows 01:02:04.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                duration.setText(String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60)));
            }

            public void onFinish() {
                // Time is up: back to Examscreen's summary with no time left.
                duration.setText("00:00:00");
                // onBackPressed cancels this timer in stoptimer and reads "00:00:00", so timetaken
                // becomes "0".
                onBackPressed();
            }
        }.start();
    }

    public void doTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's thread; the view and nCounter are changed only
                // inside the runnable posted to the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        nCounter++;
                        duration.setText(formatcounter(nCounter));
                    }
                });
            }
        };
        // First tick after 500 ms, then one each 1000 ms.
        t.schedule(mTimerTask, 500, 1000);
    }

    private String formatcounter(int counter) {
        // Seconds become epoch milliseconds formatted in GMT, so no zone offset is added; HH wraps
        // at 24 hours, e.g. 90000 seconds shows 01:00:00.
        Date date = new Date(counter * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Stops the clock and sets timetaken to the seconds shown, as Examscreen's setresumetimer
     * does: the time left when timed, the elapsed time when not.
     */
    public void stoptimer() {
        // Same test as onCreate, so only the clock that was started is cancelled.
        if (timer != 0) {
            countDownTimer.cancel();
        } else {
            mTimerTask.cancel();
            t.cancel();
        }
        // The shown text is the source of the result: "01:02:05" gives 3 * 1200 + ... = 3600 + 120
        // + 5 = 3725, so timetaken becomes "3725".
        String[] shownparts = String.valueOf(duration.getText()).split(":");
        int shownhours = Integer.parseInt(shownparts[0]);
        int shownminutes = Integer.parseInt(shownparts[1]);
        int shownseconds = Integer.parseInt(shownparts[2]);
        int showntime = shownhours * 3600 + shownminutes * 60 + shownseconds;
        timetaken = showntime + "";
    }

    /**
     * Returns to Examscreen's summary with the clock state; Examscreen reads the data intent on
     * every return, so this is the only way out.
     */
    @Override
    public void onBackPressed() {
        stoptimer();
        check = "summary";
        Intent intent = new Intent();
        // Mirrors the extras read in onCreate, with nCounter and timetaken as the clock left them,
        // so Examscreen can resume from here.
        intent.putExtra("orginaltime", orginaltime);
        intent.putExtra("nCounter", nCounter);
        intent.putExtra("totalTimeCountInMilliseconds", totalTimeCountInMilliseconds);
        intent.putExtra("timeBlinkInMilliseconds", timeBlinkInMilliseconds);
        intent.putExtra("timer", timer);
        intent.putExtra("timetaken", timetaken);
        intent.putExtra("duration", duration.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}

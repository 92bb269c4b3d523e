/*
 * Shows a course review as swipeable pages, with one custom tab per page and a Next button that
 * reads "Complete review" on the last page. onCreate takes the file names, type and title from
 * intent extras. It then decrypts the review file under the app's files directory with the login
 * key and parses its "pages" array twice: into read_questions keyed by id, and into
 * Global.ReviewChapterdatas in file order. The pager, the tabs and the button label take their
 * page count from SaveSharedPreference.getReviewChapterdatas(mContext). The tab listener and the
 * Next button share currentposition so that the label follows the current page.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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

import com.vallerix.elearning.testprep.mentric.Data.ReviewChapterdata;
import com.vallerix.elearning.testprep.mentric.Fragment.ReviewChapter;
import com.vallerix.elearning.testprep.mentric.Others.DepthPageTransformer;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Paragraphscreen extends AppCompatActivity {

    ImageView back;
    Button next;
    TabLayout tabbar;
    public String Filename,review_file_name,type;
    TextView answered,skipped,flagged,titlehead;
    ViewPager viewpager;
    int currentposition=0;
    /**
     * Static, so it is shared across instances; each onCreate overwrites it with the "name" extra.
     */
    public static String name="";
    int  correctcount=0,incorrectcount=0;
    int lastquestion_postion = 0;
    JSONArray jsonbookmarkarray;
    JSONArray jsonArray= new JSONArray();
    JSONObject check = new JSONObject();
    String historystudyfile="";
    TextView duration;
    ProgressDialog progressDialog;
    Context mContext;
    Button confirmcomplete;
    RelativeLayout questionview,completeview;
    ProgressBar progress, answerprogress;
    Map<String, ReviewChapterdata> read_questions = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesscreen);
        mContext=this;
        back=findViewById(R.id.back);
        progress = findViewById(R.id.progress);
        answerprogress = findViewById(R.id.answerprogress);

        viewpager= findViewById(R.id.viewpager);
        tabbar=findViewById(R.id.tabbar);
        next=findViewById(R.id.next);
        completeview=findViewById(R.id.completeview);
        questionview= findViewById(R.id.questionview);

        confirmcomplete=findViewById(R.id.confirmcomplete);
        answered=findViewById(R.id.answered);
        skipped=findViewById(R.id.skipped);
        flagged=findViewById(R.id.flagged);
        titlehead=findViewById(R.id.title);
        duration=findViewById(R.id.duration);
        // historystudyfile becomes a fourteen-digit year-to-second timestamp followed by ".json".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        historystudyfile = format.format(new Date()) + ".json";
        Filename=getIntent().getStringExtra("file_name");
        review_file_name=getIntent().getStringExtra("review_file_name");
        type=getIntent().getStringExtra("type");
        name=getIntent().getStringExtra("name");
        titlehead.setText(name);
        // readfile1 fills read_questions, while readallquestion fills Global.ReviewChapterdatas,
        // which gives the pages and decides the first button label.
        readfile1();
        readallquestion();
        setuptabs(viewpager);
            viewpager.setOffscreenPageLimit(1);
            // With a single page, the first page is already the last one, so the button starts as
            // "Complete review".
            if(SaveSharedPreference.getReviewChapterdatas(mContext).size()==1)
            {
                next.setText("Complete review");
            }else {
                next.setText("Next");
            }



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();


            }

        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label chooses the action: "Next" moves one page forward, and
                // any other label closes the screen.
                if(next.getText().toString().trim().equals("Next")) {
                    // setupWithViewPager links the tabs to the pager, so after the move the
                    // selected tab gives the new index. With 3 pages, tapping on page 0 goes to
                    // page 1, and 1+1 is not 3, so the label stays "Next". Tapping again reaches
                    // page 2, and 2+1 equals 3, so the label becomes "Complete review".
                    viewpager.setCurrentItem(currentposition + 1, true);
                    currentposition = tabbar.getSelectedTabPosition();
                }else {


                    try {
                        // finish() does not return early, so the label update below still runs.
                        finish();
                    }catch (Exception e){
                        Log.d("Exception",e.toString());
                    }

                }
                if (currentposition+1==SaveSharedPreference.getReviewChapterdatas(mContext).size()) {
                    next.setText("Complete review");
                }
                else {
                    next.setText("Next");
                }
            }
        });

        // Swipes and tab taps also change the page, so this listener updates currentposition and
        // the label in the same way as the Next button.
        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentposition = tab.getPosition();
                if (currentposition+1==SaveSharedPreference.getReviewChapterdatas(mContext).size()) {
                    next.setText("Complete review");
                }
                else {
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

    /**
     * getItem builds a fresh ReviewChapter from the position alone. The fragments passed to
     * addFrag only set the page count returned by getCount.
     */
    class   ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return ReviewChapter.newInstance(position);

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
         * Inflates custom_tab and puts the page's title in it; setuptabs attaches one of these to
         * each tab.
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
     * Adds one page per stored review entry, titled "P1", "P2" and so on. It starts on
     * lastquestion_postion, which is 0 here. The custom tab views are set after setupWithViewPager
     * because that call creates the tabs.
     */
    private void setuptabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setPageTransformer(true, new DepthPageTransformer());
        int i = 1;

        for (ReviewChapterdata s : SaveSharedPreference.getReviewChapterdatas(mContext)) {
            adapter.addFrag(new ReviewChapter(), "P" + i);
            i++;
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(lastquestion_postion);
        viewpager.setOffscreenPageLimit(1);
        tabbar.setupWithViewPager(viewPager);
        for (int k = 0; k < tabbar.getTabCount(); k++) {
            TabLayout.Tab tab = tabbar.getTabAt(k);
            tab.setCustomView(adapter.getTabView(k));
        }
    }

    /**
     * Reads the file at
     * filesDir/assets/raw/Elearning/<selectedcoursename>/<type>/<review_file_name>d. If decryption
     * fails, yourData stays null and the JSONObject constructor throws. That exception, like any
     * missing file or parse error, is caught by the outer catch and only printed, leaving the list
     * empty or partly filled.
     */
    public void  readallquestion() {


        // Cleared first so that a second read does not append to the pages of an earlier one.
        Global.ReviewChapterdatas.clear();
        try {
        File dataDir = mContext.getFilesDir();
        File dir = new File(dataDir,File.separator+"assets"+ File.separator+"raw"+
                File.separator +"Elearning" +File.separator +
                SaveSharedPreference.getPrefData(this, "selectedcoursename")
                +File.separator+type+ File.separator + review_file_name+"d");
        Log.i("yourFile1", ""+dir.getPath());

            FileInputStream fileInputStream=new FileInputStream(dir);
            Log.i("yourFile6", ""+dir.getPath());
            try {
            String yourData = null;
            try {
                // the review file is encrypted with the logged-in user's key
                yourData = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fileInputStream, (int) dir.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fileInputStream.close();

            JSONObject jsonmain = new JSONObject(yourData);

            // "pages" is required, because getJSONArray throws when it is absent; the per-page
            // fields below use optString, which yields an empty string when missing.
            JSONArray questions = jsonmain.getJSONArray("pages");

            for(int i=0;i<questions.length();i++) {

                JSONObject obj= questions.getJSONObject(i);
                String id = obj.optString("id");
                String assessmentIdentifier = obj.optString("format");
                String val = obj.optString("title");
                String filename = obj.optString("fileName");
                String supportingFiles = obj.optString("supportingFiles");
                List<String> listdata = new ArrayList<String>();
                // optString returns an array's JSON text, which is parsed again here into plain
                // strings. A missing field leaves the list empty.
                if(!supportingFiles.equals("")) {
                    JSONArray jArray = new JSONArray(supportingFiles);

                        for (int j = 0; j < jArray.length(); j++) {
                            listdata.add(jArray.getString(j));
                        }
                }

                    Global.ReviewChapterdatas.add(new ReviewChapterdata(id, assessmentIdentifier, val, filename, listdata));
            }
            } finally {
                fileInputStream.close();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the same decrypted file into read_questions keyed by page id, and logs the decrypted
     * text. If two pages share an id, the later one replaces the earlier. Failures are caught and
     * printed, just as in readallquestion.
     */
    public void readfile1() {
        read_questions.clear();

        try {
        File dataDir = mContext.getFilesDir();
        File dir = new File(dataDir,File.separator+"assets"+ File.separator+"raw"+
                File.separator +"Elearning" +File.separator +
                SaveSharedPreference.getPrefData(mContext, "selectedcoursename")
                +File.separator+type+ File.separator + review_file_name+"d");
            FileInputStream fileInputStream=new FileInputStream(dir);
            Log.i("yourFile2", ""+dir.getPath());
            try {
            String yourData = null;
            try {
                yourData = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fileInputStream, (int) dir.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fileInputStream.close();

            Log.i("TESTDETAIL2",yourData);
            JSONObject jsonmain = new JSONObject(yourData);
            JSONArray questions = jsonmain.getJSONArray("pages");

            for(int i=0;i<questions.length();i++) {

                JSONObject obj= questions.getJSONObject(i);
                String id = obj.optString("id");
                String assessmentIdentifier = obj.optString("format");
                String val = obj.optString("title");
                String filename = obj.optString("fileName");
                String supportingFiles = obj.optString("supportingFiles");
                List<String> listdata = new ArrayList<String>();
                if(!supportingFiles.equals("")) {
                    JSONArray jArray = new JSONArray(supportingFiles);

                        for (int j = 0; j < jArray.length(); j++) {
                            listdata.add(jArray.getString(j));
                        }
                }

                    read_questions.put(id, new ReviewChapterdata(id, assessmentIdentifier, val, filename, listdata));
            }
            } finally {
                fileInputStream.close();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

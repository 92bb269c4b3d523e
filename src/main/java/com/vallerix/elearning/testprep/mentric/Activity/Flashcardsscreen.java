/*
 * An activity that steps a learner through a deck of flashcards, flips each card between question
 * and answer, and saves and uploads how far the learner got. On create it decrypts the deck file
 * for the chosen course and type into Global.flashcarddatas and the stored preference list. If an
 * encrypted result file exists, it restores the saved position and the list of seen card ids from
 * it. It then builds one pager page and one tab per card. The next, previous and tab-select
 * handlers keep currentposition in step with the pager and add each shown card's id to
 * dataflashcard. Leaving through back or complete writes the progress as JSON, encrypts a copy for
 * the next resume, and sends the plain copy to S3 or to an offline queue before opening
 * Homescreen.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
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
import com.vallerix.elearning.testprep.mentric.Data.Flashcarddata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.Flashcards;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flashcardsscreen extends AppCompatActivity {

    ImageView back;
    TextView titlehead;
    TabLayout tabbar;
    ViewPager viewpager;
    ProgressDialog progressDialog;
    Context mContext;
    Button next,shuffel,previous,complete;
    /**
     * Rebuilt on each save in createfile, so when written it holds exactly one object.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Filename names both the deck file and the result files; folder_main is the result folder
     * relative to userfolders.
     */
    public String Filename,folder_main = "Result/flashcard",type;
    /**
     * Static, so the title set from the intent stays readable through the class; each onCreate
     * overwrites both with the same extra.
     */
    public static String name="",title_name="";
    /**
     * Paths relative to userfolders that onBackPressed hands to the uploader; onCreate puts
     * exactly one here, the plain result file.
     */
    List<String> uploadarray=new ArrayList<>();
    /**
     * Ids of the cards the learner has been shown, kept without duplicates; saved as the data
     * array of the result and restored by resumedata.
     */
    List<String> dataflashcard=new ArrayList<>();
    /**
     * Index of the card on screen. Static, so onCreate resets it to 0, and resumedata may then
     * move it to the saved card.
     */
    public static int currentposition;
    /**
     * Card index the pager opens on; stays 0 unless resumedata finds a saved question_no.
     */
    int lastquestion_postion=0;
    ProgressBar progress,answerprogress;
    String userfolders = "";
    /**
     * Cards from the deck file keyed by id, filled by readfile1; a repeated id keeps only the last
     * card read.
     */
    Map<String, Flashcarddata> read_questions=new HashMap<String, Flashcarddata>();
    /**
     * Set by the complete button and cleared by back, so createfile saves question_no 0 after
     * finishing and the current page otherwise.
     */
    boolean iscomplete=false;
    /**
     * Encrypted result file; whether it exists decides whether progress is restored.
     */
    File checkfile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcardscreen);
        mContext=this;
        back=findViewById(R.id.back);
        progress=findViewById(R.id.progress);
        answerprogress=findViewById(R.id.answerprogress);
        viewpager=findViewById(R.id.viewpager);
        tabbar=findViewById(R.id.tabbar);
        next=findViewById(R.id.next);
        shuffel=findViewById(R.id.shuffel);
        previous=findViewById(R.id.previous);
        complete=findViewById(R.id.complete);
        titlehead=findViewById(R.id.title);
        lastquestion_postion=0;
        currentposition=0;
        // The extras name the deck file, the folder (type) it sits in under the course, and the
        // title; readfile1 and readallquestion need Filename and type set first.
        Filename=getIntent().getStringExtra("file_name");
        type=getIntent().getStringExtra("type");
        name=getIntent().getStringExtra("name");
        title_name=getIntent().getStringExtra("name");
        SaveSharedPreference.setPrefData(mContext, "descname", getIntent().getStringExtra("descname"));
        Log.i("descname_q",getIntent().getStringExtra("descname"));
        titlehead.setText(name);
        // Base folder for result files: <files dir>/assets/raw/Elearning/<selected course>/Datas/.
        // Example: course Bio and Filename set1 give checkfile
        // .../Bio/Datas/Result/flashcard/Result_set1d.
        userfolders=mContext.getFilesDir()+ File.separator
                +"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")
                +File.separator+"Datas"+File.separator;
        checkfile=new File(userfolders+folder_main+File.separator+"Result_"+Filename+"d");
        uploadarray.clear();
        uploadarray.add(folder_main+File.separator+"Result_"+Filename);
        // readfile1 only fills read_questions; the deck the pager uses comes from readallquestion.
        readfile1();
        progress.setVisibility(View.VISIBLE);
        // Order matters: readallquestion fills the stored card list that setuptabs counts pages
        // from, and resumedata must run before setuptabs so that lastquestion_postion is the page
        // opened.
        readallquestion();
        // Without the encrypted result file, the deck starts at card 0 with no seen ids.
        if (checkfile.exists()){
            resumedata();
        }
        setuptabs(viewpager);
        // Keeps one page on each side of the current page alive; setuptabs sets the same limit.
        viewpager.setOffscreenPageLimit(1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back saves the current page as the resume point; complete, below, saves 0 so the
                // next visit starts from the first card.
                iscomplete=false;
                onBackPressed();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iscomplete=true;
                onBackPressed();
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the card being left as seen before moving.
                if (!dataflashcard.contains(Global.flashcarddatas.get(tabbar.getSelectedTabPosition()).id)) {
                    dataflashcard.add(Global.flashcarddatas.get(tabbar.getSelectedTabPosition()).id);
                }

                // At the first card nothing moves. Stepping back always leaves the last card, so
                // complete is hidden and next is shown.
                if (currentposition != 0){
                    complete.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                    viewpager.setCurrentItem(currentposition-1, true);
                    // Read back from the tab bar, which follows the pager through
                    // setupWithViewPager; onTabSelected also sets currentposition.
                    currentposition = tabbar.getSelectedTabPosition();
                }
            }
        });

        shuffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached for
                // this position, not the one stored in the adapter list, so the flip acts on the
                // page on screen.
                final int currentItem=viewpager.getCurrentItem();
                final Flashcards f= (Flashcards) viewpager.getAdapter()
                        .instantiateItem(viewpager, currentItem);

                // The flip scales data_lay horizontally to zero and, once oa1 ends, back to full
                // width. The text below is swapped at once, while oa1 is still running, not at the
                // midpoint.
                final ObjectAnimator oa1 = ObjectAnimator.ofFloat(f.data_lay, "scaleX", 1f, 0f);
                final ObjectAnimator oa2 = ObjectAnimator.ofFloat(f.data_lay, "scaleX", 0f, 1f);
                oa1.setInterpolator(new DecelerateInterpolator());
                oa2.setInterpolator(new AccelerateDecelerateInterpolator());
                oa1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        oa2.start();
                    }
                });
                oa1.start();
                // isquestion tracks which face the fragment shows, and each tap flips it. A field
                // stored as the text "null" or as empty shows as blank.
                if (f.isquestion){
                    f.question_title.setText("Answer");
                    if (SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).answer.equals("null")||SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).answer.equals("")){
                        f.question.setText("");
                    }else {
                        f.question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).answer);
                    }
                    f.isquestion=false;
                }else {
                    // Question labels are 1-based: currentItem 0 reads "Question 1".
                    f.question_title.setText("Question "+(currentItem+1));
                    if (SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).question.equals("null")||SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).question.equals("")){
                        f.question.setText("");
                    }else {
                        f.question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(currentItem).question);
                    }
                    f.isquestion=true;
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same seen-marking as in previous, for the card being left.
                if (!dataflashcard.contains(Global.flashcarddatas.get(tabbar.getSelectedTabPosition()).id)){
                    dataflashcard.add(Global.flashcarddatas.get(tabbar.getSelectedTabPosition()).id);
                }
                // Stops at the last card: with 5 cards, currentposition 4 gives 4+1 == 5 and the
                // tap does nothing.
                if (currentposition+1 != SaveSharedPreference.getflashcarddatas(mContext).size()){
                    viewpager.setCurrentItem(currentposition+1, true);
                    currentposition = tabbar.getSelectedTabPosition();
                    // Arriving on the last card swaps next for complete; with 5 cards, moving from
                    // 3 to 4 gives 4+1 == 5.
                    if (currentposition+1 == SaveSharedPreference.getflashcarddatas(mContext).size()) {
                        complete.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                    }else {
                        complete.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Swiping or tapping a tab also counts as showing a card, so the card landed on is
                // recorded too.
                currentposition = tab.getPosition();
                if (!dataflashcard.contains(Global.flashcarddatas.get(currentposition).id)){
                    dataflashcard.add(Global.flashcarddatas.get(currentposition).id);
                }
                // Position 0 is tested first, so in a one-card deck, where 0 is also the last
                // card, this branch shows next rather than complete.
                if (currentposition == 0){
                    complete.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                }else if (currentposition+1 == SaveSharedPreference.getflashcarddatas(mContext).size()){
                    complete.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                }else {
                    complete.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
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
     * Creates the result folder and any missing parents when absent, then writes the result files,
     * which createfile could not create without the folder.
     */
    public void checkfolder(){
        File checkPath=new File(userfolders+folder_main);
        if (!checkPath.exists()){
            checkPath.mkdirs();
        }
        createfile();
    }

    /**
     * Pages and tabs come from the stored card list, one Flashcards per card, titled Q1, Q2 and so
     * on. The fragments added here only set the count, since getItem builds its own.
     */
    private void setuptabs(ViewPager viewpager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        int countfragment=1;
        for (Flashcarddata items:SaveSharedPreference.getflashcarddatas(mContext)){
            Flashcards flashcards = new Flashcards();
            adapter.addFrag(flashcards, "Q"+countfragment);
            countfragment++;
        }
        viewpager.setAdapter(adapter);
        // Opens on the resumed card. If that is the last one, for example index 4 of 5, complete
        // replaces next; otherwise next and previous are shown.
        viewpager.setCurrentItem(lastquestion_postion);
        if (lastquestion_postion+1 == SaveSharedPreference.getflashcarddatas(mContext).size()) {
            complete.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        }else {
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
        }
        viewpager.setOffscreenPageLimit(1);
        // setupWithViewPager creates one tab per page from getPageTitle, so the custom tab views
        // must be set after it.
        tabbar.setupWithViewPager(viewpager);
        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    public void onBackPressed() {
        // Progress is written before uploading, since the upload reads the plain result file that
        // createfile produces. The default back behaviour is not called; Homescreen is opened
        // instead.
        checkfolder();
        if (uploadarray.size() != 0) {
            for (String names:uploadarray) {
                uploadWithTransferUtility(names);
            }
        }
        startActivity(new Intent(this, Homescreen.class));
    }

    /**
     * Deletes the plain result file under a root built only from the files directory and
     * assets/raw/Elearning/, plus folder_main.
     */
    public void deleteresultfile(){
        String root=mContext.getFilesDir()+"/assets/raw/Elearning/";
        File myDir=new File(root+folder_main+File.separator+"Result_"+Filename);
        if (myDir.exists()){
            myDir.delete();
        }
    }

    /**
     * Restores progress from the encrypted result file, decrypted with the login value as the key.
     * It expects [{"question_no":n,"data":[ids]}], the shape createfile writes. If decryption
     * fails, jsonStr stays empty and nothing is restored; other read or JSON errors are logged and
     * keep whatever was set so far.
     */
    public void resumedata(){
        String jsonStr = null;
        try {
            jsonStr="";
            File readfile = new File(userfolders+folder_main+File.separator+"Result_"+Filename+"d");
            InputStream inputStream = new FileInputStream(readfile);
            Log.i("yourFile3", ""+readfile.getPath());
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), inputStream, (int) readfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            inputStream.close();
            // Seen ids are replaced by the saved list, not merged with it.
            dataflashcard=new ArrayList<>();
            dataflashcard.clear();
            if (!jsonStr.equals("")) {
                JSONArray jsonArray2 = new JSONArray(jsonStr);
                JSONArray datalist=jsonArray2.getJSONObject(0).getJSONArray("data");
                // Sets both the page that setuptabs will open and currentposition, so the button
                // handlers start from the saved card.
                lastquestion_postion=jsonArray2.getJSONObject(0).getInt("question_no");
                currentposition=lastquestion_postion;
                for (int i = 0; i < datalist.length(); i++) {
                    dataflashcard.add(datalist.getString(i));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes progress in two forms: plain JSON in Result_<Filename>, which onBackPressed uploads,
     * and an encrypted copy in Result_<Filename>d, which resumedata reads next time. Example: seen
     * ids q1 and q3, with back pressed on page 2, give [{"question_no":2,"data":["q1","q3"]}]. IO
     * and JSON errors are logged, and the save stops at that point.
     */
    public void createfile() {
        File myDir=new File(userfolders+folder_main+File.separator+"Result_"+Filename);
        File myDird=new File(userfolders+folder_main+File.separator+"Result_"+Filename+"d");
        try {
            // createNewFile leaves an existing file in place; the FileWriter below truncates the
            // plain file anyway.
            myDir.createNewFile();
            myDird.createNewFile();
            JSONArray jsonArray1 = new JSONArray();
            for (int i = 0; i < dataflashcard.size(); i++) {
                jsonArray1.put(dataflashcard.get(i));
            }
            JSONObject jsonObject=new JSONObject();
            if (iscomplete){
                jsonObject.put("question_no",0);
            }else {
                jsonObject.put("question_no", viewpager.getCurrentItem());
            }
            jsonObject.put("data", jsonArray1);
            // jsonArray is a field, emptied here so that it holds only this save, the element 0
            // that resumedata reads.
            jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            if (jsonArray.length() != 0) {
                FileWriter file = new FileWriter(userfolders+folder_main+File.separator+"Result_"+Filename);
                BufferedWriter output = new BufferedWriter(file);
                output.write(jsonArray.toString());
                output.close();
                File createFile = new File(userfolders+folder_main+File.separator+"Result_"+Filename);
                File createFiled = new File(createFile.toString() + "d");
                if (!createFiled.exists()) {
                    createFiled.createNewFile();
                }
                try {
                    // Encrypts the plain file into the d file, using the login value as the key; a
                    // crypto failure only prints its message.
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext),createFile, createFiled);
                } catch (CryptoException e) {
                    System.out.println(e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the deck: decrypts <files dir>/assets/raw/Elearning/<course>/<type>/<Filename>d with
     * the login value and turns each item of its questions array into a Flashcarddata. The empty
     * list is stored first, so a failed read leaves an empty stored deck and a pager with no
     * pages.
     */
    public void readallquestion(){
        String jsonStr = null;
        Global.flashcarddatas.clear();
        SaveSharedPreference.setflashcarddatas(mContext,Global.flashcarddatas);
        try {
            jsonStr="";
            File readfile = new File(mContext.getFilesDir(),File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+type+File.separator+Filename+"d");
            Log.i("yourFile1", ""+readfile.getPath());
            InputStream inputStream = new FileInputStream(readfile);
            Log.i("yourFile6", ""+readfile.getPath());
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), inputStream, (int) readfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            inputStream.close();
            // If decryption failed, jsonStr is "" here, so this throws and the catch below handles
            // it.
            JSONObject testdetail = new JSONObject(jsonStr);
            // optString gives "" when questions is absent, and new JSONArray("") then throws, so a
            // deck without questions also ends in the catch.
            String data_json=testdetail.optString("questions");
            JSONArray jsonArray2 = new JSONArray(data_json);
            for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                JSONObject jsonObject= jsonArray2.getJSONObject(i1);
                String id=jsonObject.optString("id");
                String question=jsonObject.optString("question");
                String answers=jsonObject.optString("answer");
                Global.flashcarddatas.add(new Flashcarddata(id,question,answers));
            }
            // Stored only after every item has been parsed; a failure partway through leaves
            // Global.flashcarddatas partly filled but the stored list empty.
            SaveSharedPreference.setflashcarddatas(mContext,Global.flashcarddatas);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewPagerAdapter adapter;
    /**
     * mFragmentList only sizes the pager; each page comes from getItem, which builds a fresh
     * Flashcards for its position with newInstance.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Titles by position, read by getPageTitle and getTabView.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return Flashcards.newInstance(position);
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
         * Inflates custom_tab and shows the page title in it, for example Q3 for position 2.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            TextView title = v.findViewById(R.id.tab);
            title.setText(mFragmentTitleList.get(position));
            return v;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Uploads one result file, named relative to userfolders, to S3 under private/<identity
     * id>/<selected course head>/<files>. With no network, or when isNetAvailable passes but
     * isOnline does not, the file is queued in the UploadArray preference and deleted locally.
     * Online, the upload runs 2000 ms later on a Handler and falls back to the same queue on any
     * exception.
     */
    public void uploadWithTransferUtility(final String files) {
        final String server_path="private/"+ SaveSharedPreference.getIdentityIdS(mContext)+File.separator+ SaveSharedPreference.getPrefData(mContext,"selectedcoursehead")+File.separator+files;
        if (!AppHelper.isNetAvailable(mContext)){
            int a=0;
            List<UploadDelete> queue=SaveSharedPreference.getOffilineData(mContext,"UploadArray");
            // Counts queue entries for this server path; only a path not yet queued is added and
            // its local file deleted, so an already queued path keeps its local file.
            for (UploadDelete u:queue){
                if (u.server_path.equals(server_path)){
                    a++;
                }
            }
            if (a == 0) {
                queue.add(new UploadDelete(server_path, userfolders + files));
                SaveSharedPreference.setOffilineData(mContext,queue,"UploadArray");
                File filetodelete = new File(userfolders+files);
                if (filetodelete.exists()) {
                    filetodelete.delete();
                }
            }
        }else if (AppHelper.isOnline()){
            // Building a client tests whether credentials can be had. If that throws, a
            // BGIdentityManager with the Cognito user pools provider becomes the default identity
            // manager and resumes the session in the background.
            try {
                Log.i("try2","try2");
                new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
            } catch (Exception e) {
                Log.i("catch2","catch2");
                IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(),
                        new AWSConfiguration(mContext.getApplicationContext())));
                IdentityManager.getDefaultIdentityManager().addSignInProvider(
                        CognitoUserPoolsSignInProvider.class);
                ((BGIdentityManager)IdentityManager.getDefaultIdentityManager())
                        .bgResumeSession(mContext,new StartupAuthResultHandler() {
                            @Override
                            public void onComplete(StartupAuthResult authResults) {
                                Log.d("UserPresentBroadcast", "Successfully resumed session.");
                            }
                        },0);
            }
            // Handler() binds to the calling thread's looper, the main thread when reached from
            // onBackPressed, and the upload starts 2000 ms after the session resume above was
            // begun.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        TransferUtility transferUtility =
                                TransferUtility.builder()
                                        .context(getApplicationContext())
                                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                        .build();
                        final File file2upload = new File(userfolders+files);
                        // When the local file is missing, nothing is uploaded and nothing is
                        // queued.
                        if (file2upload.exists()) {
                            InputStream in = new FileInputStream(file2upload);
                            // The whole file is read only to measure its length for the metadata.
                            Long contentLength = Long.valueOf(IOUtils.toByteArray(in).length);
                            in.close();
                            ObjectMetadata metadata = new ObjectMetadata();
                            metadata.setContentLength(contentLength);
                            metadata.setContentType("file/json");
                            TransferObserver transferObserver = transferUtility.upload(
                                    "your-s3-bucket-name",
                                    server_path,
                                    file2upload.getAbsoluteFile(),
                                    metadata,
                                    CannedAccessControlList.Private);
                            // Removes listeners already attached to this observer before adding
                            // the one below.
                            transferObserver.cleanTransferListener();
                            transferObserver.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // On completion, the local copy is deleted and the lasttime
                                    // map records the current time plus 2000 ms for the selected
                                    // course; completing at 1,000,000 ms stores 1,002,000. A
                                    // missing map is created with this one entry.
                                    if (TransferState.COMPLETED == state) {
                                        Log.d("uploadstate", state.toString());
                                        Log.d("deleted", "Success#" + file2upload.getPath());
                                        file2upload.delete();
                                        HashMap<String, Long> map=SaveSharedPreference.gethashmaplong(mContext,"lasttime");
                                        if (map==null) {
                                            HashMap<String, Long> newlasttime = new HashMap<String, Long>();
                                            newlasttime.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                            SaveSharedPreference.sethashmaplong(mContext, "lasttime", newlasttime);
                                        }else {
                                            map.put(SaveSharedPreference.getPrefData(mContext, "selectedcoursename"), System.currentTimeMillis() + 2000);
                                            SaveSharedPreference.sethashmaplong(mContext, "lasttime", map);
                                        }
                                    }
                                }
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                    // Percent sent: 512 of 2048 bytes gives 25. With bytesTotal 0,
                                    // the float division gives NaN or infinity, which the int cast
                                    // turns into 0 or Integer.MAX_VALUE; the value is only logged.
                                    float percentDonef = ((float) bytesCurrent/ bytesTotal) * 100;
                                    int percentDone = (int) percentDonef;
                                    Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                                            + " bytesTotal: " + bytesTotal + " " + percentDone + "%");
                                }
                                @Override
                                public void onError(int id, Exception ex) {
                                    Log.d("error", ex.toString());
                                }
                            });

        /* If you prefer to poll for the data, instead of attaching a
           listener, check for the state and progress in the observer.
         */
                            if (TransferState.COMPLETED == transferObserver.getState()) {
                                Log.d("completed", "Success");
                            }
                            Log.d("YourActivity", "Bytes Transferrred: " + transferObserver.getBytesTransferred());
                            Log.d("YourActivity", "Bytes Total: " + transferObserver.getBytesTotal());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("catch_123",e.toString());
                        int a=0;
                        List<UploadDelete> queue=SaveSharedPreference.getOffilineData(mContext,"UploadArray");
                        for (UploadDelete u:queue){
                            if (u.server_path.equals(server_path)){
                                a++;
                            }
                        }
                        if (a == 0) {
                            queue.add(new UploadDelete(server_path, userfolders + files));
                            SaveSharedPreference.setOffilineData(mContext,queue,"UploadArray");
                            File filetodelete = new File(userfolders+files);
                            if (filetodelete.exists()) {
                                filetodelete.delete();
                            }
                        }
                    }
                }
            }, 2000);
        }else{
            // Reached when isNetAvailable passes but isOnline does not; queues the same way as the
            // offline branch.
            int a=0;
            List<UploadDelete> queue=SaveSharedPreference.getOffilineData(mContext,"UploadArray");
            for (UploadDelete u:queue){
                if (u.server_path.equals(server_path)){
                    a++;
                }
            }
            if (a == 0) {
                queue.add(new UploadDelete(server_path, userfolders + files));
                SaveSharedPreference.setOffilineData(mContext, queue, "UploadArray");
                File filetodelete = new File(userfolders + files);
                if (filetodelete.exists()) {
                    filetodelete.delete();
                }
            }
        }
    }

    /**
     * Decrypts the same deck file as readallquestion and fills read_questions keyed by card id.
     * Unlike readallquestion, it uses getJSONArray, which throws when questions is missing or not
     * an array; any failure is logged and leaves the map cleared or partly filled.
     */
    public void readfile1(){
        String jsonStr = null;
        read_questions.clear();
        try {
            File readfile = new File(mContext.getFilesDir(),File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+type+File.separator+Filename+"d");
            InputStream inputStream = new FileInputStream(readfile);
            Log.i("yourFile2", ""+readfile.getPath());
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), inputStream, (int) readfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            inputStream.close();
            // If decryption failed, jsonStr is still null here and the exception is caught
            // below.
            Log.i("TESTDETAIL2", jsonStr);
            JSONObject testdetail = new JSONObject(jsonStr);
            JSONArray jsonArray2 = testdetail.getJSONArray("questions");
            for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                JSONObject jsonObject= jsonArray2.getJSONObject(i1);
                String id=jsonObject.optString("id");
                String question=jsonObject.optString("question");
                String answers=jsonObject.optString("answer");
                read_questions.put(id,new Flashcarddata(id,question,answers));
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager by index with a smooth scroll, then takes currentposition from the tab bar,
     * as the next and previous handlers do.
     */
    public void updatepos(int position){
        viewpager.setCurrentItem(position, true);
        currentposition = tabbar.getSelectedTabPosition();
    }
}

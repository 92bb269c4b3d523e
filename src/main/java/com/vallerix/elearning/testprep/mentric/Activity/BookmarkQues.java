/*
 * Shows the questions a user bookmarked in one chapter or exam file as swipeable pages, and on
 * leaving writes the bookmarks back and sends them to S3. onCreate collects the bookmarked
 * question ids from Global.particularbookmarkques. readallquestion then decrypts the question file
 * and keeps only those ids, and resumedata lays earlier answers over them when an encrypted result
 * file exists. setuptabs builds one page and tab per kept question. Question lists, bookmark
 * selections and choice counters live in Global and are saved through SaveSharedPreference after
 * they are rebuilt. onBackPressed runs bookmarkreadfile, which rewrites and re-encrypts the
 * bookmark file, before uploadWithTransferUtility either uploads the plain JSON or queues it for
 * later.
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
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.BookmarkQuesData;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidate;
import com.vallerix.elearning.testprep.mentric.Data.NewBookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.Questiondata;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Fragment.BookmarkQFragment;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkQues extends AppCompatActivity {
    ViewPager viewpager;
    TabLayout tabbar;
    /**
     * Name of the question file from the "file_name" extra; the encrypted question file and the
     * result file on disk both add a trailing "d" to it.
     */
    String Filename="";
    /**
     * Folder under the course directory that holds the question file. onCreate sets it to
     * "Chapters" when fileMode is "Chapters" and to "Exams" for any other value, overriding the
     * "mode" extra.
     */
    String type="";
    String file_type="";
    Context mContext;
    /**
     * From the "key1" extra; shown as the title and matched against each chapter entry's "key"
     * when bookmarks are rewritten.
     */
    String key1="";
    TextView title;

    ImageView back;
    Button next;

    /**
     * Question id to value, merged from every BookmarkData in Global.particularbookmarkques; a
     * later entry with the same id overwrites an earlier one. Only questions whose id is a key
     * here are shown.
     */
    Map<String,String> ad=new HashMap<>();

    /**
     * Encrypted result file for this question file; whether it exists decides if resumedata runs.
     */
    File checkfile;

    public List<BookmarkQuesData> sampleques=new ArrayList<>();
    /**
     * Questions shown, in question-file order. It is static, so it outlives the activity, which is
     * why onCreate clears it before readallquestion refills it. Its size sets the page count and
     * decides when Next turns into Go Back.
     */
    public static List<BookmarkQuesData> ques=new ArrayList<>();
    /**
     * Set to type when the question file is opened.
     */
    public static String questionfolder="";


    /**
     * Answers restored from the result file by resumedata, one entry per item of its "data" array.
     */
    public static List<Choicevalidate> samplechoicecounter=new ArrayList<>();
    ProgressBar progress;

    public static String title_name ="";

    /**
     * Index of the selected tab, updated by the tab listener and read by the Next button.
     */
    int currentposition=0;

    /**
     * Course data directory ending in a separator, built in onCreate; bookmark and result paths
     * are relative to it.
     */
    public String userfolders="";
    public String folder_bookmark="Bookmark";
    JSONArray jsonbookmarkarray;
    /**
     * The bookmark file as parsed by bookmarkreadfile, one entry per outer "key"; it is rebuilt on
     * every read.
     */
    List<NewBookmarkData> newbookmarkarray=new ArrayList<>();

    public String folder_main="Result/Chapters";
    /**
     * Every question in the file by id, not only the bookmarked ones; resumedata takes question
     * text and choices from here.
     */
    Map<String,Questiondata> read_questions=new HashMap<>();

    /**
     * Paths relative to userfolders that are uploaded on back press; it holds only the plain
     * bookmark JSON, which bookmarknotempty writes before encrypting it.
     */
    List<String> uploadarray=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_ques);
        title=findViewById(R.id.title);
        tabbar = findViewById(R.id.tabbar);
        progress=findViewById(R.id.progress);
        viewpager = findViewById(R.id.viewpager);
        back=findViewById(R.id.back);
        next=findViewById(R.id.next);
        mContext=BookmarkQues.this;

        uploadarray.clear();
        uploadarray.add(folder_bookmark + File.separator + "Chapters_Bookmark.json");
        // Example: with course "Bio" this is <filesDir>/assets/raw/Elearning/Bio/Datas/.
        userfolders=mContext.getFilesDir()+ File.separator +"assets/raw/Elearning"+ File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+ File.separator + "Datas"+ File.separator;
        ad.clear();
        // ques is static and would otherwise still hold questions from an earlier screen.
        ques.clear();

        Filename=getIntent().getStringExtra("file_name");
        type=getIntent().getStringExtra("mode");
        file_type=getIntent().getStringExtra("fileMode");
        key1=getIntent().getStringExtra("key1");
        title_name=getIntent().getStringExtra("key1");
        Log.i("Filename-ddd",Filename+"-"+file_type);
        Log.i("descname_b",getIntent().getStringExtra("name"));
        // bookmarknotempty matches "descname" against the outer "key" of each bookmark group.
        SaveSharedPreference.setPrefData(mContext,"descname",getIntent().getStringExtra("name"));

        // Example: Filename "ch1.json" gives <userfolders>Result/Chapters/Result_ch1.jsond.
        checkfile=new File(userfolders+ folder_main + File.separator +"Result_"+Filename+"d");

        title.setText(key1);

        if(file_type.equals("Chapters")){
            type="Chapters";
        }else{
            type="Exams";
        }

        if(Global.particularbookmarkques.size()!=0) {
            for(BookmarkData object : Global.particularbookmarkques){
                try {
                    // Touching value first makes an entry with a null map throw, so the catch
                    // skips that entry and the remaining entries still merge.
                    object.value.toString();
                    for (Map.Entry<String, String> entry : object.value.entrySet()) {
                        ad.put(entry.getKey(), entry.getValue());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The order matters. readallquestion fills Global.choicecounter and read_questions, which
        // resumedata then overwrites and looks up, and setupdata needs the final ques to size the
        // pager.
        readallquestion();
        if(checkfile.exists()){
            resumedata();
        }
        setupdata();
        // With a single question there is no next page, so the button leaves at once.
        if(ques.size() ==1){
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
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label, not the position, decides whether this press leaves.
                if(next.getText().toString().equals("Go Back")){
                    onBackPressed();
                }
                else{
                    // Smoothly scrolls to the next page; the tab bar follows the pager, and its
                    // listener below moves currentposition to the new index.
                    viewpager.setCurrentItem(currentposition+1,true);
                }
                // The label is recomputed from currentposition. Example: with 3 questions,
                // reaching index 2 gives 2+1 == 3, so the label becomes Go Back.
                if(currentposition+1 == ques.size()){
                    next.setText("Go Back");
                }
                else{
                    next.setText("Next");
                }
            }
        });


        tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab bar is linked to the pager, so this runs for taps, swipes and Next
                // presses alike and keeps currentposition the one position the Next button uses.
                currentposition=tab.getPosition();
                if(currentposition+1 == ques.size()){
                    next.setText("Go Back");
                }
                else{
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
     * Decrypts Bookmark/Chapters_Bookmark.jsond with the login key and parses it into
     * newbookmarkarray. The file is an array of {key, value:[{key, fileName, mode, fileMode,
     * value:[{Selected_id, notes}]}]}. Only a non-empty decrypted text leads on to
     * bookmarknotempty, which rewrites the file. A missing file, a decrypt error or bad JSON is
     * logged and leaves the file as it was.
     */
    public void bookmarkreadfile(){
        newbookmarkarray.clear();
        jsonbookmarkarray=new JSONArray();
        try {
            File yourfile=new File(userfolders+ folder_bookmark + File.separator + "Chapters_Bookmark.jsond");
            FileInputStream fi = new FileInputStream(yourfile);
            Log.i("yourFile",""+yourfile.getPath());
            String resultss="";
            try {
                // decrypt is given the file length, cast to int, as the number of bytes to read.
                resultss = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fi, (int)yourfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fi.close();
            if(!resultss.equals("")){
                JSONArray jsonArray=new JSONArray(resultss);
                for(int b=0;b<jsonArray.length();b++){
                    // Each object and nested array is rebuilt from its string form before its
                    // fields are read.
                    JSONObject jsonobject=new JSONObject(String.valueOf(jsonArray.getJSONObject(b)));
                    String key=jsonobject.optString("key");
                    JSONArray jsonArray1=new JSONArray(String.valueOf(jsonobject.getJSONArray("value")));
                    List<Chapterbookmark> chapterbookmarks=new ArrayList<>();
                    for(int c=0;c<jsonArray1.length();c++){
                        JSONObject jsonobjectvalue=new JSONObject(String.valueOf(jsonArray1.getJSONObject(c)));
                        JSONArray jsonArrayvalue=new JSONArray(String.valueOf(jsonobjectvalue.getJSONArray("value")));
                        Map<String, String> selection = new HashMap<String, String>();
                        for(int j=0;j<jsonArrayvalue.length();j++) {
                            JSONObject jsonobjectnots = new JSONObject(String.valueOf(jsonArrayvalue.getJSONObject(j)));
                            // A repeated Selected_id keeps the notes of its last occurrence.
                            selection.put(jsonobjectnots.optString("Selected_id"), jsonobjectnots.optString("notes"));
                        }
                        String key1=jsonobjectvalue.optString("key");
                        String filename=jsonobjectvalue.optString("fileName");
                        String modes=jsonobjectvalue.optString("mode");
                        String fileMode=jsonobjectvalue.optString("fileMode");

                        chapterbookmarks.add(new Chapterbookmark(selection,key1,filename,modes,fileMode));
                    }
                    newbookmarkarray.add(new NewBookmarkData(key,chapterbookmarks));
                }
                bookmarknotempty();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For every group whose key equals the saved "descname", this replaces the selection map of
     * each chapter entry whose key equals key1 with the selected-bookmark map saved in
     * SharedPreferences. It then serializes all groups back in the same shape, writes the plain
     * JSON to Chapters_Bookmark.json and encrypts it into Chapters_Bookmark.jsond. The plain file
     * is left in place for the upload.
     */
    public void bookmarknotempty(){
        try {
            for(NewBookmarkData newBookmarkData:newbookmarkarray){
                if(SaveSharedPreference.getPrefData(mContext,"descname").equals(newBookmarkData.key)){
                    for(Chapterbookmark chapterbookmark:newBookmarkData.value){
                        if(key1.equals(chapterbookmark.key1)){
                            // Only the old map is emptied, and then the entry's reference is
                            // switched to the saved map.
                            chapterbookmark.value.clear();
                            chapterbookmark.value=SaveSharedPreference.getselectedbookmarkdatas(mContext);
                        }
                    }
                }
            }
            System.out.print(newbookmarkarray);

            jsonbookmarkarray=new JSONArray();
            for(int a=0;a<newbookmarkarray.size();a++){
                JSONObject jsonObject1=new JSONObject();
                // jsonObject2 is reused for every chapter entry in a group, so each one is copied
                // through its string form into jsonArray. Without that copy every array slot would
                // point to one object holding the last entry's values.
                JSONObject jsonObject2=new JSONObject();
                JSONArray jsonArray=new JSONArray();
                String key= newbookmarkarray.get(a).key;
                for(int b=0;b<newbookmarkarray.get(a).value.size();b++){
                    JSONArray jsonArray1=new JSONArray();
                    Log.d("sad", String.valueOf(newbookmarkarray.get(a).value.get(b).value));
                    for(Map.Entry<String, String> me:newbookmarkarray.get(a).value.get(b).value.entrySet()) {
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("Selected_id", me.getKey());
                        jsonObject.put("notes", me.getValue());
                        jsonArray1.put(jsonObject);
                    }
                    Log.d("sad1",jsonArray1.toString());
                    jsonObject2.put("value",jsonArray1);
                    jsonObject2.put("key",newbookmarkarray.get(a).value.get(b).key1);
                    jsonObject2.put("fileName",newbookmarkarray.get(a).value.get(b).fileName);
                    jsonObject2.put("mode",newbookmarkarray.get(a).value.get(b).mode);
                    jsonObject2.put("fileMode",newbookmarkarray.get(a).value.get(b).fileMode);
                    jsonArray.put(new JSONObject(String.valueOf(jsonObject2)));
                }
                jsonObject1.put("key",key);
                jsonObject1.put("value",new JSONArray(String.valueOf(jsonArray)));
                jsonbookmarkarray.put(new JSONObject(String.valueOf(jsonObject1)));
            }
            System.out.print(jsonbookmarkarray);
            Log.d("sad1",jsonbookmarkarray.toString());
            try {
                FileWriter file = new FileWriter(userfolders+ folder_bookmark + File.separator + "Chapters_Bookmark.json");
                BufferedWriter writer = new BufferedWriter(file);
                writer.write(jsonbookmarkarray.toString());
                writer.close();

                File srcFile = new File(userfolders+ folder_bookmark + File.separator + "Chapters_Bookmark.json");
                File desFile = new File(srcFile.toString() + "d");
                // Created empty first if absent, so CryptoUtils.encrypt has a destination file.
                if(!desFile.exists()) {
                    desFile.createNewFile();
                }
                try {
                    CryptoUtils.encrypt(SaveSharedPreference.get_login(mContext), srcFile, desFile);

                } catch (CryptoException ce) {
                    System.out.println(ce.getMessage());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds one page per question in ques, titled Q1, Q2 and so on; for example, three questions
     * give Q1, Q2 and Q3. The custom tab views are set after setupWithViewPager because that call
     * creates the tabs from the adapter's page titles.
     */
    private void setuptabs(ViewPager viewPager) {

        BookmarkQues.ViewPagerAdapter adapter = new BookmarkQues.ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        int idcounter=1;

        for (BookmarkQuesData item:ques){
            adapter.addFrag(new BookmarkQFragment(),"Q"+idcounter);
            idcounter++;
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewpager.setOffscreenPageLimit(1);
        tabbar.setupWithViewPager(viewPager);
        for (int i = 0; i < tabbar.getTabCount(); i++) {
            TabLayout.Tab tab = tabbar.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }
    /**
     * First empties the Global question, bookmark and choice-counter stores and saves the empty
     * versions, so a failed read leaves nothing from an earlier screen. It then decrypts
     * <filesDir>/assets/raw/Elearning/<course>/<type>/<Filename>d and stores every question in
     * Global.questiondatas and read_questions. For each id present in ad, it adds the question to
     * ques, the id and value to Global.selectedbookmark, and a Choicevalidate to
     * Global.choicecounter. Any failure is logged and stops the fill at that point.
     */
    public void readallquestion(){
        Global.questiondatas.clear();
        SaveSharedPreference.setquestiondatas(mContext,Global.questiondatas);
        Global.selectedbookmark.clear();
        SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
        Global.choicecounter.clear();
        SaveSharedPreference.setchoicecounterdatas(mContext,Global.choicecounter);
        sampleques.clear();
        read_questions.clear();
        try {
            Log.i("typess","-"+type);
            File yourfile = new File(mContext.getFilesDir(), File.separator +"assets/raw/Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext,"selectedcoursename") + File.separator + type + File.separator + Filename+"d");
            FileInputStream fi = new FileInputStream(yourfile);
            Log.i("yourFile",""+yourfile.getPath());
            String results="";
            questionfolder=type;
            try {
                results = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fi, (int)yourfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }

            try {
                fi.close();
                JSONObject jsonObject=new JSONObject(results);
                // "questions" is read as a string and parsed again, which works whether the file
                // stores it as an array or as a string holding one.
                String json_arrays=jsonObject.optString("questions");
                JSONArray jsonArray=new JSONArray(json_arrays);
                for(int a=0;a<jsonArray.length();a++){
                    JSONObject object = jsonArray.getJSONObject(a);
                    String id=object.optString("id");
                    String questions=object.optString("questionStr");
                    String explanation=object.optString("explanation");
                    String type_1=object.optString("type");
                    // The same "type" value fills both type fields of Questiondata.
                    String type_video=object.optString("type");
                    String optionss=object.optString("options");
                    String answerss=object.optString("answers");
                    String imageName=object.optString("questionImage");
                    String rationaleImage=object.optString("rationaleImage");
                    String videoName=object.optString("videoName");
                    String additionalTextName=object.optString("additionalTextName");
                    String additionalTextFile=object.optString("additionalTextFile");

                    // Options and answers are JSON arrays of strings, and their order is kept.
                    JSONArray jsonarray=new JSONArray(optionss);

                    List<String> optionstring=new ArrayList<>();
                    for (int i=0;i<jsonarray.length();i++)
                    {
                        optionstring.add(jsonarray.getString(i));

                    }
                    JSONArray jsonarray1=new JSONArray(answerss);
                    List<String> answerstring=new ArrayList<>();
                    for (int i=0;i<jsonarray1.length();i++)
                    {
                        answerstring.add(jsonarray1.getString(i));

                    }

                    Global.questiondatas.add(new Questiondata(id,questions,explanation,type_1,type_video,answerstring,imageName,optionstring,videoName,rationaleImage,additionalTextName,additionalTextFile));
                    read_questions.put(id,new Questiondata(id,questions,explanation,type_1,type_video,answerstring,imageName,optionstring,videoName,rationaleImage,additionalTextName,additionalTextFile));
                }
                SaveSharedPreference.setquestiondatas(mContext,Global.questiondatas);
                // Walks the list just saved, so ques follows question-file order, not bookmark
                // order. For example, bookmarks on ids 7 and 2 still show id 2 as Q1 if it comes
                // first in the file.
                for(Questiondata item:SaveSharedPreference.getquestiondatas(mContext)){
                    if (ad.containsKey(item.id)) {
                        Global.selectedbookmark.put(item.id,ad.get(item.id));
                        ques.add(new BookmarkQuesData(item.id,item.question,item.explanation,item.choice,item.answers,null,item.imageName,item.videoName,item.rationaleImage,item.additionalTextName,item.additionalTextFile));
                        // The choice count is the number of correct answers, and the chosen-choice
                        // list starts as null.
                        Global.choicecounter.add(new Choicevalidate(item.id,item.question,item.explanation,item.choice,item.answers.size(),item.answers,null));
                    }
                }

                SaveSharedPreference.setchoicecounterdatas(mContext,Global.choicecounter);
                SaveSharedPreference.setselectedbookmarkrdatas(mContext,Global.selectedbookmark);
            } finally {
                // Closes the stream even when parsing throws; closing it a second time has no
                // effect.
                fi.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setupdata(){
        setuptabs(viewpager);
    }

    /**
     * Reads the decrypted result file as a JSON array whose first object has a "data" array of
     * {Selected_id, Selected_options, Selected_options1}. For each entry it builds a
     * Choicevalidate from read_questions, with Selected_options as the correct choices and
     * Selected_options1 as the chosen ones. It then puts each one over the Global.choicecounter
     * entry with the same id and saves the list. An id missing from read_questions makes the
     * lookup throw, and the catch then ends the restore before any entry is replaced.
     */
    public void resumedata(){
        try {
            String resultss="";
            File yourfile=new File(userfolders+ folder_main + File.separator +"Result_"+Filename+"d");
            FileInputStream fi = new FileInputStream(yourfile);
            Log.i("yourFile", "" + yourfile.getPath());

            try {
                resultss = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fi, (int)yourfile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fi.close();
            samplechoicecounter.clear();

            JSONArray jsonArray=new JSONArray(resultss);
            JSONArray data=jsonArray.getJSONObject(0).getJSONArray("data");

            for(int a=0;a<data.length();a++){
                List<String> choice=new ArrayList<>();
                List<String> correctof=new ArrayList<>();
                List<String> choosed_key=new ArrayList<>();

                choice.clear();
                correctof.clear();
                choosed_key.clear();

                JSONObject result=data.getJSONObject(a);
                String selectedId=result.optString("Selected_id");
                String exact_question=read_questions.get(selectedId).question;
                String exact_explanation=read_questions.get(selectedId).explanation;
                Gson gson = new Gson();
                // Converts the choice list to a JSON array through Gson so its entries can be read
                // back one by one as strings.
                String json = gson.toJson(read_questions.get(selectedId).choice, new TypeToken<ArrayList<Questiondata>>() {}.getType());
                JSONArray exact_choice=new JSONArray(json);
                JSONArray choosed_key_array=result.optJSONArray("Selected_options");
                JSONArray answered_key_array=result.optJSONArray("Selected_options1");

                System.out.print(exact_choice);
                for (int i=0;i<exact_choice.length();i++)
                {
                    choice.add(exact_choice.getString(i));

                }
                for (int i=0;i<choosed_key_array.length();i++)
                {
                    correctof.add(choosed_key_array.getString(i));
                }
                for (int i=0;i<answered_key_array.length();i++)
                {
                    choosed_key.add(answered_key_array.getString(i));
                }
                samplechoicecounter.add(new Choicevalidate(selectedId,exact_question,exact_explanation,choice, 0,correctof,choosed_key));
            }

            if(samplechoicecounter.size()!=0) {
                // Index b of the saved list matches index b of Global.choicecounter because
                // readallquestion saved that list just before, so set(b, ...) replaces the same
                // question. The count of the replacement is set to 0.
                for (int b=0;b<SaveSharedPreference.getchoicecounterdatas(mContext).size();b++){
                    for (int c=0;c<samplechoicecounter.size();c++) {
                        if(SaveSharedPreference.getchoicecounterdatas(mContext).get(b).quesid.equals(samplechoicecounter.get(c).quesid)){
                            Global.choicecounter.set(b,new Choicevalidate(samplechoicecounter.get(c).quesid, samplechoicecounter.get(c).question, samplechoicecounter.get(c).explanation, samplechoicecounter.get(c).choice, 0, samplechoicecounter.get(c).correctchoice, samplechoicecounter.get(c).choosedchoice));
                        }
                    }
                }
                SaveSharedPreference.setchoicecounterdatas(mContext,Global.choicecounter);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The page count is the number of fragments passed to addFrag, but getItem builds a fresh
     * BookmarkQFragment from the position. The added instances therefore only set the count, and
     * titles come from the parallel title list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return BookmarkQFragment.newInstance(position);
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
         * Inflates the custom tab layout showing that page's title; position must be below the
         * number of added pages.
         */
        public View getTabView(int position) {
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
     * The bookmark file is rewritten before the upload starts, so the uploaded plain JSON holds
     * the current selections. finish() runs straight away, while an online upload still runs two
     * seconds later from a Handler.
     */
    @Override
    public void onBackPressed() {
        bookmarkreadfile();
        if(uploadarray.size()!=0){
            for(String item:uploadarray){
                uploadWithTransferUtility(item);
            }
        }
        finish();
    }

    /**
     * Uploads userfolders+location to the S3 key private/<identity
     * id>/<selectedcoursehead>/<location>, for example
     * private/<id>/<head>/Bookmark/Chapters_Bookmark.json. The S3 key and local path are added to
     * the "UploadArray" offline list in three cases: no network, AppHelper.isOnline returning
     * false, or an exception while building the upload. A finished upload deletes the local file
     * and records a time for the course.
     */
    public void uploadWithTransferUtility(final String location) {
        final String tot="private/"+SaveSharedPreference.getIdentityIdS(mContext)+File.separator+ SaveSharedPreference.getPrefData(mContext,"selectedcoursehead")+File.separator+location;
        if (!AppHelper.isNetAvailable(mContext)) {
            // Queue the file for a later upload unless it is already queued
            int queued=0;
            List<UploadDelete> upload_files=SaveSharedPreference.getOffilineData(mContext,"UploadArray");
            for(UploadDelete item:upload_files){
                if(item.server_path.equals(tot)){
                    queued++;
                }
            }
            if(queued==0){
                upload_files.add(new UploadDelete(tot,userfolders+location));
                SaveSharedPreference.setOffilineData(mContext,upload_files,"UploadArray");
                new File(userfolders+location).delete();
            }
        } else {
            if (AppHelper.isOnline()) {
                try {
                    Log.i("try2","try2");
                    // If building a client throws, the catch installs BGIdentityManager with the
                    // Cognito user pools provider and resumes the session in the background.
                    new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
                } catch (Exception e) {
                    Log.i("catch2","catch2");
                    IdentityManager.setDefaultIdentityManager(new BGIdentityManager(mContext.getApplicationContext(), new AWSConfiguration(mContext.getApplicationContext())));
                    IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

                    ((BGIdentityManager) IdentityManager.getDefaultIdentityManager()).bgResumeSession(mContext, new StartupAuthResultHandler() {
                        @Override
                        public void onComplete(final StartupAuthResult authResults) {
                            Log.d("UserPresentBroadcast", "Successfully resumed session.");
                        }
                    }, 0);
                }
                // The upload does not wait for the resume callback; it simply runs 2000 ms later
                // on this thread's looper.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TransferUtility transferUtility = TransferUtility.builder()
                                    .context(getApplicationContext())
                                    .s3Client(new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider()))
                                    .build();
                            File up = new File(userfolders+location);
                            // A missing local file skips the upload, and nothing is queued.
                            if (up.exists()) {
                                FileInputStream is = new FileInputStream(up);
                                Long fileSize = (long) IOUtils.toByteArray(is).length;
                                is.close();

                                ObjectMetadata objMeta = new ObjectMetadata();
                                // The declared content length is the size actually read from the
                                // file.
                                objMeta.setContentLength(fileSize);
                                objMeta.setContentType("file/json");

                                TransferObserver observer = transferUtility.upload(
                                        "your-s3-bucket-name", tot, up.getAbsoluteFile(),objMeta,CannedAccessControlList.Private
                                );
                                // Removes any listener already on the observer before adding this
                                // one.
                                observer.cleanTransferListener();
                                observer.setTransferListener(new TransferListener() {
                                    @Override
                                    public void onStateChanged(int id, TransferState state) {
                                        if (TransferState.COMPLETED == state) {
                                            Log.d("uploadstate", state.toString());
                                            Log.d("deleted", "Success" + "#" + up.getPath());
                                            up.delete();
                                            // lasttime maps a course name to a time in
                                            // milliseconds. The stored time is now plus 2000 ms,
                                            // and a new map is made when none is saved yet.
                                            HashMap<String, Long> lasttime=SaveSharedPreference.gethashmaplong(mContext,"lasttime");
                                            if(lasttime==null){
                                                HashMap<String, Long> newlasttime=new HashMap();
                                                newlasttime.put(SaveSharedPreference.getPrefData(mContext,"selectedcoursename"),System.currentTimeMillis()+2000);
                                                SaveSharedPreference.sethashmaplong(mContext,"lasttime",newlasttime);
                                            }else{
                                                lasttime.put(SaveSharedPreference.getPrefData(mContext,"selectedcoursename"),System.currentTimeMillis()+2000);
                                                SaveSharedPreference.sethashmaplong(mContext,"lasttime",lasttime);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long current, long total) {
                                        // Uses float division, so a zero total does not throw; for
                                        // example, 512 of 2048 bytes gives 25.
                                        int done = (int) (((float) current / total) * 100.0F);
                                        Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + current
                                                + " bytesTotal: " + total + " " + done + "%");
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        Log.d("error", ex.toString());
                                    }

                                });

                                // Checked right after the upload is started, so it logs only if
                                // the transfer has already finished by then; the listener handles
                                // completion.
                                if (TransferState.COMPLETED == observer.getState()) {
                                    Log.d("completed", "Success");
                                }
                                Log.d("YourActivity", "Bytes Transferrred: " + observer.getBytesTransferred());
                                Log.d("YourActivity", "Bytes Total: " + observer.getBytesTotal());


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("catch_123", e.toString());
                            // Any exception while building or starting the upload queues the file
                            // the same way the offline branch does.
                            int queued = 0;
                            List<UploadDelete> upload_files = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                            for (UploadDelete item : upload_files) {
                                if (item.server_path.equals(tot)) {
                                    queued++;
                                }
                            }
                            if (queued == 0) {
                                upload_files.add(new UploadDelete(tot, userfolders+location));
                                SaveSharedPreference.setOffilineData(mContext, upload_files, "UploadArray");
                                new File(userfolders+location).delete();
                            }

                        }
                    }
                }, 2000);
            } else {
                int queued = 0;
                List<UploadDelete> upload_files = SaveSharedPreference.getOffilineData(mContext, "UploadArray");
                for (UploadDelete item : upload_files) {
                    if (item.server_path.equals(tot)) {
                        queued++;
                    }
                }
                if (queued == 0) {
                    upload_files.add(new UploadDelete(tot,userfolders+location));
                    SaveSharedPreference.setOffilineData(mContext, upload_files, "UploadArray");
                    new File(userfolders+location).delete();
                }
            }
        }
    }
}

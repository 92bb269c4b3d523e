/*
 * Lists every bookmarked question of the selected course and opens a tapped one in SearchQues. On
 * each resume the encrypted Chapters_Bookmark.jsond is decrypted twice: chaptersreadfile keeps one
 * record per bookmark key in search_bookmark and in Global.searchselectedbookmark, and read_files
 * opens each bookmarked chapter file and collects the questions whose ids were selected.
 * SearchDatasall holds the full result, and SearchDatas holds the shown subset, which
 * seachable_data filters and a tap copies into Global.SearchQuestions. Both readers depend on the
 * course name in preferences and on the login value, which serves as the decryption key.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Adapter.Searchadapter;
import com.vallerix.elearning.testprep.mentric.Data.Chapterbookmark;
import com.vallerix.elearning.testprep.mentric.Data.SearchData;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoException;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllBookmark extends AppCompatActivity {

    Context mContext;
    ImageView back;
    ListView studylist;
    EditText search_text;
    ImageView reset;
    TextView error;
    /**
     * Every bookmarked question found by read_files; seachable_data filters from it, and it is
     * cleared only when a bookmark file parses.
     */
    List<SearchData> SearchDatasall = new ArrayList<>();
    /**
     * The rows actually shown: the list given to the adapter, filled alongside SearchDatasall,
     * rebuilt by each filter and copied to Global.SearchQuestions on tap.
     */
    List<SearchData> SearchDatas = new ArrayList<>();
    String search_string = "";
    /**
     * Set in onCreate before any onResume, which is what lets read_files build its path from it.
     */
    String userfolders = "";
    Searchadapter searchadapter;
    /**
     * Static, so every instance sees the same map and it outlives the activity; it maps each
     * bookmark key to its chapter record and is emptied in onCreate and onResume before
     * chaptersreadfile refills it.
     */
    public static Map<String, Chapterbookmark> search_bookmark = new HashMap<String, Chapterbookmark>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchscreen);

        mContext = this;
        back = findViewById(R.id.back);
        studylist = findViewById(R.id.studylist);
        search_text = findViewById(R.id.search_text);
        reset = findViewById(R.id.reset);
        error = findViewById(R.id.error);


        File folder = mContext.getFilesDir();
        // keeps the trailing separator so file names can be appended directly
        userfolders = folder + File.separator + "assets/raw/" + "Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator;


        search_bookmark.clear();


        // Clearing the text fires onTextChanged, which then hides this reset icon again.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The reset icon is visible only while the field holds at least one character.
                if (search_text.getText().toString().toLowerCase(Locale.getDefault()).length() > 0) {
                    reset.setVisibility(View.VISIBLE);
                } else {
                    reset.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        studylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing and saving first, then adding and saving again, makes the stored copy
                // equal to the current SearchDatas rather than a mix with older rows.
                Global.SearchQuestions.clear();
                SaveSharedPreference.setsearchquestiondatas(mContext, Global.SearchQuestions);

                Global.SearchQuestions.addAll(SearchDatas);
                SaveSharedPreference.setsearchquestiondatas(mContext, Global.SearchQuestions);

                Intent mainpage = new Intent(AllBookmark.this, SearchQues.class);
                // position indexes into SearchDatas as it stands now, which is the list the
                // adapter was built with and the one just stored.
                mainpage.putExtra("position", position);
                startActivity(mainpage);


            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Decrypts the chapter bookmark file, then for each bookmark record decrypts its chapter file
     * and keeps the questions whose id appears among the record's selections. Results go into both
     * lists, and the adapter is refreshed or created. A failure while reading the bookmark file
     * itself is logged by the outer catch and leaves the lists untouched.
     */
    public void read_files() {
        try {


            String jsonStr = null;
            String path = userfolders + "Bookmark/" + "Chapters_Bookmark" + ".jsond";
            File yourFile = new File(path);
            FileInputStream stream = new FileInputStream(yourFile);
            Log.i("yourFile", "" + yourFile.getPath());

            try {
                // The login value from preferences is the decryption key and the file length is
                // the byte count to read; on a CryptoException jsonStr stays null, so the
                // following equals call throws into the outer catch.
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());

            } catch (CryptoException ex) {
                ex.printStackTrace();
            } finally {
                stream.close();
            }
            Log.i("jsonStr", "-" + jsonStr);

            // A decrypted but empty file skips all parsing, so both lists and the adapter keep
            // whatever they held before.
            if (jsonStr.equals("")) {
            } else {
                // Expected shape: an array of groups, each with a value array of bookmark records;
                // each record has key, fileName, mode, fileMode and its own value array of
                // selections holding Selected_id and notes.
                JSONArray boomarktitem = new JSONArray(jsonStr);
                // Cleared only after the JSON array parses, so a malformed file leaves the
                // previous results shown.
                SearchDatasall.clear();
                SearchDatas.clear();
                for (int j = 0; j < boomarktitem.length(); j++) {
                    // Each group has its own try, so one bad group is skipped while the rest still
                    // load.
                    try {
                        JSONObject subObject = boomarktitem.getJSONObject(j); //Get corresponding Json Object from Json Array
                        JSONArray value = subObject.getJSONArray("value");
                        for (int k = 0; k < value.length(); k++) {
                            // Maps each selected question id to its note; only the keys are used
                            // here, to pick questions, and a repeated id keeps the last note.
                            Map map_addnotes = new HashMap();
                            JSONObject bookdetails = value.getJSONObject(k);
                            JSONArray selections = bookdetails.getJSONArray("value");
                            for (int n = 0; n < selections.length(); n++) {
                                JSONObject selection = selections.getJSONObject(n);
                                String slected = selection.optString("Selected_id");
                                String notes = selection.optString("notes");
                                map_addnotes.put(slected, notes);
                            }

                            String key2 = bookdetails.optString("key");
                            String fileName = bookdetails.optString("fileName");
                            String mode = bookdetails.optString("mode");
                            String fileMode = bookdetails.optString("fileMode");

                            // Per-record try: a missing or unreadable chapter file skips only that
                            // record.
                            try {
                                File folder = mContext.getFilesDir();
                                String chapterjson = null;
                                // The chapter lives under the course folder in a subfolder named
                                // by fileMode, with a d appended to fileName; for example,
                                // fileName chapter1.json with fileMode Datas opens
                                // Datas/chapter1.jsond.
                                File chapterfile = new File(folder, File.separator + "assets/raw/" + "Elearning" + File.separator + SaveSharedPreference.getPrefData(this, "selectedcoursename") + File.separator + fileMode + File.separator + fileName + "d");
                                FileInputStream chapterstream = new FileInputStream(chapterfile);
                                Log.i("yourFile6chap", "" + chapterfile.getPath());
                                try {
                                    chapterjson = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), chapterstream, (int) chapterfile.length());
                                } catch (CryptoException ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    chapterstream.close();
                                    // A failed decryption leaves chapterjson null, which throws
                                    // here and skips only this chapter.
                                    JSONObject chapter = new JSONObject(chapterjson);
                                    // optString also returns the text form of a JSON array, so
                                    // questions parses whether it is stored as an array or as a
                                    // string holding one; options and answers below work the same
                                    // way.
                                    String jsondata = chapter.optString("questions");
                                    JSONArray datas = new JSONArray(jsondata);
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject Question = datas.getJSONObject(i);
                                        String Id = Question.optString("id");
                                        String questionStr = Question.optString("questionStr");
                                        // Both questionStr and questionStry are read from the same
                                        // questionStr field.
                                        String questionStry = Question.optString("questionStr");
                                        String Format = Question.optString("format");
                                        String Description = Question.optString("explanation");
                                        String Type = Question.optString("type");
                                        String QuestionImage = Question.optString("questionImage");
                                        String Rationaleimage = Question.optString("rationaleImage");
                                        String Videoname = Question.optString("videoName");

                                        String Additionalname = Question.optString("additionalTextName");
                                        String AdditionalTextfile = Question.optString("additionalTextFile");

                                        JSONArray options = new JSONArray(Question.optString("options"));
                                        List<String> OptionList = new ArrayList<String>();
                                        for (int x = 0; x < options.length(); x++) {
                                            OptionList.add(options.getString(x));
                                        }

                                        JSONArray answer = new JSONArray(Question.optString("answers"));
                                        List<String> AnswerList = new ArrayList<String>();
                                        for (int x = 0; x < answer.length(); x++) {
                                            AnswerList.add(answer.getString(x));
                                        }

                                        // Only questions whose id is a selection of this record
                                        // are kept; each match adds two separate SearchData
                                        // objects built from the same values, one per list, and
                                        // they share the option and answer lists.
                                        if (map_addnotes.containsKey(Id)) {
                                            Log.i("idss", Id);
                                            SearchDatasall.add(new SearchData(OptionList, AnswerList, Description, fileName, Format, Id, key2, mode, questionStr, questionStry, Type, QuestionImage, Videoname, Rationaleimage, Additionalname, AdditionalTextfile));
                                            SearchDatas.add(new SearchData(OptionList, AnswerList, Description, fileName, Format, Id, key2, mode, questionStr, questionStry, Type, QuestionImage, Videoname, Rationaleimage, Additionalname, AdditionalTextfile));
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    chapterstream.close();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // An existing adapter is only notified; otherwise one is created only when there
                // is at least one result, so an empty first load leaves the list without an
                // adapter.
                if (searchadapter != null) {
                    searchadapter.notifyDataSetChanged();
                } else {
                    if (SearchDatas.size() > 0) {
                        searchadapter = new Searchadapter(AllBookmark.this, SearchDatas);
                        studylist.setAdapter(searchadapter);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds SearchDatas from SearchDatasall by substring match on searchKey, lowercasing both
     * sides with the default locale, then refreshes the adapter and toggles the list against the
     * error view.
     */
    public void seachable_data(String text) {
        search_string = text.toLowerCase(Locale.getDefault());
        SearchDatas.clear();

        // Queries shorter than five characters show nothing: with a four-letter query such as card
        // the list stays empty and the error view appears, while cardi is matched against every
        // searchKey.
        if (search_string.length() < 5) {
            if (searchadapter != null) {
                searchadapter.notifyDataSetChanged();

            } else {
                if (SearchDatas.size() > 0) {
                    searchadapter = new Searchadapter(AllBookmark.this, SearchDatas);
                    studylist.setAdapter(searchadapter);
                }
            }
        } else {

            for (SearchData wp : SearchDatasall) {
                if (wp.searchKey.toLowerCase(Locale.getDefault()).contains(search_string)) {
                    SearchDatas.add(wp);
                }
            }

            if (searchadapter != null) {
                searchadapter.notifyDataSetChanged();
            } else {
                if (SearchDatas.size() > 0) {
                    searchadapter = new Searchadapter(AllBookmark.this, SearchDatas);
                    studylist.setAdapter(searchadapter);
                }
            }

        }

        // Exactly one of the error view and the list is shown, depending on whether any row
        // matched.
        if (SearchDatas.size() > 0) {
            error.setVisibility(View.GONE);
            studylist.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.VISIBLE);
            studylist.setVisibility(View.GONE);
        }


    }


    /**
     * Reads the same bookmark file as read_files but only records which chapters have selections,
     * storing one Chapterbookmark per key in search_bookmark and mirroring the map into
     * Global.searchselectedbookmark and preferences.
     */
    public void chaptersreadfile() {
        File folder = mContext.getFilesDir();
        try {
            // Builds the same path as userfolders plus Bookmark/Chapters_Bookmark.jsond, but
            // directly from filesDir.
            File yourFile = new File(folder + File.separator + "assets/raw" + File.separator + "Elearning" + File.separator + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator + "Datas" + File.separator + "Bookmark" + File.separator + "" + "Chapters_Bookmark" + ".jsond");
            FileInputStream stream = new FileInputStream(yourFile);
            Log.i("yourFile", "" + yourFile.getPath());
            String jsonStr = null;
            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException ex) {

                ex.printStackTrace();
            }
            stream.close();
            Log.i("jsonStr_chapter", "-" + jsonStr);
            if (jsonStr.equals("")) {
            } else {
                JSONArray boomarktitem = new JSONArray(jsonStr);
                for (int j = 0; j < boomarktitem.length(); j++) {
                    try {
                        JSONObject subObject = boomarktitem.getJSONObject(j); //Get corresponding Json Object from Json Array
                        JSONArray value = subObject.getJSONArray("value");
                        for (int k = 0; k < value.length(); k++) {
                            Map map_addnotes_save = new HashMap();
                            JSONObject bookdetails = value.getJSONObject(k);
                            JSONArray selections = bookdetails.getJSONArray("value");
                            for (int n = 0; n < selections.length(); n++) {
                                JSONObject selection = selections.getJSONObject(n);
                                String slected = selection.optString("Selected_id");
                                String notes = selection.optString("notes");
                                map_addnotes_save.put(slected, notes);
                            }
                            String key2 = bookdetails.optString("key");
                            String fileName = bookdetails.optString("fileName");
                            String mode = bookdetails.optString("mode");
                            String fileMode = bookdetails.optString("fileMode");

                            // Records without any selections are not stored; for the rest, the
                            // entry for key2 is replaced in either branch, so when keys repeat the
                            // last record in the file wins.
                            if (selections.length() != 0) {
                                Chapterbookmark c = null;
                                if (search_bookmark.containsKey(key2)) {
                                    c = new Chapterbookmark(map_addnotes_save, key2, fileName, mode, fileMode);
                                    search_bookmark.put(key2, c);
                                } else {
                                    c = new Chapterbookmark(map_addnotes_save, key2, fileName, mode, fileMode);
                                    search_bookmark.put(key2, c);
                                }

                            }

                        }

                        // Runs once per group, replacing the global map with everything in
                        // search_bookmark so far and saving it; after the last group it holds all
                        // stored records.
                        Global.searchselectedbookmark.clear();
                        SaveSharedPreference.setsearchselectedbookmarkrdatas(mContext, Global.searchselectedbookmark);

                        Global.searchselectedbookmark.putAll(search_bookmark);
                        SaveSharedPreference.setsearchselectedbookmarkrdatas(mContext, Global.searchselectedbookmark);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The chapter map and the stored bookmark selection are reset before rereading, so
        // bookmarks removed elsewhere do not survive a return to this screen.
        search_bookmark.clear();
        Global.searchselectedbookmark.clear();
        SaveSharedPreference.setsearchselectedbookmarkrdatas(mContext, Global.searchselectedbookmark);
        // chaptersreadfile runs first and read_files second; each decrypts the bookmark file on
        // its own.
        chaptersreadfile();
        read_files();
    }


}

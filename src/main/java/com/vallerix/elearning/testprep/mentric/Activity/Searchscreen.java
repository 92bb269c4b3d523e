/*
 * Lets the user search the selected course's questions and open a result. On creation it builds
 * the course's data folder path and loads chapter bookmarks that have notes into the static
 * search_bookmark map and the shared Global.searchselectedbookmark. It then decrypts the full
 * question list into SearchDatasall. Each edit of the search box refilters into SearchDatas, the
 * list the adapter shows, once the query reaches five characters. Tapping a row copies the current
 * matches into Global.SearchQuestions, saves them, and passes the row's index to SearchQues.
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

public class Searchscreen extends AppCompatActivity {

    ImageView back;
    ListView studylist;
    EditText search_text;
    ImageView reset;
    TextView error;

    /**
     * Every question parsed from the search file, filled by read_files; only SearchDatas is handed
     * to the adapter.
     */
    List<SearchData> SearchDatasall = new ArrayList<>();
    /**
     * Current matches; the adapter is built over this same list object, so the list is cleared and
     * refilled in place and the adapter only needs notifyDataSetChanged.
     */
    List<SearchData> SearchDatas = new ArrayList<>();
    Searchadapter searchadapter;
    String search_string = "";
    Context mContext;
    /**
     * Course data folder ending in a separator; it must be set before chaptersreadfile runs,
     * because that method appends the bookmark path to it.
     */
    String userfolders = "";

    /**
     * Static, so it outlives the activity; holds bookmarks that carry notes, keyed by bookmark
     * key.
     */
    public static Map<String, Chapterbookmark> search_bookmark = new HashMap<>();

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


        // For a course named Biology this gives the files directory followed by
        // /assets/raw/Elearning/Biology/Datas/.
        userfolders = mContext.getFilesDir() + File.separator +
                "assets/raw/Elearning" + File.separator +
                SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + File.separator +
                "Datas" + File.separator;

        // Empties the shared bookmark map and its saved copy so only bookmarks loaded below are
        // carried forward.
        Global.searchselectedbookmark.clear();
        SaveSharedPreference.setsearchselectedbookmarkrdatas(mContext, Global.searchselectedbookmark);

        chaptersreadfile();
        read_files();

        // The loaded bookmarks were already copied into Global.searchselectedbookmark with putAll,
        // so clearing the static map here leaves that copy intact.
        search_bookmark.clear();

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_text.setText("");
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole box rather than the changed slice, lowercased with the device
                // locale to match how searchKey is compared.
                String text = search_text.getText().toString()
                        .toLowerCase(Locale.getDefault());

                if (text.length() > 0) {
                    reset.setVisibility(View.VISIBLE);
                } else {
                    reset.setVisibility(View.INVISIBLE);
                }
                seachable_data(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        studylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Global.SearchQuestions.clear();

                SaveSharedPreference.setsearchquestiondatas(mContext,
                        Global.SearchQuestions);

                // position indexes SearchDatas, the list the adapter shows, so this copy keeps the
                // same order for SearchQues to find the tapped question.
                Global.SearchQuestions.addAll(SearchDatas);

                SaveSharedPreference.setsearchquestiondatas(mContext,
                        Global.SearchQuestions);

                Intent i = new Intent(Searchscreen.this, SearchQues.class);
                i.putExtra("position", position);
                startActivity(i);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, returning no result.
        finish();
    }

    public void read_files() {
        try {
            File yourFile = new File(mContext.getFilesDir(),
                    "/assets/raw/Elearning" +
                            "/" +
                            SaveSharedPreference.getPrefData(mContext, "selectedcoursename") +
                            "/ForSearch" + "/searchQ.jsond");
            FileInputStream stream = new FileInputStream(yourFile);

            Log.i("yourFile", "" + yourFile.getPath());
            String jsonStr = null;

            try {
                // The login value from preferences is the decryption key; a CryptoException is
                // printed and leaves jsonStr null.
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            stream.close();

            // Any failure from here on falls to the outer catch and keeps whatever entries were
            // already added.
            JSONArray array = new JSONArray(jsonStr);
            SearchDatasall.clear();
            SearchDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String explanation = obj.optString("explanation");
                String fileName = obj.optString("fileName");
                String format = obj.optString("format");
                String id = obj.optString("id");
                String key = obj.optString("key");
                String module = obj.optString("module");
                String questionStr = obj.optString("questionStr");
                String searchKey = obj.optString("searchKey");
                String type = obj.optString("type");

                // options and answers hold JSON array text inside strings, so each is parsed again
                // into a list of strings; text that is not an array throws and ends the loop.
                String options = obj.optString("options");
                String answers = obj.optString("answers");
                String questionImage = obj.optString("questionImage");
                String videoName = obj.optString("videoName");
                String rationaleImage = obj.optString("rationaleImage");
                String additionalTextName = obj.optString("additionalTextName");
                String additionalTextFile = obj.optString("additionalTextFile");

                JSONArray answersarr = new JSONArray(options);
                List<String> optionssub = new ArrayList<String>();
                for (int v = 0; v < answersarr.length(); v++) {
                    optionssub.add(answersarr.getString(v));
                }

                JSONArray array1 = new JSONArray(answers);
                List<String> answerssub = new ArrayList<String>();
                for (int v = 0; v < array1.length(); v++) {
                    answerssub.add(array1.getString(v));
                }

                SearchData searchData = new SearchData(optionssub, answerssub, explanation,
                        fileName, format, id, key, module, questionStr, searchKey, type,
                        questionImage, videoName, rationaleImage, additionalTextName,
                        additionalTextFile);
                SearchDatasall.add(searchData);
            }

            // SearchDatas was cleared above and is not filled here, so this shows the error view
            // until a search finds matches.
            if (SearchDatas.size() > 0) {
                error.setVisibility(View.GONE);
            } else {
                error.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seachable_data(String textname) {
        String text = textname.toLowerCase(Locale.getDefault());
        search_string = text;

        // Cleared first in both branches so a short query empties the visible list.
        SearchDatas.clear();
        // Results are only filtered once at least five characters have been typed
        if (text.length() < 5) {

            // With no adapter yet, SearchDatas is empty at this point, so nothing is attached
            // until a long enough query finds matches.
            if (searchadapter != null) {
                searchadapter.notifyDataSetChanged();
            } else {
                if (SearchDatas.size() > 0) {
                    searchadapter = new Searchadapter(Searchscreen.this, SearchDatas);
                    studylist.setAdapter(searchadapter);
                }
            }
        } else {
            // Substring match on the lowercased searchKey: the query heart matches a key of Heart
            // Failure, while hear is too short to filter at all.
            for (SearchData s : SearchDatasall) {
                if (s.searchKey.toLowerCase(Locale.getDefault()).contains(text)) {
                    SearchDatas.add(s);
                }
            }

            if (searchadapter != null) {
                searchadapter.notifyDataSetChanged();
            } else {
                // The adapter is created once, on the first non-empty result, and reused
                // afterwards.
                if (SearchDatas.size() > 0) {
                    searchadapter = new Searchadapter(this, SearchDatas);
                    studylist.setAdapter(searchadapter);
                }
            }
        }

        if (SearchDatas.size() > 0) {
            error.setVisibility(View.GONE);
            studylist.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.VISIBLE);
            studylist.setVisibility(View.GONE);
        }
    }

    /*Reads the encrypted chapter bookmarks file into search_bookmark*/
    public void chaptersreadfile() {
        try {
            // Reads Bookmark/Chapters_Bookmark.jsond from the course data folder, decrypted with
            // the same login key as the questions.
            File yourFile = new File(userfolders + "Bookmark" + "/Chapters_Bookmark.jsond");
            FileInputStream stream = new FileInputStream(yourFile);
            String jsonStr = null;
            Log.i("yourFile", "" + yourFile.getPath());

            try {
                jsonStr = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), stream, (int) yourFile.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            stream.close();

            Log.i("jsonStr_chapter", "-" + jsonStr);
            // A failed decrypt leaves jsonStr null, so this call throws and the outer catch skips
            // the whole load.
            if (!jsonStr.equals("")) {
                JSONArray array = new JSONArray(jsonStr);

                // Each top-level element is a group whose value array holds bookmark entries; each
                // entry's own value array holds notes keyed by Selected_id.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        String key = obj.optString("key");
                        JSONArray arr = obj.getJSONArray("value");
                        for (int j = 0; j < arr.length(); j++) {
                            Map<String, String> notesmap = new HashMap<String, String>();

                            // obj is reused for the entry, so the key read below comes from the
                            // entry rather than the group.
                            obj = arr.getJSONObject(j);
                            JSONArray arr_notes = obj.getJSONArray("value");
                            for (int y = 0; y < arr_notes.length(); y++) {
                                JSONObject objchild = arr_notes.getJSONObject(y);
                                String key_ = objchild.optString("Selected_id");
                                String value_ = objchild.optString("notes");
                                notesmap.put(key_, value_);
                            }

                            key = obj.optString("key");
                            String fileName = obj.optString("fileName");

                            String mode = obj.optString("mode");
                            String fileMode = obj.optString("fileMode");

                            // Only entries with at least one note are kept; a later entry with the
                            // same key replaces the earlier one.
                            if (arr_notes.length() != 0) {
                                Chapterbookmark chapterbookmark = new Chapterbookmark(notesmap,
                                        key, fileName, mode, fileMode);

                                search_bookmark.put(key, chapterbookmark);
                            }
                        }

                        // After each group the shared map is emptied, saved, refilled from all
                        // bookmarks gathered so far and saved again, so the stored copy ends up
                        // matching search_bookmark.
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

}

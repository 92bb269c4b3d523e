/*
 * Lists the bookmarked questions of the selected course. arrayload clears the in-memory list and
 * has chaptersreadfile decrypt and parse the course's Chapters_Bookmark.jsond into sdata groups of
 * hdata entries. It then binds them to BookmarkAdapter and copies them into
 * Global.selectedbookmarkques, or shows the empty-state text. The load runs from onViewCreated and
 * again in every onResume, so bookmarks changed on other screens appear on return. The search
 * button opens AllBookmark and is shown only when the course has a search index.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.AllBookmark;
import com.vallerix.elearning.testprep.mentric.Adapter.BookmarkAdapter;
import com.vallerix.elearning.testprep.mentric.Data.Mockdata;
import com.vallerix.elearning.testprep.mentric.Data.hdata;
import com.vallerix.elearning.testprep.mentric.Data.sdata;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bookmark extends Fragment {
    Context mContext;
    public ListView bookmaklist;
    ProgressBar progress;
    TextView title;
    ImageView back,search;
    /**
     * cdata holds the hdata entries of the outer JSON entry being parsed; it gets a new list for
     * each entry, so every sdata keeps its own.
     */
    List<hdata> cdata,edata;
    TextView notext;
    List<String> categorydatas=new ArrayList<>();
    ArrayList<Mockdata> studytdata=new ArrayList<>();
    String userfolders="";
    /**
     * Parsed bookmark groups; cleared at the start of each arrayload so reloads do not stack
     * duplicates.
     */
    List<sdata> array = new ArrayList<sdata>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext=getContext();
        bookmaklist = getActivity().findViewById(R.id.bookmaklist);
        progress = getActivity().findViewById(R.id.progress);
        title = getActivity().findViewById(R.id.title);
        notext = getActivity().findViewById(R.id.notext);

        SaveSharedPreference.setPrefData(mContext,"viewscreen","Bookmark");

        // Per-course data root such as <filesDir>/assets/raw/Elearning/<course>/Datas/; it must be
        // set before arrayload because chaptersreadfile builds the bookmark path from it.
        userfolders=mContext.getFilesDir()+File.separator+"assets/raw/Elearning"+File.separator+SaveSharedPreference.getPrefData(mContext,"selectedcoursename")+File.separator+"Datas"+File.separator;
        arrayload();

        search=getActivity().findViewById(R.id.search);

        // Show search only when the course ships a search index
        String searchPath = "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext, "selectedcoursename") + "/ForSearch/searchQ.jsond";
        File destFile = new File(mContext.getFilesDir(), searchPath);
        if (destFile.exists()) {
            search.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AllBookmark.class));
            }
        });

    }

    public void arrayload() {

        array.clear();

        chaptersreadfile();

        progress.setVisibility(View.GONE);

        // The global selection is cleared even when nothing is found, so after this method it
        // holds only the bookmarks of this load.
        Global.selectedbookmarkques.clear();

        if (array.size() != 0) {
            bookmaklist.setVisibility(View.VISIBLE);
            notext.setVisibility(View.GONE);
            Global.selectedbookmarkques.addAll(array);
            BookmarkAdapter adapter=new BookmarkAdapter(getActivity(),array);
            bookmaklist.setAdapter(adapter);

        } else {
            bookmaklist.setVisibility(View.GONE);
            notext.setVisibility(View.VISIBLE);
        }

    }

    public void chaptersreadfile(){
        try {
            // A missing file throws here, and the outer catch leaves array empty, which arrayload
            // shows as the no-bookmarks text.
            File f = new File(userfolders + "Bookmark/Chapters_Bookmark.jsond");

            FileInputStream fin = new FileInputStream(f);
            Log.i("yourFile", "" + f.getPath());

            String ret = null;
            try {
                // Decrypts the whole file, f.length() bytes, keyed by the stored login value from
                // SaveSharedPreference.get_login.
                ret = CryptoUtils.decrypt(SaveSharedPreference.get_login(mContext), fin, (int) f.length());
            } catch (CryptoException e) {
                e.printStackTrace();
            }
            fin.close();
            // If decryption fails ret stays null, so the equals call below throws and the outer
            // catch ends the read with nothing loaded.
            String jsonStr = ret;
            Log.i("jsonStr", "-" + jsonStr);

            if(!jsonStr.equals("")){
                // Expected shape: [{key, value:[{key, fileName, mode, fileMode,
                // value:[{Selected_id, notes}]}]}].
                JSONArray jarray = new JSONArray(jsonStr);

                for (int l = 0; l < jarray.length(); l++) {
                    cdata=new ArrayList<>();
                    // Errors are caught per outer entry, so a malformed entry is skipped while the
                    // others still load.
                    try{

                        JSONObject jobject=jarray.getJSONObject(l);

                        String key=jobject.optString("key");

                        JSONArray dataaarray=jobject.getJSONArray("value");

                        for(int r=0;r<dataaarray.length();r++) {
                            Map<String, String> values = new HashMap<String, String>();
                            JSONObject dataobject = dataaarray.getJSONObject(r);

                            JSONArray qidarray = dataobject.getJSONArray("value");
                            for (int m = 0; m < qidarray.length(); m++) {
                                JSONObject noteobject = qidarray.getJSONObject(m);
                                // Maps each question id to its note; a repeated Selected_id keeps
                                // the last note.
                                values.put(noteobject.optString("Selected_id"), noteobject.optString("notes"));
                            }

                            String key1=dataobject.optString("key");
                            String fileName=dataobject.optString("fileName");
                            String mode=dataobject.optString("mode");
                            String fileMode=dataobject.optString("fileMode");

                            // Inner groups with no questions are dropped, and an outer entry left
                            // with none adds no sdata; for example, an entry whose groups hold 3
                            // and 0 questions yields one sdata with one hdata of 3.
                            if(qidarray.length()!=0) {
                                cdata.add(new hdata(values, key1, fileName, mode, fileMode));
                            }

                        }

                        if (cdata.size() > 0) {
                            array.add(new sdata(key, cdata));
                        }

                        Log.e("Stringdata",array.toString());

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because arrayload runs from both onViewCreated and here, the file is read twice when the
     * fragment first appears.
     */
    public void onResume(){
        super.onResume();
        arrayload();
    }

}

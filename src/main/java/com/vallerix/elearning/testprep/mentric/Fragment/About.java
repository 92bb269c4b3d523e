/*
 * Shows the About screen: it records this screen in preferences, fills the list from
 * Global.Aboutdata through Aboutadapter, and shows a search button that opens Searchscreen when
 * the selected course has a search index file.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;
import com.vallerix.elearning.testprep.mentric.Adapter.Aboutadapter;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class About extends Fragment {

    Context mContext;
    ListView aboutlist;
    ImageView search;
    List<String> array;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext=getContext();
        // The list is looked up through the host activity rather than the inflated view, so its id
        // must be present in the activity's view tree.
        aboutlist = getActivity().findViewById(R.id.aboutlist);

        // Records this screen under the viewscreen preference key, which other screens such as
        // Bookmark overwrite with their own name.
        SaveSharedPreference.setPrefData(mContext,"viewscreen","About");

        array=new ArrayList<String>();
        array.add("App");
        array.add("Exam");
        array.add("Privacy");
        array.add("Copyright");
        array.add("Strategy");



        // When Global.Aboutdata is empty no adapter is set here, so the list keeps whatever
        // adapter it already had and stays blank on first display.
        if(Global.Aboutdata.size()>0) {

            Aboutadapter adapter = new Aboutadapter(getActivity(),Global.Aboutdata);
            aboutlist.setAdapter(adapter);

        }

        search=getActivity().findViewById(R.id.search);

        // Show search only when the course ships a search index
        String searchPath = "/assets/raw/Elearning/" + SaveSharedPreference.getPrefData(mContext,"selectedcoursename") + "/ForSearch/searchQ.jsond";
        File destFile = new File(mContext.getFilesDir(), searchPath);
        // The button is only ever made visible here, so when the file is absent it keeps the
        // visibility the layout gives it.
        if (destFile.exists()) {
            search.setVisibility(View.VISIBLE);
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, Searchscreen.class));
            }
        });
    }
}

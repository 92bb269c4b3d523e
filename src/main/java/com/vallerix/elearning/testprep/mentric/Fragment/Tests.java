/*
 * Shows the shared Global.header list through a Headeradapter in "test" mode, but only for section
 * 0; any other section number leaves the list without an adapter.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallerix.elearning.testprep.mentric.Adapter.Headeradapter;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

public class Tests extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * onCreateView reads the section number from the arguments, so instances must be created
     * through this method.
     */
    public static Tests newInstance(int sectionNumber) {
        Tests fragment = new Tests();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    Context mContext;
    ListView testlist;
    int position;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tests, container, false);
        mContext = getContext();
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        testlist = rootView.findViewById(R.id.testlist);
        if(position == 0){
            testlist.setAdapter(new Headeradapter(getActivity(), Global.header, "test"));
        }
        return rootView;
    }
}

/*
 * Shows one tab of a finished test's review, chosen by section number: 0 all questions, 1 correct,
 * 2 incorrect, 3 skipped. Questions come from Global.alldatasource and are sorted by whether their
 * Selected_id is in Testdetail.correctquesid or incorrectquesid. Each tab fills its instance
 * sortarray for the adapter and also refills the matching public static list, which keeps the last
 * set built for that tab. An empty set shows "No questions found" in place of the list.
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
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Testdetail;
import com.vallerix.elearning.testprep.mentric.Adapter.testdetailadapter;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.ArrayList;
import java.util.List;

public class SubTestdetail extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static SubTestdetail newInstance(int sectionNumber) {
        SubTestdetail fragment = new SubTestdetail();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    Context mContext;
    ListView historylist;
    TextView notext;
    int position;
    testdetailadapter adapter;
    List<Choicevalidatehistory> sortarray = new ArrayList<>();
    /**
     * Static lists are shared by every instance, and each one is cleared only when its own tab is
     * built again.
     */
    public static List<Choicevalidatehistory> correctarray = new ArrayList<>();
    public static List<Choicevalidatehistory> incorrectarray = new ArrayList<>();
    public static List<Choicevalidatehistory> skiparray = new ArrayList<>();
    public static List<Choicevalidatehistory> allarray = new ArrayList<>();
    String checktab = "";
    String noanswer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subtestdetail, container, false);
        mContext = getContext();
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        historylist = rootView.findViewById(R.id.historylist);
        notext = rootView.findViewById(R.id.notext);
        if (position == 0) {
            sortarray.clear();
            allarray.clear();
            sortarray.addAll(Global.alldatasource);
            allarray.addAll(Global.alldatasource);
            checktab = "All";
            noanswer = "No questions found";
        } else if (position ==1) {
            sortarray.clear();
            correctarray.clear();
            for (Choicevalidatehistory choiceobject : Global.alldatasource){
                if (Testdetail.correctquesid.contains(choiceobject.Selected_id)){
                    sortarray.add(choiceobject);
                }
            }
            correctarray.addAll(sortarray);
            checktab = "Correct";
            noanswer = "No questions found";
        } else if (position ==2) {
            sortarray.clear();
            incorrectarray.clear();
            for (Choicevalidatehistory choiceobject : Global.alldatasource){
                if (Testdetail.incorrectquesid.contains(choiceobject.Selected_id)){
                    sortarray.add(choiceobject);
                }
            }
            incorrectarray.addAll(sortarray);
            checktab = "Incorrect";
            noanswer = "No questions found";
        }else if (position ==3){
            sortarray.clear();
            skiparray.clear();
            for (Choicevalidatehistory choiceobject : Global.alldatasource){
                // Skipped means neither correct nor incorrect. For example, questions 1, 2 and 3
                // with correct {1} and incorrect {2} give skipped {3}.
                if (!Testdetail.incorrectquesid.contains(choiceobject.Selected_id) && !Testdetail.correctquesid.contains(choiceobject.Selected_id)){
                    sortarray.add(choiceobject);
                }
            }
            skiparray.addAll(sortarray);
            checktab = "Skipped";
            noanswer = "No questions found";
        }
        // A position outside 0 to 3 leaves sortarray empty and noanswer null.
        if (sortarray.isEmpty()){
            historylist.setVisibility(View.GONE);
            notext.setVisibility(View.VISIBLE);
            notext.setText(noanswer);
        }else {
            historylist.setVisibility(View.VISIBLE);
            // checktab tells the adapter which tab it is rendering: "All", "Correct", "Incorrect"
            // or "Skipped".
            historylist.setAdapter(new testdetailadapter(getActivity(),sortarray,checktab));
        }

        return rootView;
    }
}

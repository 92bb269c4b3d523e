/*
 * Lists saved test history for one of three tabs, chosen by the section number in the arguments: 0
 * shows every stored entry, 1 only "Chapters" entries and 2 only "Exams" entries. Each tab reads
 * SaveSharedPreference.gethistoryarrayloaddatas and shows either a Historyadapter list or the
 * empty-text view. The filtered tabs copy each match into a new HistoryArrayData with an
 * unanswered-question count added.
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

import com.vallerix.elearning.testprep.mentric.Adapter.Historyadapter;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.ArrayList;
import java.util.List;

public class SubHistory extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * onCreateView reads the tab index from the arguments, so instances must be created here;
     * without arguments getArguments returns null.
     */
    public static SubHistory newInstance(int sectionNumber) {
        SubHistory fragment = new SubHistory();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    Context mContext;
    ListView historylist;
    TextView notext;
    int position;
    List<HistoryArrayData> chaptershistory = null;
    List<HistoryArrayData> examshistory = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subhistory, container, false);
        mContext = getContext();
        position = getArguments().getInt(ARG_SECTION_NUMBER);
        historylist = rootView.findViewById(R.id.historylist);
        notext = rootView.findViewById(R.id.notext);
        if (position == 0){
            // The stored history is loaded once for the size check and again for the adapter.
            if (SaveSharedPreference.gethistoryarrayloaddatas(mContext).size() != 0){
                historylist.setVisibility(View.VISIBLE);
                notext.setVisibility(View.GONE);
                historylist.setAdapter(new Historyadapter(getActivity(),SaveSharedPreference.gethistoryarrayloaddatas(mContext)));
            }else {
                historylist.setVisibility(View.GONE);
                notext.setVisibility(View.VISIBLE);
            }
        } else if (position == 1){
            if (SaveSharedPreference.gethistoryarrayloaddatas(mContext).size() !=0){
                chaptershistory = new ArrayList<>();
                for (HistoryArrayData LoadeddtasObject : SaveSharedPreference.gethistoryarrayloaddatas(mContext)){
                    // The match on "Chapters" is exact and case-sensitive; entries of any other
                    // type are skipped.
                    if (LoadeddtasObject.test_type.equals("Chapters")){
                        String total_question = String.valueOf(LoadeddtasObject.total_question);
                        String test_chapter_file_name = LoadeddtasObject.test_chapter_file_name;
                        String correct_question = String.valueOf(LoadeddtasObject.correct_question);
                        String wrong_question = String.valueOf(LoadeddtasObject.wrong_question);
                        String test_taken_at = LoadeddtasObject.test_taken_at;
                        String test_type = LoadeddtasObject.test_type;
                        String name = LoadeddtasObject.name;
                        String test_result_file_name = LoadeddtasObject.test_result_file_name;
                        String time_taken = LoadeddtasObject.time_taken;
                        // Unanswered equals total minus wrong minus correct. For example, total
                        // 20, wrong 5 and correct 12 give "3". The counts go through strings, so a
                        // non-numeric value would make Integer.valueOf throw.
                        String noq = String.valueOf(Integer.valueOf(total_question)- Integer.valueOf(wrong_question)-Integer.valueOf( correct_question));
                        // Chapter entries always get an empty question-id list and
                        // isCustomPractice false, unlike exam entries.
                        ArrayList<String> selectedqArray = new ArrayList<>();
                        chaptershistory.add(new HistoryArrayData(total_question, test_chapter_file_name, correct_question, wrong_question, test_taken_at, test_type, name, test_result_file_name, time_taken, noq,false, selectedqArray));
                    }
                }
                // Stored history can be non-empty while this filter finds no chapters, which shows
                // the empty text instead.
                if (chaptershistory.size()!=0){
                    historylist.setVisibility(View.VISIBLE);
                    notext.setVisibility(View.GONE);
                    historylist.setAdapter(new Historyadapter(getActivity(),chaptershistory));
                }else {
                    historylist.setVisibility(View.GONE);
                    notext.setVisibility(View.VISIBLE);
                }
            }

            else {
                historylist.setVisibility(View.GONE);
                notext.setVisibility(View.VISIBLE);
            }
        } else if (position == 2){
            if (SaveSharedPreference.gethistoryarrayloaddatas(mContext).size() !=0){
                examshistory = new ArrayList<>();
                for (HistoryArrayData LoadeddtasObject : SaveSharedPreference.gethistoryarrayloaddatas(mContext)){
                    if (LoadeddtasObject.test_type.equals("Exams")){
                        String total_question = String.valueOf(LoadeddtasObject.total_question);
                        String test_chapter_file_name = LoadeddtasObject.test_chapter_file_name;
                        String correct_question = String.valueOf(LoadeddtasObject.correct_question);
                        String wrong_question = String.valueOf(LoadeddtasObject.wrong_question);
                        String test_taken_at = LoadeddtasObject.test_taken_at;
                        String test_type = LoadeddtasObject.test_type;
                        String name = LoadeddtasObject.name;
                        String test_result_file_name = LoadeddtasObject.test_result_file_name;
                        String time_taken = LoadeddtasObject.time_taken;
                        // Exam entries keep their custom-practice flag and get a fresh copy of
                        // customQueIDs, so the new entry does not share the stored list.
                        boolean isCustomPractice = LoadeddtasObject.isCustomPractice;
                        String noq = String.valueOf(Integer.valueOf(total_question)- Integer.valueOf(wrong_question)-Integer.valueOf( correct_question));
                        ArrayList<String> selectedqArray = new ArrayList<>();
                        selectedqArray.addAll(LoadeddtasObject.customQueIDs);
                        examshistory.add(new HistoryArrayData(total_question, test_chapter_file_name, correct_question, wrong_question, test_taken_at, test_type, name, test_result_file_name, time_taken, noq, isCustomPractice, selectedqArray));
                    }
                }
                // As in the chapters tab, an empty filter result shows notext rather than an empty
                // list.
                if (examshistory.size() != 0){
                    historylist.setVisibility(View.VISIBLE);
                    notext.setVisibility(View.GONE);
                    historylist.setAdapter(new Historyadapter(getActivity(),examshistory));
                }else {
                    historylist.setVisibility(View.GONE);
                    notext.setVisibility(View.VISIBLE);
                }
            }
            else {
                historylist.setVisibility(View.GONE);
                notext.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }



}

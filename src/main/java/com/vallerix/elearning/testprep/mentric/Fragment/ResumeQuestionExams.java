/*
 * Inflates the fragment_resumequestionexams layout for one pager page. newInstance stores the
 * section number in the arguments, and onCreateView reads it back into position.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallerix.elearning.testprep.mentric.R;

public class ResumeQuestionExams extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private int position;

    public ResumeQuestionExams() {
    }

    /**
     * Use this factory instead of the bare constructor, because onCreateView reads the section
     * number from the arguments and getArguments() is null when none were set.
     */
    public static ResumeQuestionExams newInstance(int sectionNumber) {
        ResumeQuestionExams fragment = new ResumeQuestionExams();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resumequestionexams, container, false);
        position = getArguments().getInt(ARG_SECTION_NUMBER);

        return rootView;
    }
}

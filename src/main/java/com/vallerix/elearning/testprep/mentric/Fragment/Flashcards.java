/*
 * Shows one flashcard from the card list in SaveSharedPreference, chosen by the page index given
 * to newInstance, and lets the user flip it between question and answer. The previous and next
 * buttons don't change the card themselves; they call updatepos on the host, which must be a
 * Flashcardsscreen, with the neighbouring index. Complete finishes the host activity. isquestion
 * records which side is showing and keeps its value when the same instance rebuilds its view.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Flashcardsscreen;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

public class Flashcards extends Fragment {


    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every instance shares it; it holds the card id from whichever instance last built
     * its view with a card in range.
     */
    public static String currentquesid = "";
    public TextView question, question_title;
    public Button next, previous, shuffel, complete;
    public TextView answers;
    public View rootView;
    Context mContext;
    public int position;
    public String currentquestionid = "";
    public int pageposition;
    /**
     * True while the question side is showing; it starts true, so a new card opens on its
     * question.
     */
    public boolean isquestion = true;
    public LinearLayout data_lay;


    public static Flashcards newInstance(int sectionNumber) {
        Flashcards fragment = new Flashcards();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;


    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flashcard, container, false);
        mContext = getContext();
        position = getArguments().getInt(ARG_SECTION_NUMBER);


        question = rootView.findViewById(R.id.question);
        question_title = rootView.findViewById(R.id.question_title);
        next = rootView.findViewById(R.id.next);
        shuffel = rootView.findViewById(R.id.shuffel);
        complete = rootView.findViewById(R.id.complete);
        previous = rootView.findViewById(R.id.previous);
        data_lay = rootView.findViewById(R.id.data_lay);


        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card 0 has no previous card, so the tap does nothing there.
                if (position != 0) {
                    complete.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);

                    ((Flashcardsscreen) getActivity()).updatepos(position-1 );
                }
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });

        shuffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap shows the other side and flips isquestion; a text of "null" or an empty
                // string shows as a blank card.
                if (isquestion) {
                    question_title.setText("Answer");
                    if (!SaveSharedPreference.getflashcarddatas(mContext).get(position).answer.equals("null") && !SaveSharedPreference.getflashcarddatas(mContext).get(position).answer.equals("")) {
                        question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(position).answer);
                    } else {
                        question.setText("");

                    }
                    isquestion = false;

                } else {
                    // The title is one-based: position 0 shows "Question 1".
                    question_title.setText("Question "+(position+1));
                    if (!SaveSharedPreference.getflashcarddatas(mContext).get(position).question.equals("null") && !SaveSharedPreference.getflashcarddatas(mContext).get(position).question.equals("")) {
                        question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(position).question);
                    } else {
                        question.setText("");

                    }
                    isquestion = true;

                }


            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("pooooos", "-" + position);
                // On the last card the tap does nothing; for example, at index 4 of 5 cards, 4 + 1
                // equals the count.
                if ((position + 1) != SaveSharedPreference.getflashcarddatas(mContext).size()) {
                    ((Flashcardsscreen) getActivity()).updatepos(position + 1);

                Log.i("pooooos1", "-" +  position+"-"+SaveSharedPreference.getflashcarddatas(mContext).size());
                    // Complete replaces next when position + 1 equals the card count.
                    if ((position + 1) == SaveSharedPreference.getflashcarddatas(mContext).size()) {
                        complete.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                    } else {
                        complete.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                    }


                }


            }
        });


       pageposition = position;

        int cardcount = SaveSharedPreference.getflashcarddatas(mContext).size();

        // The card is read only when the index is in range; with no cards or too large an index,
        // the views keep their layout text.
        if ((cardcount > 0) && (cardcount > position)) {
            currentquestionid = SaveSharedPreference.getflashcarddatas(mContext).get(position).id;
            currentquesid = SaveSharedPreference.getflashcarddatas(mContext).get(position).id;


            Log.i("---opppp", position + "-" + SaveSharedPreference.getflashcarddatas(mContext).size());
            // The side shown follows isquestion, so a rebuilt view of the same instance keeps the
            // side that was last shown.
            if (isquestion) {
                question_title.setText("Question "+(position+1));
                if (!SaveSharedPreference.getflashcarddatas(mContext).get(position).question.equals("null") && !SaveSharedPreference.getflashcarddatas(mContext).get(position).question.equals("")) {
                    question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(position).question);
                } else {
                    question.setText("");

                }
            } else {
                question_title.setText("Answer");
                if (!SaveSharedPreference.getflashcarddatas(mContext).get(position).answer.equals("null") && !SaveSharedPreference.getflashcarddatas(mContext).get(position).answer.equals("")) {
                    question.setText(SaveSharedPreference.getflashcarddatas(mContext).get(position).answer);
                } else {
                    question.setText("");

                }


            }


        }


        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void updateshuffel() {
        Log.i("hii", "klkk");

    }
}

/*
 * Lists the answer choices of a reviewed question and marks them: a chosen answer shows a correct
 * or wrong icon, and every correct choice is highlighted once any answer was chosen. Choices,
 * correct answers and chosen answers are three string lists matched by text, so a choice counts as
 * chosen or correct when an equal string is in those lists. Each row is built once for its
 * position.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class BookmarkfragAdapter extends BaseAdapter {
    private Context mContext;
    List<String> data;
    List<String> correc;
    List<String> correctchoice;
    List<String> choosedchoice;
    private LayoutInflater mInflater;
    List<String> choose;
    Boolean status = false;

    String statusvalue = "";

    public BookmarkfragAdapter(Context mContext, List<String> data, List<String> correctchoice, List<String> choosedchoice) {
        this.mContext = mContext;
        this.data = data;
        this.correctchoice = correctchoice;
        this.choosedchoice = choosedchoice;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type (at least 1), so the marks set when a row is first
     * built stay with that row.
     */
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.node_choice, null);
            final Contentholder Holder = new Contentholder();
            convertView.setTag(Holder);

            Holder.choicetext = convertView.findViewById(R.id.choicetext);
            Holder.option1 = convertView.findViewById(R.id.option1);
            Holder.choice1 = convertView.findViewById(R.id.choice1);
            Holder.viewline= convertView.findViewById(R.id.viewline);

            // Only the pass where i equals position sets the label, so the row shows
            // AppHelper.get_option_name(position).
            for (int i = 0; i < data.size(); i++) {

                if (i == position) {

                    Holder.option1.setText(String.valueOf(AppHelper.get_option_name(i)));
                }
            }
            Holder.choicetext.setText(data.get(position));
            // The last choice hides its separator line.
            if (position == data.size() - 1) {
                Holder.viewline.setVisibility(View.GONE);
            }
            // Default icon for a choice that is neither chosen nor correct, and for every row when
            // nothing was chosen.
            Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide, 0);
            // An empty chosen list leaves all rows unmarked, so a skipped question reveals no
            // answer.
            if (!choosedchoice.isEmpty()) {
                // A chosen row gets the correct icon and background if its text is among the
                // correct answers, otherwise the wrong icon on a transparent background.
                if (choosedchoice.contains(data.get(position))) {
                    for (String key : choosedchoice) {

                        if (correctchoice.contains(key) && data.get(position).equals(key)) {
                            Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                            Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                        } else if (!correctchoice.contains(key) && data.get(position).equals(key)) {
                            Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wrong, 0);
                        }
                    }
                }
                // Runs after the chosen check, so a correct choice the user missed still gets the
                // correct background and icon. Example: choices A, B, C, correct B, chosen A: A
                // shows wrong, B correct, C keeps the default icon.
                for (String correctKey : correctchoice) {

                    if (!choosedchoice.isEmpty() && data.get(position).equals(correctKey)) {
                        Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                        Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    }


                }
            }

        }

        return convertView;
    }

    public static class Contentholder {

        public TextView option1, choicetext;
        public LinearLayout choice1;
        public View viewline;
    }
}

/*
 * Shows one question's choices as rows, each with an option label from AppHelper, the choice text
 * and a right-hand icon, and marks the rows against the picked and correct answer lists given to
 * the constructor. Picks and correct answers are matched to rows by equal text, not by index. A
 * row is filled only when it is first inflated. Every position is its own view type, so a recycled
 * row only comes back for its own position, and changes to the lists after that do not show on
 * rows already built.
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

public class StudyChoiceAdapter1 extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    List<String> data;
    /**
     * Picked answers and correct answers, kept as the lists passed in and compared with each row's
     * text using equals and contains.
     */
    List<String> statusvalue,correctchoicess;

    /**
     * choices are the rows; pickedChoices is matched against choice text as the picked answers,
     * correctChoices as the correct answers.
     */
    public StudyChoiceAdapter1(Context c, List<String> choices,List<String> pickedChoices,List<String> correctChoices) {
        mContext = c;
        data = choices;
        statusvalue = pickedChoices;
        correctchoicess = correctChoices;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type; with getViewTypeCount this keeps a
     * recycled view tied to the position it was built for.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }


    @Override
    public int getViewTypeCount()
    {
        // At least one type even for an empty list, since ListView rejects a view type count below
        // one.
        return Math.max(1, getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final Contentholder holder;

        if (null == convertView) {
            view = LayoutInflater.from(mContext).inflate(R.layout.node_choice, null);
            holder = new Contentholder();
            view.setTag(holder);
            holder.choicetext=view.findViewById(R.id.choicetext);
            holder.option1=view.findViewById(R.id.option1);
            holder.choice1=view.findViewById(R.id.choice1);
            holder.viewline=view.findViewById(R.id.viewline);

            // Every row starts in the unpicked look: plain circle and black label here, and the
            // hide icon set below.
            holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle));
            holder.option1.setTextColor(mContext.getColor(R.color.black));

            // Only the pass where i equals position sets text, so the label is
            // AppHelper.get_option_name(position).
            for (int i=0; i<data.size(); i++) {
                if (i == position) {
                    holder.option1.setText(String.valueOf(AppHelper.get_option_name(i)));
                }

            }

            holder.choicetext.setText(data.get(position));
            // The last row hides its divider line.
            if(position == data.size()-1){
                holder.viewline.setVisibility(View.GONE);
            }

            holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide, 0);
            // With nothing picked, every row keeps the hide icon and plain circle, and no answer
            // is revealed.
            if(!statusvalue.isEmpty()) {
                if(statusvalue.contains(data.get(position))) {
                    // Only the entry equal to this row's text acts: a correct pick gets the
                    // correct background and icon, a wrong pick the wrong icon on a transparent
                    // background, and both get the selected circle with a white label.
                    for (String instatus : statusvalue) {

                        if (correctchoicess.contains(instatus) && data.get(position).equals(instatus)) {
                            holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                            holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                            holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                            holder.option1.setTextColor(mContext.getColor(R.color.white));
                        } else if (!correctchoicess.contains(instatus) && data.get(position).equals(instatus)) {
                            holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wrong, 0);
                            holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                            holder.option1.setTextColor(mContext.getColor(R.color.white));
                        }
                    }

                }
                else {
                    // An unpicked row is reset to the default look before the reveal below may
                    // override it.
                    holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide, 0);
                    holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle));
                    holder.option1.setTextColor(mContext.getColor(R.color.black));
                }

                // Once as many answers are picked as there are correct ones, every correct row is
                // revealed, picked or not. Example: choices A to D, correct [B], picked [C]; C
                // shows the wrong icon, B shows the correct background and icon with a plain
                // circle, and A and D keep the hide icon.
                for (String correctChoice : correctchoicess) {
                    if(statusvalue.size()==correctchoicess.size() && data.get(position).equals(correctChoice)){
                        holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                        holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                        holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle));
                        holder.option1.setTextColor(mContext.getColor(R.color.black));

                        // A revealed correct row that was also picked keeps the selected circle
                        // and white label.
                        if(statusvalue.contains(data.get(position))) {
                            holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                            holder.option1.setTextColor(mContext.getColor(R.color.white));
                        }
                    }
                }

            }
        }
        else {
            view = convertView;
            holder = (Contentholder) view.getTag();
        }
        return view;
    }

    /**
     * Views of one row, stored in the row view's tag.
     */
    public static class Contentholder {
        public TextView choicetext,option1;
        public LinearLayout choice1;
        public View viewline;
    }
}

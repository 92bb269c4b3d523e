/*
 * Lists a question's answer choices during an exam and highlights the ones the user picked,
 * without showing whether they are right. Selected and correct answers arrive as string lists and
 * are matched to choices by equal text; each row is built once for its position, so its colour
 * reflects the selections at that time.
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

public class ExamChoiceAdapter1 extends BaseAdapter {
    private Context mContext;
    List<String> data;
    List<String> statusvalue;
    private LayoutInflater mInflater;
    List<String> correctchoicess;


    public ExamChoiceAdapter1(Context mContext, List<String> data, List<String> statusvalue, List<String> correctchoicess) {
        this.mContext = mContext;
        this.data = data;
        this.statusvalue = statusvalue;
        this.correctchoicess = correctchoicess;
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
     * One view type per position, at least 1, so each row keeps the view built for it.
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
            Holder.viewline=  convertView.findViewById(R.id.viewline);
            // Only i equal to position sets the label, giving AppHelper.get_option_name(position).
            for (int i = 0; i < data.size(); i++) {

                if (i == position) {

                    Holder.option1.setText(String.valueOf(AppHelper.get_option_name(i)));
                }
            }
            Holder.choicetext.setText(data.get(position));
            Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide, 0);
            if (position == data.size() - 1) {
                Holder.viewline.setVisibility(View.GONE);
            }
            // With no selection the rows keep the layout's own background and the default icon.
            if (!statusvalue.isEmpty()) {
                if (statusvalue.contains(data.get(position))) {
                    // A selected choice gets colorPrimary whether or not it is in correctchoicess,
                    // so the colour marks the pick only. Example: choices A, B, C with B selected:
                    // B is coloured, A and C are set transparent.
                    for (String key : statusvalue) {
                        if (correctchoicess.contains(key) && data.get(position).equals(key)) {
                            Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                        } else if (!correctchoicess.contains(key) && data.get(position).equals(key)) {
                            Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                } else {
                    // Unselected rows are cleared to transparent with the default icon.
                    Holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    Holder.choicetext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide, 0);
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

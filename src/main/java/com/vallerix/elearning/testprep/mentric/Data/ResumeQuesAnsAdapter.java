/*
 * Shows a question's choices as list rows for reviewing an answered question. Each row is marked
 * by comparing its text with the correct answers and with the chosen options. Each position has
 * its own view type, so ListView only hands getView a recycled view for that same position.
 * getView therefore fills a row once, when it first inflates it, and the lists must be complete
 * when the adapter is built.
 */
package com.vallerix.elearning.testprep.mentric.Data;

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

public class ResumeQuesAnsAdapter  extends BaseAdapter {

    Boolean status=false;
    /**
     * Tested with String.contains, so a choice counts as selected whenever its whole text appears
     * anywhere inside this string.
     */
    String statusvalue="";
    private Context mContext;

    public static class Contentholder {
        public TextView choicetext,option1;
        public LinearLayout choice1;
        public View viewline;}

    /**
     * Choice texts, one per row. choose holds the chosen options and correc the correct answers,
     * and both are matched to rows by List.contains.
     */
    List<String> data;
    List<String> choose;
    List<String> correc;
    private LayoutInflater mInflater;

    public ResumeQuesAnsAdapter(Context context, List<String> data,Boolean status,String statusvalue,List<String> options,List<String> answers) {
        mContext = context;
        this.data = data;
        this.status=status;
        this.statusvalue=statusvalue;
        this.choose=options;
        this.correc=answers;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * One type per row, and at least 1 for an empty list, as ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }


    /**
     * Using the position as the type stops a recycled row from being reused at another position,
     * which getView relies on because it binds only freshly inflated rows.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertview = view;
        final ResumeQuesAnsAdapter.Contentholder holder;
        if (convertview == null) {
            convertview =LayoutInflater.from( mContext).inflate(R.layout.node_choice, null);
            holder = new ResumeQuesAnsAdapter.Contentholder();
            convertview.setTag(holder);
            holder.choicetext=convertview.findViewById(R.id.choicetext);
            holder.option1=convertview.findViewById(R.id.option1);
            holder.choice1=convertview.findViewById(R.id.choice1) ;
            holder.viewline=convertview.findViewById(R.id.viewline);
            holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle));
            holder.option1.setTextColor(mContext.getColor(R.color.black));
            // Sets the label only on the pass where j equals i, so the row shows
            // AppHelper.get_option_name(i).
            for(int j=0;j<data.size();j++) {
                if(j==i) {
                    holder.option1.setText(String.valueOf(AppHelper.get_option_name(j)));
                }
            }
            holder.choicetext.setText(data.get(i));
            // The last row hides its divider line.
            if(i==data.size()-1)
            {
                holder.viewline.setVisibility(View.GONE);
            }
            // Rows start with the hide icon and a black, unselected circle. The checks below
            // override that in order, so a chosen row's look wins over the correct-only look.
            holder.choicetext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.hide, 0);
            // Example: with rows A, B, C, correct answers [B] and chosen [C], B gets the correct
            // background and tick, C gets the wrong icon and a selected circle, and A stays plain.
            if(correc.contains(data.get(i)))
            {
                holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                holder.choicetext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.correct, 0);
                holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle));
                holder.option1.setTextColor(mContext.getColor(R.color.black));
                // A correct row that is not in the chosen list still shows a selected circle when
                // its text is found in statusvalue.
                if(statusvalue.contains(data.get(i)))
                {
                    holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                    holder.option1.setTextColor(mContext.getColor(R.color.white));
                }
            }
            if(choose.contains(data.get(i)))
            {
                if(correc.contains(data.get(i)))
                {
                    holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.correctbg));
                    holder.choicetext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.correct, 0);
                    holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                    holder.option1.setTextColor(mContext.getColor(R.color.white));
                }else {
                    holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    holder.choicetext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.wrong, 0);
                    holder.option1.setBackground(mContext.getResources().getDrawable(R.drawable.option_circle_select));
                    holder.option1.setTextColor(mContext.getColor(R.color.white));
                }
            }

        } else {
            // A recycled view is returned untouched, because its content was set when it was
            // inflated for this same position.
            holder = (ResumeQuesAnsAdapter.Contentholder) convertview.getTag();
        }

        return convertview;
    }

}

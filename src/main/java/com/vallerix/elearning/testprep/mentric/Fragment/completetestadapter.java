/*
 * Builds a one-view-per-row list of answer choices for a finished test. Each row shows the choice
 * text, the label AppHelper.get_option_name gives for its index, a divider and a chosen-state
 * background. Each position reports its own view type, so a recycled row is always the one built
 * earlier for the same index and is returned without being refilled.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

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

/**
 * Adapter over the choice strings, with the chosen and correct answers given as separate lists
 * that are matched by exact text.
 */
public class completetestadapter extends BaseAdapter {

	private Context mContext;
private LayoutInflater mInflater;
  List<String> data;
  Boolean status=false;
  String  statusvalue="";
  List<String> choose;
  List<String> correc;
	public completetestadapter(Context context, List<String> info, Boolean status, String statusvalue, List<String> choose, List<String> correc) {
		mContext = context;
		data = info;
    this.status=status;
    this.statusvalue=statusvalue;
    this.choose=choose;
    this.correc=correc;
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		// One row per choice string; the other lists do not change the count.
		return data.size();
	}
	@Override
	public Object getItem(int index) {
		return data.get(index);
	}
    @Override
    public int getViewTypeCount() {
        // At least one type, since ListView rejects zero when the adapter is set on an empty list.
        return Math.max(1, getCount());
    }
      @Override
    public int getItemViewType(int position) {

        // Pairs with getViewTypeCount so that every position is its own type, which is why getView
        // only fills a row when it is first inflated.
        return position;
    }
    @Override
    public long getItemId(int index) {
        return index;
    }

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		View v = convertView;
		Contentholder holder;
		if(v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.node_choice, null);
        holder = new Contentholder();
        v.setTag(holder);
        holder.choicetext = v.findViewById(R.id.choicetext);
        holder.option1 = v.findViewById(R.id.option1);
        holder.choice1 = v.findViewById(R.id.choice1);
        holder.viewline=v.findViewById(R.id.viewline);
        // The loop sets the label once, when j reaches index; an index of 3 gets
        // AppHelper.get_option_name(3).
        for(int j = 0; j< data.size(); j++) {
          if (j == index)  {
             holder.option1.setText(String.valueOf(AppHelper.get_option_name(j)));
          }
        }
        holder.choicetext.setText(data.get(index));

        // The last row hides its divider so there is no line under the final choice.
        if(index==data.size()-1)
        {
          holder.viewline.setVisibility(View.GONE);
        }

        // A choice found in the chosen list gets the colorPrimary background whether or not it is
        // also correct.
        if(choose.contains(data.get(index))){
          if(correc.contains(data.get(index))){
            holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
          }else{
            holder.choice1.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
          }
        }
		} else {
			 // A recycled row already shows this index's content, so only its holder is fetched.
			 holder = (Contentholder) v.getTag();
		}
		return v;
	}


  /**
   * Holds the row's child views, stored as the row's tag when the row is inflated.
   */
  public static class Contentholder {

		public TextView choicetext;
    public TextView option1;
    public LinearLayout choice1;
    public View viewline;
	}
}

/*
 * Lists test names as cards in the test_category layout, and tapping a card opens Quesscreen
 * without any extras. Each position is its own view type, so a recycled view only returns for its
 * own position, and the name and click listener are set once, when the row is inflated.
 * setdynamicheight sizes a ListView so that all of its rows fit at once.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class Testadapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    List<String> data;


    public Testadapter(Context c, List<String> categoryList) {
        mContext = c;
        data = categoryList;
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

    @Override
    public int getItemViewType(int position)
    {
        // Each row is its own view type, so recycling never hands one test's card to another
        // position.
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

            view = LayoutInflater.from(mContext).inflate(R.layout.test_category, null);

            holder = new Contentholder();
            view.setTag(holder);
           

            holder.testname=view.findViewById(R.id.testname);
            holder.testattendques=view.findViewById(R.id.testattendques);
            holder.testtotalques=view.findViewById(R.id.testtotalques);
            holder.totaltestlay=view.findViewById(R.id.totaltestlay);

            // Only the test name is filled from data.
            holder.testname.setText(data.get(position));

            // Opens Quesscreen with no extras, whichever test was tapped.
            holder.totaltestlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, Quesscreen.class);
                    mContext.startActivity(intent);
                }
            });

           

        }
        else {
            view = convertView;
            holder = (Contentholder) view.getTag();
        }
        return view;
    }

    public static class Contentholder {
        public RelativeLayout itemnode;
        public ListView testlist;
        public TextView testname,testtotalques,testattendques;
        public CardView totaltestlay;
    }

    /**
     * Fits all rows in noOfColumns columns at the first row's measured height, plus a rounded 4dp
     * per entry; noOfColumns must be above zero, and the list must have a row 0.
     */
    public void setdynamicheight(ListView expList, int noOfColumns) {
        float px = 4 * (mContext.getResources().getDisplayMetrics().density);
        int marginheight=(int) (px+0.5f)*data.size();
        ListAdapter adapter = expList.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = adapter.getCount();
        View item = adapter.getView(0, null, expList);
        item.measure(0, 0);
        int parentContentHeight = item.getMeasuredHeight();
        int listheight = parentContentHeight;
        // For example, 3 items in 3 columns give 1 row height, and 4 items give 4/3+1 = 2.
        if (rows % noOfColumns == 0)
            listheight = parentContentHeight * (rows / noOfColumns);
        else if (rows > noOfColumns)
            listheight = parentContentHeight * ((rows / noOfColumns) + 1);
        ViewGroup.LayoutParams params = expList.getLayoutParams();
        params.height = listheight + marginheight;
        expList.setLayoutParams(params);
    }
}

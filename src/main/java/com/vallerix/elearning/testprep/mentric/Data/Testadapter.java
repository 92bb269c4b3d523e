/*
 * Lists plain titles in a ListView and can set a ListView's height to fit its rows when items are
 * laid out several per row. Each position has its own view type, and a row's title is set only
 * when that row is first inflated.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class Testadapter  extends BaseAdapter {

    private Context mContext;

    public static class Contentholder {
        public TextView title;
        public ListView testlist;
        public LinearLayout layoff;
        public RelativeLayout itemnode;
    }

    List<String> data;
    private LayoutInflater mInflater;

    public Testadapter(Context context, List<String> data) {
        mContext = context;
        this.data = data;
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
     * One type per row, and 1 for an empty list, as ListView rejects 0.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }


    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertview = view;
        final Contentholder holder;
        if (convertview == null) {
            // The title is bound only here, so later changes to data do not show on rows that
            // already exist.
            convertview =LayoutInflater.from( mContext).inflate(R.layout.sub_study_item, null);
            holder = new Contentholder();
            convertview.setTag(holder);
            holder.title=convertview.findViewById(R.id.title);
            holder.layoff=convertview.findViewById(R.id.layoff) ;
            holder.title.setText(data.get(i));

        } else {
            holder = (Contentholder) convertview.getTag();
        }

        return convertview;
    }


    /**
     * multiplier is the number of items per row and must be above zero. The height is the first
     * item's measured height times the row count, plus about 4 dp of padding for each entry in
     * this adapter's data.
     */
    public  void setdynamicheight(ListView mListview,int multiplier){
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels with rounding; for example, density 2.0 gives (int)8.5 = 8.
        int size = (int)(density*4+0.5f);
        int padding=data.size()*size;
        ListAdapter mAdapter = mListview.getAdapter();
        if (mAdapter == null) {

            return;
        }
        int count = mAdapter.getCount();
        View listItem = mAdapter.getView(0, null, mListview);
        // Measuring with zero specs leaves the item unconstrained, so it reports its natural
        // height, and every row is assumed to match the first.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight();
        // Row count is count/multiplier rounded up; for example, 5 items with multiplier 2 give 3
        // rows. With fewer items than multiplier, such as 1 item with multiplier 3, the height
        // stays one row.
        if (count % multiplier == 0) {
            totalHeight = totalHeight * (count / multiplier);
        } else if (count > multiplier) {
            totalHeight = totalHeight * ((count / multiplier) + 1);
        }
        ViewGroup.LayoutParams params = mListview.getLayoutParams();
        params.height = totalHeight+ padding;
        mListview.setLayoutParams(params);
    }


}

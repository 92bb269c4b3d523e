/*
 * Shows bookmarks grouped by header: each sdata item becomes one row holding its key as a title
 * and a nested ListView whose rows come from SubBookmarkAdapter over that item's value1. Each row
 * is built once per position, and setdynamicheight then sizes the nested list to its full content
 * so every bookmark shows inside the outer row.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.vallerix.elearning.testprep.mentric.Data.sdata;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
    List<sdata> key1 = new ArrayList<>();
    private Context mContext;
    List<sdata> data;
    private LayoutInflater mInflater;

    public BookmarkAdapter(Context c, List<sdata> data) {
        this.mContext = c;
        this.data = data;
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
     * One view type per position (minimum 1, as ListView needs) keeps each built row tied to its
     * position, so the nested adapter is created once per row.
     */
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.header_node, null);
            final Contentholder Holder = new Contentholder();
            convertView.setTag(Holder);

            Holder.name = convertView.findViewById(R.id.headertext);

            Holder.headerlist = convertView.findViewById(R.id.headerlistview);

            String header = data.get(position).key;

                Holder.name.setText(header);

            // The header goes to the nested adapter along with the entries, and the height is set
            // only after the adapter is attached, since setdynamicheight measures through it.
            SubBookmarkAdapter adapter = new SubBookmarkAdapter(mContext, data.get(position).value1,header);
            Holder.headerlist.setAdapter(adapter);
            setdynamicheight(Holder.headerlist);

        }

        return convertView;
    }

    /**
     * Fixes a ListView's height to its whole content so all rows are laid out at once; a list with
     * no adapter is left as it is.
     */
    public static void setdynamicheight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // measure every item to sum up the full height of the list
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            // Each row is built fresh with no convertView, only so it can be measured.
            View listItem = myListAdapter.getView(size, null, myListView);

            // Width is capped at 500 dp in pixels (density × 500, e.g. 1000 px at density 2.0) and
            // height is unbounded, so the measured height is the row's natural height at that
            // width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (myListView.getResources().getDisplayMetrics().density * 500), View.MeasureSpec.AT_MOST);
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }
        // apply the summed height, dividers and padding to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Example: 3 rows of 120 px, a 2 px divider and 8 px padding top and bottom give 360 + 4 +
        // 16 = 380 px.
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1))+myListView.getPaddingTop()+myListView.getPaddingBottom();
        myListView.setLayoutParams(params);
        myListView.requestLayout();
    }


    public static class Contentholder {
        public ImageView image;
        public TextView name;
        public CardView itemnode;
        public ImageView lock;
        public TextView detail;
        public AnimateHorizontalProgressBar progress;
        public ListView headerlist;
    }
}

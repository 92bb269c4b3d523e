/*
 * Lists chapter groups: each row is a header name with a nested ListView of the chapters whose
 * descname equals that name. Chapters come from Global.chapterstudydata when the type is "study"
 * and from Global.chapterexamdata otherwise, so those shared lists must be filled before rows are
 * first built; rows are built once per position and don't pick up later changes. setdynamicheight
 * then fixes each nested list's height to its content.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.ArrayList;
import java.util.List;

public class Headeradapter extends BaseAdapter {
    private Context mContext;
    List<String> data;
    private LayoutInflater mInflater;
    /**
     * Any value other than "study", including this empty default, selects the exam chapters.
     */
    String choosedtype = "";

    public Headeradapter(Context c, List<String> data, String choosedtype) {
        this.mContext = c;
        this.data = data;
        this.choosedtype = choosedtype;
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
     * One view type per position (minimum 1) keeps each row paired with the view, and nested
     * adapter, built for it.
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

            String header = data.get(position);

            Holder.name.setText(header);
            // Logs each header as its row is built, at info level under tag LAST2.
            Log.i("LAST2", header);

            Studyadapter adapter;
            List<Chapterdata> chapters = new ArrayList<>();
            if (choosedtype.equals("study")) {

                // Linear scan that keeps list order; e.g. study chapters with descnames X, Y, X
                // give two chapters under header X.
                for (Chapterdata key : Global.chapterstudydata) {
                    if (key.descname.equals(data.get(position))) {
                        chapters.add(key);
                    }
                }
                // Both branches show the chapters through Studyadapter; only the source list
                // differs.
                adapter = new Studyadapter(mContext, chapters);

                Holder.headerlist.setAdapter(adapter);
                setdynamicheight(Holder.headerlist);


            } else {
                for (Chapterdata key : Global.chapterexamdata) {
                    if (key.descname.equals(data.get(position))) {
                        chapters.add(key);
                    }
                }


                adapter = new Studyadapter(mContext, chapters);
                Holder.headerlist.setAdapter(adapter);
                setdynamicheight(Holder.headerlist);
            }
        }

        return convertView;
    }

    /**
     * Sets the nested list's height to the sum of its rows plus dividers and padding so all
     * chapters are laid out inside the header row; without an adapter nothing changes.
     */
    public static void setdynamicheight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // measure every item to sum up the full height of the list
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);

            // Rows are measured at most 500 dp wide (density × 500 px) with unbounded height,
            // giving each row's natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (myListView.getResources().getDisplayMetrics().density * 500), View.MeasureSpec.AT_MOST);
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        // apply the summed height, dividers and padding to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers fall only between rows, hence count − 1: four chapters of 90 px with a 1 px
        // divider and no padding give 363 px.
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

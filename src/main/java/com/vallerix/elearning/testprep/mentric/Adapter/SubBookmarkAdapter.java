/*
 * Lists bookmark groups from hdata in the sub_study_item layout, each titled by key1 with a
 * question count and no progress bar. Tapping the row body or its options icon does the same
 * thing. It appends a BookmarkData built from the group to the shared
 * Global.particularbookmarkques list, then starts BookmarkQues with the group's file name, mode,
 * file mode and key plus the name given to the constructor. The shared list is cleared only when a
 * new row view is inflated, so repeated taps between inflations leave several entries in it.
 * setdynamicheight sizes a ListView so that all of its rows fit at once.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.BookmarkQues;
import com.vallerix.elearning.testprep.mentric.Data.BookmarkData;
import com.vallerix.elearning.testprep.mentric.Data.hdata;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class SubBookmarkAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    List<hdata> data;
    /**
     * Passed unchanged to BookmarkQues as the "name" extra on every tap.
     */
    String name;

    public SubBookmarkAdapter(Context c, List<hdata> groups, String nm) {
        mContext = c;
        data = groups;
        name=nm;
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
        return position;
    }


    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        final Contentholder holder;

        // The row's views are looked up when it is inflated; its text and click targets are set
        // on every call, so a recycled view shows its new item.
        if (null == convertView) {

            view = LayoutInflater.from(mContext).inflate(R.layout.sub_study_item, null);

            holder = new Contentholder();
            view.setTag(holder);
            holder.title=view.findViewById(R.id.title);
            holder.options=view.findViewById(R.id.options);
            holder.layoff=view.findViewById(R.id.layoff);
            holder.detail=view.findViewById(R.id.detail);
            holder.progress=view.findViewById(R.id.progress);
            // Clears the shared bookmark list each time a row view is inflated, which happens
            // while the list is built or gains rows, not on each tap.
            Global.particularbookmarkques.clear();
        }
        else {
            view = convertView;
            holder = (Contentholder) view.getTag();
        }
            holder.title.setText(data.get(position).key1);
            // Bookmark rows never show progress.
            holder.progress.setVisibility(View.GONE);
            // The singular is used for counts of 0 or 1: 1 gives "1 Question", 0 gives "0
            // Question", and 3 gives "3 Questions".
            if(data.get(position).value.size()>1){
                holder.detail.setText(String.valueOf(data.get(position).value.size())+" Questions");
            }
            else {
                holder.detail.setText(String.valueOf(data.get(position).value.size())+" Question");
            }
            // Listeners are set on every call and read data at tap time, so a recycled row opens
            // its current group.
            holder.layoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps the group's value list, key1, fileName and mode with a null first
                    // argument; the entry is added before BookmarkQues is started.
                    Global.particularbookmarkques.add(
                            new BookmarkData(null,data.get(position).value,
                                    data.get(position).key1,
                                    data.get(position).fileName,data.get(position).mode));
                    String mode =data.get(position).mode;
                    String fileMode=data.get(position).fileMode;
                    String fileName=data.get(position).fileName;
                    String key=data.get(position).key1;
                    Intent intent = new Intent(mContext, BookmarkQues.class);
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("mode", mode);
                    intent.putExtra("fileMode", fileMode);
                    intent.putExtra("key1", key);
                    intent.putExtra("name", name);
                    mContext.startActivity(intent);
                }
            });

            // The options icon repeats the row tap exactly, including the append to the shared
            // list.
            holder.options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.particularbookmarkques.add(
                            new BookmarkData(null,data.get(position).value,
                                    data.get(position).key1,
                                    data.get(position).fileName,data.get(position).mode));
                    String mode =data.get(position).mode;
                    String fileMode=data.get(position).fileMode;
                    String fileName=data.get(position).fileName;
                    String key=data.get(position).key1;
                    Intent intent = new Intent(mContext, BookmarkQues.class);
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("mode", mode);
                    intent.putExtra("fileMode", fileMode);
                    intent.putExtra("key1", key);
                    intent.putExtra("name", name);
                    mContext.startActivity(intent);
                }
            });

        return view;
    }

    public static class Contentholder {
        public TextView title, detail;
        public RelativeLayout itemnode;
        public LinearLayout layoff;
        public ListView testlist;
        public ProgressBar progress;
        public ImageView options;
    }

    /**
     * Same sizing as in the other adapters: rows in noOfColumns columns at the first row's
     * measured height, plus a rounded 4dp for each entry of this adapter's data. noOfColumns must
     * be above zero, and the list must have a row 0.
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
        // For example, 5 items in 2 columns give 5/2+1 = 3 row heights, while 4 items give 2.
        if (rows % noOfColumns == 0)
            listheight = parentContentHeight * (rows / noOfColumns);
        else if (rows > noOfColumns)
            listheight = parentContentHeight * ((rows / noOfColumns) + 1);
        ViewGroup.LayoutParams params = expList.getLayoutParams();
        params.height = listheight+marginheight;
        expList.setLayoutParams(params);
    }
}

/*
 * Lists chapter and test entries from Chapterdata in the sub_study_item layout, with name,
 * question count, progress, a lock icon and a tap target that opens the matching screen. getView
 * rebinds the fields and installs a fresh click listener on each call, and that listener reads the
 * item from the data list when the tap happens. Unlocked chapters open a question or paragraph
 * screen, unlocked entries of any other type open an exam screen, and locked entries open the
 * standard screen. setdynamicheight sets a ListView's height so that all of its rows fit at once.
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

import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Paragraphscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Activity.StandardScreen;
import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class Studyadapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    List<Chapterdata> data;

    public Studyadapter(Context c, List<Chapterdata> subStudyItemsList) {
        mContext = c;
        data =subStudyItemsList;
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

        // The row's views are looked up when it is inflated; text, progress, lock icon and the
        // click target are set on every call, so a recycled row shows its new item.
        if (null == convertView) {

            view = LayoutInflater.from(mContext).inflate(R.layout.sub_study_item, null);

            holder = new Contentholder();
            view.setTag(holder);
            holder.title=view.findViewById(R.id.title);
            holder.layoff=view.findViewById(R.id.layoff);
            holder.totlay=view.findViewById(R.id.totlay);
            holder.detail=view.findViewById(R.id.detail);
            holder.progress=view.findViewById(R.id.progress);
            holder.lock=view.findViewById(R.id.lock);
        }
        else {
            view = convertView;
            holder = (Contentholder) view.getTag();
        }

            holder.title.setText(data.get(position).name);
            // The count is always followed by "Questions", whatever the number.
            holder.detail.setText(data.get(position).totalQuestions+" Questions");
            holder.progress.setProgress(data.get(position).progressvalue);
            if(!data.get(position).locked){
                holder.lock.setVisibility(View.GONE);
            }
            else {
                holder.lock.setVisibility(View.VISIBLE);
            }
            // Without a test, progress and detail become INVISIBLE rather than GONE, so they keep
            // their space and the row keeps its height.
            if(data.get(position).testAvailable){
                holder.progress.setVisibility(View.VISIBLE);
                holder.detail.setVisibility(View.VISIBLE);
            }
            else {
                holder.progress.setVisibility(View.INVISIBLE);
                holder.detail.setVisibility(View.INVISIBLE);
            }


            holder.totlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // type must be non-null; only the exact string "Chapters" takes the chapter
                    // branch, and any other value is handled as an exam.
                    if(data.get(position).type.equals("Chapters")){

                       if(!data.get(position).locked){
                           // A chapter with a test opens Quesscreen; reviewAvailable is a Boolean
                           // unboxed here, so it must be non-null for such chapters.
                           if(data.get(position).testAvailable) {
                               Intent intent = new Intent(mContext, Quesscreen.class);

                               intent.putExtra("file_name", data.get(position).fileName);
                               intent.putExtra("review_file_name", data.get(position).reviewFileName);
                               intent.putExtra("type", data.get(position).type);
                               intent.putExtra("name", data.get(position).name);
                               intent.putExtra("descname", data.get(position).descname);
                               intent.putExtra("reviewAvailable", data.get(position).reviewAvailable.booleanValue());

                               mContext.startActivity(intent);
                           }
                           else {
                               // A chapter without a test opens Paragraphscreen with the same
                               // extras except reviewAvailable.
                               Intent intent = new Intent(mContext, Paragraphscreen.class);
                               intent.putExtra("file_name", data.get(position).fileName);
                               intent.putExtra("review_file_name", data.get(position).reviewFileName);
                               intent.putExtra("type", data.get(position).type);
                               intent.putExtra("name", data.get(position).name);
                               intent.putExtra("descname", data.get(position).descname);

                               mContext.startActivity(intent);
                           }
                        }

                       else {
                           // Locked entries open StandardScreen with no extras, for chapters and
                           // exams alike.
                           Intent intent1 = new Intent(mContext, StandardScreen.class);
                           mContext.startActivity(intent1);
                       }

                    }
                    else {
                        if(!data.get(position).locked) {
                            // Exams get file_name, type, name and descname, with no
                            // review_file_name or reviewAvailable.
                            Intent intent = new Intent(mContext, Examscreen.class);
                            intent.putExtra("file_name", data.get(position).fileName);

                            intent.putExtra("type", data.get(position).type);
                            intent.putExtra("name", data.get(position).name);
                            intent.putExtra("descname", data.get(position).descname);

                            mContext.startActivity(intent);
                        }
                        else {
                            Intent intent1 = new Intent(mContext, StandardScreen.class);
                            mContext.startActivity(intent1);
                        }
                    }
                }
            });

        return view;
    }

    /**
     * getView fills title, detail, progress, lock, layoff and totlay.
     */
    public static class Contentholder {
        public TextView title, detail;
        public RelativeLayout itemnode,totlay;
        public LinearLayout layoff;
        public ListView testlist;
        public ProgressBar progress;
        public ImageView lock;
    }

    /**
     * Sets the list's height to fit every row at once: the rows are laid out in noOfColumns
     * columns, each as tall as the measured first row, plus a rounded 4dp margin per entry in this
     * adapter's data. noOfColumns must be above zero, and the list's adapter needs at least one
     * row, since position 0 is built for measuring.
     */
    public void setdynamicheight(ListView expList, int noOfColumns) {
        // 4dp in pixels; at density 2.0 this is 8.0.
        float px = 4 * (mContext.getResources().getDisplayMetrics().density);
        // The int cast binds to px+0.5f before the multiplication, rounding 4dp to whole pixels:
        // 8.0 plus 0.5 gives 8, and 5 entries give 40.
        int marginheight=(int) (px+0.5f)*data.size();
        ListAdapter adapter = expList.getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = adapter.getCount();
        View item = adapter.getView(0, null, expList);
        // Measure specs of 0 mean UNSPECIFIED, so the row reports its natural height.
        item.measure(0, 0);
        int parentContentHeight = item.getMeasuredHeight();
        int listheight = parentContentHeight;
        // Counts whole rows: 6 items in 2 columns give 3 row heights, 7 items give 7/2+1 = 4, and
        // with fewer items than columns, such as 1 item in 3 columns, the single row height set
        // above stays.
        if (rows % noOfColumns == 0)
            listheight = parentContentHeight * (rows / noOfColumns);
        else if (rows > noOfColumns)
            listheight = parentContentHeight * ((rows / noOfColumns) + 1);
        ViewGroup.LayoutParams params = expList.getLayoutParams();
        params.height = listheight + marginheight;
        expList.setLayoutParams(params);
    }
}

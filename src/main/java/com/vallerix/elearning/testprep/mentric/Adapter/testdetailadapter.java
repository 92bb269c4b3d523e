/*
 * Feeds a ListView with one row per Choicevalidatehistory. Each row shows the question text and a
 * correct, wrong or skipped icon, chosen by looking up the row's Selected_id in Testdetail's
 * shared id sets. Rows are bound only when they are inflated; this works because every position
 * has its own view type, so a recycled view always belongs to the same row. Tapping the options
 * icon puts just that question into Global.resume, and tapping the row puts the whole list for the
 * current tab there. In both cases Global.resume is saved through SaveSharedPreference before
 * ResumeQuestionExam is started.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.ResumeQuestionExam;
import com.vallerix.elearning.testprep.mentric.Activity.Testdetail;
import com.vallerix.elearning.testprep.mentric.Data.Choicevalidatehistory;
import com.vallerix.elearning.testprep.mentric.Fragment.SubTestdetail;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class testdetailadapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter keeps the caller's list reference, and counts, items and clicks read it at the
     * moment they run.
     */
    List<Choicevalidatehistory> data;

    public testdetailadapter(Context context, List<Choicevalidatehistory> data, String tabchecking)
    {
        this.mContext = context;
        this.data=data;
        this.tabchecking=tabchecking;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return data.size();
    }


    SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Holds the row's child views in the inflated view's tag. Only title, detail, duration,
     * correct, options, rightorwrong and node are looked up.
     */
    public static class Contentholder
    {
        public TextView detail,correct;
        public TextView title,datetime;
        public TextView duration,skipped,wrong;
        public CardView testhistorynode;
        public ListView testlist;
        ImageView lock,options,rightorwrong;

        public LinearLayout node;
    }



    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is also the id, so an id is only meaningful while the list order stays the
        // same.
        return position;
    }

    /**
     * The row click compares this with "All", "Correct", "Incorrect" and "Skipped" to pick which
     * SubTestdetail list to load.
     */
    String tabchecking="";
    @Override
    public int getItemViewType(int position) {
        return (position);
    }

    @Override
    public int getViewTypeCount() {
        // This must be at least one larger than any value getItemViewType returns, so it follows
        // the list size. An empty list still gets one type, as ListView needs at least one.
        return Math.max(1, getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v=convertView;
        Contentholder holder = null;
        // Binding and click listeners are set up only here; the position captured by the listeners
        // stays right because the view is never reused for another row.
        if (convertView == null) {

            v = LayoutInflater.from(mContext).inflate(R.layout.node_testdetail, null);
            holder = new Contentholder();
            v.setTag(holder);

            holder.title = v.findViewById(R.id.title);
            holder.detail = v.findViewById(R.id.detail);
            holder.duration = v.findViewById(R.id.duration);
            holder.correct = v.findViewById(R.id.correct);
            holder.options = v.findViewById(R.id.options);
            holder.rightorwrong = v.findViewById(R.id.rightorwrong);
            holder.node = v.findViewById(R.id.node);



            // The literal text "null" is treated like an empty question and shows nothing.
            if(data.get(position).question.equals("null")||data.get(position).question.equals(""))
            {
                holder.duration.setText("");
            }else {
                holder.duration.setText(data.get(position).question);
            }



              // Correct ids are checked first, so an id in both sets shows the correct icon; an id
              // in neither set shows the skipped icon.
              if (Testdetail.correctquesid.contains(data.get(position).Selected_id)) {

                holder.rightorwrong.setImageResource(R.drawable.correct);
            }else if (Testdetail.incorrectquesid.contains(data.get(position).Selected_id)) {
                holder.rightorwrong.setImageResource(R.drawable.wrong);
            }else{
                holder.rightorwrong.setImageResource(R.drawable.skipped);
            }




            holder.options.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Replaces any earlier resume list with one entry copied field by field from
                    // this row, so ResumeQuestionExam opens with just this question and gets no
                    // position extra.
                    Global.resume.clear();
                    SaveSharedPreference.set_resume_datas(mContext, Global.resume);
                    Global.resume.add(new Choicevalidatehistory(data.get(position).result ,data.get(position).Selected_id,data.get(position).question,data.get(position).explanation,
                            data.get(position).choice,
                            data.get(position).typecount,
                            data.get(position).choosedchoice,
                            data.get(position).correctchoice,
                            data.get(position).imageName,
                            data.get(position).videoName,
                            data.get(position).rationaleImage,
                            data.get(position).additionalTextName,
                            data.get(position).additionalTextFile));

                    SaveSharedPreference.set_resume_datas(mContext, Global.resume);
                    Intent i = new Intent(mContext, ResumeQuestionExam.class);
                    mContext.startActivity(i);


                }
            });







            holder.node.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                // If tabchecking matches none of the four names, Global.resume keeps its previous
                // content and is saved as it is.
                if(tabchecking.equals("All")){
                    Global.resume.clear();
                    Global.resume.addAll(SubTestdetail.allarray);
                }
                 else if(tabchecking.equals("Correct")){
                Global.resume.clear();
                Global.resume.addAll(SubTestdetail.correctarray);

                }

                    else if(tabchecking.equals("Incorrect")){
                    Global.resume.clear();
                    Global.resume.addAll(SubTestdetail.incorrectarray);

                }

                    else if(tabchecking.equals("Skipped")){
                    Global.resume.clear();
                    Global.resume.addAll(SubTestdetail.skiparray);
                }

                    SaveSharedPreference.set_resume_datas(mContext, Global.resume);

                    Intent i = new Intent(mContext, ResumeQuestionExam.class);
                    // Sends the tapped row's index in this adapter's list.
                    i.putExtra("position", position);
                    mContext.startActivity(i);

                }
            });

        }
        else{

            // A recycled row already has its data and listeners from when it was inflated, so only
            // the holder is fetched.
            holder = (Contentholder) v.getTag();

        }



        return v;
    }




}

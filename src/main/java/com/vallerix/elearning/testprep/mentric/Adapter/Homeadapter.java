/*
 * Shows the home list of study items, one row per Chapterdata entry, and routes a tap to the
 * screen that fits the item's type and lock state. getView binds a row only when it is first
 * inflated, relying on one view type per position so a recycled row always returns to its own
 * position. Progress and percent show only for items with a test that are neither custom_practice
 * nor Flashcards. A tap on a locked item of any type opens StandardScreen with no extras. An
 * unlocked Chapters item opens Quesscreen or Paragraphscreen, custom_practice first asks for a
 * question count in a dialog, Flashcards opens Flashcardsscreen, and every other type opens
 * Examscreen.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Flashcardsscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Paragraphscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Activity.StandardScreen;
import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;
import com.vallerix.elearning.testprep.mentric.R;

import java.util.List;

public class Homeadapter extends BaseAdapter {

    /**
     * View references for one row, created at inflation and stored as the row's tag.
     */
    public static class Contentholder{
        public CardView itemnode;
        public TextView name;
        public TextView detail;
        public ImageView image;
        public ImageView lock;
        public AnimateHorizontalProgressBar progress;
        public TextView percent;
    }
    private LayoutInflater mInflater;
    private Context mContext;
    List<Chapterdata> data ;
    /**
     * The list is kept by reference; getCount, the binding and the click handler all read from it.
     */
    public Homeadapter(Context c, List<Chapterdata> userlist) {
        mContext = c;
        data = userlist;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
    /**
     * Position doubles as view type, so ListView keeps a separate recycled view for each position.
     */
    @Override
    public int getItemViewType(int pos) {
        return pos;
    }
    /**
     * Paired with getItemViewType, the type count grows with the list; max keeps it at 1 when the
     * list is empty.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Contentholder holder;
        // Text, visibility and the click listener are set only here; a recycled view for this
        // position already holds them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, null);
            holder = new Contentholder();
            convertView.setTag(holder);
            holder.itemnode = convertView.findViewById(R.id.itemnode);
            holder.image = convertView.findViewById(R.id.image);
            holder.lock = convertView.findViewById(R.id.lock);
            holder.detail = convertView.findViewById(R.id.detail);
            holder.name = convertView.findViewById(R.id.name);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.percent = convertView.findViewById(R.id.percent);

                // The later setAutoSizeTextTypeUniformWithConfiguration call replaces these
                // defaults, so the name text scales between 6 and 18 sp in 2 sp steps to fit its
                // view.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.name, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            // These values are final so the click listener captures the ones read at inflation
            // time.
            final String name = data.get(position).name;
            final int totalQuestions = data.get(position).totalQuestions;
            final String filename = data.get(position).fileName;
            final String review_file_name = data.get(position).reviewFileName;
            final String type = data.get(position).type;
            final String descname = data.get(position).descname;

                holder.name.setText(name);

            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.name, 6, 18, 2, TypedValue.COMPLEX_UNIT_SP);

            holder.detail.setText(totalQuestions + " Questions");
                holder.progress.setProgress(data.get(position).progressvalue);

                // A zero progress leaves the percent text as the layout defines it instead of
                // showing "0 %".
                int ps = data.get(position).progressvalue;

                if(ps != 0) {
                    holder.percent.setText(String.valueOf(ps) + " %");
                }
                Boolean locks = data.get(position).locked;
                // The lock icon appears only for locked items; taps on those items go to
                // StandardScreen in the click handler below.
                if(data.get(position).locked == false){
                    holder.lock.setVisibility(View.GONE);
                }else{
                    holder.lock.setVisibility(View.VISIBLE);
                }

                // Without a test, progress, detail and percent are hidden but keep their space
                // (INVISIBLE, not GONE). A Flashcards item keeps its question count visible.
                if(data.get(position).testAvailable) {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.detail.setVisibility(View.VISIBLE);
                    holder.percent.setVisibility(View.VISIBLE);
                }else{
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.detail.setVisibility(View.INVISIBLE);
                    holder.percent.setVisibility(View.INVISIBLE);
                    if(data.get(position).type.equals("Flashcards")){
                        holder.detail.setVisibility(View.VISIBLE);
                    }
                }
                // This check runs after the one above, so custom_practice and Flashcards rows
                // never show progress or percent, even when testAvailable is true.
                if(data.get(position).type.equals("custom_practice") || data.get(position).type.equals("Flashcards")){
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.percent.setVisibility(View.INVISIBLE);
                }

            holder.itemnode.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.O)
                public void onClick(View view) {
                    // Type and lock state are read from data at tap time, while the extras use the
                    // values captured at inflation.
                    String itemType = data.get(position).type;
                    if(itemType.equals("Chapters")){
                        if(data.get(position).locked == false) {
                            // Chapters with a test go to Quesscreen along with reviewAvailable,
                            // which is unboxed here and so must not be null. Without a test the
                            // chapter opens in Paragraphscreen instead.
                            if(data.get(position).testAvailable) {
                                Intent i = new Intent(mContext, Quesscreen.class);
                                i.putExtra("review_file_name", review_file_name);
                                i.putExtra("file_name", filename);
                                i.putExtra("type", type);
                                i.putExtra("name", name);
                                i.putExtra("descname", descname);
                                i.putExtra("reviewAvailable", data.get(position).reviewAvailable.booleanValue());
                                mContext.startActivity(i);
                            }else{
                                Intent i = new Intent(mContext, Paragraphscreen.class);
                                i.putExtra("file_name", filename);
                                i.putExtra("review_file_name", review_file_name);
                                i.putExtra("type", type);
                                i.putExtra("name", name);
                                i.putExtra("descname", descname);
                                mContext.startActivity(i);
                            }
                        }else{
                            Intent i = new Intent(mContext, StandardScreen.class);
                            mContext.startActivity(i);
                        }
                    }else if(itemType.equals("custom_practice")){

                        if(data.get(position).locked == false) {
                            // The dialog has no title and a transparent window background, so only
                            // the layout's own content shows. setCancelable(false) means back
                            // presses and outside taps don't close it; only cancel or go do.
                            final Dialog dialog = new Dialog(mContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                            dialog.setContentView(R.layout.dialog_popup_custom_practice);
                            dialog.setCancelable(false);

                            // The params start as a copy of the window's attributes so only width
                            // and height change, and they are applied after show().
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.show();
                            dialog.getWindow().setAttributes(layoutParams);
                            final TextView select_no_question = dialog.findViewById(R.id.select_no_question);
                            final TextView minText = dialog.findViewById(R.id.min);
                            final TextView maxText = dialog.findViewById(R.id.max);
                            TextView cancel =  dialog.findViewById(R.id.cancel);
                            TextView go =  dialog.findViewById(R.id.go);
                            SeekBar mySeekBar = dialog.findViewById(R.id.question_seekbar);
                            // seekbar runs from 0 and is offset by the minimum question count
                            mySeekBar.setMax(((data.get(position).maxQuestions - data.get(position).minQuestions)));
                            maxText.setText(""+data.get(position).maxQuestions);
                            minText.setText(""+data.get(position).minQuestions);
                            select_no_question.setText(""+data.get(position).minQuestions);


                            mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar mySeekBar, int progress, boolean b) {
                                    // Example: min 10 and max 50 give a seekbar max of 40, so
                                    // progress 15 shows 25. The label starts at min, which matches
                                    // progress 0.
                                    int num = (progress+data.get(position).minQuestions);
                                    select_no_question.setText(""+num);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar mySeekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar mySeekBar) {
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent i = new Intent(mContext, Examscreen.class);
                                    i.putExtra("file_name", filename);
                                    i.putExtra("type", type);
                                    i.putExtra("name", name);
                                    i.putExtra("descname", descname);
                                    // The count is parsed back from the label text, so it is the
                                    // last value written by the seekbar listener, or the initial
                                    // minimum if the bar was never moved.
                                    i.putExtra("select_no_question", Integer.parseInt(select_no_question.getText().toString()));
                                    mContext.startActivity(i);

                                }
                            });
                        }else{
                            Intent i = new Intent(mContext, StandardScreen.class);
                            mContext.startActivity(i);
                        }


                    }else if(itemType.equals("Flashcards")){
                        if(data.get(position).locked == false) {
                            Intent i = new Intent(mContext, Flashcardsscreen.class);
                            i.putExtra("file_name", filename);
                            i.putExtra("type", type);
                            i.putExtra("name", name);
                            i.putExtra("descname", descname);
                            mContext.startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, StandardScreen.class);
                            mContext.startActivity(i);
                        }
                    }
                    else
                    {
                        // Any type other than Chapters, custom_practice and Flashcards goes
                        // straight to Examscreen without a select_no_question extra.
                        if(data.get(position).locked == false) {
                            Intent i = new Intent(mContext, Examscreen.class);
                            i.putExtra("file_name", filename);
                            i.putExtra("type", type);
                            i.putExtra("name", name);
                            i.putExtra("descname", descname);
                            mContext.startActivity(i);
                        }else{
                            Intent i = new Intent(mContext, StandardScreen.class);
                            mContext.startActivity(i);
                        }
                    }
                }
            });
        }
        else {
            // A recycled view already belongs to this position, so it is returned without
            // rebinding.
            holder = (Contentholder) convertView.getTag();
        }
        return convertView;
    }
}

/*
 * Lists a user's past test attempts, one row per HistoryArrayData entry, each showing counts, time
 * taken, date and a three-slice pie chart of correct, wrong and skipped answers. getView builds
 * and binds a row only when it is first inflated. Because getItemViewType gives each position its
 * own type, ListView hands a recycled row back only for the same position, so that one-time
 * binding stays valid. Tapping the card opens Testdetail with the attempt's file names and
 * question IDs, and tapping the chart or its icon opens a dialog with the three counts.
 */
package com.vallerix.elearning.testprep.mentric.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Testdetail;
import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayData;
import com.vallerix.elearning.testprep.mentric.Others.PicChartDialog;
import com.vallerix.elearning.testprep.mentric.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Historyadapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    List<HistoryArrayData> data ;
    /**
     * Slice colors by position: the first three match the Correct, Incorrect and Skipped entries
     * in that order. The color loop in getView also appends the last two unchanged.
     */
    public static final int[] MYCOLOR = new int[] {
            Color.rgb(105, 191, 101),  Color.rgb(231, 75, 70),
            Color.rgb(246, 198, 68),   Color.rgb(140, 234, 255),
            Color.rgb(255, 140, 157)
    };
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    String choosedtype = "";
    /**
     * The list is held by reference, so the list passed in backs getCount and every row's binding.
     */
    public Historyadapter(Context c, List<HistoryArrayData> userlist) {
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
        // The row id is the position itself, so an item's id changes if the list is reordered.
        return pos;
    }
    @Override
    public int getItemViewType(int pos) {
        // Each row gets a distinct view type equal to its position, which keeps ListView from
        // handing one row's view to another position.
        return pos;
    }

    /**
     * Must agree with getItemViewType: one type per row, so the count of types equals the row
     * count, and is 1 for an empty list, as ListView needs at least one.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Contentholder holder;
        // All binding happens inside this branch. A recycled convertView already carries the
        // texts, chart and listeners set for its own position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);
            holder = new Contentholder();
            convertView.setTag(holder);
            holder.title = convertView.findViewById(R.id.title);
            holder.detail = convertView.findViewById(R.id.detail);
            holder.duration = convertView.findViewById(R.id.duration);
            holder.correct = convertView.findViewById(R.id.correct);
            holder.wrong = convertView.findViewById(R.id.wrong);
            holder.skipped = convertView.findViewById(R.id.skipped);
            holder.options = convertView.findViewById(R.id.options);
            holder.lock = convertView.findViewById(R.id.lock);
            holder.date = convertView.findViewById(R.id.date);
            holder.testhistorynode =convertView.findViewById(R.id.testhistorynode);
            holder.chart = convertView.findViewById(R.id.chart);
            holder.pieChart = convertView.findViewById(R.id.pic_chart_img);
            holder.title.setText(data.get(position).name);
            holder.correct.setText(data.get(position).correct_question + " Correct");
            holder.wrong.setText(data.get(position).wrong_question+" Wrong");
            // Skipped is derived, not stored: with total 10, correct 6 and wrong 3, skipped is
            // 10-(6+3) = 1. crt, wrng and skipped are final so the click listeners below can
            // capture them.
            int total = Integer.valueOf(data.get(position).total_question);
            final int crt = Integer.valueOf(data.get(position).correct_question);
            final int wrng = Integer.valueOf(data.get(position).wrong_question);
            final int skipped = total-(crt+wrng);
            holder.duration.setText(data.get(position).time_taken);
            holder.skipped.setText(skipped+" Skipped");
            holder.date.setText(data.get(position).test_taken_at);
            holder.detail.setText(total+" Questions");
            choosedtype = data.get(position).test_type;
            holder.testhistorynode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The question IDs travel as JSON array text, and navigation_type
                        // "HISTORY" tells Testdetail it was opened from this list.
                        Intent i = new Intent(mContext, Testdetail.class);

                        Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();

                        Gson gson = new Gson();

                        // customQueIDs is serialized through Gson as a list of Integer, then
                        // parsed into a JSONArray and turned back into text for the extra. A
                        // JSONException from that parse skips startActivity and only prints the
                        // stack trace.
                        String json = gson.toJson(data.get(position).customQueIDs, listType);

                        JSONArray jr = new JSONArray(json);


                        i.putExtra("file_name", data.get(position).test_chapter_file_name);
                        i.putExtra("type", data.get(position).test_type);
                        i.putExtra("navigation_type", "HISTORY");
                        i.putExtra("customQueIDs", jr.toString());
                        i.putExtra("name", data.get(position).name);
                        i.putExtra("base_name", data.get(position).test_result_file_name);

                        mContext.startActivity(i);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });



            // The slices are shown as percentages of crt+wrng+skipped, so the raw counts never appear
            // on the chart.
            holder.pieChart.setUsePercentValues(true);
            holder.pieChart.getDescription().setEnabled(false);
            holder.pieChart.setExtraOffsets(2, 2, 2, 2);

            holder.pieChart.setDragDecelerationFrictionCoef(0.95f);

            holder.pieChart.setDrawHoleEnabled(false);
            holder.pieChart.setHoleColor(Color.WHITE);

            holder.pieChart.setTransparentCircleColor(Color.WHITE);
            holder.pieChart.setTransparentCircleAlpha(110);

            holder.pieChart.setHoleRadius(25);
            holder.pieChart.setTransparentCircleRadius(25f);

            holder.pieChart.setDrawCenterText(false);

            holder.pieChart.setRotationAngle(0);
            holder.pieChart.setRotationEnabled(false);
            holder.pieChart.setHighlightPerTapEnabled(false);

            holder.pieChart.setDrawHoleEnabled(false);
            holder.pieChart.setEntryLabelColor(Color.BLACK);
            // Entry labels, drawn values (turned off below) and the legend are all disabled, so
            // the small chart shows only colored slices. The counts appear in the text views and
            // the dialog.
            holder.pieChart.setDrawEntryLabels(false);
            holder.pieChart.setEntryLabelTextSize(0f);
            holder.pieChart.setNoDataTextColor(Color.BLACK);

            // populate chart
            ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

            // Entry order fixes which color each slice gets. With 6, 3 and 1, the slices cover
            // 60%, 30% and 10% of the circle.
            yValues.add(new PieEntry(Float.parseFloat(""+ crt),"Correct"));
            yValues.add(new PieEntry(Float.parseFloat(""+ wrng),"Incorrect"));
            yValues.add(new PieEntry(Float.parseFloat(""+ skipped),"Skipped"));

            PieDataSet dataSet = new PieDataSet(yValues, "Results");

            // slices with a zero count get color 0 (transparent)
            ArrayList colors = new ArrayList();
            int index = 0;
            // index tracks the position in MYCOLOR. For example, crt 6, wrng 0 and skipped 4 give
            // green, transparent and yellow, followed by the two extra colors.
            for (int mycolor : MYCOLOR) {
                if(index == 0){
                    if(Float.parseFloat(""+ crt)>0) {
                        colors.add(mycolor);
                    }else{
                        colors.add(Color.TRANSPARENT);
                    }
                }else if(index == 1){
                    if(Float.parseFloat(""+ wrng)>0) {
                        colors.add(mycolor);
                    }else{
                        colors.add(Color.TRANSPARENT);
                    }
                }else if(index == 2){
                    if(Float.parseFloat(""+ skipped)>0) {
                        colors.add(mycolor);
                    }else{
                        colors.add(Color.TRANSPARENT);
                    }
                }else{
                    colors.add(mycolor);
                }
                index++;
            }

            dataSet.setColors(colors);

            PieData pieData = new PieData(dataSet);
            dataSet.setDrawValues(false);

            holder.pieChart.setData(pieData);
            holder.pieChart.getLegend().setEnabled(false);

            // Clears any highlighted slice before invalidate() requests the redraw.
            holder.pieChart.highlightValues(null);
            holder.pieChart.invalidate();
            // The chart icon and the pie itself open the same dialog with the three counts passed
            // as strings.
            holder.chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicChartDialog.Dialog(""+crt,""+wrng,""+skipped,mContext);
                }
            });

            holder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicChartDialog.Dialog(""+crt,""+wrng,""+skipped,mContext);
                }
            });

        }
        else {
            // A reused view comes back only for the same position (see getItemViewType), so it is
            // returned as is.
            holder = (Contentholder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * View references are looked up once per inflated row and kept as that row's tag.
     */
    public static class Contentholder{
        public TextView title;
        public TextView detail;
        public TextView duration;
        public TextView correct;
        public TextView wrong;
        public TextView skipped;
        ImageView options;
        public TextView date;
        public CardView testhistorynode;
        public ListView testlist;
        ImageView lock;
        ImageView chart;
        PieChart pieChart;
    }
}

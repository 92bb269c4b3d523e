/*
 * Shows a full-screen modal dialog with a pie chart of correct, incorrect and skipped answer
 * counts, which are passed in as numeric strings. Dialog stores the counts in static fields before
 * anything else, and generateCenterSpannableText reads those fields, so it depends on Dialog
 * having run first. The first three MYCOLOR entries colour both the custom legend and the slices;
 * a slice with a zero count is drawn transparent, while its legend entry keeps its colour.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PicChartDialog {
    /**
     * These are shared by both methods and overwritten on each call to Dialog. Each must parse
     * with Float.parseFloat, or a NumberFormatException is thrown before the dialog shows.
     */
    static String correct;
    static  String incorrect;
    static  String skip;
    private static DisplayMetrics mMetrics;
    public static void Dialog(String correctCount,String incorrectCount,String skipCount, Context context)
    {
        correct=correctCount;
        incorrect=incorrectCount;
        skip=skipCount;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside closes the dialog; only the back image and the
        // go-back button dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_chart);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Sized to fill the screen; these params are applied to the window only after show(), at
        // the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        PieChart picChart = dialog.findViewById(R.id.pic_chart);

        /*****to set header********/
        ImageView Back_imageview=dialog.findViewById(R.id.back);
        TextView Title_tedtview=dialog.findViewById(R.id.title);
        Button Go_back=dialog.findViewById(R.id.go_back);
        Back_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        System.gc();
        Title_tedtview.setText("Analytics");
        mMetrics = context.getResources().getDisplayMetrics();
        // Slice values are shown as percentages of the total and are formatted by
        // CustomPercentFormatter below.
        picChart.setUsePercentValues(true);
        picChart.getDescription().setEnabled(false);
        // Offsets are 10 dp turned into pixels; for example, density 2.0 gives 20 px on the left,
        // top and right and none at the bottom.
        picChart.setExtraOffsets(10 * mMetrics.density, 10 * mMetrics.density, 10 * mMetrics.density, 0 * mMetrics.density);

        picChart.setDragDecelerationFrictionCoef(0.95f);

        picChart.setCenterText(generateCenterSpannableText());

        picChart.setDrawHoleEnabled(false);
        picChart.setHoleColor(Color.WHITE);

        picChart.setTransparentCircleColor(Color.WHITE);
        picChart.setTransparentCircleAlpha(110);

        picChart.setHoleRadius(30f);
        picChart.setTransparentCircleRadius(30f);

        picChart.setDrawCenterText(false);

        picChart.setRotationAngle(0);
        // disable rotation of the picChart by touch
        picChart.setRotationEnabled(false);
        picChart.setHighlightPerTapEnabled(false);

        // Slices grow in along the Y axis over 1400 ms.
        picChart.animateY(1400, Easing.EaseInOutQuad);


        Legend picLegend = picChart.getLegend();
        picLegend.setFormSize(16.0f);
        picLegend.setForm(Legend.LegendForm.CIRCLE);
        picLegend.setYOffset(45f);
        picLegend.setTextSize(16.0f);
        picLegend.setTextColor(Color.BLACK);
        picLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        picLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        picLegend.setWordWrapEnabled(true);
        picLegend.setYEntrySpace(1f);

        // The legend is built separately from the slices, so it can show counts such as
        // "Correct(7)" while the slices keep short labels.
        List<LegendEntry> legendEntries = new ArrayList<>();
        List<PieEntry> pie_legend = new ArrayList<>();

        pie_legend.add(new PieEntry(Float.parseFloat(correct), "Correct("+correct+")"));
        pie_legend.add(new PieEntry(Float.parseFloat(incorrect), "Incorrect("+incorrect+")"));
        pie_legend.add(new PieEntry(Float.parseFloat(skip), "Skipped("+skip+")"));

        // Legend entries take MYCOLOR indexes 0 to 2 in the same order as the slices: correct,
        // incorrect, skipped.
        for(int i = 0; i < 3; i++) {
            LegendEntry entry = new LegendEntry();
            entry.formColor = MYCOLOR[i];
            entry.label = pie_legend.get(i).getLabel();
            legendEntries.add(entry);
        }
        picLegend.setCustom(legendEntries);

        picChart.setEntryLabelColor(Color.BLACK);
        picChart.setDrawEntryLabels(false);
        picChart.setEntryLabelTextSize(12f);
        picChart.setNoDataTextColor(Color.BLACK);


        //to draw...!!
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(Float.parseFloat(correct),"Correct"));
        entries.add(new PieEntry(Float.parseFloat(incorrect),"Incorrect"));
        entries.add(new PieEntry(Float.parseFloat(skip),"Skipped"));



        PieDataSet piedataSet = new PieDataSet(entries, "Results");
        piedataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        piedataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        piedataSet.setValueLinePart1OffsetPercentage(90.f);
        piedataSet.setValueLinePart1Length(0.6f);
        piedataSet.setValueLinePart2Length(.6f);

        piedataSet.setUsingSliceColorAsValueLineColor(true);

        piedataSet.setDrawIcons(false);

        piedataSet.setSliceSpace(1f);
        piedataSet.setIconsOffset(new MPPointF(0, 40));
        piedataSet.setSelectionShift(30f);



        ArrayList<Integer> colors = new ArrayList<Integer>();


        // Indexes 0 to 2 are paired with correct, incorrect and skipped, and a count of zero or
        // less gets a transparent colour. For example, counts 5, 0 and 2 give MYCOLOR[0],
        // transparent and MYCOLOR[2]. The last two palette colours are added unchanged.
        int count=0;
        for (int piecolor : MYCOLOR) {
            if(count==0){
                if(Float.parseFloat(correct)>0)
                    colors.add(piecolor);
                else {
                    // Changing the loop variable affects only this pass; the MYCOLOR array itself
                    // is left unchanged.
                    piecolor= Color.TRANSPARENT;
                    colors.add(piecolor);
                }
            }
            else if(count==1){
                if(Float.parseFloat(incorrect)>0)
                    colors.add(piecolor);
                else {
                    piecolor= Color.TRANSPARENT;
                    colors.add(piecolor);
                }
            }
            else if(count==2){
                if(Float.parseFloat(skip)>0)
                    colors.add(piecolor);
                else {
                    piecolor= Color.TRANSPARENT;
                    colors.add(piecolor);
                }
            }
            else {
                colors.add(piecolor);
            }
            count++;
        }


        piedataSet.setColors(colors);

        PieData piedata = new PieData(piedataSet);

        piedata.setValueFormatter(new CustomPercentFormatter(picChart));
        piedata.setValueTextSize(15f);
        piedata.setValueTextColor(Color.BLACK);
        picChart.setData(piedata);

        // undo all highlights
        picChart.highlightValues(null);

        picChart.invalidate();


        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }
    /**
     * Index order matters: the first three colours are tied to correct, incorrect and skipped by
     * both loops in Dialog.
     */
    public static final int[] MYCOLOR = {
            Color.rgb(105,191, 101),Color.rgb(231, 75, 70), Color.rgb(246,198,68 ),
            Color.rgb(140,234,255), Color.rgb(255,140,157), };

    /**
     * Returns the share of correct answers, truncated toward zero: counts 7, 2 and 1 give
     * "Result\n70%", and 2, 1 and 0 give 66%. A total of 0 makes 0/0 NaN, which the cast turns
     * into 0%. If Dialog has not set the fields yet, parsing null throws.
     */
    public static SpannableString generateCenterSpannableText() {
        Float total;
        total=Float.parseFloat(correct)+Float.parseFloat(incorrect)+Float.parseFloat(skip);

        int res= (int) (Float.parseFloat(correct)*100/total);
        SpannableString s = new SpannableString("Result\n" + res+"%");
        // Both spans cover the whole text: holo blue colour at 1.7 times the normal size.
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length(), 0);
        return s;
    }
}

package com.vallerix.elearning.testprep.mentric.Others;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Slice labels for the result pie: one decimal, with " %" when the chart shows percentages. A
 * zero slice gets no label, as its slice is drawn transparent.
 */
public class CustomPercentFormatter extends ValueFormatter {
    private final PieChart pieChart;
    /**
     * One decimal: 33.333 shows as "33.3". The decimal separator follows the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("0.0");

    public CustomPercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        // An empty string leaves the zero slice without a label.
        if (value == 0f) {
            return "";
        }
        // Without a chart there is no " %" suffix.
        if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
            return format.format(value) + " %";
        }
        return format.format(value);
    }
}

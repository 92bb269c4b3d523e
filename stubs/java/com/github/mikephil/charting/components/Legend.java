/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no Maven
 * registry serves: the settings this app uses. The stand-in PieChart draws a custom legend (set
 * with setCustom) as centred rows along its bottom edge: a circle of each entry's colour and its
 * label; sizes and offsets are in dp. Only the forms and alignments the app uses exist. Written
 * from the app's calls, not from the library's source.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    private boolean enabled = true;
    private float formSize = 8f;
    private LegendForm form = LegendForm.CIRCLE;
    private float yOffset = 3f;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private boolean wordWrapEnabled = false;
    private float yEntrySpace = 0f;
    private List<LegendEntry> custom = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * Stored only; this stub always draws circles, while MPAndroidChart draws the form set here.
     */
    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setTextSize(float textSize) {
        // Not clamped here; MPAndroidChart keeps legend text size within 6 to 24 dp.
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        this.wordWrapEnabled = wordWrapEnabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /**
     * Replaces the legend's entries with these.
     */
    public void setCustom(List<LegendEntry> entries) {
        this.custom = new ArrayList<>(entries);
    }

    public List<LegendEntry> getCustom() {
        return custom;
    }
}

/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which no Maven
 * registry serves: a View that draws its PieData with a Canvas. What it draws: the slices as arcs
 * in the data set's colours (each slice's share of the total, starting at the rotation angle and
 * going clockwise, with the slice space as a gap), the hole and the transparent circle when the
 * hole is on, the value labels (through the data's formatter, as percentages when percent values
 * are on) inside or outside the slices, the entry labels when on, the centre text when on, a
 * custom legend along the bottom when enabled, and a "No chart data available." line until data
 * is set. animateY grows the slices in over the given time with the given easing. Touch rotation,
 * highlighting and the description are not drawn (the app switches them off); the extra offsets
 * are in pixels, text and form sizes in dp. Written from the app's calls, not from the library's
 * source.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {
    private PieData data;
    private boolean usePercentValues = false;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13f;
    private int noDataTextColor = Color.BLACK;
    /**
     * Share of each slice's sweep drawn so far, 0 to 1; animateY moves it.
     */
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * These are taken as pixels in this stub, unlike MPAndroidChart, which converts these dp
     * values to pixels.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    /**
     * Stored unclamped and unused here; MPAndroidChart clamps it to 0 to 0.999 for spin
     * deceleration.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /**
     * Hole radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Transparent circle radius in percent of the pie's radius.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * Where the first slice starts, in degrees clockwise from 3 o'clock.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Highlighting is not drawn by this stand-in; the app only clears it (null), so this redraws.
     */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    /**
     * Grows the slices from nothing to full over durationMillis, along the easing curve.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraLeft;
        float top = getPaddingTop() + extraTop;
        float right = getWidth() - getPaddingRight() - extraRight;
        float bottom = getHeight() - getPaddingBottom() - extraBottom;

        if (data == null) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(12f * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        if (legend.isEnabled() && !legend.getCustom().isEmpty()) {
            bottom -= drawLegend(canvas, left, right, bottom, density);
        }

        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        int visible = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
            if (e.getValue() > 0) {
                visible++;
            }
        }

        float valueTextPx = data.getValueTextSize() * density;
        boolean valuesOutside = set.isDrawValuesEnabled()
                && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        // Outside labels need room between the pie and the view's edge.
        float margin = valuesOutside ? valueTextPx * 3f : 0f;
        float radius = Math.min(right - left, bottom - top) / 2f - margin;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        if (total > 0) {
            // Slices: each one's share of 360 degrees, less a gap of sliceSpace dp at the rim.
            float gap = visible > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
            paint.setStyle(Paint.Style.FILL);
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / total * 360f * phaseY;
                if (sweep > 0) {
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, paint);
                }
                angle += sweep;
            }
        }

        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        if (total > 0) {
            drawLabels(canvas, set, entries, total, cx, cy, radius, valuesOutside, density);
        }

        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(12f * density);
            textPaint.setTextAlign(Paint.Align.LEFT);
            int width = (int) (drawHole ? radius * 2f * holeRadius / 100f : radius);
            if (width > 0) {
                StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Value labels at each slice's middle angle, inside the slice or just outside the pie, and the
     * entry labels inside the slices (below the value when both are inside).
     */
    private void drawLabels(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total,
                            float cx, float cy, float radius, boolean valuesOutside, float density) {
        ValueFormatter formatter = data.getValueFormatter();
        float valueTextPx = data.getValueTextSize() * density;
        float labelTextPx = entryLabelTextSize * density;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float insideRadius = inner + (radius - inner) * (drawHole ? 0.5f : 0.65f);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            boolean valueDrawnInside = false;

            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                if (text != null && text.length() > 0) {
                    textPaint.setColor(data.getValueTextColor());
                    textPaint.setTextSize(valueTextPx);
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float r;
                    if (valuesOutside) {
                        r = radius + valueTextPx;
                        textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    } else {
                        r = insideRadius;
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        valueDrawnInside = true;
                    }
                    float x = cx + r * cos;
                    float y = cy + r * sin - (fm.ascent + fm.descent) / 2f;
                    canvas.drawText(text, x, y, textPaint);
                }
            }

            if (drawEntryLabels && e.getLabel() != null && labelTextPx > 0) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(labelTextPx);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float x = cx + insideRadius * cos;
                float y = cy + insideRadius * sin - (fm.ascent + fm.descent) / 2f;
                if (valueDrawnInside) {
                    y += valueTextPx;
                }
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
            angle += sweep;
        }
    }

    /**
     * Lays the custom legend entries out in centred rows (wrapping only when word wrap is on) at
     * the bottom of the area and draws them; returns the height used.
     */
    private float drawLegend(Canvas canvas, float left, float right, float bottom, float density) {
        List<LegendEntry> entries = legend.getCustom();
        float formSize = legend.getFormSize() * density;
        float formToText = 5f * density;
        float xSpace = 6f * density;
        float ySpace = legend.getYEntrySpace() * density;
        textPaint.setTextSize(legend.getTextSize() * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = Math.max(fm.descent - fm.ascent, formSize);
        float available = right - left;

        float[] widths = new float[entries.size()];
        int[] rows = new int[entries.size()];
        List<Float> rowWidths = new ArrayList<>();
        float rowWidth = 0f;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).label == null ? "" : entries.get(i).label;
            widths[i] = formSize + formToText + textPaint.measureText(label);
            float add = rowWidth == 0f ? widths[i] : xSpace + widths[i];
            if (legend.isWordWrapEnabled() && rowWidth > 0f && rowWidth + add > available) {
                rowWidths.add(rowWidth);
                rowWidth = widths[i];
            } else {
                rowWidth += add;
            }
            rows[i] = rowWidths.size();
        }
        rowWidths.add(rowWidth);

        float yOffset = legend.getYOffset() * density;
        float height = rowWidths.size() * lineHeight + (rowWidths.size() - 1) * ySpace + yOffset;
        float legendTop = bottom - height;

        int row = -1;
        float x = left;
        for (int i = 0; i < entries.size(); i++) {
            if (rows[i] != row) {
                row = rows[i];
                x = left + (available - rowWidths.get(row)) / 2f;
            }
            float centerY = legendTop + row * (lineHeight + ySpace) + lineHeight / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(entries.get(i).formColor);
            canvas.drawCircle(x + formSize / 2f, centerY, formSize / 2f, paint);
            textPaint.setColor(legend.getTextColor());
            String label = entries.get(i).label == null ? "" : entries.get(i).label;
            canvas.drawText(label, x + formSize + formToText, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
            x += widths[i] + xSpace;
        }
        return height;
    }
}

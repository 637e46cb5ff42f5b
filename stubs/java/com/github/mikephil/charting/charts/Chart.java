// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// what BarChart and PieChart have in common: a View holding its data, description and legend. No
// animation or touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;

import java.util.Arrays;
import java.util.List;

public abstract class Chart<T> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * No animation: the chart is drawn complete at once.
     */
    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    /**
     * Draws the legend's custom entries, or else fromData, in a row along the bottom, and returns
     * the height it takes.
     */
    protected float drawLegend(Canvas canvas, List<LegendEntry> fromData) {
        List<LegendEntry> entries = legend.getCustom() != null ? Arrays.asList(legend.getCustom()) : fromData;
        if (!legend.isEnabled() || entries.isEmpty()) {
            return 0;
        }
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float size = paint.getTextSize();
        float baseline = getHeight() - 4 * density - paint.descent();
        float centerY = baseline - size / 3;
        float x = 4 * density;
        for (LegendEntry entry : entries) {
            paint.setColor(entry.formColor);
            Legend.LegendForm form = entry.form == Legend.LegendForm.DEFAULT ? legend.getForm() : entry.form;
            if (form == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2, centerY, size / 2, paint);
            } else {
                canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, paint);
            }
            x += size * 1.5f;
            if (entry.label != null) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(entry.label, x, baseline, paint);
                x += paint.measureText(entry.label) + size * 1.5f;
            }
        }
        return paint.getFontSpacing() + 8 * density;
    }

    protected static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}

// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// slices drawn plainly from the top, clockwise, with their values, a white hole, the centre text
// and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Collections;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored: the library lets the user turn the pie by dragging, but here it never turns.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Ignored, as the pie never turns or flings here.
     */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    /**
     * Ignored: no translucent ring is drawn around the hole, unlike the library, which draws one
     * by default.
     */
    public void setTransparentCircleAlpha(int alpha) {
    }

    /**
     * The slices carry no labels here, so there are none to draw.
     */
    public void setDrawEntryLabels(boolean enabled) {
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /**
     * In dp.
     */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - drawLegend(canvas, Collections.<LegendEntry>emptyList());
        float radius = Math.min(getWidth(), bottom) / 2 - 4 * density;
        if (radius <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = bottom / 2;
        float hole = radius * holeRadius / 100;
        PieDataSet set = data != null ? data.getDataSet() : null;
        List<PieEntry> entries = set != null ? set.getEntries() : Collections.<PieEntry>emptyList();
        float total = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (total > 0) {
            RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            float angle = -90;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / total * 360;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, hole, paint);
        if (total > 0) {
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            float angle = -90;
            for (PieEntry e : entries) {
                float sweep = e.getValue() / total * 360;
                double middle = Math.toRadians(angle + sweep / 2);
                float ring = (radius + hole) / 2;
                if (sweep > 0) {
                    canvas.drawText(format(e.getValue()), centerX + (float) Math.cos(middle) * ring,
                            centerY + (float) Math.sin(middle) * ring + paint.getTextSize() / 3, paint);
                }
                angle += sweep;
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(centerTextSize * density);
        canvas.drawText(centerText.toString(), centerX, centerY + paint.getTextSize() / 3, paint);
    }
}

// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// bars drawn plainly on a value axis, with x labels from the x axis formatter and the data sets'
// labels as legend. The right axis is held but not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {

    /**
     * The width of a bar in x units.
     */
    private static final float BAR_WIDTH = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Ignored: the library animates the bars in over these times, but here they are drawn complete
     * at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    /**
     * Touch, double-tap zoom and pinch zoom are all ignored here, unlike the library, which
     * handles these gestures by default.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored: the library fills the plot area with a background colour when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * The bars always fit: the x range reaches half a unit past the outer entries.
     */
    public void setFitBars(boolean fitBars) {
    }

    /**
     * Unlike the library, no grid lines are drawn for either axis.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        List<LegendEntry> legend = new ArrayList<>();
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                legend.add(new LegendEntry(set.getLabel(), Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, set.getColor(0)));
            }
        }
        float bottom = getHeight() - drawLegend(canvas, legend);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) {
            return;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }
        float pad = 4 * density;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        paint.setTextSize(xAxis.getTextSize() * density);
        float xLabelHeight = xLabels ? paint.getFontSpacing() : 0;
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        paint.setTextSize(axisLeft.getTextSize() * density);
        float left = pad + (leftLabels ? Math.max(paint.measureText(format(maxY)), paint.measureText(format(minY))) + pad : 0);
        float right = getWidth() - pad;
        float top = pad + 12 * density + (labelsOnTop ? xLabelHeight : 0);
        bottom -= pad + (labelsOnTop ? 0 : xLabelHeight);
        float x0 = minX - 0.5f;
        float scaleX = (right - left) / (maxX + 0.5f - x0);
        float scaleY = (bottom - top) / (maxY - minY);

        paint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float centerX = left + (e.getX() - x0) * scaleX;
                float valueY = bottom - (e.getY() - minY) * scaleY;
                float zeroY = bottom - (0 - minY) * scaleY;
                paint.setColor(set.getColor(i));
                canvas.drawRect(centerX - BAR_WIDTH / 2 * scaleX, Math.min(valueY, zeroY),
                        centerX + BAR_WIDTH / 2 * scaleX, Math.max(valueY, zeroY), paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(format(e.getY()), centerX, Math.min(valueY, zeroY) - 2 * density, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float lineY = labelsOnTop ? top : bottom;
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * density);
            canvas.drawLine(left, lineY, right, lineY, paint);
        }
        if (xLabels) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            float baseline = labelsOnTop ? top - pad - paint.descent() : bottom + xLabelHeight - paint.descent();
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(x, xAxis) : format(x);
                canvas.drawText(label, left + (x - x0) * scaleX, baseline, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * density);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (leftLabels) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(axisLeft.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Only the lowest, middle and highest values are labelled, unlike the library, which
            // by default picks about six rounded steps.
            for (float value : new float[]{minY, (minY + maxY) / 2, maxY}) {
                canvas.drawText(format(value), left - pad, bottom - (value - minY) * scaleY + paint.getTextSize() / 3, paint);
            }
        }
    }
}

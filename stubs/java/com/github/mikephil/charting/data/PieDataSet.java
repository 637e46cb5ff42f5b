// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// the slices of a PieChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Styling only; slices are drawn without gaps.
     */
    public void setSliceSpace(float spaceDp) {
    }

    /**
     * Styling only; slices cannot be selected.
     */
    public void setSelectionShift(float shiftDp) {
    }
}

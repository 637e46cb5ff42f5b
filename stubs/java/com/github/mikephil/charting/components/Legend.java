// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// the legend, drawn as one row below the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * DEFAULT on an entry means the legend's form; as the legend's form it is a square.
     */
    public enum LegendForm {DEFAULT, CIRCLE}

    public enum LegendPosition {BELOW_CHART_LEFT}

    private LegendEntry[] custom;
    private LegendForm form = LegendForm.DEFAULT;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    /**
     * Entries shown in place of those the chart takes from its data.
     */
    public void setCustom(LegendEntry[] entries) {
        custom = entries;
    }

    public LegendEntry[] getCustom() {
        return custom;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /**
     * Held only: BELOW_CHART_LEFT is the one place the legend is drawn.
     */
    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}

// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

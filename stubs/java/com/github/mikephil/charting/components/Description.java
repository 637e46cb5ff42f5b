// Plain stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0 shapes), which is not served here:
// the chart description, which the app only disables, so it is never drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

// Stand-in for MPAndroidChart v2's YAxis: settings are accepted; the stand-in chart draws no y axis.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setTypeface(Typeface typeface) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}

// Stand-in for MPAndroidChart v2's BarDataSet: entries, bar colours and the gap between bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> yVals;
    private int[] colors = { Color.rgb(140, 234, 255) };
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Ignored here, unlike MPAndroidChart, which uses this colour for bar shadows.
     */
    public void setBarShadowColor(int color) {
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public float getBarSpace() {
        return barSpacePercent / 100f;
    }
}

// Stand-in for MPAndroidChart v2's BarData: x labels and data sets.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float valueTextSize = 10f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /**
     * Ignored in this stub; MPAndroidChart applies the typeface to the value labels.
     */
    public void setValueTypeface(Typeface typeface) {
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}

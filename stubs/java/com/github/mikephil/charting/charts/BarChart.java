// Stand-in for MPAndroidChart v2's BarChart: a small view drawing its data's bars (scaled to the largest value) and x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This and the next five setters have empty bodies, unlike MPAndroidChart, where they change
     * bar shadows, value placement, the description, the value-label limit, pinch zoom and the
     * grid background.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.getValueTextSize(),
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float left = getPaddingLeft();
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) {
            float gap = slot * set.getBarSpace() / 2f;
            for (BarEntry e : set.getYVals()) {
                float x = left + e.getXIndex() * slot;
                float barTop = max > 0 ? bottom - (bottom - top) * e.getVal() / max : bottom;
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(x + gap, barTop, x + slot - gap, bottom, paint);
                paint.setColor(0xff000000);
                canvas.drawText(String.valueOf((int) e.getVal()), x + slot / 2f, barTop - textSize / 3f, paint);
            }
        }
        paint.setColor(0xff000000);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + i * slot + slot / 2f, bottom + textSize * 1.2f, paint);
        }
    }
}

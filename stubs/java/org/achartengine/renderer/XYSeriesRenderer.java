// Stand-in for AChartEngine's XYSeriesRenderer: how one series is drawn
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    // Line and point settings: the bar chart, the only chart here, draws neither.
    public void setFillBelowLine(boolean fill) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setPointStyle(PointStyle style) {
    }
}

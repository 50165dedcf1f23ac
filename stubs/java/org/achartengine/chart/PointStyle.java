// Stand-in for AChartEngine's PointStyle: the mark drawn at a line chart's points
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}

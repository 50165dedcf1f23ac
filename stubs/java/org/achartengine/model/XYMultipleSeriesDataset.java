// Stand-in for AChartEngine's XYMultipleSeriesDataset: the series a chart draws
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        this.series.add(series);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}

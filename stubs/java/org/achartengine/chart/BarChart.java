// Stand-in for AChartEngine's BarChart: draws each series as bars between the renderer's axis bounds, with labels, grid, titles and a legend
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart {
    public enum Type {
        DEFAULT
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /**
     * The type is not kept, so bars are always drawn side by side as in the DEFAULT type; the real
     * BarChart also has stacked layouts chosen by this argument.
     */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = renderer;
        float labels = r.labelsTextSize, titles = r.axisTitleTextSize;
        float left = labels * 3 + titles * 1.5f, right = width - labels * 2;
        float top = r.chartTitleTextSize * 2, bottom = height - labels * 3 - titles * 1.5f;
        // Axis bounds come only from the renderer. The real chart fills any bound left unset from
        // the series' values, while here an unset bound stays 0.
        float xScale = (float) ((right - left) / (r.xAxisMax - r.xAxisMin));
        float yScale = (float) ((bottom - top) / (r.yAxisMax - r.yAxisMin));
        canvas.drawColor(r.marginsColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(r.labelsColor);
        paint.setTextSize(r.chartTitleTextSize);
        canvas.drawText(r.chartTitle, width / 2f, r.chartTitleTextSize * 1.5f, paint);
        paint.setTextSize(titles);
        canvas.drawText(r.xTitle, (left + right) / 2, bottom + labels * 1.5f + titles, paint);
        canvas.save();
        canvas.rotate(-90, titles, (top + bottom) / 2);
        canvas.drawText(r.yTitle, titles, (top + bottom) / 2, paint);
        canvas.restore();
        paint.setTextSize(labels);
        for (int i = 0; i <= r.xLabels; i++) {
            double x = r.xAxisMin + i * (r.xAxisMax - r.xAxisMin) / r.xLabels;
            float px = left + (float) (x - r.xAxisMin) * xScale;
            paint.setColor(r.labelsColor);
            canvas.drawText(label(x), px, bottom + labels * 1.2f, paint);
            if (r.showGrid) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= r.yLabels; i++) {
            double y = r.yAxisMin + i * (r.yAxisMax - r.yAxisMin) / r.yLabels;
            float py = bottom - (float) (y - r.yAxisMin) * yScale;
            paint.setColor(r.labelsColor);
            canvas.drawText(label(y), left - labels / 3, py + labels / 3, paint);
            if (r.showGrid) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, py, right, py, paint);
            }
        }
        paint.setColor(r.axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        int count = dataset.getSeriesCount();
        float barWidth = (float) (xScale / (1 + r.barSpacing) / count);
        float base = bottom - (float) (Math.max(r.yAxisMin, 0) - r.yAxisMin) * yScale;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(r.seriesRenderers.get(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float center = left + (float) (series.getX(i) - r.xAxisMin) * xScale + (s - (count - 1) / 2f) * barWidth;
                float py = bottom - (float) (series.getY(i) - r.yAxisMin) * yScale;
                canvas.drawRect(center - barWidth / 2, Math.min(py, base), center + barWidth / 2, Math.max(py, base), paint);
            }
        }
        canvas.restore();
        float legendX = left;
        for (int s = 0; s < count; s++) {
            paint.setColor(r.seriesRenderers.get(s).getColor());
            canvas.drawRect(legendX, height - labels * 1.3f, legendX + labels, height - labels * 0.3f, paint);
            paint.setColor(r.labelsColor);
            canvas.drawText(dataset.getSeriesAt(s).getTitle(), legendX + labels * 1.5f, height - labels * 0.4f, paint);
            legendX += labels * 2 + paint.measureText(dataset.getSeriesAt(s).getTitle());
        }
    }

    private static String label(double value) {
        double rounded = Math.round(value * 10) / 10.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}

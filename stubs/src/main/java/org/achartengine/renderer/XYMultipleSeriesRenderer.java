// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * How a whole chart is to be drawn: it keeps one XYSeriesRenderer per series and the background
 * colour. Axis, label, margin, pan and zoom settings are taken and dropped, as nothing is rendered.
 */
public class XYMultipleSeriesRenderer {
    private List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private boolean applyBackgroundColor;
    private int backgroundColor;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setYLabels(int yLabels) {}
    public void setAxesColor(int color) {}
    public void setLabelsColor(int color) {}
    public void setXLabelsColor(int color) {}
    public void setYLabelsColor(int scale, int color) {}
    public void setPanEnabled(boolean x, boolean y) {}
    public void setZoomEnabled(boolean x, boolean y) {}
    public void setShowGrid(boolean showGrid) {}
    public void setAntialiasing(boolean antialiasing) {}
    public void setMarginsColor(int color) {}
    public void setYAxisMin(double min) {}
    public void setYAxisMax(double max) {}
    public void setAxisTitleTextSize(float size) {}
    public void setYLabelsAlign(Paint.Align align, int scale) {}
    public void setYLabelsVerticalPadding(float padding) {}
    public void setYLabelsPadding(float padding) {}
    public void setMargins(int[] margins) {}
    public void setLabelsTextSize(float size) {}
    public void setShowLegend(boolean showLegend) {}
    public void setPointSize(float size) {}
    public void setYTitle(String title) {}
}

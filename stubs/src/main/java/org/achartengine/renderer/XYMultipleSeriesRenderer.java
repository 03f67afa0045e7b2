// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How a whole chart is to be drawn: one XYSeriesRenderer per series plus the axis, label, margin
 * and background settings. Setters store the value, getters return it. Values that are set per
 * y scale (label colour and alignment) are kept per scale index.
 */
public class XYMultipleSeriesRenderer {
    private List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    private int yLabels;
    private int axesColor;
    private int labelsColor;
    private int xLabelsColor;
    private Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
    private boolean panXEnabled;
    private boolean panYEnabled;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private boolean showGrid;
    private boolean antialiasing;
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int marginsColor;
    private double yAxisMin;
    private double yAxisMax;
    private float axisTitleTextSize;
    private Map<Integer, Paint.Align> yLabelsAligns = new HashMap<Integer, Paint.Align>();
    private float yLabelsVerticalPadding;
    private float yLabelsPadding;
    private int[] margins;
    private float labelsTextSize;
    private boolean showLegend;
    private float pointSize;
    private String yTitle;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setAxesColor(int axesColor) {
        this.axesColor = axesColor;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColors.put(scale, color);
    }

    /**
     * Returns 0 for a scale that was never given a colour.
     */
    public int getYLabelsColor(int scale) {
        Integer color = yLabelsColors.get(scale);
        return color == null ? 0 : color;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        this.panXEnabled = enabledX;
        this.panYEnabled = enabledY;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    public boolean isPanYEnabled() {
        return panYEnabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        this.zoomXEnabled = enabledX;
        this.zoomYEnabled = enabledY;
    }

    public boolean isZoomXEnabled() {
        return zoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return zoomYEnabled;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setAxisTitleTextSize(float textSize) {
        this.axisTitleTextSize = textSize;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAligns.put(scale, align);
    }

    /**
     * Returns null for a scale that was never given an alignment.
     */
    public Paint.Align getYLabelsAlign(int scale) {
        return yLabelsAligns.get(scale);
    }

    public void setYLabelsVerticalPadding(float padding) {
        this.yLabelsVerticalPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return yLabelsVerticalPadding;
    }

    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    /**
     * Margins in the order top, left, bottom, right. The array is kept as given.
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setLabelsTextSize(float textSize) {
        this.labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }
}

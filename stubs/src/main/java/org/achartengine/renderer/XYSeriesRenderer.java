// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is to be drawn. Setters store the value, getters return it.
 */
public class XYSeriesRenderer {
    private int color;
    private PointStyle pointStyle;
    private boolean fillPoints = false;
    private float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}

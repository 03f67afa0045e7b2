// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is to be drawn. The settings are taken and dropped, as nothing is rendered.
 */
public class XYSeriesRenderer {
    public void setColor(int color) {}
    public void setPointStyle(PointStyle pointStyle) {}
    public void setFillPoints(boolean fillPoints) {}
    public void setLineWidth(float lineWidth) {}
}

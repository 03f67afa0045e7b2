// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.chart;

/**
 * The shapes a series can mark its points with. Only the ones the app uses are listed.
 */
public enum PointStyle {
    CIRCLE,
    SQUARE
}

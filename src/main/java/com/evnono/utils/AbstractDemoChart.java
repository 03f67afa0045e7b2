package com.evnono.utils;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Date;
import java.util.List;

/**
 * Builds the renderer and the dataset of the history chart. Despite its name the class is
 * concrete: Activity_chart creates it with new.
 */
public class AbstractDemoChart {

	/**
	 * One series renderer per colour, with the point style of the same index, added in order.
	 * styles must be at least as long as colors.
	 */
	public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * One TimeSeries per title, holding the pairs (xValues.get(i)[k], yValues.get(i)[k]).
	 * A title with no entry in xValues or yValues still gets its series, left empty, so the
	 * series count always matches the titles. Pairs stop at the shorter of the two arrays, and a
	 * null date (a day that was never filled) is skipped.
	 */
	public XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			if (xValues != null && yValues != null && i < xValues.size() && i < yValues.size()) {
				// Read through Object[]: a Date[] that went through a Bundle comes back as an
				// Object[] holding the dates, and a cast to Date[] would fail.
				Object[] xV = (Object[]) ((List<?>) xValues).get(i);
				double[] yV = yValues.get(i);
				if (xV != null && yV != null) {
					int seriesLength = Math.min(xV.length, yV.length);
					for (int k = 0; k < seriesLength; k++) {
						if (xV[k] != null) {
							series.add((Date) xV[k], yV[k]);
						}
					}
				}
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}

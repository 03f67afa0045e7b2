// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the series of one chart in the order they were added.
 */
public class XYMultipleSeriesDataset {
    private List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries oneSeries) {
        series.add(oneSeries);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}

// Stand-in for AChartEngine's API that keeps what it is given and renders nothing.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /**
     * Returns a view for a time chart whose x labels use the given date format (a
     * SimpleDateFormat pattern such as "yyyy/MM/dd").
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, format);
    }
}

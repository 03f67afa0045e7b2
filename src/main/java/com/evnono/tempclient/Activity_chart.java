/*
 * Draws a time chart of nine temperature series, the lowest, highest and average values for phases
 * A, B and C, from data in the launching Intent. onCreate reads the title and a two-item list:
 * Date arrays per series first, then matching double arrays. It builds the renderer and dataset
 * through AbstractDemoChart, styles the renderer and adds the achartengine view to chart_body.
 * Series are paired by index across titles, colors, styles, xValues and yValues, so those orders
 * must agree.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnono.utils.AbstractDemoChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Activity_chart extends Activity {

    private TextView cabnametabname_charttext;
    private ImageButton chart_backbutton;
    private String strTabname = null;
    private RelativeLayout chart_body;

    /**
     * One array per series: xValues.get(i) holds the timestamps and yValues.get(i) the
     * temperatures for series i, and each pair must have the same length.
     */
    private List<Date[]> xValues = null;
    private List<double[]> yValues = null;

    private int textgray = 0xFF3F3F3F;
    private int lightyellow = 0xFFFFFF61;   //浅黄色
    private int yellow = 0xFFFFFF01;  //黄色
    private int deepyellow = 0xFFFFCC01;  //深黄色
    private int lightgreen= 0xFFCCFF9A;
    private int green = 0xFF66CC67;
    private int deepygreen = 0xFF006634;

    private int lightred = 0xFFFF6634;
    private int red = 0xFFFF0001;
    private int deepyred = 0xFFCC0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(            //getDecorView获取当前窗口(即此activity)的顶级窗口视图
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //增加系统状态修饰(此处增加的对bar进行渲染)
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        strTabname=bundle.getString("strTabname");

        ArrayList bundleFromDP;
        // Item 0 must be the List<Date[]> and item 1 the List<double[]>; the unchecked casts below
        // fail if the sender swaps them.
        bundleFromDP = bundle.getParcelableArrayList("listBundle");
        xValues = (List<Date[]>) bundleFromDP.get(0);
        yValues = (List<double[]>) bundleFromDP.get(1);

        chart_backbutton = findViewById(R.id.chart_backbutton);
        chart_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cabnametabname_charttext = findViewById(R.id.cabnametabname_charttext);   //图标题
        cabnametabname_charttext.setText(strTabname);

        // Nine titles, ordered by phase and then by lowest, highest and average; index i names
        // series i.
        final String[] titles = new String[]{"A相最低温度","A相最高温度","A相平均温度","B相最低温度","B相最高温度","B相平均温度",
                "C相最低温度","C相最高温度","C相平均温度"};

        AbstractDemoChart new_chart=new AbstractDemoChart();

        chart_body=findViewById(R.id.chart_body);

        // Colour i goes with titles[i]: the yellow family for phase A, green for B and red for C,
        // with the average drawn in the mid shade.
        int[] colors = new int[] { lightyellow,deepyellow,yellow,lightgreen,deepygreen,green,lightred,deepyred,red};
        // The first series uses circle points and the other eight use squares; the array length
        // must match the nine titles.
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE,PointStyle.SQUARE,PointStyle.SQUARE,PointStyle.SQUARE,PointStyle.SQUARE,
                PointStyle.SQUARE, PointStyle.SQUARE, PointStyle.SQUARE, PointStyle.SQUARE};

        XYMultipleSeriesRenderer renderer = new_chart.buildRenderer(colors, styles);
        int length = renderer.getSeriesRendererCount();
        // Fills the point markers of every series renderer the helper created.
        for (int i = 0; i < length; i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
        }

        XYSeriesRenderer yellowRenderer = new XYSeriesRenderer();

        //设置Y轴上标签的个数
        renderer.setYLabels(10);
        //设置坐标轴的颜色
        renderer.setAxesColor(textgray);
        //设置标签的颜色
        renderer.setLabelsColor(textgray);
        renderer.setXLabelsColor(textgray);
        // Index 0 is the first Y-axis scale, the only one this chart uses.
        renderer.setYLabelsColor(0,textgray);

        //设置图表在X轴和Y轴方向是否可以平移
        renderer.setPanEnabled(true, true);
        //设置X轴可缩放，Y轴不可缩放
        renderer.setZoomEnabled(true, false);
        // The Y axis below is fixed at 0 to 80 ℃ with Y zoom off, so higher readings need vertical
        // panning to be seen.
        renderer.setShowGrid(true);

        renderer.setAntialiasing(true);

        //设置是否应用图表的背景色
        renderer.setApplyBackgroundColor(true);
        //设置图表的背景色
        renderer.setBackgroundColor(Color.WHITE);

        //设置边框的颜色
        renderer.setMarginsColor(Color.WHITE);
        //设置Y轴上显示的最小值
        renderer.setYAxisMin(0);
        //设置Y轴上显示的最大的值value
        renderer.setYAxisMax(80);
        //设置坐标轴标题的字的大小
        renderer.setAxisTitleTextSize(30);
        //设置Y轴标签右对齐
        renderer.setYLabelsAlign(Paint.Align.RIGHT,0);
        //设置Y轴标签的垂直偏移
        renderer.setYLabelsVerticalPadding(0);
        //设置Y轴标签与坐标轴的间距
        renderer.setYLabelsPadding(5);

        //边框的大小，（上左下右）
        renderer.setMargins(new int[]{0,80,80,0});

        //设置标签字的大小
        renderer.setLabelsTextSize(30);
        //是否显示图例(是否显示右侧文字标签)
        renderer.setShowLegend(false);
        //设置数据点的大小
        renderer.setPointSize(5);

        //设置线宽
        yellowRenderer.setLineWidth(3);

        //设置Y轴的标题
        renderer.setYTitle("温度(℃)");

        //用于显示时间点数据
        String pattern = "yyyy/MM/dd";
        // The dataset pairs titles[i] with xValues.get(i) and yValues.get(i), and the X-axis
        // labels use the yyyy/MM/dd pattern.
        GraphicalView view = ChartFactory.getTimeChartView(this, new_chart.buildDateDataset(titles, xValues, yValues), renderer, pattern);
        //将视图添加到RelativeLayout中
        chart_body.addView(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Redraws once the view is attached so the chart fills the layout size it was just given.
        view.repaint();
    }

    /**
     * Formats a date as eight digits, year then month then day, with no separators, in the default
     * time zone.
     */
    public static String getNowDateToString(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); // 设置日期格式
        return dateFormat.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press and ignores repeated key events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }
}

/*
 * Lets the user pick a monitored place and a date range, fetch that place's daily temperature
 * history from a server, show it in a list, chart it in another screen, or export it to an .xls
 * file. The place comes from a dialog fed by the config DAO, and the dates come from two date
 * pickers. The search runs as an AsyncTask that posts JSON and parses the reply into list rows and
 * nine chart series. The picked place, both dates, the rows and the series are fields shared by
 * the click handlers and the task. A search needs a place and both dates; charting and exporting
 * need a search that returned data.
 */
package com.evnono.tempclient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evnono.adapter.MyHistoryAdapter;
import com.evnono.pojo.HistoryTempInfos;
import com.evnono.pojo.SenIDInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment2 extends Fragment {
    /**
     * Built in onCreate from the host activity; supplies the place list and, during a search, the
     * cabinet and sensor IDs for the picked place.
     */
    protected MyConfigDao myConfigf2Dao;
    protected MyTempInfosDao myTempInfos2Dao;

    private EditText search_subject; // 测温位置
    private EditText startDateTime ; //开始日期
    private Button search_button;//查询数据
    private ListView history_listview; // fragment2历史数据ListView
    private EditText endDateTime ; //结束日期
    private Button chart_button;
    private LinearLayout history_more;
    /**
     * Dialog width in pixels, computed once in onViewCreated and reused for the export menu and
     * its confirmation dialog.
     */
    private  int  widthLayout;//dialog的尺寸

    /**
     * Map key shared by getPlaceNames and the SimpleAdapter's from-array; both must use the same
     * key or the list rows show nothing.
     */
    private static String LISTNAME = "listName";
    /**
     * Position picked in the place dialog, or -1 while nothing is picked; reset each time the
     * dialog opens so an old pick never carries over.
     */
    private int selectedItem = -1;
    private MyHistoryAdapter history_Adapter;
    private SimpleDateFormat cellDateFormat;
    /**
     * Dates kept as "yyyy-MM-dd" text, null until a date is set, and sent to the server exactly as
     * stored.
     */
    private String initStartDateTime = null;
    private String initEndDateTime = null;
    /**
     * "cabName-tabName" text of the confirmed place, null until the dialog's OK button commits a
     * pick; the search task splits it at the first '-'.
     */
    private String strTabname = null;
    private String historytempdata = null;
    /**
     * Rows built from the last non-failing reply; null until then, and checked by the export
     * action before writing a file.
     */
    private List<HistoryTempInfos> itemhistory=null;
    /**
     * Nine x series and nine y series for the chart, at matching indexes.
     */
    private List<Date[]>xValues=null;
    private List<double[]>yValues=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myConfigf2Dao = new MyConfigDao(getActivity());
        myTempInfos2Dao = new MyTempInfosDao(getActivity());
        cellDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment2, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获得测温位置
        search_subject = (EditText) getView().findViewById(R.id.search_subject);
        // The place list is read from the DAO on every tap, so places changed elsewhere show up
        // the next time the dialog opens.
        search_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Hashtable<String, String>> placeNames = getPlaceNames();
                showPlaceListDialog(placeNames);
            }
        });
        // 起使时间
        startDateTime = (EditText) getView().findViewById(R.id.inputDate);
        endDateTime=(EditText)getView().findViewById(R.id.inputDate2);
        startDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers open on today's date rather than on a date chosen earlier.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // 获取当前年份
                int mMonth = c.get(Calendar.MONTH);// 获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so 1 is added; "%2s" left-pads to two
                        // characters with a space, which then becomes '0'. For monthOfYear 2 and
                        // dayOfMonth 5 this yields "-03-05".
                        initStartDateTime = year + "-" + String.format("%2s", String.valueOf(monthOfYear+1)).replace(' ', '0') + "-" + String.format("%2s", String.valueOf(dayOfMonth)).replace(' ', '0');
                        startDateTime.setText(initStartDateTime);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        endDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // 获取当前年份
                int mMonth = c.get(Calendar.MONTH);// 获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Built the same way as the start date; the two dates are not compared
                        // here, so the range is sent as picked.
                        initEndDateTime = year + "-" +String.format("%2s", String.valueOf(monthOfYear+1)).replace(' ', '0') + "-" + String.format("%2s", String.valueOf(dayOfMonth)).replace(' ', '0');
                        endDateTime.setText(initEndDateTime);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        //开始查询查询按钮
        search_button = (Button) getView().findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and only the first missing value is reported.
                if (strTabname == null){
                    Toast.makeText(getActivity(), "请选择查询位置", Toast.LENGTH_SHORT).show();
                } else if (initStartDateTime == null) {
                    Toast.makeText(getActivity(), "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (initEndDateTime == null) {
                    Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // An AsyncTask runs only once, so every tap creates a new task.
                    new SearchHistoryAsync().execute();
                }
            }
        });
        history_listview = (ListView) view.findViewById(R.id.history_listview);
        View headerView= getActivity().getLayoutInflater().inflate(R.layout.myhistory_head, null);
        // The header is added before any adapter is set, which the adapter attached after a search
        // relies on to keep the header on top.
        history_listview.addHeaderView(headerView);
        //点击按钮，查询温度趋势图
        chart_button = (Button) getView().findViewById(R.id.chart_button);
        chart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both series are set together only after a non-failing response and cleared when a
                // place is picked, so null here means no search has succeeded for the picked place.
                if (xValues==null || yValues==null){
                    Toast.makeText(getActivity(), "请先查询数据", Toast.LENGTH_SHORT).show();
                }
               else {
                    // The x series and y series go in as the first and second elements of one
                    // list, with the place name sent along for the chart.
                    Intent intent = new Intent(getActivity(),Activity_chart.class);
                    Bundle bundle=new Bundle();
                    ArrayList list=new ArrayList();
                    list.add(xValues);
                    list.add(yValues);
                    bundle.putParcelableArrayList("listBundle",list);
                    bundle.putString("strTabname",strTabname);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //获得Fragment2导出Excel
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Converts 320 dp to pixels with integer math, since 160 dpi is the baseline; at
        // densityDpi 480 this gives 480 * 320 / 160 = 960.
        widthLayout = outMetrics.densityDpi * 320 / 160;//320dp换算为像素
        history_more=(LinearLayout)getView().findViewById(R.id.history_more);
        history_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action menu whose single entry is at index 0, which cancel_ok_Dialog maps to the
                // Excel export.
                final AlertDialog dialogInternet = new AlertDialog.Builder(getActivity()).create();
                View outerView = getLayoutInflater().inflate(R.layout.dialog_internet, null);
                ListView dialoglistview = (ListView) outerView.findViewById(R.id.dialoginternet_listview);
                final String[] arr = {"导出到Excel文件"};
                dialoglistview.setAdapter(new CustomArrayAdapter(getActivity(), 0, arr));
                dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped index becomes the confirmation dialog's action selector, and
                        // the menu closes as the confirmation opens.
                        cancel_ok_Dialog(getActivity(), "确认" + arr[i] + "吗?", i,widthLayout);
                        dialogInternet.dismiss();
                    }
                });
                dialogInternet.show();
                Window dialogWindow = dialogInternet.getWindow();
                if (dialogWindow != null) {
                    // The custom layout replaces the dialog's default content after show(); the
                    // transparent background lets the layout's own background show, and the width
                    // is fixed while the height follows the content.
                    dialogWindow.setContentView(outerView);
                    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
                    lp.width = widthLayout; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    dialogWindow.setAttributes(lp);
                }
            }
        });

    }

    /**
     *  @功    能:弹出列表对话框.
     * @参    数: list 列表
     */
    private void showPlaceListDialog(ArrayList<Hashtable<String, String>> list) {
        // With no configured places the tap does nothing and shows no message.
        if(list==null || list.size()==0) return; //如果没有列表，则不用显示

        selectedItem = -1;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.sudokulist, null);

        builder.setView(view);
        // Not cancelable, so back or outside taps do not close it; only the two buttons do.
        builder.setCancelable(false);
        final TextView tvSudokuPreview = (TextView) view.findViewById(R.id.tvSudokuPreview);
        ListView lvSudokuItems = (ListView) view.findViewById(R.id.lvSudokuItems);
        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.filelist,
                new String[] {LISTNAME}, new int[] {R.id.tvSudokuItem});
        lvSudokuItems.setAdapter(adapter);
        lvSudokuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = position;
                // Tapping a row only previews it; the pick takes effect on the OK button.
                tvSudokuPreview.setText(((Hashtable<String, String>)adapter.getItem(position)).get(LISTNAME));
            }
        });
        lvSudokuItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list handle the touch normally, so scrolling and row
                // clicks still work.
                return false;
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // AlertDialog buttons dismiss the dialog after their listener runs, and
                    // Dialog.dismiss does nothing while its private mShowing flag is false.
                    // Setting the flag to true here lets Cancel close the dialog. If the
                    // reflection fails, the exception is printed and the dialog closes in the
                    // usual way.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，允许对话框关闭
                    field.setBoolean(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Clearing mShowing first turns the automatic dismiss after this listener into
                    // a no-op, so returning early below keeps the dialog open.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为false，表示对话框已关闭
                    field.setBoolean(dialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no row picked, the dialog stays open and nothing changes.
                if (selectedItem == -1) {
                    return;
                }

                try {
                    // A row is picked, so the flag is restored so that the dismiss below and the
                    // automatic one actually close the dialog.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，允许对话框关闭
                    field.setBoolean(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //切换并更新相关量
                String curPlaceName =
                        ((Hashtable<String, String>)adapter.getItem(selectedItem)).get(
                                LISTNAME);
                // Rows from a previous search (itemhistory) are kept here, so an export can still
                // write the earlier place's data until a new search succeeds.
                strTabname = curPlaceName;
                // The chart is titled with strTabname, so the series of an earlier search no longer
                // apply.
                xValues = null;
                yValues = null;
                search_subject.setText(curPlaceName);

                dialog.dismiss();
            }
        });

        // The dialog is built on each call, so its adapter always holds the list passed in.
        builder.create().show();
    }

    /**
     *  @功    能:
     * 获取"柜名-表名"列表
     * @返回:
     */

    private ArrayList<Hashtable<String, String>> getPlaceNames() {
        //声明一个容器用来存放所有"柜名-表名"
        ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
        // One entry per SenIDInfos, in DAO order; with an empty result the caller's dialog is
        // skipped.
        List<SenIDInfos> cabNameList = myConfigf2Dao.getcabNametabName();
        for(int i=0;i<cabNameList.size();i++){

            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            // The search task splits this text at the first '-', so only a cabinet name without
            // '-' comes back whole; e.g. "C1-T2" splits into "C1" and "T2".
            hashtable.put(LISTNAME, cabNameList.get(i).getCabName() + "-" + cabNameList.get(i).getTabName());
            list.add(hashtable);
        }
        return list;
    }


    /**
     * Expects the reply as a JSON array whose records come in groups of three, one per phase
     * sensor, and builds one row per group. With 7 records, 7 / 3 = 2 rows are built and the last
     * record is ignored. Values are divided by 10, so "253" becomes 25.3. Any exception, such as a
     * non-numeric value or a createtime shorter than 10 characters, stops parsing and returns the
     * rows completed so far; a non-array reply gives an empty list.
     */
    private List<HistoryTempInfos> getHistoryArrayList(String message,String senIDByA,String senIDByB,String sensIDByC) {
        List<HistoryTempInfos> arrlist = new ArrayList<HistoryTempInfos>();
        try {
            JSONArray bodytestArr = new JSONArray(message);
            int objectIndex = 0;

            // 每三条记录（A、B、C相）合并为一行
            for (int rowNumber = 0; rowNumber < bodytestArr.length()/3; rowNumber++) {
                HistoryTempInfos itemhistoryInfos = new HistoryTempInfos();
                for (int slotNumber = 0; slotNumber < 3; slotNumber++) {
                    // Records are read by one running index across rows, so row n uses records 3n,
                    // 3n+1 and 3n+2.
                    JSONObject bodytestobj = bodytestArr.optJSONObject(objectIndex);
                    objectIndex++;
                    String temp = String.valueOf(bodytestobj.optString("createtime"));
                    // Only the "yyyy-MM-dd" part is kept; each record in the group writes the
                    // date, so the last one wins.
                    temp=temp.substring(0,10);
                    itemhistoryInfos.setRecord_date( temp);
                    // A record whose senID matches none of the three IDs leaves that row's fields
                    // at their defaults.
                    if(String.valueOf(bodytestobj.optString("senID")).equals(senIDByA)){
                        itemhistoryInfos.setTempvalueA_MIN(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymin"))) / 10);
                        itemhistoryInfos.setTempvalueA_MAX(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymax"))) / 10);
                        itemhistoryInfos.setTempvalueA_AVG(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueByavg"))) / 10);
                    }
                    else if(String.valueOf(bodytestobj.optString("senID")).equals(senIDByB)){
                        itemhistoryInfos.setTempvalueB_MIN(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymin"))) / 10);
                        itemhistoryInfos.setTempvalueB_MAX(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymax"))) / 10);
                        itemhistoryInfos.setTempvalueB_AVG(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueByavg"))) / 10);
                    }
                    else if(String.valueOf(bodytestobj.optString("senID")).equals(sensIDByC)){
                        itemhistoryInfos.setTempvalueC_MIN(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymin"))) / 10);
                        itemhistoryInfos.setTempvalueC_MAX(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueBymax"))) / 10);
                        itemhistoryInfos.setTempvalueC_AVG(Float.valueOf(String.valueOf(bodytestobj.optString("tempvalueByavg"))) / 10);
                    }
                }
                arrlist.add(itemhistoryInfos);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return arrlist;
    }

    /**
     * 获得时间刻度
     * */
    private List<Date[]> getxValues(String message,String senIDByA,String senIDByB,String sensIDByC){
        List<Date[]> arrlist = new ArrayList<Date[]>();
        try{
            JSONArray bodytestArr = new JSONArray(message);
            Date[]dateA=new Date[bodytestArr.length()/3];
            int slotANumber=0;
            for(int i=0;i<bodytestArr.length();i++){
                JSONObject bodytestobj = bodytestArr.optJSONObject(i);
                if(String.valueOf(bodytestobj.optString("senID")).equals(senIDByA)){
                    String temp = String.valueOf(bodytestobj.optString("createtime"));
                    temp=temp.substring(0,10);
                    dateA[slotANumber]=DateUtils.parseDate(temp, "yyyy-MM-dd");
                    slotANumber++;
                }
            }

            // 九条曲线共用A相的时间刻度
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
            arrlist.add(dateA);
        }catch (Exception e){
            e.printStackTrace();
        }
        return arrlist;
    }

    /**
     * 获得图表y轴数据
     * */
    private List<double[]> getyValues(String message,String senIDByA,String senIDByB,String sensIDByC){
        List<double[]> arrlist = new ArrayList<double[]>();
        try{
            JSONArray bodytestArr = new JSONArray(message);
            double[]minA=new double[bodytestArr.length()/3];
            double[]avgA=new double[bodytestArr.length()/3];
            double[]maxA=new double[bodytestArr.length()/3];
            double[]minB=new double[bodytestArr.length()/3];
            double[]avgB=new double[bodytestArr.length()/3];
            double[]maxB=new double[bodytestArr.length()/3];
            double[]minC=new double[bodytestArr.length()/3];
            double[]avgC=new double[bodytestArr.length()/3];
            double[]maxC=new double[bodytestArr.length()/3];
            // 记录按A、B、C顺序排列，处理完C相后移到下一个位置
            int slotNumber=0;
            for(int i=0;i<bodytestArr.length();i++){
                JSONObject bodytestobj = bodytestArr.optJSONObject(i);
                    if(String.valueOf(bodytestobj.optString("senID")).equals(senIDByA)){
                        minA[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymin")))/10;
                        maxA[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymax")))/10;
                        avgA[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueByavg")))/10;
                    }
                    else if(String.valueOf(bodytestobj.optString("senID")).equals(senIDByB)){
                        minB[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymin")))/10;
                        maxB[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymax")))/10;
                        avgB[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueByavg")))/10;
                    }
                    else if(String.valueOf(bodytestobj.optString("senID")).equals(sensIDByC)){
                        minC[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymin")))/10;
                        maxC[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueBymax")))/10;
                        avgC[slotNumber]=Double.parseDouble(String.valueOf(bodytestobj.optString("tempvalueByavg")))/10;
                        slotNumber++;
                    }
            }

            // Series order per phase is min, max, avg; the chart indexes depend on it, and it
            // differs from the export's min, avg, max column order.
            arrlist.add(minA);
            arrlist.add(maxA);
            arrlist.add(avgA);
            arrlist.add(minB);
            arrlist.add(maxB);
            arrlist.add(avgB);
            arrlist.add(minC);
            arrlist.add(maxC);
            arrlist.add(avgC);
        }catch (Exception e){
            e.printStackTrace();
        }
        return arrlist;
    }

    /**
     * Confirmation dialog whose OK button runs the action chosen by itemClickPosition; position 0
     * exports itemhistory, and any other position just closes the dialog.
     */
    private void cancel_ok_Dialog(Context ctx,String message,final int itemClickPosition,int widthLayout) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        View outerView = getLayoutInflater().inflate(R.layout.dialog_cancel_ok, null);
        TextView message_text = (TextView) outerView.findViewById(R.id.cancel_ok_title);
        message_text.setText(message);
        Button cancel_Button = (Button) outerView.findViewById(R.id.cancel_Button);
        Button ok_Button = (Button) outerView.findViewById(R.id.ok_Button);
        ok_Button.setOnClickListener(view -> {
            switch (itemClickPosition){
                case 0:
                    // Returning here skips the dismiss below, so the confirmation stays open after
                    // the toast.
                    if(itemhistory==null) {
                        Toast.makeText(getActivity(), "请先查询数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        long time = System.currentTimeMillis();
                        // A 14-digit yyyyMMddHHmmss stamp names each export, so exports made in
                        // different seconds do not share a file.
                        SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The java.sql.Date is formatted through its java.util.Date parent, so the
                        // time of day is kept.
                        String d = sdf.format(new java.sql.Date(time));// - 时间戳
                        // The file goes under the external storage root in Download/Excel, and the
                        // same stamp is also written into the sheet title.
                        File exportFile= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/Excel/历史记录"+d+".xls");
                        if(!exportFile.exists()) {
                            try {
                                // Folder or file creation errors are only printed; the export
                                // still runs, and a failed write makes exportToExcel return false.
                                exportFile.getParentFile().mkdirs();
                                exportFile.createNewFile();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        //导出
                        if(exportToExcel(itemhistory,d,exportFile))
                            Toast.makeText(getActivity(), "输出文件保存到Download文件夹", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), "保存文件失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        });
        cancel_Button.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(outerView);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
            lp.width = widthLayout; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Writes the rows into an .xls (HSSF) workbook: row 0 holds the title, merged across columns 0
     * to 10, row 1 holds the headers, and data starts at row 2 with a 1-based serial number.
     * Column widths are in POI units of 1/256 of a character, so 2500 is about 9.8 characters.
     * Temperatures are written as text from String.valueOf, so the cells hold strings such as
     * "25.3" rather than numbers.
     */
    private boolean exportToExcel(List<HistoryTempInfos> listData,String d,File excelFile){
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("历史记录");
        Row row0 = sheet.createRow(0);
        Cell cellR0C0=row0.createCell(0);
        CellRangeAddress region = new CellRangeAddress(0, 0, 0, 10);
        sheet.addMergedRegion(region);
        cellR0C0.setCellValue("历史记录"+d);

        Row row1 = sheet.createRow(1);
        Cell cell0=row1.createCell(0);
        cell0.setCellValue("序号");
        sheet.setColumnWidth(0, 800);

        Cell cell1=row1.createCell(1);
        cell1.setCellValue("日期");
        sheet.setColumnWidth(1, 3000);

        Cell cell2=row1.createCell(2);
        cell2.setCellValue("A相最低温");
        sheet.setColumnWidth(2, 2500);

        Cell cell3=row1.createCell(3);
        cell3.setCellValue("A相平均温度");
        sheet.setColumnWidth(3, 2500);

        Cell cell4=row1.createCell(4);
        cell4.setCellValue("A相最高温");
        sheet.setColumnWidth(4, 2500);

        Cell cell5=row1.createCell(5);
        cell5.setCellValue("B相最低温");
        sheet.setColumnWidth(5, 2500);

        Cell cell6=row1.createCell(6);
        cell6.setCellValue("B相平均温度");
        sheet.setColumnWidth(6, 2500);

        Cell cell7=row1.createCell(7);
        cell7.setCellValue("B相最高温");
        sheet.setColumnWidth(7, 2500);

        Cell cell8=row1.createCell(8);
        cell8.setCellValue("C相最低温");
        sheet.setColumnWidth(8, 2500);

        Cell cell9=row1.createCell(9);
        cell9.setCellValue("C相平均温度");
        sheet.setColumnWidth(9, 2500);

        Cell cell10=row1.createCell(10);
        cell10.setCellValue("C相最高温");
        sheet.setColumnWidth(10, 2500);

        for (int j = 0; j < listData.size(); j++) {
            HistoryTempInfos historyInfos = listData.get(j);

            // Data row j lands on sheet row j + 2, below the title and header rows.
            Row row = sheet.createRow(j + 2);

            Cell cell0_ = row.createCell(0);
            cell0_.setCellValue(j+1);

            Cell cell1_ = row.createCell(1);
            cell1_.setCellValue(historyInfos.getRecord_date());

            Cell cell2_ = row.createCell(2);
            cell2_.setCellValue(String.valueOf(historyInfos.getTempvalueA_MIN()));

            Cell cell3_ = row.createCell(3);
            cell3_.setCellValue(String.valueOf(historyInfos.getTempvalueA_AVG()));

            Cell cell4_ = row.createCell(4);
            cell4_.setCellValue(String.valueOf(historyInfos.getTempvalueA_MAX()));

            Cell cell5_ = row.createCell(5);
            cell5_.setCellValue(String.valueOf(historyInfos.getTempvalueB_MIN()));

            Cell cell6_ = row.createCell(6);
            cell6_.setCellValue(String.valueOf(historyInfos.getTempvalueB_AVG()));

            Cell cell7_ = row.createCell(7);
            cell7_.setCellValue(String.valueOf(historyInfos.getTempvalueB_MAX()));

            Cell cell8_ = row.createCell(8);
            cell8_.setCellValue(String.valueOf(historyInfos.getTempvalueC_MIN()));

            Cell cell9_ = row.createCell(9);
            cell9_.setCellValue(String.valueOf(historyInfos.getTempvalueC_AVG()));

            Cell cell10_ = row.createCell(10);
            cell10_.setCellValue(String.valueOf(historyInfos.getTempvalueC_MAX()));
        }
        // try-with-resources closes the stream, and the finally block closes the workbook on both
        // the success path and the failure path.
        try (FileOutputStream out = new FileOutputStream(excelFile)) {
            workbook.write(out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failed write returns false above; otherwise the result reflects whether the file exists.
        return excelFile.exists();
    }

    /**
     * Adapter for the action menu rows, used only by the history_more dialog.
     */
    private class CustomArrayAdapter extends ArrayAdapter<String>{
        private Context context;
        private CustomArrayAdapter(Context context, int resource, String[] objects) {
            // The resource 0 given to the superclass is not inflated here, because getView below
            // builds each row itself.
            super(context, resource, objects);
            this.context=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so convertView is not reused; the menu has one
            // entry.
            View inflatedView = layoutInflater.inflate(R.layout.item_dialoginternet, parent, false);
            TextView textView = (TextView) inflatedView.findViewById(R.id.updownload_text);
            textView.setText(this.getItem(position));
            return inflatedView;
        }
    }

    /**
     * Runs the history query off the UI thread and hands the raw reply text to onPostExecute,
     * which parses it into the shared fields.
     */
    class SearchHistoryAsync extends AsyncTask<String, String, String> {
        /**
         * Starts as the text "null", so any failure that never sets it is treated like a server
         * "fail" reply.
         */
        String result = "null";
        /**
         * A default instance stays in place if the DAO lookup fails, so the request is still
         * built, and the replies are parsed, with its default IDs.
         */
        SenIDInfos senIDInfo1=new SenIDInfos();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the background thread and requires the host activity to be MainActivity,
            // since the company code and server address come from it.
            String companyCode=String.valueOf(((MainActivity) getActivity()).getCompanycode());
            try{
                // Toasts must be shown on the UI thread, so the failure message is posted with
                // runOnUiThread; the request still goes on afterwards.
                senIDInfo1=myConfigf2Dao.getSenIDBycabtabName(strTabname.substring(0,strTabname.indexOf("-")),strTabname.substring(strTabname.indexOf("-")+1));
            }catch (Exception e){
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_SHORT).show());
            }
            URL graphurl;
            try {
                // The server address from MainActivity is joined with the endpoint path; if the
                // URL is malformed, graphurl is null and openConnection below throws, which the
                // outer catch prints, leaving result as "null".
                graphurl = new URL(((MainActivity) getActivity()).getDataaddr() + "tempserver/getHistorytempdata.do");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                graphurl=null;
            }
            try {

                JSONObject obj = new JSONObject();
                obj.put("companycode", companyCode);
                obj.put("CabID", String.valueOf(senIDInfo1.getCabID()));
                obj.put("senIDByA", String.valueOf(senIDInfo1.getSenIDByA()));
                obj.put("senIDByB", String.valueOf(senIDInfo1.getSenIDByB()));
                obj.put("senIDByC", String.valueOf(senIDInfo1.getSenIDByC()));
                // The dates are sent as the "yyyy-MM-dd" strings built by the pickers.
                obj.put("startDateTime", initStartDateTime);
                obj.put("endDateTime", initEndDateTime);

                URLConnection urlPostConnect = graphurl.openConnection();
                urlPostConnect.setDoOutput(true);
                urlPostConnect.setDoInput(true);
                // Connect and read each wait up to 5 * 1000 = 5000 ms.
                urlPostConnect.setConnectTimeout(5 * 1000);
                urlPostConnect.setReadTimeout(5 * 1000);
                urlPostConnect.setUseCaches(false);
                ((HttpURLConnection) urlPostConnect).setRequestMethod("POST");
                urlPostConnect.setRequestProperty("Connection", "Keep-Alive");
                urlPostConnect.setRequestProperty("Charset", "UTF-8");
                urlPostConnect.setRequestProperty("Content-Type", "application/json");
                urlPostConnect.connect();
                OutputStream postOS = urlPostConnect.getOutputStream();
                postOS.write(obj.toString().getBytes(StandardCharsets.UTF_8));
                postOS.flush();
                postOS.close();
                try {
                    int urlResponseCode = ((HttpURLConnection) urlPostConnect).getResponseCode();
                    // Only HTTP 200 reads the body; any other status leaves result as "null".
                    if (200 == urlResponseCode) {
                        InputStream urlResponseStream = urlPostConnect.getInputStream();
                        InputStreamReader isr = new InputStreamReader(urlResponseStream, "UTF-8");
                        BufferedReader br = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Lines are joined without separators, which suits a JSON reply.
                            sb.append(line);
                        }
                        result = sb.toString();
                        br.close();
                        isr.close();
                        urlResponseStream.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ((HttpURLConnection) urlPostConnect).disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // The screen may be gone (left or rotated) by the time the reply arrives. Nothing is
            // shown then.
            if (getActivity() == null) return;
            // On a failing reply the list, the rows and the chart series from the last good search
            // are left as they were.
            if (result.trim().equals("fail")|| result.trim().equals("null")) {
                Toast.makeText(getActivity(), "没有数据返回", Toast.LENGTH_SHORT).show();
            }else{
                // The same three sensor IDs drive all three parsers, and each one parses the reply
                // text again on its own.
                itemhistory=getHistoryArrayList(result,String.valueOf(senIDInfo1.getSenIDByA()),String.valueOf(senIDInfo1.getSenIDByB()),String.valueOf(senIDInfo1.getSenIDByC()));
                history_Adapter = new MyHistoryAdapter(getActivity(),itemhistory);
                history_listview.setAdapter(history_Adapter);
                xValues=getxValues(result,String.valueOf(senIDInfo1.getSenIDByA()),String.valueOf(senIDInfo1.getSenIDByB()),String.valueOf(senIDInfo1.getSenIDByC()));
                yValues=getyValues(result,String.valueOf(senIDInfo1.getSenIDByA()),String.valueOf(senIDInfo1.getSenIDByB()),String.valueOf(senIDInfo1.getSenIDByC()));
            }
        }
    }

}

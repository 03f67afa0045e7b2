/*
 * Shows the locally stored alarm records in a list in reverse of the order the DAO returns them,
 * opens a detail screen for a tapped record, and offers a menu to upload the records to a server,
 * download records from it, or export them to an .xls file. The list is loaded from the alarm DAO
 * in onViewCreated, and refresh_alarmlistview reloads it when the fragment is unhidden or after a
 * download. The "more" button opens a menu dialog whose chosen index goes to cancel_ok_Dialog, and
 * its confirm button dispatches on that index to one of two AsyncTasks or to exportToExcel. Both
 * tasks POST a JSON body with the company code and user name read from the hosting MainActivity,
 * then report back on the UI thread.
 */
package com.evnono.tempclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnono.utils.PrefsUtil;
import com.evnono.adapter.AlarmrecordAdapter;
import com.evnono.pojo.AlarmInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends Fragment {

    private String usernamef3,passwordcodef3;
    /**
     * Alarm-record DAO, created in onCreate so it exists before onViewCreated, onHiddenChanged and
     * the background tasks use it.
     */
    protected MyTempInfosDao myTempInfos3Dao;
    protected MyConfigDao myConfig3Dao;

    private LinearLayout alarmrecord_more;
    private ListView alarmrecord_listview;
    /**
     * Pixel width shared by both custom dialogs, computed once in onViewCreated as 320 dp.
     */
    private int widthLayout;

    /**
     * Empty-state view, made visible in onViewCreated when no adapter exists or it has no rows.
     */
    private LinearLayout nodata_divider;

    private AlarmrecordAdapter alarmrecordAdapter = null;
    /**
     * Kept in a field so the item click listeners index the same reversed list the adapter shows;
     * a tapped position maps straight to a list index.
     */
    private List<AlarmInfos> alarmrecordList = null;


    /**
     * Built once in onCreate and used by exportToExcel to format the alarm time column.
     */
    private SimpleDateFormat cellDateFormat = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTempInfos3Dao = new MyTempInfosDao(getActivity());
        myConfig3Dao = new MyConfigDao(getActivity());
        cellDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && myTempInfos3Dao.isnotEmpty_alarminfo()) {
            refresh_alarmlistview();
        }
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts 320 dp to pixels with integer math; at 480 dpi this gives 480 * 320 / 160 = 960
        // px.
        widthLayout = dm.densityDpi * 320 / 160;

        alarmrecord_more = getView().findViewById(R.id.alarmrecord_more);
        alarmrecord_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is created empty and gets its custom view through its window after
                // show().
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                View dialog_view = getLayoutInflater().inflate(R.layout.dialog_internet, null);

                ListView dialoginternet_listview = dialog_view.findViewById(R.id.dialoginternet_listview);
                // The index of each entry here becomes whichclick in cancel_ok_Dialog: 0 uploads,
                // 1 downloads, 2 exports to Excel.
                final String[] arr = {"上传到服务器保存","从服务器下载记录","导出到Excel文件"};
                CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(getActivity(),0,arr);
                dialoginternet_listview.setAdapter(customArrayAdapter);
                dialoginternet_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          @Override
                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                              // Opens the confirmation dialog with the tapped entry in its title,
                              // then closes this menu; the confirmation dialog is independent of
                              // it.
                              cancel_ok_Dialog(getActivity(),"确认" + arr[position] + "吗?",position,widthLayout);
                              dialog.dismiss();
                          }
                });

                // AlertDialog builds its own content when first shown, so the custom view is set
                // on the window after show() to replace it. The transparent background lets the
                // custom layout's own shape show.
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    //设置dialog显示的view
                    window.setContentView(dialog_view);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    //设置宽度
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // Fixed width from widthLayout, height wrapping the content.
                    layoutParams.width = widthLayout;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                }
            }
        });

        alarmrecord_listview = view.findViewById(R.id.alarmrecord_listview);

        // Without records no adapter is created, leaving alarmrecordAdapter null for the
        // empty-state check below.
        if(myTempInfos3Dao.isnotEmpty_alarminfo()) {
            alarmrecordList = myTempInfos3Dao.findAll_alarminfo();
            // Reversed in place so the list shows the DAO's last-returned record first.
            Collections.reverse(alarmrecordList);
            alarmrecordAdapter = new AlarmrecordAdapter(getActivity(), alarmrecordList);
            alarmrecord_listview.setAdapter(alarmrecordAdapter);
            //事件监听
            alarmrecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the field rather than a captured copy, so after refresh_alarmlistview
                    // replaces the list, clicks still match what is displayed.
                    AlarmInfos alarmInfos_init = alarmrecordList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),Activity_alarmdetail.class);

                    Bundle bundle = new Bundle();

                    // The extras use the same keys as the JSON fields used for upload and
                    // download.
                    bundle.putInt("currentTimeMillis",alarmInfos_init.getCurrentTimeMillis());
                    bundle.putInt("alarmtype",alarmInfos_init.getAlarmtype());
                    bundle.putInt("CabID",alarmInfos_init.getCabID());
                    bundle.putInt("TabID",alarmInfos_init.getTabID());
                    bundle.putString("alarmplacename",alarmInfos_init.getAlarmplacename());
                    bundle.putString("alarmtempset",alarmInfos_init.getAlarmtempset());
                    bundle.putString("currenttempvalue",alarmInfos_init.getCurrenttempvalue());

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } else {
            // INVISIBLE keeps the list's layout space while the empty view is shown.
            alarmrecord_listview.setVisibility(View.INVISIBLE);
        }

        nodata_divider = getView().findViewById(R.id.nodata_divider);
        // Null covers the case where the database was empty when the view was created.
        if(alarmrecordAdapter == null || alarmrecordAdapter.getCount() == 0){
            nodata_divider.setVisibility(View.VISIBLE);
        } else {
            nodata_divider.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新界面
     */
    protected void refresh_alarmlistview(){
        if(nodata_divider.getVisibility() == View.VISIBLE){
            nodata_divider.setVisibility(View.GONE);
            alarmrecord_listview.setVisibility(View.VISIBLE);
        }
        if(myTempInfos3Dao.isnotEmpty_alarminfo()) {
            alarmrecordList = myTempInfos3Dao.findAll_alarminfo();
            Collections.reverse(alarmrecordList);
            // Builds a new adapter over a freshly read and reversed list instead of updating the
            // old one. The click listener is set again with the same behaviour as in
            // onViewCreated.
            alarmrecordAdapter = new AlarmrecordAdapter(getActivity(), alarmrecordList);

            alarmrecord_listview.setAdapter(alarmrecordAdapter);
            alarmrecord_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlarmInfos alarmInfos_init = alarmrecordList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),Activity_alarmdetail.class);

                    Bundle bundle = new Bundle();

                    bundle.putInt("currentTimeMillis",alarmInfos_init.getCurrentTimeMillis());
                    bundle.putInt("alarmtype",alarmInfos_init.getAlarmtype());
                    bundle.putInt("CabID",alarmInfos_init.getCabID());
                    bundle.putInt("TabID",alarmInfos_init.getTabID());
                    bundle.putString("alarmplacename",alarmInfos_init.getAlarmplacename());
                    bundle.putString("alarmtempset",alarmInfos_init.getAlarmtempset());
                    bundle.putString("currenttempvalue",alarmInfos_init.getCurrenttempvalue());

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            alarmrecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a confirm/cancel dialog titled with the chosen action; whichclick is the menu index (0
     * upload, 1 download, 2 export) and width is the dialog width in pixels.
     */
    private void cancel_ok_Dialog(Context context, String title, int whichclick, int width) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_cancel_ok, null);

        TextView tv_title = dialog_view.findViewById(R.id.cancel_ok_title);
        tv_title.setText(title);
        Button dia_cancel_button = dialog_view.findViewById(R.id.cancel_Button);
        Button dia_ok_button = dialog_view.findViewById(R.id.ok_Button);

        dia_ok_button.setOnClickListener(v -> {
            // Any other index does nothing except dismiss the dialog.
            switch (whichclick){
                case 0: //上传到服务器保存
                    // execute() runs doInBackground off the UI thread and delivers its result to
                    // onPostExecute on it; the dialog is dismissed without waiting.
                    new UploadAlarmRecordAsync().execute();
                    break;
                case 1: //从服务器下载到本地
                    new DownloadAlarmRecordAsync().execute();
                    break;
                case 2: //导出到Excel
                    // Export runs on the UI thread. With no records it only shows a toast and
                    // creates no file.
                    if(myTempInfos3Dao.isnotEmpty_alarminfo()) {
                        //输出文件名称（文件名定义为现在的日期加时间）
                        long currentTimeMillis = System.currentTimeMillis();
                        // The file name gets a 14-digit yyyyMMddHHmmss stamp, so exports made in
                        // different seconds get different names.
                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String localDate = dataFormat.format(new java.sql.Date(currentTimeMillis));
                        // The target is Download/Excel under the external storage root.
                        File excel = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Download/Excel/告警记录" + localDate + ".xls");
                        //如果文件不存在
                        if (!excel.exists()) {
                            //先创建好了路径下的目录，然后再创建了文件。
                            try {
                                // Parent directories are created first because createNewFile fails
                                // when they are missing. Errors here are only printed, and the
                                // export is still tried; if the file cannot be opened,
                                // exportToExcel returns false and the failure toast is shown.
                                excel.getParentFile().mkdirs();
                                excel.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Exported in the DAO's own order, not the reversed order of the on-screen
                        // list.
                        List<AlarmInfos> exportList = myTempInfos3Dao.findAll_alarminfo();
                        if (exportToExcel(exportList, localDate, excel)) {
                            Toast toast = Toast.makeText(getActivity(), "输出文件保存到Download文件夹", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "保存文件失败", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(getActivity(), "当前没有告警记录", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
            }
            // Closes the dialog for every index once the chosen action has been started or
            // finished.
            dialog.dismiss();
        });
        //取消
        dia_cancel_button.setOnClickListener(V -> dialog.dismiss());
        // As above, the custom view is set on the window after show() so it replaces the dialog's
        // default content.
        dialog.show();

        Window window = dialog.getWindow();
        if(window != null) {
            //设置dialog显示的view
            window.setContentView(dialog_view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //设置宽度
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 将告警记录列表转为JSON字符串，用于上传
     */
    private String arraylisttostring(List<AlarmInfos> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for(AlarmInfos alarmInfo : list){
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("currentTimeMillis",alarmInfo.getCurrentTimeMillis());
            jsonObject.put("alarmtype",alarmInfo.getAlarmtype());
            jsonObject.put("CabID",alarmInfo.getCabID());
            jsonObject.put("TabID",alarmInfo.getTabID());
            jsonObject.put("alarmplacename",alarmInfo.getAlarmplacename());
            jsonObject.put("alarmtempset",alarmInfo.getAlarmtempset());
            jsonObject.put("currenttempvalue",alarmInfo.getCurrenttempvalue());

            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
    /**
     * 上传本地所有告警记录到服务器
     */
    class UploadAlarmRecordAsync extends AsyncTask<String,String,String> {
        /**
         * Stays null unless a 200 response body is read; onPostExecute treats null as failure.
         */
        String result_uploadRecord = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //初始化
            URL url = null;
            try {
                // If the URL is malformed, url stays null; openConnection below then throws into
                // the outer catch and the task returns null.
                url = new URL(PrefsUtil.server() + "tempserver/uploadAlarmRecord.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                //上传前先从数据库读取告警记录
                List<AlarmInfos> uploadList = myTempInfos3Dao.findAll_alarminfo();

                JSONObject jsonObject = new JSONObject();
                // Requires the host activity to be MainActivity. If the fragment is detached,
                // getActivity() is null and the exception ends in the outer catch with a null
                // result.
                jsonObject.put("companycode", ((MainActivity)getActivity()).getCompanycode());
                jsonObject.put("name",((MainActivity)getActivity()).getUsername());
                jsonObject.put("alarmrecord",arraylisttostring(uploadList));

                URLConnection connection = url.openConnection();
                //发送POST请求必须设置如下两行
                connection.setDoOutput(true);
                connection.setDoInput(true);

                // Connect and read each time out after 5000 ms; a timeout throws into a catch
                // below and leaves the result null.
                connection.setConnectTimeout(5000);//设置连接超时
                connection.setReadTimeout(5000);//设置读取超时

                //不使用缓存
                connection.setUseCaches(false);
                ((HttpURLConnection) connection).setRequestMethod("POST");
                //连接
                connection.setRequestProperty("Connection", "Keep-Alive");
                //编码
                connection.setRequestProperty("Charset", "UTF-8");
                //提交的数据类型
                connection.setRequestProperty("Content-Type", "application/json");
                try {
                    //建立连接
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //将提交的内容写入OutputStream对象（实例）
                OutputStream outputStream = connection.getOutputStream();
                // The whole JSON object is sent as UTF-8 bytes, matching the Content-Type set
                // above.
                outputStream.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();

                try {
                    // Any status other than 200 leaves the result null, so it is reported as a
                    // failure.
                    if (((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 接受数据
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                        //读取数据
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = null;
                        // readLine strips line breaks, so a multi-line body is joined without
                        // separators.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        result_uploadRecord = stringBuilder.toString();
                        bufferedReader.close();
                        inputStreamReader.close();
                        inputStream.close();
                        //断开连接
                        ((HttpURLConnection) connection).disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result_uploadRecord;
        }

        @Override
        protected void onPostExecute(String result_uploadRecord) {
            // Toast needs a live context, so nothing is shown after the fragment is detached.
            if (getActivity() == null) return; //界面已关闭，不再提示
            // Null, "fail" or "null" (after trimming) count as failure; any other body counts as
            // success and shows nothing.
            if(result_uploadRecord == null
               || result_uploadRecord.trim().equals("fail")
               || result_uploadRecord.trim().equals("null")
               ){
                Toast toast = Toast.makeText(getActivity(), "上传失败，请检查网络!", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * 从服务器读取告警记录数据到本地
     */
    class DownloadAlarmRecordAsync extends AsyncTask<String,String,String> {
        /**
         * Null unless a 200 response body is read, which onPostExecute reports as nothing to
         * download.
         */
        String result_downloadRecord = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //初始化
            URL url = null;
            try {
                url = new URL(PrefsUtil.server() + "tempserver/downloadAlarmRecord.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                //组装消息
                JSONObject jsonObject = new JSONObject();
                // The download request carries only the company code and user name, with no
                // records.
                jsonObject.put("companycode", ((MainActivity)getActivity()).getCompanycode());
                jsonObject.put("name", ((MainActivity)getActivity()).getUsername());
                URLConnection connection = url.openConnection();
                //发送POST请求必须设置如下两行
                connection.setDoOutput(true);
                connection.setDoInput(true);

                connection.setConnectTimeout(5000);//设置连接超时
                connection.setReadTimeout(5000);//设置读取超时

                //不使用缓存
                connection.setUseCaches(false);
                ((HttpURLConnection) connection).setRequestMethod("POST");
                //连接
                connection.setRequestProperty("Connection", "Keep-Alive");
                //编码
                connection.setRequestProperty("Charset", "UTF-8");
                //提交的数据类型
                connection.setRequestProperty("Content-Type", "application/json");

                // As in the upload task, a connect error is only printed and the following
                // getOutputStream retries the connection.
                try {
                    //建立连接
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //将提交的内容写入OutputStream对象（实例）
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();

                try {
                    // Only a 200 response is read. Anything else returns null, which becomes the
                    // "nothing to download" toast.
                    if (((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {

                        // 接受数据
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                        //读取数据
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        result_downloadRecord = stringBuilder.toString();
                        bufferedReader.close();
                        inputStreamReader.close();
                        inputStream.close();
                        //断开连接
                        ((HttpURLConnection) connection).disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result_downloadRecord;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; //界面已关闭，不再提示和刷新
            // Null, "fail" or "null" bodies all give the same message, so network errors and an
            // empty server side look alike to the user.
            if(result == null || result.trim().equals("fail") || result.trim().equals("null")){
                Toast toast = Toast.makeText(getActivity(), "没有告警记录可供下载!", Toast.LENGTH_LONG);
                toast.setText("没有告警记录可供下载!");
                toast.show();
            } else {
                JSONArray jsonArray = null;
                try {
                    // A body that is not a JSON array leaves jsonArray null; nothing is inserted
                    // and no message is shown.
                    jsonArray = new JSONArray(result);
                } catch (JSONException e) {
                }
                if(jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject returns null for a non-object element; the exception
                            // that follows lands in the empty catch below, stopping the loop and
                            // skipping the refresh.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Each field is read as text and parsed; optString gives "" for a
                            // missing key, so parseInt throws and the loop stops in the catch. A
                            // numeric value such as 42 reads as "42" and parses to 42.
                            if(myTempInfos3Dao.insert_alarminfo(
                                    Integer.parseInt(String.valueOf(jsonObject.optString("currentTimeMillis"))),
                                    Integer.parseInt(String.valueOf(jsonObject.optString("alarmtype"))),
                                    Integer.parseInt(String.valueOf(jsonObject.optString("CabID"))),
                                    Integer.parseInt(String.valueOf(jsonObject.optString("TabID"))),
                                    String.valueOf(jsonObject.optString("alarmplacename")),
                                    String.valueOf(jsonObject.optString("alarmtempset")),
                                    String.valueOf(jsonObject.optString("currenttempvalue"))
                                    )>=0){
                                // reorder_alarminfo runs after each insert that returns a
                                // non-negative value, not once at the end.
                                myTempInfos3Dao.reorder_alarminfo();
                            }
                        }
                        // The list is rebuilt once after all elements are processed.
                        refresh_alarmlistview();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    /**
     * 往Excel中写入数据
     *
     * @param list
     * @param localDate
     * @param excel
     * @return
     */
    private boolean exportToExcel(List<AlarmInfos> list, String localDate, File excel) {
//        这里创建一个空的Excel
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("告警记录");
//        创建Excel的标头数据
        Row headerRow = sheet.createRow(0);
        Cell headerCell = headerRow.createCell(0);
        // Merges row 0 across columns 0 through 5 (A1:F1) so the title spans the six data columns.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 5));
        headerCell.setCellValue("告警记录" + localDate);
        headerRow = sheet.createRow(1);
        headerRow.createCell(0).setCellValue("序号");
        // POI column widths are in 1/256 of a character, so 25*32 = 800 is about 3 characters and
        // 1000*7 = 7000 is about 27.
        sheet.setColumnWidth(0, 25*32);
        headerRow.createCell(1).setCellValue("告警时间");
        sheet.setColumnWidth(1, 35*120);
        headerRow.createCell(2).setCellValue("告警类别");
        sheet.setColumnWidth(2, 25*88);
        headerRow.createCell(3).setCellValue("告警位置");
        sheet.setColumnWidth(3, 1000*7);
        headerRow.createCell(4).setCellValue("告警温度℃");
        sheet.setColumnWidth(4, 25*80);
        headerRow.createCell(5).setCellValue("设置温度℃");
        sheet.setColumnWidth(5, 25*80);

//        封装excel中的数据
        for (int i = 0; i < list.size(); i++) {
            AlarmInfos alarmInfos = list.get(i);
//            创建新行row
            Row dataRow = sheet.createRow(i + 2);

            dataRow.createCell(0).setCellValue(i+1);
            // Stored times are seconds; multiplying by 1000L does the math in long, so 90 seconds
            // becomes 90000 ms without int overflow.
            String AlarmTimemillis = cellDateFormat.format(new java.sql.Date(alarmInfos.getCurrentTimeMillis()*1000L));//从秒到毫秒
            dataRow.createCell(1).setCellValue(AlarmTimemillis);//时间

            // Only types 0 and 1 get a label; for any other type no cell is created, so column 2
            // stays blank for that row.
            if(alarmInfos.getAlarmtype() == 0) {
                dataRow.createCell(2).setCellValue("高温告警"); //告警类别
            } else if(alarmInfos.getAlarmtype() == 1) {
                dataRow.createCell(2).setCellValue("超高温告警"); //告警类别
            }

            dataRow.createCell(3).setCellValue(alarmInfos.getAlarmplacename()); //告警位置
            // Temperatures are written as text cells, as returned by the record.
            dataRow.createCell(4).setCellValue(alarmInfos.getCurrenttempvalue()); //告警温度℃
            dataRow.createCell(5).setCellValue(alarmInfos.getAlarmtempset());     //设置温度℃
        }

        // try-with-resources closes the stream. On IOException the method returns false, and the
        // finally block closes the workbook on both paths.
        try (FileOutputStream outputStream = new FileOutputStream(excel)) {
            workbook.write(outputStream);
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
        //如果文件不存在
        if (!excel.exists()) {
            return false;
        }
        return true;
    }

    /*
     * 对话框列表使用的适配器
     */
    private class CustomArrayAdapter extends ArrayAdapter<String> {
        private Context context;

        private CustomArrayAdapter(Context context, int textViewResId, String[] objects) {
            super(context, textViewResId, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view on every call instead of reusing convertView, which is
            // acceptable for the three menu entries.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //要填充的资源id ; 填充后存放的容器
            View view = inflater.inflate(R.layout.item_dialoginternet, parent, false);
            TextView updownload_text = view.findViewById(R.id.updownload_text);
            // getItem returns the string at this position in the array passed to the constructor.
            updownload_text.setText(getItem(position));
            return view;
        }
    }

}

/*
 * Runs in the background, polling a server for the latest temperature readings, storing them, and
 * raising alarms when a reading crosses its configured limits. A worker thread started in
 * onStartCommand launches GetAllgroupdataAsync, sleeps 30 seconds, then waits until the task's
 * onPostExecute clears thread_flag before starting the next poll. The task posts the company code
 * from shared preferences to the stored server address. Back on the main thread, it parses the
 * JSON array, updates each record through MyTempInfosDao, and checks phases A, B and C against the
 * MyConfigDao thresholds. Each alarm is stored, broadcast and shown as a notification, and two
 * failed polls in a row produce a no-network broadcast.
 */
package com.evnono.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.evnono.pojo.SenIDInfos;
import com.evnono.tempclient.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//后台服务，定时刷新全局主机实时温度、状态，并完成报警处理
public class RefreshDataService extends Service {
    /**
     * Used both for the channel created in showAlarm and for the builder, so they share one id; on
     * Android 8.0 and later a notification only shows on an existing channel.
     */
    public final static String channelId = "tempclient";           //Notification使用的通道id
    protected MyTempInfosDao myTempInfosDao_refre;           //数据库访问对象
    protected MyConfigDao myConfigDao_refre;                 //查询数据库内测点的在用情况信息
    /**
     * Holds the display name of the sensor that last raised an alarm; it is overwritten on each
     * alarm and passed to both the stored record and the notification.
     */
    private String alarmplacename=null;
    /**
     * Loop condition of the polling thread; only onDestroy sets it to false.
     */
    private boolean stopservice=true;        //是否循环
    /**
     * Handshake between the polling thread and GetAllgroupdataAsync: doInBackground sets it true
     * at the start of each poll, and onPostExecute sets it false on both success and failure,
     * which releases the thread for the next cycle.
     */
    private boolean thread_flag = true;      //thread等待标志
    private JSONArray  json_comTempInfos=null;   //服务器返回的温度数据
    private int nonet=0;                    //连续获取数据失败的次数
    private SharedPreferences refreshData_prefs;                //读取共享变量
    private String Notifi_text;             //推送的文本内容

    @Override
    public void onCreate() {
        super.onCreate();
        // getCompanycode and getDataaddr read this same preferences file, so the server address
        // and company code must be saved there for a poll to reach the server.
        refreshData_prefs=getSharedPreferences("MYLOGIN", MODE_PRIVATE);
        // Both DAOs are created once here and reused by every poll's onPostExecute.
        myTempInfosDao_refre=new MyTempInfosDao(this);
        myConfigDao_refre=new MyConfigDao(this);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {        //调用Start启动服务
        // A new polling thread is started on every start command, so each start request runs its
        // own loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(stopservice){
                    try {
                        //每次循环启动异步任务，然后睡眠固定时长间隔再进行下一次，如果任务阻塞延迟则需要等待任务完成
                        new GetAllgroupdataAsync().execute();
                        // The 30-second gap is counted from when the task is launched, not from
                        // when it finishes.
                        Thread.sleep(30000);
                        // 检查条件，并等待直到 flag 为 false
                        synchronized (this) {
                            // A cycle therefore lasts 30 s or, if the poll takes longer, until
                            // onPostExecute clears the flag, which is checked in 1 s steps.
                            while (thread_flag) {
                                try {
                                    Thread.sleep(1000); // 每秒检查一次 flag 的状态
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The thread sees this only when it next checks its loop condition, after its current
        // sleep and wait; a poll already launched is not cancelled.
        stopservice=false;           //关闭时切为false用于退出while循环
        super.onDestroy();
    }
    /**
     * Posts one alarm notification: type 0 gets a high-temperature title, type 1 an ultra-high
     * one, and any other value leaves the title unset. temp_now is in tenths of a degree, so 652
     * appears as 65.2℃ after the place name and message text.
     */
    public void showAlarm(int type, String Placeinfo,String TimeneedFormat,int temp_now ) {

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When notifications are disabled, the channel is not created and a toast is shown, but
        // the notification is still built below.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {  //Android8.0以上需要设置channel
            //定义描述
            String description = "电气设备温度巡检系统";
            NotificationChannel channel = new NotificationChannel(channelId, description, NotificationManager.IMPORTANCE_HIGH);

            //手机是否允许显示通知
            if (manager.areNotificationsEnabled()) {
                //创建通知渠道
                manager.createNotificationChannel(channel);
            }else {
                Toast.makeText(this,"用户未授权通知权限",Toast.LENGTH_SHORT).show();

            }
        }
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this,channelId);
        //设置参数，并赋值成果均根据类型+温度值区分
        float volAfter=temp_now/10.0f;
        if (type==0){
            builder.setContentTitle("高温告警");
        }
        else if  (type==1){
            builder.setContentTitle("超高温告警");
        }
        Notifi_text=String.format("%s%s %.1f℃", Placeinfo, TimeneedFormat,volAfter);
        builder.setContentText(Notifi_text);
        builder.setSmallIcon(android.R.drawable.ic_notification_overlay);           //通知的小图标
        // Durations in milliseconds alternate between off and on, starting with a zero delay:
        // three 200 ms pulses separated by 200 ms pauses.
        long vibrationPattern[] = {0, 200, 200, 200, 200, 200};
        builder.setVibrate(vibrationPattern);                                     //震动
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // 检查权限
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // 权限未授予，不发送通知
            return;
        }
        // Reached only when POST_NOTIFICATIONS is granted. Tapping opens MainActivity, and
        // FLAG_IMMUTABLE is set because newer Android versions require a mutability flag. The
        // fixed id 65 means each alarm replaces the previous one instead of stacking.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));                              //点击通知的事件
        //固定的通知id
        manager.notify(65,builder.build());
    }
    //服务内弹出alarm使用
    private PendingIntent setPendingIntent(String pageIdentify) {
        //点击某个弹窗，或者某个按钮后返回事件处理
        Intent intent = new Intent(this, MainActivity.class);
        //pageIdentify 用来标识跳转入口
        intent.putExtra("NOTIFICATION", pageIdentify);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * One poll: doInBackground sends the HTTP request on a background thread and returns the body
     * or null. onPostExecute handles the result on the main thread, where it uses the DAOs, shows
     * toasts and notifications, and sends broadcasts.
     */
    class GetAllgroupdataAsync extends AsyncTask<String,String,String>{

        /**
         * Stays null unless a 200 response is read, so every early return signals failure to
         * onPostExecute.
         */
        String result_getdata=null;          //用于返回数据
        //执行线程任务前的操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        //执行网络请求
        @Override
        protected String doInBackground(String... params) {
            //条件在该处设置
            thread_flag = true;         //置true用于主线程等待
            // The code defaults to 0 when it was never saved, and is sent as a JSON string, e.g.
            // {"companycode":"0"}.
            String companycode_entry = String.valueOf(getCompanycode());
            URL url=null;
            try {
                // The stored address is joined directly to the path, so it must end with a slash.
                // A malformed address leaves url null, openConnection below then throws, and the
                // outer catch returns null.
                url = new URL(getDataaddr()+"tempserver/getNewtempdata.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                JSONObject tempobject = new JSONObject();
                tempobject.put("companycode",companycode_entry);
                URLConnection conn = url.openConnection();
                // Output must be enabled before connecting, or getOutputStream fails.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setUseCaches(false);
                ((HttpURLConnection) conn).setRequestMethod("POST");    //使用Post方式不能使用缓存
                //设置请求头部信息
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "application/json");

                try{
                    // A connect failure, including the 5 s connect timeout, returns null at once.
                    conn.connect();
                }catch (Exception e){
                    return result_getdata;
                }

                OutputStream out = conn.getOutputStream();
                //传递的是json字符串
                out.write(tempobject.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();

                //读取返回值
                try {
                    int Res_code_sendreq=((HttpURLConnection) conn).getResponseCode();
                    // Any status other than 200 leaves result_getdata null and counts as a failed
                    // poll.
                    if(Res_code_sendreq == 200)
                    {
                        InputStream in = conn.getInputStream();
                        //把返回的结果封装为字符串
                        InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                        BufferedReader br = new BufferedReader(isr);
                        StringBuilder response = new StringBuilder();
                        String line;
                        // Lines are appended without their line breaks, which does not affect JSON
                        // parsing.
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }
                        String response_text = response.toString();

                        result_getdata=response_text;

                        br.close();
                        isr.close();
                        in.close();
                        ((HttpURLConnection) conn).disconnect();
                    }
                }catch (MalformedURLException exception_detail){
                    // Read errors, including the 5 s read timeout, also return null.
                    return result_getdata;
                } catch (IOException e) {
                    return result_getdata;
                }
            } catch (Exception e) {
                //请求失败时返回当前结果
                return result_getdata;
            }
            return result_getdata;
        }
        @Override
        protected void onPostExecute(String server_result) {

            // A poll counts as good when the body is non-empty and, after trimming, is not the
            // literal text fail.
            if(server_result !=null && !server_result.isEmpty() && !server_result.trim().equals("fail")){      //返回非空
                // Cleared before the entries are processed, so the polling thread may begin its
                // next cycle while this processing runs.
                thread_flag = false;
                nonet = 0;
                //解析返回值
                try {
                    // A body that is not a JSON array leaves json_comTempInfos null. That skips
                    // all updates and the refresh broadcast, yet still counts as a good poll.
                    json_comTempInfos=new JSONArray(server_result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    json_comTempInfos = null;
                }


                try {
                    // Readings are applied only when the local temperature table already has rows,
                    // and the refresh broadcast is sent only inside this branch.
                    if(myTempInfosDao_refre.isnotEmpty() && json_comTempInfos!=null) {
                        //逐条更新数据库并做越限判断
                        for (int x = 0; x < json_comTempInfos.length(); x++) {
                            // A non-object element gives null here. Any exception from this point
                            // ends the whole loop through the catch below, so later entries are
                            // skipped and no refresh broadcast is sent.
                            JSONObject jsonObject_entry = json_comTempInfos.optJSONObject(x);
                            myTempInfosDao_refre.update(jsonObject_entry);

                            int exittimeStampInt;
                            // IDs and temperatures arrive as strings; a missing or non-numeric
                            // value makes parseInt throw.
                            int cabinetID = Integer.parseInt(String.valueOf(jsonObject_entry.optString("cabID")));
                            int tabCode = Integer.parseInt(String.valueOf(jsonObject_entry.optString("tabID")));
                            // Current time in whole seconds, taken per entry; it is used both for
                            // the repeat check and as the stored alarm time.
                            exittimeStampInt = (int) (System.currentTimeMillis() / 1000);         //仅获取当前时间戳
                            int Timestamp_format;
                            //更新数据库的同时针对库内历史值做越限比较处理1
                            if(myConfigDao_refre.get_online_flagA(cabinetID, tabCode))
                            {
                                int hightemp_set = myConfigDao_refre.get_high_temp_setA(cabinetID, tabCode);
                                int uhightemp_set = myConfigDao_refre.get_ultra_high_temp_setA(cabinetID, tabCode);
                                int temp_entry = Integer.parseInt(String.valueOf(jsonObject_entry.optString("tempvalueByA")));
                                // Seconds since the last alarm recorded for phase A of this
                                // sensor. An alarm fires only when more than 30 s have passed, so
                                // high readings on back-to-back polls do not each alert.
                                Timestamp_format = exittimeStampInt - myConfigDao_refre.get_alarmtimeA(cabinetID, tabCode);
                                // Thresholds are whole degrees and readings are tenths, hence the
                                // factor 10. With settings 60 and 80, a reading of 652 falls in
                                // [600, 800) and raises a type 0 alarm, while 812 goes to the
                                // ultra-high branch.
                                if (Timestamp_format>30 && temp_entry>=hightemp_set*10 && temp_entry< uhightemp_set*10){       //当前时间比上次超时超过30s
                                    // Both branches save the same alarm time, so an ultra-high
                                    // reading within 30 s of a high alarm is also held back.
                                    myConfigDao_refre.updatealarmtimeA(cabinetID, tabCode, exittimeStampInt);       //更新记录的高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_one=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_one.getCabName()+senIDInfos_one.getTabName()+"A相";
                                    // Stores the time, the type (0 high, 1 ultra-high), the IDs,
                                    // the place name, the configured threshold and the reading in
                                    // degrees as text, e.g. 65.2.
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 0, cabinetID, tabCode, alarmplacename, String.valueOf(hightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    // Per alarm, the order is: save the time, store the record,
                                    // update the config counter, broadcast, then notify.
                                    showAlarm(0, alarmplacename, "高温告警, A相温度:",temp_entry);
                                }
                                else if (Timestamp_format>30 && temp_entry>=uhightemp_set*10){       //当前时间比上次超时超过30s
                                    myConfigDao_refre.updatealarmtimeA(cabinetID, tabCode, exittimeStampInt);       //更新记录的超高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_uone=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_uone.getCabName()+senIDInfos_uone.getTabName()+"A相";
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 1, cabinetID, tabCode, alarmplacename, String.valueOf(uhightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    showAlarm(1, alarmplacename, "超高温告警, A相温度:",temp_entry);
                                }
                            }

                            // Phase B repeats the phase A checks with its own settings and alarm
                            // time, but with a 300 s repeat window instead of 30 s.
                            if(myConfigDao_refre.get_online_flagB(cabinetID, tabCode))
                            {
                                int hightemp_set = myConfigDao_refre.get_high_temp_setB(cabinetID, tabCode);
                                int uhightemp_set = myConfigDao_refre.get_ultra_high_temp_setB(cabinetID, tabCode);
                                int temp_entry = Integer.parseInt(String.valueOf(jsonObject_entry.optString("tempvalueByB")));
                                Timestamp_format = exittimeStampInt - myConfigDao_refre.get_alarmtimeB(cabinetID, tabCode);
                                // Example: last B alarm at t=1000 and now t=1250 gives 250, which
                                // is not above 300, so no alarm fires even over the limit; at
                                // t=1301 it would fire.
                                if (Timestamp_format>300 && temp_entry>=hightemp_set*10 && temp_entry< uhightemp_set*10){       //当前时间比上次超时超过5min
                                    myConfigDao_refre.updatealarmtimeB(cabinetID, tabCode, exittimeStampInt);       //更新记录的高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_one=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_one.getCabName()+senIDInfos_one.getTabName()+"B相";
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 0, cabinetID, tabCode, alarmplacename, String.valueOf(hightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    showAlarm(0, alarmplacename, "高温告警, B相温度:",temp_entry);
                                }
                                else if (Timestamp_format>300 && temp_entry>=uhightemp_set*10){       //当前时间比上次超时超过5min
                                    myConfigDao_refre.updatealarmtimeB(cabinetID, tabCode, exittimeStampInt);       //更新记录的超高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_uone=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_uone.getCabName()+senIDInfos_uone.getTabName()+"B相";
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 1, cabinetID, tabCode, alarmplacename, String.valueOf(uhightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    showAlarm(1, alarmplacename, "超高温告警, B相温度:",temp_entry);
                                }
                            }

                            // Phase C mirrors phase B, including the 300 s window.
                            if(myConfigDao_refre.get_online_flagC(cabinetID, tabCode))
                            {
                                int hightemp_set = myConfigDao_refre.get_high_temp_setC(cabinetID, tabCode);
                                int uhightemp_set = myConfigDao_refre.get_ultra_high_temp_setC(cabinetID, tabCode);
                                int temp_entry = Integer.parseInt(String.valueOf(jsonObject_entry.optString("tempvalueByC")));
                                Timestamp_format = exittimeStampInt - myConfigDao_refre.get_alarmtimeC(cabinetID, tabCode);
                                if (Timestamp_format>300 && temp_entry>=hightemp_set*10 && temp_entry< uhightemp_set*10){       //当前时间比上次超时超过5min
                                    myConfigDao_refre.updatealarmtimeC(cabinetID, tabCode, exittimeStampInt);       //更新记录的高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_one=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_one.getCabName()+senIDInfos_one.getTabName()+"C相";
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 0, cabinetID, tabCode, alarmplacename, String.valueOf(hightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    showAlarm(0, alarmplacename, "高温告警, C相温度:",temp_entry);
                                }
                                else if (Timestamp_format>300 && temp_entry>=uhightemp_set*10){       //当前时间比上次超时超过5min
                                    myConfigDao_refre.updatealarmtimeC(cabinetID, tabCode, exittimeStampInt);       //更新记录的超高温时间，用于本次泉超是否报警的条件
                                    SenIDInfos senIDInfos_uone=myConfigDao_refre.getNameByID(cabinetID, tabCode);
                                    alarmplacename=senIDInfos_uone.getCabName()+senIDInfos_uone.getTabName()+"C相";
                                    myTempInfosDao_refre.insert_alarminfo(exittimeStampInt, 1, cabinetID, tabCode, alarmplacename, String.valueOf(uhightemp_set), String.valueOf(temp_entry/10.f));
                                    myConfigDao_refre.addone_read_marked();
                                    //通知页面更新
                                    sendAlarmonce();
                                    showAlarm(1, alarmplacename, "超高温告警, C相温度:",temp_entry);
                                }
                            }
                        }
                        //通知页面更新
                        Intent sendintent =new Intent();
                        // Sent once after all entries are processed, telling registered receivers
                        // to reload the readings.
                        sendintent.setAction("com.example.ACTION_REFRESHDATA");
                        sendBroadcast(sendintent);
                    }
                } catch (Exception e) {
                    // Any exception in the block above ends processing for this poll and is
                    // reported only by this toast; the failure counter is left as it was.
                    Toast toast = Toast.makeText(getApplicationContext(), "数据校验错误", Toast.LENGTH_LONG);
                    toast.setText("数据校验错误");
                    toast.show();
                }

            }
            else
            {
                // Released on failure as well; otherwise the polling thread would keep waiting on
                // the flag.
                thread_flag = false;
                // The counter is reset by a good poll and when it reaches 2, so the no-network
                // broadcast goes out after two failed polls in a row.
                nonet++;
                //连续2次都获取为空,报警提示
                if (nonet==2){
                    nonet = 0;
                    // Tells receivers registered for this action that two polls in a row returned
                    // nothing usable.
                    Intent intent=new Intent();
                    intent.setAction("com.example.ACTION_NONETSTATUS");
                    sendBroadcast(intent);
                }
            }
        }
    }
    /**
     * Defaults to 0 when no code has been saved under MYLOGIN.
     */
    public int getCompanycode(){
        int result=refreshData_prefs.getInt("companycode",0);
        return result;
    }
    public String getDataaddr(){
        // Read on every poll, so a changed address takes effect on the next request without
        // restarting the service.
        String result=refreshData_prefs.getString("dataaddr","");
        return result;
    }
    /**
     * Sent once per alarm, before its notification, through an implicit action string.
     */
    protected void sendAlarmonce(){        //发送报警广播至主页面
        Intent intent=new Intent();
        intent.setAction("com.example.ACTION_ALARMONCE");
        sendBroadcast(intent);
    }
}

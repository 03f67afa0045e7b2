package com.evnono.tempclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evnono.utils.PrefsUtil;
import com.evnono.service.MyConfigDao;
import com.evnono.service.RefreshDataService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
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
import java.util.Base64;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout first_layout;
    private LinearLayout histy_layout;
    private LinearLayout alarm_layout;
    private LinearLayout set_layout;
    private LinearLayout mine_layout;

    private ImageView first_image;
    private ImageView histy_image;
    private ImageView alarm_image;
    private ImageView set_image;
    private ImageView mine_image;

    private TextView first_text;
    private TextView histy_text;
    private TextView alarm_text;
    private TextView set_text;
    private TextView mine_text;

    private Fragment1 fg1;
    private Fragment2 fg2;
    private Fragment3 fg3;
    private Fragment4 fg4;
    private Fragment5 fg5;

    private ImageView companyLogo;
    private TextView companyName_text;
    private TextView companyEnglish_text;
    SharedPreferences main_prefs;

    private RelativeLayout alarm_read_layout;
    private TextView alarm_read_numb;
    private int read_marked;
    private int minLayout, midLayout, maxLayout;

    private MainActivityReceiver mainActivityReceiver;
    public String curFragmentTag = "";
    FragmentManager mManager;
    protected MyConfigDao myConfigDao_main;

    private static final String STATE_SCORE = "playerScore";
    private int playerScore;

    private File file_companylogo = null;


    /**
     * The colours are ARGB ints with full alpha. The green marks the selected tab and the grey
     * marks the others.
     */
    private int logingreen = 0xFF20D767;
    private int textgray = 0xFF9F9F9F;

    private long exitTime = 0;

    private ServiceConnection conn;

    /* 生命周期 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // playerScore is restored only when the activity is recreated. It is saved in
        // onSaveInstanceState.
        if (savedInstanceState !=null) {
            playerScore = savedInstanceState.getInt(STATE_SCORE);
        }
        setContentView(R.layout.activity_main);
        //add activity
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);


        // The getters below read login and company values from this file.
        main_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);//设置状态栏颜色
        // The light status bar flag makes the status icons dark so they stay readable on the white
        // bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏下的字符颜色

        mainActivityReceiver = new MainActivityReceiver();
        //动态注册这个注册器
        IntentFilter intentfilter = new IntentFilter();
        // These three actions are the ones handled in onReceive.
        intentfilter.addAction(MainActivityReceiver.ACTION_ALARMONCE);
        intentfilter.addAction(MainActivityReceiver.ACTION_REFRESHDATA);
        intentfilter.addAction(MainActivityReceiver.ACTION_NONETSTATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The not-exported flag means only broadcasts sent from inside this app reach the
            // receiver.
            registerReceiver(mainActivityReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        }

        mManager = getSupportFragmentManager();
        myConfigDao_main = new MyConfigDao(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in onCreate.
        unregisterReceiver(mainActivityReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        main_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);
    }

    public void initViews() {

        first_image = (ImageView) findViewById(R.id.first_image);
        histy_image = (ImageView) findViewById(R.id.histy_image);
        alarm_image = (ImageView) findViewById(R.id.alarm_image);
        set_image = (ImageView) findViewById(R.id.set_image);
        mine_image = (ImageView) findViewById(R.id.mine_image);

        first_text = (TextView) findViewById(R.id.first_text);
        histy_text = (TextView) findViewById(R.id.histy_text);
        alarm_text = (TextView) findViewById(R.id.alarm_text);
        set_text = (TextView) findViewById(R.id.set_text);
        mine_text = (TextView) findViewById(R.id.mine_text);

        first_layout = (LinearLayout) findViewById(R.id.first_layout);
        histy_layout = (LinearLayout) findViewById(R.id.histy_layout);
        alarm_layout = (LinearLayout) findViewById(R.id.alarm_layout);
        set_layout = (LinearLayout) findViewById(R.id.set_layout);
        mine_layout = (LinearLayout) findViewById(R.id.mine_layout);

        first_layout.setOnClickListener(this);
        histy_layout.setOnClickListener(this);
        alarm_layout.setOnClickListener(this);
        set_layout.setOnClickListener(this);
        mine_layout.setOnClickListener(this);

        companyLogo = (ImageView) findViewById(R.id.companyLogo);
        companyName_text = (TextView) findViewById(R.id.companyName_text);
        companyEnglish_text = (TextView) findViewById(R.id.companyEnglish_text);
        // Both names are empty strings when nothing has been stored.
        companyName_text.setText(main_prefs.getString("companyname", ""));
        companyEnglish_text.setText(main_prefs.getString("companyenglish", ""));

        setImageURI_companyLogo();

        //未读报警计数
        alarm_read_layout = (RelativeLayout) findViewById(R.id.alarm_read_layout);
        alarm_read_numb = (TextView) findViewById(R.id.alarm_read_numb);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
//未读报警圆背景大小根据手机尺寸
        minLayout = dm.densityDpi * 18 / 160;
        // Badge width for two digits: 22 dp, or 66 px at 480 dpi.
        midLayout = dm.densityDpi * 22 / 160;
        // Badge width for three digits and above: 26 dp, or 78 px at 480 dpi.
        maxLayout = dm.densityDpi * 26 / 160;

        // The badge is sized before the first tab is chosen, and tab 0 is the starting tab.
        showReadMarked();

        setChioceItem(0);


    }

    @Override
    public void onClick(View v) {
        // Tabs map to indexes 0 to 4 in the same order as fg1 to fg5.
        int id = v.getId();
        if (id == R.id.first_layout) {
            setChioceItem(0);
        } else if (id == R.id.histy_layout) {
            setChioceItem(1);
        } else if (id == R.id.alarm_layout) {
            setChioceItem(2);
        } else if (id == R.id.set_layout) {
            setChioceItem(3);
        } else if (id == R.id.mine_layout) {
            setChioceItem(4);
        }
    }

    /**
     * 选中tab并修改图标
     *
     * @param index
     */
    public void setChioceItem(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        // All tabs are reset to grey, and every created fragment is hidden in the same
        // transaction. The chosen one is then added or shown, and the transaction is committed
        // once at the end.
        clearChioce();
        hideFragments(transaction);//隐藏所有fragment
        switch (index) {
            case 0:
                first_image.setImageResource(R.drawable.menu_first_on);
                first_text.setTextColor(logingreen);
                // Fragments are created on first selection and then kept, so hide and show
                // preserve their state across tab switches.
                if (fg1 == null) {
                    fg1 = new Fragment1();
                    transaction.add(R.id.content, fg1);
                } else {
                    transaction.show(fg1);
                }
                transaction.show(fg1);
                break;
            case 1:
                histy_image.setImageResource(R.drawable.menu_histy_on);
                histy_text.setTextColor(logingreen);
                if (fg2 == null) {
                    fg2 = new Fragment2();
                    transaction.add(R.id.content, fg2);
                } else {
                    transaction.show(fg2);
                }
                break;
            case 2:
                // The alarm tab uses the same drawable when selected and unselected, so only the
                // text colour marks it.
                alarm_image.setImageResource(R.drawable.menu_alarm);
                alarm_text.setTextColor(logingreen);
                // The count is cleared before showReadMarked runs, so opening the alarm tab hides
                // the badge.
                myConfigDao_main.rezero_read_marked();
                showReadMarked();
                if (fg3 == null) {
                    fg3 = new Fragment3();
                    transaction.add(R.id.content, fg3);
                } else {
                    transaction.show(fg3);
                }
                break;
            case 3:
                set_image.setImageResource(R.drawable.menu_set_on);
                set_text.setTextColor(logingreen);
                if (fg4 == null) {
                    fg4 = new Fragment4();
                    transaction.add(R.id.content, fg4);
                } else {
                    transaction.show(fg4);
                }
                break;
            case 4:
                mine_image.setImageResource(R.drawable.menu_mine_on);
                mine_text.setTextColor(logingreen);
                if (fg5 == null) {
                    fg5 = new Fragment5();
                    // Only fg5 is added with a tag, so only it can be found by tag in the fragment
                    // manager.
                    transaction.add(R.id.content, fg5, "fg5");
                } else {
                    transaction.show(fg5);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (fg2 != null) {
            transaction.hide(fg2);
        }
        if (fg3 != null) {
            transaction.hide(fg3);
        }
        if (fg4 != null) {
            transaction.hide(fg4);
        }
        if (fg5 != null) {
            transaction.hide(fg5);
        }
    }

    /**
     * 清除所选，图标和字体颜色复原为无选状态
     */
    public void clearChioce() {
        first_image.setImageResource(R.drawable.menu_first_off);
        first_text.setTextColor(textgray);
        histy_image.setImageResource(R.drawable.menu_histy_off);
        histy_text.setTextColor(textgray);
        alarm_image.setImageResource(R.drawable.menu_alarm);
        alarm_text.setTextColor(textgray);
        set_image.setImageResource(R.drawable.menu_set_off);
        set_text.setTextColor(textgray);
        mine_image.setImageResource(R.drawable.menu_mine_off);
        mine_text.setTextColor(textgray);
    }


    /* 用户和公司信息 */
    protected void setImageURI_companyLogo() {

        file_companylogo = new File(MainActivity.this.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");

        // A missing or zero-length file triggers a download. The zero-length check matters because
        // the download task creates an empty file before its request, so a request that returned
        // nothing leaves an empty file and the next launch tries again.
        if (file_companylogo.exists() && file_companylogo.length() != 0) {
            try {
                Uri uri = Uri.parse(MainActivity.this.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");
                companyLogo.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Getcompanylogo getcompanylogo = new Getcompanylogo();
            getcompanylogo.execute();
        }

    }

    //公司中英文名字符串
    public String getCompanyname() {
        return main_prefs.getString("companyname", "");
    }

    public String getCompanyenglish() {
        return main_prefs.getString("companyenglish", "");
    }

    //公司专属码
    public int getCompanycode() {
        // Returns 0 when no company code is stored.
        return main_prefs.getInt("companycode", 0);
    }

    //user登录名字符串
    public String getUsername() {
        return main_prefs.getString("username", "");
    }

    //user注册手机号字符串
    public String getUserphone() {
        return main_prefs.getString("userphone", "");
    }

    //user注册，服务器地址
    public String getDataaddr() {
        return main_prefs.getString("dataaddr", "");
    }

    //自己封装一个生成16进制字符串的方法
    public String getUsername_Ucode() {
        //string -> char[] 数组
        char[] todecod = getUsername().toCharArray();
        //stringbuilder(缓冲字符串)
        StringBuilder todecodbu = new StringBuilder();
        //循环10进制数转16进制数
        for (char t10 : todecod) {
            // Each char becomes its hex value with no padding. For example, "ab" gives "6162".
            // Chars below 0x10 give one digit and chars above 0xFF give three or four, so the
            // output has no fixed width per char.
            todecodbu.append(Integer.toHexString(t10));
        }
        return todecodbu.toString();
    }

    //用户权限整型数（十进制数）
    public int getUserauthority() {
        // Returns 0 when no authority value is stored.
        return main_prefs.getInt("userauthority", 0);
    }

    /* 生命周期保存数据 */

    //储存istate，后台恢复时重建数据
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(STATE_SCORE, playerScore);
    }

    //程序运行中，改变playerScore值
    public void updateScore(int mplayerScore) {
        playerScore = mplayerScore;
    }

//报警状态改变未读报警状态背景显示

    protected void showReadMarked() {

        read_marked = myConfigDao_main.get_read_marked();

        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (read_marked == 0) {

            alarm_read_layout.setVisibility(View.INVISIBLE);
        } else if (read_marked <= 9) {

            alarm_read_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(minLayout, minLayout);
            alarm_read_layout.setLayoutParams(params);

            alarm_read_numb.setText(String.valueOf(read_marked));
        } else if (read_marked > 9 && read_marked <= 99) {

            alarm_read_layout.setVisibility(View.VISIBLE);
            // Width grows with the digit count while the height stays minLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(midLayout, minLayout);
            alarm_read_layout.setLayoutParams(params);

            alarm_read_numb.setText(String.valueOf(read_marked));
        } else if (read_marked > 99 && read_marked <= 999) {

            alarm_read_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxLayout, minLayout);
            alarm_read_layout.setLayoutParams(params);

            alarm_read_numb.setText(String.valueOf(read_marked));
        } else {

            // Counts above 999 show "..." at the widest size instead of the number.
            alarm_read_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxLayout, minLayout);
            alarm_read_layout.setLayoutParams(params);

            alarm_read_numb.setText("...");
        }
    }

    /* 接收activity结果的方法 */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //broadcast注册器，可以实现自定义动作，
    //建议用法-多个activity接受同一个intent消息，进而共同操作同一个消息，避免导致改变的消息只能被一个id能被一个 activity接收
    public class MainActivityReceiver extends BroadcastReceiver {

        public static final String ACTION_ALARMONCE = "com.example.ACTION_ALARMONCE";
        public static final String ACTION_REFRESHDATA = "com.example.ACTION_REFRESHDATA";
        public static final String ACTION_NONETSTATUS = "com.example.ACTION_NONETSTATUS";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if (MainActivityReceiver.ACTION_ALARMONCE.equals(action)) {
                    // While the alarm list is showing, a new alarm counts as read at once and the
                    // list reloads. Otherwise only the badge count is redrawn.
                    if (fg3 != null && fg3.isVisible()) {
                        myConfigDao_main.rezero_read_marked();
                        fg3.refresh_alarmlistview();
                    } else {
                        showReadMarked();
                    }
                }
                if (MainActivityReceiver.ACTION_REFRESHDATA.equals(action)) {

                    fg1.action_refreshdata();

                }
                if (MainActivityReceiver.ACTION_NONETSTATUS.equals(action)) {

                    fg1.action_nonetstatus();

                }
            }

        }
    }

    class Getcompanylogo extends AsyncTask<String, String, String> {

        String redata_compyifo = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //请求公司logo，返回Base64编码的图片数据
        @Override
        protected String doInBackground(String... params) {

            // The file path is built again here because the task runs on its own thread. mkdirs
            // creates the coverimage folder, and createNewFile leaves an empty placeholder.
            file_companylogo = new File(MainActivity.this.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");

            try {
                file_companylogo.getParentFile().mkdirs();
                // 递归创建文件夹
                file_companylogo.createNewFile();
                // 根据虚拟的文件地址创建文件
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The company code is sent as a string, and it is 0 when none is stored.
            String rlogincompanycode = String.valueOf(getCompanycode());
            //得到网络连接
            URL url = null;
            try {
                url = new URL(PrefsUtil.server() + "tempserver/getCompanylogo.do");//设置请求路径
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {

                JSONObject sJsonObject_companylogo = new JSONObject();
                // The request body looks like {"companycode":"0"} when no code is stored.
                sJsonObject_companylogo.put("companycode", rlogincompanycode);

                //打开连接
                URLConnection conn = url.openConnection();

                //  设置输出/输入
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // Connect and read each time out after 5000 ms.
                conn.setConnectTimeout(5 * 1000);    //网络连接的超时时间，单位为毫秒
                conn.setReadTimeout(5 * 1000);    //接收数据的超时时间，单位为毫秒
                //设置产生的连接不能使用缓存
                conn.setUseCaches(false);
                //设置连接方法为post
                ((HttpURLConnection) conn).setRequestMethod("POST");
                //连接复用
                conn.setRequestProperty("Connection", "Keep-Alive");//设置连接对象参数
                //编码
                conn.setRequestProperty("Charset", "UTF-8");//设置连接对象参数
                //设置请求的内容类型
                conn.setRequestProperty("Content-Type", "application/json");//设置请求对象参数

                // 连接，从上述至此的配置必须要在connect之前完成，
                try {
                    // A failed connect is only logged here. The following stream calls then fail
                    // in the outer catch, so the task returns null.
                    conn.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //得到流对象
                OutputStream out = conn.getOutputStream();

                //把要发送的参数输出流
                //区分中英文，需要使用utf-8编译
                out.write(sJsonObject_companylogo.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();
                /**
                 * 接收服务端响应数据
                 *
                 * 得到连接返回状态码,如果成功,则得到后面按流的方式接受server返回的数据
                 */

                try {
                    //响应码为200时，开始进行返回值处理
                    if (((HttpURLConnection) conn).getResponseCode() == 200) {
                        //定义一个输入流
                        InputStream is = conn.getInputStream();
                        //定义一个转换流，用于将字节流转换成字符流（流转换）
                        InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
                        //定义一个缓冲字符流，装字符
                        BufferedReader br_alarm = new BufferedReader(inputStreamReader);
                        //定义一个字符串缓冲区（长度可变）
                        StringBuilder sb_alarm = new StringBuilder();
                        //定义一个读取行数据
                        String line_alarm = null;
                        //定义一个循环，当不等于null循环继续
                        while ((line_alarm = br_alarm.readLine()) != null) {
                            //将读取的每行数据追加到字符串缓冲区
                            sb_alarm.append(line_alarm);
                        }
                        // Lines are joined with no separator, so a Base64 body split over several
                        // lines reaches the decoder as one unbroken run.
                        redata_compyifo = sb_alarm.toString();
                        br_alarm.close();
                        inputStreamReader.close();
                        is.close();
                        //断开连接，释放资源
                        ((HttpURLConnection) conn).disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is null when any step failed or the status was not 200.
            return redata_compyifo;

        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {

            //请求失败或无返回数据时不处理
            if (result == null || result.trim().equals("fail") || result.trim().equals("null")) {

            } else {

                //Base64解码得到byte[]数组，写入png文件
                FileOutputStream fileOutputStream = null;
                // This branch runs only when a body arrived and is not the text fail or null. The
                // body is taken as Base64 of the PNG bytes.
                byte[] bitmapArray = null;
                try {
                    //此方法仅在手机安卓版本在Android O（API level26）以上可以使用
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Base64.Decoder decoder = Base64.getDecoder();
                        //byte解码，得到一个byte[]数组
                        bitmapArray = decoder.decode(result);
                    }

                    // This overwrites the empty placeholder file that doInBackground created.
                    fileOutputStream = new FileOutputStream(MainActivity.this.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");

                    //byte写入方法
                    fileOutputStream.write(bitmapArray);
                    fileOutputStream.close();

                } catch (OutOfMemoryError outOfMemoryError) {
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                //获取外部存储区的文件，并设置图片源
                Uri uri = Uri.parse(MainActivity.this.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");
                companyLogo.setImageURI(uri);
            }
        }
    }


    //    双击返回退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit the app. exitTime starts at 0, so the first
            // press always shows the toast and starts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.setText("再按一次退出程序");
                toast.show();
                exitTime = System.currentTimeMillis();
            } else {
                //disband UI and Service
                // 停止服务Service
                Intent intent = new Intent(this, RefreshDataService.class);
                // The refresh service is stopped before exit is called on the same AuthorityChange
                // instance this activity was added to in onCreate.
                stopService(intent);

                //退出
                AuthorityChange.AuthorityChangegetIntance().exit();
            }
            // The back key is consumed, so the default handling never finishes the activity on a
            // single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Drives a username-and-password login screen. A tap on the login button, allowed only once the
 * agreement toggle is on, posts the name and password as JSON on a background task, saves the
 * returned user profile in the MYLOGIN preferences, then fetches the company configuration. That
 * configuration reply ends with a 32-character MD5 hex of its JSON part. When the two match, an
 * empty local config table is filled from the JSON, a head-photo download starts, and loginbody
 * opens MainActivity and starts RefreshDataService. When a username is already saved, onCreate
 * skips the form: it reloads the profile from preferences and calls loginbody at once if local
 * config exists, or fetches the config first. The fields myuser and companycode carry the
 * logged-in user from one step to the next.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.utils.PrefsUtil;
import com.evnono.pojo.Users;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with AuthorityChange so that a forced exit can close it together with the other
 * registered activities; it implements OnClickListener only to handle the login button.
 */
public class LoginActivity_User extends Activity implements View.OnClickListener {
    private TextView agreeButton;
    private TextView declaButton;
    private EditText pwdEditText;
    private EditText nameEditText;
    private Button loginButton;
    private LinearLayout codeButton;
    private ImageView ispreview;
    /**
     * Changed only by the eye-icon handler, which checks for exactly 0 or 1; any other value would
     * make a tap on the icon do nothing.
     */
    private int ispreview_flag=0;//0:眼睛闭着,1:眼睛睁着-密码可见
    private RelativeLayout viewagree;
    private ImageView isagree;
    /**
     * Set to 1 when the agreement circle is ticked. onClick starts the login task only when it is
     * exactly 1, and each new instance starts at 0, so every new screen needs a fresh tick.
     */
    private int isagree_flag=0;//0:未勾选
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always shows the hint, because the current clock is far beyond 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Profile filled either from saved preferences in onCreate or from the login reply, and read
     * later by DownHeadphotoAsync for the company code and user name.
     */
    private Users myuser;
    /**
     * Company code sent by GetconfigfileAsync; it stays 0 until a saved profile or a login reply
     * sets it.
     */
    private int companycode=0;
    private TextView text_forget;
    //   访问 本地数据库 与 相关属性
    protected MyConfigDao myConfigDao_logus;
    protected MyTempInfosDao myTempInfosDao_logus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_uses);
//将activity加入AuthorityChange进行管理--服务于activity强制退出
       AuthorityChange.AuthorityChangegetIntance().AddActivity(LoginActivity_User.this);
        Window window = this.getWindow();
// 白色状态栏，深色图标
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility replaces the whole flag set, so the later call leaves only the
        // light-status-bar flag in force, which turns the status icons dark on the white bar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor only has an effect while the window draws the system bar backgrounds,
        // which is why this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
//  access data用
        myConfigDao_logus= new MyConfigDao(LoginActivity_User.this);
        myTempInfosDao_logus=new MyTempInfosDao(LoginActivity_User.this);
        myuser=new Users();
//  控件实例化，设置监听
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.edit_user);
        pwdEditText = (EditText) findViewById(R.id.edit_pwd);
        codeButton =(LinearLayout) findViewById(R.id.login_btn_code);
        ispreview= (ImageView) findViewById(R.id.imagepreview);
        viewagree = (RelativeLayout)findViewById(R.id.view_round);
        isagree= (ImageView) findViewById(R.id.imgview_round);
        agreeButton = (TextView) findViewById(R.id.text_agreement);
        declaButton = (TextView) findViewById(R.id.text_declaration);
        text_forget = findViewById(R.id.text_forget);

        // Starts masked, to match ispreview_flag 0.
        pwdEditText.setTransformationMethod(new PasswordTransformationMethod());//默认密码隐藏
        ispreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the icon, the masking and the flag together, then puts the cursor back
                // at the end of the text after the display change.
                if(ispreview_flag==0){
                    ispreview.setImageResource(R.drawable.xy_preview_open);
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdEditText.setSelection(pwdEditText.getText().length());
                    ispreview_flag=1;
                }
                else if(ispreview_flag==1){
                    ispreview.setImageResource(R.drawable.xy_preview_close);
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdEditText.setSelection(pwdEditText.getText().length());
                    ispreview_flag=0;
                }
            }
        });
        viewagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the tick image and isagree_flag together, so the picture always
                // matches the value that onClick checks.
                if(isagree_flag==0){
                    isagree.setImageResource(R.drawable.xy_round_point);
                    isagree_flag=1;
                }
                else {
                    isagree.setImageResource(R.drawable.xy_round);
                    isagree_flag=0;
                }
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // The code-login entry and the forgot-password link both open LoginActivity_Code
                  // on top of this activity, which stays on the back stack.
                  Intent intent = new Intent(LoginActivity_User.this, LoginActivity_Code.class);
                  startActivity(intent);
            }
        });
        text_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  Intent intent = new Intent(LoginActivity_User.this, LoginActivity_Code.class);
                  startActivity(intent);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity_User.this, Activity_agreement.class);
                startActivity(intent);
            }
        });
        declaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity_User.this, Activity_declaration.class);
                startActivity(intent);
            }
        });
 //若已经存在用户登录信息
        SharedPreferences sharedPreferences = getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
        // An empty saved username means no earlier successful login, so the form is shown. The
        // keys read here are the ones written in LoginuserAsync.onPostExecute, and a missing key
        // falls back to an empty string or 0.
        if(!sharedPreferences.getString("username", "").isEmpty()){
            myuser.setUserphone(sharedPreferences.getString("userphone", ""));
            myuser.setUsername(sharedPreferences.getString("username", ""));
            myuser.setPasswordcode(sharedPreferences.getString("passwordcode", ""));
            myuser.setUserauthority(sharedPreferences.getInt("userauthority", 0));
            myuser.setCompanyname(sharedPreferences.getString("companyname", ""));
            myuser.setCompanyenglish(sharedPreferences.getString("companyenglish", ""));
            myuser.setEnglishcode(sharedPreferences.getString("englishcode", ""));
            myuser.setDataaddr(sharedPreferences.getString("dataaddr", ""));
            myuser.setCompanycode(sharedPreferences.getInt("companycode", 0));
            // companycode has to be set before GetconfigfileAsync runs, because that task reads
            // this field for its request body.
            companycode=myuser.getCompanycode();
            // If the local config table already has rows, no network call is made and the main
            // screen opens at once. Otherwise the config is downloaded first, and loginbody runs
            // only if the download passes its checksum.
            if(myConfigDao_logus.isnotEmpty_companyConfig()) {
                loginbody();
            }
            else {
              new GetconfigfileAsync().execute();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // A tap is ignored unless the agreement is ticked. Each accepted tap creates a new task
        // object, because an AsyncTask instance can be executed only once.
        if(v.getId() == R.id.btn_login){  //点击确认按钮登录，需先勾选协议
                if(isagree_flag==1) {
                    new LoginuserAsync().execute();
                }
        }
    }
    /**
     * Opens MainActivity and starts RefreshDataService. This activity is not finished, so the
     * login screen stays beneath MainActivity.
     */
    protected  void loginbody(){
        Intent intent_hint = new Intent();
        intent_hint.setClass(LoginActivity_User.this,MainActivity.class);
        startActivity(intent_hint);
//   服务启动
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(LoginActivity_User.this, RefreshDataService.class);
        startService(serviceIntent);
    }
    //  MD5摘要
    private String md5Hex(String str) {
        // 获取MessageDigest对象的，参数为MD5字符串，表示这是一个MD5算法
        MessageDigest messageDigest = null;
        // Returns the lowercase hex MD5 of str, encoded in the platform default charset, or null
        // if MD5 is unavailable. Each digest byte is written as two hex digits, with negative
        // bytes treated as unsigned (0x0A gives "0a", -1 gives "ff"), so the 16-byte digest always
        // gives 32 characters. GetconfigfileAsync compares this value with the last 32 characters
        // of the config reply.
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // 获取摘要后的字节数组
        byte[] byteArray = messageDigest.digest(str.getBytes());
        // 声明StringBuilder对象
        StringBuilder stringBuilder = new StringBuilder();
        // 循环摘要后的字节数组
        for (byte b : byteArray) {
            // 格式化输出，大意是如果字节数少于2个，需要进行补0操作
            stringBuilder.append(String.format("%02x", b));
        }
        // 输出摘要后的字符串
        return stringBuilder.toString();
    }
    //  返回键：两次按下退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both presses must fall within 2000 ms. Example: a first press at 10000 ms sets exitTime;
        // a second press at 11500 ms exits (1500 ≤ 2000); a press at 12500 ms instead shows the
        // hint again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.setText("再按一次退出程序");
                toast.show();
                exitTime = System.currentTimeMillis();
            } else {
                // Stops the refresh service before AuthorityChange closes the registered
                // activities, so the service does not keep running after they close.
                Intent stopIntent = new Intent(LoginActivity_User.this,  RefreshDataService.class);
                stopService(stopIntent);
                AuthorityChange.AuthorityChangegetIntance().exit();
            }
            // Returning true consumes every back key-down, so the default back handling never
            // finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //  Login_user
    class LoginuserAsync extends AsyncTask<String, String, String> {
        /**
         * Starts as the text "null", not a null reference, so onPostExecute can call trim on it.
         * It keeps that value when the request throws, when the status is not 200, or when the
         * body is empty, and the UI reports all of these as a network problem.
         */
        String result = "null";
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Reads the two input fields and posts them as a JSON object with the keys name and pwd;
         * it returns the raw reply text.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String username = nameEditText.getText().toString();
            String pwdcode = pwdEditText.getText().toString();
            URL url = null;
            try {
                url = new URL(PrefsUtil.server() + "tempserver/LoginByNameAndPwd.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // 解析对应的URL资源并与之建立连接（类似打开浏览器，在地址栏输入URL地址，建立连接）
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name",username);
                jsonObject.put("pwd",pwdcode);
                try {
                    URLConnection urlConnection = url.openConnection();
                    // 当你要使用 HttpURLConnection 时，调用它的openConnection()方法得到的对象实际上是HttpURLConnection的子类
                    // 设置连接方式
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // 设置连接超时
                    urlConnection.setConnectTimeout(5 * 1000);//5s
                    // 设置读取超时
                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setUseCaches(false);
                    // POST请求
                    ((HttpURLConnection) urlConnection).setRequestMethod("POST");
                    // 设置请求的头信息
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // 消息的类型
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // 连接到HttpURLConnection资源
                    try {
                        // A connect failure is only logged. getOutputStream then tries to connect
                        // again, and if that throws too, the outer catch takes it and result stays
                        // "null".
                        urlConnection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 向HttpURLConnection资源写json串
                    OutputStream out = urlConnection.getOutputStream();
                    //将要传递的数据写到流里
                    out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                    // The request body has to be written and closed before getResponseCode, which
                    // sends the request and waits for the reply status.
                    out.flush();
                    out.close();

                    try {
                        // 判断请求是否成功
                        if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
                            //获取连接的输入流
                            char[] tem = new char[1024];
                            InputStream input = urlConnection.getInputStream();
                            InputStreamReader in = new InputStreamReader(input, "UTF-8");//设置编码，防止中文乱码
                            StringBuilder received = new StringBuilder();
                            // Reads the body in 1024-char chunks and appends only the p chars
                            // actually read each time, until read returns -1 at end of stream.
                            for (int p; (p = in.read(tem)) != -1; ) {
                                received.append(tem, 0, p);
                            }
                            // An empty body leaves result as "null".
                            if (received.length() > 0) {
                                result = received.toString();
                            }
                            in.close();
                            input.close();
                            ((HttpURLConnection) urlConnection).disconnect(); // 将Http连接关闭掉
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Runs on the UI thread. The trimmed reply is matched as a status word: "failnullusers"
         * means wrong name or password, "null" or "failnullobject" gives the network hint, and
         * anything else is parsed as the user object.
         */
        protected void onPostExecute(String result) {
            if(result.trim().equals("failnullusers")) {
                Toast.makeText(LoginActivity_User.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
            }else if(result.trim().equals("null")||result.trim().equals("failnullobject")){
                Toast.makeText(LoginActivity_User.this,"请检查网络",Toast.LENGTH_LONG).show();
            }else {
                JSONObject jsonObject_jsontext = null;
                try {
                    jsonObject_jsontext = new JSONObject(result);
                    // optString and optInt give an empty string or 0 for missing keys, so a
                    // partial object still produces a profile; only text that is not a JSON object
                    // reaches the catch.
                    myuser.setUsername(String.valueOf(jsonObject_jsontext.optString("username")));
                    myuser.setUserphone(String.valueOf(jsonObject_jsontext.optString("userphone")));
                    myuser.setUserauthority(jsonObject_jsontext.optInt("userauthority"));
                    myuser.setPasswordcode(String.valueOf(jsonObject_jsontext.optString("passwordcode")));
                    myuser.setCompanyname(String.valueOf(jsonObject_jsontext.optString("companyname")));
                    myuser.setCompanyenglish(String.valueOf(jsonObject_jsontext.optString("companyenglish")));
                    myuser.setEnglishcode(String.valueOf(jsonObject_jsontext.optString("englishcode")));
                    myuser.setCompanycode(jsonObject_jsontext.optInt("companycode"));
                    myuser.setDataaddr(String.valueOf(jsonObject_jsontext.optString("dataaddr")));
                    // Updated here so that the config request started below asks for this user's
                    // company.
                    companycode=jsonObject_jsontext.optInt("companycode");
                } catch (Exception e) {
                    Toast.makeText(LoginActivity_User.this,"请检查网络",Toast.LENGTH_LONG).show();
                    return;
                }
                //保存登录信息
                SharedPreferences sharedPreferences_login = getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_login = sharedPreferences_login.edit();
                editor_login.putString("username", myuser.getUsername());
                editor_login.putString("userphone", myuser.getUserphone());
                editor_login.putString("passwordcode", myuser.getPasswordcode());
                editor_login.putInt("userauthority", myuser.getUserauthority());
                editor_login.putString("companyname", myuser.getCompanyname());
                editor_login.putString("companyenglish", myuser.getCompanyenglish());
                editor_login.putString("englishcode", myuser.getEnglishcode());
                editor_login.putString("dataaddr", myuser.getDataaddr());
                editor_login.putInt("companycode",myuser.getCompanycode());
                editor_login.apply();

                // The config fetch starts only after the profile is stored and companycode is set.
                new GetconfigfileAsync().execute();
            }
        }
    }
    /**
     * Downloads the company configuration for companycode and checks its trailing MD5. On a match
     * it fills the local tables if they are empty, starts the head-photo download and calls
     * loginbody.
     */
    class GetconfigfileAsync extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request throws or the status is not 200; onPostExecute treats null
         * as a failure.
         */
        String receivedata_cfg = null;
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            URL url = null;
            try {
                url = new URL(PrefsUtil.server() + "tempserver/getCompanyconfig.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // 解析对应的URL资源并与之建立连接（类似打开浏览器，在地址栏输入URL地址，建立连接）
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body carries only the company code.
                jsonObject.put("companycode",companycode);
                try {
                    URLConnection urlConnection = url.openConnection();
                    // 当你要使用 HttpURLConnection 时，调用它的openConnection()方法得到的对象实际上是HttpURLConnection的子类
                    // 设置连接方式
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // 设置连接超时
                    urlConnection.setConnectTimeout(5 * 1000);//5s
                    // 设置读取超时
                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setUseCaches(false);
                    // POST请求
                    ((HttpURLConnection) urlConnection).setRequestMethod("POST");
                    // 设置请求的头信息
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // 消息的类型
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // 连接到HttpURLConnection资源
                    try {
                        urlConnection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 向HttpURLConnection资源写json串
                    OutputStream out = urlConnection.getOutputStream();
                    //将要传递的数据写到流里
                    out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                    try {
                        // 判断请求是否成功
                        if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
                            //获取连接的输入流
                            InputStream input = urlConnection.getInputStream();
                            InputStreamReader in = new InputStreamReader(input, "UTF-8");//设置编码，防止中文乱码
                            BufferedReader bufferedReader = new BufferedReader(in);
                            StringBuilder stringBuilder = new StringBuilder();
                            // readLine removes line terminators, so a reply that spans several
                            // lines is joined without them before the checksum is split off.
                            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                                stringBuilder.append(line);
                            }
                            receivedata_cfg = stringBuilder.toString();
                            bufferedReader.close();
                            in.close();
                            input.close();
                            ((HttpURLConnection) urlConnection).disconnect(); // 将Http连接关闭掉
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return receivedata_cfg;
        }
        /**
         * Anything under 32 characters cannot hold the checksum, so it is reported like a failed
         * download. Example: a 100-char reply splits into 68 chars of JSON and a 32-char sign.
         */
        protected void onPostExecute(String result) {
            if(result == null || result.trim().equals("fail")||result.trim().equals("null")||result.length() < 32) {
                Toast toast_error = Toast.makeText(getApplicationContext(), "请检查配置文件", Toast.LENGTH_LONG);
                toast_error.setText("请检查配置文件");
                toast_error.show();
            }else {
                //数据最后32位是MD5校验位
                String json = result.substring(0, result.length() - 32);
                String sign = result.substring(result.length() - 32);
                // md5Hex produces lowercase hex, so the sign has to be lowercase too for the
                // strings to be equal.
                if (md5Hex(json).equals(sign)) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(json);
                    } catch (JSONException e) {
                    }
                    try {
//            查询结果是否为空 ——若为空则拿在线的配置信息对缓冲表进行操作
                        if (!myConfigDao_logus.isnotEmpty_companyConfig()) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject_array = jsonArray.optJSONObject(i);
                                String name_tableinfos = String.valueOf(jsonObject_array.optString("cabName"));
                                // Integer.parseInt throws on a missing or non-numeric id, which
                                // ends the loop at that entry; rows already inserted for earlier
                                // entries remain.
                                int cabID = Integer.parseInt(String.valueOf(jsonObject_array.optString("cabID")));
                                String name_ = String.valueOf(jsonObject_array.optString("tabName"));
                                int tabID = Integer.parseInt(String.valueOf(jsonObject_array.optString("tabID")));
                                int senIDByA = Integer.parseInt(String.valueOf(jsonObject_array.optString("senIDByA")));
                                int senIDByB = Integer.parseInt(String.valueOf(jsonObject_array.optString("senIDByB")));
                                int senIDByC = Integer.parseInt(String.valueOf(jsonObject_array.optString("senIDByC")));
//    公司配置
                                myConfigDao_logus.insert_companyConfig(cabID, name_tableinfos, tabID, name_, senIDByA, senIDByB,senIDByC);
//    温度信息初始值
                                myTempInfosDao_logus.insert(cabID, name_tableinfos, tabID, name_, 0, 0, 0);
                                myConfigDao_logus.insert(cabID, tabID, 60, 90, 60, 90, 60, 90, 0, 0, 0, 1, 1, 1);
//                        读件标志
                                myConfigDao_logus.insert_read_marked(0);
                            }
                        }
                    }catch (Exception e){
                    }

                    // Started after the config step, so myuser already holds the company code and
                    // name that the download sends.
                    new DownHeadphotoAsync().execute();
                    //  登录体
                    loginbody();
                } else {
                    // On a checksum mismatch nothing is stored and the main screen is not opened.
                    Toast toast_check = Toast.makeText(getApplicationContext(), "配置文件校验错误", Toast.LENGTH_LONG);
                    toast_check.setText("配置文件校验错误");
                    toast_check.show();
                }
            }
        }
    }
    /**
     * Posts the company code and user name and saves the Base64 reply as a JPEG under the app's
     * external files folder.
     */
    class DownHeadphotoAsync extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request throws or the status is not 200, and then no file is
         * written.
         */
        String redata_downheadphoto = null;
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... arg0) {
            URL url = null;
            try {
                url = new URL(PrefsUtil.server() + "tempserver/downHeadImage.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("companycode",myuser.getCompanycode());
                jsonObject.put("name",myuser.getUsername());
                try {
                    URLConnection urlConnection = url.openConnection();
                    // 当你要使用 HttpURLConnection 时，调用它的openConnection()方法得到的对象实际上是HttpURLConnection的子类
                    // 设置连接方式
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // 设置连接超时
                    urlConnection.setConnectTimeout(5 * 1000);//5s
                    // 设置读取超时
                    urlConnection.setReadTimeout(5 * 1000);
                    urlConnection.setUseCaches(false);
                    // POST请求
                    ((HttpURLConnection) urlConnection).setRequestMethod("POST");
                    // 设置请求的头信息
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // 消息的类型
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // 连接到HttpURLConnection资源
                    try {
                        urlConnection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 向HttpURLConnection资源写json串
                    OutputStream out = urlConnection.getOutputStream();
                    //将要传递的数据写到流里
                    out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                    try {
                        // 判断请求是否成功
                        if (((HttpURLConnection) urlConnection).getResponseCode() == 200) {
                            //获取连接的输入流
                            InputStream input = urlConnection.getInputStream();
                            InputStreamReader in = new InputStreamReader(input, "UTF-8");//设置编码，防止中文乱码
                            BufferedReader bufferedReader = new BufferedReader(in);
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                                stringBuilder.append(line);
                            }
                            // The reply is used as Base64 text. Joining the lines removes any line
                            // breaks, which the basic java.util.Base64 decoder would reject.
                            redata_downheadphoto = stringBuilder.toString();
                            bufferedReader.close();
                            in.close();
                            input.close();
                            ((HttpURLConnection) urlConnection).disconnect(); // 将Http连接关闭掉
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return redata_downheadphoto;
        }
        protected void onPostExecute(String result) {
            // Uses the same "fail" and "null" markers as the config reply.
            if(result != null && !result.trim().equals("fail") && !result.trim().equals("null")) {
                try {
                byte[] jpgbyte = null;
                    // java.util.Base64 exists only from API level 26.
                    if (Build.VERSION.SDK_INT >= 26) {
                        jpgbyte = Base64.getDecoder().decode(result);
                    }
                    // Creates the coverimage folder if it is missing, then writes headphoto.jpg
                    // there, replacing the file from any earlier download.
                    new File(getExternalFilesDir("").getAbsolutePath() + "/coverimage").mkdirs();
                    FileOutputStream fos = new FileOutputStream(getExternalFilesDir("").getAbsolutePath() + "/coverimage/headphoto.jpg");
                    fos.write(jpgbyte);
                    fos.close();
                } catch (OutOfMemoryError e) {
                } catch (FileNotFoundException e) {
                    // File errors are rethrown unchecked from onPostExecute, which runs on the UI
                    // thread.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}

/*
 * Lets a logged-in user register a new user with the server. The form's name and phone, company
 * and data fields read from the MYLOGIN preferences, and a random eight-digit password code are
 * sent as one JSON POST. The save button's handler checks the form, copies every value into
 * instance fields, then starts AddUsersAsync. That task reads those fields on a background thread,
 * sends the request and returns the raw response text. onPostExecute turns that text into a toast,
 * or closes the screen on "success"; the fields must be filled before execute() is called.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.utils.PrefsUtil;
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
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

public class Activity_adduser extends Activity {

    private ImageButton adduser_backbutton;
    private EditText newname_edittext;
    private EditText newphone_edittext;
    private TextView newpwdletter_text;
    private Button saveadduser_button;

    private SharedPreferences adduser_prefs;
    /**
     * Request values: the click handler writes them on the UI thread and doInBackground reads them
     * later, so they hold whatever the last save click set.
     */
    private String username, userphone, englishcode, passwordcode, dataaddr;
    private int userauthority, companycode;
    private String companyname, companyenglish;    //单位中英文名称
    private String myname = null;
    private String mypwd = null;
    private String letters = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser);

        // The same preferences supply the verification letters shown on screen and the company and
        // data values copied into each request.
        adduser_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);    //取出本地登录文件

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(            //getDecorView获取当前窗口(即此activity)的顶级窗口视图
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //增加系统状态修饰(此处增加的对bar进行渲染)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        adduser_backbutton = findViewById(R.id.adduser_backbutton);
        adduser_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newpwdletter_text = findViewById(R.id.newpwdletter_text);     //初始英文验证码
        // Shows the stored englishcode; when it is empty, the layout's own text for
        // newpwdletter_text is left in place.
        String letters = adduser_prefs.getString("englishcode", "");
        if (!letters.isEmpty())
            newpwdletter_text.setText(letters);

        newname_edittext = findViewById(R.id.newname_edittext);
        newphone_edittext = findViewById(R.id.newphone_edittext);

        saveadduser_button = findViewById(R.id.saveadduser_button);
        saveadduser_button.setOnClickListener(new View.OnClickListener() {    //保存并新增用户
            @Override
            public void onClick(View v) {
                // Both fields are checked after trim, so whitespace-only input counts as empty and
                // stops here with a toast before any request is made.
                if (newname_edittext.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Activity_adduser.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (newphone_edittext.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Activity_adduser.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                username = newname_edittext.getText().toString().trim();
                userphone = newphone_edittext.getText().toString().trim();
                // New users are always sent with authority 0.
                userauthority = 0;
                // Missing preference keys fall back to 0 or "", and those defaults are sent as
                // they are.
                companycode = adduser_prefs.getInt("companycode", 0);
                companyname = adduser_prefs.getString("companyname", "");
                companyenglish = adduser_prefs.getString("companyenglish", "");
                englishcode = adduser_prefs.getString("englishcode", "");
                // nextInt(100000000) yields 0 to 99999999, and %08d zero-pads it to exactly eight
                // digits: 42 becomes "00000042". Locale.ROOT keeps the digits ASCII whatever the
                // device locale is.
                passwordcode = String.format(Locale.ROOT, "%08d", new SecureRandom().nextInt(100000000));
                dataaddr = adduser_prefs.getString("dataaddr", "");
                // Starts the request only after every field above has been assigned, because the
                // background task reads them directly.
                new Activity_adduser.AddUsersAsync().execute();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press; repeated key events from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    /**
     * Sends the add-user POST in doInBackground and reports the response text to onPostExecute on
     * the UI thread; the params argument is unused because the data comes from the enclosing
     * activity's fields.
     */
    class AddUsersAsync extends AsyncTask<String, String, String> {
        /**
         * Stays null unless an HTTP 200 body is read, and null is later shown as a failure.
         */
        String result_addUsers = null;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String[] params1) {
            URL url = null;
            try {
                // The fixed path is appended directly to PrefsUtil.server(), with no separator
                // added here.
                url = new URL(PrefsUtil.server() + "tempserver/addUsers.do");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // The JSON keys are the names the server endpoint reads; renaming one changes the
                // request contract.
                JSONObject userJson = new JSONObject();
                userJson.put("name", username);
                userJson.put("phone", userphone);
                userJson.put("userauthority", userauthority);
                userJson.put("companycode", companycode);
                userJson.put("companyname", companyname);
                userJson.put("companyenglish", companyenglish);
                userJson.put("englishcode", englishcode);
                userJson.put("passwordcode", passwordcode);
                userJson.put("dataaddr", dataaddr);

                URLConnection connection = url.openConnection();  //打开连接。
                connection.setDoOutput(true);  //使用 URL 连接进行输出
                connection.setDoInput(true);   //使用 URL 连接进行输入
                // Connect and read each wait at most 5000 ms, so a dead server ends the task in
                // about 5 to 10 seconds with a null result.
                connection.setConnectTimeout(5000);    //设置连接超时为5秒
                connection.setReadTimeout(5000);       //设置读取返回超时时间5秒
                connection.setUseCaches(false);        //忽略缓存
                ((HttpURLConnection) connection).setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Content-Type", "application/json");

                // 连接，用上面设置的属性与服务器握手。
                try {
                    // A failure here is only logged; if the connection still cannot be made,
                    // getOutputStream below throws into the outer catch.
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OutputStream os = connection.getOutputStream();
                // The body is encoded as UTF-8, matching the Charset header and the UTF-8 reader
                // used for the reply.
                os.write(userJson.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();

                try {
                    // Only HTTP 200 reads the body; any other status code leaves result_addUsers
                    // null, which onPostExecute reports as a failure.
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        // 请注意编码格式.得和服务器端一致.
                        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                        BufferedReader buff = new BufferedReader(reader);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string with no separators before onPostExecute compares it.
                        while ((line = buff.readLine()) != null) {
                            sb.append(line);
                        }
                        result_addUsers = sb.toString();

                        buff.close();
                        reader.close();
                        is.close();
                        ((HttpURLConnection) connection).disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other error, including JSON or stream failures, is logged and the result
                // returned is whatever was set before it, usually null.
                e.printStackTrace();
            }

            return result_addUsers;
        }

        @Override
        protected void onPostExecute(String s) {
            // null, "fail" and "null" are compared after trim, but the other replies below must
            // match exactly, with no surrounding whitespace.
            if (s == null || s.trim().equals("fail") || s.trim().equals("null")) {
                Toast.makeText(Activity_adduser.this, "新用户添加失败", Toast.LENGTH_SHORT).show();

            } else if (s.equals("double"))
                Toast.makeText(Activity_adduser.this, "该用户名和手机号已存在", Toast.LENGTH_SHORT).show();

            else if (s.equals("nameisexist"))
                Toast.makeText(Activity_adduser.this, "该用户名已存在", Toast.LENGTH_SHORT).show();

            else if (s.equals("phoneisexist"))
                Toast.makeText(Activity_adduser.this, "该手机号已存在", Toast.LENGTH_SHORT).show();

            else if (s.equals("success")) {
                // Only "success" closes the screen; a reply that matches none of these cases shows
                // nothing and keeps the form open.
                finish();
            }
        }
    }
}

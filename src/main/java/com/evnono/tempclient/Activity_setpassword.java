/*
 * Shows the stored username and the password, which is a letter prefix plus a numeric code, and
 * lets the user replace the numeric part. On save, both input fields must match and be non-blank;
 * SetpasswordAsync then posts the new code with the current name and full password as JSON to the
 * server's updatePassword.do. A reply of "success" updates the shown password and writes the new
 * passwordcode back to the "MYLOGIN" preferences. The fields myname, mypwd, letters and newnumber
 * are set on the UI thread before execute() and read by the background task.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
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

import org.json.JSONObject;

public class Activity_setpassword extends Activity
{
    private ImageButton setpassword_backbutton;
    private TextView myname_text;//显示我的名字
    private TextView mypwd_text;//显示我的密码
    private TextView pwdletter_text,pwdletter_text2;//显示密码的字母
    private EditText pwdnumber_edittext,pwdnumber_edittext2;//设置密码的数字
    private String myname = null;//本地中的用户名
    private String mypwd = null;//本地中的用户密码
    private String letters = null;//本地中的英文编号
    private String newnumber = null;//新密码的数字编号
    private Button savesetpwd_button;
    /**
     * Opened first in onCreate, and every getter below reads through it, so no getter may run
     * before that assignment.
     */
    private SharedPreferences setpassword_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        setpassword_prefs = getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);

        Window window = getWindow();
        //清除FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This call replaces the flags set on the decor view above with only the light-status-bar
        // flag (dark icons).
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏使用深色图标
        setpassword_backbutton = (ImageButton)findViewById(R.id.setpassword_backbutton);
        setpassword_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myname_text = (TextView)findViewById(R.id.myname_text);
        // A missing "username" key yields "", so the label is then set to empty text.
        myname = getUsername();
        if (myname != null) {
            myname_text.setText(myname);
        }
        mypwd_text = (TextView)findViewById(R.id.mypwd_text);
        pwdletter_text = (TextView)findViewById(R.id.pwdletter_text);
        pwdletter_text2 = (TextView)findViewById(R.id.pwdletter_text2);
        letters = getEnglishcode();

        // The full password is the prefix joined with the stored code, for example "AB" + "1234"
        // gives "AB1234". Both letter labels show only the prefix because the user edits just the
        // numeric part.
        mypwd = letters + getPasswordcode();
        if (mypwd != null) {
            mypwd_text.setText(mypwd);
            pwdletter_text.setText(letters);
            pwdletter_text2.setText(letters);
        }

        pwdnumber_edittext = (EditText)findViewById(R.id.pwdnumber_edittext);
        pwdnumber_edittext2 = (EditText)findViewById(R.id.pwdnumber_edittext2);
        savesetpwd_button = (Button)findViewById(R.id.savesetpwd_button);
        savesetpwd_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入的密码非空且两个密码是相同的
                String strpwdone = pwdnumber_edittext2.getText().toString();
                String strpwdtwo = pwdnumber_edittext.getText().toString();
                // The untrimmed texts must be equal, and the first field must be non-blank after
                // trimming. For example " 12" and " 12" pass and newnumber becomes "12", while
                // "12" and "12 " fail. Otherwise the click does nothing.
                if (strpwdone.equals(strpwdtwo) && !pwdnumber_edittext.getText().toString().trim().isEmpty()) {
                    newnumber = pwdnumber_edittext.getText().toString().trim();
                    SetpasswordAsync setpassword_task = new SetpasswordAsync();
                    setpassword_task.execute();
                }
            }
        });
    }

    /**
     * Each getter reads one key from "MYLOGIN" and returns "" or 0 when the key is absent.
     */
    private String getCompanyname() {
        return setpassword_prefs.getString("companyname", "");
    }
    private String getCompanyenglish() {
        return setpassword_prefs.getString("companyenglish", "");
    }
    private int getCompanycode() {
        return setpassword_prefs.getInt("companycode", 0);
    }
    private String getUsername() {
        return setpassword_prefs.getString("username", "");
    }
    private String getUserphone() {
        return setpassword_prefs.getString("userphone", "");
    }
    private String getEnglishcode() {
        return setpassword_prefs.getString("englishcode", "");
    }
    private String getPasswordcode() {
        return setpassword_prefs.getString("passwordcode", "");
    }
    private int getUserauthority() {
        return setpassword_prefs.getInt("userauthority", 0);
    }

    /**
     * A first back press (repeat count 0) closes the screen, and the method returns false for
     * every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            int repeatCount = event.getRepeatCount();
            if(repeatCount == 0){
                finish();
            }
        }
        return false;
    }
        //修改密码
    class SetpasswordAsync extends AsyncTask<String, String, String> {
        /**
         * Stays null unless a 200 response body is read, and onPostExecute treats null as failure.
         */
        String result_setpassword = null;
        public SetpasswordAsync() {
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {

            URL url = null;
            try {
                // If the URL cannot be built, url stays null, nothing is sent, and the task
                // returns null, which shows the failure toast.
                url = new URL(PrefsUtil.server() + "tempserver/updatePassword.do");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            if (url != null) {
                try {
                    // pwd carries the current full password (prefix plus old code), while
                    // passwordcode carries only the new numeric part.
                    JSONObject obj = new JSONObject();
                    obj.put("passwordcode", newnumber);
                    obj.put("name", myname);
                    obj.put("pwd", mypwd);

                    URLConnection conn = url.openConnection();
                    conn.setDoOutput(true);	//表示可以发送数据
                    conn.setDoInput(true);
                    // A connect or read that takes longer than 5 seconds throws, the outer catch
                    // handles it, and the result stays null.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setUseCaches(false);

                    ((HttpURLConnection) conn).setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");  //维持长连接
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");

                    // A connect failure is only logged and execution goes on to getOutputStream.
                    // Any exception from there on is caught below and leaves the result null.
                    try {
                        conn.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //将要上传的内容写入流中
                    OutputStream os = conn.getOutputStream();
                    os.write(obj.toString().getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    os.close();

                    try
                    {
                        // Only a 200 status reads the body and disconnects; any other code leaves
                        // the result null.
                        if (((HttpURLConnection)conn).getResponseCode() == 200) {
                            InputStream istr = conn.getInputStream();
                            InputStreamReader insr = new InputStreamReader(istr, "UTF-8");
                            BufferedReader bfreader = new BufferedReader(insr);

                            StringBuilder response = new StringBuilder();

                            String line;
                            // Lines are joined with no separator, so a body of "success\n" becomes
                            // "success" before the comparison.
                            while((line = bfreader.readLine()) != null)
                            {
                                response.append(line);
                            }
                            result_setpassword = response.toString();
                            bfreader.close();
                            insr.close();
                            istr.close();
                            //停止连接服务器
                            ((HttpURLConnection)conn).disconnect();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result_setpassword;
        }

        /**
         * Runs on the UI thread. A null, "fail" or "null" result shows the failure toast,
         * "success" applies the change, and any other text shows nothing.
         */
        protected void onPostExecute(String result_setpwd) {

            //result为空、fail或者null时提示修改失败
            if (result_setpwd == null || result_setpwd.trim().equals("fail") || result_setpwd.trim().equals("null")) {
                Toast.makeText(Activity_setpassword.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
            else  if (result_setpwd.trim().equals("success")) {
                Toast.makeText(Activity_setpassword.this, "新密码设置成功", Toast.LENGTH_SHORT).show();
                // For example "AB" + "5678" gives "AB5678". Updating mypwd means a later save in
                // the same session sends the new password as pwd.
                mypwd = letters + newnumber;
                mypwd_text.setText(mypwd);

                //将本地数据修改了
                SharedPreferences setnow_pwd = getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = setnow_pwd.edit();
                editor.putString("passwordcode", newnumber);
                // commit writes synchronously and changes only passwordcode, so the stored letter
                // prefix stays as it was.
                editor.commit();
            }

        }
    }

}

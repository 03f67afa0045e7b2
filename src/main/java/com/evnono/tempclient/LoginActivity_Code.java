/*
 * Logs a user in with a phone number and a one-time code. Requesting a code and logging in each
 * run as an AsyncTask that posts JSON through PrefsUtil.post and turns the reply text into a
 * toast. A login request is sent only after the agreement circle has been ticked, which
 * isagree_flag records. A successful reply is written field by field into the MYLOGIN preferences,
 * then LoginActivity_User is started and this screen closes.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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


import org.json.JSONException;
import org.json.JSONObject;

//验证码登录界面
public class LoginActivity_Code extends Activity {
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getcodeButton;
    private Button loginButton;
    private LinearLayout userButton;
    private RelativeLayout viewagree;
    private ImageView isagree;
    /**
     * Toggled by viewagree: 0 means unticked, 1 means ticked, and only 1 lets loginButton send a
     * request. It starts at 0 on every creation, so a recreated screen needs the tick again.
     */
    private int isagree_flag=0;//0:未勾选
    private TextView agreeButton;
    private TextView declaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features are fixed once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_code);
//将activity加入AuthorityChange进行管理--服务于activity强制退出
        AuthorityChange.AuthorityChangegetIntance().AddActivity(LoginActivity_Code.this);
        Window window = this.getWindow();
// 白色状态栏，深色图标
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
//  控件实例化，设置监听
        phoneEditText = (EditText) findViewById(R.id.edit_phone);
        codeEditText = (EditText) findViewById(R.id.edit_code);
        getcodeButton = (Button) findViewById(R.id.btn_getcode);
        loginButton = (Button) findViewById(R.id.btn_login_code);
        userButton = (LinearLayout) findViewById(R.id.login_btn_user);
        viewagree = (RelativeLayout) findViewById(R.id.view_round_code);
        isagree = (ImageView) findViewById(R.id.imgview_round_code);
        agreeButton = (TextView) findViewById(R.id.text_agreement_code);
        declaButton = (TextView) findViewById(R.id.text_declaration_code);

        viewagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the circle image together, so the picture
                // always matches the flag.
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
        getcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is sent exactly as typed, with no check here; the server's
                // reply decides which toast appears.
                new SendcodeAsync().execute(phoneEditText.getText().toString());
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //登录，需先勾选协议
                // Without the tick, pressing the button does nothing and gives no feedback.
                if(isagree_flag==1) {
                    new LogincodeAsync().execute(phoneEditText.getText().toString(), codeEditText.getText().toString());
                }
            }
        });
        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //返回账号密码登录
                finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity_Code.this, Activity_agreement.class);
                startActivity(intent);
            }
        });
        declaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity_Code.this, Activity_declaration.class);
                startActivity(intent);
            }
        });
    }
    //  请求发送验证码
    class SendcodeAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone",arg0[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs on the worker thread. post returns the reply text, or the string "null"
            // when nothing came back, never a Java null, so the trim() calls below always get a
            // string.
            return PrefsUtil.post("sendCode.do", jsonObject);
        }
        protected void onPostExecute(String result) {
            // Only the exact trimmed replies "success" and "failnullusers" get their own toasts.
            // Anything else, including the "null" from a failed request, is shown as a network
            // problem.
            if(result.trim().equals("success")) {
                Toast.makeText(LoginActivity_Code.this, "验证码已发送", Toast.LENGTH_LONG).show();
            }else if(result.trim().equals("failnullusers")) {
                Toast.makeText(LoginActivity_Code.this, "该手机号未注册", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(LoginActivity_Code.this,"请检查网络",Toast.LENGTH_LONG).show();
            }
        }
    }
    //  手机号+验证码登录
    class LogincodeAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone",arg0[0]);
                jsonObject.put("code",arg0[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return PrefsUtil.post("LoginByPhoneAndCode.do", jsonObject);
        }
        protected void onPostExecute(String result) {
            // The known failure strings are checked first, and any other reply is treated as the
            // user's data in JSON.
            if(result.trim().equals("failnullusers")) {
                Toast.makeText(LoginActivity_Code.this, "该手机号未注册", Toast.LENGTH_LONG).show();
            }else if(result.trim().equals("failcode")) {
                Toast.makeText(LoginActivity_Code.this, "验证码错误", Toast.LENGTH_LONG).show();
            }else if(result.trim().equals("null")||result.trim().equals("failnullobject")){
                Toast.makeText(LoginActivity_Code.this,"请检查网络",Toast.LENGTH_LONG).show();
            }else {
                try {
                    // A reply that is not a JSON object, such as "fail", throws here. It ends in
                    // the network toast, with nothing saved and the screen left open.
                    JSONObject jsonObject_jsontext = new JSONObject(result);
                    //保存登录信息，与账号密码登录相同
                    SharedPreferences sharedPreferences_login = getSharedPreferences("MYLOGIN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_login = sharedPreferences_login.edit();
                    // optString and optInt store "" or 0 for a missing field instead of throwing,
                    // so a reply with fields missing still counts as a login.
                    editor_login.putString("username", jsonObject_jsontext.optString("username"));
                    editor_login.putString("userphone", jsonObject_jsontext.optString("userphone"));
                    editor_login.putString("passwordcode", jsonObject_jsontext.optString("passwordcode"));
                    editor_login.putInt("userauthority", jsonObject_jsontext.optInt("userauthority"));
                    editor_login.putString("companyname", jsonObject_jsontext.optString("companyname"));
                    editor_login.putString("companyenglish", jsonObject_jsontext.optString("companyenglish"));
                    editor_login.putString("englishcode", jsonObject_jsontext.optString("englishcode"));
                    editor_login.putString("dataaddr", jsonObject_jsontext.optString("dataaddr"));
                    editor_login.putInt("companycode", jsonObject_jsontext.optInt("companycode"));
                    // apply() writes to disk in the background, but the in-memory values change at
                    // once, so the next activity already reads them.
                    editor_login.apply();
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity_Code.this,"请检查网络",Toast.LENGTH_LONG).show();
                    return;
                }
                //  交由LoginActivity_User按已存登录信息继续（配置文件、主界面、服务）
                Intent intent = new Intent(LoginActivity_Code.this, LoginActivity_User.class);
                startActivity(intent);
                finish();
            }
        }
    }
}

/*
 * Collects feedback text and an optional phone number, and sends them with the company code and
 * user name stored in the MYLOGIN preferences to the sendFeedback.do call of PrefsUtil.post. The
 * button's click handler checks the text and starts SendFeedbackAsync. Its background step builds
 * the JSON body and posts it, and its onPostExecute shows the outcome on the UI thread. The screen
 * closes only when the reply reads success.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evnono.utils.PrefsUtil;


import org.json.JSONObject;

/*
    意见反馈：内容与联系电话随用户和单位发往服务器
 */
public class Activity_feedback extends Activity {
    private ImageButton feedback_backbutton;
    private EditText feedback_text, feedphone_text;
    private Button send_advice_button;
    private SharedPreferences feedback_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);
        // Same MYLOGIN file the profile and user-management screens read; getInt and getString
        // below fall back to 0 and an empty name when a key is absent.
        feedback_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        feedback_backbutton = (ImageButton) findViewById(R.id.feedback_backbutton);
        feedback_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedback_text = (EditText) findViewById(R.id.feedback_text);
        feedphone_text = (EditText) findViewById(R.id.feedphone_text);
        send_advice_button = (Button) findViewById(R.id.send_advice_button);
        send_advice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedback_text.getText().toString().trim();
                // Checked after trim, so a message of only spaces is refused; the phone field may
                // stay empty and is then sent as an empty string.
                if (content.isEmpty()) {
                    Toast.makeText(Activity_feedback.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                new SendFeedbackAsync().execute(content, feedphone_text.getText().toString().trim());
            }
        });
    }

    class SendFeedbackAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays null when building the JSON or the post throws, which onPostExecute reports as
            // a failure.
            String result_feedback = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("companycode", feedback_prefs.getInt("companycode", 0));
                obj.put("name", feedback_prefs.getString("username", ""));
                obj.put("phone", params[1]);
                obj.put("content", params[0]);

                result_feedback = PrefsUtil.post("sendFeedback.do", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result_feedback;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a reply equal to success after trimming counts, so " success\n" passes. Null or
            // any other text shows the failure toast and keeps the screen open with the typed
            // text.
            if (result != null && result.trim().equals("success")) {
                Toast.makeText(Activity_feedback.this, "反馈成功，感谢您的意见", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(Activity_feedback.this, "反馈发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

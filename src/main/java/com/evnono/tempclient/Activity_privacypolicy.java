/*
 * Shows a privacy-consent screen the first time the app runs, and otherwise sends the user
 * straight on to LoginActivity_User. On the first run it registers itself with AuthorityChange,
 * paints a white status bar with dark icons, and builds the consent text. Each bracketed document
 * title in the text becomes a tappable link that opens its own document activity. Agreeing records
 * the first run as done and opens the login screen, while disagreeing calls exit on the
 * AuthorityChange instance.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.evnono.utils.PrefsUtil;

public class Activity_privacypolicy extends Activity {
    private Button btn_agreeprivacy,btn_disagreeprivacy;
    private TextView agreeprivacy_textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已同意过隐私政策则直接进入登录
        if (!PrefsUtil.isFirstRun(this)) {
            startActivity(new Intent(this, LoginActivity_User.class));
            finish();
            // Returning here matters: without it the layout and listeners below would still be set
            // up on an activity that has already been finished.
            return;
        }
        setContentView(R.layout.activity_privacypolicy);
        // 加入activity
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);

        //改变状态栏背景颜色
        Window window = getWindow();
        //清除FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility sets the whole flag set, so this call replaces the layout flags
        // set above with only the light-status-bar flag, giving dark icons on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        agreeprivacy_textView = (TextView) findViewById(R.id.agreeprivacy_textView);
        btn_agreeprivacy = (Button)findViewById(R.id.btn_agreeprivacy);
        btn_disagreeprivacy =  (Button)findViewById(R.id.btn_disagreeprivacy);

        SpannableString spannable =  new SpannableString("欢迎您使用无线测温巡检系统APP！我们对每一位用户的隐私权采取高度尊重且保护的态度。\n" +
                "1.为了更好的提供服务，我们会根据您在使用过程中的具体功能需要,申请必要的用户信息,如设备信息、存储、应用列表等相关权限。\n" +
                "2.您可以通过阅读《用户协议》和《隐私政策》，了解我们申请使用相关权限的情况，以及对您个人隐私的保护措施。\n" +
                "如果您点击“同意并继续”则视为您同意《用户协议》和《隐私政策》的全部内容，若选择“不同意”，将无法使用我们的产品与服务。\n");
        int mstart = 0;
        int mend = 0;
        String mstrhttp = null;
        String[] strhttp = {"《用户协议》","《隐私政策》"};
        // Each title appears twice in the text, so each gets two spans (four in all). The keyword
        // passed is the title itself, which handleClick matches on.
        for (int i = 0;i < 2;i++) {
            String html = strhttp[i];
            mstart = 0;
            while (mstart != -1) {
                mstart = spannable.toString().indexOf(strhttp[i], mstart);
                if (mstart != -1) {
                    mend = mstart + strhttp[i].length();
                    String url = html;
                    mstrhttp = url;
                    addClickableSpan(spannable, mstart, mend, mstrhttp);
                    // Resuming the search at mend moves past the match just found, so the next
                    // indexOf finds the next occurrence, and the loop stops when indexOf returns
                    // -1.
                    mstart = mend;
                }
            }
        }

        agreeprivacy_textView.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would do nothing.
        agreeprivacy_textView.setMovementMethod(LinkMovementMethod.getInstance());

        //同意并继续
        btn_agreeprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置第一次同意使用隐私政策同意后再打开
                PrefsUtil.setFirstRunDone(Activity_privacypolicy.this);
                Intent intent = new Intent(Activity_privacypolicy.this, LoginActivity_User.class);
                startActivity(intent);
            }
        });

        //不同意
        btn_disagreeprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorityChange.AuthorityChangegetIntance().exit();
            }
        });
    }
    /**
     * Time in milliseconds of the last link tap that was accepted. It starts at 0, so the first
     * tap always passes the check in handleClick.
     */
    private long lastClickTime;

    /**
     * Marks start to end as a link drawn in #007AFF with no underline. EXCLUSIVE_EXCLUSIVE stops
     * the span from growing over text inserted at its edges.
     */
    private void addClickableSpan(SpannableString spannableString, int start, int end, String keyword) {
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                handleClick(keyword);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007AFF"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Ignores taps that come less than 1000 ms after the last accepted one, so with an accepted
     * tap at t, a tap at t+600 is dropped and one at t+1200 opens a page. A keyword that matches
     * neither case falls through with no action.
     */
    private void handleClick(String keywords) {
        long currentTime = System.currentTimeMillis();
        //设置办别时间，防止多次点击
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent mIntent = new Intent();
        switch (keywords) {
            case "《用户协议》":
                mIntent.setClass(this, Activity_agreement.class);
                this.startActivity(mIntent);
                break;
            case "《隐私政策》":
                mIntent.setClass(this, Activity_declaration.class);
                this.startActivity(mIntent);
                break;
        }
    }
    /**
     * Hides the soft keyboard for whichever window the given view is attached to.
     */
    private static void closeKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Does not call super and returns false for every key, and the back-key branch takes no
     * action.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            int repeatCount = event.getRepeatCount();
            if(repeatCount == 0){
            }
        }
        return false;
    }


}

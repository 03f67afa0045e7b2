/*
 * Shows one temperature alarm passed in through the launching Intent's extras and lets the user
 * clear it. onCreate reads the extras, colours the header, background and status bar by alarm
 * type, and fills the text views. The clear button opens a custom dialog built by cancel_ok_Dialog
 * with a width computed once in onCreate. Confirming takes the phase from the last two characters
 * of the place name to choose which MyConfigDao update runs for CabID and TabID.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnono.service.MyConfigDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_alarmdetail extends Activity {

    private ImageButton alarmmess_backbutton;
    private TextView dealarmflag_text, dealarmtype_text, dealarmtime_text, dealarmtime_text2, dealarmtype_text2, dealarmtype_text3, dealarmplace_text, dealarmtempset_text, decurrenttempvalue_text;
    private Button decancelalarm_button;
    private LinearLayout alarmdetail_layout1, alarmdetail_layout2;
    /**
     * ARGB colours: alpha FF with yellow and red RGB values, used for the header and status bar.
     */
    private int layoutyellow1 = 0xFFFFC107;
    private int layoutred1 = 0xFFF44336;
    private int widthLayout;

    /**
     * currentTimeMillis holds seconds, not milliseconds, as the conversion in onCreate shows.
     */
    private int currentTimeMillis, alarmtype, CabID, TabID;
    private String alarmplacename, phase, alarmtempset, currenttempvalue;
    /**
     * Minute-precision format using the device's default locale and time zone.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");

    protected MyConfigDao myConfigAlarmdetDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmdetail);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(            //getDecorView获取当前窗口(即此activity)的顶级窗口视图
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //增加系统状态修饰(此处增加的对bar进行渲染)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        myConfigAlarmdetDao = new MyConfigDao(this);

        // DisplayMetrics 获取屏幕的像素密度
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 对话框宽度:320dp对应的像素
        widthLayout = dm.densityDpi * 320 / 160;

        Bundle bundle = this.getIntent().getExtras(); //getIntent获取的是启动这个Activity的Intent对象
        // getInt returns 0 for a missing key, so a missing alarmtype is handled as a
        // high-temperature alarm.
        currentTimeMillis = bundle.getInt("currentTimeMillis");
        alarmtype = bundle.getInt("alarmtype");
        CabID = bundle.getInt("CabID");
        TabID = bundle.getInt("TabID");
        alarmplacename = bundle.getString("alarmplacename");
        // Keeps the last two characters as the phase, such as a name ending in "A相" giving "A相";
        // shorter names leave phase null, so confirming updates nothing.
        if (alarmplacename.length() >= 2)
            phase = alarmplacename.substring(alarmplacename.length() - 2);
        alarmtempset = bundle.getString("alarmtempset");
        currenttempvalue = bundle.getString("currenttempvalue");


        alarmmess_backbutton = findViewById(R.id.alarmmess_backbutton);
        alarmmess_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alarmdetail_layout1 = findViewById(R.id.alarmdetail_layout1);  //报警详情最上面的布局
        alarmdetail_layout2 = findViewById(R.id.alarmdetail_layout2);  //背景

        //各个textview显示的数据初始化
        dealarmflag_text = findViewById(R.id.dealarmflag_text);
        dealarmtype_text = findViewById(R.id.dealarmtype_text);
        dealarmtime_text = findViewById(R.id.dealarmtime_text);
        dealarmtime_text2 = findViewById(R.id.dealarmtime_text2);
        dealarmtype_text2 = findViewById(R.id.dealarmtype_text2);
        dealarmtype_text3 = findViewById(R.id.dealarmtype_text3);
        dealarmplace_text = findViewById(R.id.dealarmplace_text);
        dealarmtempset_text = findViewById(R.id.dealarmtempset_text);
        decurrenttempvalue_text = findViewById(R.id.decurrenttempvalue_text);

        // Only types 0 and 1 set labels and colours; any other value leaves the layout's default
        // text and colours.
        if (alarmtype == 0) {
            dealarmflag_text.setText("高");
            dealarmtype_text.setText("高温告警");
            dealarmtype_text2.setText("高温告警");
            dealarmtype_text3.setText("高温告警");
            alarmdetail_layout1.setBackgroundColor(layoutyellow1);
            alarmdetail_layout2.setBackgroundResource(R.drawable.rounded_layout_lightyellow);
            window.setStatusBarColor(layoutyellow1);
        } else if (alarmtype == 1) {
            dealarmflag_text.setText("超");
            dealarmtype_text.setText("超高温告警");
            dealarmtype_text2.setText("超高温告警");
            dealarmtype_text3.setText("超高温告警");
            alarmdetail_layout1.setBackgroundColor(layoutred1);
            alarmdetail_layout2.setBackgroundResource(R.drawable.rounded_layout_lightred);
            window.setStatusBarColor(layoutred1);
        }

        // Multiplies seconds by 1000L; the long literal keeps the product from overflowing int.
        // For example, 60 becomes 60000 ms.
        Date date = new Date(currentTimeMillis*1000L);
        String str=sdf.format(date);
        dealarmtime_text.setText(str);
        dealarmtime_text2.setText(str);
        dealarmplace_text.setText(alarmplacename);
        dealarmtempset_text.setText(alarmtempset);
        decurrenttempvalue_text.setText(currenttempvalue);

        decancelalarm_button = findViewById(R.id.decancelalarm_button);
        decancelalarm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt embeds the full place name, and the width computed above is passed
                // through.
                cancel_ok_Dialog(Activity_alarmdetail.this, "确认" + alarmplacename + "退出告警吗?", widthLayout);
            }
        });
    }

    /**
     * Builds an AlertDialog with no builder content and then puts the inflated custom layout
     * straight into its window. OK sets the matching phase's flag to 0 and dismisses; Cancel only
     * dismisses.
     */
    private void cancel_ok_Dialog(Context context, String cancelmess, int widthLayout) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View view = getLayoutInflater().inflate(R.layout.dialog_cancel_ok_alarmdetail, null);
        TextView cancel_ok_title = view.findViewById(R.id.cancel_ok_title);
        cancel_ok_title.setText(cancelmess);
        Button cancel_Button = view.findViewById(R.id.cancel_Button);  //取消
        Button ok_Button = view.findViewById(R.id.ok_Button);

        ok_Button.setOnClickListener((v) -> {
            // Exact match on the phase suffix picks the A, B or C update for this CabID and TabID,
            // each called with 0.
            if ("A相".equals(phase)) {
                myConfigAlarmdetDao.updateonlineflagA(CabID, TabID, 0);
            } else if ("B相".equals(phase))
                myConfigAlarmdetDao.updateonlineflagB(CabID, TabID, 0);
            else if ("C相".equals(phase))
                myConfigAlarmdetDao.updateonlineflagC(CabID, TabID, 0);

            // Dismisses whether or not a phase matched.
            dialog.dismiss();
        });

        cancel_Button.setOnClickListener((v) -> dialog.dismiss());

        // The window content is set after show(), so the dialog has built its own content and this
        // view then replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            // A transparent window background lets the custom layout's own background show at its
            // edges.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layParams = window.getAttributes();
            // Fixed pixel width from onCreate with height wrapping the content, so the dialog
            // width stays the same whatever the text length.
            layParams.width = widthLayout;
            layParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press and ignores repeated key events.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }
}

/*
 * Shows the installed app's version name under a white status bar with dark icons, and closes
 * itself when the back button is pressed. It registers with AuthorityChange, so a later exit()
 * call finishes it along with the other registered screens.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

/*
    版本信息：显示已安装的版本名
 */
public class Activity_version extends Activity {
    private ImageButton version_backbutton;
    private TextView version_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        // Registering right after the layout is set lets AuthorityChange.exit() finish this screen
        // too.
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        version_backbutton = (ImageButton) findViewById(R.id.version_backbutton);
        version_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        version_text = (TextView) findViewById(R.id.textView);
        try {
            // The version name comes from the package manager's entry for this app's own package.
            // If that lookup throws, the text keeps its layout value and the stack trace is
            // printed.
            version_text.setText("当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the logged-in user's profile: a round avatar, the user name and the phone from the MYLOGIN
 * preferences, and a row that opens Activity_setpassword. Everything is read once in onCreate, so
 * values changed elsewhere appear only when the screen is created again.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnono.utils.ImageTools;

import java.io.File;

/*
    个人信息：头像、用户名、手机号，进入设置密码
 */
public class Activity_personmessage extends Activity {
    private ImageButton personmessage_backbutton;
    private ImageView headphoto_view;
    private TextView myname_text, myphone_text;
    private LinearLayout setmypwd_layout;
    private SharedPreferences personmessage_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personmessage);
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);
        personmessage_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        personmessage_backbutton = (ImageButton) findViewById(R.id.personmessage_backbutton);
        personmessage_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //圆形头像：有头像文件用文件，否则用默认头像
        headphoto_view = (ImageView) findViewById(R.id.headphoto_view);
        // The avatar is looked up as coverimage/headphoto.jpg under the app's external files
        // directory.
        File headphotoFile = new File(getExternalFilesDir("").getAbsolutePath() + "/coverimage/headphoto.jpg");
        // decodeFile returns null for a file it cannot decode, so a missing file and an unreadable
        // file both end in the bundled headphoto drawable below.
        Bitmap photo_bitmap = headphotoFile.exists() ? BitmapFactory.decodeFile(headphotoFile.getPath()) : null;
        if (photo_bitmap == null) {
            photo_bitmap = ImageTools.drawableToBitmap(getResources().getDrawable(R.drawable.headphoto));
        }
        // Whichever bitmap was chosen goes through ImageTools.toRoundBitmap before display, so the
        // file avatar and the default avatar are drawn the same way.
        headphoto_view.setImageBitmap(ImageTools.toRoundBitmap(photo_bitmap));

        myname_text = (TextView) findViewById(R.id.myname_text);
        // An absent username leaves the label empty.
        myname_text.setText(personmessage_prefs.getString("username", ""));
        myphone_text = (TextView) findViewById(R.id.myphone_text);
        String my_phone = personmessage_prefs.getString("userphone", "");
        // An empty or absent userphone shows a placeholder text instead of a blank field.
        myphone_text.setText(my_phone.isEmpty() ? "未设置" : my_phone);

        setmypwd_layout = (LinearLayout) findViewById(R.id.setmypwd_layout);
        setmypwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is expected back; this screen stays on the stack under the password
                // screen.
                startActivity(new Intent(Activity_personmessage.this, Activity_setpassword.class));
            }
        });
    }
}

/*
 * Lists the company's users for an administrator and lets them delete one. Every server exchange
 * goes through UsersAsync, which posts a JSON body with the stored company code, plus a user name
 * for a delete, to PrefsUtil.post and handles the reply on the UI thread. The list is fetched in
 * onResume, so it loads on first show and again after returning from Activity_adduser; a
 * successful delete starts another fetch. Fetched users are written into usersList, the object
 * given to AllUsersAdapter, and the adapter is then told the data changed.
 */
package com.evnono.tempclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.adapter.AllUsersAdapter;
import com.evnono.pojo.Users;
import com.evnono.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    用户管理（管理员）：用户列表、新增用户、删除用户
 */
public class Activity_usermanagement extends Activity {
    private ImageButton usermanagement_backbutton;
    private Button toadduser_button;
    private ListView allusers_listview;
    private AllUsersAdapter allUsersAdapter;
    /**
     * Created once and only cleared and refilled, never replaced, so the reference AllUsersAdapter
     * was built with stays the one being updated.
     */
    private List<Users> usersList = new ArrayList<Users>();
    private SharedPreferences usermanagement_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermanagement);
        AuthorityChange.AuthorityChangegetIntance().AddActivity(this);
        usermanagement_prefs = getSharedPreferences("MYLOGIN", MODE_PRIVATE);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //状态栏使用深色图标

        usermanagement_backbutton = (ImageButton) findViewById(R.id.usermanagement_backbutton);
        usermanagement_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //新增用户，返回时在onResume中刷新列表
        toadduser_button = (Button) findViewById(R.id.toadduser_button);
        toadduser_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_usermanagement.this, Activity_adduser.class));
            }
        });

        //点击用户的“更多”：确认后删除该用户
        allusers_listview = (ListView) findViewById(R.id.allusers_listview);
        allUsersAdapter = new AllUsersAdapter(this, usersList, new AllUsersAdapter.MyClickListener() {
            @Override
            public void myOnClick(int postion, View v) {
                // The name is read when the row is tapped and held in a final local, so the dialog
                // deletes that user even if a refresh reorders usersList before confirmation.
                final String delname = usersList.get(postion).getUsername();
                new AlertDialog.Builder(Activity_usermanagement.this)
                        .setTitle("删除用户")
                        .setMessage("确定删除用户 " + delname + " 吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new UsersAsync().execute("deleteUser.do", delname);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        allusers_listview.setAdapter(allUsersAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate.
        new UsersAsync().execute("getAllUsers.do");
    }

    //params[0]: getAllUsers.do 或 deleteUser.do，params[1]: 要删除的用户名
    class UsersAsync extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step ends, so each task remembers which call it made.
         */
        String call;

        @Override
        protected String doInBackground(String... params) {
            call = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("companycode", usermanagement_prefs.getInt("companycode", 0));
                // Only a delete passes the second parameter, so the fetch body holds the company
                // code alone.
                if (params.length > 1) {
                    obj.put("name", params[1]);
                }
                return PrefsUtil.post(call, obj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (call.equals("deleteUser.do")) {
                if (result != null && result.trim().equals("success")) {
                    Toast.makeText(Activity_usermanagement.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // A new task is needed because an AsyncTask can be executed only once.
                    new UsersAsync().execute("getAllUsers.do");
                } else {
                    Toast.makeText(Activity_usermanagement.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A null result (from a thrown exception) or a reply of fail or null leaves the
            // current list as it is.
            if (result == null || result.trim().equals("fail") || result.trim().equals("null")) {
                Toast.makeText(Activity_usermanagement.this, "用户列表获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Parsed before clear, so a reply that is not a JSON array throws here and the
                // users already shown stay.
                JSONArray array = new JSONArray(result);
                usersList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Users user = new Users();
                    // optString and optInt give an empty string and 0 for missing keys, so a user
                    // object lacking a field is still added.
                    user.setUsername(obj.optString("username"));
                    user.setUserphone(obj.optString("userphone"));
                    user.setUserauthority(obj.optInt("userauthority"));
                    user.setHeadphotostr(obj.optString("headphotostr"));
                    usersList.add(user);
                }
                allUsersAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Keeps the first-run flag in the APPCONFIG preferences and sends JSON requests to the server.
 * post builds each URL from server(), then "tempserver/", then the call name, so every request
 * follows the tempserver.address system property whenever it is set.
 */
package com.evnono.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/*
    首次运行标志与服务器地址设置
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "APPCONFIG";
    private static final String KEY_FIRST_RUN = "firstrun";

    //  是否第一次运行（尚未同意隐私政策）
    public static boolean isFirstRun(Context context) {
        // Defaults to true while the key has never been written, so a fresh install counts as a
        // first run until setFirstRunDone is called.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRST_RUN, true);
    }

    //  同意隐私政策后记录
    public static void setFirstRunDone(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FIRST_RUN, false);
        editor.apply();
    }

    //  服务器地址，系统属性 tempserver.address 可改指向
    public static String server() {
        // post appends "tempserver/" directly to this value, so both the default and any property
        // value have to end with a slash.
        return System.getProperty("tempserver.address", "http://203.0.113.10:8080/");
    }

    //  POST json串到服务器 tempserver/<call>，返回应答文本，无应答时为"null"
    public static String post(String call, JSONObject body) {
        // The result stays "null" on any failure: a thrown exception, a status other than 200, or
        // an empty body. Callers therefore always get a string.
        String result = "null";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server() + "tempserver/" + call).openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            os.close();
            // Only HTTP 200 reads the body. The lines are joined without their line breaks, which
            // does not matter for a JSON reply.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    sb.append(line);
                }
                reader.close();
                if (sb.length() > 0) {
                    result = sb.toString();
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

package com.evnono.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
    首次运行标志与服务器地址设置
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "APPCONFIG";
    private static final String KEY_FIRST_RUN = "firstrun";

    //  是否第一次运行（尚未同意隐私政策）
    public static boolean isFirstRun(Context context) {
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
        return System.getProperty("tempserver.address", "http://203.0.113.10:8080/");
    }
}

/*
 * Wraps a constructor and a method added in API 26, so callers can reach them from behind their
 * own SDK-level checks.
 */
package com.evnono.adapter;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.evnono.tempclient.MainActivity;

public final class Api26Calls {
    public static NotificationChannel newNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * Forwards to the receiver-registration overload that takes flags, and returns its result.
     */
    public static Intent registerReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}

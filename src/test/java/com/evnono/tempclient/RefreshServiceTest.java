/*
 * Drives the data-refresh service under Robolectric against the server field inherited from
 * AppTestBase, and checks what a poll leaves behind: readings in MyTempInfosDao, alarm rows, the
 * read-mark count, broadcasts and notifications. A test either starts the service normally and
 * waits for its refresh broadcast, or calls poll. Poll runs the service's own polling task
 * directly, so each round finishes before the test goes on. Broadcast counts come from sent, which
 * scans every broadcast the application has sent since the test began, so the counts add up across
 * polls.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evnono.pojo.AlarmInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyTempInfosDao;
import com.evnono.service.RefreshDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class RefreshServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts add up over the test because the shadow keeps every broadcast; a poll that sends
     * nothing new leaves the number unchanged.
     */
    private int sent(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) n++;
        }
        return n;
    }

    /** Runs one poll: what the service's timer thread starts every 30 s. */
    @SuppressWarnings("unchecked")
    private void poll(RefreshDataService service) throws Exception {
        // GetAllgroupdataAsync is an inner class, so its constructor takes the enclosing service
        // as its only argument; setAccessible lets the test call it from this package.
        Constructor<?> c = Class.forName(RefreshDataService.class.getName() + "$GetAllgroupdataAsync")
                .getDeclaredConstructor(RefreshDataService.class);
        c.setAccessible(true);
        // Waiting for FINISHED makes the poll's database writes and broadcasts visible before the
        // caller asserts.
        AsyncTask<String, String, String> task = ((AsyncTask<String, String, String>) c.newInstance(service)).execute();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void pollUpdatesReadings() {
        loginAsAdmin();
        server.feed(1001, 1, 2, 301, 302, 303);
        // startCommand starts the service as the system would, so the test waits for its first
        // refresh broadcast instead of calling poll.
        ServiceController<RefreshDataService> service = Robolectric.buildService(RefreshDataService.class).create().startCommand(0, 1);
        waitFor(() -> sent("com.example.ACTION_REFRESHDATA") == 1);
        service.destroy();
        MyTempInfosDao temps = new MyTempInfosDao(app);
        // Index 1 of 一号柜 is the point fed above, so its C phase reads back 303 as fed; the other
        // two checks read values the test did not feed.
        assertEquals(250, temps.findSubList_part("一号柜").get(0).getTempvalueByA());
        assertEquals(303, temps.findSubList_part("一号柜").get(1).getTempvalueByC());
        assertEquals(415, temps.findSubList_part("二号柜").get(1).getTempvalueByC());
    }

    @Test
    public void alarmRuleBranches() throws Exception {
        loginAsAdmin();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyConfigDao config = new MyConfigDao(app);
        // Marks phase A of cabinet 1, point 2 offline and stamps phase B's last alarm time as now:
        // the two 出线 cases that the feed below expects to stay silent.
        config.updateonlineflagA(1, 2, 0);
        config.updatealarmtimeB(1, 2, (int) (System.currentTimeMillis() / 1000));
        // Limits are 60 / 90 degrees. 进线: below high, high band, ultra-high.
        server.feed(1001, 1, 1, 599, 600, 900);
        // 出线: phase offline, inside the repeat window, top of the high band.
        server.feed(1001, 1, 2, 950, 700, 899);
        // Trace against 60/90: 599 stays silent; 600 shows as 60.0 and raises type 0 with limit
        // 60; 900 shows as 90.0 and raises type 1 with limit 90. On 出线, 950 and 700 are suppressed
        // and 899 gives 89.9 with type 0, so there are three alarms, three read marks and three
        // ALARMONCE broadcasts.
        poll(Robolectric.buildService(RefreshDataService.class).create().get());

        List<String> alarms = new ArrayList<>();
        for (AlarmInfos a : new MyTempInfosDao(app).findAll_alarminfo()) {
            alarms.add(a.getAlarmplacename() + " " + a.getAlarmtype() + " " + a.getAlarmtempset() + " " + a.getCurrenttempvalue());
        }
        assertEquals(List.of("一号柜进线B相 0 60 60.0", "一号柜进线C相 1 90 90.0", "一号柜出线C相 0 60 89.9"), alarms);
        assertEquals(3, config.get_read_marked());
        assertEquals(3, sent("com.example.ACTION_ALARMONCE"));
        // The notification with id 65 is expected to carry the text of the last alarm raised, 出线C.
        Notification last = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(65);
        assertEquals("高温告警", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("一号柜出线C相高温告警, C相温度: 89.9℃", last.extras.getString(Notification.EXTRA_TEXT));
        // Android 12+ refuses a PendingIntent that is neither immutable nor mutable.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(last.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void noNetworkAfterTwoFailedPollsInARow() throws Exception {
        loginAsAdmin();
        RefreshDataService service = Robolectric.buildService(RefreshDataService.class).create().get();
        String dataaddr = app.getSharedPreferences("MYLOGIN", 0).getString("dataaddr", "");
        // Port 1 on localhost refuses the poll, and the second address is the working one saved at
        // login, so the polls go fail, succeed, fail, fail.
        String[] addrs = {"http://127.0.0.1:1/", dataaddr, "http://127.0.0.1:1/", "http://127.0.0.1:1/"};
        // This is the expected running NONETSTATUS count after each poll. One failure alone sends
        // nothing, and the success in between starts the run again, so only the second failure in
        // a row sends one.
        int[] nonet = {0, 0, 0, 1};
        for (int i = 0; i < addrs.length; i++) {
            // commit writes synchronously, so the next poll reads the new address.
            app.getSharedPreferences("MYLOGIN", 0).edit().putString("dataaddr", addrs[i]).commit();
            poll(service);
            assertEquals(nonet[i], sent("com.example.ACTION_NONETSTATUS"));
        }
    }
}

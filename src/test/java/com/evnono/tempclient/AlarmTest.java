/*
 * Drives the alarm record tab end to end under Robolectric: readings fed to TempServer,
 * RefreshDataService polling for them, and MainActivity showing what was stored. Alarms reach the
 * local database either through a poll or by a direct insert. The tests then check the list order
 * and texts, the detail screen and its exit-alarm action, upload and download through the server,
 * and the Excel export. Within one test the service is built once, reused for every poll and
 * destroyed afterwards.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.pojo.AlarmInfos;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyHelper;
import com.evnono.service.MyTempInfosDao;
import com.evnono.service.RefreshDataService;
import com.evnono.utils.PrefsUtil;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

public class AlarmTest extends AppTestBase {
    /**
     * Built on the first poll and reused, so later polls in the same test reach the same service
     * instance.
     */
    private ServiceController<RefreshDataService> service;
    /**
     * Start id for startCommand. It is incremented before each call, so ids run 1, 2, 3 within a
     * test.
     */
    private int starts;

    @After
    public void stopService() {
        // Stays null in tests that never poll.
        if (service != null) service.destroy();
    }

    private MyTempInfosDao dao() {
        return new MyTempInfosDao(RuntimeEnvironment.getApplication());
    }

    /** Starts a polling round of RefreshDataService (each start command polls at once). */
    private void poll(BooleanSupplier done) {
        if (service == null) service = Robolectric.buildService(RefreshDataService.class).create();
        // Each start command runs one polling round, and waitFor then pumps the main looper until
        // done holds.
        service.startCommand(0, ++starts);
        waitFor(done);
    }

    /** 一号柜进线 A at 65.0℃ (high limit 60): the service records a 高温告警. */
    private void alarmByService() {
        int before = dao().findAll_alarminfo().size();
        // Readings are in tenths: 650 appears as 65.0℃ on phase A, while 265 and 280 stay under
        // the limit of 60.
        server.feed(1001, 1, 1, 650, 265, 280);
        // Waits on the stored row count, so it returns as soon as the new alarm is saved.
        poll(() -> dao().findAll_alarminfo().size() > before);
    }

    private ListView openAlarms(MainActivity main) {
        main.findViewById(R.id.alarm_layout).performClick();
        // The list view exists only once the tab has been built, which can take several looper
        // turns.
        waitFor(() -> main.findViewById(R.id.alarmrecord_listview) != null);
        return main.findViewById(R.id.alarmrecord_listview);
    }

    /** 更多 -> item (0 upload, 1 download, 2 export) -> 确定. */
    private void menu(MainActivity main, int item) {
        main.findViewById(R.id.alarmrecord_more).performClick();
        // Picks the item by its position in the dialog's list, then presses 确定 on the newest
        // dialog.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialoginternet_listview);
        items.performItemClick(null, item, item);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_Button).performClick();
    }

    private static String row(ListView list, int i) {
        // Builds the row view straight from the adapter, so rows can be read without laying out
        // the ListView.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.alarmmessage_text)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int now() {
        // Whole seconds, the unit that insert_alarminfo stores and that getCurrentTimeMillis() *
        // 1000L turns back into a date.
        return (int) (System.currentTimeMillis() / 1000);
    }

    @Test
    public void listShowsEmptyStateThenReloadsNewestFirstOnNewAlarm() {
        MainActivity main = loginAsAdmin();
        ListView list = openAlarms(main);
        // With no records, the empty divider shows and the list is hidden, and switching tabs and
        // back has to keep that state.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata_divider).getVisibility());
        assertNotEquals(View.VISIBLE, list.getVisibility());
        main.findViewById(R.id.first_layout).performClick();
        openAlarms(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata_divider).getVisibility());

        // This alarm is one hour older than the service alarm below, so it sorts second: row 0 is
        // the new 65.0℃ alarm and row 1 this 95.0℃ one.
        dao().insert_alarminfo(now() - 3600, 1, 2, 2, "二号柜出线C相", "90", "95.0");
        alarmByService();
        assertEquals(View.GONE, main.findViewById(R.id.nodata_divider).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("一号柜进线A相温度:65.0℃", row(list, 0));
        assertEquals("二号柜出线C相温度:95.0℃", row(list, 1));

        // recorded while 实时 is shown: the tab lists it when opened again
        main.findViewById(R.id.first_layout).performClick();
        // 660 puts phase B at 66.0, over the limit, while 实时 is showing. The new alarm has to
        // appear first once the tab is opened again.
        server.feed(1001, 1, 1, 650, 660, 280);
        poll(() -> dao().findAll_alarminfo().size() > 2);
        openAlarms(main);
        assertEquals(dao().findAll_alarminfo().size(), list.getAdapter().getCount());
        assertEquals("一号柜进线B相温度:66.0℃", row(list, 0));

        // after an upload and an export the top row still opens its own alarm
        menu(main, 0);
        // The upload is finished when the server holds as many records as the list shows.
        waitFor(() -> serverRecords().length() == list.getAdapter().getCount());
        menu(main, 2);
        // After an upload and an export, row 0 still has to open the 66.0℃ B-phase alarm, checked
        // through the place text on the started detail screen.
        list.performItemClick(null, 0, 0);
        assertEquals("一号柜进线B相", text(startedActivity(main, Activity_alarmdetail.class), R.id.dealarmplace_text));
    }

    @Test
    public void detailShowsAlarmAndExitAlarmStopsThatPhase() {
        MainActivity main = loginAsAdmin();
        alarmByService();
        ListView list = openAlarms(main);
        list.performItemClick(null, 0, 0);
        Activity_alarmdetail detail = startedActivity(main, Activity_alarmdetail.class);
        AlarmInfos alarm = dao().findAll_alarminfo().get(0);
        assertEquals("高温告警", text(detail, R.id.dealarmtype_text));
        // The shown time is the stored seconds times 1000, formatted to the minute in the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.getCurrentTimeMillis() * 1000L)),
                text(detail, R.id.dealarmtime_text));
        assertEquals("一号柜进线A相", text(detail, R.id.dealarmplace_text));
        assertEquals("60", text(detail, R.id.dealarmtempset_text));
        assertEquals("65.0", text(detail, R.id.decurrenttempvalue_text));

        detail.findViewById(R.id.decancelalarm_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_Button).performClick();
        MyConfigDao config = new MyConfigDao(detail);
        // Exiting 一号柜进线A相 clears only phase A's flag for cabinet 1, table 1, and B stays set.
        assertFalse(config.get_online_flagA(1, 1));
        assertTrue(config.get_online_flagB(1, 1));

        // Resetting A's last alarm time makes the repeat window no reason to skip, so only the
        // cleared flag can explain why 70.0℃ adds no second alarm.
        config.updatealarmtimeA(1, 1, 0); // outside the 30 s repeat window again
        server.feed(1001, 1, 1, 700, 265, 280);
        // Waiting for the stored 700 reading proves the poll actually ran.
        poll(() -> dao().findSubList_part("一号柜").get(0).getTempvalueByA() == 700);
        assertEquals(1, dao().findAll_alarminfo().size());
    }

    @Test
    public void exitAlarmOfShortPlaceNames() {
        MyConfigDao config = new MyConfigDao(loginAsAdmin());
        // Exiting with an empty name or with the bare name "B相" must not crash, and only the B
        // flag ends up cleared.
        for (String place : new String[] {"", "B相"}) {
            Intent intent = new Intent().putExtra("alarmplacename", place).putExtra("CabID", 1).putExtra("TabID", 1);
            Activity_alarmdetail detail = Robolectric.buildActivity(Activity_alarmdetail.class, intent).setup().get();
            detail.findViewById(R.id.decancelalarm_button).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_Button).performClick();
        }
        assertTrue(config.get_online_flagA(1, 1) && config.get_online_flagC(1, 1));
        assertFalse(config.get_online_flagB(1, 1));
    }

    @Test
    public void downloadAnsweredAfterTheScreenIsGoneShowsNothing() throws Exception {
        ActivityController<MainActivity> screen = loginController("admin", "EG123456");
        openAlarms(screen.get());
        menu(screen.get(), 1);
        // Lets the download finish its background work while the reply is still queued on the main
        // looper.
        awaitBackground();
        // The screen is gone before the queued reply is delivered.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle(); // the late fail reply must not crash
    }

    @Test
    public void uploadThenDownloadBringsRecordsBackInTimeOrder() throws Exception {
        MainActivity main = loginAsAdmin();
        ListView list = openAlarms(main);
        menu(main, 1);
        waitFor(() -> "没有告警记录可供下载!".equals(ShadowToast.getTextOfLatestToast()));

        alarmByService();
        // A day older than the service alarm but inserted after it, so storage order and time
        // order differ.
        dao().insert_alarminfo(now() - 86400, 1, 2, 2, "二号柜出线C相", "90", "95.0"); // older, stored last
        menu(main, 0);
        waitFor(() -> serverRecords().length() == 2);
        // Record 0 on the server is the A-phase alarm, the one stored first.
        assertEquals("一号柜进线A相", serverRecords().getJSONObject(0).getString("alarmplacename"));

        // With the local table emptied, everything listed next comes from the download.
        new MyHelper(main).getWritableDatabase().delete("myAlarmInfos", null, null);
        menu(main, 1);
        waitFor(() -> dao().findAll_alarminfo().size() == 2);
        // The database holds the downloaded rows oldest first, while the list shows them newest
        // first.
        assertEquals("二号柜出线C相", dao().findAll_alarminfo().get(0).getAlarmplacename());
        assertEquals("一号柜进线A相温度:65.0℃", row(list, 0));
        assertEquals("二号柜出线C相温度:95.0℃", row(list, 1));
    }

    private JSONArray serverRecords() {
        try {
            String body = PrefsUtil.post("downloadAlarmRecord.do", new JSONObject().put("companycode", 1001).put("name", "admin"));
            // A "fail" reply is read as an empty array, and any other error fails the test.
            return body.equals("fail") ? new JSONArray() : new JSONArray(body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void exportWritesXlsOrSaysNoRecords() throws Exception {
        MainActivity main = loginAsAdmin();
        openAlarms(main);
        menu(main, 2);
        assertEquals("当前没有告警记录", ShadowToast.getTextOfLatestToast());

        alarmByService();
        menu(main, 2);
        assertEquals("输出文件保存到Download文件夹", ShadowToast.getTextOfLatestToast());
        // Exactly one file has to exist, named 告警记录 followed by a 14-digit timestamp.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Download/Excel").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("告警记录\\d{14}\\.xls"));
        AlarmInfos alarm = dao().findAll_alarminfo().get(0);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            Sheet sheet = book.getSheet("告警记录");
            // The record is on row 2, and the missing row 3 shows that only one record was
            // written.
            Row r = sheet.getRow(2);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarm.getCurrentTimeMillis() * 1000L)),
                    r.getCell(1).getStringCellValue());
            assertEquals("高温告警", r.getCell(2).getStringCellValue());
            assertEquals("一号柜进线A相", r.getCell(3).getStringCellValue());
            assertEquals("65.0", r.getCell(4).getStringCellValue());
            assertEquals("60", r.getCell(5).getStringCellValue());
            assertEquals(null, sheet.getRow(3));
        }
    }
}

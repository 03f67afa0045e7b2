/*
 * Checks the main screen after an admin login: the bottom tabs and their fragments, the company
 * header and its cached logo, the unread-alarm badge, and the first tab's groups, points and alarm
 * marks. Tests change state the way the app would see it: by clicks, by broadcasts to
 * MainActivity.MainActivityReceiver, by direct SQL on the config database, and by a started
 * RefreshDataService. They idle the main looper before reading views.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnono.adapter.HorizontalListView;
import com.evnono.service.MyConfigDao;
import com.evnono.service.MyConfigHelper;
import com.evnono.service.RefreshDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

public class MainScreenTest extends AppTestBase {

    private Fragment shown(MainActivity main) {
        // Idles first, so a fragment transaction started by a click has run. It fails if more than
        // one fragment is visible and returns null if none is.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two fragments shown", found);
                found = f;
            }
        }
        return found;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchTheirFragments() {
        MainActivity main = loginAsAdmin();
        assertTrue(shown(main) instanceof Fragment1);
        // The tabs are clicked in this order, and each must show the fragment at the same index,
        // ending back on Fragment1.
        int[] tabs = {R.id.histy_layout, R.id.alarm_layout, R.id.set_layout, R.id.mine_layout, R.id.first_layout};
        Class<?>[] fragments = {Fragment2.class, Fragment3.class, Fragment4.class, Fragment5.class, Fragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(main).getClass());
        }
    }

    @Test
    public void headerShowsCompanyAndLogoIsFetchedOnce() throws Exception {
        MainActivity main = loginAsAdmin();
        assertEquals("华东配电站", text(main.getWindow().getDecorView(), R.id.companyName_text));
        assertEquals("EAST GRID", text(main.getWindow().getDecorView(), R.id.companyEnglish_text));
        ImageView logo = main.findViewById(R.id.companyLogo);
        waitFor(() -> logo.getDrawable() != null);
        // The logo is cached as a file under coverimage in the app's external files directory.
        File saved = new File(main.getExternalFilesDir("").getAbsolutePath() + "/coverimage/companylogo.png");
        byte[] png = Files.readAllBytes(saved.toPath());
        // The first four bytes must be the PNG signature: 0x89 followed by the ASCII letters PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        // The next start shows the saved logo at once, with no server to fetch it from.
        server.stop();
        // With the server stopped, the new screen can only show the logo from the cached file.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.companyLogo)).getDrawable());
    }

    @Test
    public void badgeFollowsReadMarkedAndAlarmTabClearsIt() {
        MainActivity main = loginAsAdmin();
        View badge = main.findViewById(R.id.alarm_read_layout);
        // The badge stays hidden while no alarm is unread.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        int dpi = main.getResources().getDisplayMetrics().densityDpi;
        int[] counts = {5, 42, 420, 1000};
        // The badge widths are 18, 22, 26 and 26 dp, converted to pixels as dpi * dp / 160 with
        // integer division. At 320 dpi that gives 36, 44, 52 and 52.
        int[] widths = {dpi * 18 / 160, dpi * 22 / 160, dpi * 26 / 160, dpi * 26 / 160};
        // Counts up to 420 are shown as digits, while 1000 shows ... instead.
        String[] texts = {"5", "42", "420", "..."};
        SQLiteDatabase db = new MyConfigHelper(main).getWritableDatabase();
        for (int i = 0; i < counts.length; i++) {
            // Writes the unread count straight into the table; the broadcast then makes the main
            // screen read it again.
            db.execSQL("UPDATE myoneline SET read_marked=?", new Object[]{counts[i]});
            main.sendBroadcast(new Intent(MainActivity.MainActivityReceiver.ACTION_ALARMONCE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(widths[i], badge.getLayoutParams().width);
            assertEquals(dpi * 18 / 160, badge.getLayoutParams().height);
            assertEquals(texts[i], text(main.getWindow().getDecorView(), R.id.alarm_read_numb));
        }
        db.close();
        // Opening the alarm tab hides the badge and resets the stored unread count to 0.
        main.findViewById(R.id.alarm_layout).performClick();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(0, new MyConfigDao(main).get_read_marked());
    }

    @Test
    public void fragment1ShowsGroupsPointsAndStatus() {
        ActivityController<MainActivity> screen = loginController("admin", "EG123456");
        MainActivity main = screen.get();
        View page = shown(main).getView();
        HorizontalListView groups = page.findViewById(R.id.listView);
        assertEquals(2, groups.getChildCount());
        assertEquals("一号柜", text(groups.getChildAt(0), R.id.textView));
        assertEquals("二号柜", text(groups.getChildAt(1), R.id.textView));

        // 二号柜进线 reads 34.0 / 35.5 / 37.0: A in its high band, B over its ultra-high limit.
        MyConfigDao config = new MyConfigDao(main);
        // With A's and B's limits set to 30 and 35, A at 34.0 lies between them and turns yellow,
        // while B at 35.5 is over 35 and turns red. C keeps its own limits and stays green at
        // 37.0.
        config.updatesetA(2, 1, 30, 35);
        config.updatesetB(2, 1, 30, 35);
        // Picks the second group, 二号柜, so the points list then shows its points.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        // the chosen group stays chosen through the first poll and a resume
        ServiceController<RefreshDataService> service = Robolectric.buildService(RefreshDataService.class).create().startCommand(0, 1);
        // The online status text marks that a poll has come through; the service is then
        // destroyed.
        waitFor(() -> text(page, R.id.net_status).equals("实时温度在线中..."));
        service.destroy();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the pause and resume, the chosen group must still be marked with green text.
        assertEquals(main.getColor(R.color.text_green), ((TextView) groups.getChildAt(1).findViewById(R.id.textView)).getCurrentTextColor());
        ListView points = page.findViewById(R.id.subListView);
        assertEquals(2, points.getChildCount());
        View row = points.getChildAt(0);
        assertEquals("进线", text(row, R.id.sen_name));
        assertEquals("34.0", text(row, R.id.tempvalueByA));
        assertEquals("35.5", text(row, R.id.tempvalueByB));
        assertEquals("37.0", text(row, R.id.tempvalueByC));
        assertMark(main, row, R.id.tempA_icon, R.drawable.alarm_yellow);
        assertMark(main, row, R.id.tempB_icon, R.drawable.alarm_red);
        assertMark(main, row, R.id.tempC_icon, R.drawable.alarm_green);
        assertEquals("41.5", text(points.getChildAt(1), R.id.tempvalueByC));

        // A no-network broadcast sets the status line back to the connecting text.
        main.sendBroadcast(new Intent(MainActivity.MainActivityReceiver.ACTION_NONETSTATUS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在连接服务器...", text(page, R.id.net_status));
    }

    private void assertMark(MainActivity main, View row, int id, int drawable) {
        // Each getDrawable call returns a new instance, so the marks are compared by their
        // constant state instead.
        assertEquals(main.getDrawable(drawable).getConstantState(),
                ((ImageView) row.findViewById(id)).getDrawable().getConstantState());
    }
}

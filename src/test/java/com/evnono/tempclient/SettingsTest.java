/*
 * Checks the temperature-limit screens against what MyConfigDao stores: the global pair on
 * MainActivity's settings tab, which writes to every point, and the per-phase pairs and on/off
 * switches of one point in Activity_singleset. Each test logs in as admin, drives the views by
 * clicks and text, and reads the toast that save returns. It then compares the stored limits
 * through limits and assertAllPoints. The global tab shows a shared pair only when all points
 * agree and shows 60/90 otherwise. Its reset button is hidden whenever the pair shown is 60/90.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnono.service.MyConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Global limits in Fragment4 and per-point settings in Activity_singleset. */
public class SettingsTest extends AppTestBase {
    /**
     * Opened fresh before each test on the same application the screens use, so reads here see
     * what the screens saved.
     */
    private MyConfigDao dao;

    @Before
    public void openDao() {
        dao = new MyConfigDao(RuntimeEnvironment.getApplication());
    }

    /**
     * Formats one point as highA/ultraA,highB/ultraB,highC/ultraC; factory limits give
     * 60/90,60/90,60/90.
     */
    private String limits(int cab, int tab) {
        return dao.get_high_temp_setA(cab, tab) + "/" + dao.get_ultra_high_temp_setA(cab, tab) + ","
                + dao.get_high_temp_setB(cab, tab) + "/" + dao.get_ultra_high_temp_setB(cab, tab) + ","
                + dao.get_high_temp_setC(cab, tab) + "/" + dao.get_ultra_high_temp_setC(cab, tab);
    }

    private void assertAllPoints(String expected) {
        // Two cabinets with two points each, the four rows the settings list shows; the cab-tab
        // message names the point that differs.
        for (int cab = 1; cab <= 2; cab++) {
            for (int tab = 1; tab <= 2; tab++) {
                assertEquals(cab + "-" + tab, expected, limits(cab, tab));
            }
        }
    }

    private MainActivity openSettingsTab(MainActivity main) {
        main.findViewById(R.id.set_layout).performClick();
        // The tab's views exist only after the click is handled, so the test waits until the save
        // button can be found.
        waitFor(() -> main.findViewById(R.id.savemyset_button) != null);
        return main;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills both boxes, clicks the given save button and returns the newest toast. An empty string
     * leaves a box blank, which the screens treat as keeping the current value.
     */
    private String save(Activity a, int highId, String high, int ultraId, String ultra, int buttonId) {
        ((EditText) a.findViewById(highId)).setText(high);
        ((EditText) a.findViewById(ultraId)).setText(ultra);
        a.findViewById(buttonId).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String saveGlobal(Activity a, String high, String ultra) {
        return save(a, R.id.high_temp_set, high, R.id.ultra_high_temp_set, ultra, R.id.savemyset_button);
    }

    @Test
    public void globalLimitsShowSharedValueSaveToAllPointsAndReset() {
        MainActivity main = loginAsAdmin();
        // Equal limits at every point make the tab show that pair, and because it is not 60/90 the
        // reset button is visible.
        dao.updateAll(70, 120);
        openSettingsTab(main);
        assertEquals("70", text(main, R.id.high_temp_set));
        assertEquals("120", text(main, R.id.ultra_high_temp_set));
        assertEquals(View.VISIBLE, main.findViewById(R.id.reset_btn).getVisibility());

        assertEquals("保存成功", saveGlobal(main, "80", "130"));
        assertAllPoints("80/130,80/130,80/130");

        main.findViewById(R.id.reset_btn).performClick();
        // Cancelling the confirmation must change nothing; idling the main looper runs anything
        // the dialog posted before the stores are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertAllPoints("80/130,80/130,80/130");

        main.findViewById(R.id.reset_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset's effect reaches the screen after the click, so the test waits for the box to
        // show 60 before checking the rest.
        waitFor(() -> "60".equals(text(main, R.id.high_temp_set)));
        assertEquals("90", text(main, R.id.ultra_high_temp_set));
        assertEquals("恢复出厂设置", ShadowToast.getTextOfLatestToast());
        assertAllPoints("60/90,60/90,60/90");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.reset_btn).getVisibility());
    }

    @Test
    public void globalLimitsDefaultWhenPointsDifferAndRangeRules() {
        MainActivity main = loginAsAdmin();
        // One differing phase at point 2-2 leaves no shared pair, so the tab falls back to 60/90
        // and hides reset.
        dao.updatesetB(2, 2, 50, 80);
        openSettingsTab(main);
        assertEquals("60", text(main, R.id.high_temp_set));
        assertEquals("90", text(main, R.id.ultra_high_temp_set));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.reset_btn).getVisibility());

        // A blank box keeps the value shown.
        assertEquals("保存成功", saveGlobal(main, "", "100"));
        assertAllPoints("60/100,60/100,60/100");
        assertEquals(View.VISIBLE, main.findViewById(R.id.reset_btn).getVisibility());

        // The refused pairs mark the edges: high must be 1 to 90 and ultra-high 1 to 150. 1/1 and
        // 90/150 are accepted below, so the global save lets high equal ultra-high.
        String[][] refused = {{"0", "100"}, {"91", "100"}, {"60", "0"}, {"60", "151"}};
        for (String[] pair : refused) {
            assertEquals(pair[0] + "/" + pair[1], "保存失败", saveGlobal(main, pair[0], pair[1]));
            assertAllPoints("60/100,60/100,60/100");
        }
        assertEquals("保存成功", saveGlobal(main, "1", "1"));
        assertAllPoints("1/1,1/1,1/1");
        assertEquals("保存成功", saveGlobal(main, "90", "150"));
        assertAllPoints("90/150,90/150,90/150");
        // Saving the factory values by hand hides the reset button again.
        assertEquals("保存成功", saveGlobal(main, "60", "90"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.reset_btn).getVisibility());
    }

    /** Opens the settings tab and the first point from its list, as a user does. */
    private Activity_singleset openFirstPoint() {
        MainActivity main = openSettingsTab(loginAsAdmin());
        ListView list = main.findViewById(R.id.singleset_listview);
        // Four rows: two cabinets by two points.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("一号柜-进线", ((TextView) row.findViewById(R.id.singleset_text)).getText().toString());
        // The click starts the point screen, and startedActivity hands that activity back to the
        // test.
        list.performItemClick(row, 0, 0);
        return startedActivity(main, Activity_singleset.class);
    }

    private boolean flag(int phase) {
        // Phase 0 is A, 1 is B and any other value C, all for point 1-1.
        return phase == 0 ? dao.get_online_flagA(1, 1) : phase == 1 ? dao.get_online_flagB(1, 1) : dao.get_online_flagC(1, 1);
    }

    @Test
    public void pointSwitchesTurnEachPhaseOnAndOffAndKeepIt() {
        Activity_singleset point = openFirstPoint();
        assertEquals("一号柜-进线", text(point, R.id.cabnametabname_text));
        int[] switches = {R.id.cancel_setA, R.id.cancel_setB, R.id.cancel_setC};
        int[] highs = {R.id.high_temp_setA, R.id.high_temp_setB, R.id.high_temp_setC};
        for (int phase = 0; phase < 3; phase++) {
            assertTrue(flag(phase));
            assertEquals("60", text(point, highs[phase]));
            // Each switch acts at once, with no save: the stored flag clears, the high box is
            // disabled and the icon becomes xy_off.
            point.findViewById(switches[phase]).performClick();
            assertFalse(flag(phase));
            assertFalse(point.findViewById(highs[phase]).isEnabled());
            assertEquals(R.drawable.xy_off, shadowOf(((ImageView) point.findViewById(switches[phase])).getDrawable()).getCreatedFromResId());
        }
        // Switching point 1-1 leaves the same phases at other points on.
        assertTrue(dao.get_online_flagA(1, 2) && dao.get_online_flagB(2, 1));

        // Reopened, the screen shows the kept state; switching on again restores the limits.
        Activity_singleset again = Robolectric.buildActivity(Activity_singleset.class, point.getIntent()).setup().get();
        assertFalse(again.findViewById(R.id.high_temp_setB).isEnabled());
        again.findViewById(R.id.cancel_setB).performClick();
        assertTrue(flag(1));
        assertTrue(again.findViewById(R.id.high_temp_setB).isEnabled());
        assertEquals("90", text(again, R.id.ultra_high_temp_setB));
        assertEquals(R.drawable.xy_on, shadowOf(((ImageView) again.findViewById(R.id.cancel_setB)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pointLimitsSaveOnlyWithinRangesWithHighBelowUltraHigh() {
        Activity_singleset point = openFirstPoint();
        // On top of the global ranges, a point refuses high equal to or above ultra-high, as 80/80
        // and 85/70 show; 1/2 passes.
        String[][] refused = {{"0", "80"}, {"91", "100"}, {"60", "0"}, {"60", "151"}, {"80", "80"}, {"85", "70"}};
        for (String[] pair : refused) {
            assertEquals(pair[0] + "/" + pair[1], "保存失败",
                    save(point, R.id.high_temp_setA, pair[0], R.id.ultra_high_temp_setA, pair[1], R.id.savemyset_buttonA));
            // A refused save writes nothing: every phase of point 1-1 stays at the factory limits.
            assertEquals("60/90,60/90,60/90", limits(1, 1));
        }
        assertEquals("保存成功", save(point, R.id.high_temp_setA, "1", R.id.ultra_high_temp_setA, "2", R.id.savemyset_buttonA));
        assertEquals("1/2,60/90,60/90", limits(1, 1));
        assertEquals("保存成功", save(point, R.id.high_temp_setC, "90", R.id.ultra_high_temp_setC, "150", R.id.savemyset_buttonC));
        assertEquals("1/2,60/90,90/150", limits(1, 1));
        // A blank box keeps the stored value, and the rules then apply to it.
        assertEquals("保存成功", save(point, R.id.high_temp_setB, "", R.id.ultra_high_temp_setB, "120", R.id.savemyset_buttonB));
        assertEquals("1/2,60/120,90/150", limits(1, 1));
        // The blank high keeps the stored 60, and 60 is not below 50, so the save is refused.
        assertEquals("保存失败", save(point, R.id.high_temp_setB, "", R.id.ultra_high_temp_setB, "50", R.id.savemyset_buttonB));
        assertEquals("1/2,60/120,90/150", limits(1, 1));
        // Saves to point 1-1 leave point 1-2 at the factory limits.
        assertEquals("60/90,60/90,60/90", limits(1, 2));
    }
}

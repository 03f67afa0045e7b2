/*
 * Drives the history tab of the main screen through its dialogs and buttons, then checks what a
 * search lists, charts and exports. Each test starts with openHistory, which logs in and sets the
 * main field that the other helpers read, so it must run before any of them. search chains
 * pickPlace, two pickDate calls and the search button, then copies the list below its header into
 * string arrays in ROW_IDS order. The chart and export tests compare those arrays, or the seeded
 * readings in tenths of a degree, with the chart series and the xls sheet. Dialogs, toasts and
 * posted UI work appear only after the main looper runs, so the dialog helpers call idle after
 * each click.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryTest extends AppTestBase {
    /**
     * Ten columns per day row, in the order search copies them: the date, then min, average and
     * max for phase A, then for B, then for C. The export test compares these with xls columns 1
     * to 10.
     */
    private static final int[] ROW_IDS = {R.id.record_date, R.id.tempvalueA_MIN, R.id.tempvalueA_AVG, R.id.tempvalueA_MAX,
            R.id.tempvalueB_MIN, R.id.tempvalueB_AVG, R.id.tempvalueB_MAX, R.id.tempvalueC_MIN, R.id.tempvalueC_AVG, R.id.tempvalueC_MAX};
    /**
     * Expected dates are counted back from this day, to match the readings seeded relative to
     * today.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Set by openHistory and read by the helpers below; it is null until openHistory runs.
     */
    private MainActivity main;

    /** Logs in as admin and switches to the history tab with the bottom menu. */
    private ActivityController<MainActivity> openHistory() {
        ActivityController<MainActivity> screen = loginController("admin", "EG123456");
        main = screen.get();
        // Clicks the bottom-menu entry, then waits until the place field exists, since that field
        // is there only once the history fragment is shown.
        main.findViewById(R.id.histy_layout).performClick();
        waitFor(() -> main.findViewById(R.id.search_subject) != null);
        return screen;
    }

    private void idle() {
        // Runs every task queued on the main looper, so dialogs, toasts and results posted by a
        // click are present before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the place field, taps the list entry with that label and presses 确定 or 取消. */
    private void tapPlace(String label, int button) {
        main.findViewById(R.id.search_subject).performClick();
        idle();
        // The place picker is the newest AlertDialog, and each of its list items is a Map whose
        // listName entry holds the label text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.findViewById(R.id.lvSudokuItems);
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(((Map<?, ?>) items.getItemAtPosition(i)).get("listName"))) {
                // Clicks through the adapter's own view for that position, so the list's
                // item-click listener fires as it would on a tap.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        // BUTTON_POSITIVE applies the tapped entry. The chart test passes BUTTON_NEGATIVE to check
        // that a cancelled pick leaves the field as it was.
        dialog.getButton(button).performClick();
        idle();
    }

    private void pickPlace(String label) {
        tapPlace(label, DialogInterface.BUTTON_POSITIVE);
        assertEquals(label, ((TextView) main.findViewById(R.id.search_subject)).getText().toString());
    }

    /** Taps a date field, sets the date in its DatePickerDialog and presses its OK button. */
    private void pickDate(int field, LocalDate date) {
        main.findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so LocalDate's 1-based month is lowered by one:
        // 2000-01-31 goes in as year 2000, month 0, day 31.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field must show the ISO form that LocalDate.toString gives, such as 2000-01-31.
        assertEquals(date.toString(), ((TextView) main.findViewById(field)).getText().toString());
    }

    /** Picks place and dates, presses 查询数据 and returns the rows the list shows (below its header). */
    private List<String[]> search(String place, LocalDate from, LocalDate to) {
        pickPlace(place);
        pickDate(R.id.inputDate, from);
        pickDate(R.id.inputDate2, to);
        main.findViewById(R.id.search_button).performClick();
        ListView list = main.findViewById(R.id.history_listview);
        // Position 0 is the header row, so a count above one means the reply's rows have arrived;
        // the copy loop starts at 1 for the same reason.
        waitFor(() -> list.getCount() > 1);
        List<String[]> rows = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String[] texts = new String[ROW_IDS.length];
            // getView with a null convertView inflates a fresh row for each position, so rows that
            // are off screen are read too.
            for (int k = 0; k < ROW_IDS.length; k++) texts[k] = ((TextView) row.findViewById(ROW_IDS[k])).getText().toString();
            rows.add(texts);
        }
        return rows;
    }

    private void assertToast(String text) {
        // Idles first, so a toast posted by the last click is the latest one.
        idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchShowsDailyMinAvgMaxOfThePlace() {
        openHistory();
        // seed, 一号柜 进线 yesterday: A 242/264/253, B 253/275/264, C 270/292/281 (tenths)
        List<String[]> rows = search("一号柜-进线", today.minusDays(1), today.minusDays(1));
        assertEquals(1, rows.size());
        assertArrayEquals(new String[] {today.minusDays(1).toString(), "24.2", "25.3", "26.4", "25.3", "26.4", "27.5",
                "27.0", "28.1", "29.2"}, rows.get(0));
    }

    @Test
    public void searchNeedsPlaceAndDatesAndReportsFail() {
        openHistory();
        View searchButton = main.findViewById(R.id.search_button);
        // Each press reports only the first missing input, checked in the order place, start date,
        // end date.
        searchButton.performClick();
        assertToast("请选择查询位置");
        pickPlace("一号柜-出线");
        searchButton.performClick();
        assertToast("请选择开始时间");
        pickDate(R.id.inputDate, LocalDate.of(2000, 1, 1));
        searchButton.performClick();
        assertToast("请选择结束时间");
        pickDate(R.id.inputDate2, LocalDate.of(2000, 1, 31));
        searchButton.performClick(); // no readings then: the server answers fail
        // Polls instead of idling, because the fail toast follows the server's reply and not the
        // click itself.
        waitFor(() -> "没有数据返回".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ListView) main.findViewById(R.id.history_listview)).getCount() <= 1); // no rows below the header
    }

    @Test
    public void replyAfterTheScreenIsGoneShowsNothing() throws Exception {
        ActivityController<MainActivity> screen = openHistory();
        pickPlace("一号柜-出线");
        pickDate(R.id.inputDate, LocalDate.of(2000, 1, 1));
        pickDate(R.id.inputDate2, LocalDate.of(2000, 1, 31));
        main.findViewById(R.id.search_button).performClick();
        // The background wait comes before the teardown, so the reply is handled on the main
        // looper only after the activity is destroyed.
        awaitBackground();
        screen.pause().stop().destroy();
        idle(); // the late fail reply must not crash
    }

    @Test
    public void everyThreeRecordsMakeOneDayRow() {
        // 二号柜 出线 (sensors 110..112): three seeded days plus today's two fed readings -> 12 records, A B C per day
        server.feed(1001, 2, 2, 400, 500, 600);
        // Today's row must give A 40.0/41.0/42.0 from the fed 400 and 420 tenths. B's mean of 500
        // and 505 is 50.25, and the row shows it as 50.3.
        server.feed(1001, 2, 2, 420, 505, 590);
        openHistory();
        List<String[]> rows = search("二号柜-出线", today.minusDays(3), today);
        assertEquals(4, rows.size());
        // Rows run oldest first: row d holds the day 3 - d days ago, so row 3 is today.
        for (int d = 0; d < 4; d++) assertEquals(today.minusDays(3 - d).toString(), rows.get(d)[0]);
        assertArrayEquals(new String[] {today.toString(), "40.0", "41.0", "42.0", "50.0", "50.3", "50.5",
                "59.0", "59.5", "60.0"}, rows.get(3));
    }

    @Test
    public void chartShowsTheNineSeriesOfTheSearch() {
        openHistory();
        // Before any search, the chart button only shows a toast.
        main.findViewById(R.id.chart_button).performClick();
        assertToast("请先查询数据");
        // Two days are searched, so each chart series holds two points.
        search("一号柜-进线", today.minusDays(2), today.minusDays(1));
        tapPlace("二号柜-出线", DialogInterface.BUTTON_NEGATIVE);    // a cancelled pick changes nothing
        assertEquals("一号柜-进线", ((TextView) main.findViewById(R.id.search_subject)).getText().toString());
        main.findViewById(R.id.chart_button).performClick();
        Activity_chart chart = startedActivity(main, Activity_chart.class);
        assertEquals("一号柜-进线", ((TextView) chart.findViewById(R.id.cabnametabname_charttext)).getText().toString());
        GraphicalView view = (GraphicalView) ((RelativeLayout) chart.findViewById(R.id.chart_body)).getChildAt(0);
        XYMultipleSeriesDataset dataset = view.getDataset();
        assertEquals(9, dataset.getSeriesCount());
        // days 2 and 1 ago; per phase min, max, avg: A 24.2/26.5/25.4 then 24.2/26.4/25.3, C 27.0/29.3/28.2 then 27.0/29.2/28.1
        double[][] expected = {{24.2, 24.2}, {26.5, 26.4}, {25.4, 25.3}, {25.3, 25.3}, {27.6, 27.5}, {26.5, 26.4},
                {27.0, 27.0}, {29.3, 29.2}, {28.2, 28.1}};
        // The chart orders each phase as min, max, average, while the list row orders it min,
        // average, max.
        String[] titles = {"A相最低温度", "A相最高温度", "A相平均温度", "B相最低温度", "B相最高温度", "B相平均温度",
                "C相最低温度", "C相最高温度", "C相平均温度"};
        for (int i = 0; i < 9; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            assertEquals(titles[i], series.getTitle());
            assertEquals(2, series.getItemCount());
            for (int k = 0; k < 2; k++) {
                assertEquals(expected[i][k], series.getY(k), 1e-9);
                // X values are local midnight of each day in epoch milliseconds: k = 0 is two days
                // ago and k = 1 is yesterday.
                long midnight = today.minusDays(2 - k).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                assertEquals(midnight, series.getX(k), 0);
            }
        }
        pickPlace("二号柜-出线"); // the chart would carry its name: it waits for its search
        main.findViewById(R.id.chart_button).performClick();
        // A place that was picked but not yet searched keeps the chart button from opening
        // anything.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** 更多 -> 导出到Excel文件 -> 确定. */
    private void export() {
        // Opens the 更多 menu. Its first list entry must read as the export item before it is
        // clicked.
        main.findViewById(R.id.history_more).performClick();
        idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialoginternet_listview);
        assertEquals("导出到Excel文件", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.updownload_text)).getText());
        items.performItemClick(null, 0, 0);
        idle();
        // Confirms the dialog that the export item opens.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_Button).performClick();
    }

    @Test
    public void exportWritesTheSearchedRowsToXls() throws Exception {
        openHistory();
        export();
        // With no search yet, export stops at the same toast as the chart button.
        assertToast("请先查询数据");
        List<String[]> rows = search("一号柜-进线", today.minusDays(3), today.minusDays(1));
        assertEquals(3, rows.size());
        export();
        assertToast("输出文件保存到Download文件夹");
        // The file is written under Download/Excel on external storage. The filter keeps names
        // starting with 历史记录, and exactly one file must be there.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Download/Excel").listFiles((d, n) -> n.startsWith("历史记录"));
        assertNotNull(files);
        assertEquals(1, files.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            // Two header rows come before the data, so three searched days make 5 physical rows.
            assertEquals(2 + rows.size(), book.getSheetAt(0).getPhysicalNumberOfRows());
            for (int r = 0; r < rows.size(); r++) {
                Row row = book.getSheetAt(0).getRow(r + 2);
                // Column 0 numbers the rows from 1. Columns 1 to 10 repeat the list texts as
                // strings, so sheet row r + 2 holds search row r.
                assertEquals(r + 1, (int) row.getCell(0).getNumericCellValue());
                for (int c = 1; c <= 10; c++) assertEquals(rows.get(r)[c - 1], row.getCell(c).getStringCellValue());
            }
        }
    }
}

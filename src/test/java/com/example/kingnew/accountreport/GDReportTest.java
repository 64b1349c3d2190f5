/*
 * Drives the Guangdong report preview screen against BackendServer after logging in as the owner.
 * query picks a date range and runs the search, rows counts what the search shows, and report
 * clears the password dialog that the one-key button opens. The tests check what each server step
 * does: a report moves rows from the preview into history, a missing report key is asked for and
 * saved, rows reported in the meantime fail, and an empty range leaves nothing to report. Row view
 * holders exist only after measure and layout, which is why the tests lay the list out before
 * reaching into rows.
 */
package com.example.kingnew.accountreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.accountreport.base.ReportResultsActivity;
import com.example.kingnew.accountreport.guangdong.GDReportPreviewActivity;
import com.example.kingnew.accountreport.guangdong.ReportHistoryGuangDongActivity;
import com.example.kingnew.accountreport.guangdong.ReportInfoOfGuangDongActivity410;
import com.example.kingnew.myview.DateSelecter;
import com.example.kingnew.user.videoweb.WebViewActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.dialog.ReportKeyDialogFragment;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.timearea.TimeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GDReportTest extends AppTest {
    /**
     * One day in milliseconds; ranges count back from today in whole days.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * JUnit makes a new instance per test, so each test takes the day start at its own start.
     */
    long today = TimeUtils.getDayStartTime(System.currentTimeMillis());

    @Before
    public void login() {
        loginAsOwner();
    }

    GDReportPreviewActivity open() {
        Intent intent = new Intent().putExtra("type", "guangdong");
        return Robolectric.buildActivity(GDReportPreviewActivity.class, intent).setup().get();
    }

    /** Picks the range in the date panel (start, then end) and runs the query. */
    static void query(GDReportPreviewActivity a, long start, long end) {
        DateSelecter selecter = a.findViewById(R.id.date_selecter);
        a.findViewById(R.id.btn_start_date).performClick();
        selecter.setDate(start);
        a.findViewById(R.id.btn_confirm).performClick();
        // A first pick walks on to the end date; later ones open the end date on their own.
        if (a.findViewById(R.id.ll_time_select).getVisibility() != View.VISIBLE) {
            a.findViewById(R.id.btn_finish_date).performClick();
        }
        selecter.setDate(end);
        a.findViewById(R.id.btn_confirm).performClick();
        // Clears the toasts from date picking, so only a toast from the search ends the wait.
        ShadowToast.reset();
        BaseRecycleAdapter<?> adapter = (BaseRecycleAdapter<?>) ((RecyclerView) a.findViewById(R.id.list_rv)).getAdapter();
        // Compared by reference: the wait ends when the adapter holds a different data object or
        // any toast appears, such as the no-data toast of an empty range.
        Object before = adapter.getData();
        a.findViewById(R.id.btn_select).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 || adapter.getData() != before);
    }

    static int rows(GDReportPreviewActivity a) {
        View list = a.findViewById(R.id.list_rv);
        // Counts the adapter's data, not its views; a hidden list counts 0 even when old data is
        // left in the adapter.
        return list.getVisibility() == View.VISIBLE ? ((BaseRecycleAdapter<?>) ((RecyclerView) list).getAdapter()).getData().size() : 0;
    }

    /** Confirms the password dialog that the one-key button opens (a wrong password first). */
    static void report(GDReportPreviewActivity a) {
        a.findViewById(R.id.quick_report_btn).performClick();
        // Lets the dialog fragment commit so it can be found by its tag.
        shadowOf(a.getMainLooper()).idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG)).requireView();
        ((EditText) dialog.findViewById(R.id.input_et)).setText("12345");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // A wrong password is refused with a toast and the dialog stays open; the second entry is
        // the password loginAsOwner used.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input_et)).setText("123456");
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void reportTwoRowsThenTheyAreGoneAndInHistory() throws Exception {
        // Seeds a report key for store 100, so reporting goes ahead without the key dialog.
        server.store.table("reportKeys").put(new JSONObject().put("storeId", "100").put("reportKey", "K-100"));
        GDReportPreviewActivity a = open();
        query(a, today - 30 * DAY, today);
        assertEquals(3, rows(a));
        RecyclerView list = a.findViewById(R.id.list_rv);
        // Lays the list out so view holders exist; before that, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three rows, one box clicked, two reported and one left afterwards: so rows start ticked
        // and this click unticks the third.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_cb).performClick();
        report(a);
        // The preview finishes after a successful report and starts the results screen.
        waitFor(a::isFinishing);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportResultsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("source", 0));
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        GDReportPreviewActivity again = open();
        query(again, today - 30 * DAY, today);
        assertEquals(1, rows(again));

        ReportHistoryGuangDongActivity history = Robolectric.buildActivity(ReportHistoryGuangDongActivity.class,
                new Intent().putExtra("type", "guangdong")).setup().get();
        RecyclerView historyList = history.findViewById(R.id.list_rv);
        waitFor(() -> historyList.getAdapter().getItemCount() > 0);
        historyList.measure(0, 0);
        historyList.layout(0, 0, 1000, 2000);
        View row = historyList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("上报数据: 2 条", ((TextView) row.findViewById(R.id.quantity_tv)).getText().toString());

        again.findViewById(R.id.look_report_btn).performClick();
        Intent look = shadowOf(again).getNextStartedActivity();
        // Builds the details screen from the button's intent and waits for its text to load from
        // the server.
        TextView info = Robolectric.buildActivity(ReportInfoOfGuangDongActivity410.class, look).setup().get().findViewById(R.id.info_tv);
        waitFor(() -> info.getText().toString().contains("复合肥"));
        assertFalse(info.getText().toString().contains("玉米种子"));
    }

    @Test
    public void rowOpensDetailsAndHelpPagesOpen() {
        GDReportPreviewActivity a = open();
        query(a, today - 5 * DAY, today);
        RecyclerView list = a.findViewById(R.id.list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // A row click opens a details dialog under the common tag; the idle below commits it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(a.getMainLooper()).idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG)).requireView();
        assertTrue(((TextView) dialog.findViewById(R.id.details_tv)).getText().toString().contains("PD20080001"));
        dialog.findViewById(R.id.close_btn).performClick();
        a.findViewById(R.id.goto_reason_btn).performClick();
        // ButterKnife's click listener re-enables all its clicks from the main looper.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("report/fail-reason.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById(R.id.goto_help_btn).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutReportKeyTheKeyDialogSavesOne() {
        GDReportPreviewActivity a = open();
        query(a, today - 5 * DAY, today);
        // No key was seeded here, so after the password the app shows the key dialog instead of
        // reporting.
        assertEquals(2, rows(a));
        report(a);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) instanceof ReportKeyDialogFragment);
        View dialog = a.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG).requireView();
        ((EditText) dialog.findViewById(R.id.input_et)).setText("K-100");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Saving the key writes it on the server but reports nothing, so history stays empty.
        waitFor(() -> server.store.find("reportKeys", "storeId", "100") != null);
        assertEquals(0, server.store.table("reportHistory").length());
    }

    @Test
    public void rowsReportedMeanwhileFailWithCode600() throws Exception {
        server.store.table("reportKeys").put(new JSONObject().put("storeId", "100").put("reportKey", "K-100"));
        GDReportPreviewActivity a = open();
        query(a, today - 5 * DAY, today);
        // Marked as reported on the server after the list was loaded, so the app still offers the
        // rows it loaded when it reports.
        server.store.table("reportedData").put(new JSONObject().put("dataId", 101).put("storeId", "100"));
        report(a);
        waitFor(() -> "上报失败，请联系客服人员".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the preview stays open, unlike the success path, which finishes it.
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyRangeClearsSelectionAndNothingTickedIsRefused() {
        GDReportPreviewActivity a = open();
        query(a, today - 5 * DAY, today);
        assertTrue(a.findViewById(R.id.quick_report_btn).isEnabled());
        // A range with no unreported rows shows a toast and disables the one-key button.
        query(a, today - 60 * DAY, today - 40 * DAY);
        assertEquals("无未上报数据", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.quick_report_btn).isEnabled());
        // Calls the password callback directly, skipping the button and dialog; the refusal toast
        // and the empty history show that the earlier selection was cleared.
        a.onPasswordConfirmed();
        assertEquals("请选择上报数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("reportHistory").length());
    }
}

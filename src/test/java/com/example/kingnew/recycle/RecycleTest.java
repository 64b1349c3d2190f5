/*
 * Checks the recycling-device screen and a device's takings screen against the test server. It
 * covers device rows with their status icons, the month and today summary, the empty view, a
 * failed load-more being retried, and a failed summary leaving the device list alone. Each test
 * builds the activity directly and waits for its adapter and summary text to settle; some tests
 * first reseed or reroute the server.
 */
package com.example.kingnew.recycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class RecycleTest extends AppTest {
    @Before
    public void login() {
        loginAsOwner();
    }

    private static String summary(View root) {
        // Month amount, month count, month users and today's amount are joined with spaces and
        // trimmed, giving for example "7.50 4 3 7.50".
        int[] ids = {R.id.recycle_month_amount_tv, R.id.recycle_month_number_tv, R.id.recycle_month_users_tv, R.id.today_amount_tv};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) root.findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /** The row's main image and which of the four status icons show ("1-3" = st1 and st3). */
    private static String icons(View row) {
        int[] ids = {R.id.recycle_device_st1_iv, R.id.recycle_device_st2_iv, R.id.recycle_device_st3_iv, R.id.recycle_device_st4_iv};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                // Indices are 1-based and joined with dashes, so visible icons 2, 3 and 4 give
                // "2-3-4". The main drawable's resource id comes first, so the row's image is
                // checked in the same string.
                shown.append(shown.length() > 0 ? "-" : "").append(i + 1);
            }
        }
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.recycle_device_iv)).getDrawable()).getCreatedFromResId() + ":" + shown;
    }

    private static RecyclerView list(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // The list is ready when the adapter holds exactly count items and at least min(count, 3)
        // rows are laid out. For example, 20 items need 3 rows and a 2-item list needs 2.
        waitFor(() -> ((BaseRecycleAdapter<?>) list.getAdapter()).getData().size() == count && list.getChildCount() >= Math.min(count, 3));
        return list;
    }

    @Test
    public void devicesWithTheirStatusAndTheMonthSummary() {
        RecycleActivity screen = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView devices = list(root, R.id.recycle_device_list_rv, 3);
        waitFor(() -> summary(root).equals("7.50 4 3 7.50"));
        assertEquals("东门回收箱", ((TextView) devices.getChildAt(0).findViewById(R.id.recycle_device_name_tv)).getText().toString());
        // Each device has a different main image and set of visible status icons, so all three
        // rows are checked.
        assertEquals(R.drawable.im_washou_1 + ":1", icons(devices.getChildAt(0)));
        assertEquals(R.drawable.im_washou_4 + ":2-3-4", icons(devices.getChildAt(1)));
        assertEquals(R.drawable.im_washou_5 + ":3", icons(devices.getChildAt(2)));
        assertEquals(View.GONE, root.findViewById(R.id.no_device_iv).getVisibility());
    }

    @Test
    public void aDeviceShowsItsTakingsAndItsSummary() {
        RecycleActivity screen = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        RecyclerView devices = list(screen.getWindow().getDecorView(), R.id.recycle_device_list_rv, 3);
        devices.getChildAt(0).performClick();
        // The clicked row's intent builds the stream screen, so the device passed in its extras
        // drives both the name and the takings shown.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        RecycleStreamActivity stream = Robolectric.buildActivity(RecycleStreamActivity.class, intent).setup().get();
        View root = stream.getWindow().getDecorView();
        RecyclerView rows = list(root, R.id.recycle_stream_list_rv, 4);
        waitFor(() -> summary(root).equals("3.50 3 2 3.50"));
        assertEquals("东门回收箱", ((TextView) root.findViewById(R.id.device_name_tv)).getText().toString());
        // The third taking has no amount, so its no-amount view replaces the amount text; the
        // second shows a signed amount with one decimal, +2.0.
        View zero = rows.getChildAt(2);
        assertEquals("废旧地膜", ((TextView) zero.findViewById(R.id.item_stream_name)).getText().toString());
        assertEquals(View.VISIBLE, zero.findViewById(R.id.item_stream_amount_no).getVisibility());
        assertEquals(View.GONE, zero.findViewById(R.id.item_stream_amount).getVisibility());
        assertEquals("+2.0 元", ((TextView) rows.getChildAt(1).findViewById(R.id.item_stream_amount)).getText().toString());
    }

    @Test
    public void aPhoneWithoutDevicesShowsTheEmptyViewAndARefusalItsMessage() {
        // A phone with no devices gets the empty view; an empty phone is refused with a toast
        // instead.
        AppConfig.userPhone = "13700000000";
        RecycleActivity empty = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.no_device_iv).getVisibility() == View.VISIBLE);
        AppConfig.userPhone = "";
        Robolectric.buildActivity(RecycleActivity.class).setup();
        waitFor(() -> "手机号不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls to the bottom while the server can't be reached, then scrolls there again. */
    private void failThenScrollAgain(RecyclerView list) {
        // The toast count is read before the failure so the wait needs a new toast, not one left
        // from earlier.
        int toasts = ShadowToast.shownToastCount();
        AppConfig.API_URL = server.baseUrl() + "down/";
        list.scrollBy(0, 5000);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        AppConfig.API_URL = server.baseUrl();
        // Scrolling back up and then to the end again repeats the load-more that failed.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainOnTheNextScroll() throws Exception {
        // Adds 20 devices for the logged-in phone and 20 takings for device 1001. Devices can then
        // reach 3 + 20 = 23 and takings 4 + 20 = 24, but only if the failed second page is asked
        // for again.
        for (int i = 0; i < 20; i++) {
            server.store.table("recycleDevices").put(new JSONObject().put("virtualId", 3000 + i).put("phone", "13800000001")
                    .put("deviceName", "回收箱" + i).put("type", 1).put("deployStatus", 1).put("fullStatus", 1).put("runStatus", 1));
            server.store.table("recycleStreams").put(new JSONObject().put("virtualId", 1001).put("receiveTime", 1000 + i)
                    .put("receiveName", "张三").put("receiveAmount", 1.0).put("receiveProductName", "农药空瓶"));
        }
        View root = Robolectric.buildActivity(RecycleActivity.class).setup().get().getWindow().getDecorView();
        failThenScrollAgain(list(root, R.id.recycle_device_list_rv, 20));
        list(root, R.id.recycle_device_list_rv, 23);

        // Only the device's virtualId is passed, which is enough for the stream screen to page its
        // takings.
        Intent intent = new Intent().putExtra("device", "{\"virtualId\": 1001}");
        View stream = Robolectric.buildActivity(RecycleStreamActivity.class, intent).setup().get().getWindow().getDecorView();
        failThenScrollAgain(list(stream, R.id.recycle_stream_list_rv, 20));
        list(stream, R.id.recycle_stream_list_rv, 24);
    }

    @Test
    public void aRefusedSummaryLeavesTheDeviceListAlone() {
        // The two requests fail differently: the list route throws a plain exception and the
        // summary route answers 500 with a message.
        server.route("weixin/myDeviceList", request -> {
            throw new IllegalStateException("down");
        });
        server.route("weixin/myDeviceInfo", request -> {
            throw new BackendServer.Fail(500, "统计失败");
        });
        RecycleActivity screen = Robolectric.buildActivity(RecycleActivity.class).setup().get();
        // Two toasts means one per failed request. The empty-device image staying gone shows that
        // a failed list load is not drawn as an empty list.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.no_device_iv).getVisibility());
    }
}

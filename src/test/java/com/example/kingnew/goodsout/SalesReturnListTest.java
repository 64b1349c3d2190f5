/*
 * Robolectric tests drive the sales-return list screen against the fake backend `server` inherited
 * from AppTest. Each test logs in as the owner, opens the list with the total masked and waits for
 * the first page of three seeded bills. It then works the filter panel, picker results, the search
 * bar, scrolling and EventBus reload events, and checks the rows, totals and toasts. Every test
 * destroys its activity afterwards, so only one list is ever subscribed to the reload event.
 */
package com.example.kingnew.goodsout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.PreferencesHelper;
import com.example.kingnew.goodsout.orderreturn.GoodsoutorderreturnListActivity;
import com.example.kingnew.goodsout.orderreturn.GoodsoutorderreturnmesActivity;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.DetailAdapter;
import com.example.kingnew.user.assistant.InsiderManager;
import com.example.kingnew.util.refresh.LoadStateHolder;

import backend.BackendServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SalesReturnListTest extends AppTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to push picked dates back or forward
     * from now.
     */
    private static final long DAY = 86400000L;
    private ActivityController<GoodsoutorderreturnListActivity> controller;
    private GoodsoutorderreturnListActivity list;
    private RecyclerView rows;

    @Before
    public void openList() {
        loginAsOwner();
        // Masks the total at start, so the first test sees "*****" until the eye icon is tapped.
        AppConfig.showTotalAmount = false;
        controller = Robolectric.buildActivity(GoodsoutorderreturnListActivity.class).setup();
        list = controller.get();
        rows = list.findViewById(R.id.goods_out_order_return_rv);
        // Every test starts from the loaded first page, so counts and totals are checked against
        // data the screen has already fetched.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
    }

    /** Destroys the list, so it leaves EventBus and later tests' reload events reach only their own list. */
    @After
    public void closeList() {
        controller.destroy();
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    /** Picks a value in the filter panel as the picker screen started by the view would return it. */
    private void pick(int viewId, Intent result) {
        list.findViewById(viewId).performClick();
        // The click must come first, because it is what starts the picker whose intent
        // getNextStartedActivity takes; that intent is then answered with RESULT_OK and the given
        // extras.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    @Test
    public void showsTheOwnBillsOfSixMonthsByDayWithTheHiddenTotal() {
        // The owner sees only the bills they made (viewOwn 0): two yesterday, one five days ago;
        // the revoked one and the one of 250 days ago are left out.
        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        assertEquals(3, adapter.getData().size());
        // Rows are grouped by day through header ids: rows 0 and 1 share yesterday's header and
        // row 2 gets the header of five days ago.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertEquals("近6个月开单总金额", text(R.id.account_text_tv));
        assertEquals("***** 元", text(R.id.account_num_tv));

        list.findViewById(R.id.eye_iv).performClick();
        // Revealing shows the sum of the three own bills, and the choice is stored in preferences
        // as checked next.
        assertEquals("195.00 元", text(R.id.account_num_tv));
        assertTrue(new PreferencesHelper(list).getBoolean("showTotalPresellAccount", false));
    }

    @Test
    public void customerAndStartDateNarrowTheList() {
        list.findViewById(R.id.select_text_tv).performClick();
        pick(R.id.customer_name_ll, new Intent().putExtra("storeUserName", "张三").putExtra("customerId", "1"));
        // The start goes back as "timelong" three days ago, which drops the bill of five days ago;
        // with the customer filter, one bill of 60.00 remains.
        pick(R.id.start_time_et, new Intent().putExtra("resultymd", "").putExtra("timelong", System.currentTimeMillis() - 3 * DAY));
        list.findViewById(R.id.confirm_btn).performClick();

        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        // Once a filter is committed, the label loses the six-month wording.
        assertEquals("开单总金额", text(R.id.account_text_tv));
        list.findViewById(R.id.eye_iv).performClick();
        assertEquals("60.00 元", text(R.id.account_num_tv));
    }

    @Test
    public void aCreatorChosenFromTheStaffListWinsOverTheOwnBillsRule() {
        list.findViewById(R.id.select_text_tv).performClick();
        list.findViewById(R.id.order_creator_ll).performClick();
        // The creator row starts the staff screen, and the test builds that screen from the very
        // intent the list started.
        Intent open = shadowOf(list).getNextStartedActivity();
        InsiderManager staff = Robolectric.buildActivity(InsiderManager.class, open).setup().get();
        // The staff list is the first child of the content view, and it is filled asynchronously,
        // so the test waits for both members.
        ListView members = (ListView) ((ViewGroup) staff.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> members.getCount() == 2);
        // Picks the member at position 1. Its result intent is fed back to the list under the
        // original request intent, so the list matches it to the creator picker.
        members.performItemClick(null, 1, 1);
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(staff).getResultIntent());
        assertEquals("店员小王", text(R.id.order_creator_name_tv));
        // With another creator chosen, the list shows that member's single bill of 35.00 instead
        // of only the owner's bills.
        list.findViewById(R.id.confirm_btn).performClick();

        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        list.findViewById(R.id.eye_iv).performClick();
        assertEquals("35.00 元", text(R.id.account_num_tv));
    }

    @Test
    public void refusesAStartAfterTheEndAndAnEndAfterToday() {
        list.findViewById(R.id.select_text_tv).performClick();
        pick(R.id.start_time_et, new Intent().putExtra("resultymd", "").putExtra("timelong", System.currentTimeMillis() - DAY));
        // The end date travels in the "timelongend" extra. Three days ago is earlier than a start
        // of yesterday, so confirming is refused with a toast.
        pick(R.id.end_time_et, new Intent().putExtra("resultymd", "").putExtra("timelongend", System.currentTimeMillis() - 3 * DAY));
        list.findViewById(R.id.confirm_btn).performClick();
        assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());

        // Moving the end three days past today puts it after the start, so the check that fails
        // now is the one on today.
        pick(R.id.end_time_et, new Intent().putExtra("resultymd", "").putExtra("timelongend", System.currentTimeMillis() + 3 * DAY));
        list.findViewById(R.id.confirm_btn).performClick();
        assertEquals("查询日期不能超过今天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedBillOpensItsDetail() {
        // The RecyclerView creates no row views until it is measured and laid out, so
        // getChildAt(2) would find nothing without these two calls.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The third row opens the detail screen with the bill id as a string extra.
        assertEquals("3", open.getStringExtra("goodsOutOrderReturnId"));

        GoodsoutorderreturnmesActivity detail = Robolectric.buildActivity(GoodsoutorderreturnmesActivity.class, open).setup().get();
        TextView goods = detail.findViewById(R.id.goods_tv);
        // The detail screen loads asynchronously, so the test waits for the goods text before
        // checking its formatting.
        waitFor(() -> goods.getText().length() > 0);
        assertEquals("复合肥  1袋 × 100.00 元", goods.getText().toString());
        assertEquals("客户：张三", ((TextView) detail.findViewById(R.id.customer_tv)).getText().toString());
    }

    /**
     * Appends count bills to the fake table with ids from 100 and a billDate in seconds (ms /
     * 1000). They use userId 1, and the later counts (3 + 1 = 4, 3 + 60 = 63) show the owner's
     * list includes them.
     */
    private void addReturns(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            server.store.table("salesReturns").put(new JSONObject().put("goodsOutOrderReturnId", 100 + i).put("groupId", "100")
                    .put("customerId", 2).put("customerName", "李四").put("userId", 1).put("orderStatus", "1")
                    .put("billDate", System.currentTimeMillis() / 1000).put("totalAmount", 10)
                    .put("goods", new JSONArray()).put("packages", new JSONArray()));
        }
    }

    @Test
    public void reloadsWhenAReturnIsAdded() throws Exception {
        addReturns(1);
        // The update event makes the open list fetch again from the first page, which now holds
        // the added bill.
        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSOUT_RETURN_LIST));
        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
    }

    @Test
    public void loadsTheNextPageOfSixtyAtTheBottomUntilAShortPage() throws Exception {
        addReturns(60);
        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSOUT_RETURN_LIST));
        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        // 63 bills exist but one page holds 60. A full page leaves the state Normal, because more
        // may follow.
        waitFor(() -> adapter.getData().size() == 60);
        assertEquals(LoadStateHolder.LoadState.Normal, adapter.getLoadState(list));

        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Scrolling far past the end reaches the bottom and asks for the next page. It returns the
        // remaining 3 (60 + 3 = 63), and a page shorter than 60 sets TheEnd.
        rows.scrollBy(0, 100000);
        waitFor(() -> adapter.getData().size() == 63);
        assertEquals(LoadStateHolder.LoadState.TheEnd, adapter.getLoadState(list));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        addReturns(60);
        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSOUT_RETURN_LIST));
        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 60);
        // A concurrent list, because the route handler records starts while waitFor reads them.
        List<Integer> starts = new CopyOnWriteArrayList<>();
        // Replaces the page endpoint. The first call throws a plain exception and later ones
        // answer 500 with a message, so both failure paths are exercised.
        server.route("goodsoutorderreturn/get-goods-out-order-return-with-filter-search-by-page-v440", req -> {
            starts.add(req.body.getInt("start"));
            if (starts.size() == 1) {
                throw new IllegalStateException("down");
            }
            throw new BackendServer.Fail(500, "服务器忙");
        });

        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int n = 1; n <= 3; n++) {
            // Scrolling up a little and back down makes the list reach the bottom again, so each
            // round asks for the page anew.
            rows.scrollBy(0, -100);
            rows.scrollBy(0, 100000);
            int count = n;
            // After a failure the state must return to Normal rather than TheEnd, or the next
            // scroll would not ask again; count is a copy of n for the lambda.
            waitFor(() -> starts.size() == count && adapter.getLoadState(list) == LoadStateHolder.LoadState.Normal);
        }
        // All three requests start at 60, so a failed page never advances the offset.
        assertEquals(Arrays.asList(60, 60, 60), starts);
        // The 500 answer's message is shown as the toast.
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheSearchBarDropsTheCommittedFilter() {
        list.findViewById(R.id.select_text_tv).performClick();
        pick(R.id.customer_name_ll, new Intent().putExtra("storeUserName", "张三").putExtra("customerId", "1"));
        list.findViewById(R.id.confirm_btn).performClick();
        DetailAdapter adapter = (DetailAdapter) rows.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);

        // The search bar is a ViewGroup whose second child is the editable field.
        EditText field = (EditText) ((ViewGroup) list.findViewById(R.id.search_bar_et)).getChildAt(1);
        field.setText("x");
        // The field gets text first, then an ACTION_UP at its right edge, one pixel inside the
        // width, taps the clear icon. The list then reloads to 4 rows without the customer filter.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        waitFor(() -> adapter.getData().size() == 4);
    }
}

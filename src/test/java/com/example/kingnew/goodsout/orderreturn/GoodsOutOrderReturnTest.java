/*
 * Robolectric tests run the sales-return entry screen against the fake backend `server`. Most
 * tests open it the way the return list's add button does: GoodsoutListActivity picks 张三's order
 * and starts the return screen. Goods and packages are then returned through their dialog
 * activities, whose results are fed back by hand, a settlement row is tapped and the bill is
 * submitted. The stored bill is checked, along with stock, customer debt and balance. The row
 * count is taken before each test, so the new bill is found at that index; other tests cover
 * printing and every refusal toast.
 */
package com.example.kingnew.goodsout.orderreturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsout.order.GoodsOutReturnPackageEditActivity;
import com.example.kingnew.goodsout.order.GoodsoutListActivity;
import com.example.kingnew.user.bluetooth.BluetoothUtils;
import com.example.kingnew.user.bluetooth.PrinterStandIn;
import com.example.kingnew.util.dialog.GoodsoutReturnAddActivity;
import com.example.kingnew.util.timearea.DataTimeSelect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsOutOrderReturnTest extends AppTest {
    private int seededReturns;

    @Before
    public void logIn() {
        loginAsOwner();
        // The new bill is appended after the seeded rows, so this count is its index in
        // submitAndWait.
        seededReturns = server.store.table("salesReturns").length();
    }

    /** Starts the order picker with the intent and taps 张三's order (order 1: debt 120.5, 4 草甘膦 at 30). */
    private static GoodsoutListActivity chooseOrder(Intent pick) {
        GoodsoutListActivity list = Robolectric.buildActivity(GoodsoutListActivity.class, pick).setup().get();
        ListView orders = list.findViewById(R.id.order_lv);
        // Orders load asynchronously; the picker must show two, with 张三's first.
        waitFor(() -> orders.getAdapter().getCount() == 2);
        assertTrue(((String) orders.getAdapter().getItem(0)).startsWith("张三"));
        orders.performItemClick(null, 0, 0);
        // Tapping an order finishes the picker, in both the start-next and return-result uses.
        assertTrue(list.isFinishing());
        return list;
    }

    /** Opens the return screen the way the sales-return list's add button does. */
    private GoodsOutOrderReturnActivity openOrder() {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GoodsoutListActivity.class)
                .putExtra("flag", 1015).putExtra("title", "选择销售单");
        // In this mode the picker starts the return screen itself, and that started intent is used
        // to build it.
        Intent next = shadowOf(chooseOrder(pick)).getNextStartedActivity();
        GoodsOutOrderReturnActivity screen = Robolectric.buildActivity(GoodsOutOrderReturnActivity.class, next).setup().get();
        assertEquals("欠款 120.50 元", text(screen, R.id.goodsOutAccount));
        return screen;
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Rows appear only after the adapter is filled asynchronously, so the view holder is
        // polled for.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the good at the position and returns the quantity through the goods dialog. */
    private void returnGoods(GoodsOutOrderReturnActivity screen, int position, String quantity) {
        row(screen, R.id.goods_rv, position).performClick();
        // The tap starts the quantity dialog for result, and the dialog is built from that request
        // intent.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        GoodsoutReturnAddActivity dialog = Robolectric.buildActivity(GoodsoutReturnAddActivity.class, edit).setup().get();
        ((EditText) dialog.findViewById(R.id.quantity_et)).setText(quantity);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The dialog's own result code and intent are passed back whatever they are, so a refused
        // quantity also comes through this path.
        shadowOf(screen).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private JSONObject submitAndWait(GoodsOutOrderReturnActivity screen) {
        screen.findViewById(R.id.goodsoutorderreturnbtn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(seededReturns + 1, server.store.table("salesReturns").length());
        // Reads the bill at the index recorded before the test, which relies on the table
        // appending.
        return server.store.table("salesReturns").optJSONObject(seededReturns);
    }

    @Test
    public void cashRefundOfPartOfOneGood() throws Exception {
        GoodsOutOrderReturnActivity screen = openOrder();
        returnGoods(screen, 0, "2");
        // Two of the four 草甘膦 at 30 give 60.00, with 6 points to return.
        assertEquals("60.00 元", text(screen, R.id.totalAmount));
        assertEquals("6", text(screen, R.id.total_point_tv));
        // The settlement list shows while something is left to refund. Row 0 gives billType 1,
        // printed as cash refund.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.billType_ll).getVisibility());
        row(screen, R.id.billType_list, 0).findViewById(R.id.content_ll).performClick();
        screen.findViewById(R.id.out_order_bill_date_tv).performClick();
        Intent date = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The date picker is given the order's time. Sending that same time back makes the bill
        // date equal the order date, as checked below.
        long orderTime = date.getLongExtra("orderTime", 0);
        assertEquals(DataTimeSelect.class.getName(), date.getComponent().getClassName());
        shadowOf(screen).receiveResult(date, Activity.RESULT_OK, new Intent().putExtra("timelong", orderTime));

        JSONObject bill = submitAndWait(screen);
        assertEquals(server.store.find("salesOrders", "orderId", 1).getLong("orderDate"), bill.getLong("billDate"));
        assertEquals(60, bill.getDouble("totalAmount"), 0.001);
        assertEquals(0, bill.getDouble("offsetArrears"), 0.001);
        assertEquals(60, bill.getDouble("stayBack"), 0.001);
        assertEquals(1, bill.getInt("billType"));
        assertEquals(6, bill.getInt("pointAmount"));
        assertEquals(2, bill.getJSONArray("goods").getJSONObject(0).getDouble("quantity"), 0.001);
        assertEquals(102, server.store.find("goods", "itemId", 1).getDouble("stock"), 0.001);
        // A cash refund leaves the customer's debt at 120.5.
        assertEquals(120.5, server.store.find("customers", "customerId", 1).getDouble("debt"), 0.001);
    }

    @Test
    public void offsetAgainstDebtLeavesNothingToRefund() throws Exception {
        GoodsOutOrderReturnActivity screen = openOrder();
        returnGoods(screen, 0, "2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.offsetlayout).getVisibility());
        // The offset toggle takes the returned 60 from the debt. Nothing is left to pay, so the
        // settlement list hides, and the debt becomes 120.5 − 60 = 60.5.
        screen.findViewById(R.id.offset_tb).performClick();
        assertEquals("0.00 元", text(screen, R.id.topay_amount_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.billType_ll).getVisibility());

        JSONObject bill = submitAndWait(screen);
        assertEquals(60, bill.getDouble("offsetArrears"), 0.001);
        assertEquals(0, bill.getDouble("stayBack"), 0.001);
        assertEquals(60.5, server.store.find("customers", "customerId", 1).getDouble("debt"), 0.001);
    }

    @Test
    public void wholePackageReturnedToAccount() throws Exception {
        GoodsOutOrderReturnActivity screen = openOrder();
        ListView packages = screen.findViewById(R.id.expand_lv);
        // The package row is taken straight from the adapter, since the ListView is never laid
        // out.
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.package_select_tv).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        GoodsOutReturnPackageEditActivity dialog = Robolectric.buildActivity(GoodsOutReturnPackageEditActivity.class, edit).setup().get();
        ((EditText) dialog.findViewById(R.id.quantity_et)).setText("3");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Three sets are refused with a toast and the dialog stays open, so the quantity can be
        // corrected to 1 on the same dialog.
        assertEquals("退货套数不能大于销售套数", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.quantity_et)).setText("1");
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("50.00 元", text(screen, R.id.totalAmount));
        // Returning one package is worth 50.00. Settlement row 1 gives billType 2 and credits 50
        // to the customer's balance instead of paying cash.
        row(screen, R.id.billType_list, 1).findViewById(R.id.content_ll).performClick();

        JSONObject bill = submitAndWait(screen);
        assertEquals("春耕", bill.getJSONArray("packages").getJSONObject(0).getString("packageName"));
        assertEquals(2, bill.getInt("billType"));
        assertEquals(101, server.store.find("goods", "itemId", 1).getDouble("stock"), 0.001);
        assertEquals(50, server.store.find("customers", "customerId", 1).getDouble("balance"), 0.001);
    }

    @Test
    public void printsTheReceiptWithThePrintSwitchOn() throws Exception {
        PrinterStandIn printer = new PrinterStandIn().paired().accepting();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        AppConfig.deviceAddress = PrinterStandIn.ADDRESS;
        AppConfig.autoPrint = true;
        try {
            GoodsOutOrderReturnActivity screen = openOrder();
            returnGoods(screen, 0, "2");
            row(screen, R.id.billType_list, 0).findViewById(R.id.content_ll).performClick();
            submitAndWait(screen);
        } finally {
            // autoPrint is a static setting, reset here so later tests in the run do not print.
            AppConfig.autoPrint = false;
        }
        // The printed bytes are decoded to text, and the checks look only for lines they contain.
        String receipt = PrinterStandIn.decode(printer.bytes());
        assertTrue(receipt, receipt.contains("丰收农资店销售退货单据"));
        assertTrue(receipt, receipt.contains("客户名:张三"));
        assertTrue(receipt, receipt.contains("退款总金额:60.00 元"));
        assertTrue(receipt, receipt.contains("结算方式: 现金退款"));
    }

    private void assertRefused(GoodsOutOrderReturnActivity screen, String message) {
        screen.findViewById(R.id.goodsoutorderreturnbtn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refusal leaves the submit button enabled and adds no bill.
        assertTrue(screen.findViewById(R.id.goodsoutorderreturnbtn).isEnabled());
        assertEquals(seededReturns, server.store.table("salesReturns").length());
    }

    @Test
    public void refusals() {
        // Opened with no intent, the screen has no order, so the first submit is refused.
        GoodsOutOrderReturnActivity screen = Robolectric.buildActivity(GoodsOutOrderReturnActivity.class).setup().get();
        assertRefused(screen, "请选择销售单");
        screen.findViewById(R.id.goodsoutorderll).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        GoodsoutListActivity list = chooseOrder(pick);
        // Here the picker returns its choice as a result instead of starting the screen, and that
        // result is passed back.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("张三", text(screen, R.id.goodsoutordername));

        assertRefused(screen, "请选择要退货物");
        // Five is more than the four sold, so the dialog refuses it before 1 is returned.
        returnGoods(screen, 0, "5");
        assertEquals("退货数量不能大于销售数量", ShadowToast.getTextOfLatestToast());
        returnGoods(screen, 0, "1");
        assertRefused(screen, "请选择结算方式");
        row(screen, R.id.billType_list, 0).findViewById(R.id.content_ll).performClick();
        ((EditText) screen.findViewById(R.id.total_point_tv)).setText("-1");
        assertRefused(screen, "退积分值不能小于0");
    }
}

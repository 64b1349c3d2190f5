/*
 * Checks the goods-in return detail screen against the test server after an owner login. open
 * passes the return id in the intent and waits until the supplier name is shown, which marks the
 * detail as loaded. revoke taps cancel and accepts the confirmation, then returns that dialog so a
 * later dialog under the same tag can be told apart from it. The tests cover a cash return,
 * revoking it, a refused revoke of a return turned into prepayment, and printing with and without
 * a saved printer.
 */
package com.example.kingnew.goodsin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.basis.supplier.SupplierArrearsActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnMesActivity;
import com.example.kingnew.user.bluetooth.BluetoothUtils;
import com.example.kingnew.user.bluetooth.PrinterStandIn;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GoodsInOrderReturnMesActivityTest extends AppTest {

    @Before
    public void login() {
        loginAsOwner();
    }

    private GoodsInOrderReturnMesActivity open(long id) {
        // The id goes in as a String extra, made by appending "" to the long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInOrderReturnMesActivity.class)
                .putExtra("goodsInOrderReturnId", id + "");
        GoodsInOrderReturnMesActivity activity = Robolectric.buildActivity(GoodsInOrderReturnMesActivity.class, intent).setup().get();
        // The supplier name is filled only from the detail response, so later reads see loaded
        // data.
        waitFor(() -> text(activity, R.id.goodsoutordername).length() > 0);
        return activity;
    }

    private static DialogFragment revoke(GoodsInOrderReturnMesActivity activity) {
        activity.findViewById(R.id.cancel_btn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        waitFor(() -> confirm.getDialog() != null);
        // The right button confirms; the confirm fragment is returned because the refusal in a
        // later test reuses the same tag.
        confirm.getDialog().findViewById(R.id.common_dialog_right).performClick();
        return confirm;
    }

    @Test
    public void cashReturnShowsItsDetail() {
        GoodsInOrderReturnMesActivity activity = open(1);
        assertEquals("绿野农资批发", text(activity, R.id.goodsoutordername));
        assertEquals("240.00 元", text(activity, R.id.totalAmount));
        assertEquals("现金结算", text(activity, R.id.means_of_payment_tv));
        assertEquals("包装破损", text(activity, R.id.description));
        assertEquals("boss", text(activity, R.id.order_creator_tv));
        assertEquals("商品(1)", text(activity, R.id.goods_kind_tv));
        // A cash return has no offset row, and an order that has not been revoked still shows the
        // cancel button.
        assertEquals(View.GONE, activity.findViewById(R.id.offset_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_btn).getVisibility());
        Map<?, ?> row = (Map<?, ?>) ((ListView) activity.findViewById(R.id.goodsitemlistview)).getAdapter().getItem(0);
        assertEquals("复合肥(袋)", row.get("name"));
        // Each row shows unit price times quantity and a subtotal: 120.00 × 2 gives 240.00,
        // matching the order total.
        assertEquals("120.00 元 × 2", row.get("outorderquantity"));
        assertEquals("小计: 240.00 元", row.get("outorderprice"));
    }

    @Test
    public void revokeRestoresStockAndShowsTheRevokedLayout() throws Exception {
        GoodsInOrderReturnMesActivity activity = open(1);
        revoke(activity);

        // The revoked stamp appears only after the server accepts, so it is awaited rather than
        // checked at once.
        waitFor(() -> activity.findViewById(R.id.revoke_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_btn).getVisibility());
        // Print is hidden as INVISIBLE, keeping its space, while cancel is GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.print_btn).getVisibility());
        assertEquals("boss", text(activity, R.id.order_revoker_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject order = server.store.find("goodsInReturns", "goodsInOrderReturnId", 1);
        // Revoking sets the return's orderStatus to 2 and puts the returned quantity back into
        // item 2's stock, read here as 52.
        assertEquals(2, order.getInt("orderStatus"));
        assertEquals(52, server.store.find("goods", "itemId", 2).getInt("stock"));
    }

    @Test
    public void revokeOfAPrepaymentTheSupplierCannotCoverIsRefused() throws Exception {
        GoodsInOrderReturnMesActivity activity = open(2);
        // The offset and the amount still to pay add up to the total: 100.00 + 200.00 = 300.00, as
        // the receipt in the print test shows.
        assertEquals("100.00 元", text(activity, R.id.offset_tv));
        assertEquals("200.00 元", text(activity, R.id.amount_to_pay_tv));
        assertEquals("转为预付", text(activity, R.id.means_of_payment_tv));
        DialogFragment confirm = revoke(activity);

        // Waits for a shown dialog under the same tag that is a different instance from the
        // confirmation; that dialog is the refusal.
        waitFor(() -> {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
            return shown != null && shown != confirm && shown.getDialog() != null;
        });
        DialogFragment refusal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        assertEquals(activity.getString(R.string.goods_in_order_not_calcelable_alert),
                ((TextView) refusal.getDialog().findViewById(R.id.common_dialog_content)).getText().toString());
        // A refused revoke leaves orderStatus at 1 and the cancel button visible.
        assertEquals(1, server.store.find("goodsInReturns", "goodsInOrderReturnId", 2).getInt("orderStatus"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_btn).getVisibility());

        // Tapping the offset row opens the supplier arrears screen with from set to 2.
        activity.findViewById(R.id.offset_ll).performClick();
        Intent arrears = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, arrears.getIntExtra("from", 0));
        SupplierArrearsActivity supplier = Robolectric.buildActivity(SupplierArrearsActivity.class, arrears).setup().get();
        waitFor(() -> text(supplier, R.id.supplier_arrears_tv).length() > 0);
        assertEquals("欠款 300.00 元", text(supplier, R.id.supplier_arrears_tv));
    }

    @Test
    public void printsTheReturnReceiptOnTheSavedPrinter() throws Exception {
        PrinterStandIn printer = new PrinterStandIn().paired().accepting();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        // AppConfig is static, so the address is cleared right after the click to keep it from
        // reaching other tests; the bytes are read straight away, so printing is done once the
        // click returns.
        AppConfig.deviceAddress = PrinterStandIn.ADDRESS;
        AppConfig.printPaperType = 0;
        GoodsInOrderReturnMesActivity activity = open(2);
        activity.findViewById(R.id.print_btn).performClick();
        AppConfig.deviceAddress = null;

        // PrinterStandIn.decode turns the captured bytes back into text for matching, and each
        // assert passes the whole receipt as its failure message.
        String receipt = PrinterStandIn.decode(printer.bytes());
        assertTrue(receipt, receipt.contains("丰收农资店进货退货单据"));
        assertTrue(receipt, receipt.contains("供应商名称:绿野农资批发"));
        // A goods line prints the name, then price × quantity with the unit on the next line.
        assertTrue(receipt, receipt.contains("草甘膦\n150.00元 × 2箱"));
        assertTrue(receipt, receipt.contains("退货总金额:300.00 元"));
        assertTrue(receipt, receipt.contains("冲抵应付款:100.00 元\n待退金额:200.00 元\n结算方式:转为预付"));
    }

    @Test
    public void printWithoutASavedPrinterOpensTheConnectionScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        AppConfig.deviceAddress = "";
        GoodsInOrderReturnMesActivity activity = open(1);
        activity.findViewById(R.id.print_btn).performClick();

        // Without a saved address the screen warns and opens the printer connection screen instead
        // of printing.
        assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(PrintConnectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

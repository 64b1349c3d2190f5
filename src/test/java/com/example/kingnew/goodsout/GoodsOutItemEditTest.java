/*
 * Tests the sale line editor that opens from the goods picker. pickGood builds the picker with a
 * flag and an optional customer, waits for its four goods, taps one and returns the intent that
 * tap starts. editor builds the line editor from that intent, and enter types a price and a
 * quantity and confirms. The picker is kept in a field so a test can feed the editor's result back
 * to it and check the line it lists. AppConfig and server rows are set before the screens open, so
 * each editor reads them while loading.
 */
package com.example.kingnew.goodsout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.BatchConfigUtil;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.javabean.CustomerListBean;
import com.example.kingnew.javabean.SelectedGoodsItemBean;
import com.example.kingnew.util.dialog.GoodsOutItemEditActivity;
import com.example.kingnew.util.dialog.GoodsOutQuantityAlertDialog;
import com.example.kingnew.util.dialog.GoodsOutQuantityHintDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsOutItemEditTest extends AppTest {
    /**
     * Set by pickGood and read by tests that return a result to that same picker instance.
     */
    private GoodsitemSelectActivity picker;

    @Before
    public void login() {
        loginAsOwner();
    }

    /** The picker's first good (草甘膦, 100 in stock, 25 元) opened in the line editor. */
    private Intent pickFirstGood(int flag, CustomerListBean customer) {
        // Position 0 is the first of the four goods.
        return pickGood(0, flag, customer);
    }

    private Intent pickGood(int position, int flag, CustomerListBean customer) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsitemSelectActivity.class).putExtra("flag", flag);
        if (customer != null) {
            // The customer extra is added only when one is given, so the editor otherwise has no
            // customer.
            start.putExtra("customerListBean", customer);
        }
        picker = Robolectric.buildActivity(GoodsitemSelectActivity.class, start).setup().get();
        ListView list = picker.findViewById(R.id.goods_lv);
        // The goods arrive from the server, so the row is tapped only once all four are present.
        waitFor(() -> list.getCount() == 4);
        // The tapped view is taken from the list so the click carries that row's view.
        list.performItemClick(list.getChildAt(position), position, 0);
        return shadowOf(picker).getNextStartedActivity();
    }

    private GoodsOutItemEditActivity editor(Intent intent) {
        return Robolectric.buildActivity(GoodsOutItemEditActivity.class, intent).setup().get();
    }

    private static void enter(Activity a, String price, String quantity) {
        ((EditText) a.findViewById(R.id.price_et)).setText(price);
        ((EditText) a.findViewById(R.id.quantity_et)).setText(quantity);
        // Confirm checks both fields; on success the editor finishes with the line in its result.
        a.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void editedLineComesBackToThePicker() {
        Intent open = pickFirstGood(0, null);
        GoodsOutItemEditActivity edit = editor(open);
        // The editor starts with the good's price, shown to two decimals, 25.00.
        assertEquals("25.00", ((EditText) edit.findViewById(R.id.price_et)).getText().toString());

        enter(edit, "28", "3");
        // The total is price times quantity: 28 × 3 = 84, shown without decimals.
        assertEquals("84", ((TextView) edit.findViewById(R.id.countprice_tv)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        SelectedGoodsItemBean line = (SelectedGoodsItemBean) shadowOf(edit).getResultIntent().getSerializableExtra("selectedGoodsItemBean");
        // The returned line keeps the price to two decimals and the quantity as typed.
        assertEquals("28.00", line.getPrice());
        assertEquals("3", line.getQuantity());

        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The picker lists the line as name, quantity × price 元.
        assertEquals("草甘膦  3 × 28.00 元", ((TextView) picker.findViewById(R.id.selected_lines_tv)).getText().toString());
    }

    @Test
    public void multiUnitGoodIsSoldInItsAccessoryUnit() {
        // Position 3 is 叶面肥, sold by 箱 with 瓶 as its accessory unit.
        Intent open = pickGood(3, 1011, null);
        GoodsOutItemEditActivity edit = editor(open);
        assertEquals("元/箱", text(edit, R.id.out_unit_and_yuan_tv));
        // The toggle switches to the accessory unit, changing the price label to 元/瓶 and the price
        // to 20.00.
        edit.findViewById(R.id.bag_sale_tg).performClick();
        assertEquals("元/瓶", text(edit, R.id.out_unit_and_yuan_tv));
        assertEquals("20.00", text(edit, R.id.price_et));
        // While the accessory unit is active, the unit text is coloured with the deep yellow
        // resource.
        Spanned unit = (Spanned) ((TextView) edit.findViewById(R.id.out_unit_tv)).getText();
        assertEquals(edit.getResources().getColor(R.color.color_yellow_deep),
                unit.getSpans(0, unit.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        enter(edit, "21", "3");
        SelectedGoodsItemBean line = (SelectedGoodsItemBean) shadowOf(edit).getResultIntent().getSerializableExtra("selectedGoodsItemBean");
        // The line keeps 瓶 as out unit and bagSale 1, and the picker then prints the unit after
        // the quantity, 3瓶.
        assertEquals("瓶", line.getOutUnit());
        assertEquals(1, line.getBagSale());
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("叶面肥  3瓶 × 21.00 元", text(picker, R.id.selected_lines_tv));
    }

    @Test
    public void refusesAnEmptyPriceAndAZeroQuantity() {
        GoodsOutItemEditActivity edit = editor(pickFirstGood(0, null));
        // An empty price and a quantity of 0 are each refused with a toast, and the editor stays
        // open.
        enter(edit, "", "1");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        enter(edit, "20", "0");
        assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void quantityOverStockOpensTheQuantityAlert() {
        // With negative stock not allowed, a quantity above stock, 120 over 100, opens the alert
        // screen instead of returning the line.
        AppConfig.allowNegativeStock = false;
        GoodsOutItemEditActivity edit = editor(pickFirstGood(1011, null));
        TextView stock = edit.findViewById(R.id.stock_tv);
        waitFor(() -> stock.getText().toString().equals("当前库存: 100"));

        enter(edit, "25", "120");
        assertEquals(GoodsOutQuantityAlertDialog.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void negativeStockHintCanBeTurnedOffByTheOwner() {
        // With negative stock allowed, the same quantity opens a hint screen first.
        AppConfig.allowNegativeStock = true;
        GoodsOutItemEditActivity edit = editor(pickFirstGood(1011, null));
        waitFor(() -> ((TextView) edit.findViewById(R.id.stock_tv)).getText().length() > 0);
        enter(edit, "25", "120");
        Intent hint = shadowOf(edit).getNextStartedActivity();
        GoodsOutQuantityHintDialog dialog = Robolectric.buildActivity(GoodsOutQuantityHintDialog.class, hint).setup().get();
        ((CheckBox) dialog.findViewById(R.id.no_more_cb)).setChecked(true);
        // With no_more_cb checked, OK gives a result code that, handed back, lets the editor
        // finish with the line.
        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(edit).receiveResult(hint, shadowOf(dialog).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // A new editor for the same good confirms straight away, which shows the no-more choice
        // was stored.
        GoodsOutItemEditActivity again = editor(pickFirstGood(1011, null));
        waitFor(() -> ((TextView) again.findViewById(R.id.stock_tv)).getText().length() > 0);
        enter(again, "25", "120");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void showsTheCustomersLastPriceAndAddsOnePerScannedCode() {
        // A customer built from JSON makes the editor load that customer's last price for the
        // good.
        CustomerListBean zhangSan = JsonUtils.fromJson("{\"customerId\":\"1\",\"screenName\":\"张三\"}", CustomerListBean.class);
        GoodsOutItemEditActivity edit = editor(pickFirstGood(1011, zhangSan));
        EditText price = edit.findViewById(R.id.price_et);
        // The last price, 30, replaces the list price, and the label reads 客户售价.
        waitFor(() -> price.getText().toString().equals("30"));
        assertEquals("客户售价", ((TextView) edit.findViewById(R.id.price_tv)).getText().toString());

        // A trace code whose first 8 digits are the item's trace code counts; another code does not.
        edit.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "12345678901234567890"));
        edit.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "99999999999"));
        waitFor(() -> ((EditText) edit.findViewById(R.id.quantity_et)).getText().toString().equals("2"));
    }

    @Test
    public void customersLastPriceIsShownPerAccessoryUnit() throws Exception {
        // Marks item 4 as sold in its accessory unit and adds a sales order for customer 1 with a
        // price of 400 for it.
        server.store.find("goods", "itemId", 4).put("bagSale", 1);
        server.store.table("salesOrders").put(new JSONObject().put("orderId", 3).put("groupId", "100").put("customerId", 1)
                .put("orderDate", 1).put("goods", new JSONArray().put(new JSONObject().put("itemId", 4).put("price", 400))));
        CustomerListBean zhangSan = JsonUtils.fromJson("{\"customerId\":\"1\",\"screenName\":\"张三\"}", CustomerListBean.class);
        GoodsOutItemEditActivity edit = editor(pickGood(3, 1011, zhangSan));
        waitFor(() -> text(edit, R.id.price_tv).equals("客户售价"));
        // That 400 comes back as 20 in the price field, the last price expressed per accessory
        // unit.
        assertEquals("20", text(edit, R.id.price_et));
    }

    @Test
    public void pesticideNeedsABatchNumberWhenTheStoreRequiresOne() throws Exception {
        // Makes the store require batch numbers; BatchConfigUtil picks this up from the server,
        // which the next line waits for.
        server.store.find("stores", "groupId", "100").put("batchRequired", true);
        GoodsOutItemEditActivity edit = editor(pickFirstGood(1011, null));
        waitFor(BatchConfigUtil::isBatchRequired);
        waitFor(() -> ((TextView) edit.findViewById(R.id.stock_tv)).getText().length() > 0);
        ((EditText) edit.findViewById(R.id.batch_number_tv)).setText("");
        // With the batch field emptied, confirming fails on the missing batch number and not on
        // price or quantity.
        enter(edit, "25", "1");
        assertEquals("农药产品生产批号不可为空", ShadowToast.getTextOfLatestToast());

        // The setting is switched back and reloaded, because BatchConfigUtil keeps its value past
        // this test.
        server.store.find("stores", "groupId", "100").put("batchRequired", false);
        BatchConfigUtil.refreshConfig();
        waitFor(() -> !BatchConfigUtil.isBatchRequired());
    }
}

/*
 * Covers stock screens against the test server: the all-stock list and where its rows and adjust
 * button lead, the negative-stock list, an item's movement history with per-type permissions and a
 * paging retry, and the stocktake form. The stocktake tests walk the form's checks in order: pick
 * an item, enter quantity, enter price, confirm both in a dialog, then answer the extra
 * confirmation fragment. Item 3 starts at -5, so counting it to 12 appears in its history as +17.
 */
package com.example.kingnew.repertory.stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.goodsin.order.GoodsInmessageActivity;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.GoodsInStockDeatailBean;
import com.example.kingnew.myadapter.GoodsInStockDeatailAdapter;
import com.example.kingnew.myadapter.StockListAdapter;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.refresh.LoadStateHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1000dp tall screen lets the rows the tests click be laid out, since
 * findViewHolderForAdapterPosition returns null for a position with no laid-out row.
 */
@Config(qualifiers = "h1000dp")
public class StockTest extends AppTest {

    @Test
    public void stockListShowsGoodsAndRowOpensHistory() {
        loginAsOwner();
        GoodsAllStockActivityNew list = Robolectric.buildActivity(GoodsAllStockActivityNew.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.stock_rv);
        // The test waits for the -5 row text before checking the item count, another row and the
        // total cost.
        waitFor(() -> texts(list).contains("库存：-5 包"));
        assertTrue(texts(list).contains("共4种商品"));
        assertTrue(texts(list).contains("库存：100 瓶"));
        assertTrue(texts(list).contains("库存成本: 1800.00 元"));

        // Clicking a row hands its AllStockBean to the history screen as a Serializable extra.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsInStockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("草甘膦", ((AllStockBean) next.getSerializableExtra("allStockBean")).getName());

        // The adjust button opens the stocktake form for the item.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adjust_btn).performClick();
        Intent adjust = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsstocktakeAddActivity.class.getName(), adjust.getComponent().getClassName());
        // The stocktake form gets the item as a JSON string in goodmes rather than as the bean.
        assertTrue(adjust.getStringExtra("goodmes").contains("\"name\":\"玉米种子\""));
    }

    @Test
    public void negativeListShowsOnlyNegativeStockPageByPage() throws Exception {
        loginAsOwner();
        // Making item 2 negative gives two negative items: the seeded -5 item and this one.
        server.store.find("goods", "itemId", 2).put("stock", -1.5);
        GoodsNegativeStockActivity negative = Robolectric.buildActivity(GoodsNegativeStockActivity.class).setup().get();
        StockListAdapter adapter = (StockListAdapter) ((RecyclerView) negative.findViewById(R.id.stock_rv)).getAdapter();
        // The names are read only after the adapter reports TheEnd, so every page has loaded. The
        // exact two-name list shows that positive-stock items are left out.
        waitFor(() -> adapter.getLoadState(negative) == LoadStateHolder.LoadState.TheEnd);
        List<String> names = new ArrayList<>();
        for (AllStockBean bean : adapter.getData()) {
            names.add(bean.getName());
        }
        assertEquals("[复合肥, 玉米种子]", names.toString());
        assertTrue(texts(negative).contains("负库存商品"));
    }

    @Test
    public void historyShowsMovementsAndGatesBillsByOwner() {
        loginAsOwner();
        GoodsInStockDetailActivity detail = openHistory("{\"itemId\":\"1\",\"name\":\"草甘膦\",\"primaryUnit\":\"瓶\",\"packingQuantity\":\"1\"}");
        // The history shows a goods-in of 100, the balance after it, and a -4 movement.
        waitFor(() -> texts(detail).contains("进货"));
        List<String> shown = texts(detail);
        assertTrue(shown.contains("100 瓶"));
        assertTrue(shown.contains("结存: 100 瓶"));
        assertTrue(shown.contains("-4 瓶"));

        // Type 2 rows are goods-in and open the goods-in order by its id; type 1 rows open a sales
        // order by orderId.
        row(detail, 2).performClick();
        Intent goodsIn = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsInmessageActivity.class.getName(), goodsIn.getComponent().getClassName());
        assertEquals(1L, goodsIn.getLongExtra("goodsInOrderId", 0));

        // The seeded sales order was made by user 1.
        AppConfig.isOwner = false;
        // As user 2, who is not the owner, the sales row is refused with a toast and the goods-in
        // row starts nothing; after viewOwn becomes 1, the same sales row opens order 1.
        AppConfig.userId = "2";
        row(detail, 1).performClick();
        assertEquals("您无此权限，请联系店主", ShadowToast.getTextOfLatestToast());
        row(detail, 2).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        AppConfig.viewOwn = 1;
        row(detail, 1).performClick();
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void historyPageThatFailedIsAskedForAgain() {
        loginAsOwner();
        List<Integer> starts = new ArrayList<>();
        // The route records each request's start and fails the second request. The first answers
        // 20 rows and the third 1 row (i runs from 19 to 20), for 21 in all.
        server.route("goodsstocktake/get-single-goods-stocktake-detail-v380", req -> {
            starts.add(req.body.optInt("start"));
            if (starts.size() == 2) {
                throw new BackendServer.Fail(500, "服务器忙");
            }
            JSONArray rows = new JSONArray();
            for (int i = starts.size() == 1 ? 0 : 19; i < 20; i++) {
                rows.put(new JSONObject().put("type", 1).put("quantity", -1));
            }
            return new JSONObject().put("repertoryQuantity", 1).put("detailList", rows);
        });
        GoodsInStockDetailActivity detail = openHistory("{\"itemId\":\"1\",\"name\":\"草甘膦\",\"primaryUnit\":\"瓶\",\"packingQuantity\":\"1\"}");
        RecyclerView rv = detail.findViewById(R.id.goods_in_stock_rv);
        GoodsInStockDeatailAdapter adapter = (GoodsInStockDeatailAdapter) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 20);
        // A far scroll asks for the next page, which fails with the server's message; a small
        // scroll up and another scroll down ask for it again.
        rv.scrollBy(0, 100000);
        waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        waitFor(() -> adapter.getData().size() == 21);
        // Starts of 0, 20, 20 show that the failed page is requested again from the same offset.
        assertEquals("[0, 20, 20]", starts.toString());
    }

    /** The row of the first movement of the type. */
    private static View row(GoodsInStockDetailActivity detail, int type) {
        RecyclerView rv = detail.findViewById(R.id.goods_in_stock_rv);
        List<GoodsInStockDeatailBean> rows = ((GoodsInStockDeatailAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Returns the first row of the given type. The wait above has already bound the data,
            // and the tall screen keeps these rows laid out.
            if (rows.get(i).getType() == type) {
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no movement of type " + type);
    }

    @Test
    public void stocktakeSetsStockAndAppearsInHistory() throws Exception {
        loginAsOwner();
        GoodsstocktakeAddActivity add = pickItem();
        // The form gets quantity 12 and price 26; the confirm dialog takes them in the other
        // order, price first.
        fill(add, "12", "26");
        confirmInDialog("26", "12");
        // The extra confirmation (no opening stock yet): cancelling it lets the user save again.
        commonDialogButton(add, R.id.common_dialog_left).performClick();
        assertTrue(add.findViewById(R.id.goodsstocktakesave).isEnabled());

        add.findViewById(R.id.goodsstocktakesave).performClick();
        confirmInDialog("26", "12");
        // The right button confirms, the form finishes, and the item's stock and cost become the
        // counted 12 and 26.
        commonDialogButton(add, R.id.common_dialog_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(12, server.store.find("goods", "itemId", 3).getDouble("stock"), 0);
        assertEquals(26, server.store.find("goods", "itemId", 3).getDouble("cost"), 0);

        GoodsInStockDetailActivity detail = openHistory("{\"itemId\":\"3\",\"name\":\"玉米种子\",\"primaryUnit\":\"包\",\"packingQuantity\":\"1\"}");
        waitFor(() -> texts(detail).contains("盘点"));
        // The stocktake row shows the change from -5 to 12, which is +17; its type is 7, and it
        // opens the stocktake details as JSON.
        assertTrue(texts(detail).contains("+17 包"));
        row(detail, 7).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent mes = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsstocktakemesActivity.class.getName(), mes.getComponent().getClassName());
        assertTrue(mes.getStringExtra("goodsstocktakemes").contains("\"checkQuantity\":12"));
    }

    @Test
    public void mismatchedReentryIsRefused() throws Exception {
        loginAsOwner();
        GoodsstocktakeAddActivity add = pickItem();
        fill(add, "12", "28");
        // Re-entering quantity 13 instead of 12 is refused: nothing is stored and save is enabled
        // again.
        confirmInDialog("28", "13");
        assertEquals("信息确认不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.goodsstocktakesave).isEnabled());
        assertEquals(0, server.store.table("stocktakes").length());

        ((EditText) add.findViewById(R.id.checkquantity)).setText("");
        add.findViewById(R.id.goodsstocktakesave).performClick();
        assertEquals("请输入盘点数量", ShadowToast.getTextOfLatestToast());
    }

    private GoodsInStockDetailActivity openHistory(String bean) {
        // The bean is parsed from the given JSON and passed as the Serializable extra that the
        // history screen reads.
        Intent intent = new Intent().putExtra("allStockBean", JsonUtils.fromJson(bean, AllStockBean.class));
        return Robolectric.buildActivity(GoodsInStockDetailActivity.class, intent).setup().get();
    }

    /** Opens the form and answers the goods picker with an item that has no opening stock. */
    private GoodsstocktakeAddActivity pickItem() {
        // Saving with no item chosen is refused first.
        GoodsstocktakeAddActivity add = Robolectric.buildActivity(GoodsstocktakeAddActivity.class).setup().get();
        add.findViewById(R.id.goodsstocktakesave).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.itemname).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("returngood", false));
        // The result carries an empty selectedList and the item as goodmes JSON; the price row and
        // the extra confirmation appear for this item, whose beginningOfPeriod is false.
        Intent result = new Intent().putExtra("selectedList", new ArrayList<>()).putExtra("goodmes",
                "{\"itemId\":\"3\",\"name\":\"玉米种子\",\"beginningOfPeriod\":\"false\",\"accessoryUnit\":\"\",\"packingQuantity\":\"1\",\"primaryUnit\":\"包\"}");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("玉米种子", ((TextView) add.findViewById(R.id.itemname)).getText().toString());
        return add;
    }

    private void fill(GoodsstocktakeAddActivity add, String quantity, String price) {
        ((EditText) add.findViewById(R.id.checkquantity)).setText(quantity);
        // With no opening stock the price row shows, and save asks for a price once the quantity
        // is set.
        assertEquals(View.VISIBLE, add.findViewById(R.id.inpricell).getVisibility());
        add.findViewById(R.id.goodsstocktakesave).performClick();
        assertEquals("请输入进货价格", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.inprice)).setText(price);
        add.findViewById(R.id.goodsstocktakesave).performClick();
        // A complete form disables save, and it stays disabled until the confirmation is answered.
        assertFalse(add.findViewById(R.id.goodsstocktakesave).isEnabled());
    }

    private void confirmInDialog(String price, String quantity) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.dialog_quantity)).setText(quantity);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Idling the main looper runs what the positive button posted, such as the toast or the
        // next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View commonDialogButton(GoodsstocktakeAddActivity add, int id) {
        // The extra confirmation is a CommonDialogFragment found by its TAG; its buttons live in
        // the fragment's dialog, not in the activity's views.
        CommonDialogFragment dialog = (CommonDialogFragment) add.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        return dialog.getDialog().findViewById(id);
    }
}

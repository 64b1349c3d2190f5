/*
 * Loads the store's goods once on create and lists them by name, guide price and unit. The goods
 * list and the adapter share one index, so a tapped position maps straight to its bean. In return
 * mode a tap merges the good into the given list and finishes. Otherwise a tap starts the line
 * editor for a result, and each line it sends back is appended to a running text shown under the
 * list.
 */
package com.example.kingnew.goodsout.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.SelectedGoodsItemBean;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.dialog.GoodsOutItemEditActivity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.kingnew.dian.GoodsItemBean;

/**
 * The store's goods. A tap opens the line editor (GoodsOutItemEditActivity, with this screen's
 * "flag" and "customerListBean") and the edited lines are listed below. With "returngood" a tap
 * returns the good instead: "selectedList" (the list given, plus the good) and "goodmes" (its
 * JSON). "selectedItemId" scrolls to that good.
 */
public class GoodsitemSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that pairs the editor launch with its result in onActivityResult.
     */
    private static final int REQUEST_EDIT_LINE = 1;
    /**
     * Kept in the same order as the adapter's rows; onItemClick relies on this to find a good by
     * its position.
     */
    private final List<GoodsItemBean> goods = new ArrayList<>();
    /**
     * Collects every edited line for the life of the screen; lines are only appended, never
     * removed.
     */
    private final StringBuilder lines = new StringBuilder();
    private ArrayAdapter<String> adapter;
    private ListView goodsLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsitem_select);
        goodsLv = (ListView) findViewById(R.id.goods_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        goodsLv.setAdapter(adapter);
        goodsLv.setOnItemClickListener(this);
        loadGoods();
    }

    private void loadGoods() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        showLoading();
        GoodsRequest.request("goodsitem", "get-goods-items", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                List<GoodsItemBean> list = JsonUtils.fromJson(body, new TypeToken<List<GoodsItemBean>>() {}.getType());
                // When this extra is absent, the comparison below is false for every good, since
                // equals with null returns false.
                String selectedItemId = getIntent().getStringExtra("selectedItemId");
                // Each good is added to goods and to the adapter in the same step, which keeps
                // their indexes aligned.
                for (GoodsItemBean item : list) {
                    goods.add(item);
                    adapter.add(item.getName() + "  " + NumberFormatUtils.formatPrice(item.getSalesGuidancePrice())
                            + " 元/" + item.getPrimaryUnit());
                    if (item.getItemId().equals(selectedItemId)) {
                        // The row just added sits at goods.size() - 1, so the list scrolls to the
                        // matching good; if several goods match, the last one wins.
                        goodsLv.setSelection(goods.size() - 1);
                    }
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsItemBean item = goods.get(position);
        if (getIntent().getBooleanExtra("returngood", false)) {
            List<GoodsItemBean> selected = new ArrayList<>();
            // A missing selectedList extra starts from an empty list.
            if (getIntent().getSerializableExtra("selectedList") != null) {
                selected.addAll((List<GoodsItemBean>) getIntent().getSerializableExtra("selectedList"));
            }
            // A good whose itemId is already in the list is not added a second time; the loop
            // checks every entry instead of stopping at the first match.
            boolean present = false;
            for (GoodsItemBean bean : selected) {
                present |= bean.getItemId().equals(item.getItemId());
            }
            if (!present) {
                selected.add(item);
            }
            Intent data = new Intent();
            // The cast is needed because putExtra takes a Serializable, and ArrayList is one.
            data.putExtra("selectedList", (Serializable) selected);
            data.putExtra("goodmes", JsonUtils.toJson(item));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = new Intent(context, GoodsOutItemEditActivity.class);
        // The editor gets this screen's own flag, which is 0 when absent, and the customer extra
        // passed on unchanged.
        intent.putExtra("flag", getIntent().getIntExtra("flag", 0));
        intent.putExtra("selectedGoodsItemBean", new SelectedGoodsItemBean(item));
        intent.putExtra("customerListBean", getIntent().getSerializableExtra("customerListBean"));
        startActivityForResult(intent, REQUEST_EDIT_LINE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled edits, other request codes and null data are ignored.
        if (requestCode == REQUEST_EDIT_LINE && resultCode == RESULT_OK && data != null) {
            SelectedGoodsItemBean line = (SelectedGoodsItemBean) data.getSerializableExtra("selectedGoodsItemBean");
            // Each confirmed line adds its name, quantity with unit, and price, ending in a
            // newline; trim drops the last newline before display.
            lines.append(line.getGoodsName()).append("  ").append(line.getQuantity()).append(line.getOutUnit())
                    .append(" × ").append(line.getPrice()).append(" 元\n");
            ((TextView) findViewById(R.id.selected_lines_tv)).setText(lines.toString().trim());
        }
    }
}

package com.example.kingnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The main screen: one button for each of the app's top-level screens.
 */
public class MainActivity extends BaseActivity {
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        entries = (LinearLayout) findViewById(R.id.main_entries);
        // area C2
        entry("销售退货开单", new Intent(this, com.example.kingnew.goodsout.order.GoodsoutListActivity.class)
                .putExtra("title", "选择销售单").putExtra("flag", 1015));
        // area B
        entry("政策反馈", com.example.kingnew.policyfeedback.PolicyFeedbackActivity.class);
        entry("回收设备", com.example.kingnew.recycle.RecycleActivity.class);
        // area C
        entry("销售退货", com.example.kingnew.goodsout.orderreturn.GoodsoutorderreturnListActivity.class);
        entry("商品开单", new Intent(this, com.example.kingnew.goodsout.order.GoodsitemSelectActivity.class).putExtra("flag", 1011));
        // area D
        entry("客户", com.example.kingnew.basis.customer.CustomerSelectActivity.class);
        // area E
        entry("库存", com.example.kingnew.repertory.stocktake.GoodsAllStockActivityNew.class);
        entry("负库存", com.example.kingnew.repertory.stocktake.GoodsNegativeStockActivity.class);
        entry("盘点", com.example.kingnew.repertory.stocktake.GoodsstocktakeAddActivity.class);
        entry("客户销售排行", com.example.kingnew.report.operationstate.CustomerSalesRankActivity.class);
        // area F
        entry("农资上报", new Intent(this, com.example.kingnew.accountreport.guangdong.GDReportPreviewActivity.class).putExtra("type", "guangdong"));
        // area G
        entry("打印设置", com.example.kingnew.user.print.PrintSetupActivity.class);
    }

    private void entry(String title, Class<?> screen) {
        entry(title, new Intent(this, screen));
    }

    private void entry(String title, final Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        entries.addView(button);
    }
}

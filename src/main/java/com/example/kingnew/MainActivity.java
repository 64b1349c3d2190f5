/*
 * Launcher menu built in code. onCreate inflates an empty container and adds one button per
 * destination, each of which starts a prebuilt Intent. It also starts the printer connection
 * service when AppConfig holds a saved printer address.
 */
package com.example.kingnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.kingnew.accountreport.guangdong.GDReportPreviewActivity;
import com.example.kingnew.basis.customer.CustomerSelectActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.goodsout.orderreturn.GoodsoutorderreturnListActivity;
import com.example.kingnew.policyfeedback.PolicyFeedbackActivity;
import com.example.kingnew.recycle.RecycleActivity;
import com.example.kingnew.report.operationstate.CustomerSalesRankActivity;
import com.example.kingnew.repertory.stocktake.GoodsAllStockActivityNew;
import com.example.kingnew.repertory.stocktake.GoodsNegativeStockActivity;
import com.example.kingnew.repertory.stocktake.GoodsstocktakeAddActivity;
import com.example.kingnew.user.bluetooth.PrinterConnectService;
import com.example.kingnew.user.print.PrintSetupActivity;

/**
 * The main screen: one button for each of the app's top-level screens.
 */
public class MainActivity extends BaseActivity {
    /**
     * Container the buttons are appended to, in the order of the entry calls below.
     */
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        entries = (LinearLayout) findViewById(R.id.main_entries);
        entry("政策反馈", PolicyFeedbackActivity.class);
        entry("回收设备", RecycleActivity.class);
        entry("销售退货", GoodsoutorderreturnListActivity.class);
        // Entries that need extras build their Intent here; the Class overload is for screens
        // started without extras.
        entry("商品开单", new Intent(this, GoodsitemSelectActivity.class).putExtra("flag", 1011));
        entry("客户", CustomerSelectActivity.class);
        entry("库存", GoodsAllStockActivityNew.class);
        entry("负库存", GoodsNegativeStockActivity.class);
        entry("盘点", GoodsstocktakeAddActivity.class);
        entry("客户销售排行", CustomerSalesRankActivity.class);
        // "guangdong" is one of the region names that ReportInfoOfGuangDongActivity410.sourceOf
        // maps to a platform code.
        entry("农资上报", new Intent(this, GDReportPreviewActivity.class).putExtra("type", "guangdong"));
        entry("打印设置", PrintSetupActivity.class);
        // reconnect the saved printer in the background
        if (!TextUtils.isEmpty(AppConfig.deviceAddress)) {
            startService(new Intent(this, PrinterConnectService.class));
        }
    }

    private void entry(String title, Class<?> screen) {
        entry(title, new Intent(this, screen));
    }

    /**
     * The Intent is built once and reused on every tap, so repeated taps start the same target
     * with the same extras.
     */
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

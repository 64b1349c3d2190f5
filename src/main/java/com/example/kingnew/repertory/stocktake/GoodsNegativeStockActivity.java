/*
 * Reuses the all-stock list screen for goods with negative stock, overriding only the window tint,
 * the page size, and the header's title and filter visibility.
 */
package com.example.kingnew.repertory.stocktake;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.kingnew.R;
import com.example.kingnew.common.StatusBarHelper;

/**
 * 负库存商品
 */


public class GoodsNegativeStockActivity extends GoodsAllStockActivityNew{
    @Override
    protected void setupWindow() {

        // From KitKat on, the status bar is made translucent and StatusBarHelper tints it
        // home_green to match the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }

        StatusBarHelper statusBarHelper=new StatusBarHelper(this);
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintResource(R.color.home_green);
    }

    @Override
    protected void initPageSize() {
        super.initPageSize();
        // Set after the base method runs, so this value replaces whatever the base chose.
        pageSize=1;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        selectLayout.setVisibility(View.GONE);
        pagetitleTv.setText("负库存商品");
        actionBar.setBackgroundResource(R.color.home_green);
    }

}

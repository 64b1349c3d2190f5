/*
 * Base screen for the package editors. launch starts the chosen subclass for a result, and
 * onCreate parses the packagemes extra. Subclasses must call super.onCreate before they read
 * packagesBean, because it is only filled there.
 */
package com.example.kingnew.goodsout.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.javabean.GoodsoutListBean;

/**
 * Base of the package editors: opened through launch(...) with the caller's flag and the package as
 * JSON, it holds the package in packagesBean.
 */
public abstract class GoodsOutPackageBaseActivity extends BaseActivity {
    protected GoodsoutListBean.PackagesBean packagesBean;

    /**
     * The caller receives the editor's reply in its own onActivityResult under requestCode; target
     * names the editor class to start.
     */
    public static void launch(Activity activity, int flag, int requestCode, String packageJson, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.putExtra("flag", flag);
        intent.putExtra("packagemes", packageJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives whatever JsonUtils returns for null, so subclasses depend on
        // launch having been used.
        packagesBean = JsonUtils.fromJson(getIntent().getStringExtra("packagemes"), GoodsoutListBean.PackagesBean.class);
    }
}

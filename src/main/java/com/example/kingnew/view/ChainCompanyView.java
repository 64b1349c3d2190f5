/*
 * Callbacks a presenter uses to drive a chain-company screen: loading on and off, a company list
 * with an updateAdapter flag, goods items, an empty state and a text message.
 */
package com.example.kingnew.view;

import com.example.kingnew.javabean.ChainCompanyBean;
import com.example.kingnew.presenter.MvpView;

import java.util.List;

import me.kingnew.dian.GoodsItemBean;

public interface ChainCompanyView extends MvpView {

    void showLoading();

    void showChainCompanies(List<ChainCompanyBean> chainCompanyBeans,
                            boolean updateAdapter);

    void hideLoading();

    void showGoodsItems(List<GoodsItemBean> goodsItems);

    void showEmpty();

    void showMessage(String msg);
}

/*
 * View contract a presenter drives: show or hide loading, show a text result, and display a list
 * of CollecDetailBean entries.
 */
package com.example.kingnew.view;

import com.example.kingnew.javabean.CollecDetailBean;
import com.example.kingnew.presenter.MvpView;

import java.util.List;

public interface CollecDetailView extends MvpView{
    void showLoading();

    void hideLoading();

    void showMessage(String result);

    void showCollecDetails(List<CollecDetailBean> detail);
}

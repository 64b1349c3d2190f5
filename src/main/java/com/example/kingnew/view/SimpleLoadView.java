/*
 * Three argument-free callbacks a presenter uses: refreshing, loading and showing details.
 */
package com.example.kingnew.view;

import com.example.kingnew.presenter.MvpView;

public interface SimpleLoadView extends MvpView {
    void showRefreshing();

    void showLoading();

    void showDetails();
}

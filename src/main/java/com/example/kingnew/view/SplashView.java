/*
 * MvpView callbacks for the splash screen: company id result, login and company request errors,
 * splash request.
 */
package com.example.kingnew.view;

import com.example.kingnew.presenter.MvpView;

public interface SplashView extends MvpView {
    void onCompanyIdResult();

    void onLoginError(String error);

    void onCompanyRequestFailed(String error);

    void onSplashRequested();
}

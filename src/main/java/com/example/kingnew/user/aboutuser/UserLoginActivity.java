/*
 * A login screen that works with PresenterUserLogin through the SplashView callbacks. A click
 * checks the two fields, puts the credentials into AppConfig and asks the presenter to log in. The
 * presenter answers with onSplashRequested on success or onLoginError on failure. onRequestLogin
 * takes no credentials as arguments, so AppConfig must be filled before the call.
 */
package com.example.kingnew.user.aboutuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.storage.GoodsItemDao;
import com.example.kingnew.view.SplashView;

import me.kingnew.dian.User;

/**
 * Login with user name and password; the user is stored on the device, then the main screen opens.
 */
public class UserLoginActivity extends BaseActivity implements SplashView {
    private EditText userNameEt;
    private EditText passwordEt;
    private PresenterUserLogin presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        userNameEt = (EditText) findViewById(R.id.user_name_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        // The activity itself is the click listener; onClick serves only the login button.
        findViewById(R.id.login_btn).setOnClickListener(this);
        presenter = presenterFactory.getUserLoginPresenter();
        presenter.setView(this);
    }

    @Override
    public void onClick(View v) {
        // The user name is trimmed, but the password is taken exactly as typed, so spaces in it
        // count.
        String userName = userNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        AppConfig.userName = userName;
        AppConfig.password = password;
        // The loading indicator is hidden again in both onSplashRequested and onLoginError.
        showLoading();
        presenter.onRequestLogin(false);
    }

    @Override
    public void onSplashRequested() {
        hideLoading();
        // Relies on AppConfig.userId and AppConfig.token having been filled during login. userId
        // must be a decimal number, or parseLong throws. Password and token pass through
        // NumberFormatUtils.encode before they are stored.
        GoodsItemDao.getInstance(this).saveUser(new User(Long.parseLong(AppConfig.userId), AppConfig.userName,
                NumberFormatUtils.encode(AppConfig.password), NumberFormatUtils.encode(AppConfig.token)));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginError(String error) {
        hideLoading();
        showToast(error);
    }

    /**
     * The company callbacks of SplashView take no action on this screen.
     */
    @Override
    public void onCompanyIdResult() {
    }

    @Override
    public void onCompanyRequestFailed(String error) {
    }
}

/*
 * Runs the two start-up calls for the splash view. onRequestCompanyID fetches companyId and appId,
 * keeps them in AppConfig and in SharedPreferences, then tells the view. onRequestLogin posts the
 * ids with AppConfig's user name and password. On success, fillConfig copies the user, store,
 * permission and VIP fields into AppConfig before the view is told. setView must run before either
 * call, since every outcome goes to view, and login sends whatever ids AppConfig holds at that
 * moment.
 */
package com.example.kingnew.present;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.kingnew.DaggerApplication;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.enums.VipHelper;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.model.Constants;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.view.SplashView;

import org.json.JSONObject;

/**
 * Asks the backend for the company and app ids, and logs the user in with AppConfig's user name
 * and password, filling AppConfig with the user, store and permissions.
 */
public class PresenterUserLogin {
    /**
     * Every result goes here; a reply that arrives before setView would throw on the null view.
     */
    private SplashView view;

    public void setView(SplashView view) {
        this.view = view;
    }

    public void onRequestCompanyID() {
        GoodsRequest.request("user", "get-company-id", new JSONObject(), new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An error reply throws here and ends in onError, as does a reply without
                    // companyId or appId.
                    ResponseException.check(response, null);
                    JSONObject result = new JSONObject(response);
                    AppConfig.companyId = result.getString("companyId");
                    AppConfig.appId = result.getString("appId");
                    // The ids are also written to the private preferences file named by
                    // Constants.SP_NAME_COMPANY, under the same keys, so they outlive this
                    // process.
                    SharedPreferences preferences = DaggerApplication.appContext
                            .getSharedPreferences(Constants.SP_NAME_COMPANY, Context.MODE_PRIVATE);
                    preferences.edit().putString("companyId", AppConfig.companyId)
                            .putString("appId", AppConfig.appId).apply();
                    // The view is told only after both ids are in AppConfig and the write is
                    // queued.
                    view.onCompanyIdResult();
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                view.onCompanyRequestFailed(ToastUtils.getErrorMessage(error, null));
            }
        });
    }

    /**
     * The outcome reaches the view: onSplashRequested, or onLoginError with the server's message
     * ("网络异常" when the server can't be reached).
     */
    public void onRequestLogin(boolean autoLogin) {
        JSONObject body = new JSONObject();
        try {
            body.put("userName", AppConfig.userName);
            body.put("password", AppConfig.password);
            body.put("companyId", AppConfig.companyId);
            body.put("appId", AppConfig.appId);
        } catch (Exception e) {
            // If the body can't be built, the attempt ends with the default error message and
            // nothing is sent.
            view.onLoginError(ToastUtils.DEFAULT_ERROR_MESSAGE);
            return;
        }
        GoodsRequest.request("user", "login", body, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    ResponseException.check(response, null);
                    // fillConfig throws when userId, token or groupId is missing, and
                    // onSplashRequested is then skipped. Fields assigned before the throw stay in
                    // AppConfig, so a missing groupId still leaves userId and token set.
                    fillConfig(new JSONObject(response));
                } catch (Exception e) {
                    onError(e.getMessage());
                    return;
                }
                // This is reached only when both check and fillConfig pass.
                view.onSplashRequested();
            }

            @Override
            public void onError(String error) {
                view.onLoginError(ToastUtils.getErrorMessage(error, null));
            }
        });
    }

    /**
     * The getString fields are required and throw when absent. The opt fields fall back to an
     * empty string, false, 0 or 0.0, so a reply without them still logs in.
     */
    private static void fillConfig(JSONObject user) throws Exception {
        AppConfig.userId = user.getString("userId");
        // The operator starts as the logged-in user.
        AppConfig.operatorUserId = AppConfig.userId;
        AppConfig.token = user.getString("token");
        AppConfig.userPhone = user.optString("phone");
        AppConfig.groupId = user.getString("groupId");
        // The store id is always the group id.
        AppConfig.storeId = AppConfig.groupId;
        AppConfig.storeName = user.optString("storeName");
        AppConfig.storeContact = user.optString("storeContact");
        AppConfig.storeAddress = user.optString("storeAddress");
        AppConfig.isOwner = user.optBoolean("isOwner");
        AppConfig.viewOwn = user.optInt("viewOwn");
        AppConfig.canFilterByCreator = user.optBoolean("canFilterByCreator");
        AppConfig.hasCostPermission = user.optBoolean("hasCostPermission");
        AppConfig.permissionType = user.optInt("permissionType");
        AppConfig.billDateEditable = user.optBoolean("billDateEditable");
        AppConfig.billDateEditPermission = user.optInt("billDateEditPermission");
        AppConfig.allowNegativeStock = user.optBoolean("allowNegativeStock");
        AppConfig.pointRatePoint = user.optDouble("pointRatePoint", 0);
        AppConfig.pointRateAmount = user.optDouble("pointRateAmount", 0);
        AppConfig.smsSign = user.optString("smsSign");
        // A missing vip flag reads as false, which gives VipHelper.CLOSE.
        AppConfig.vipStates = user.optBoolean("vip") ? VipHelper.OPEN : VipHelper.CLOSE;
    }
}

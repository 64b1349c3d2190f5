/*
 * Names the actions of the organization module and sends the two monthly debt-reminder SMS calls,
 * one to read the setting and one to update it. Both build an insertion-ordered map that starts
 * with AppConfig.storeId. They pass it, with an action name and the listener, to the inherited
 * request. getModuleName returns the module name.
 */
package com.example.kingnew.api.request;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrganizationRequest extends BaseApiRequest {

    public static final String MODULE_NAME = "organization";
    public static final String UPDATE_STATUS = "update-status";
    public static final String UPDATE_STORE_IMAGE = "update-store-image";
    public static final String GET_VIP_AUDIT_STATUS = "get-vip-audit-status";
    public static final String GET_VIP_INFO = "get-vip-info";
    // 添加会员用户
    public static final String ADD_VIP_USER = "add-vip-user";
    // 修改名称
    public static final String UPDATE_STORE_NAME = "update-store-name";
    // 修改地址
    public static final String UPDATE_STORE_ADDRESS = "update-store-address";
    // 修改联系信息
    public static final String UPDATE_CONTACT_INFO = "update-contact-info";
    public static final String UPDATE_NEGATIVE_SALE = "update-negative-sale";
    public static final String GET_NEGATIVE_SALE = "get-negative-sale";
    // 查询每月欠款提醒短信条数和内容
    public static final String GET_DEBT_SMS_PER_MONTH = "get-debt-sms-per-month";
    // 更新每月欠款提醒短信条数和内容
    public static final String UPDATE_DEBT_SMS_PER_MONTH = "update-debt-sms-per-month";

    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * 查询欠款提醒短信条数和内容信息
     */
    public void getDebtSmsPerMonth(CommonOkhttpReqListener listener) {
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        // The store comes from the shared AppConfig, read when the call is made, so the caller
        // passes only the listener.
        dataMap.put("storeId", AppConfig.storeId);
        request(GET_DEBT_SMS_PER_MONTH, dataMap, listener);
    }

    /**
     * 更新欠款提醒短信条数和内容
     */
    public void updateDebtSmsPerMonth(int debtSmsPerMonth, String debtSmsNote, CommonOkhttpReqListener listener) {
        // The parameter debtSmsPerMonth is sent under the key "debtSmsPerMonth". Being an int, it
        // is always present.
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("storeId", AppConfig.storeId);
        dataMap.put("debtSmsPerMonth", debtSmsPerMonth);
        // debtSmsNote is a String and may be null, and LinkedHashMap accepts a null value, so the
        // map does not reject a missing note.
        dataMap.put("debtSmsNote", debtSmsNote);

        request(UPDATE_DEBT_SMS_PER_MONTH, dataMap, listener);
    }
}

/*
 * Names the actions of the goodsstocktake module and offers two stock lookups, one for a single
 * item and one for a package. Each builds an insertion-ordered map with the merchant id under
 * groupId. It passes that map, with an action name and the listener, to the inherited request.
 * getModuleName overrides the base class to return goodsstocktake.
 */
package com.example.kingnew.api.request;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoodsStocktakeRequest extends BaseApiRequest {

    public static final String MODULE_NAME = "goodsstocktake";

    // 盘点单详情
    public static final String GET_DETAIL_BY_ID = "get-goods-stocktake-detail-by-id";
    /**
     * Action names within this module. Of them, only GET_ITEM_REPERTORY and
     * GET_PACKAGE_ITEM_REPERTORY are sent by methods in this class; the rest are public constants.
     */
    public static final String GET_GOODS_OUT_INFO_BY_USER_ID = "get-goods-out-info-by-user-id";
    public static final String GET_USER_SALE_BY_STATUS = "get-user-sale-by-group-company-type-time-status";
    public static final String GET_SALE_BY_STATUS = "get-sale-by-group-company-type-time-status";
    public static final String GET_USER_SALE_AND_PROFIT = "get-user-sale-and-profit";
    public static final String GET_SINGLE_DETAIL = "get-single-goods-stocktake-detail";
    public static final String GET_SINGLE_DETAIL_PAGE = "get-single-goods-stocktake-detail-page";
    public static final String GET_SINGLE_DETAIL_V380 = "get-single-goods-stocktake-detail-v380";
    public static final String GET_ALL_REPERTORY_WITH_PAGE = "get-all-repertory-with-page";
    public static final String GET_REPERTORY_BY_SC = "get-repertory-by-s_-c";
    public static final String SEARCH_REPERTORY = "search-repertory";
    public static final String SEARCH_REPERTORY_NEW = "search-repertory-new";
    public static final String SEARCH_REPERTORY_NEW_V360 = "search-repertory-new-v360";
    // 添加盘点单
    public static final String ADD_STOCKTAKE = "add-goods-stocktake";
    public static final String GET_STOCKTAKE_DETAIL = "get-goods-stocktake-detail";
    // 删除盘点单
    public static final String DELETE_STOCKTAKE = "delete-goods-stocktake";
    // 盘点单调整
    public static final String ADJUST_REPERTORY = "adjust-repertory";
    public static final String ADJUST_REPERTORY_V380 = "adjust-repertory-v380";
    // 撤销盘点单调整
    public static final String REVOKE_ADJUST_REPERTORY = "revoke-adjust-repertory";
    public static final String GET_ADJUST_REPERTORY_DETAIL = "get-adjust-repertory-detail";
    public static final String GET_ITEM_REPERTORY = "get-item-repertory";
    public static final String GET_PACKAGE_ITEM_REPERTORY = "get-package-item-repertory";

    /**
     * Returns MODULE_NAME. Each request subclass in this package that extends BaseApiRequest
     * returns its own module constant from this override.
     */
    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }


    /**
     * 获取单品库存
     *
     * @param organizationId 商户id
     */
    public void getItemRepertory(String organizationId, String itemId, CommonOkhttpReqListener listener) {
        // organizationId goes out as "groupId". itemId is sent under the single key "itemId" as one
        // string, exactly as passed.
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("groupId", organizationId);
        dataMap.put("itemId", itemId);

        request(GET_ITEM_REPERTORY, dataMap, listener);
    }

    /**
     * 获取套餐库存
     *
     * @param organizationId 商户id
     */
    public void getPackageItemRepertory(String organizationId, String packageId, CommonOkhttpReqListener listener) {
        // Same shape as getItemRepertory: the merchant id goes out as groupId, and packageId is
        // sent unchanged under its own key.
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("groupId", organizationId);
        dataMap.put("packageId", packageId);

        // The action name picks the package lookup, and the map carries the data.
        request(GET_PACKAGE_ITEM_REPERTORY, dataMap, listener);
    }

}

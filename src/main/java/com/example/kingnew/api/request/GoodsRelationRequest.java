/*
 * Asks the goodsrelation module for a user sales statement file. It fills a map of filters and
 * hands it, with the action name, to the inherited request.
 */
package com.example.kingnew.api.request;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoodsRelationRequest extends BaseApiRequest {

    public static final String MODULE_NAME = "goodsrelation";

    public static final String GET_USER_SALES_STATEMENT_FILE = "get-user-sales-statement-file";

    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }

    public void getUserSalesStatementFile(String storeId, long startDate, long endDate, String keywords,
                                          String queryBy, String sortType,
                                          CommonOkhttpReqListener listener) {
        Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
        // The parameter names differ from the keys: storeId goes out as groupId, the dates as
        // startTime and endTime, queryBy as orderField and sortType as order. LinkedHashMap keeps
        // them in this insertion order.
        dataMap.put("groupId", storeId);
        dataMap.put("startTime", startDate);
        dataMap.put("endTime", endDate);
        dataMap.put("keywords", keywords);
        dataMap.put("orderField", queryBy);
        dataMap.put("order", sortType);

        request(GET_USER_SALES_STATEMENT_FILE, dataMap, listener);
    }


}

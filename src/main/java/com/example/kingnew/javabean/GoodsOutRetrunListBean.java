/*
 * Read-only summary of one sales-return bill, with the names of its goods and packages. The two
 * inner classes carry only a name each.
 */
package com.example.kingnew.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * A sales-return bill in the return list.
 */
public class GoodsOutRetrunListBean {
    private String goodsOutOrderReturnId;
    private long billDate;
    private String orderStatus;
    private String customerName;
    private String totalAmount;
    /**
     * Both lists start empty, so a bill with no goods or packages iterates as empty rather than
     * throwing, unless a deserializer writes null over them.
     */
    private List<GoodsBean> goods = new ArrayList<>();
    private List<PackagesBean> packages = new ArrayList<>();

    public String getGoodsOutOrderReturnId() {
        return goodsOutOrderReturnId;
    }

    public long getBillDate() {
        return billDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public static class GoodsBean {
        private String goodsName;

        public String getGoodsName() {
            return goodsName;
        }
    }

    public static class PackagesBean {
        private String packageName;

        public String getPackageName() {
            return packageName;
        }
    }
}

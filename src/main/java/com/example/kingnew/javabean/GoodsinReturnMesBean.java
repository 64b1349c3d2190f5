/*
 * Read-only view of one goods-in return order: supplier, totals, note, applicant and the returned
 * lines. Numbers arrive as text, so convert them before arithmetic or building a date. Treat goods
 * as possibly null.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * One goods-in return order as the detail request returns it. Amounts and the bill date (epoch
 * milliseconds) are carried as strings.
 */
public class GoodsinReturnMesBean {
    private String supplierName;
    private String supplierId;
    private String totalAmount;
    private String description;
    /**
     * Parse with Long.parseLong before new Date(...). For example, "1000" is one second after the
     * epoch; a null or non-numeric value makes parseLong throw.
     */
    private String billDate;
    private int billType;
    private String offsetArrearsAmount;
    private String applicantName;
    /**
     * Unlike the lists in the list beans, this one is not initialised, so it stays null when the
     * reply omits goods.
     */
    private List<GoodsBean> goods;

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getBillDate() {
        return billDate;
    }

    public int getBillType() {
        return billType;
    }

    public String getOffsetArrearsAmount() {
        return offsetArrearsAmount;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * One returned line. Its unit fields are the same five that GoodsInStockDeatailAdapter hands
     * to QuantityFormatter, so they can be formatted the same way.
     */
    public static class GoodsBean {
        private String goodsName;
        private String primaryUnit;
        private String accessoryUnit;
        private String packingQuantity;
        private String bulkUnit;
        private String bulkQuantity;
        private int bagSale;
        private String price;
        private String quantity;

        public String getGoodsName() {
            return goodsName;
        }

        public String getPrimaryUnit() {
            return primaryUnit;
        }

        public String getAccessoryUnit() {
            return accessoryUnit;
        }

        public String getPackingQuantity() {
            return packingQuantity;
        }

        public String getBulkUnit() {
            return bulkUnit;
        }

        public String getBulkQuantity() {
            return bulkQuantity;
        }

        public int getBagSale() {
            return bagSale;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }
    }
}

/*
 * These objects carry two layers of state: fields read from the order, and flags and return values
 * the screen writes back through setters. PackageExpandAdapter and GoodsOutorderReturnGoodAdapter
 * render straight from them, so a setter call shows only after the adapter is told to redraw.
 * Getters hand out the live lists, so changes made through them alter the bean itself.
 */
package com.example.kingnew.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * A sales order as the order list returns it (Gson), with its goods and packages. The return*
 * fields hold what the user chose to return on the sales-return screen.
 */
public class GoodsoutListBean {
    private String orderId;
    private long billDate;
    private String userName;
    private String customerName;
    private String customerId;
    private String totalAmount;
    private String discountAmount;
    private String goodsOutAccount;
    private int pointAmount;
    /**
     * Typed as ArrayList rather than List, matching the parameter of PackageExpandAdapter.addData,
     * which takes an ArrayList.
     */
    private ArrayList<PackagesBean> packages = new ArrayList<>();
    private List<GoodsBean> goods = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public long getBillDate() {
        return billDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getGoodsOutAccount() {
        return goodsOutAccount;
    }

    public int getPointAmount() {
        return pointAmount;
    }

    /**
     * Returns the list itself, not a copy. PackageExpandAdapter.addData copies only the
     * references, so the beans inside stay shared with this order.
     */
    public ArrayList<PackagesBean> getPackages() {
        return packages;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * One sold line, drawn by PackageExpandAdapter.bindGoods both at top level and inside
     * packages. Price and quantity have setters, so the sold line can be rewritten after loading.
     */
    public static class GoodsBean {
        private String itemId;
        private String goodsName;
        private String type;
        private int bagSale;
        private String price;
        private String quantity;
        /**
         * Appended after both the sold and the returned quantity in bindGoods; null shows as
         * nothing.
         */
        private String outUnit;
        private String primaryUnit;
        private String accessoryUnit;
        private String bulkUnit;
        private String packingQuantity;
        private String bulkQuantity;
        /**
         * When true, bindGoods shows the return line in the theme colour. When false it shows 未选
         * in grey and ignores the return fields.
         */
        private boolean selected;
        /**
         * The three return values are shown verbatim, unformatted. For example, returnQuantity
         * "2", outUnit "kg", returnPrice "3.5" and returnTotalPrice "7" render as 退货 2kg × 3.5 元 =
         * 7 元. The total is stored, not computed from the other two here.
         */
        private String returnPrice;
        private String returnQuantity;
        private String returnTotalPrice;
        private int returnBagSale;

        public String getItemId() {
            return itemId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getType() {
            return type;
        }

        public int getBagSale() {
            return bagSale;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getOutUnit() {
            return outUnit;
        }

        public String getPrimaryUnit() {
            return primaryUnit;
        }

        public String getAccessoryUnit() {
            return accessoryUnit;
        }

        public String getBulkUnit() {
            return bulkUnit;
        }

        public String getPackingQuantity() {
            return packingQuantity;
        }

        public String getBulkQuantity() {
            return bulkQuantity;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getReturnPrice() {
            return returnPrice;
        }

        public void setReturnPrice(String returnPrice) {
            this.returnPrice = returnPrice;
        }

        public String getReturnQuantity() {
            return returnQuantity;
        }

        public void setReturnQuantity(String returnQuantity) {
            this.returnQuantity = returnQuantity;
        }

        public String getReturnTotalPrice() {
            return returnTotalPrice;
        }

        public void setReturnTotalPrice(String returnTotalPrice) {
            this.returnTotalPrice = returnTotalPrice;
        }

        public int getReturnBagSale() {
            return returnBagSale;
        }

        public void setReturnBagSale(int returnBagSale) {
            this.returnBagSale = returnBagSale;
        }
    }

    /**
     * A set of goods sold together, shown as one group in PackageExpandAdapter with its goods as
     * children.
     */
    public static class PackagesBean {
        private String packageId;
        private String packageName;
        private String packageQuantity;
        private String packagePrice;
        /**
         * When true, getGroupView replaces 整套退货 with the returned quantity and package price;
         * returnTotalPrice is not shown on the group row.
         */
        private boolean selected;
        /**
         * Only picks the ▲ or ▼ arrow in getGroupView, which ignores the list's own isExpanded
         * argument. Whoever expands or collapses a group must set this to match.
         */
        private boolean expanded;
        private String returnPackagePrice;
        private String returnPackageQuantity;
        private String returnTotalPrice;
        /**
         * The group's children. Starting empty lets getChildrenCount return 0 for a package
         * without goods instead of throwing on null.
         */
        private List<GoodsBean> goods = new ArrayList<>();

        public String getPackageId() {
            return packageId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageQuantity() {
            return packageQuantity;
        }

        public String getPackagePrice() {
            return packagePrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getReturnPackagePrice() {
            return returnPackagePrice;
        }

        public void setReturnPackagePrice(String returnPackagePrice) {
            this.returnPackagePrice = returnPackagePrice;
        }

        public String getReturnPackageQuantity() {
            return returnPackageQuantity;
        }

        public void setReturnPackageQuantity(String returnPackageQuantity) {
            this.returnPackageQuantity = returnPackageQuantity;
        }

        public String getReturnTotalPrice() {
            return returnTotalPrice;
        }

        public void setReturnTotalPrice(String returnTotalPrice) {
            this.returnTotalPrice = returnTotalPrice;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }
    }
}

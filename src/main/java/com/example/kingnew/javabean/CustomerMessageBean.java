/*
 * Read-only holder for one customer's detail: plain fields with getters, a list of planted crops
 * and a nested verification record. Nothing here sets the fields, so unset strings and lists stay
 * null and ints stay 0. Unlike CustomerListBean it is not Serializable, so passing it between
 * screens needs another form such as JSON.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * One customer's detail as the customer detail request returns it.
 */
public class CustomerMessageBean {
    private int status;
    private String storeUserName;
    private String screenName;
    /**
     * The address is held as separate parts, from province down to street, with no combined form
     * here.
     */
    private String province;
    private String city;
    private String county;
    private String town;
    private String street1;
    private String note;
    /**
     * Null when the source carries no crops, so check it before iterating.
     */
    private List<PlantCropBean> crops;
    private String idCardNo;
    private String remainPoint;
    private String portraitImgURL;
    private int isCompany;
    private String customerName;
    private String companyPhone;
    private String creditCode;
    /**
     * Null when no verification record is present, so check it before reading its status.
     */
    private IdentityInfoBean identityInfo;

    public int getStatus() {
        return status;
    }

    public String getStoreUserName() {
        return storeUserName;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getTown() {
        return town;
    }

    public String getStreet1() {
        return street1;
    }

    public String getNote() {
        return note;
    }

    public List<PlantCropBean> getCrops() {
        return crops;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getRemainPoint() {
        return remainPoint;
    }

    public String getPortraitImgURL() {
        return portraitImgURL;
    }

    public int getIsCompany() {
        return isCompany;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public IdentityInfoBean getIdentityInfo() {
        return identityInfo;
    }

    @Override
    public String toString() {
        // Prints only the two name fields and the status, leaving out the ID card number, the
        // address and the rest of the detail.
        return "CustomerMessageBean{storeUserName=" + storeUserName + ", screenName=" + screenName + ", status=" + status + "}";
    }

    /**
     * The customer's real-name verification: status 1 means verified.
     */
    public static class IdentityInfoBean {
        /**
         * Any value other than 1 counts as not verified, including the 0 that an absent field
         * leaves.
         */
        private int status;
        private String name;
        private String idCardNo;

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getIdCardNo() {
            return idCardNo;
        }
    }
}

/* Stand-in for the HMS IAP owned purchases query; the stand-in sells one price type only. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}

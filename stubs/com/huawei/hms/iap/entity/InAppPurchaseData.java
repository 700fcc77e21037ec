/* Stand-in for the HMS IAP purchase data, parsed from its JSON. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String purchaseToken;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        purchaseToken = new JSONObject(purchaseData).getString("purchaseToken");
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

/* Test code alone: a pay screen that takes the payment, which the billing stand-in never does. */
package com.huawei.hms.iap;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PaidScreen {
    public static Intent pay(Intent payScreen) {
        try {
            // Builds purchase data with a fresh random orderId and purchaseToken and state 0. The
            // product and payload are copied from the pay screen's extras.
            String data = new JSONObject()
                    .put("orderId", UUID.randomUUID().toString())
                    .put("productId", payScreen.getStringExtra("productId"))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 0)
                    .put("developerPayload", payScreen.getStringExtra("developerPayload")).toString();
            // The signature is the data's hashCode in hex, which the tests check against the
            // receipt.
            String signature = Integer.toHexString(data.hashCode());
            // Recorded as owned, so it is listed as pending until it is consumed by its token. The
            // class sits in IapClient's package so it can reach OWNED.
            IapClient.OWNED.add(new String[] {data, signature});
            return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data)
                    .putExtra("inAppDataSignature", signature)
                    .putExtra("signatureAlgorithm", IapClient.SIGNATURE_ALGORITHM);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

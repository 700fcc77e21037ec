/* Stand-in for the HMS IAP owned purchases: their data and signatures, index by index. */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * This stub has no continuation token, unlike HMS, whose results page through
 * getContinuationToken.
 */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;
    private final String signatureAlgorithm;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature, String signatureAlgorithm) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}

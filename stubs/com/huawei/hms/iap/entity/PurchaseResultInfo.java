/* Stand-in for the HMS IAP pay screen result. */
package com.huawei.hms.iap.entity;

/**
 * Carries no error message, unlike the HMS result, which also has getErrMsg.
 */
public class PurchaseResultInfo {
    private final int returnCode;
    private final String inAppPurchaseData;
    private final String inAppDataSignature;
    private final String signatureAlgorithm;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData, String inAppDataSignature, String signatureAlgorithm) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
        this.inAppDataSignature = inAppDataSignature;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}

/* Stand-in for the HMS IAP billing service, state in memory: the environment check fails with
 * 60050 and a sign-in screen while nobody is signed in; the pay screen answers unpaid (60000);
 * owned purchases are those paid and not yet consumed, and consuming removes one by its token. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    public static final String SIGNATURE_ALGORITHM = "SHA256WithRSA/PSS";

    /** Paid, unconsumed purchases: purchase data and its signature. */
    static final List<String[]> OWNED = new ArrayList<String[]>();

    /** Another status the environment check fails with, where one is set. */
    public static Status envFailure;

    public Task<IsEnvReadyResult> isEnvReady() {
        if (envFailure != null) {
            return Task.failed(new IapApiException(envFailure));
        }
        if (AccountAuthManager.signedIn == null) {
            Intent signIn = new AccountAuthService().getSignInIntent();
            return Task.failed(new IapApiException(new Status(60050, "account not signed in", signIn)));
        }
        return Task.succeeded(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent pay = new Intent(ACTION_PAY)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, "success", pay)));
    }

    /** What the pay screen answers: the stand-in takes no payment, so the purchase is unpaid. */
    public static Intent answerPayScreen(Intent pay) {
        return new Intent().putExtra("returnCode", 60000);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"),
                data.getStringExtra("signatureAlgorithm"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<String>();
        List<String> signatures = new ArrayList<String>();
        for (String[] purchase : OWNED) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.succeeded(new OwnedPurchasesResult(data, signatures, SIGNATURE_ALGORITHM));
    }

    public void consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        OWNED.removeIf(purchase -> {
            try {
                return new InAppPurchaseData(purchase[0]).getPurchaseToken().equals(req.getPurchaseToken());
            } catch (JSONException e) {
                return false;
            }
        });
    }
}

/*
 * Connects the hybrid app's channel layer to Huawei Mobile Services for SDK start-up, game
 * sign-in, in-app purchases and consumption. Start-up runs in two retried phases: apps-client
 * init, then app-id lookup, which ends in OnSDKInitSuccess and, for mainland channels, the update
 * check and floating buoy. Login and payment screens are launched for a result and routed back
 * through onActivityResult by request code, 8888 for sign-in and 6666 for payment. Purchase data
 * is remembered per order id in m_orders, so that CompleteTransaction can later consume the
 * matching purchase token.
 */
package lantanix.plugins.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.nowheregames.sdanalytics.ACRAApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import lantanix.plugins.ChannelSDKBase;

/**
 * Channel plugin built on ChannelSDKBase; the instance itself is handed to AppParams as the
 * anti-addiction callback and registered as the activity-result receiver before the payment and
 * login screens it launches.
 */
public class HMSCordova extends ChannelSDKBase
        implements AntiAddictionCallback{

    /**
     * 日志标记
     */

    private static final String TAG = "HMSCordova";

    private static final Boolean FAKE_CLOUD = true;


    /**
     * 初始化状态
     */

    private static boolean m_sdkInitialized = false;


    /**
     *  应用APP AND PLAY
     */

    private static JosAppsClient s_appsClient = null;
    /**
     * Static, so it outlives plugin instances; it is assigned only after apps-client init
     * succeeds, and currentPlayerInfo depends on it being set.
     */
    private static PlayersClient s_playerClient = null;
    /**
     * Stays null until getAppId succeeds; tryInitSDK uses this null check to decide whether the
     * second start-up phase is still pending.
     */
    private static String s_appId = null;


    /**
     * 浮标
     */
    private static BuoyClient s_buoyClient = null;


    private static final int RESULT_CODE_ALERT = 528803164;



    /**
     * Reported to the JS side as the sdkName entry of the login info.
     */
    private static final String SDK_NAME = "huawei";


    /**
     * 订单
     */

    private Map<String, String> m_orders = new HashMap<String, String>();


    /**
     * 国服标记
     */

    private boolean m_isCN = false;


    /**
     * Holds the callback of the purchase currently on screen; startPay sets it just before
     * launching the payment screen, and it replaces any earlier session.
     */
    PurchaseSession mPurchaseSession = null;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView view)
    {
        // Application and context are registered before any client is created below, so they come
        // first in initialize.
        HuaweiMobileServicesUtil.setApplication(cordova.getActivity().getApplication());
        ResourceLoaderUtil.setmContext(cordova.getContext());

        // True for every channel name that does not end in "-overseas"; for example
        // "store-overseas" gives false and skips the mainland-only rules.
        m_isCN = !ACRAApplication.getChannelName(cordova.getContext()).endsWith("-overseas");


        tryInitSDK();
    }


    /**
     * SDK初始化蔟
     */

    private void tryInitSDK()
    {
        // Phase one: init the apps client. Phase two, reached only when init is done and the app
        // id is still missing: fetch the app id.
        if(!m_sdkInitialized)
        {
            if(s_appsClient == null){
                s_appsClient = JosApps.getJosAppsClient(cordova.getActivity());
            }
            // Passing this registers the plugin as the anti-addiction callback for the game
            // session.
            AppParams appParams = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, this);
            s_appsClient.init(appParams).addOnSuccessListener(result -> {

                s_playerClient = Games.getPlayersClient(cordova.getActivity());
                m_sdkInitialized = true;

                // Calls itself again so that, with the flag now true, the app-id phase starts
                // right away.
                tryInitSDK();

            }).addOnFailureListener(e -> {
                Toast.makeText(cordova.getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.getLocalizedMessage());
                Handler handler = new Handler();
                // On failure the same phase is retried after 1000 ms, with no limit on the number
                // of attempts.
                handler.postDelayed(this::tryInitSDK, 1000);
            });
        }
        else if(s_appId==null)
        {
            s_appsClient.getAppId().addOnSuccessListener(appId -> {

                s_appId = appId;

                // Start-up success is signalled only here, once both phases have completed.
                OnSDKInitSuccess();

                if(m_isCN) {
                    // Update check and floating buoy run only for mainland channels, after
                    // start-up success has already been reported.
                    InitChinaRules();
                }
            }).addOnFailureListener(e -> {
                Toast.makeText(cordova.getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.getLocalizedMessage());
                Handler handler = new Handler();
                handler.postDelayed(this::tryInitSDK, 1000);
            });
        }
    }


    /**
     * 中国区规则
     */

    private void InitChinaRules()
    {
        AppUpdateClient client = JosApps.getAppUpdateClient(cordova.getContext());
        client.checkAppUpdate(cordova.getContext(), new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // The update info arrives as a serializable extra, and the dialog is shown
                    // only when it has the expected ApkUpgradeInfo type.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo appInfo = (ApkUpgradeInfo) info;
                        client.showUpdateDialog(cordova.getContext(), appInfo, false);
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {
            }
        });




        // The buoy is created only on this path, so for overseas channels s_buoyClient stays null
        // and the pause and resume hooks do nothing.
        s_buoyClient = Games.getBuoyClient(cordova.getActivity());
        s_buoyClient.showFloatWindow();


    }


    /**
     * 隐藏浮标
     */

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Null check covers overseas channels and any pause that happens before start-up has
        // finished.
        if(s_buoyClient != null){
            s_buoyClient.hideFloatWindow();
        }
    }


    @Override
    protected void Login(JSONObject loginInfo)
    {
        // Requests the account id and an authorization code.
        AccountAuthParams authParams = new AccountAuthParamsHelper()
                .setId()
                .setAuthorizationCode()
                .createParams();

        AccountAuthService service = AccountAuthManager.getService(cordova.getContext(), authParams);

        // Silent sign-in is tried first. On failure the interactive sign-in screen is launched
        // with request code 8888, and its result comes back through onActivityResult to
        // processLoginResult.
        Task<AuthAccount> task = service.silentSignIn();
        task.addOnSuccessListener(account -> currentPlayerInfo(account))
                .addOnFailureListener(e -> {
                    cordova.startActivityForResult(HMSCordova.this, service.getSignInIntent(), 8888);
                });

    }

    @Override
    protected void CompleteTransaction(String orderIdentifier) {

        super.CompleteTransaction(orderIdentifier);

        // Holds raw purchase JSON saved by payCallbackContext or GetPendingTransactions under the
        // same order id.
        String purchaseData = m_orders.get(orderIdentifier);

        String purchaseToken = "";
        // If parsing fails, the token keeps its initial value and the consume request is still
        // sent.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }

        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);

        // The consume task is not observed, so neither success nor failure is reported back.
        Iap.getIapClient(cordova.getActivity()).consumeOwnedPurchase(consumeOwnedPurchaseReq);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8888 is used both by Login and by the not-signed-in resolution in Purchase, so both lead
        // to login processing; 6666 comes only from startPay.
        if(requestCode == 8888) {
            processLoginResult(data);
        }
        else if(requestCode == 6666)
        {
            processPaymentResult(data);
        }
    }


    private void processLoginResult(Intent data)
    {
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        // On success the account goes through the same player-info path as a silent sign-in.
        if (authAccountTask.isSuccessful()) {
            AuthAccount authAccount = authAccountTask.getResult();
            Log.i(TAG, "Authorization code received");

            currentPlayerInfo(authAccount);

        } else {
            Log.e(TAG, "sign in failed : " +authAccountTask.getException().getMessage());
            // Sign-in failure is reported to JS with code -401.
            raiseJSError(-401,"login failed:" +authAccountTask.getException().getMessage());
        }

    }

    private void processPaymentResult(Intent data)
    {
        // A pay screen that returns no result fails the purchase session.
        if (null == data) {
            Log.e("onActivityResult", "data is null");
            mPurchaseSession.OnPurchaseFailed(-220, "failed to pay");
            return;
        }

        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(cordova.getActivity()).parsePurchaseResultInfoFromIntent(data);
        // Maps the IAP return code to a session outcome: 60000 cancel, 0 success, a small set
        // handled as pending, and everything else a plain failure.
        switch(purchaseResultInfo.getReturnCode()) {
            case 60000:
                // 用户取消支付流程
                mPurchaseSession.OnPurchaseCanceled();
                break;
            // For -1, 1 and 60051 the purchase is failed with -220, then owned purchases are
            // queried so any unconsumed ones reach the app through NotifyPendingTransactions.
            case -1:
            case 1:
            case 60051: // 已经拥有该商品
                mPurchaseSession.OnPurchaseFailed(-220, "purchase in progress,waiting for pending transactions");
                GetPendingTransactions();
                break;
            // Success: the data, its signature and the algorithm are bundled into a receipt by
            // payCallbackContext.
            case 0:
                String inAppPurchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                String inAppDataSignatureAlgorithm = purchaseResultInfo.getSignatureAlgorithm();
                payCallbackContext(inAppPurchaseDataStr, inAppDataSignatureAlgorithm, inAppPurchaseDataSignature);
                break;
            default:
                mPurchaseSession.OnPurchaseFailed(-220, "failed to pay");
                break;
        }
    }



    /**
     * 查询挂起订单
     */

    @Override
    protected void GetPendingTransactions()
    {
        final OwnedPurchasesReq orderReq = new OwnedPurchasesReq();

        // Price type 0 matches the one startPay uses, so the query covers the same kind of product
        // that is bought.
        orderReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(cordova.getActivity()).obtainOwnedPurchases(orderReq);

        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A missing result or list ends the callback without any notification.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }

                int length = result.getInAppPurchaseDataList().size();
                PurchaseResult[] purchaseResults = new PurchaseResult[length];
                String signatureAlgorithm = result.getSignatureAlgorithm();

                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String _data = result.getInAppPurchaseDataList().get(i);
                    // Receipt format is signature|algorithm|data, the same as in
                    // payCallbackContext; signature "S", algorithm "A" and data "{..}" give
                    // "S|A|{..}".
                    String _receipt = result.getInAppSignature().get(i) + "|" + signatureAlgorithm + "|" + _data;
                    PurchaseResult purchaseResult = new PurchaseResult();

                    try {
                        JSONObject obj = new JSONObject(_data);
                        String orderId = obj.getString("orderId");

                        // Saved under its order id so CompleteTransaction can later find the token
                        // and consume it.
                        m_orders.put(orderId, _data);

                        purchaseResult.transactionIdentifier = orderId;
                        purchaseResult.transactionReceipt = _receipt;
                        purchaseResults[i] = purchaseResult;

                    } catch (JSONException e) {
                        // One entry without a readable orderId throws inside the listener, so no
                        // result from the batch is delivered.
                        throw new RuntimeException(e);
                    }
                }

                // The app is notified only when at least one owned purchase was returned.
                if(length > 0) {
                    NotifyPendingTransactions(purchaseResults);
                }
            }
        });


    }



    /**
     * 查询用户信息
     */

    private void currentPlayerInfo(AuthAccount account) {
        // Needs s_playerClient from tryInitSDK; a sign-in that completes before start-up has
        // finished cannot reach this lookup.
        s_playerClient.getGamePlayer().addOnSuccessListener(player-> {
                    Log.i(TAG, "getPlayerInfo Success, player info: " +player.toString());
                    Map<String, String> loginInfo = new HashMap<String, String>(6);

                    loginInfo.put("sdkName", SDK_NAME);
                    loginInfo.put("appid", s_appId);
                    loginInfo.put("playerId", player.getPlayerId());
                    loginInfo.put("signTs", player.getSignTs());
                    loginInfo.put("level", Integer.toString(player.getLevel()));
                    loginInfo.put("playerSign", player.getPlayerSign());
                    loginInfo.put("unionId", player.getUnionId());
                    loginInfo.put("openId", player.getOpenId());
                    loginInfo.put("accesstoken", player.getAccessToken());
                    // The app-level user id reuses the union id, and the user name is the player's
                    // display name.
                    loginInfo.put("LANTANIX_USER_ID", player.getUnionId());
                    loginInfo.put("LANTANIX_USER_NAME", player.getDisplayName());
                    OnLoginSuccess(loginInfo);

                }).addOnFailureListener(e->{
                    // Player lookup failure is reported with the same -401 code as a failed
                    // sign-in.
                    raiseJSError(-401,"login failed:" +e.getLocalizedMessage());
                });

    }


    /**
     * 支付回调
     */

    private void payCallbackContext(String inAppPurchaseData, String inAppDataSignatureAlgorithm, String inAppPurchaseDataSignature) {
        try {

            // With no active session the result is dropped before any parsing, and nothing is
            // stored in m_orders.
            if (mPurchaseSession == null) {
                return;
            }

            JSONObject purchaseJson = new JSONObject(inAppPurchaseData);
            String orderID = purchaseJson.getString("orderId");
            // The value is not used, but a missing or non-integer purchaseState throws here, and
            // the purchase then goes unreported.
            purchaseJson.getInt("purchaseState");
            String transactionReceipt = inAppPurchaseDataSignature + "|" + inAppDataSignatureAlgorithm + "|" + inAppPurchaseData;

            PurchaseResult purchaseResult = new PurchaseResult();
            purchaseResult.transactionIdentifier = orderID;
            purchaseResult.transactionReceipt = transactionReceipt;

            // Stored before the success callback so that a CompleteTransaction issued from inside
            // that callback can already find the data.
            m_orders.put(orderID, inAppPurchaseData);

            mPurchaseSession.OnPurchaseSucceeded(purchaseResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 启动支付
     */

    @Override
    protected void Purchase(JSONObject preorderInfo, PurchaseSession callback) {
        // Inside the anonymous listeners below, this refers to the listener, so the plugin is
        // captured here for setActivityResultCallback.
        HMSCordova self = this;
        Activity activity = cordova.getActivity();
        // Checks that the IAP environment is ready before building the purchase request.
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                startPay(preorderInfo, callback);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // 60050 means no signed-in account; the resolution uses request code 8888, so
                    // its result is handled as a login, and the purchase fails with "require login".
                    if (status.getStatusCode() == 60050) {
                        // 未登录帐号，引导用户登录
                        if (status.hasResolution()) {
                            try {
                                cordova.setActivityResultCallback(self);

                                status.startResolutionForResult(activity, 8888);
                                callback.OnPurchaseFailed(-220, "require login");
                            } catch (IntentSender.SendIntentException exp) {
                                Toast.makeText(cordova.getActivity(), "暂不支持支付", Toast.LENGTH_SHORT).show();
                                callback.OnPurchaseFailed(-220, "not support purchase");
                            }
                        } else {
                            callback.OnPurchaseFailed(-220, "require login");
                        }
                    } else if (status.getStatusCode() == 60054) {
                        callback.OnPurchaseFailed(-220, "The current region does not support HUAWEI IAP");
                    } else {
                        callback.OnPurchaseFailed(-220, "other error from HUAWEI IAP");
                    }
                    Log.e(TAG, status.getErrorString());
                } else {
                    // Non-IAP exceptions are reported to the callback with a generic failure.
                    callback.OnPurchaseFailed(-220, "other error from HUAWEI IAP");
                }
            }
        });
    }


    private void startPay(JSONObject preorderInfo, PurchaseSession callback)
    {

        try {
            PurchaseIntentReq req = new PurchaseIntentReq();
            // "ID" is required; if it is missing, the JSONException handler fails the purchase
            // with -404.
            String productId = preorderInfo.getString("ID");
            Log.e(TAG, "productId:" + productId);
            req.setProductId(productId);
            req.setPriceType(0);

            // Optional transparentData is passed through as the developer payload.
            if(preorderInfo.has("transparentData"))
            {
                req.setDeveloperPayload(preorderInfo.getString("transparentData"));
            }

            Activity activity = cordova.getActivity();

            HMSCordova self = this;
            Iap.getIapClient(activity).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {

                    Status status = result.getStatus();

                    if (status.hasResolution()) {
                        try {

                            mPurchaseSession = callback;
                            // Registers the plugin so the payment result for request 6666 is
                            // delivered to onActivityResult.
                            cordova.setActivityResultCallback(self);

                            status.startResolutionForResult(activity, 6666);

                        } catch (IntentSender.SendIntentException exp) {

                            Toast.makeText(cordova.getActivity(), "6666", Toast.LENGTH_SHORT).show();

                            callback.OnPurchaseFailed(-220, "failed to start pay activity");
                        }
                    }
                    else
                    {
                        // Without a resolution there is no payment screen to launch, so the
                        // purchase fails immediately.
                        callback.OnPurchaseFailed(-220, "failed to start pay activity");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Every failure to create the intent is reported with the same -220 message,
                    // whatever its status.
                    callback.OnPurchaseFailed(-220, "failed to start pay activity");

                }
            });
        } catch (JSONException e) {
            // Only JSON errors while reading preorderInfo reach this handler.
            callback.OnPurchaseFailed(-404, "arguments error");
        }
    }

    @Override
    public void onReset() {
        super.onReset();
    }


    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // The buoy is hidden in onPause and shown again here, so it is only visible while the
        // activity is in the foreground.
        if(s_buoyClient != null){
            s_buoyClient.showFloatWindow();
        }

    }

    @Override
    public void onExit() {
        // Ends the whole process instead of passing the exit on to the base class.
        System.exit(0);
    }
}

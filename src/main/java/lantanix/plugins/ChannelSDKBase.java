/*
 * Base of the channel plugins: dispatches the JS actions Login, Purchase, CompleteTransaction and
 * GetPendingTransactions to the channel's methods. A purchase is answered through its own call's
 * callback; events with no pending call (start-up, login, errors, pending transactions) reach JS
 * through the one callback that JS registers with RegisterEventCallback. Events raised before that
 * are held and delivered when it comes.
 */
package lantanix.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ChannelSDKBase extends CordovaPlugin {

    /**
     * Null until JS sends RegisterEventCallback. A later RegisterEventCallback replaces it, and
     * events then go only to the newest callback.
     */
    private CallbackContext m_eventCallback = null;

    /**
     * Holds events raised while no event callback is registered, in the order they were raised.
     * They are sent and then cleared at registration.
     */
    private final List<JSONObject> m_heldEvents = new ArrayList<JSONObject>();


    public static class PurchaseResult {
        public String transactionIdentifier;
        public String transactionReceipt;

        /**
         * A null field is left out of the object, because org.json's put removes the key when it
         * is given null.
         */
        JSONObject toJSON() {
            try {
                return new JSONObject()
                        .put("transactionIdentifier", transactionIdentifier)
                        .put("transactionReceipt", transactionReceipt);
            } catch (JSONException e) {
                // Only a null key makes put throw, and both keys are literals, so this is not
                // expected to run.
                throw new IllegalStateException(e);
            }
        }
    }


    /**
     * Answers the callback of one Purchase call.
     */
    public static class PurchaseSession {
        private final CallbackContext m_callback;

        PurchaseSession(CallbackContext callback) {
            m_callback = callback;
        }

        /**
         * Each session should get exactly one of these three answers. The result is sent without
         * keepCallback, so Cordova closes the call after the first answer.
         */
        public void OnPurchaseSucceeded(PurchaseResult result) {
            m_callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, result.toJSON()));
        }

        public void OnPurchaseFailed(int code, String message) {
            m_callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, error(code, message)));
        }

        public void OnPurchaseCanceled() {
            // Cancelling is also reported as an ERROR. JS tells it apart from a failure by the
            // canceled key rather than by a code, e.g. Purchase ERROR {"canceled":true}.
            m_callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, new JSONObject(Map.of("canceled", true))));
        }
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unknown action lets Cordova report it to JS as invalid. Every
        // known action returns true at once, and its answer comes later through a session or an
        // event.
        switch (action) {
            case "RegisterEventCallback":
                // The callback must be set before the loop, since sendEvent writes to it.
                m_eventCallback = callbackContext;
                for (JSONObject event : m_heldEvents) {
                    sendEvent(event);
                }
                // Clearing after the loop stops a later registration from sending these events
                // again.
                m_heldEvents.clear();
                return true;
            case "Login":
                // optJSONObject gives null when the argument is missing or is not an object, so
                // Login must accept null. Purchase and CompleteTransaction instead throw
                // JSONException out of execute when the argument is missing.
                Login(args.optJSONObject(0));
                return true;
            case "Purchase":
                // A fresh session per call ties this purchase's answer to this call's callback,
                // not to the event callback.
                Purchase(args.getJSONObject(0), new PurchaseSession(callbackContext));
                return true;
            case "CompleteTransaction":
                CompleteTransaction(args.getString(0));
                return true;
            case "GetPendingTransactions":
                GetPendingTransactions();
                return true;
            default:
                return false;
        }
    }


    protected abstract void Login(JSONObject loginInfo);

    protected abstract void Purchase(JSONObject preorderInfo, PurchaseSession callback);

    /**
     * Does nothing unless a channel overrides it.
     */
    protected void CompleteTransaction(String orderIdentifier) {
    }

    protected abstract void GetPendingTransactions();


    protected void OnSDKInitSuccess() {
        raiseEvent("OnSDKInitSuccess", new JSONObject());
    }

    protected void OnLoginSuccess(Map<String, String> loginInfo) {
        raiseEvent("OnLoginSuccess", new JSONObject(loginInfo));
    }

    protected void raiseJSError(int code, String message) {
        raiseEvent("OnError", error(code, message));
    }

    /**
     * Raises the event even for an empty array. Two results give data
     * {"transactions":[{...},{...}]}.
     */
    protected void NotifyPendingTransactions(PurchaseResult[] purchaseResults) {
        JSONArray transactions = new JSONArray();
        for (PurchaseResult purchaseResult : purchaseResults) {
            transactions.put(purchaseResult.toJSON());
        }
        raiseEvent("NotifyPendingTransactions", new JSONObject(Map.of("transactions", transactions)));
    }


    private static JSONObject error(int code, String message) {
        // String.valueOf is needed because Map.of throws on a null value. A null message becomes
        // the text "null", so error(-404, null) gives {"code":-404,"message":"null"}.
        return new JSONObject(Map.of("code", code, "message", String.valueOf(message)));
    }

    private void raiseEvent(String name, JSONObject data) {
        JSONObject event = new JSONObject(Map.of("event", name, "data", data));
        // Events raised before registration are held rather than dropped, so start-up events still
        // reach JS.
        if (m_eventCallback == null) {
            m_heldEvents.add(event);
        } else {
            sendEvent(event);
        }
    }

    private void sendEvent(JSONObject event) {
        PluginResult result = new PluginResult(PluginResult.Status.OK, event);
        // Keeping the callback open lets the same registered call carry every later event.
        result.setKeepCallback(true);
        m_eventCallback.sendPluginResult(result);
    }
}

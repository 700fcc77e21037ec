/*
 * Does the host's part, as Cordova would (Cordova can't be had here): under Robolectric it makes
 * the app's activity with its channel meta-data (-Dchannel), loads HMSCordova, registers the JS
 * event callback, sends the JS actions given in -Dactions ("Action[ JSON argument];..."), answers
 * each screen the plugin launches through the HMS stand-ins, and prints every result JS receives.
 */
package lantanix.plugins.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    final StringBuilder received = new StringBuilder();
    UnaryOperator<Intent> signInScreen = AccountAuthService::answerSignInScreen;
    UnaryOperator<Intent> payScreen = IapClient::answerPayScreen;
    Activity activity;
    final HMSCordova plugin = new HMSCordova();
    private CordovaInterfaceImpl cordova;
    private final CordovaWebView webView =
            (result, callbackId) -> print(callbackId + " " + result.getStatus() + " " + result.getMessage());

    @Test
    public void run() throws JSONException {
        start(System.getProperty("channel", "store"));
        for (String call : System.getProperty("actions", "Login").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            send(parts[0], parts.length > 1 ? new JSONTokener(parts[1]).nextValue() : null);
        }
    }

    void start(String channel) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("CHANNEL", channel);
        cordova = new CordovaInterfaceImpl(activity);
        plugin.privateInitialize(cordova, webView);
        send("RegisterEventCallback", null);
    }

    /** Sends one JS action, then answers the screens it opens, handing their results back. */
    void send(String action, Object argument) {
        try {
            if (!plugin.execute(action, new JSONArray().put(argument), new CallbackContext(action, webView))) {
                print(action + " ERROR invalid action");
            }
        } catch (Exception e) {
            print(action + " ERROR " + e);
        }
        ShadowActivity.IntentForResult screen;
        while ((screen = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent intent = screen.intent;
            Intent answer = (AccountAuthService.ACTION_SIGN_IN.equals(intent.getAction()) ? signInScreen : payScreen).apply(intent);
            cordova.onActivityResult(screen.requestCode, Activity.RESULT_OK, answer);
        }
    }

    private void print(String line) {
        System.out.println("JS <- " + line);
        received.append(line).append('\n');
    }
}

/* Stand-in for Cordova's plugin base class (org.apache.cordova:framework is not served here). */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /** Called by the host when it loads the plugin: keeps the host's interface, then initializes. */
    public final void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        initialize(cordova, webView);
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onReset() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}

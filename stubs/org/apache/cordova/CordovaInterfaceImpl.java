/* Stand-in for Cordova's host interface implementation: launches screens for a plugin and hands
 * each activity result back to the plugin that asked for it. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private CordovaPlugin activityResultCallback;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    /** Called by the host activity with each result, for the plugin that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}

/* Stand-in for Cordova's host interface that a plugin is handed. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    Context getContext();

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);
}

/* Stand-in for Cordova's plugin result: a status, a JSON message and the keep-callback flag. */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    public enum Status { OK, ERROR }

    private final Status status;
    private final JSONObject message;
    private boolean keepCallback = false;

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message.toString();
    }
}

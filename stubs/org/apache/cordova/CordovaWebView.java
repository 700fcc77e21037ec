/* Stand-in for Cordova's web view: takes each plugin result on to the JS side. */
package org.apache.cordova;

public interface CordovaWebView {
    void sendPluginResult(PluginResult result, String callbackId);
}

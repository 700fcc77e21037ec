/* Stand-in for the HMS anti-addiction callback that the game hands in with its AppParams. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}

/* Stand-in for the HMS floating buoy: keeps whether it is shown. */
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private static boolean showing = false;

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}

/*
 * Analytics side of the app; the channel plugins ask it for the channel the build is published on.
 */
package com.nowheregames.sdanalytics;

import android.content.Context;
import android.content.pm.PackageManager;

public class ACRAApplication {

    /**
     * The channel name, read from the application's manifest meta-data under the key CHANNEL.
     */
    public static String getChannelName(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

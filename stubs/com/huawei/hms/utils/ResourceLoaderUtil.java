/* Stand-in for HMS's resource loader: keeps the context its screens load resources from. */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context context;

    public static void setmContext(Context mContext) {
        context = mContext;
    }
}

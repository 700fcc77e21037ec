/* Stand-in for the HMS apps client: init fails while no application is set; the app id is read
 * from the application's manifest meta-data com.huawei.hms.client.appid. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private final Activity activity;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Void> init(AppParams appParams) {
        if (HuaweiMobileServicesUtil.getApplication() == null) {
            return Task.failed(new ApiException(new Status(-1, "no application set", null)));
        }
        return Task.succeeded(null);
    }

    public Task<String> getAppId() {
        Application app = HuaweiMobileServicesUtil.getApplication();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appId = metaData == null ? null : metaData.getString("com.huawei.hms.client.appid");
            if (appId != null) {
                return Task.succeeded(appId);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return Task.failed(new ApiException(new Status(-1, "no app id in the manifest", null)));
    }
}

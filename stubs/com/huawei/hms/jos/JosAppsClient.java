/* Stand-in for the HMS apps client: init fails while no application is set; the stand-in's app
 * id is the application's package name. */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    public Task<Void> init(AppParams appParams) {
        if (HuaweiMobileServicesUtil.getApplication() == null) {
            return Task.failed(new ApiException(new Status(-1, "no application set", null)));
        }
        return Task.succeeded(null);
    }

    public Task<String> getAppId() {
        return Task.succeeded(HuaweiMobileServicesUtil.getApplication().getPackageName());
    }
}

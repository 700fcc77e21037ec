/* Stand-in for the HMS update SDK's description of a published version. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public final long versionCode;
    public final String version;

    public ApkUpgradeInfo(long versionCode, String version) {
        this.versionCode = versionCode;
        this.version = version;
    }
}

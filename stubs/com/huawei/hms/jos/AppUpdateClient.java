/* Stand-in for the HMS app update client: reports the version published in the stand-in store
 * when it is newer than the installed one, and shows the update dialog. */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The stand-in store's published version of the app, null while none is. */
    public static ApkUpgradeInfo published = null;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent intent = new Intent();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            if (published != null && published.versionCode > installed) {
                intent.putExtra("updatesdk_update_info", published);
            }
        } catch (PackageManager.NameNotFoundException e) {
            callback.onUpdateStoreError(-1);
            return;
        }
        callback.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate) {
        new AlertDialog.Builder(context).setTitle("Update to " + info.version).setPositiveButton("Update", null).show();
    }
}

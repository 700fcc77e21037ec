/* Stand-in for the HMS apps-client start-up parameters. */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams params, AntiAddictionCallback antiAddictionCallback) {
    }
}

/* Stand-in for the HMS account auth service: silent sign-in, and the sign-in screen. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public Task<AuthAccount> silentSignIn() {
        if (AccountAuthManager.signedIn == null) {
            return Task.failed(new ApiException(new Status(2001, "sign-in required", null)));
        }
        return Task.succeeded(AccountAuthManager.signedIn);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** What the sign-in screen answers: it signs in the device's user for this app. */
    public static Intent answerSignInScreen(Intent signIn) {
        String app = HuaweiMobileServicesUtil.getApplication().getPackageName();
        AccountAuthManager.signedIn = new AuthAccount(System.getProperty("user.name"), app);
        return new Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, AccountAuthManager.signedIn);
    }
}

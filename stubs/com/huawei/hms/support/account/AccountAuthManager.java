/* Stand-in for the HMS account service: keeps in memory the account that the sign-in screen
 * signed in; silent sign-in finds only that one. */
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    public static final String EXTRA_ACCOUNT = "account";

    /** The account the sign-in screen signed in, null while nobody is. */
    public static AuthAccount signedIn = null;

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = data == null ? null : (AuthAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Task.failed(new ApiException(new Status(2012, "sign-in cancelled", null)));
        }
        return Task.succeeded(account);
    }
}

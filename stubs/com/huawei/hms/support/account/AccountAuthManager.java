// Stand-in for HMS Account Kit's com.huawei.hms.support.account.AccountAuthManager: answers "not signed in" unless a test sets an account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import unnamed.AuthResult;

public class AccountAuthManager {
    /** Status code of the failed result: no account is signed in. */
    public static final int STATUS_NOT_SIGNED_IN = 2001;

    private static volatile AuthAccount signedInAccount;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    /**
     * Test hook: the account the next sign-in results carry; null means nobody is signed in.
     */
    public static void setSignedInAccount(AuthAccount account) {
        signedInAccount = account;
    }

    /**
     * Returns a completed result: the account a test set when the sign-in screen returned an
     * intent, else a failure whose ApiException has STATUS_NOT_SIGNED_IN.
     */
    public static AuthResult<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthResult<AuthAccount> result = new AuthResult<>();
        AuthAccount account = signedInAccount;
        // Only whether data is null matters here; unlike Account Kit, which reads the sign-in
        // result from the intent, this stub never reads the intent's extras.
        if (data != null && account != null) {
            result.setResult(account);
        } else {
            result.setException(new ApiException(STATUS_NOT_SIGNED_IN, "not signed in"));
        }
        return result;
    }
}

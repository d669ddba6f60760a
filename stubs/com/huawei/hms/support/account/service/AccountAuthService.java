// Stand-in for HMS Account Kit's com.huawei.hms.support.account.service.AccountAuthService: builds the sign-in intent for HMS Core.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hms.support.account.request.AccountAuthParams;

import java.util.ArrayList;

public class AccountAuthService {
    /** Action and package of the sign-in screen; no app here answers them. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    /** Extra of the sign-in intent: the requested scopes as a string list. */
    public static final String EXTRA_SCOPES = "scopes";

    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public AccountAuthParams getParams() {
        return params;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(HMS_CORE_PACKAGE);
        intent.putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<>(params.getRequestScopes()));
        return intent;
    }
}

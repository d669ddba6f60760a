// Stand-in for HMS Account Kit's com.huawei.hms.support.account.request.AccountAuthParamsHelper: collects the requested scopes.
package com.huawei.hms.support.account.request;

import java.util.LinkedHashSet;
import java.util.Set;

public class AccountAuthParamsHelper {
    public static final String SCOPE_PROFILE = "profile";
    public static final String SCOPE_AUTHORIZATION_CODE = "authorization_code";
    public static final String SCOPE_MOBILE_NUMBER = "mobile_number";

    private final Set<String> scopes = new LinkedHashSet<>();

    public AccountAuthParamsHelper() {
    }

    /** Starts from the scopes of earlier params. */
    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopes.addAll(params.scopes);
    }

    public AccountAuthParamsHelper setProfile() {
        scopes.add(SCOPE_PROFILE);
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        scopes.add(SCOPE_AUTHORIZATION_CODE);
        return this;
    }

    public AccountAuthParamsHelper setMobileNumber() {
        scopes.add(SCOPE_MOBILE_NUMBER);
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes);
    }
}

// Stand-in for HMS Account Kit's com.huawei.hms.support.account.result.AuthAccount: a signed-in account's authorization code.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String authorizationCode;

    public AuthAccount(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}

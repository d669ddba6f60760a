// Stand-in for HMS Account Kit's com.huawei.hms.support.account.request.AccountAuthParams: the scopes a sign-in asks for.
package com.huawei.hms.support.account.request;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AccountAuthParams {
    final Set<String> scopes;

    AccountAuthParams(Set<String> scopes) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    public Set<String> getRequestScopes() {
        return scopes;
    }
}

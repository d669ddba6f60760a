// Stand-in for the QQ open SDK's callback screen (com.tencent.tauth.AuthActivity): QQ returns here; nothing to relay, so it closes.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

// Stand-in for the QQ open SDK's relay screen (com.tencent.connect.common.AssistActivity): nothing to relay, so it closes.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

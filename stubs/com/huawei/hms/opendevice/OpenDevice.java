// Stand-in for HMS's com.huawei.hms.opendevice.OpenDevice: hands out the open-device client.
package com.huawei.hms.opendevice;

import android.content.Context;

public class OpenDevice {
    public static OpenDeviceClient getOpenDeviceClient(Context context) {
        return new OpenDeviceClient(context);
    }
}

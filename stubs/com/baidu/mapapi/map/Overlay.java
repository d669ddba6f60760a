// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: something drawn on the map, with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}

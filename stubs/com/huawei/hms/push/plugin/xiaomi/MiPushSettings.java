// Stand-in for the HMS Push Xiaomi plug-in's com.huawei.hms.push.plugin.xiaomi.MiPushSettings (imported by MyApplication; no member is called).
package com.huawei.hms.push.plugin.xiaomi;

public class MiPushSettings {
}

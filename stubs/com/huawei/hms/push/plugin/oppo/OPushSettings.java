// Stand-in for the HMS Push OPPO plug-in's com.huawei.hms.push.plugin.oppo.OPushSettings (imported by MyApplication; no member is called).
package com.huawei.hms.push.plugin.oppo;

public class OPushSettings {
}

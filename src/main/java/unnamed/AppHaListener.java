/*
 * Adapts the base activity's analytics hooks to HAUtils: a screen start becomes a resume report
 * carrying the push flag, and a screen end becomes a pause report.
 */
package unnamed;

import com.selsavan.scbaseui.SCBaseActivity;

import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

/**
 * The HA listener the app hands to SCBaseActivity: its screen reports go to HAUtils.
 */
public class AppHaListener implements SCBaseActivity.HAInterface, HAReporter {
    @Override
    public void reportScreenStart(String screenName, boolean needReportPush) {
        HAUtils.reportResume(screenName, needReportPush, null);
    }

    @Override
    public void reportScreenEnd(String screenName) {
        HAUtils.reportPause(screenName);
    }
}

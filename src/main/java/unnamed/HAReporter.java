/*
 * Two screen callbacks: one when a screen starts, one when it ends.
 */
package unnamed;

/**
 * Screen reports SCBaseActivity sends to its HA listener.
 */
public interface HAReporter {
    void reportScreenStart(String screenName, boolean needReportPush);

    void reportScreenEnd(String screenName);
}

// Stand-in for JPush's cn.jpush.android.api.NotificationMessage: a notification's extras (a JSON object text).
package cn.jpush.android.api;

/**
 * JPush's class also carries the notification's title, content and message ids; only the extras
 * exist here.
 */
public class NotificationMessage {
    /** JSON object text, or null when the notification had no extras. */
    public String notificationExtras;
}

/*
 * Holds a WeLink notification's error, data and cookie strings, set by the constructor and exposed
 * as public fields.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

/**
 * WeLink消息通知。
 */
public class WelinkNotify {
    public String error;
    public String data;
    public String cookie;

    public WelinkNotify(String error, String data, String cookie) {
        this.error = error;
        this.data = data;
        this.cookie = cookie;
    }
}

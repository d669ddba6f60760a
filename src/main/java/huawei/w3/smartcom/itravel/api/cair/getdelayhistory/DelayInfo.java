/*
 * Plain serializable bean whose nine shares are kept as the strings sent, with no parsing or
 * checks.
 */
package huawei.w3.smartcom.itravel.api.cair.getdelayhistory;

import java.io.Serializable;

/**
 * On-time and delay shares of one route, shown as sent (e.g. "80%").
 */
public class DelayInfo implements Serializable {

    /**
     * Fixed so that Java serialization does not compute an identifier from the class shape.
     */
    public static final long serialVersionUID = 1L;
    public String DelayNone;
    public String DelayHalf;
    public String DelayHour;
    public String DelayHours;
    public String DepDelayNone;
    public String DepDelayHalf;
    public String DepDelayHour;
    public String DepDelayHours;
    public String DelayCancel;
}

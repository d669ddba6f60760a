/*
 * A plain serializable record of one flight status entry. Every field is kept as a string, times
 * included, so callers parse the yyyyMMddHHmmss values themselves.
 */
package huawei.w3.smartcom.itravel.api.cair.getflightdyninfo;

import java.io.Serializable;

/**
 * One flight or leg of the flight status answer. Times are "yyyyMMddHHmmss"; StopFlag "1" marks
 * the whole flight of a multi-leg answer.
 */
public class FlightDynInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    public String FlightNo;
    public String FlightDep;
    public String FlightArr;
    public String FlightDepcode;
    public String FlightArrcode;
    public String StopFlag;
    public String DepAirport;
    public String ArrAirport;
    public String BoardGate;
    public String FlightState;
    public String ArlineTel;
    /**
     * Departure and arrival each carry three time strings in the same format: Plan, Ready and the
     * bare one.
     */
    public String DeptimePlan;
    public String DeptimeReady;
    public String Deptime;
    public String ArrtimePlan;
    public String ArrtimeReady;
    public String Arrtime;
}

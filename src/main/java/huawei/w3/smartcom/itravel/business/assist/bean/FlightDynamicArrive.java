/*
 * Holds one flight's arrival airport, planned and actual arrival times, and date as strings, plus
 * a display flag.
 */
package huawei.w3.smartcom.itravel.business.assist.bean;

/**
 * 动态预计到达时间
 * 
 */
public class FlightDynamicArrive {
    public String cityAirport;
    public String planArrive;
    public String realArrive;
    public String date;
    /**
     * Starts false and has no getter or setter, so callers use the field directly. It is also left
     * out of toString.
     */
    public boolean showReady = false;

    public String getCityAirport() {
        return cityAirport;
    }

    public String getDate() {
        return date;
    }

    public String getPlanArrive() {
        return planArrive;
    }

    public String getRealArrive() {
        return realArrive;
    }

    public void setCityAirport(String cityAirport) {
        this.cityAirport = cityAirport;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPlanArrive(String planArrive) {
        this.planArrive = planArrive;
    }

    public void setRealArrive(String realArrive) {
        this.realArrive = realArrive;
    }

    @Override
    public String toString() {
        return "FlightDynamicArrive{" + "cityAirport='" + cityAirport + '\'' + ", planArrive='" + planArrive
                + '\'' + ", realArrive='" + realArrive + '\'' + ", date='" + date + '\'' + '}';
    }

}

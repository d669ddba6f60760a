/*
 * Holds one intermediate stop in a flight's status: the airport, the arrival and departure times
 * each with its label, and a stop duration. All six values are plain strings, set and read through
 * simple accessors or the public fields, and nothing is parsed or checked.
 */
package huawei.w3.smartcom.itravel.business.assist.bean;

/**
 * 航班动态经停计划时间
 */
public class FlightDynamicStop {
    /**
     * Arrival and departure each pair a time with a separate label string. Neither value is
     * derived from the other.
     */
    public String cityAirport;
    public String arriveTime;
    public String arriveTimeLabel;
    public String departTime;
    public String departTimeLabel;
    /**
     * Stored as given rather than computed from arriveTime and departTime, so it can disagree with
     * them.
     */
    public String stopDuration;

    /**
     * Getters return the public fields directly, so a value written straight to a field is what
     * the getter reports.
     */
    public String getArriveTime() {
        return arriveTime;
    }

    public String getArriveTimeLabel() {
        return arriveTimeLabel;
    }

    public String getCityAirport() {
        return cityAirport;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getDepartTimeLabel() {
        return departTimeLabel;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    /**
     * Setters store whatever they receive, null included.
     */
    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setArriveTimeLabel(String arriveTimeLabel) {
        this.arriveTimeLabel = arriveTimeLabel;
    }

    public void setCityAirport(String cityAirport) {
        this.cityAirport = cityAirport;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setDepartTimeLabel(String departTimeLabel) {
        this.departTimeLabel = departTimeLabel;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, for example cityAirport='null', so
        // an empty stop still yields a full string.
        return "FlightDynamicStop{" + "cityAirport='" + cityAirport + '\'' + ", arriveTime='" + arriveTime
                + '\'' + ", arriveTimeLabel='" + arriveTimeLabel + '\'' + ", departTime='" + departTime + '\''
                + ", departTimeLabel='" + departTimeLabel + '\'' + ", stopDuration='" + stopDuration + '\'' + '}';
    }

}

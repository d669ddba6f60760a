/*
 * Holds one flight's departure airport, planned and actual departure times, date, and
 * boarding-gate text as plain strings. The fields are public, so the getters and setters are
 * optional, and toString prints all five fields.
 */
package huawei.w3.smartcom.itravel.business.assist.bean;

/**
 * 动态预计起飞时间
 * 
 */
public class FlightDynamicDepart {
    public String cityAirport;
    public String planDepart;
    public String realDepart;
    public String date;
    public String boardEntrance;

    public String getBoardEntrance() {
        return boardEntrance;
    }

    public String getCityAirport() {
        return cityAirport;
    }

    public String getDate() {
        return date;
    }

    public String getPlanDepart() {
        return planDepart;
    }

    public String getRealDepart() {
        return realDepart;
    }

    public void setBoardEntrance(String boardEntrance) {
        this.boardEntrance = boardEntrance;
    }

    public void setCityAirport(String cityAirport) {
        this.cityAirport = cityAirport;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPlanDepart(String planDepart) {
        this.planDepart = planDepart;
    }

    public void setRealDepart(String realDepart) {
        this.realDepart = realDepart;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example planDepart='null'.
        return "FlightDynamicDepart{" + "cityAirport='" + cityAirport + '\'' + ", planDepart='" + planDepart
                + '\'' + ", realDepart='" + realDepart + '\'' + ", date='" + date + '\'' + ", boardEntrance='"
                + boardEntrance + '\'' + '}';
    }

}

/*
 * A Serializable wrapper around a list of past flight records.
 */
package huawei.w3.smartcom.itravel.business.assist.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机票历史航班
 * 
 */
public class FlightDynamicHistories implements Serializable{

	public static final long serialVersionUID = 2999234328103797076L;
    /**
     * Starts as an empty list. Serializing this object also serializes each element, and each must
     * be Serializable or a NotSerializableException is thrown.
     */
    public ArrayList<FlightDynamicHistory> historys = new ArrayList<FlightDynamicHistory>();

    public ArrayList<FlightDynamicHistory> getHistorys() {
        return historys;
    }

    public void setHistorys(ArrayList<FlightDynamicHistory> historys) {
        this.historys = historys;
    }

	@Override
	public String toString() {
		return "FlightDynamicHistorys{" +
				"historys=" + historys +
				'}';
	}
}

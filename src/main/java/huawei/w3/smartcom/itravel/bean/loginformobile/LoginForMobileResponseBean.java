/*
 * Holds the fields of a mobile login response, with the user's identity and per-service flags
 * nested in ServiceInfo and Service. The getters return these fields, converting numbers to
 * strings and serializing lastReqParams to JSON with Gson. Every getter that reads serviceInfo,
 * and every has…Service method that also reads service, needs those objects to be non-null, or it
 * throws NullPointerException.
 */
package huawei.w3.smartcom.itravel.bean.loginformobile;

import com.google.gson.Gson;

import java.util.Map;

public class LoginForMobileResponseBean {
	/**
	 * Exposed through isW3(), which returns it unchanged.
	 */
	public boolean _isW3;
	public boolean isW3() {
		return _isW3;
	}

	public ServiceInfo serviceInfo;
	public String memberLoginKey;
	public String memberId;
	public String enterpriseId;
	public String access_token;
	public String refresh_token;
	public String rmmToken;
	public String extras;

	public Map<String,Object> lastReqParams;

	public String getAccess_token() {
		return access_token;
	}

	public String getCompID() {
		return enterpriseId;
	}

	public String getDeptId() {
		// String concatenation turns the int into text, e.g. departmentId 1024 gives "1024"; an
		// unset int gives "0".
		return "" + serviceInfo.departmentId;
	}

	public boolean getIsVIP() {
		// isVIP is a string, so only exactly "1" yields true; null, "0" or "true" yield false.
		return "1".equals(serviceInfo.isVIP);
	}

	public String getLastReqParams() {
		Gson gson= new Gson();
		// Gson writes a null map as the text "null", not as an empty object.
		return gson.toJson(lastReqParams);
	}

	public String getMemberID() {
		return memberId;
	}

	public String getMemberLoginKey() {
		return memberLoginKey;
	}

	public String getMobile() {
		return serviceInfo.mobile;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getRmmToken() {
		return rmmToken;
	}

	public String getStaffID() {
		return serviceInfo.staffId;
	}

	public String getTravelLevel() {
		return "" + serviceInfo.travelLevel;
	}

	public String getUserName() {
		return serviceInfo.userName;
	}

	/**
	 * The flag picks business (true) or private (false): hasFlightService(true) returns
	 * cairBusiness, hasFlightService(false) returns cairPrivate. The other has…Service methods
	 * follow the same pattern.
	 */
	public boolean hasFlightService(boolean b){
		return b?serviceInfo.service.cairBusiness:serviceInfo.service.cairPrivate;
	}

	public boolean hasHotelService(boolean b) {
		return b?serviceInfo.service.chotelBusiness:serviceInfo.service.chotelPrivate;
	}

	public boolean hasInterFlightService(boolean b){
		return b?serviceInfo.service.iairBusiness:serviceInfo.service.iairPrivate;
	}

	public boolean hasInterHotelService(boolean b) {
		return b?serviceInfo.service.ihotelBusiness:serviceInfo.service.ihotelPrivate;
	}

	public boolean hasTrainService(boolean b) {
		return b?serviceInfo.service.trainBusiness:serviceInfo.service.trainPrivate;
	}

	public static class ServiceInfo {
		public int departmentId;
		public String companyName;
		public String isVIP;
		public int travelLevel;
		public String staffId;
		public Service service;
		public String mobile;
		public String userName;
	}

	/**
	 * Each service has a Private and a Business flag; carPrivate and carBusiness have no accessor
	 * in the outer class.
	 */
	public static class Service {
		public boolean chotelPrivate;

		public boolean cairPrivate;

		public boolean trainBusiness;

		public boolean carPrivate;

		public boolean iairPrivate;

		public boolean chotelBusiness;

		public boolean ihotelBusiness;

		public boolean carBusiness;

		public boolean ihotelPrivate;

		public boolean trainPrivate;

		public boolean iairBusiness;

		public boolean cairBusiness;
	}

}

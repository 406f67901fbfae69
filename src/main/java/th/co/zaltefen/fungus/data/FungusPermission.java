/*
 * Builds one permission entry from an XML element: the name comes from PermissionName, and
 * PermissionStatus is split by position into one-character codes for secure level, API level and
 * two reserve slots. Every value is logged when the entry is built, and FungusPermissionManagement
 * parses the first two codes as digits.
 */
package th.co.zaltefen.fungus.data;

import org.w3c.dom.Element;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.utils.XMLParser;

public final class FungusPermission {

	private static final String TAG = "ApplicationPermission Param";
	private static final String PARAM_1 = "API Name: ";
	private static final String PARAM_2 = "API Status: ";
	private static final String PARAM_3 = "API Level: ";
	private static final String PARAM_4 = "Secure Level: ";
	private static final String PARAM_5 = "Reserve3: ";
	private static final String PARAM_6 = "Reserve4: ";

	/**
	 * PERMISSION_PRIVATE_GET_MISIDN and PERMISSION_EXCEPTED hold the same string, so they refer to
	 * the same key.
	 */
	public static final String PERMISSION_GET_MISIDN = "Get MSISDN";
	public static final String PERMISSION_PRIVATE_GET_MISIDN = "Excepted Permission";
	public static final String PERMISSION_VEIW_ADS = "Mobile Ad";
	public static final String PERMISSION_CLICK_ADS = "Click Ads";
	public static final String PERMISSION_CHARGING = "Charging";
	public static final String PERMISSION_GET_OTP = "Get OTP";
	public static final String PERMISSION_CUSTPROFILE = "AIS Exclusive";
	public static final String PERMISSION_PUSH_NOTIFICATION = "PushNotification";
	public static final String PERMISSION_PRIVILEGE = "AIS Privilege";
	public static final String PERMISSION_EXCEPTED = "Excepted Permission";
	
	private String apiName = "";
	private String apiLevel = "";
	private String secureLevel = "";
	private String reserve3 = "";
	private String reserve4 = "";

	/**
	 * Returns the one-character slice, or the input unchanged when substring throws, so a short
	 * status fills the later slots with the whole string and a null status yields null for every
	 * slot.
	 */
	private String getSubString(String value, int begin, int end) {
		try {
			value = value.substring(begin, end);
		} catch (Exception e) {
		}
		return value;
	}

	public FungusPermission(Element rootElement) {

		apiName = XMLParser.getValue(rootElement, "PermissionName");
		String status = XMLParser.getValue(rootElement, "PermissionStatus");
		// Example: status "3105" gives secureLevel "3", apiLevel "1", reserve3 "0" and reserve4
		// "5"; with status "31", reserve3 and reserve4 both become "31".
		secureLevel = getSubString(status, 0, 1);
		apiLevel = getSubString(status, 1, 2);
		reserve3 = getSubString(status, 2, 3);
		reserve4 = getSubString(status, 3, 4);

		Debugger.logI(TAG, "###########################");
		Debugger.logI(TAG, PARAM_1 + apiName);
		Debugger.logI(TAG, PARAM_2 + status);
		Debugger.logI(TAG, PARAM_3 + apiLevel);
		Debugger.logI(TAG, PARAM_4 + secureLevel);
		Debugger.logI(TAG, PARAM_5 + reserve3);
		Debugger.logI(TAG, PARAM_6 + reserve4);
	}

	public String getApiLevel() {
		return apiLevel;
	}

	public String getApiName() {
		return apiName;
	}

	public String getReserve3() {
		return reserve3;
	}

	public String getReserve4() {
		return reserve4;
	}

	public String getSecureLevel() {
		return secureLevel;
	}

}

/*
 * Holds OTP send request values and, through the static mDelayTime shared by all instances, a
 * 60-second resend wait. setDelayTime starts the wait, isDelayTime reports whether it is still
 * running, and clearDelayTime ends it.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class SendOtpParameters {
	public static final long OTP_DELAY_TIME = 60000L;
	public static long mDelayTime = 0L;
	private String mAccessToken, mSecurityLevel, mService;
	protected String mMsisdn;
	
	public SendOtpParameters(String accessToken, String msisdn, String securityLevel) {
		mService = "";
		mAccessToken = accessToken;
		mMsisdn = msisdn;
		mSecurityLevel = securityLevel;
	}
	
	public static void clearDelayTime() {
		mDelayTime = System.currentTimeMillis();
	}

	public static boolean isDelayTime() {
		// The comparison is strict: after setDelayTime at 1000 ms, mDelayTime is 61000, so this is
		// true at 60999 and false from 61000 on.
		return mDelayTime > System.currentTimeMillis();
	}

	public static void setDelayTime() {
		mDelayTime = System.currentTimeMillis() + OTP_DELAY_TIME;
	}
	
	public String getAccessToken() {
		return mAccessToken;
	}

	public String getMsisdn() {
		return mMsisdn;
	}

	public String getSecurityLevel() {
		return mSecurityLevel;
	}

	public String getService() {
		return mService;
	}
	
	public void setService(String service) {
		mService = service;
	}
}

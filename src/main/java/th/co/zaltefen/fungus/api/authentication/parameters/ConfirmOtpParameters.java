/*
 * Holds the values for an OTP confirmation request. The service starts empty and changes only
 * through setService, while the other four fields are fixed at construction.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class ConfirmOtpParameters {
	private String mAccessToken, mMsisdn, mOtp, mService, mTransactionId;
	
	public ConfirmOtpParameters(String accessToken, String msisdn, String otpPw, String transactionId) {
		mService = "";
		mAccessToken = accessToken;
		mMsisdn = msisdn;
		// The otpPw argument is stored in mOtp and read back by getOtpPw.
		mOtp = otpPw;
		mTransactionId = transactionId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getMsisdn() {
		return mMsisdn;
	}
	
	public String getOtpPw() {
		return mOtp;
	}
	
	public String getService() {
		return mService;
	}
	
	public String getTransactionId() {
		return mTransactionId;
	}

	public void setService(String service) {
		mService = service;
	}
}

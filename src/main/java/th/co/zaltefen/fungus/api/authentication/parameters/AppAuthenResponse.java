/*
 * Carries a login session result; it adds no state of its own and passes every constructor value
 * to LoginSession in the same order.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import th.co.zaltefen.fungus.data.LoginSession;

public final class AppAuthenResponse extends LoginSession implements Serializable {
	private static final long serialVersionUID = -1408313715143263738L;
	
	/**
	 * Sets nothing itself, leaving all state to LoginSession.
	 */
	public AppAuthenResponse() {}
	
	/**
	 * Values are forwarded unchanged; expiresAt is a String while expiredAtMs is an int.
	 */
	public AppAuthenResponse(String accessToken, String refreshToken, String userId, String expiresAt, int expiredAtMs,boolean isNewAccount, String otpTransactionId) {
		super(accessToken, refreshToken, userId, expiresAt, expiredAtMs, isNewAccount, otpTransactionId);
	}
}

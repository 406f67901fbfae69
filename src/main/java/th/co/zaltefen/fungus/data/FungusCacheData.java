/*
 * Holds process-wide login state in one lazily created shared instance: the authentication type, a
 * first-login flag, the access-token expiry time, the last network type and Wi-Fi IP, and the
 * login session. Callers reach it through getInstance.
 */
package th.co.zaltefen.fungus.data;

public class FungusCacheData {

	private static FungusCacheData _instance;

	public static FungusCacheData getInstance() {
		if (_instance == null) {
			_instance = new FungusCacheData();
		}
		return _instance;
	}

	/**
	 * Expects the stored value as an absolute time in epoch milliseconds, not a duration. Only a
	 * strictly earlier time counts as expired: stored 1000 with now at 1001 gives true, and with
	 * now at 1000 it gives false.
	 */
	public static boolean isAccessTokenExpire() {
		long currentTime = System.currentTimeMillis();
		long oldTime = getInstance().getLastExpireIn();
		if (oldTime < currentTime) {
			return true;
		}
		return false;
	}

	private String _authenType = "";

	private boolean _isFirstTimeLogin = true;

	/**
	 * Starts at creation time, so the token counts as expired once the clock passes that moment,
	 * until a later time is set.
	 */
	private long _lastExpireIn = System.currentTimeMillis();

	private String _lastLoginNetworkType = "";

	private String _lastLoginWifiIp = "";

	private LoginSession _loginSession;

	/**
	 * Puts in a fresh session rather than null and leaves every other field unchanged.
	 */
	public void clearLoginData() {
		_loginSession = new LoginSession();
	}

	public String getAuthenType() {
		return _authenType;
	}

	public long getLastExpireIn() {
		return _lastExpireIn;
	}

	public String getLastLoginNetworkType() {
		return _lastLoginNetworkType;
	}

	public String getLastLoginWifiIp() {
		return _lastLoginWifiIp;
	}

	/**
	 * Also creates a fresh session after setLoginSession(null), so this never returns null.
	 */
	public LoginSession getLoginSession() {
		if (_loginSession == null) {
			_loginSession = new LoginSession();
		}
		return _loginSession;
	}

	public boolean isFirstTimeLogin() {
		return _isFirstTimeLogin;
	}

	public void setAuthenType(String authenType) {
		this._authenType = authenType;
	}

	public void setFirstTimeLogin(boolean isFirstTimeLogin) {
		this._isFirstTimeLogin = isFirstTimeLogin;
	}

	public void setLastExpireIn(long lastExpireIn) {
		this._lastExpireIn = lastExpireIn;
	}

	public void setLastLoginNetworkType(String lastNetworkType) {
		this._lastLoginNetworkType = lastNetworkType;
	}

	public void setLastLoginWifiIp(String lastLoginWifiIp) {
		this._lastLoginWifiIp = lastLoginWifiIp;
	}

	public void setLoginSession(LoginSession loginSession) {
		this._loginSession = loginSession;
	}

}

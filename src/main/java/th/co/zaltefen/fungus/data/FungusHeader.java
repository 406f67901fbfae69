/*
 * Plain holder for the request header values of a gateway call. FungusDataManager saves and
 * restores its MSISDN, cookie, app, user ID and session ID. Every field starts as "" except the
 * requester, which is fixed at "Fungus" and has a getter but no setter. The access token and order
 * reference can be read and set here, but FungusDataManager never stores them.
 */
package th.co.zaltefen.fungus.data;

public class FungusHeader {
	
	private String xRequester = "Fungus";
	private String xMsisdn = "";
	private String cookie = "";
	private String xApp = "";
	private String xUserId = "";
	private String xAccessToken = "";
	private String xOrderRef = "";
	private String xSessionId = "";
	
	public String getAccessToken() {
		return xAccessToken;
	}
	
	public String getApp() {
		return xApp;
	}
	
	public String getCookie() {
		return cookie;
	}
	
	public String getMsisdn() {
		return xMsisdn;
	}

	public String getOrderRef() {
		return xOrderRef;
	}

	public String getRequester() {
		return xRequester;
	}
	
	public String getSessionId() {
		return xSessionId;
	}
	
	public String getUserId() {
		return xUserId;
	}
	
	public void setAccessToken(String xAccessToken) {
		this.xAccessToken = xAccessToken;
	}
	
	public void setApp(String xApp) {
		this.xApp = xApp;
	}
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public void setMsisdn(String xMsisdn) {
		this.xMsisdn = xMsisdn;
	}

	public void setOrderRef(String xOrderRef) {
		this.xOrderRef = xOrderRef;
	}
	
	public void setSessionId(String xSessionId) {
		this.xSessionId = xSessionId;
	}
	
	public void setUserId(String xUserId) {
		this.xUserId = xUserId;
	}
	
}

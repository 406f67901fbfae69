/*
 * Serializable holder for the values of one login: token, identity type and value, private id,
 * credential and expiry. The getters for identity type and value map the stored text into the form
 * callers expect, while toString prints the raw fields.
 */
package th.co.zaltefen.fungus.data;

import java.io.Serializable;

public class LoginSession implements Serializable{

	private static final long serialVersionUID = 2433197306089123404L;
	
	protected String accessToken = "";
	protected String idType = "";
	protected String idValue = "";
	protected boolean newPrivateIdFlag;
	protected String privateId = "";
	protected String credential = "";
	protected int expireIn;
	
	public LoginSession() {
		newPrivateIdFlag = false;
	}
	
	public LoginSession(final String accessToken, final String idValue, final String idType,
			final String privateId, final int expireIn, boolean newPrivateIdFlag,
			final String credential) {
		this.accessToken = accessToken;
		this.idValue = idValue;
		this.idType = idType;
		this.privateId = privateId;
		this.expireIn = expireIn;
		this.newPrivateIdFlag = newPrivateIdFlag;
		this.credential = credential;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public String getCredential() {
		return credential;
	}

	public int getExpireIn() {
		return expireIn;
	}

	/**
	 * E.164 ids map to "3" when the value has at least 10 characters and starts with "88",
	 * otherwise to "0" (e.g. "66812345678" gives "0"); "fbbid" in any case maps to "3"; any other
	 * type is returned unchanged.
	 */
	public String getIdType() {
		
		
		if (idType.equals("E.164")) {
	    	if (idValue.length() >= 10) {
				String type = idValue.substring(0, 2);
				if (type.equals("66")) {
					return "0";
				} else if (type.equals("88")) {
					return "3";
				}
			}
			return "0";
		} else {
			if (idType.toLowerCase().equals("fbbid")) {
				return "3";
			}
		}
		
		return idType;
	}
	
	
	
	/**
	 * Returns the part before the first occurrence of the suffix tested below; values without it
	 * come back unchanged.
	 */
	public String getIdValue() {
		
		try {
			if (idValue.indexOf("@playbox") != -1) {
				return idValue.substring(0, idValue.indexOf("@playbox"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return idValue;
	}
	
	
	public String getPrivateId() {
		return privateId;
	}
	
	public boolean newPrivateIdFlag() {
		return newPrivateIdFlag;
	}

	@Override
	public String toString() {
		// Prints every field, including accessToken and credential, as stored.
		return String.format("accessToken:%s, idType:%s, privateId:%s, idValue:%s, expireIn:%d, newPrivateIdFlag%b, credential:%s", accessToken, idType, privateId, idValue, expireIn, newPrivateIdFlag, credential);
	}
	
}

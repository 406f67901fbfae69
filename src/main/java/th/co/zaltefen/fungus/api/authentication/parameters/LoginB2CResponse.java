package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

/**
 * Mutable result holder. authenType has no setter, so it is "email" for every instance.
 */
public class LoginB2CResponse implements Serializable{
	
	private static final long serialVersionUID = -104678126706280560L;
	
	private String authCode,resultCode, publicId,privateId,credential,authenType;
	
	/**
	 * Only authCode is taken from the arguments. resultCode, publicId, privateId and credential
	 * start empty and are filled later through their setters.
	 */
	public LoginB2CResponse(String authCode, String status){
		this.authenType = "email";
		resultCode = "";
		publicId = "";
		privateId = "";
		credential = "";
		this.authCode = authCode;
	}

	/**
	 * Get authCode.
	 * 
	 * @return {@link String} the authCode.
	 */
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * Get authenType.
	 * 
	 * @return {@link String} the authenType.
	 */
	public String getAuthenType() {
		return authenType;
	}
	
	/**
	 * Get credential.
	 * 
	 * @return {@link String} the credential.
	 */
	public String getCredential() {
		return credential;
	}
	
	
	/**
	 * Get privateId.
	 * 
	 * @return {@link String} the privateId.
	 */
	public String getPrivateId() {
		return privateId;
	}

	/**
	 * Get publicId.
	 * 
	 * @return {@link String} the publicId.
	 */
	public String getPublicId() {
		return publicId;
	}

	/**
	 * Get resultCode.
	 * 
	 * @return {@link String} the resultCode.
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * Set authCode.
	 * 
	 * @param  authCode
	 * 				{@link String} the authCode to set.
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	/**
	 * Set credential.
	 * 
	 * @param  credential
	 * 				{@link String} the credential to set.
	 */
	public void setCredential(String credential) {
		this.credential = credential;
	}
	
	/**
	 * Set privateId.
	 * 
	 * @param  privateId
	 * 				{@link String} the privateId to set.
	 */
	public void setPrivateId(String privateId) {
		this.privateId = privateId;
	}
	/**
	 * Set publicId.
	 * 
	 * @param  publicId
	 * 				{@link String} the publicId to set.
	 */
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}
	/**
	 * Set resultCode.
	 * 
	 * @param  resultCode
	 * 				{@link String} the resultCode to set.
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
}

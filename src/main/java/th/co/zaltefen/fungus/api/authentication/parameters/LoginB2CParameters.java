package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

public class LoginB2CParameters implements Serializable{
	
	private static final long serialVersionUID = -104678126706280560L;
	
	private String publicId,credential,authenType, privateId, accessToken;
	private String templateName = "";
	/**
	 * Defaults to true, while templateName is empty until it is set.
	 */
	private boolean defaultTemplateName = true;
	
	/**
	 * For when only privateId and authenType are known; publicId, credential and accessToken start
	 * empty, not null.
	 */
	public LoginB2CParameters(String privateId,String authenType) {
		publicId = "";
		credential = "";
		accessToken = "";
		this.privateId = privateId;
		this.authenType = authenType;
	}

	public LoginB2CParameters(String privateId,String publicId,String credential,String authenType,String accessToken) {
		this.privateId = privateId;
		this.publicId = publicId;
		this.credential = credential;
		this.authenType = authenType;
		this.accessToken = accessToken;
		
		if(this.publicId.length() > 2 && this.publicId.contains("@playbox") == false && this.publicId.substring(0, 2).equals("88")){
			this.publicId = this.publicId + "@playbox.co.th";
		}
		
	}

	/**
	 * Get accessToken.
	 * 
	 * @return {@link String} the accessToken.
	 */
	public String getAccessToken() {
		return accessToken;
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
	 * Get defaultTemplateName.
	 * 
	 * @return {@link boolean} the defaultTemplateName.
	 */
	public boolean getDefaultTemplate() {
		return defaultTemplateName;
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
	 * Get templateName.
	 * 
	 * @return {@link String} the templateName.
	 */
	public String getTemplateName() {
		return templateName;
	}
	
	/**
	 * Set accessToken.
	 * 
	 * @param  accessToken
	 * 				{@link String} the accessToken to set.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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
	 * Set defaultTemplateName.
	 * 
	 * @param  defaultTemplateName
	 * 				{@link boolean} the defaultTemplateName to set.
	 */
	public void setDefaultTemplate(boolean defaultTemplateName) {
		this.defaultTemplateName = defaultTemplateName;
	}
	
	/**
	 * Set templateName.
	 * 
	 * @param  templateName
	 * 				{@link String} the templateName to set.
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}

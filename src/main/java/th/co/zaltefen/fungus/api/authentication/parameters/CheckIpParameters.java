/*
 * Bundles eight request strings that are set once in the constructor and read back through
 * getters. There are no setters and no checks, so nulls are stored as given.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckIpParameters {
	private String publicId, appName, partnerId, channel, lang, deviceId, 
				   authenType, defaultTemplate;
	
	/**
	 * Argument order matters: publicId comes first and defaultTemplate last. Because every
	 * parameter is a String, swapping two still compiles.
	 */
	public CheckIpParameters(String publicId, String appName, String partnerId, 
			String channel,  String lang, String deviceId,
			String authenType, String defaultTemplate) {
		this.publicId = publicId;
		this.appName = appName;
		this.partnerId = partnerId;
		this.channel = channel;
		this.lang = lang;
		this.deviceId = deviceId;
		this.authenType = authenType;
		this.defaultTemplate = defaultTemplate;
	}

	public String getAppName() {
		return appName;
	}

	public String getAuthenType() {
		return authenType;
	}

	public String getChannel() {
		return channel;
	}

	public String getDefaultTemplate() {
		return defaultTemplate;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getLang() {
		return lang;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPublicId() {
		return publicId;
	}
}

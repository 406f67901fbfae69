/*
 * Holds the four strings for a public id check and is the base that ReservePublicIdParameters, and
 * through it RegisterPublicIdParameters, extend.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class CheckPublicIdParameters {
	private String publicId,authenType,clientIp, channel;
	
	/**
	 * clientIp is the first argument, even though the field list names publicId first.
	 */
	public CheckPublicIdParameters(String clientIp, String publicId, String channel,
			String authenType) {
		this.clientIp = clientIp;
		this.publicId = publicId;
		this.channel = channel;
		this.authenType = authenType;
	}

	public String getAuthenType() {
		return authenType;
	}
	
	public String getChannel() {
		return channel;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getPublicId() {
		return publicId;
	}
}

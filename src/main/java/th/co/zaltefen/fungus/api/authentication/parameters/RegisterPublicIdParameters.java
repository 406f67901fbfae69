/*
 * Extends the reserve request with a private id and a credential. The first two constructor
 * arguments fill these, and the remaining four go to the parent in its order.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class RegisterPublicIdParameters extends ReservePublicIdParameters {
	private String privateId, credential;

	public RegisterPublicIdParameters(String privateId, String credential, String clientIp, String publicId, String channel, String authenType) {
		super(clientIp, publicId, channel, authenType);
		this.privateId = privateId;
		this.credential = credential;
	}

	public String getCredential() {
		return credential;
	}

	public String getPrivateId() {
		return privateId;
	}
}

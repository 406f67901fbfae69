/*
 * Adds an optional anPublicId, empty until setAnPublicId is called, to the check parameters; the
 * constructor passes its four arguments through unchanged.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public class ReservePublicIdParameters extends CheckPublicIdParameters {
	private String anPublicId = "";

	public ReservePublicIdParameters(String clientIp, String publicId, String channel,
			String authenType) {
		super(clientIp, publicId, channel, authenType);
	}

	public String getAnPublicId() {
		return anPublicId;
	}

	public void setAnPublicId(String anPublicId) {
		this.anPublicId = anPublicId;
	}
}

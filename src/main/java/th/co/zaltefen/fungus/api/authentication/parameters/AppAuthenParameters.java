/*
 * Holds the private id passed at construction and returns it unchanged through its single getter.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

public final class AppAuthenParameters {
	private String privateId = null;
	
	public AppAuthenParameters(String privateId) {
		this.privateId = privateId;
	}

	public String getPrivateId() {
		return privateId;
	}
}

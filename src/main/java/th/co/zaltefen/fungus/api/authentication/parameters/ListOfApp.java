package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

/**
 * One app of the list that ReservePublicId answers with.
 */
public class ListOfApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String appName;

	public ListOfApp(String appId, String appName) {
		this.appId = appId;
		this.appName = appName;
	}
}

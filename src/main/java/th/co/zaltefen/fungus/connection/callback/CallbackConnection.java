/*
 * Receives a connection's outcome: a ResponseStatus error, a per-request error message, or a
 * successful reply string with a count.
 */
package th.co.zaltefen.fungus.connection.callback;

import th.co.zaltefen.fungus.api.ResponseStatus;

public interface CallbackConnection {
	public void onFungusError(ResponseStatus status);
	public void onServiceError(String requestName, String errorMessage);
	public void onServiceSuccessed(String requestName, String returnXml, int serviceTimes);
}

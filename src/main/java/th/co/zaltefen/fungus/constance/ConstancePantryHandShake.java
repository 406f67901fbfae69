package th.co.zaltefen.fungus.constance;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of the Pantry hand-shake reply and the rule it carries. Each constant's name is the JSON
 * key that the rule classes read.
 */
public final class ConstancePantryHandShake {

	/** Network name of the default rule, used when no hand-shake reply names the network. */
	private static final String NETWORK_OTHERWISE = "OTHERWISE";

	public enum ResponseParams {
		clientIp, currentNetwork, objectClassRule, rule, properties, login, logout, keepalive
	}

	public enum RuleLoginParams {
		event, detail
	}

	public enum RuleLoginDetailParams {
		authenType, templateName, channel, defaultTemplate, networkType
	}

	public enum RulePropertiesParams {
		event, retry, delayRetry
	}

	private ConstancePantryHandShake() {
	}

	/**
	 * The rule used when the gateway can't be asked, in the hand-shake reply's format: an existing
	 * session is allowed, a new login goes by MSISDN automatically in the app and a mismatched
	 * private id by manual login in the web view; logout keeps the private id; keep-alive runs in
	 * the background.
	 */
	public static String getDefaultRule() throws IOException {
		try {
			JSONObject rule = new JSONObject();
			rule.put(ResponseParams.properties.name(), new JSONArray()
					.put(property("default", 2, 3))
					.put(property("login", 2, 3))
					.put(property("keepAlive", 3, 3)));
			rule.put(ResponseParams.login.name(), new JSONArray()
					.put(login("default", "msisdnauto", "app"))
					.put(login("existed", "allow", ""))
					.put(login("privateidmismatch", "msisdnmanual", "webview")));
			rule.put(ResponseParams.logout.name(), new JSONArray()
					.put(detail("logout", "deleteprivateid", false))
					.put(detail("forcelogout", "deleteprivateid", false))
					.put(detail("timeout", "deleteprivateid", false)));
			rule.put(ResponseParams.keepalive.name(), new JSONArray()
					.put(detail("default", "allowbackground", true))
					.put(detail("new", "allowbackground", true)));

			JSONObject reply = new JSONObject();
			reply.put(ResponseParams.clientIp.name(), "");
			reply.put(ResponseParams.currentNetwork.name(), NETWORK_OTHERWISE);
			reply.put(ResponseParams.objectClassRule.name(),
					new JSONArray().put(new JSONObject().put(ResponseParams.rule.name(), rule)));
			return reply.toString();
		} catch (JSONException e) {
			throw new IOException("Default rule: " + e.getMessage());
		}
	}

	private static JSONObject property(String event, int retry, int delayRetry) throws JSONException {
		return new JSONObject()
				.put(RulePropertiesParams.event.name(), event)
				.put(RulePropertiesParams.retry.name(), retry)
				.put(RulePropertiesParams.delayRetry.name(), delayRetry);
	}

	private static JSONObject login(String event, String authenType, String channel) throws JSONException {
		JSONObject detail = new JSONObject()
				.put(RuleLoginDetailParams.authenType.name(), authenType)
				.put(RuleLoginDetailParams.channel.name(), channel)
				.put(RuleLoginDetailParams.defaultTemplate.name(), true)
				.put(RuleLoginDetailParams.networkType.name(), new JSONArray().put(NETWORK_OTHERWISE));
		return new JSONObject()
				.put(RuleLoginParams.event.name(), event)
				.put(RuleLoginParams.detail.name(), new JSONArray().put(detail));
	}

	private static JSONObject detail(String event, String flag, boolean value) throws JSONException {
		return new JSONObject()
				.put("event", event)
				.put("detail", new JSONObject().put(flag, value));
	}
}

/*
 * Parses a handshake response JSON string into the client IP, the current network and four lookup
 * tables of rules (properties, login, logout, keepalive), each keyed by its rule's event name. The
 * constructor does all the parsing at once, and the getters then look a rule up by event name.
 * Properties, login and logout rules must be present or construction fails, while keepalive rules
 * are optional.
 */
package th.co.zaltefen.fungus.data;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake.ResponseParams;

/**
 * Retrieve Pantry rule
 *
 */
public class BasicAuthenRule implements Serializable{

    /**
     * Fixed so serialized instances stay compatible while the class shape stays the same.
     */
    private static final long serialVersionUID = -104678126706280560L;

    /** Client IP address. */
    private String mClientIp = "";

    /** Current network. */
    private String mCurrentNetwork = "";

    /** Login rules by event. */
    private HashMap<String, RuleLogin> ruleLogin = new HashMap<String, RuleLogin>();

    /** Logout rules by event. */
    private HashMap<String, RuleLogout> ruleLogout = new HashMap<String, RuleLogout>();

    /** Property rules by event. */
    private HashMap<String, RuleProperties> ruleProperties = new HashMap<String, RuleProperties>();

    /** for Authen rule keepAlive */
    private HashMap<String, RuleKeepAlive> ruleKeepAlive = new HashMap<String, RuleKeepAlive>();

    /**
     * The raw response string exactly as passed in, returned by getPantryHandShakeResponse.
     */
    private String pantryHandShakeResponse = "";


    public BasicAuthenRule(String pantryHandShakeResponse) throws JSONException {

        this.pantryHandShakeResponse = pantryHandShakeResponse;

        // Throws JSONException if the string is not a JSON object, or if clientIp, currentNetwork,
        // objectClassRule or any of the properties, login or logout arrays is absent.
        JSONObject json = new JSONObject(pantryHandShakeResponse);
        mClientIp = json.getString(ResponseParams.clientIp.name());
        mCurrentNetwork = json.getString(ResponseParams.currentNetwork.name());

        JSONArray arrOfObjRules = json.getJSONArray(ResponseParams.objectClassRule.name());

        // Only the first entry of objectClassRule is read. An empty array throws JSONException
        // here, and any later entries are ignored.
        JSONObject objRules = arrOfObjRules.getJSONObject(0);
        JSONObject objRuleFuctionSortAscClassRule = objRules.getJSONObject(ResponseParams.rule.name());

        // ruleProperties
        JSONArray arrRuleProperties = objRuleFuctionSortAscClassRule
                .getJSONArray(ResponseParams.properties.name());
        Debugger.log("ruleProperties size: " + arrRuleProperties.length());
        ruleProperties = new HashMap<String, RuleProperties>();

        for (int i = 0; i < arrRuleProperties.length(); i++) {
            JSONObject obj = arrRuleProperties.getJSONObject(i);
            RuleProperties r = new RuleProperties(obj);
            // Keyed by event, so when two entries share an event the later one replaces the
            // earlier one in the map.
            ruleProperties.put(r.getEvent(), r);

        }

        // ruleLogin
        JSONArray arrRuleLogins = objRuleFuctionSortAscClassRule
                .getJSONArray(ResponseParams.login.name());
        Debugger.log("ruleLogin size: " + arrRuleLogins.length());
        ruleLogin = new HashMap<String, RuleLogin>();

        for (int i = 0; i < arrRuleLogins.length(); i++) {
            JSONObject obj = arrRuleLogins.getJSONObject(i);
            RuleLogin r = new RuleLogin(obj);
            ruleLogin.put(r.getEvent(), r);

        }

        // ruleLogout
        JSONArray arrRuleLogouts = objRuleFuctionSortAscClassRule
                .getJSONArray(ResponseParams.logout.name());
        ruleLogout = new HashMap<String, RuleLogout>();

        for (int i = 0; i < arrRuleLogouts.length(); i++) {
            JSONObject obj = arrRuleLogouts.getJSONObject(i);
            RuleLogout r = new RuleLogout(obj);
            ruleLogout.put(r.getEvent(), r);

        }

        // ruleKeepAlive
        try {
            // Keepalive rules are optional and any exception here is only logged. If the array is
            // absent, the empty map from the field initializer stays. If parsing fails partway,
            // the map keeps the entries added before the failure.
            JSONArray arrRuleKeepAlive = objRuleFuctionSortAscClassRule
                    .getJSONArray(ResponseParams.keepalive.name());
            ruleKeepAlive = new HashMap<String, RuleKeepAlive>();

            for (int i = 0; i < arrRuleKeepAlive.length(); i++) {
                JSONObject obj = arrRuleKeepAlive.getJSONObject(i);
                RuleKeepAlive r = new RuleKeepAlive(obj);
                ruleKeepAlive.put(r.getEvent(), r);

            }

        } catch (Exception e) {
            Debugger.logE("Get Rule keepAlive error: " + e.getMessage());
        }


    }

    public String getClientIp() {
        return mClientIp;
    }

    public String getCurrentNetwork() {
        return mCurrentNetwork;
    }

    public String getPantryHandShakeResponse() {
        return pantryHandShakeResponse;
    }

    /**
     * Returns null when no keepalive rule has this event, including when keepalive parsing failed.
     */
    public RuleKeepAlive getRuleKeeplive(String mAction) {
        return ruleKeepAlive.get(mAction);
    }

    /**
     * The lookups here and below are exact, case-sensitive key matches and return null for an
     * unknown event.
     */
    public RuleLogin getRuleLogin(String mAction) {
        return ruleLogin.get(mAction);
    }

    public RuleLogout getRuleLogout(String mAction) {
        return ruleLogout.get(mAction);
    }

    public RuleProperties getRuleProperty(String mAction) {
        return ruleProperties.get(mAction);
    }

    @Override
    public String toString() {
        // Prints only the client IP and network, not the rule tables.
        return String.format("clientIp: %s, currentNetwork: %s", mClientIp,
                mCurrentNetwork);
    }

}

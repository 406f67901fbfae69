/*
 * Runs an asynchronous login in which each step is chosen from a rule set fetched by a handshake
 * request and from the device's current network. The outcome is reported through the callback
 * given to the constructor. fungusRequest validates parameters, then either hands off to
 * MockLoginService when offline or starts loginLogic, which picks a handshake or a network check
 * depending on whether a cached access token exists and has expired. Each service call continues
 * the flow from its own callback: handshake, key exchange, auto or manual login, app
 * authentication and storing the session, with retry and public ID registration branches on result
 * code 40101. The rule object mRule, the current network and two retry counters are instance state
 * shared by these steps, so a rule must be set before any rule lookup.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ReservePublicIdResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceAppAuthen;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckIp;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckNetwork;
import th.co.zaltefen.fungus.api.authentication.service.ServiceCheckPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeyExchange;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2C;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLoginByB2CManual;
import th.co.zaltefen.fungus.api.authentication.service.ServicePantryHandShake;
import th.co.zaltefen.fungus.api.authentication.service.ServiceRegisterPublicId;
import th.co.zaltefen.fungus.api.authentication.service.ServiceReservePublicId;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.data.RuleLogin;
import th.co.zaltefen.fungus.data.RuleLoginDetail;
import th.co.zaltefen.fungus.data.RuleProperties;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

public class LoginByRuleProcess {

    private static final String TAG = LoginByRuleProcess.class.getSimpleName();

    // server error code
    private static final String ERROR_CODE_500 = "500"; // Internal Server Error
    private static final String ERROR_CODE_502 = "502"; // Bad Gateway
    private static final String ERROR_CODE_503 = "503"; // Service Unavailable
    private static final String ERROR_CODE_504 = "504"; // Gateway Time out
    private static final int ERROR_LENGTH_50000 = 50000;
    private static final int ERROR_LENGTH_50100 = 50100;
    private static final int ERROR_LENGTH_50200 = 50200;
    private static final int ERROR_LENGTH_50500 = 50500;

    private Activity _activity;
    private ICallbackService<AppAuthenResponse> _callback;

    // Rule object
    private BasicAuthenRule mRule;
    /**
     * Holds the most recently shown loading dialog, or null if showProgress has never created one
     * because the dialog flag was off.
     */
    private ProgressDialog mProgressDialog;

    // flow
    private final static String AUTHEN_TYPE_ALLOW = "allow";
    private final static String AUTHEN_TYPE_NOT_ALLOW = "notallow";
    private final static String AUTHEN_TYPE_AIS_PARTNER = "aispartner";
    private final static String AUTHEN_TYPE_AIS_PARTNER_VERIFY = "aispartnerverify";
    private final static String AUTHEN_TYPE_AIS_EMPLOYEE = "aisemployee";
    private final static String AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY = "aisemployeeverify";
    private final static String AUTHEN_TYPE_MSISDN_AUTO = "msisdnauto";
    private final static String AUTHEN_TYPE_MSISDN_MANUAL_TRUST = "msisdnmanual_trust";
    /**
     * Matched as a substring rather than compared for equality, so any authenType containing it,
     * such as "msisdnmanual_trust", counts as an auto login type in isMatchRuleAutoLogin.
     */
    private final static String AUTHEN_TYPE_TRUST = "_trust";
    private final static String AUTHEN_TYPE_MSISDN_MANUAL = "msisdnmanual";
    // default by current network
    private final static String EVENT_DEFAULT = "default";
    private static final String NETWORK_TYPE_OTHERWISE = "OTHERWISE";
    private static final String CHANNEL_APP = "app";
    private static final String CHANNEL_WEBVIEW = "webview";
    private static final String CHANNEL_WEB = "web";

    // Use in case for retry
    private static final String RETRY_RULE_LOGIN = "login";
    /**
     * Names the retry property used when a named one is missing, and also the property that limits
     * connection retries in requestLoginAuto.
     */
    private static final String RETRY_RULE_DEFAULT = "default";
    /**
     * Event passed to requestLogin once a reserved public ID has been registered.
     */
    private static final String EVENT_REGITER_COMPLETE = "registercomplete";

    // login event
    private final static String EVENT_MISSING = "privateidmissing";
    /**
     * Used by retryLogin when a 40101 result carries no private ID, and as the event that
     * missing-ID retries fall back to once the retry limit is passed.
     */
    private final static String EVENT_MISMATCH = "privateidmismatch";
    private final static String EVENT_NEW = "new";
    private final static String EVENT_OLD = "logout";
    private final static String EVENT_EXISTED = "existed";
    /**
     * Event sent with the handshake when a cached token exists but has expired or no rule could be
     * loaded for it.
     */
    private final static String EVENT_EXPIRED = "timeout";

    // Switch type loginId
    private final static String FUNGUS_LOGIN_TYPE_MSISDN = "msisdn";
    private final static String FUNGUS_LOGIN_TYPE_PASSWORD = "user_password";
    private final static String FUNGUS_LOGIN_TYPE_OPEN_ID = "open_id";
    private String loginType = "";

    // retry login
    private int mCountLoginRetry = 0;
    /**
     * Counts retries after the server-error results accepted by isRetryLoginResultCodeMatching,
     * separately from mCountLoginRetry, which counts missing private ID retries; loginLogic resets
     * both.
     */
    private int mCountConnectionRetry = 0;

    /**
     * Key used to pick a rule detail within a login rule; set first from the handshake rule and
     * then replaced by the network type returned by the network check.
     */
    private String mCurrentNetwork = "";

    private boolean mIsShowServiceLoadingDialog = true;

    public LoginByRuleProcess(Activity activity, ICallbackService<AppAuthenResponse> callback) {
        this._activity = activity;
        this._callback = callback;
        // The loading dialog flag is read once here, so a later change to FungusParameter has no
        // effect on an existing instance.
        this.mIsShowServiceLoadingDialog = FungusParameter.getDialogFlag();
    }

    //--------------------------------------//
    // Private methods
    //--------------------------------------//
    private void dissmissProgress() {
        // Only a dialog that exists and is showing is touched; if dismiss throws, the dialog is
        // hidden instead so it does not stay on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                Debugger.log("progressDialog", "dismiss");
                mProgressDialog.dismiss();
            } catch (final Exception e) {
                mProgressDialog.hide();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the authen type in lower case for the current network and event. When no rule detail
     * is found, even after the default fallback, the result stays "notallow" and login is refused.
     */
    private String getAuthenTypeByCurrentNetwork(String process, String event) {
        String authenType = AUTHEN_TYPE_NOT_ALLOW;
        // Case: for test Kiwi watch
        if (Interim.isForTestKiwiWatch()) {
            int maxRetry = getMaxRetry(RETRY_RULE_LOGIN);
            if (mCountLoginRetry > maxRetry) {
                authenType = AUTHEN_TYPE_NOT_ALLOW;
            } else {
                authenType = AUTHEN_TYPE_MSISDN_MANUAL_TRUST;
            }
        } else {
            RuleLoginDetail rule = getRuleDetail(process, event);
            // Manage if rule null
            if (rule != null) {
                authenType = rule.getAuthenType();
            }
            // Normalised so that rule values such as " MsisdnAuto " compare equal to the
            // lower-case constants used by the matching methods.
            authenType = authenType.toLowerCase().trim();
            Debugger.log("Get authenType by currentNetwork:  '" + getCurrentNetwork() + "' on event " + event + "is " + authenType);
        }
        return authenType;
    }

    /**
     * Delay in seconds, since callers multiply it by 1000 for Handler.postDelayed; it is 0 when
     * neither the named property nor the default one exists.
     */
    private int getDelayRetry(String ruleName) {
        RuleProperties ruleProperties = getRuleProperties(ruleName);
        if (ruleProperties == null) {
            return 0;
        } else {
            return ruleProperties.getDelayRetry();
        }
    }

    private LoginSession getLastLoginSession() {
        return FungusCacheData.getInstance().getLoginSession();
    }

    private RuleLogin getLoginRule(String event) {
        // Requires mRule to be set, so a lookup before a handshake or a local rule has been
        // applied would throw.
        return this.mRule.getRuleLogin(event);
    }

    /**
     * With no property found this returns 0, which turns off connection retries because the retry
     * check needs the counter to be below the limit.
     */
    private int getMaxRetry(String ruleName) {
        RuleProperties ruleProperties = getRuleProperties(ruleName);
        if (ruleProperties == null) {
            return 0;
        } else {
            return ruleProperties.getRetry();
        }
    }

    private String getPrivateId() {
        return ApiGwData.getInstance().getPrivateId();
    }

    /**
     * Looks up the rule detail for the event and current network and logs each outcome. If either
     * level is missing, it retries the same network under the default event and returns null only
     * when that also yields nothing.
     */
    private RuleLoginDetail getRuleDetail(String process, String event) {

        // get currentNetwork
        String currentNetwork = getCurrentNetwork();
        Debugger.logD("Mapping Event " + event + " from currentNetwork " + currentNetwork);

        FungusLog.appendLog("Command: " + process);
        FungusLog.appendLog("currentNetwork: " + currentNetwork);
        FungusLog.appendLog("Mapping with event: " + event);

        RuleLogin ruleLogin = this.getLoginRule(event);
        if (ruleLogin != null) {
            RuleLoginDetail rule = ruleLogin.getRuleLoginDetail(currentNetwork);
            if (rule != null) {
                String information = "currentNetwork '" + currentNetwork + "' and Rule event '" + event + "' is 'MATCH'";
                Debugger.logD(information);
                FungusLog.appendLog(information);
                return rule;
            } else {
                String information = "currentNetwork '" + currentNetwork + "' not found within Rule event '" + event + "'";
                Debugger.logE(information);
                FungusLog.appendLog(information);
            }
        } else {
            String information = "Rule not found with event '" + event + "'";
            Debugger.logE(information);
            FungusLog.appendLog(information);
        }

        // Find rule by Default, when currentNetwork and Event not found OR Rule cannot find
        try {
            ruleLogin = this.getLoginRule(EVENT_DEFAULT);
            return ruleLogin.getRuleLoginDetail(currentNetwork);
        } catch (Exception e) {
            Debugger.logE("Get Rule authenType error: " + e.getMessage());
            FungusLog.appendLog("Rule " + EVENT_DEFAULT + " not found.");
        }
        return null;
    }

    private RuleProperties getRuleProperties(String ruleName) {
        // Falls back to the default property, so a rule set without a "login" property still uses
        // the default retry count and delay.
        RuleProperties ruleProperties = mRule.getRuleProperty(ruleName);
        if (ruleProperties == null) {
            ruleProperties = mRule.getRuleProperty(RETRY_RULE_DEFAULT);
        }
        return ruleProperties;
    }

    private boolean isAccessTokenExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // The stored expiry is compared against the current time in milliseconds; the token counts
        // as expired only when its expiry lies strictly before now.
        final boolean isOverExpireIn = (FungusCacheData.getInstance().getLastExpireIn() < currentTimeMillis) ? true : false;

        // show {check remain access token time}
        Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTimeMillis));
        Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
        // Remaining time in whole seconds; a negative value means the token has already expired.
        Debugger.log(TAG, "Remain Time: " + (FungusCacheData.getInstance().getLastExpireIn() - currentTimeMillis) / 1000 + "(sec.)");
        Debugger.log(TAG, "isOverExpireIn: " + isOverExpireIn);

        return isOverExpireIn;
    }

    private boolean isAccessTokenExisted() {
        return
                !getLastLoginSession().getAccessToken().isEmpty();
    }

    private boolean isFirstLogin() {
        return FungusCacheData.getInstance().isFirstTimeLogin();
    }

    private boolean isLoginAllowed(String authenType) {
        // Any type other than "notallow", including an empty or unknown one, counts as allowed
        // here; the later rule matching decides whether it leads to a login path.
        return !authenType.equals(AUTHEN_TYPE_NOT_ALLOW);
    }

    /**
     * Accepts codes whose first three characters are an HTTP 5xx gateway or server error, such as
     * "50312" with prefix "503", plus two specific library codes. A code shorter than three
     * characters throws in substring; the catch logs it and the method returns false.
     */
    private boolean isRetryLoginResultCodeMatching(String resultCode) {
        try {
            String statusPrefix = resultCode.substring(0, 3);
            if (statusPrefix.equals(ERROR_CODE_500) ||
                    statusPrefix.equals(ERROR_CODE_502) ||
                    statusPrefix.equals(ERROR_CODE_503) ||
                    statusPrefix.equals(ERROR_CODE_504) ||
                    resultCode.equals(FungusCode.ERROR_CODE_90007.getCode()) ||
                    resultCode.equals(FungusCode.ERROR_CODE_90107.getCode())
                    ) {
                return true;
            }
        } catch (Exception e) {
            Debugger.logE(TAG, "Integer parsing resultCode error: " + e.getMessage());
        }
        return false;
    }

    private void loginLogic() {
        // <-- Logic -->
        // For force Reset count & refresh data
        mCountLoginRetry = 0;
        mCountConnectionRetry = 0;

        if (!isAccessTokenExisted()) {
            // excess token is not existed
            String event = (isFirstLogin()) ? EVENT_NEW : EVENT_OLD;
            showProgress();
            requestPantryHandShake(event);

        } else {

            // get Rule from ApiGwData (same Singleton Session)
            BasicAuthenRule ruleFromLocal = ApiGwData.getInstance().getRule();
            // if not have Rule at Current Session, set manually Rule.
            if (ruleFromLocal != null) {
                // set Rule from same Session
                setRulePantryHandShake(ruleFromLocal);
            } else {
                // manual set Rule
                try {
                    Debugger.logD("Get Rult " + EVENT_DEFAULT);
                    String currentNetworkRule = ConstancePantryHandShake.getDefaultRule();
                    // If reading or parsing the default rule fails, ruleFromLocal stays null and
                    // the check below sends the flow to a new handshake.
                    ruleFromLocal = new BasicAuthenRule(currentNetworkRule);
                    setRulePantryHandShake(ruleFromLocal);
                } catch (final IOException e) {
                    Debugger.logE("Get Rult " + EVENT_DEFAULT + " error: " + e.getMessage());
                } catch (JSONException e) {
                    Debugger.logE("Parsing Rult " + EVENT_DEFAULT + " error: " + e.getMessage());
                }
            }

            // A fresh handshake with the "timeout" event replaces the rule when no rule could be
            // set or the token has expired; otherwise only the network is checked under the
            // "existed" event.
            if (ruleFromLocal == null || isAccessTokenExpired()) {
                showProgress();
                requestPantryHandShake(EVENT_EXPIRED);
            } else {
                requestCheckNetwork(EVENT_EXISTED);
            }
        }
    }

    private void loginLoopbackLogin() {
        // Offline path: results of the mock service are forwarded unchanged to the caller's
        // callback, and no rule or retry state is used.
        MockLoginService mockLoginB2CService = new MockLoginService(_activity, new ICallbackService<AppAuthenResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                _callback.callbackServiceError(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(AppAuthenResponse responseData) {
                _callback.callbackServiceSuccessed(responseData);
            }
        });

        mockLoginB2CService.fungusRequest();
    }

    private void onfinishFailed(ResponseStatus responseStatus) {
        // Every error path ends here, so the loading dialog is always dismissed before the caller
        // hears of the failure.
        dissmissProgress();
        _callback.callbackServiceError(responseStatus);
    }

    /**
     * isSaveUserData is true after a new app authentication and false when the cached session is
     * simply reused after a network check. In both cases the dialog is closed before the callback,
     * and the heartbeat starts after it.
     */
    private void onfinishSuccess(LoginSession loginSession, boolean isSaveUserData) {
        if (isSaveUserData) {
            saveUserData(loginSession);
        }

        dissmissProgress();
        AppAuthenResponse appAuthenResponse = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(loginSession);
        _callback.callbackServiceSuccessed(appAuthenResponse);

        // for heart beat
        FungusHeartBeat.heartbeating(this._activity);
    }

    private void requestAppAuthen(final LoginB2CResponse loginResponse) {
        // The private ID from the login response and an empty second value are sent; the auth code
        // must be stored before the request is made.
        LoginB2CParameters loginB2CParameters = new LoginB2CParameters(loginResponse.getPrivateId(), "");
        ApiGwData.getInstance().setAuthCode(loginResponse.getAuthCode()); // set authCode
        ServiceAppAuthen serviceAppAuthen = new ServiceAppAuthen(_activity, loginB2CParameters, new ICallbackService<LoginSession>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(LoginSession responseData) {
                // Only non-empty values overwrite the stored IDs and credential, so an empty field
                // in the login response keeps the previous value.
                String privateId = loginResponse.getPrivateId();
                String publicId = loginResponse.getPublicId();
                String credential = loginResponse.getCredential();
                if (!privateId.isEmpty()) {
                    ApiGwData.getInstance().setPrivateId(privateId);
                }
                if (!publicId.isEmpty()) {
                    ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
                }

                if (!credential.isEmpty()) {
                    ApiGwData.getInstance().setCredentialFromApiGw(credential);
                }
                onfinishSuccess(responseData, true);
            }
        });
        serviceAppAuthen.setShowLoading(false);
        serviceAppAuthen.fungusRequest();
    }

    /**
     * First link of the registration chain after a manual login returns a public ID without a
     * private ID: check IP, then check public ID, reserve, register and log in again.
     */
    private void requestCheckIp(final String publicId, final String authenType) {
        ServiceCheckIp serviceCheckIp = new ServiceCheckIp(_activity, new ICallbackService<CheckIpResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(CheckIpResponse responseData) {
                // The forwarded-for address reported by the service is used as the client IP for
                // all later calls in this chain.
                final String clientIp = responseData.getForwaredFor();
                requestCheckPublicId(clientIp, publicId, authenType);
            }
        });
        serviceCheckIp.fungusRequest();
    }

    private void requestCheckNetwork(final String event) {
        ServiceCheckNetwork serviceCheckNetwork = new ServiceCheckNetwork(_activity, new ICallbackService<CheckNetworkResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(CheckNetworkResponse responseData) {
                FungusLog.toast(_activity, "Check Current Network: " + responseData.getNetworkType());
                setCurrentNetwork(responseData.getNetworkType());
                String authenType = getAuthenTypeByCurrentNetwork("On checknetwork successed.", event);
                if (isLoginAllowed(authenType)) {
                    // Type "allow" ends the login with the cached session without saving it again;
                    // any other allowed type starts a fresh handshake with the "logout" event.
                    if (authenType.equals(AUTHEN_TYPE_ALLOW)) {
                        onfinishSuccess(getLastLoginSession(), false);
                    } else {
                        // other
                        requestPantryHandShake(EVENT_OLD);
                    }
                } else {
                    // A refused login while a token exists is reported as 90010.
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
                }
            }
        });
        // The service's own loading indicator is turned off in favour of this class's dialog,
        // which is shown before the request starts.
        showProgress();
        serviceCheckNetwork.setShowLoading(false);
        serviceCheckNetwork.fungusRequest();
    }

    private void requestCheckPublicId(final String clientIp, final String publicId, final String authenType) {
        CheckPublicIdParameters checkPublicIdParameters = new CheckPublicIdParameters(clientIp, publicId, CHANNEL_APP, authenType);
        ServiceCheckPublicId serviceCheckPublicId = new ServiceCheckPublicId(_activity, checkPublicIdParameters, new ICallbackService<CheckPublicIdResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(CheckPublicIdResponse responseData) {
                requestReservePublicId(clientIp, publicId, authenType, CHANNEL_APP);
            }
        });
        serviceCheckPublicId.fungusRequest();
    }

    /**
     * Must follow a successful handshake, since requestLogin reads mRule; on success the same
     * event is passed on to the login step.
     */
    private void requestKeyExchange(final String event) {
        ServiceKeyExchange serviceKeyExchange = new ServiceKeyExchange(_activity, new ICallbackService<KeyExchangeResponse>() {

            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(KeyExchangeResponse responseData) {
                requestLogin(event);
            }
        });
        serviceKeyExchange.setShowLoading(false);
        serviceKeyExchange.fungusRequest();
    }

    /**
     * Without a rule for this event or the default one, the channel is empty. Auto is tested
     * before manual, so a channel of "app" always goes auto and "webview"
     * always goes manual, whatever the authenType.
     */
    private void requestLogin(final String event) {
        RuleLoginDetail channelRule = getRuleDetail("On Login Manual", event);
        final String channel = (channelRule != null) ? channelRule.getChannel() : "";
        final String authenType = getAuthenTypeByCurrentNetwork("On requesting loginB2C", event);
        // Auto MSISDN login sends an empty public ID; every other type sends the public ID last
        // stored from the gateway.
        String publicId = (authenType.equals(AUTHEN_TYPE_MSISDN_AUTO)) ? "" : ApiGwData.getInstance().getPublicIdFromApiGw();

        if (isMatchRuleAutoLogin(authenType, channel)) {
            requestLoginAuto(event, new LoginB2CParameters(getPrivateId(), publicId, ApiGwData.getInstance().getCredentialFromApiGw(), authenType, ""));
        } else if (isMatchRuleManualLogin(authenType, channel)) {
            requestLoginManual(event, authenType);
        } else if (isNotAllowLogin(authenType)) {
            if (isAccessTokenExisted()) {
                // while user in using app(after login)
                onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
            } else {
                // while user first login by unnormal case
                onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));
            }
        } else {
            // An unmatched combination such as channel "web" is retried once under the default
            // event. Because the default event itself stops here with 90005, the recursion ends
            // after at most one extra call.
            if (!event.equals(EVENT_DEFAULT)) {
                requestLogin(EVENT_DEFAULT);
            } else {
                // not have event default
                Debugger.logE("Invalid Login Rule !!");
                onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90005, "Invalid Login Rule."));
            }
        }
    }

    private void requestLoginAuto(final String event, final LoginB2CParameters loginB2CParameters) {
        ServiceLoginByB2C serviceLoginB2C = new ServiceLoginByB2C(_activity, loginB2CParameters, new ICallbackService<LoginB2CResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                // On 40101 the error payload decides the retry event: no private ID leads to a
                // mismatch retry, a private ID leads to a missing retry that carries that ID and
                // the public ID.
                if (responseStatus.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())) {
                    String privateId = responseStatus.getResponseData().get("privateId");
                    String publicId = responseStatus.getResponseData().get("publicId");
                    if (privateId == null) {
                        Debugger.log("40101 not privateId");
                        retryLogin(EVENT_MISMATCH, "", "", "");
                    } else {
                        Debugger.log("40101 with privateId: " + privateId);
                        retryLogin(EVENT_MISSING, privateId, publicId, "");
                    }
                } else if (isRetryLoginResultCodeMatching(responseStatus.getResultCode()) && mCountConnectionRetry < getMaxRetry(RETRY_RULE_DEFAULT)) {

                    mCountConnectionRetry += 1;
                    int delay = getDelayRetry(RETRY_RULE_DEFAULT);
                    String information = String.format("Retry Login B2C event '%s' (%d/%d) with delay %d sec.", RETRY_RULE_DEFAULT, mCountConnectionRetry, getMaxRetry(RETRY_RULE_DEFAULT), delay);
                    FungusLog.appendLog(information);
                    Debugger.log(information);

                    // Handler() with no arguments posts to the Looper of the thread running this
                    // callback, so the resend runs on that thread after the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLoginAuto(event, loginB2CParameters);
                        }
                    }, delay * 1000);

                } else {
                    onfinishFailed(responseStatus);
                }
            }

            @Override
            public void callbackServiceSuccessed(LoginB2CResponse responseData) {
                // If the request carried a credential but the response returns none, the request's
                // credential is copied in so requestAppAuthen stores it.
                if (!loginB2CParameters.getCredential().isEmpty() && responseData.getCredential().isEmpty()) {
                    responseData.setCredential(loginB2CParameters.getCredential());
                }
                requestAppAuthen(responseData);
            }
        });
        serviceLoginB2C.setShowLoading(false);
        serviceLoginB2C.fungusRequest();
    }

    private void requestLoginManual(final String event, final String authenType) {
        // Any loading dialog is closed before the manual login service runs; it is shown again
        // only when that service returns a result that needs more requests.
        dissmissProgress();

        // Manual login starts with empty IDs and credential and only the authen type; the template
        // settings come from the rule detail when one exists.
        LoginB2CParameters loginB2CParameters = new LoginB2CParameters("", "", "", authenType, "");

        RuleLoginDetail rule = getRuleDetail("On Login Manual", event);
        if (rule != null) {
            //  template
            loginB2CParameters.setDefaultTemplate(rule.isDefualtTemplate());
            loginB2CParameters.setTemplateName(rule.getTemplateName());
        }

        ServiceLoginByB2CManual serviceLoginB2CManual = new ServiceLoginByB2CManual(_activity, loginB2CParameters, new ICallbackService<LoginB2CResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(LoginB2CResponse responseData) {
                String resultCode = responseData.getResultCode();
                Debugger.log(TAG, "ResultCode from manual login: " + resultCode);
                // Result 20000 goes on to app authentication. On 40101, the private and public IDs
                // in the response choose a mismatch retry, the public ID registration chain, or a
                // missing ID retry. Any other code fails with 90099.
                if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                    showProgress();
                    requestAppAuthen(responseData);
                } else if (resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())) {
                    if (responseData.getPrivateId().isEmpty()) {
                        if (responseData.getPublicId().isEmpty()) {
                            retryLogin(EVENT_MISMATCH, "", "", "");
                        } else {
                            requestCheckIp(responseData.getPublicId(), authenType);
                        }
                    } else {
                        showProgress();
                        retryLogin(EVENT_MISSING, responseData.getPrivateId(), responseData.getPublicId(), responseData.getCredential());
                    }
                } else {
                    // other
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90099, "Login  ResultCode out of scope."));
                }
            }
        });
        serviceLoginB2CManual.fungusRequest();

    }

    /**
     * Fetches the rule set; on success the rule and network are set before the key exchange, so
     * later steps can read mRule. A null response is treated as a failure and reported with the
     * same codes as a refused login.
     */
    private void requestPantryHandShake(final String event) {
        ServicePantryHandShake servicePantryHandShake = new ServicePantryHandShake(_activity, new ICallbackService<PantryHandShakeResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(PantryHandShakeResponse responseData) {
                if (responseData == null) {
                    this.onFailetHandShake();
                } else {
                    onSuccessHandShake(responseData);
                }
            }

            private void onFailetHandShake() {
                FungusLog.toast(_activity, "currentNetwork: null");

                if (isAccessTokenExisted()) {
                    // while user in using app(after login)
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90010));
                } else {
                    // while user first login by unnormal case
                    onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_90009));
                }
            }

            private void onSuccessHandShake(PantryHandShakeResponse responseData) {
                FungusLog.toast(_activity, "currentNetwork: " + responseData.getBasicAuthenRule().getCurrentNetwork());
                setRulePantryHandShake(responseData.getBasicAuthenRule());
                requestKeyExchange(event);
            }
        });
        servicePantryHandShake.setShowLoading(false);
        servicePantryHandShake.fungusRequest();
    }

    /**
     * The given IDs and credential are stored only after registration succeeds, and requestLogin
     * then runs with the "registercomplete" event, which falls back to the default rule if that
     * event has no rule.
     */
    private void requestRegisterPublicId(final String privateId, final String credential, String anPublicId, final String clientIp, final String publicId, final String authenType, final String channel) {
        RegisterPublicIdParameters registerPublicIdParameters = new RegisterPublicIdParameters(privateId, credential, clientIp, publicId, channel, authenType);
        registerPublicIdParameters.setAnPublicId(anPublicId);
        ServiceRegisterPublicId serviceRegisterPublicId = new ServiceRegisterPublicId(_activity, registerPublicIdParameters, new ICallbackService<RegisterPublicIdResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(RegisterPublicIdResponse responseData) {
                ApiGwData.getInstance().setPrivateId(privateId);
                ApiGwData.getInstance().setPublicIdFromApiGw(publicId);
                ApiGwData.getInstance().setCredentialFromApiGw(credential);
                requestLogin(EVENT_REGITER_COMPLETE);
            }
        });
        serviceRegisterPublicId.fungusRequest();
    }

    private void requestReservePublicId(final String clientIp, final String publicId, final String authenType, final String channel) {
        ReservePublicIdParameters reservePublicIdParameters = new ReservePublicIdParameters(clientIp, publicId, channel, authenType);
        // Just anPublicId pattern, Set Default
        reservePublicIdParameters.setAnPublicId("");
        ServiceReservePublicId serviceReservePublicId = new ServiceReservePublicId(_activity, reservePublicIdParameters, new ICallbackService<ReservePublicIdResponse>() {
            @Override
            public void callbackServiceError(ResponseStatus responseStatus) {
                onfinishFailed(responseStatus);
            }

            @Override
            public void callbackServiceSuccessed(ReservePublicIdResponse responseData) {
                // The private ID returned by the reservation is registered with an empty
                // credential and an empty anPublicId.
                requestRegisterPublicId(responseData.getPrivateId(), "", "", clientIp, publicId, authenType, channel);
            }
        });
        serviceReservePublicId.fungusRequest();
    }

    /**
     * Unlike requestLogin, any allowed type that does not match auto login goes to manual login
     * without checking the manual rule, and a refused type fails with 40101.
     */
    private void requestRetryLogin(final String event, String privateId, final String publicId, final String credential) {
        String authenType = getAuthenTypeByCurrentNetwork("On retry LoginB2C", event);
        // Without a rule for this event or the default one, the channel is empty, as in requestLogin.
        RuleLoginDetail channelRule = getRuleDetail("On Login Manual", event);
        final String channel = (channelRule != null) ? channelRule.getChannel() : "";
        Debugger.log("retry login event: " + event + " & authenType: " + authenType);

        if (isLoginAllowed(authenType)) {
            LoginB2CParameters loginB2CParameters = new LoginB2CParameters(privateId, publicId, credential, authenType, "");
            if (isMatchRuleAutoLogin(authenType, channel)) {
                requestLoginAuto(event, loginB2CParameters);
            } else {
                requestLoginManual(event, authenType);
            }
        } else {
            onfinishFailed(new ResponseStatus(FungusCode.ERROR_CODE_40101));
        }
    }

    /**
     * Only the missing private ID event is counted and delayed. With a login retry limit of 2, the
     * first call runs at once, the second and third wait for the login delay, and the fourth
     * switches to the mismatch event with the private ID cleared and runs at once. Mismatch events
     * always run at once.
     */
    private void retryLogin(String event, String privateId, final String publicId, final String credential) {
        int delay = 0;
        boolean isEnableRetry = false;
        if (event.equals(EVENT_MISSING)) {
            // while Login by APP and better case, when privateId is exist.
            if (mCountLoginRetry > getMaxRetry(RETRY_RULE_LOGIN)) {
                isEnableRetry = false;
                event = EVENT_MISMATCH; // set as default event for case not have some event in Rule
                privateId = "";
            } else {
                isEnableRetry = (mCountLoginRetry > 0) ? true : false;
            }
            mCountLoginRetry += 1;
        }
        if (isEnableRetry) {
            delay = getDelayRetry(RETRY_RULE_LOGIN);
            Debugger.logE(String.format("Rule Login B2C event '%s', Retry event '%s' (%d/%d) with delay %d sec.", event, RETRY_RULE_LOGIN, mCountLoginRetry, getMaxRetry(RETRY_RULE_LOGIN), delay));
            // Copies into final locals because the event and private ID parameters may have been
            // reassigned above and the Runnable needs fixed values.
            final String lastEvent = event;
            final String lastPrivateId = privateId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRetryLogin(lastEvent, lastPrivateId, publicId, credential);
                }
            }, delay * 1000);
        } else {
            requestRetryLogin(event, privateId, publicId, credential);
        }
    }

    private void saveUserData(LoginSession loginSession) {
        // Keeps the current rule in the shared session so loginLogic can reuse it on the next run
        // while the token is valid.
        ApiGwData.getInstance().setRule(mRule);
        FungusDataManager.storeUserData(_activity, loginSession);
    }

    private void setRulePantryHandShake(BasicAuthenRule responseData) {
        Debugger.logE("Set Rule !!");
        this.mRule = responseData;
        // Resets the current network to the one named by the rule; requestCheckNetwork may replace
        // it again later.
        setCurrentNetwork(responseData.getCurrentNetwork());
        Debugger.logE("currentNetwork: " + getCurrentNetwork());
        Debugger.logE("Rule:\n" + this.mRule.toString());
    }

    private void showProgress() {
        if (this.mIsShowServiceLoadingDialog) {
            // A new dialog is created on each call, and the field then refers only to the newest
            // one.
            mProgressDialog = ProgressDialog.show(this._activity, "", "Loading");
        }
    }

    //--------------------------------------//
    // Public methods
    //--------------------------------------//
    public void fungusRequest() {
        Debugger.log("Login new flow.");
        Debugger.log("isOnline: " + Debugger.isOnline());

        try {
            // Invalid parameters or live key end the request through the callback at once, before
            // any dialog is shown or any network call is made.
            ValidateFungusParameter.validateFungusParams();
            ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
        } catch (FungusException fungusException) {
            this._callback.callbackServiceError(new ResponseStatus(fungusException.getFungusCode()));
            return;
        }

        // <-- Library loopback login -->
        if (!Debugger.isOnline()) {
            loginLoopbackLogin();
            return;
        }

        loginLogic();
    }

    public String getCurrentNetwork() {
        return mCurrentNetwork;
    }

    /**
     * Channel "app" always selects auto login and an empty channel defers to the authen type. Any
     * other channel returns false, for example "webview" or "web".
     */
    public boolean isMatchRuleAutoLogin(String authenType, String channel) {
        if (channel.equals(CHANNEL_APP)) {
            return true;
        } else {
            if (channel.isEmpty()) {
                // With no channel, auto login covers MSISDN auto, any type containing "_trust",
                // and the two verify types; for example "msisdnmanual_trust" matches through its
                // "_trust" suffix.
                return
                        authenType.equals(AUTHEN_TYPE_MSISDN_AUTO) ||
                                authenType.indexOf(AUTHEN_TYPE_TRUST) != -1 ||
                                authenType.equals(AUTHEN_TYPE_AIS_PARTNER_VERIFY) ||
                                authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE_VERIFY)
                        ;
            }
        }
        return false;
    }

    /**
     * Channel "webview" always selects manual login, an empty channel defers to the authen type,
     * and other channels such as "web" return false.
     */
    public boolean isMatchRuleManualLogin(String authenType, String channel) {
        if (channel.equals(CHANNEL_WEBVIEW)) {
            return true;
        } else {
            if (channel.isEmpty()) {
                return
                        authenType.equals(AUTHEN_TYPE_MSISDN_MANUAL) ||
                                authenType.equals(AUTHEN_TYPE_AIS_PARTNER) ||
                                authenType.equals(AUTHEN_TYPE_AIS_EMPLOYEE);
            }
        }
        return false;
    }

    /**
     * Exact opposite of isLoginAllowed, used by requestLogin after the auto and manual matchers
     * have both refused the type and channel.
     */
    public boolean isNotAllowLogin(String authenType) {
        return
                authenType.equals(AUTHEN_TYPE_NOT_ALLOW);
    }

    /**
     * Public, so a caller can set the network before a rule lookup; loginLogic and the handshake
     * overwrite it during the flow.
     */
    public void setCurrentNetwork(String currentNetwork) {
        this.mCurrentNetwork = currentNetwork;
    }
}

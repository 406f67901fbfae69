/*
 * Asks the backend for the client's IP address and returns it as a CheckIpResponse. The URL is a
 * resource-bundle entry chosen by environment plus the base class suffix; the request has no
 * headers, body or query string. The IP is read from the X-FORWARDED-FOR response header in
 * validateAndSetFungusHeaderSuccess and kept in forwardedFor, which handlerSuccessed combines with
 * the body. Only result code 20000 counts as success; anything else, including parse failures,
 * reaches the callback as an error, and no loading indicator is shown.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.ResourceBundle;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckIpResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

/**
 * Class for check Ip method service for get IP Address. ดำเนินการ Service Check IP ที่ฝั่ง Backend
 *
 */
public class ServiceCheckIp extends APIGWCoreService {

    private ICallbackService<CheckIpResponse> _callback;
    /**
     * Written by the header step and read by handlerSuccessed; it stays "" if no header has been
     * processed yet.
     */
    private String forwardedFor = "";

    /**
     * Constructor
     * @param activity 
     * @param callback
     */
    public ServiceCheckIp(Activity activity,
                          ICallbackService<CheckIpResponse> callback) {
        super(activity);
        this._callback = callback;
    }

    /**
     * Production reads "url_prod", IOT and internal both read "url_iot", and load test builds a
     * plain-HTTP URL from the test port. Any other environment leaves the URL empty, so
     * getCustomUrl returns only the suffix. ResourceBundle.getBundle throws
     * MissingResourceException when the bundle cannot be found.
     */
    private String getUrlfromResource() {

        String url = "";

        Debugger.logE("initialApplication !!");
        ResourceBundle rb = ResourceBundle.getBundle("resource.bundle");

        String environment = this.getEnvironment();

        if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
            url = rb.getString("url_prod");

        } else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
            url = rb.getString("url_iot");

        } else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
            url = rb.getString("url_iot");

        } else if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
            url = "http://10.104.240.172:" + FungusParameter.getPortTest();
        }

        Debugger.logE("ResourceBundle url: " + url);
        return url;
    }

    @Override
    public String getCustomUrl() {

        return this.getUrlfromResource() + this.getSuffix();
    }

    @Override
    protected HashMap<String, String> getHeader() throws FungusException {

        // No request headers are sent for this call.
        return new HashMap<String, String>();
    }

    @Override
    protected void validateApiParam() throws FungusException {

    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        return PropertiesApiAuthen
                .getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_IP);
    }

    @Override
    protected String getRequestData() throws FungusException {

        // Body and query string are both empty, so the URL alone defines the request.
        return "";
    }

    @Override
    protected String getQueryString() throws JSONException, FungusException {

        return "";
    }

    @Override
    protected void validateAndSetFungusHeaderSuccess(String responseHeader)
            throws FungusException {

        try {
            JSONParser jPar = new JSONParser(responseHeader);
            // The IP is stored before the empty check, so forwardedFor may already hold "" when
            // the exception below is thrown.
            String ipAddr = jPar.getString("X-FORWARDED-FOR");
            forwardedFor = ipAddr;

            // A missing header (JSONException) and an empty one both end as a thrown 90005
            // FungusException.
            if (ipAddr.isEmpty()) {
                Debugger.logE("Madatory header are missed.");
                throw new FungusException(FungusCode.ERROR_CODE_90005);
            }
        } catch (JSONException e) {
            Debugger.logE("Madatory header are missed.");
            throw new FungusException(FungusCode.ERROR_CODE_90005);
        }
    }

    @Override
    protected void handlerSuccessed(String response) {

        try {

            CheckIpResponse ipObj = new CheckIpResponse(response, this.forwardedFor);
            // Only result code 20000 is passed on as success; any other code sends the raw body
            // through handlerServiceError to be parsed as an error.
            if (ipObj.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
                _callback.callbackServiceSuccessed(ipObj);
            } else {
                handlerServiceError(response);
            }

        } catch (JSONException e) {
            Debugger.logE(e.getMessage());
            // A body that cannot be parsed is reported as 90005, while a FungusException keeps its
            // own code.
            handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));

        } catch (FungusException fe) {
            Debugger.logE(fe.getMessage());
            handlerFungusError(new ResponseStatus(fe.getFungusCode()));
        }

    }

    @Override
    protected void handlerFungusError(ResponseStatus response) {

        FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + response.getResultCode()
                + ": " + response.getDeveloperMessage()
                + " !!!!!!!!!!!!!!!!!!");
        FungusCode.showErrorLog(FungusLog.getLog());

        _callback.callbackServiceError(response);
    }

    @Override
    protected void handlerServiceError(String response) {

        handlerFungusError(new ResponseStatus(response));
    }

    @Override
    protected boolean isShowLoading() {
        // Returns false, so this call runs without a loading indicator.
        return false;
    }

}

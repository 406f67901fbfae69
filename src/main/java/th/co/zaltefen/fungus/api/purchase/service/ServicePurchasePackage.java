/*
 * Implements the purchase-package request on top of APIGWCoreService by supplying its hooks:
 * parameter validation, headers, the JSON body, endpoint properties and response handling. Session
 * values such as cookie, session id and public id come from the ApiGwData singleton. Access token,
 * package name, callback URL and promotion code come from the caller's parameters. Each response
 * handler ends in one call on the stored callback: success with a parsed PurchasePackageResponse,
 * or error with a ResponseStatus.
 */
package th.co.zaltefen.fungus.api.purchase.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.config.PropertiesApiPurchase;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

/**
 * Service purchase package (request->json).
 */
class ServicePurchasePackage extends APIGWCoreService {

    private ICallbackService<PurchasePackageResponse> mCallback;

    /**
     * validateApiParam rejects a null value here, but getHeader and getRequestData dereference it
     * without their own check.
     */
    private PurchasePackageParameters _params;

    protected ServicePurchasePackage(Activity activity,
                                     PurchasePackageParameters params,
                                     ICallbackService<PurchasePackageResponse> callback) {
        super(activity);
        mCallback = callback;

        // Parameters
        _params = params;
    }

    /**
     * Null and empty values both throw 90003, with different log texts. A whitespace-only value
     * passes, because only length zero counts as empty.
     */
    private void checkMissingParam(String value,String valueName) throws FungusException {
    	if(value==null)
    	{
    		FungusCode.showErrorLog("'" + valueName + "' parameter can't be null.");
    		throw new FungusException(FungusCode.ERROR_CODE_90003);
    	}else if (value.isEmpty()) {
            FungusCode.showErrorLog("missing '" + valueName + "' parameters.");
            throw new FungusException(FungusCode.ERROR_CODE_90003);
        }
    }

    /**
     * Builds a command id from the given value.
     **/
    public String getCommandId(String value) {
        // Delegates to FungusUtilities. getRequestData does not use this overload; it calls the
        // inherited no-argument getCommandId().
        return FungusUtilities.getCommandId(value);
    }

    @Override
    protected HashMap<String, String> getHeader() throws FungusException {

        setCommandId();
        HashMap<String, String> header = new HashMap<>();
        // Cookie, session id, app, user id and requester are read from the shared ApiGwData
        // header, so they reflect whatever session is current when this runs.
        header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance()
                .getFungusHeader().getCookie());
        header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData
                .getInstance().getFungusHeader().getSessionId());
        header.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
        header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance()
                .getFungusHeader().getUserId());
        header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData
                .getInstance().getFungusHeader().getRequester());
        // The access token comes from the caller's parameters rather than from ApiGwData, and the
        // partner id comes from FungusParameter.
        header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), _params.getAccessToken());
        header.put(StartUpParameter.ServiceHeader.PARNTER_ID.getName(), FungusParameter.getPartnerId());
        header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
        header.put("x-ssb-origin", "STBBE");
        return header;
    }

    /**
     * JSON body: "user" { "userIdData", "userIdType" }, "sessionId", "commandId",
     * "publicId", "appName", "packageName", "callBackUrl", "packageStart",
     * "packageExpire", "overRuleStartDate", "promotionCode", "submissionTime".
     */
    @Override
    protected String getRequestData() throws JSONException, FungusException {
        setCommandId();
        // One public id from ApiGwData feeds userIdData, userIdType and the top-level publicId
        // field.
        String publicId = ApiGwData.getInstance().getPublicIdFromApiGw();
        JSONObject userId = new JSONObject();
        userId.put("userIdData", publicId);
        userId.put("userIdType", getuserIdType(publicId));
        JSONObject jsonparent = new JSONObject();
        jsonparent.put("user", userId);
        // sessionId and commandId are each filled by a separate call to the inherited
        // getCommandId().
        jsonparent.put("sessionId", getCommandId());
        jsonparent.put("commandId", getCommandId());
        jsonparent.put("publicId", publicId);
        jsonparent.put("appName", FungusParameter.getPartnerAppName());
        jsonparent.put("packageName", _params.getPackageName());
        jsonparent.put("callBackUrl", _params.getUrlTrigCallback());
        // The date fields and submissionTime are always sent as empty strings.
        jsonparent.put("packageStart", "");
        jsonparent.put("packageExpire", "");
        jsonparent.put("overRuleStartDate", "");
        jsonparent.put("promotionCode", _params.getPromotionCode());
        jsonparent.put("submissionTime", "");
        return jsonparent.toString();
    }

    /**
     * Maps the first two characters of the public id to a type: "66817777777" gives "0", "88..."
     * gives "3", and anything else gives "2". An id shorter than two characters throws
     * StringIndexOutOfBoundsException, and a null id throws NullPointerException.
     */
    private String getuserIdType(String publicId) {
        if (publicId.substring(0, 2).equals("66")) {
            return "0";
        } else if (publicId.substring(0, 2).equals("88")) {
            return "3";
        } else {
            return "2";
        }
    }

    @Override
    protected String getSdkVersion() {
        // This "1.0.0" value is what getHeader sends as the SDK version header.
        return PropertiesApiPurchase.version;
    }

    @Override
    protected FungusServiceProperties getServiceProperties() {
        return PropertiesApiPurchase.getServiceProperties(PropertiesApiPurchase.SERVICE_PURCHASE_PACKAGE);
    }

    @Override
    protected void handlerFungusError(ResponseStatus responseError) {
        // Every error route in this class ends here and forwards the status unchanged to the
        // caller.
        mCallback.callbackServiceError(responseError);
    }

    @Override
    protected void handlerServiceError(String jsonRespond) {
        ResponseStatus responseError = new ResponseStatus(jsonRespond);
        handlerFungusError(responseError);
    }

    @Override
    protected void handlerSuccessed(String jsonRespond) {
        try {
            // Parsing can throw FungusException. Code 90005 (missing or empty field) is reported
            // with that code and the exception's extra info. Any other code, such as 90014 for
            // non-JSON text, is reported through a ResponseStatus built from the raw response.
            PurchasePackageResponse data = new PurchasePackageResponse(jsonRespond);
            mCallback.callbackServiceSuccessed(data);
        } catch (JSONException e) {
            Debugger.logE(e.getMessage());
            ResponseStatus responseError = new ResponseStatus(
                    FungusCode.ERROR_CODE_90005,
                    "Missing or invalid response parameter.\n" + jsonRespond);
            handlerFungusError(responseError);
        } catch (FungusException e) {
            // Force error for thrown error from Respond Data.
            if (e.getFungusCode().getCode().equals(FungusCode.ERROR_CODE_90005.getCode())) {
                Debugger.logE(e.getMessage());
                ResponseStatus responseError = new ResponseStatus(e.getFungusCode(),
                        e.getMoreInfo());
                handlerFungusError(responseError);
            } else {
                ResponseStatus responseError = new ResponseStatus(jsonRespond);
                handlerFungusError(responseError);
            }
        }
    }

    @Override
    protected void validateApiParam() throws FungusException {
        // Null parameters stop here with 90003, before any field is read.
        if (_params == null) {
            FungusCode.showErrorLog("Privilege Parameters is null.");
            throw new FungusException(FungusCode.ERROR_CODE_90003);
        }

        String inputPrivateId = _params.getPrivateId();
        // The caller's privateId must equal the one held in ApiGwData, or the call fails with
        // 90004. Because this check runs before the missing-parameter checks, a null privateId is
        // reported here as 90004 rather than 90003 whenever the stored id is non-null.
        boolean privateIdCorrect = ApiGwData.getInstance().getPrivateId().equals(inputPrivateId);
        if (!privateIdCorrect) {
            throw new FungusException(FungusCode.ERROR_CODE_90004,
                    "Incorrect or invalid privateId.");
        }
        // The fields are checked in this order, so the first missing or empty one among
        // accessToken, packageName, privateId and urlTrigCallback decides the logged message. All
        // of them share code 90003.
        checkMissingParam(_params.getAccessToken(), "accessToken");
        checkMissingParam(_params.getPackageName(), "packageName");
        checkMissingParam(_params.getPrivateId(), "privateId");
        checkMissingParam(_params.getUrlTrigCallback(), "urlTrigCallBack");
    }
}

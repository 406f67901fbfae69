/*
 * Parses the common API Gateway reply JSON into a Serializable value object. resultCode and
 * developerMessage are required and must be non-empty; userMessage and moreInfo are optional and
 * stay empty when absent.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.exception.FungusException;

public class ApiCommonResponse implements Serializable {

	private static final long serialVersionUID = 7183313383381330768L;

	protected String mDeveloperMessage = "";
	
	protected String mMoreInfo = "";
	
	protected String mResultCode = "";

	protected String mUserMessage = "";
	
	public ApiCommonResponse(String jsonData)throws JSONException,FungusException {
		// Invalid JSON, or a missing required key at getString, throws JSONException to the
		// caller.
		JSONObject json = new JSONObject(jsonData);
		mResultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
		mDeveloperMessage  = json.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
		// Keys that are present but empty raise FungusException 90005, with the raw body appended.
		if (mResultCode.isEmpty() || mDeveloperMessage.isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90005,"Missing parameter.\n"+jsonData);
		}
		// Optional fields: a missing key is ignored and the field keeps its empty default.
		try {
			mUserMessage = json.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
		} catch (JSONException e) {
		}

		try {			
			mMoreInfo = json.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
		} catch (JSONException e) {
		}		
	}

	/**
	 * @return the mDeveloperMessage
	 */
	public String getDeveloperMessage() {
		return mDeveloperMessage;
	}

	/**
	 * @return the mMoreInfo
	 */
	public String getMoreInfo() {
		return mMoreInfo;
	}

	/**
	 * @return the mResultCode
	 */
	public String getResultCode() {
		return mResultCode;
	}

	/**
	 * @return the mUserMessage
	 */
	public String getUserMessage() {
		return mUserMessage;
	}
	
	public String toString(){
		return String.format("resultCode: %s, developerMessage: %s, userMessage: %s, moreInfo: %s",
				getResultCode(),getDeveloperMessage(),getUserMessage(),getMoreInfo());
	}
}

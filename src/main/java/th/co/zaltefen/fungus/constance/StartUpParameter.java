/*
 * Holds the string names that the SDK's service calls put on the wire, as nested enums that each
 * wrap one name and return it through getName. ServiceHeader names HTTP headers, ServiceRequestTag
 * and ServiceResponseTag name fields in outgoing and incoming payloads, and APIGWResonseParameter
 * names result and message fields. Callers pass a constant's getName() wherever the literal key is
 * needed, so a key can be changed here without touching the call sites that use the constant.
 */
package th.co.zaltefen.fungus.constance;

/**
 * The class has no instances or state of its own; it only groups the nested enums.
 */
public class StartUpParameter {
	public static enum ServiceHeader{
		COOKIE("Cookie"),
		SET_COOKIE("Set-Cookie"),
		REQUEST("x-requester"),
		SESSION_ID("x-session-id"),
		APP("x-app"),
		USER_ID("x-user-id"),
		ACCESS_TOKEN("x-access-token"),
		ORDER_REF("x-orderRef"),
		/**
		 * This name is uppercase, unlike the other custom headers. HTTP header names compare
		 * case-insensitively, but any code that matches this string exactly must use this casing.
		 */
		MSISDN("X-MSISDN"),
		PRIVATE_ID("x-private-id"),
		PUBLIC_ID("x-public-id"),
		CREDENTIAL("x-credential"),
		PARNTER_ID("x-partner-id"),
		SDK_VERSION("x-sdkv"),
		CLIENT_IP("x-client-ip");
		private String name;
		ServiceHeader(String name){
			this.name = name;
		}
		public final String getName(){
			return name;
		}		
	}
	public static enum Keyword{
		ANDROID("Android");
		private String name;
		Keyword(String name){
			this.name = name;
		}
		public final String getName(){
			return name;
		}
	}
	
	public static enum ServiceRequestTag{
		ORDER_REF("orderRef"),
		/**
		 * CLIENT_PUBLIC_KEY and PUBLIC_KEY carry the same string, so both produce the same field
		 * name in a request.
		 */
		CLIENT_PUBLIC_KEY("peeblickup"),		
		SESSION_ID("sessionID"),
		CLIENT_ID("clientId"),
		BEARER_ID("bearerId"),
		
		PUBLIC_KEY("peeblickup"),
		REDIRECT_URL("redirectURL"),
		AUTH_CODE("authCode"),
		
		ACCESS_TOKEN("accessToken"),
		IMEI("imei"),
		MAC("mac"),
		IMSI("imsi"),
		APP_ENVIRONMENT_TYPE("ptsAppEnvironmentType"),
		AN_PUBLIC_ID("anPublicId"),
		PRIVATE_ID("privateId"),
		PUBLIC_ID("publicId"),
		DEVICE_ID("deviceId"),
		CREDENTIAL("credential"),
		CHANNEL("channel"),
		AUTHEN_TYPE("authenType"),
		COMMAND_ID("commandId"),
		DEFAULT_TEMPLATE("defaultTemplate"),
		TEMPLATE_NAME("templateName"),
		LANG("lang"),
		PARTNER_ID("partnerId"),
		/**
		 * OTP and OTP_OTP differ only in letter case ("OTP" and "otp"), so they name different
		 * keys wherever keys are compared exactly.
		 */
		OTP("OTP"),
		GSSO_TRANSACTION_ID("gssoTransactionID"),
		USER_ID("userId"),
		APP_ID("appId"),
		APP_NAME("appName"),
		APP_VERSION("appVersion"),
		
		PLATFORM("platform"),
		PLATFORM_VERSION("platformVersion"),
		DEVICE_MODEL("deviceModel"),
		/**
		 * The constant name and the wire name differ here: PUSH_REGISTER_ID sends the key
		 * "deviceToken".
		 */
		PUSH_REGISTER_ID("deviceToken"),
		SENDER("sender"),
		EVENT_NAME("eventName"),
		MSISDN("msisdn"),
		XMSISDN("xMsisdn"),
		EMAIL("emailAddr"),
		SERVICE("service"),
		ACCOUNT_TYPE("accountType"),
		ADD_TIMEOUT_MIN("addTimeoutMins"),
		OTP_CHANNEL("otpChannel"),
		OTP_DIGIT("otpDigit"),
		WAIT_DR("waitDR"),
		OTP_PASSWORD("pwd"),
		OTP_OTP("otp"),
		OTP_TRANSACTION_ID("transactionID"),
		PACKAGE_NAME("packageName")
		;		
		
		private String name;
		ServiceRequestTag(String name){
			this.name = name;
		}
		public final String getName(){
			return name;
		}
	}
	public static enum ServiceResponseTag{	
		
		PUBLIC_KEY("peeblickup"),
		INITIAL_VECTOR("ernitialVectee"),
		DIRECT_URL("redirectURL"),
		COMMAND_ID("commandId"),
		
		ORDER_REF("orderRef"),
		AUTH_CODE("authCode"),
		
		PRIVATE_ID("privateId"),
		AUTHEN_TYPE("authenType"),
		PUBLIC_ID("publicId"),
		CREDENTIAL("credential"),
		ACCESS_TOKEN("accessToken"),
		
		EXPIRE_IN("expireIn"),
		ID_TYPE("idType"),
		ID_VALUE("idValue"),
		NEW_PRIVATE_ID_FLAG("newPrivateIdFlag"),
		AUTHEN_LEVEL("gupAuthenLevel"),
		REGISTRATION_LEVEL("gupRegistrationLevel"),
		OPEN_ID_FLAG("openIdFlag"),
		
		LIST_OF_API("ptsListOfAPI"),
		API_NAME("apiName"),
		METHOD("method"),
		API_AUTHEN_REQUIRE("apiAuthenRequire"),
		

		CONSENT_FLAG("consentFlag"),
		APP_ENVIRONMENT_TYPE("ptsAppEnvironmentType"),
		/**
		 * The response APP_ID reads "ptsAppId", while the request APP_ID sends "appId". Constants
		 * with the same name in the two enums are not always the same string, so use the enum that
		 * matches the direction of travel.
		 */
		APP_ID("ptsAppId"),
		LIST_OF_PRIVATE_ID("ptsListOfPrivateId"),
		GSSO_TRANSACTION_ID("gssoTransactionID"),
		
		OTP_CODE("code"),
		OTP_DESCRIPTION("description"),
		OTP_PASSWORD("pwd"),
		OTP_IS_SUCCESS("isSuccess"),
		OTP_TRANSACTION_ID("transactionID"),
		OTP_OPERNAME("operName"),
		OTP_MESSAGE("msg");		
		
		private String name;
		ServiceResponseTag(String name){
			this.name = name;
		}
		public final String getName(){
			return name;
		}
	}
	/**
	 * Holds keys for result and message fields; for example, RESULT_CODE.getName() returns
	 * "resultCode". DESCRIPTION and RESULT_DESCRIPTION are separate keys.
	 */
	public static enum APIGWResonseParameter{
		RESULT_CODE("resultCode"),
		USER_MESSAGE("userMessage"),
		DEV_MESSAGE("developerMessage"),
		MORE_INFO("moreInfo"),
		DESCRIPTION("description"),
		RESULT_DESCRIPTION("resultDescription");
		
		private String name;
		APIGWResonseParameter(String name){
			this.name = name;
		}
		public final String getName(){
			return name;
		}
	}


}

/*
 * Checks SDK setup values held in FungusParameter and ApiGwData, a live key and a phone number,
 * throwing FungusException with a specific error code when a check fails. validateFungusParams
 * logs every missing required value before throwing one 90001 error. validateLiveKey switches the
 * SDK environment and checks the key against a SHA-256, Base64 digest built from email and
 * clientId.
 */
package th.co.zaltefen.fungus.utils;

import th.co.zaltefen.fungus.admin.SdkEnvironment;
import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Base64;

public class ValidateFungusParameter {

	private static final int MIN_MSISDN_NUMBER = 10;

	private static final int MAX_MSISDN_NUMBER = 11;

	private static String TAG = "Validate";
	
	private static String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z.]+";
	
	public static void validateFungusParams() throws FungusException {
		String email = FungusParameter.getEmail();
		String clientId = FungusParameter.getClientId();
		String primeValue = FungusParameter.getprimeValue();
		String primitiveValue = FungusParameter.getPrimitiveValue();
		String backendUrl = FungusParameter.getBackendUrl();
		String partnerAppName = FungusParameter.getPartnerAppName();
		String appEnv = ApiGwData.getInstance().getAppEnveronment();
		
		// Every empty value is logged, not just the first, before the single 90001 exception is
		// thrown.
		if (email.isEmpty() || clientId.isEmpty() || primeValue.isEmpty() || primitiveValue.isEmpty() || backendUrl.isEmpty() || appEnv.isEmpty() || partnerAppName.isEmpty()) {
			if (email.equals("")) {
				FungusCode.showErrorLog("Missing email.");
			}
			
			if (clientId.equals("")) {
				FungusCode.showErrorLog("Missing clientId.");
			}
			
			if (primeValue.equals("")) {
				FungusCode.showErrorLog("Missing Prime Value.");
			}
			
			if (primitiveValue.equals("")) {
				FungusCode.showErrorLog("Missing Primitive Value.");
			}
			
			if (backendUrl.equals("")) {
				FungusCode.showErrorLog("Missing BackEnd URL.");
			}
			
			if (appEnv.equals("")) {
				FungusCode.showErrorLog("Missing App Environment.");
			}
			
			if (partnerAppName.equals("")) {
				FungusCode.showErrorLog("Missing App Name.");
			}
			
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}
	}
	
	public static void validateLiveKey(String fungusLiveKey) throws FungusException {
		
		// Production is set first; a missing key falls back to the emulator environment and
		// returns without throwing.
		SdkEnvironment.setProductionEnvironment();
		
		if(fungusLiveKey == null){
			FungusCode.showErrorLog("Live Key doesn't exist.");
			SdkEnvironment.setEmulatorEnvironment();
			return;
		}
		
		//ClientId
        String clientId = FungusParameter.getClientId();
        int clientIdLength = clientId.length();
        // For an odd length the second half is longer: with clientId "ABCDEFG", clientIDText is
        // "ABC" and inputText_Extra is "DEFG".
        int stringSplitPos = clientIdLength / 2;
        String clientIDText = clientId.substring(0, stringSplitPos);
        String inputText_Extra = clientId.substring(stringSplitPos, clientIdLength);
        
        //Email
        String email = FungusParameter.getEmail();
        
        //matches or get email format.
        if(!email.matches(emailPattern)){
        	FungusCode.showErrorLog("Invalid email address.");
        	throw new FungusException(FungusCode.ERROR_CODE_90002);
        }
        
        // The pattern allows no "@" in either part, so a matching email splits into exactly two
        // parts.
        String emailSplit[] = email.split("@");
        
        // key text: local part + "@" + first half of clientId + domain + second half of clientId
        email = emailSplit[0] + "@" + clientIDText + emailSplit[1] + inputText_Extra;
        
        byte[] hashed256 = Hashing.getMessageSHA256(email.getBytes());
        
        String encoded64bit = Base64.encodeBytes(hashed256);
		
		// The computed digest is trimmed but the supplied key is compared as given.
		if(!encoded64bit.trim().equals(fungusLiveKey)){
			FungusCode.showErrorLog("Incorrect clientId or email.");
			throw new FungusException(FungusCode.ERROR_CODE_90002);
		}
	}


	/**
	 * validate msisdn format.
	 * 
	 * @param msisdn
	 * @throws FungusException
	 */
	public static void validateMsisdn(String msisdn) throws FungusException {
		if (msisdn.isEmpty()) {
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
		
		Debugger.logD("msisdn: " + msisdn + " / " + msisdn.length() + " / ");

		// accept numbers of 10 to 11 digits starting with 0 or 66.
		if ((msisdn.length() < MIN_MSISDN_NUMBER || msisdn.length() > MAX_MSISDN_NUMBER) || !(msisdn.substring(0, 1).equals("0") || msisdn.substring(0, 2).equals("66"))) {
			throw new FungusException(FungusCode.ERROR_CODE_90004);
		}
	}

}

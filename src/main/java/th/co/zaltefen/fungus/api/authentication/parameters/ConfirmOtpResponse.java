/*
 * Parses an OTP confirmation reply using key names from ServiceResponseTag. The result code and
 * description are required, and their absence throws JSONException. The transaction id is read,
 * and required, only when the code is "000". The success flag and operator name are best-effort,
 * so a failure reading them is logged and swallowed.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;

public final class ConfirmOtpResponse implements Serializable {
	
	private static final long serialVersionUID = 7183313383381330768L;
	protected boolean mIsSuccess = false;
	protected String mResultCode = "", mMessage = "", mDescription = "", 
					 mTransactionId = "", mOperatorName = "";
	
	public ConfirmOtpResponse(String rawJson) throws JSONException {
		JSONObject jsonObject = new JSONObject(rawJson);
		mResultCode = jsonObject.getString(ServiceResponseTag.OTP_CODE.getName());
		mDescription = jsonObject.getString(ServiceResponseTag.OTP_DESCRIPTION.getName());
		
		// For any other code the transaction id stays empty; for example, a reply with code "101"
		// gives an empty getTransactionId.
		if (mResultCode.equals("000")) {
			mTransactionId = jsonObject.getString(ServiceResponseTag.OTP_TRANSACTION_ID.getName());
		}
		
		try {
			// Both reads share one try, so if the success flag cannot be read, the operator name
			// is never read and stays empty.
			mIsSuccess = jsonObject.getBoolean(ServiceResponseTag.OTP_IS_SUCCESS.getName());
			mOperatorName = jsonObject.getString(ServiceResponseTag.OTP_OPERNAME.getName());
		} catch (Exception e) {
			Debugger.logE(e.getMessage());
		}
	}
	
	public String getDescription() {
		return mDescription;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	@Override
	public String toString() {
		return String.format("description: %s, transactionId: %s", getDescription(), getTransactionId());
	}
}

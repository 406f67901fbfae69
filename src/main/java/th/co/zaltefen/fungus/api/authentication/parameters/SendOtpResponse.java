package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter;

/**
 * Class yang akan digunakan untuk menampung data response ketika request
 * Send OTP berhasil.
 */
public final class SendOtpResponse implements Serializable {
	private static final long serialVersionUID = 7183313383381330768L;
	
	protected boolean mIsSuccess = false;
	/**
	 * The constructor does not assign mMessage, so it starts as "".
	 */
	protected String  mResultCode = "", mMessage = "", mDescription = "", mTransactionId = "",mOperatorName = "";
	
	/**
	 * Parses the JSON body. A missing or mistyped result code or description makes the constructor
	 * throw JSONException. The transaction id is read only when the result code is "000";
	 * otherwise it stays "".
	 */
	public SendOtpResponse(String responseStr) throws JSONException {
		
		JSONObject obj = new JSONObject(responseStr);
		this.mResultCode 	= obj.getString(StartUpParameter.ServiceResponseTag.OTP_CODE.getName());
		this.mDescription 	= obj.getString(StartUpParameter.ServiceResponseTag.OTP_DESCRIPTION.getName());
		
		if (this.mResultCode.equals("000")) {
		this.mTransactionId	= obj.getString(StartUpParameter.ServiceResponseTag.OTP_TRANSACTION_ID.getName());	
		}
		
		
		// The success flag and operator name are optional. A failure is logged, not thrown. If the
		// success flag fails, the operator name is not read, so both keep their defaults (false
		// and "").
		try{
			this.mIsSuccess		= obj.getBoolean(StartUpParameter.ServiceResponseTag.OTP_IS_SUCCESS.getName());
			this.mOperatorName	= obj.getString(StartUpParameter.ServiceResponseTag.OTP_OPERNAME.getName());
		}catch(Exception e){
			Debugger.logE(e.getMessage());
		}
		
	}

    /**
     * Get response Description
     * @return Receive Response Description ({@link String}).
     */
	public String getDescription() { return this.mDescription; }

    /**
     * Get Fungus response Message.
     * @return Receive Fungus response Message ({@link String}).
     */
	public String getMessage() { return this.mMessage; }

    /**
     * Get response Result Code.
     * @return Receive Result Code ({@link String}).
     */
	public String getResultCode() { return this.mResultCode; }

    /**
     * Get Transaction ID.
     * @return Receive Transaction ID ({@link String}).
     */
	public String getTransactionId() { return this.mTransactionId; }

    /**
     * Get success flag.
     * @return Receive success flag ({@link Boolean}).
     */
	public boolean isSuccess() { return this.mIsSuccess; }
	
	/**
	 * Only the description and transaction id are printed.
	 */
	@Override
	public String toString() { 
		return String.format("description: %s, transactionId: %s", getDescription(), getTransactionId()); 
	}

}// END class SendOtpResponse

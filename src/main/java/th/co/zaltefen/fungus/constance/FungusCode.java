/*
 * Defines the fixed set of result codes the SDK reports, each pairing a five-digit code string
 * with a readable description, plus helpers that write them to the Android error log. A static map
 * from code string to constant is filled once when the enum class initializes, after all constants
 * exist. The constants are grouped by their leading digits, with the groups labelled by the
 * comments in the list.
 */
package th.co.zaltefen.fungus.constance;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant's code string is unique across the list, so the lookup map holds one entry per
 * constant. Descriptions repeat (three constants read "Data not found") and cannot identify a
 * constant.
 */
public enum FungusCode {	
	ERROR_CODE_00201("00201","Data Existed"),
	ERROR_CODE_00202("00202","Access Denied"),
	ERROR_CODE_00203("00203","Data not found"),
	ERROR_CODE_00204("00204",""),
	ERROR_CODE_00205("00205","Missing Device token"),

	//Success
	SUCCESS_CODE_20000("20000","Success"),		
	SUCCESS_CODE_20001("20001","Not found MSISDN"),
	
	//Client error code
	ERROR_CODE_40000("40000","Data not found"),	
	ERROR_CODE_40001("40001","Missing parameter"),	
	ERROR_CODE_40002("40002","Invalid parameter"),
	ERROR_CODE_40003("40003","Not AIS MSISDN"),
	ERROR_CODE_40004("40004","Timeout"),
	
	//Fungus Service error code	
	ERROR_CODE_40100("40100","Missing Key Identify"),
	ERROR_CODE_40101("40101","Invalid Key Identify"),
	ERROR_CODE_40102("40102","sessionID expired"),
	ERROR_CODE_40103("40103","Invalid accessToken"),
	ERROR_CODE_40105("40105","accessToken expired"),
	ERROR_CODE_40106("40106","Password timeout"),
	ERROR_CODE_40107("40107","Incorrect password"),
	ERROR_CODE_40108("40108","Incorrect password more than 3 times"),
	ERROR_CODE_40113("40113","................."),
	
	ERROR_CODE_40300("40300","Invalid appState"),	
	ERROR_CODE_40301("40301","Invalid partnerState"),

	ERROR_CODE_40302("40302","Permission deny "),
	
	//commom error code
	ERROR_CODE_40400("40400","URL not found"),	
	ERROR_CODE_40401("40401","Data not found"),
		
	ERROR_CODE_50000("50000","System Error"),	
	ERROR_CODE_50001("50001","Unknown Error"),	
	ERROR_CODE_50002("50002","DB Error"),
	ERROR_CODE_50003("50003","Internal Syntax error"),
	
	//Client error code
	ERROR_CODE_90001("90001","Missing key identify"),	
	ERROR_CODE_90002("90002","Incorrect key identify"),	
	ERROR_CODE_90003("90003","Missing parameter"),	
	ERROR_CODE_90004("90004","Incorrect parameter"),	
	ERROR_CODE_90005("90005","System Error"),	
	ERROR_CODE_90006("90006","Permission deny"),
	ERROR_CODE_90007("90007","Connection Error"),
	ERROR_CODE_90008("90008","Terminated by user"),
	ERROR_CODE_90009("90009", "This service is privilege for AIS customers"),
	ERROR_CODE_90010("90010", "This service is privilege for AIS customers"),
	ERROR_CODE_90099("90099","Unknown error"),
	ERROR_CODE_90101("90101","Please enter your mobile number."),
	ERROR_CODE_90102("90102","The number must be an AIS mobile number only. Please enter a new number."),
	ERROR_CODE_90103("90103","Please enter one time password."),
	ERROR_CODE_90104("90104","You have entered incorrect password. Please try again."),
	ERROR_CODE_90105("90105","You have entered incorrect password more than 3 times. Please enter your mobile phone number to request for password again."),
	ERROR_CODE_90106("90106","Sorry, your password has been expired. Please try again."),
	ERROR_CODE_90107("90107","Cannot connect to network. Please check your Internet connection and try again."),
	ERROR_CODE_90108("90108","Sorry, the service is unavailable at the moment. Please try again.");
	
	/**
	 * Both values are set once in the constructor and are only read afterwards, through the final
	 * getters.
	 */
	private String code,description;
	/**
	 * This field is declared before the static block, so it already holds an empty HashMap when
	 * the block runs; moving it below the block would leave it null during the loop. Keys are code
	 * strings such as "40001", and values are the constants.
	 */
	private static Map<String,FungusCode> map = new HashMap<String,FungusCode>();
	static{
		// values() is ready here because enum constants are created before any other static
		// initializer of the enum runs.
		for(FungusCode code: FungusCode.values()){
			map.put( code.getCode(), code);
		}
	}
	
	FungusCode(String code,String description){
		this.code = code;
		this.description = description;
	}
	
	/**
	 * Writes the raw message at error level under the tag "StartupSDK", the same tag the other
	 * overload uses, so both can be filtered together.
	 */
	public static void showErrorLog(String message){
		Log.e("StartupSDK",message);
	}
	/**
	 * Formats the entry as "Error <code> : <description>", so ERROR_CODE_40001 logs "Error 40001 :
	 * Missing parameter". A null argument throws when getCode is called on it.
	 */
	public static void showErrorLog(FungusCode code){
		Log.e("StartupSDK","Error " + code.getCode() + " : " + code.getDescription());
	}
	
	public final String getCode(){
		return code;
	}
	
	public final String getDescription(){
		return description;
	}
}

/*
 * Sends one HTTP request through ConnectionHandler and turns its reply into a plain string for a
 * CallbackConnection. requestServer builds an Android Handler that receives start, error and
 * success messages from the connection. On success it reads a JSON envelope with result, status
 * and header fields. It decodes the result with the same encoding name the request used, decrypts
 * it through FungusSecurity when the call is secure, logs each stage to FungusLog and passes the
 * body, header and status on. Delete and post send the request bytes as text from
 * getRequestStringEncoded, while any other method name sends a GET with no body.
 */
package th.co.zaltefen.fungus.api;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.connection.ConnectionHandler;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;
import th.co.zaltefen.utils.JSONParser;

public final class APIGWConnection {
	
	/**
	 * Turns request bytes into text by encoding name. "base64" and "hex" use those codecs, and any
	 * other name, including a different case such as "Base64", reads the bytes as UTF-8. A null
	 * encoding throws NullPointerException at equals.
	 */
	private static String getRequestStringEncoded(byte[] request,String encoding){
		String bodyStr = "";		
		if(encoding.equals("base64")){		
			bodyStr = Base64.encodeBytes(request);
			Debugger.log("Encode Base 64: "+bodyStr);
		}else if(encoding.equals("hex")){
			bodyStr = Hex.getHexString(request);
			Debugger.log("Encode Hex String: "+bodyStr);
		}else{
			try {
				bodyStr = new String(request, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				bodyStr = new String(request);
			}
		}
		return bodyStr;
	}
	
	/**
	 * Reverses getRequestStringEncoded for responses. A base64 body that fails to decode is passed
	 * on as its own raw bytes instead of failing, so the caller then decrypts or prints the
	 * still-encoded text. Hex has no such fallback.
	 */
	public static byte[] getResponseBytesDecoded(String encoded,String encodingType){
		byte[] data = null;		
		// Decode String to bytes. Falls back to the raw bytes when Base64 decoding fails.
		if(encodingType.equals("base64")){
			try {
				data = Base64.decode(encoded);
			} catch (IOException e) {
				Debugger.logE(e.getMessage());
				data = encoded.getBytes();
			} catch (Exception e){
				Debugger.logE(e.getMessage());
				data = encoded.getBytes();
			}
		}else if(encodingType.equals("hex")){
			data = Hex.hexStringToByteArray(encoded);
		}else{
			data = encoded.getBytes();
		}
		return data;
	}
	
	   /**
	    * Methods match only the exact lower-case strings "delete" and "post"; anything else, such
	    * as "POST", becomes a GET that ignores requestBytes. new Handler() binds to the calling
	    * thread's Looper, so this must be called from a thread with a Looper, and every callback
	    * runs on that thread.
	    */
	   public static void requestServer(final String url,HashMap<String,String> requestHeader,byte[] requestBytes,final String encodeType,String method,final boolean isSecure,boolean isByPassSSL,final CallbackConnection callback) {

			// Handler for event of API Connection.
			Handler mHandler = new Handler() {
				
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case ConnectionHandler.DID_START:
						Debugger.log("Connecting to "+url);
						break;
					case ConnectionHandler.DID_ERROR:
						// For DID_ERROR, msg.obj is cast to Exception. Its message only goes to
						// the log; the callback receives just the 90007 code.
						Exception connError = (Exception) msg.obj;
						Debugger.logE("Connection error: " + connError.getMessage());
						FungusLog.addLog("-------- Connection Error --------\n"+connError.getMessage());
						Debugger.log(FungusLog.getLog());
						callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
						break;
					case ConnectionHandler.DID_SUCCEED:
						String httpResponse = (String) msg.obj;
						Debugger.logD("Response: "+httpResponse);
						
						try {
							JSONParser jParser = new JSONParser(httpResponse);

							String bodyStr = jParser.getString(ConnectionHandler.HttpMessage.RESULT.name());
							// Stays 0 when the status field is missing or not a number, so a
							// caller that checks for 200 treats such a reply as failed.
							int httpSts = 0;
							try{
								httpSts = Integer.parseInt(jParser.getString(ConnectionHandler.HttpMessage.STATUS.name()));
								Debugger.logD("Service Status: "+httpSts);
							}catch(Exception exp){
								exp.printStackTrace();
							}
							String headerStr = jParser.getString(ConnectionHandler.HttpMessage.HEADER.name());
							Debugger.logD("Response original: "+bodyStr);
							
							// Uses the request's encoding name, so the server must answer in the
							// same format it was sent.
							byte[] contentBytes = getResponseBytesDecoded(bodyStr,encodeType);
							// Kept only for logging; for a secure call it prints encrypted bytes
							// as text.
							String contentDecoded = new String(contentBytes);
							Debugger.logD("Response decoded: "+contentDecoded);

							String body;
							if(isSecure){
								body = FungusSecurity.getFungusDecryptData(contentBytes);
							}else{
								try {
									body = new String(contentBytes, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									body = new String(contentBytes);
								}
							}
							Debugger.logD("Response decrypted: "+body);
							FungusLog.addLog("-------- Response original --------\n"+bodyStr);
							FungusLog.addLog("-------- Response decoded --------");
							FungusLog.addLog(contentDecoded);
							FungusLog.addLog("-------- Response decrypted -------");
							FungusLog.addLog(body);
							FungusLog.addLog("################ End Reponse LOG ################");
							Debugger.log(FungusLog.getLog());

							// This handler never calls onServiceError; the HTTP status is handed
							// over for the callback to judge.
							callback.onServiceSuccessed(body,headerStr,httpSts);
						} catch (JSONException e) {
							Debugger.logE(APIGWConnection.class.getName(),"Connection Error: "+"Invalid response format. "+e.getMessage());
							callback.onFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,"Invalid response format.\n"+httpResponse));
						} 
						break;
					}
				}
			};
			
			// Headers are set on the connection before any request method starts it.
			ConnectionHandler c = new ConnectionHandler(mHandler,isByPassSSL);
			c.setHeader(requestHeader);
			if(method.equals("delete")){
				String bodyStr = getRequestStringEncoded(requestBytes,encodeType);	
				FungusLog.addLog("-------- Request(Delete) BASE64 --------\n"+bodyStr);
				FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
				c.delete(url,bodyStr);
			}else if(method.equals("post")){
				String bodyStr = getRequestStringEncoded(requestBytes,encodeType);	
				FungusLog.addLog("-------- Request(Post) BASE64 --------\n"+bodyStr);
				FungusLog.addLog("@@@@@@@@@@@@@@@@ End Request LOG @@@@@@@@@@@@@@@@");
				c.post(url,bodyStr);
			}else{
				Debugger.log("HTTP Get Request.");
				c.get(url);
			}
	   } 
	
}

/*
 * Builds error text by appending parameter names to a base message. The overloads that take an
 * exception then add a newline, a space and that exception's message.
 */
package th.co.zaltefen.fungus.configuration;

import org.json.JSONException;

import th.co.zaltefen.fungus.exception.FungusException;

public class FungusMessage
{
  public static final String MSG_MISING_REQ_PARAM = "Missing request parameters.";
  public static final String MSG_INVALID_RES_FORMAT = "Invalid response format.";
  public static final String MSG_MISING_RES_PARAM = "Missing or invalid response parameter.";
  public static final String MSG_MISING_RES_HEADER = "Missing or invalid header parameter.";
  public static final String MSG_GENERATE_KEY_FAILED = "Generate secret key failed.";
  
  /**
   * The exception must be non-null, because its getMessage is called directly.
   */
  public static String getMessageFormat(String msg,JSONException e,String... param)
  {
    return getMessageFormat(msg,param) + "\n " + e.getMessage();
  }
  
  public static String getMessageFormat ( String msg,FungusException e,String... param )
  {
    return getMessageFormat( msg,param ) + "\n " + e.getMessage();
  }
  
  /**
   * Parameters are appended straight after msg, with no space, and separated by ", ". For example,
   * ("Missing request parameters.", "a", "b") gives "Missing request parameters.a, b". With no
   * parameters, msg is returned unchanged.
   */
  public static String getMessageFormat(String msg,String... param)
  {
    for (int i = 0; i < param.length; i++)
    {
      msg += param[i];
      if (i<param.length-1)
      {
        msg += ", ";
      }
    }
    return msg;
  }
}

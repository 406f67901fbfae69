/*
 * Describes one backend service call as public fields that callers set directly. The fields cover
 * HTTP method, body format, URL type and parts, per-environment ports, a permission name, and
 * flags for body encryption and SSL bypass. getPort and isSSLConnection choose their result by
 * comparing an environment string with the names in APIGWConfig.APP_ENV_TYPE.
 */
package th.co.zaltefen.fungus.configuration;

public class FungusServiceProperties
{
  public static final String FORMAT_BASE64 = "base64";
  public static final String FORMAT_TEXT   = "text";
  public static final String FORMAT_HEX    = "hex";

  public static final String METHOD_POST   = "post";
  public static final String METHOD_GET    = "get";
  public static final String METHOD_DELETE = "delete";
  
  /**
   * Selector values for urlType, which defaults to URL_HUMMUS.
   */
  public static final int URL_HUMMUS =0;
  public static final int URL_AUTHEN=1;
  public static final int URL_API=2;
  public static final int URL_CUSTOM=3;
  
  public String  sdkVersion           = "";
  public String  httpMethod           = "";
  public String  requestBodyFormat    = "";
  public int     urlType              = URL_HUMMUS;
  public String  serviceName          = "";
  public String  urlPrefix            = "";
  public String  urlSuffix            = "";
  public String  urlApiVersion        = "";
  public int     portIot              = 0;
  public int     portLive             = 0;
  public int     portTest             = 0;
  public String  permissionName       = "";
  public boolean isEncryptRequestBody = true;
  public boolean isByPassSsl          = false;
  
  /**
   * stage must be non-null. "production" gives portLive and "loadtest" gives portTest.
   * "internal_iot", "partner_iot" and any unknown string all fall through to portIot.
   */
  public int getPort(String stage)
  {
    if (stage.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName()))
      return portLive;
    else if (stage.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName()))
      return portIot;
    else if (stage.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName()))
      return portIot;
    else if (stage.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
      return portTest;
    else
      return portIot;
  }
  
  /**
   * Only "loadtest" returns false; any other name, including unknown ones, returns true. A null
   * environment throws NullPointerException.
   */
  public boolean isSSLConnection( String environment )
  {
    if (environment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName()))
      return false;
    else
      return true;
  }
}

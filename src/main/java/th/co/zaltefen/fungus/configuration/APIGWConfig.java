/*
 * Holds three enums of fixed string values for gateway calls: deployment environments, client
 * channels and authentication methods. Each environment constant carries a numeric code and a
 * string name, and can be looked up by either one through two maps that are filled once when the
 * enum class loads. The channel and authentication enums only expose their strings.
 */
package th.co.zaltefen.fungus.configuration;

import java.util.HashMap;
import java.util.Map;

public class APIGWConfig
{
  public static enum APP_ENV_TYPE
  {
    USERSTATUS_PRODUCTION(1,"production"),
    USERSTATUS_IOT(2,"partner_iot"),
    USERSTATUS_INTERNAL(3,"internal_iot"),
    USERSTATUS_LOADTEST(4,"loadtest");

    private int    code;
    private String name;

    private APP_ENV_TYPE (int code,String name)
    {
      this.name = name;
      this.code = code;
    }

    public final int getCode ()
    {
      return code;
    }

    /**
     * Returns null for a code that no constant carries: findByKey(2) gives USERSTATUS_IOT, but
     * findByKey(5) gives null.
     */
    public static APP_ENV_TYPE findByKey ( int code )
    {
      return mapCode.get( code );
    }

    /**
     * Matching is exact and case-sensitive, so "production" finds USERSTATUS_PRODUCTION while
     * "Production" or null returns null.
     */
    public static APP_ENV_TYPE findByName ( String name )
    {
      return mapName.get( name );
    }

    public final String getName ()
    {
      return name;
    }

    private static final Map<Integer,APP_ENV_TYPE> mapCode = new HashMap<Integer,APP_ENV_TYPE>();
    private static final Map<String,APP_ENV_TYPE> mapName = new HashMap<String,APP_ENV_TYPE>();

    /**
     * This block runs after every constant exists, so values() is complete. The maps are not
     * written again afterwards. If two constants shared a code or name, the later one would
     * replace the earlier one in the map.
     */
    static
    {
      for ( APP_ENV_TYPE op : values() )
      {
        mapCode.put( op.code,op );
      }
      for ( APP_ENV_TYPE op : values() )
      {
        mapName.put( op.name,op );
      }
    }
  }

  public static enum CHANNEL
  {
    APP("app"),
    WEB("web"),
    WEBVIEW("webview");

    private String name;

    private CHANNEL (final String name)
    {
      this.name = name;
    }

    public final String getName ()
    {
      return name;
    }

  }

  public static enum AUTHEN_TYPE
  {
    BY_EMAIL("email"),
    BY_OTP("otp"),
    BY_OTP_SMS("otpsms"),
    BY_OPEN_ID("openId"),
    BY_MSISDN("msisdn"),
    BY_MSISDN_WIFI("msisdn_wifi"),
    BY_MSISDN_AUTO("msisdnauto"),
    BY_MSISDN_AUTO_TRUST("msisdnauto_trust"),
    BY_MSISDN_MANUAL("msisdnmanual"),
    BY_MSISDN_MANUAL_TRUST("msisdnmanual_trust"),
    BY_USERPWD("userpassword");

    private String name;

    private AUTHEN_TYPE (final String name)
    {
      this.name = name;
    }

    public final String getName ()
    {
      return name;
    }
  }

}

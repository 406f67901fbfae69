/*
 * Collects the fixed names the SDK shares: resource file names, the preference store and its keys,
 * a log tag, the charset name, a version string and a log date pattern. PROPERTIES_NAME ties each
 * configurable setting to the key it is read under in a properties file. Callers name a setting by
 * its constant instead of repeating the key text.
 */
package th.co.zaltefen.fungus.configuration;

public class FungusConfig
{
  public static final String    FUNGUS_PROPERTIES_FILE     = "ais_sdk_configuration.properties";
  public static final String    FUNGUS_FINGER_PRINT_FILE   = "startup_sdk_v1_1_1_0.jar";
  public static final String    FUNGUS_LIVE_KEY_FILE       = "livekey_android_201507221532.dat";
  public static final String    FUNGUS_PREFERENCES         = "fungus_preference";
  public static final String    PREF_SERIAL_NUMBER         = "serial_number";
  public static final String    PREF_PHONE_NUMBER          = "phone_number";
  public static final String    PREF_FISRT_START           = "first_start";
  public static final String    TAG_FUNGUS                 = "StartupSDK";
  /**
   * ConnectionHandler sends this as the Content-Encoding header value on GET requests.
   */
  public static final String    FUNGUS_ENCODE              = "UTF-8";
  public static final String    FUNGUS_VERSION             = "v1.2.2";
  protected static final String APPLICATION_TYPE           = "android";
  public static final String    EMULATOR                   = "Emulator";
  public static final String    BEARER_ID                  = "5";
  /**
   * Produces a 14-digit timestamp with no separators: four-digit year, month, day, 24-hour hour,
   * minute, second.
   */
  public static final String    FUNGUS_FORMAT_DATE_LOG     = "yyyyMMddHHmmss";

  public static enum PROPERTIES_NAME
  {
    PORT_TEST("portTest"),LOGIN_URL_TEST("loginUrlTest"),
    PARTNER_ID("partnerId"),CLIENT_ID("clientId"),EMAIL("email"),
    PRIME("prime"),PRIMITIVE_ROOT("primitiveRoot"),
    APP_NAME("appName"), LANGUAGE("lang"), REGIST_URL("urlRegister"),
    BACKEND_URL("urlBackend"),APP_ENVIRONMENT("environment"),
    /**
     * The key text does not follow the constant name; this setting is read under "authenByMSISDN".
     */
    AUTHEN_TYPE("authenByMSISDN"),
    FLAG_SHOW_LOADING_DIALOG("dialogFlag");

    private String name;

    /**
     * Each constant stores only its key string, and getName returns it unchanged.
     */
    private PROPERTIES_NAME ( String name )
    {
      this.name = name;
    }

    public String getName ()
    {
      return name;
    }

  }
}

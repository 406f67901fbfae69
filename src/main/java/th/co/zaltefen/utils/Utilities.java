/*
 * Static helpers that read device and network identity from Android services and system
 * properties. Several of them turn a null or failing lookup into an empty string, as noted on each
 * method.
 */
package th.co.zaltefen.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class Utilities {
	
	
	/**
	 * Upper-cases only the first character; null or empty input gives an empty string.
	 */
	private static String capitalize(String parStr) {
		if (parStr != null && parStr.length() != 0) {
			char first = parStr.charAt(0);
			if(Character.isUpperCase(first)){
				return parStr;
			} else {
				return Character.toUpperCase(first) + parStr.substring(1);
			}
		} else {
			return "";
		}
	}
	
	public static String getAndroidID(Context parContext) {
		return Settings.Secure.getString(parContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getBluetoothAddress() {
		// getDefaultAdapter returns null on a device without Bluetooth, and then this call throws.
		return BluetoothAdapter.getDefaultAdapter().getAddress();
	}

	/**
	 * Avoids repeating the maker's name. With manufacturer "foo" and model "foo X1" it returns
	 * "Foo X1", and with model "X1" it also returns "Foo X1". The prefix test is case-sensitive.
	 */
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String getIMEI(Context parContext) {
		TelephonyManager tm = getTelephonyManager(parContext);
		// getDeviceId can return null; that is mapped to an empty string.
		String res = tm.getDeviceId();
		if (res == null) res = "";
		return res;
	}

	public static String getIMSI(Context parContext) {
		TelephonyManager tm = getTelephonyManager(parContext);
		String res = tm.getSubscriberId();
		if (res == null) res = "";
		return res;
	}
	
	/**
	 * Returns the first non-loopback address of the requested family, walking interfaces and their
	 * addresses in enumeration order. IPv6 text is upper-cased and loses any %zone suffix, so
	 * FE80::1%WLAN0 becomes FE80::1. No match, or any exception, gives an empty string.
	 */
	public static String getIPAddress(boolean parUseIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						// Upper-casing leaves dotted IPv4 digits unchanged, so the IPv4 test still
						// matches.
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (parUseIPv4) {
							if (isIPv4) return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Do nothing
		}
		return "";
	}

	/**
	 * The number comes straight from getLine1Number and can be null; only an exception falls back
	 * to the initial empty string.
	 */
	public static String getMISIDN(Context parContext) {
		String msisdn = "";
		try {
			TelephonyManager tm = getTelephonyManager(parContext);
			msisdn = tm.getLine1Number();
		} catch (Exception ex) {
			Log.i("Get MISIDN", ex.getMessage());
		}
		return msisdn;
	}

	public static String getMacAddress(Context parContext) {
		String macAddress = "";
		try {
		    WifiManager wifiManager = (WifiManager) parContext.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    macAddress = wifiInfo.getMacAddress();
		    if (macAddress == null) {
		    	macAddress = "";
		    }
		} catch (Exception e) {
			// Do nothing
		}
		
		return macAddress;
	}

	/**
	 * Reads the ril.serialnumber system property by reflection on
	 * android.os.SystemProperties.get(key, default). An absent property gives "unknown", and a
	 * reflection failure leaves null.
	 */
	public static String getManufacturerSerialNumber() {
		String manufacturerSerialNumber = null;
		try {
		    Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			manufacturerSerialNumber = (String) get.invoke(c, "ril.serialnumber", "unknown" );
		} catch (Exception e) {
			// Do nothing
		}
		return manufacturerSerialNumber;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Same reflective read, of ro.serialno, but a failure here returns an empty string.
	 */
	public static String getSerialNumber() {
		String serialNumber = "";
		try {
		    Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialNumber = (String) get.invoke(c, "ro.serialno", "unknown" );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber;
	}

	public static TelephonyManager getTelephonyManager(Context parContext) {
		return (TelephonyManager) parContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
}

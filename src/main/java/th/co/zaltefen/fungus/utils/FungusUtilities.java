/*
 * Static helpers for an Android SDK that read packaged assets and raw resources, format times and
 * random ids, query connectivity and telephony services, and show simple UI. getFile is the shared
 * byte reader: getCertificate, getFingerPrint, getTextFromAsset and getLiveKey each turn its bytes
 * into Base64, a SHA-256 hex digest or text. Most methods catch their own exceptions and return an
 * empty string, null or a boolean, so callers must check for these values. getCommandId combines
 * the time formatter and the random text generator.
 */
package th.co.zaltefen.fungus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Base64;
import th.co.zaltefen.utils.Hex;

/**
 * general purposed utility class
 */
public final class FungusUtilities {

	private static final String TAG = "FungusUtilities";
	/**
	 * Selector values for isNetworkAvailable; any other byte makes that method return false.
	 */
	public static final byte CHECK_NETWORK_3G = 0;
	public static final byte CHECK_NETWORK_WIFI = 1;
	public static final byte CHECK_NETWORK_3G_OR_WIFI = 2;
	public static final byte CHECK_NETWORK_3G_AND_WIFI = 3;

	public static void displayDialog(final Context context, final String message) {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setMessage(message);
		// The dialog cannot be dismissed by back or outside touch, so the single button is the
		// only way to close it.
		alert.setCancelable(false);
		alert.setButton("ตกลง", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}

	public static String getCertificate(Context context, String path) {
		String certificate = "";
		try {
			// Reads from assets rather than raw resources, and Base64-encodes the whole file; any
			// IOException yields an empty string.
			byte[] encBytes = getFile(context, path, false);
			String encodeBytes = Base64.encodeBytes(encBytes);

			certificate = encodeBytes;
			return certificate;
		} catch (IOException e) {
			return "";
		}
	}

	/*
	 * generate command id from the given app id, the current time in the
	 * format of getFungusTimeFormat() and 4 random hex characters.
	 */
	public static String getCommandId(String appId) {
		// With the default format the result is the appId followed by 14 time characters and 4 hex
		// characters, so it is 18 characters longer than the appId.
		return appId + getFungusTimeFormat(System.currentTimeMillis()) + getRandomText(4);
	}

	/**
	 * retrieve file from asset by path.
	 * 
	 * @param context
	 * @param asset
	 * @param isRaw
	 *            indicated whether asset located in raw to ensure assumed
	 *            application package.
	 * @return
	 * @throws IOException
	 */
	public static byte[] getFile(Context context, String asset, boolean isRaw) throws IOException {
		InputStream mInput;
		Resources resource = context.getResources();
		if (isRaw) {
			// The name is built as package/asset, so asset must include the resource type, for
			// example raw/name; an unknown name gives id 0.
			int id = resource.getIdentifier(context.getApplicationContext().getPackageName() + "/" + asset, null, null);
			try {
				mInput = resource.openRawResource(id);
			} catch (Resources.NotFoundException e) {
				// A missing raw resource does not throw; the caller receives the bytes of a text
				// message holding the id and the error.
				return ("Found ID " + id + ": " + e.getMessage()).getBytes();
			}
		} else {
			mInput = resource.getAssets().open(asset);
		}

		byte[] buffer = new byte[4096];
		int size;

		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		// Copies in 4096-byte chunks until read returns -1, so files of any size are fully
		// buffered in memory.
		while ((size = mInput.read(buffer)) != -1) {
			swapStream.write(buffer, 0, size);
		}
		swapStream.close();
		mInput.close();

		return swapStream.toByteArray();
	}

	/**
	 * compute the SHA-256 fingerprint (hex) of the fungus sdk file in assets.
	 * 
	 * @param context
	 * @return
	 */
	public static String getFingerPrint(Context context) {
		String fingerprint = "";
		try {
			byte[] bytes = FungusUtilities.getFile(context, "startup_sdk_v1_1_1_0.jar", false);
			// Any failure while reading or hashing, not only IOException, gives an empty
			// fingerprint.
			fingerprint = Hex.getHexString(Hashing.getMessageSHA256(bytes));
		} catch (IOException e) {
			fingerprint = "";
		} catch (Exception e) {
			fingerprint = "";
		}
		return fingerprint;
	}

	public static String getFungusTimeFormat(long timestamp) {
		return getFungusTimeFormat(timestamp, "yyyyMMddHHmmss");
	}

	public static String getFungusTimeFormat(long timestamp, String format) {
		String date = "";
		try {
			date = new SimpleDateFormat(format).format(new Date(timestamp));
			// Output is capped at 14 characters, the length of the default pattern, so longer
			// custom patterns are cut off.
			if (date.length() > 14) {
				date = date.substring(0, 14);
			}
		} catch (Exception e) {
			// An invalid pattern makes SimpleDateFormat throw; the fallback is the raw millisecond
			// count as decimal text.
			date = timestamp + "";
		}
		return date;
	}
	
	/**
	 * get asset text file value with given path.
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static String getTextFromAsset(Context context, String path) {
		String keyData = null;
		try {
			byte[] encBytes = getFile(context, path, false);
			keyData = new String(encBytes);
		} catch (IOException e) {
			Debugger.logE("TAG", "Get File IOException: " + e.getMessage());
		} catch (Exception e) {
			Debugger.logE("TAG", "Get File Exception: " + e.getMessage());
		}
		return keyData;
	}
	
	
	
	public static String getLiveKey(Context context) {
		String keyData = null;
		try {
			// If no matching asset exists, the helper returns an empty name and it is passed to
			// getFile as is; any exception is logged and null is returned.
			byte[] encBytes = getFile(context, getLiveKeyFormAsset(context, ""), false);
			keyData = new String(encBytes);
		} catch (IOException e) {
			Debugger.logE(TAG, "Get Live Key IOException: " + e.getMessage());
		} catch (Exception e) {
			Debugger.logE(TAG, "Get Live Key Exception: " + e.getMessage());
		}
		return keyData;
	}
	
	private static String getLiveKeyFormAsset(Context context, String path){
		String result = "";
		AssetManager asset_manager = context.getAssets();
		String[] files;
		try {
			files = asset_manager.list(path);
			for (String fileName : files) {
				// Only the asset root is listed by getLiveKey; the first name whose lowercase form
				// contains both ".dat" and "livekey" wins, in the order list returns them.
				if (fileName.toLowerCase().contains(".dat") && fileName.toLowerCase().contains("livekey")) {
					return fileName;
				}
			}
		} catch (IOException e) {
		}
		return result;
	}
	

	/**
	 * get mobile ip address.
	 * 
	 * @return
	 */
	public static String getMobileIP() {
		try {
			for (Enumeration<NetworkInterface> n = NetworkInterface.getNetworkInterfaces(); n.hasMoreElements();) {
				NetworkInterface intf = n.nextElement();
				for (Enumeration<InetAddress> en = intf.getInetAddresses(); en.hasMoreElements();) {
					InetAddress inetAddress = en.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Returns the first non-loopback address of the first interface that has
						// one, which may be IPv4 or IPv6; null if none is found or enumeration
						// fails.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("FungusUtilities", "Exception in Get IP Address: " + ex.toString());
		}
		return null;
	}

	/**
	 * get msisdn from the device.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getMobileNumber(Context context) throws Exception {
		TelephonyManager tm;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * get carrier name.
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static String getNetworkOperatorName(Context context) throws Exception {
		TelephonyManager tm;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getQueryStringValue(String value) {
		try {
			// On the unlikely encoding failure the unencoded value is returned.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}
		return value;
	}

	/**
	 * generate some text with n length.
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandomText(int length) {
		SecureRandom random = new SecureRandom();
		// 130 random bits give at most 33 hex digits, and fewer when leading digits are zero;
		// substring throws if length exceeds the digit count.
		return new BigInteger(130, random).toString(16).substring(0, length);
	}

	public static SharedPreferences getSharePreferences(Context context, String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(name, 0);
	}

	public static String getWifiIP(Context context) {
		try {

			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			// The int holds the address low byte first, so 0x0100A8C0 prints as 192.168.0.1.
			String ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

			return ipAddress;

		} catch (Exception e) {
			Log.e("FungusUtilities", e.getMessage());
		}

		return null;
	}

	public static boolean isInternetEnable(Context context) {
		try {
			boolean result = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null) {
				Debugger.log(TAG, "cm.getActiveNetworkInfo().isAvailable(): " + cm.getActiveNetworkInfo().isAvailable());
				Debugger.log(TAG, "cm.getActiveNetworkInfo().isConnected(): " + cm.getActiveNetworkInfo().isConnected());
			} else {
				Debugger.log(TAG, "cm.getActiveNetworkInfo() is null !! ");
			}

			// True only when an active network exists and is both available and connected.
			result = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
			return result;
		} catch (Exception e) {
			Debugger.log(TAG, "Check Internet Error: " + e.getMessage());
		}

		// Reached only after an exception, so failure to query connectivity reports the internet
		// as enabled.
		return true;
	}

	/**
	 * check whether the mobile and/or wifi network is connected or connecting,
	 * according to the given check type.
	 * 
	 * @param context
	 * @param checkType
	 *            one of the CHECK_NETWORK_* constants.
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context, byte checkType) {
		boolean is3GEnabled = false;
		boolean isWifiEnabled = false;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A missing mobile network info counts as not connected, while a null wifi info throws
			// and is caught below, returning false.
			is3GEnabled = (mobileInfo != null && mobileInfo.isConnectedOrConnecting());
			isWifiEnabled = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting());
			Debugger.log("3G Available: " + is3GEnabled + " & Wifi Available: " + isWifiEnabled);
		} catch (Exception ex) {
			Debugger.logE(TAG, "Check network available error: " + ex.getMessage());
			return false;
		}

		switch (checkType) {
		case CHECK_NETWORK_3G:
			return is3GEnabled;
		case CHECK_NETWORK_WIFI:
			return isWifiEnabled;
		case CHECK_NETWORK_3G_OR_WIFI:
			return is3GEnabled || isWifiEnabled;
		case CHECK_NETWORK_3G_AND_WIFI:
			return is3GEnabled && isWifiEnabled;

		default:
			return false;
		}
	}

	public static boolean isRoaming(Context context) throws Exception {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Exceptions, including a missing active network, propagate to the caller.
		return connectivityManager.getActiveNetworkInfo().isRoaming();
	}

	private boolean listAssetFiles(Context context, String path) {

		String[] list;
		try {
			list = context.getAssets().list(path);
			if (list.length > 0) {
				// This is a folder
				for (String file : list) {
				}
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * load webview with given html fragment
	 * 
	 * @param activity
	 * @param webView
	 * @param fragment
	 */
	public static void loadWebview(final Activity activity, final WebView webView, final String fragment) {
		// WebView must be used on the UI thread, so the load is posted there.
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// The prefix check is case-sensitive; anything else is treated as inline HTML.
				if (fragment.startsWith("http://") || fragment.startsWith("https://")) {
					webView.loadUrl(fragment);
				} else {
					webView.loadData(fragment, "text/html", "UTF-8");
				}
			}
		});
	}

	public static String readTxtFromAsset(Context context, String fileNameString) throws IOException {
		InputStream isf = context.getAssets().open(fileNameString);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Copies byte by byte; a read error is printed and whatever was read so far is
			// returned, while a failure to open propagates.
			int c = isf.read();
			while (c != -1) {
				bos.write(c);
				c = isf.read();
			}
			isf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform default charset.
		return bos.toString();
	}

}

package th.co.zaltefen.fungus.admin;

import android.util.Log;

import th.co.zaltefen.fungus.configuration.FungusConfig;

/**
 * Log output of the SDK, under the tag "StartupSDK" unless a tag is given.
 */
public final class Debugger {

	private Debugger() {
	}

	/**
	 * True in the production environment, where services go to the gateway; false in the emulator
	 * environment set by SdkEnvironment.
	 */
	public static boolean isOnline() {
		return SdkEnvironment.production;
	}

	public static void log(String msg) {
		log(FungusConfig.TAG_FUNGUS, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void logD(String msg) {
		logD(FungusConfig.TAG_FUNGUS, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String msg) {
		logE(FungusConfig.TAG_FUNGUS, msg);
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logI(String msg) {
		logI(FungusConfig.TAG_FUNGUS, msg);
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}

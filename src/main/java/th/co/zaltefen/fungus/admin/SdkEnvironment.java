package th.co.zaltefen.fungus.admin;

/**
 * The environment the SDK runs in. ValidateFungusParameter.validateLiveKey sets production first
 * and switches to the emulator environment when no live key is shipped; in the emulator
 * environment Debugger.isOnline() is false and the services answer without the gateway.
 */
public final class SdkEnvironment {

	static boolean production = true;

	private SdkEnvironment() {
	}

	public static void setProductionEnvironment() {
		production = true;
	}

	public static void setEmulatorEnvironment() {
		production = false;
	}
}

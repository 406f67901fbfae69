package th.co.zaltefen.fungus.admin;

/**
 * Switches for interim test builds of the SDK.
 */
public final class Interim {

	/** On only in the build made to test login on a watch; there the login rule is ignored. */
	private static final boolean FOR_TEST_KIWI_WATCH = false;

	private Interim() {
	}

	public static boolean isForTestKiwiWatch() {
		return FOR_TEST_KIWI_WATCH;
	}
}

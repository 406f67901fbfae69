package th.co.zaltefen.utils;

import java.io.IOException;

/**
 * Base64 of the SDK, handed on to the public-domain net.iharder Base64 coder.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}

	/** Throws IOException when the text isn't Base64. */
	public static byte[] decode(String text) throws IOException {
		return net.iharder.Base64.decode(text);
	}
}

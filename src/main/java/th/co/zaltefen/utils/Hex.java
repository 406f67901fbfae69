package th.co.zaltefen.utils;

/**
 * Bytes to hex text and back.
 */
public final class Hex {

	private Hex() {
	}

	/** Two lower-case hex digits per byte; null gives "". */
	public static String getHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Reads two hex digits, of either case, per byte. */
	public static byte[] hexStringToByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}
}

/*
 * Computes SHA-256 and SHA-512 digests with a fresh MessageDigest on each call. When digesting
 * fails, each method logs the exception and returns its input unchanged rather than null.
 */
package th.co.zaltefen.security;

import android.util.Log;

import java.security.MessageDigest;

import th.co.zaltefen.utils.Hex;

public final class Hashing {

	private static final String ALGORITHM = "SHA-256";
	private static final String ENCODING = "UTF-8";
	
	
	/**
	 * Hashes the UTF-8 bytes of message and returns the digest as text from Hex.getHexString
	 * rather than as raw bytes.
	 */
	public static String getMessageSHA256(String message) {
		String hash = message;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
			digest.reset();
			byte[] b = digest.digest(message.getBytes(ENCODING));
            String hex = Hex.getHexString(b);
			hash = hex;
		} catch (Exception e) {
			Log.d("Hashing Exception", e.getMessage());
		}
		return hash;
	}

	public static byte[] getMessageSHA256(byte[] message) {
		byte[] hash = message;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
			digest.reset();
			hash = digest.digest(message);
		} catch (Exception e) {
			Log.e("Hashing Exception", e.getMessage());
		}
		return hash;
	}
	
	public static byte[] getMessageSHA512(byte[] message) {
		byte[] hash = message;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-512");
			digest.reset();
			hash = digest.digest(message);
		} catch (Exception e) {
			Log.e("Hashing Exception", e.getMessage());
		}
		return hash;
	}
	
	/**
	 * Byte length of a SHA-256 digest: 256 bits divided by 8 gives 32.
	 */
	public static int getSizeMessageSHA256() {
		return 32;
	}
}

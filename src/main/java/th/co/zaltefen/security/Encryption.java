/*
 * Wraps AES in CBC mode with PKCS5 padding to encrypt and decrypt byte arrays. Each static method
 * builds a key spec and an IV spec from the caller's bytes, sets up a fresh Cipher on every call,
 * and returns the doFinal result. Any failure is logged under a Decrypt or Encrypt tag and becomes
 * a null return, so callers must check for null rather than catch exceptions.
 */
package th.co.zaltefen.security;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	/**
	 * Transformation used by both methods: the AES block cipher, CBC chaining and PKCS5 padding.
	 */
	private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";

	public Encryption() {

	}

	/**
	 * Decrypts message with keyin and IV. The key must be 16, 24 or 32 bytes and the IV 16 bytes,
	 * one AES block; otherwise init throws and null is returned. With CBC and PKCS5 the ciphertext
	 * length must be a multiple of 16 and the last block must unpad correctly, so a wrong key or
	 * IV usually shows up as BadPaddingException, which also gives null.
	 */
	public static byte[] getDecryptString(byte[] message,byte[] keyin,byte[] IV)
	{
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyin, ALGORITHM_AES);
		    IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
			// decrypt mode
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// doFinal processes the whole buffer at once and strips the padding, so the result is
			// 1 to 16 bytes shorter than the input.
			return cipher.doFinal(message);
		    
		} catch (NoSuchAlgorithmException e) {
			Log.e("Decrypt", "NoSuchAlgorithmException: "+e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e("Decrypt", "NoSuchPaddingException: "+e.getMessage());
		} catch (IllegalBlockSizeException e) {
			Log.e("Decrypt", "IllegalBlockSizeException: "+e.getMessage());
		} catch (BadPaddingException e) {
			Log.e("Decrypt", "BadPaddingException: "+e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e("Decrypt", "InvalidKeyException: "+e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("Decrypt", "InvalidAlgorithmParameterException: "+e.getMessage());
		} catch (Exception e) {
			Log.e("Decrypt", "Exception: "+e.getMessage());
		}
		
		// Reached only after one of the logged failures above.
		return null;
	}

	/**
	 * Encrypts message under keyin and IV, with the same key and IV length rules as decryption.
	 * PKCS5 always adds 1 to 16 bytes, so the output length is the input length rounded up to the
	 * next multiple of 16; for example, 20 bytes become 32 and 32 bytes become 48.
	 */
	public static byte[] getEncryptString(byte[] message,byte[] keyin,byte[] IV)
	{
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyin, ALGORITHM_AES);
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
			// encrypt mode
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			return cipher.doFinal(message);
		} catch (NoSuchAlgorithmException e) {
			 Log.e("Encrypt", "NoSuchAlgorithmException: "+e.getMessage());
		} catch (NoSuchPaddingException e) {
			 Log.e("Encrypt", "NoSuchPaddingException: "+e.getMessage());
		} catch (IllegalBlockSizeException e) {
		 	 Log.e("Encrypt", "IllegalBlockSizeException: "+e.getMessage());
		} catch (BadPaddingException e) {
			 Log.e("Encrypt", "BadPaddingException: "+e.getMessage());
		} catch (InvalidKeyException e) {
			 Log.e("Encrypt", "InvalidKeyException: "+e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			 Log.e("Encrypt", "InvalidAlgorithmParameterException: "+e.getMessage());
		} catch (Exception e) {
			 Log.e("Encrypt", "Exception: "+e.getMessage());
		}
	   
	    return null;
	}
	
}

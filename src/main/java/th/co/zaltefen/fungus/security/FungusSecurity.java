package th.co.zaltefen.fungus.security;

import java.io.UnsupportedEncodingException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.security.Encryption;
import th.co.zaltefen.security.Hashing;
import th.co.zaltefen.utils.Hex;

/**
 * FungusSecurity class for encrypt and decrypt byte data.
 *
 */
public final class FungusSecurity {

    public static final boolean SECURITY = true;

    private static final String LOG_NO_ENCRYPT = "Not Encrypt";

    private static final String TAG = "FungusSecurity";

    private static byte[] encryptKey;
    private static byte[] decryptKey;
    private static byte[] initialVector;

    /**
     * Only for checking key value.
     */
    public static void checkKey() {
        Debugger.logD("Encrypt Key: " + Hex.getHexString(encryptKey));
        Debugger.logD("Decrypt Key: " + Hex.getHexString(decryptKey));
        Debugger.logD("Initial Vector: " + Hex.getHexString(initialVector));
    }

    /**
     * Generate FungusKey with AES.
     *
     * @param fungusSecretKey new fungus secret key for generate to AES.
     * @param IV              initial vector.
     *
     * @return return true if create success.
     */
    public static boolean createFungusKeyAES(byte[] fungusSecretKey, byte[] IV) {
        try {
            byte[] keyHash = Hashing.getMessageSHA512(fungusSecretKey);

            Debugger.logI("Fungus SecretKey", String.valueOf(Hex.getHexString(keyHash).length()));

            int keyLen = keyHash.length / 2;
            encryptKey = new byte[keyLen];
            decryptKey = new byte[keyLen];

            initialVector = IV;

            int raiseDes = 0;
            int raiseEnc = 0;

            for (int i = 0; i < keyHash.length; i++) {

                if (i < 0 + keyLen) {
                    // Input to the decrypt key
                    decryptKey[raiseDes++] = keyHash[i];
                } else {
                    // Input to the encrypt key
                    encryptKey[raiseEnc++] = keyHash[i];
                }
            }
            return true;
        } catch (Exception e) {
            Debugger.logE("Initial AES key failed.");
            return false;
        }

    }

    /**
     * Get decrypt data.
     *
     * @param cipherData cipher data that want to decrypt
     *
     * @return decrypt data
     */
    public static byte[] getDecryptData(byte[] cipherData) {
        return Encryption.getDecryptString(cipherData, decryptKey, initialVector);
    }

    /**
     * Get encrypt data.
     *
     * @param data data that want to encrypt.
     *
     * @return encrypt data.
     */
    public static byte[] getEncryptData(String data) {
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fall back to the default charset
            bytes = data.getBytes();
        }
        return Encryption.getEncryptString(bytes, encryptKey, initialVector);
    }

    public static String getFungusDecryptData(byte[] cipherData) {
        Debugger.log(TAG, "Cipher: " + Hex.getHexString(cipherData));
        byte[] plainData = Encryption.getDecryptString(cipherData, decryptKey, initialVector);
        if (plainData == null)
            return "";

        String obj;
        try {
            obj = new String(plainData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            obj = new String(plainData);
        }

        return obj;
    }

    public static byte[] getFungusEncryptData(String data, boolean encrypt) {
        byte[] rtn;

        if (!Debugger.isOnline()) {
            Debugger.log(TAG, LOG_NO_ENCRYPT);
            encrypt = false;
        }

        if (encrypt) {
            byte[] bytes;
            try {
                bytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = data.getBytes();
            }
            rtn = Encryption.getEncryptString(bytes, encryptKey, initialVector);
        } else {
            rtn = data.getBytes();
        }

        return rtn;
    }

}

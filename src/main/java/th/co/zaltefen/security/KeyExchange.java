/*
 * Performs a finite-field Diffie-Hellman exchange, with modulus p and generator g held as instance
 * state. isInitialKeySuccessed parses p and g (by default from the built-in decimal constants),
 * generates a key pair and stores its public value. getPublicKey then gives that value in decimal
 * for the peer, and getDHKeyExchanges raises the peer's decimal public value to the stored private
 * exponent mod p to get the shared secret. The initialising call must come first, because both
 * later methods read fields that it sets.
 */
package th.co.zaltefen.security;

import android.util.Log;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.utils.Hex;

public final class KeyExchange {

	private static final String ALGORITHM_DH = "DH";		
	private static final int KEY_SIZE = 512;
	private static final String KEY_PRIME	= "12643028077683279607906796020242489875094338070035587238614162092701550040436378801534182931853185564487284528591485743384266154010685657271171702721449479"; 
	private static final String KEY_BASE 	= "8752504226215552551864088659408349128914312345210631185053213759983311268982784063362894672314713645849348062316226054164346307206171083708917729683912974";
	/**
	 * Generator g and modulus p, both null until isInitialKeySuccessed parses them.
	 */
	private BigInteger g = null;
	private BigInteger p = null;

	/**
	 * Our public value y = g^x mod p, set by initailDHKeyExchange and handed out by getPublicKey.
	 */
	private BigInteger publickey;
	/**
	 * Holds our own private key from initailDHKeyExchange; its exponent x is used in
	 * getDHKeyExchanges.
	 */
	private DHPrivateKey peerPrivateKey;
	private KeyPair aPair;
	private KeyPair aliceKpair;
	private KeyAgreement aliceKeyAgree;
	private KeyAgreement aKeyAgree;
	/**
	 * The most recent shared secret computed by getDHKeyExchanges, at most 64 bytes long.
	 */
	private byte[] secretKey;

	
	
	/**
	 * Generates fresh DH parameters of keysize bits and returns them as decimal text "p,g,l",
	 * where l is the private value length from the spec (0 when the provider leaves it unset).
	 * Returns null if DH is unavailable or the spec cannot be read.
	 */
	public static String genDhParams(int keysize)
	{
		AlgorithmParameterGenerator paramGen;
		try {
			paramGen = AlgorithmParameterGenerator.getInstance(ALGORITHM_DH);
			paramGen.init(keysize, new SecureRandom());
			AlgorithmParameters params = paramGen.generateParameters();
			DHParameterSpec dhSpec = params.getParameterSpec(DHParameterSpec.class);
			StringBuilder s = new StringBuilder();
			   s.append(dhSpec.getP()).append(",");
			   s.append(dhSpec.getG()).append(",");
			   s.append(dhSpec.getL());
			   return s.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidParameterSpecException e) {
			return null;
		}
	
	}
	

	private PublicKey getConvertStringToPublicKey(String stringPublickey) throws Exception {
		X509EncodedKeySpec pkcs8 = new X509EncodedKeySpec(stringPublickey.getBytes());
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey Publickey = keyFactory.generatePublic(pkcs8);
	    System.out.println(Publickey);
	    return Publickey;
	}
	
	/**
	 * Builds a DH key pair from p and g, then keeps the private key and the public y. Errors are
	 * only logged, so publickey stays null, and isInitialKeySuccessed reads that as failure.
	 */
	private void initailDHKeyExchange() {
		try {
			DHParameterSpec dhSpec;
			// The third argument is the private exponent length in bits.
			dhSpec = new DHParameterSpec(p,g,511);
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
			keyGen.initialize(dhSpec);
			this.aliceKpair = keyGen.generateKeyPair();
			this.aliceKeyAgree = KeyAgreement.getInstance("DH");
			this.aliceKeyAgree.init(aliceKpair.getPrivate());
			DHPublicKey alicePubKey =(DHPublicKey)aliceKpair.getPublic();
			
			peerPrivateKey = (DHPrivateKey)aliceKpair.getPrivate();
			publickey = alicePubKey.getY();
		} catch (InvalidAlgorithmParameterException e) {
			Log.e("InvalidAlgorithmParameterException", e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			Log.e("NoSuchAlgorithmException", e.getMessage());
		} catch (InvalidKeyException e) {
			Log.e("InvalidKeyException", e.getMessage());
		}
	}
	
	private void initailDHKeyExchangeNew()
    {
		try
        {
            DHParameterSpec paramSpec = new DHParameterSpec(this.p, this.g);
            KeyPairGenerator aKpairGen = KeyPairGenerator.getInstance("DH");
            aKpairGen.initialize(paramSpec, new SecureRandom());
            aKeyAgree = KeyAgreement.getInstance("DH");
            aPair = aKpairGen.generateKeyPair();
            aKeyAgree.init(aPair.getPrivate());
        }
        catch (NoSuchAlgorithmException exp) { }
        catch (InvalidAlgorithmParameterException exp1)
        {
            exp1.printStackTrace();
        }
        catch (InvalidKeyException exp1)
        {
           exp1.printStackTrace();
        }

    }

    /**
     * Computes the shared secret peerPub^x mod p from the peer's decimal public value and our
     * private exponent. BigInteger.toByteArray gives the minimal two's-complement form, which may
     * carry a leading zero sign byte; results longer than 64 bytes are cut to their low-order 64
     * bytes. A non-decimal peerPub is logged and yields null.
     */
    public byte[] getDHKeyExchanges(String peerPub)
    {
    	try
        {   
            BigInteger peerPublicKey = new BigInteger(peerPub, 10);
			BigInteger clientDhHides = peerPublicKey.modPow(peerPrivateKey.getX(),p);
			secretKey = clientDhHides.toByteArray();
			// Example: a 65-byte array (64 value bytes behind a zero sign byte) keeps indices 1 to
			// 64, so the loop copies from secretKey.length - 64 and drops the sign byte.
			if(secretKey.length > 64)
			{
				Debugger.logI("secretKey client","Before: "+Hex.getHexString(secretKey).length());
				// keep only the last 64 bytes
				byte[] secretKey64 = new byte[64];
				for(int i=secretKey.length-64,j=0;i<secretKey.length;i++,j++)
				{
					secretKey64[j] = secretKey[i];
				}
				secretKey = secretKey64;
			}
			Debugger.logI("secretKey client","After: "+Hex.getHexString(secretKey).length());
			return secretKey;
        }
        catch (Exception e)
        {
           Log.e("KeyExchange Error", e.getMessage());
        }
        
		return null;
    }

	public String getPublicKey()
	{
		try {
			// Decimal text of y. If initialisation has produced no key, publickey is null, the
			// exception is caught and an empty string is returned.
			return publickey.toString(10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	

	/**
	 * Initialises with the built-in prime and base.
	 */
	public boolean isInitialKeySuccessed()
	{
		return isInitialKeySuccessed(KEY_PRIME,KEY_BASE);
	}
	
	/**
	 * Parses prime and base as decimal, clears any earlier public value and generates a new key
	 * pair; success means a public value was produced. Null or non-numeric strings give false.
	 */
	public boolean isInitialKeySuccessed(String prime,String base)
	{
		boolean result = false;
        try
        {
    		p = new BigInteger(prime);
    		g = new BigInteger(base);
    		// Cleared first so that a failed key generation cannot leave an earlier key reporting
    		// success.
    		publickey = null;
    	    initailDHKeyExchange();	    	    
    		result = publickey != null;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (NumberFormatException e)
        {
        	e.printStackTrace();
            result = false;
        }
        return result;
	}
}

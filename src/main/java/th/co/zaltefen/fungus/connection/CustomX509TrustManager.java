/*
 * Wraps the default X509 trust manager built from a given keystore, and passes client checks,
 * server checks and accepted issuers to it. Before a server check, a chain of two or more
 * certificates is reordered in place so that each certificate is followed by its issuer. The
 * delegate then validates that reordered array.
 */
package th.co.zaltefen.fungus.connection;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomX509TrustManager implements X509TrustManager {
	/**
	 * The first trust manager from the factory. Every check and getAcceptedIssuers delegates to
	 * it.
	 */
	private X509TrustManager standardTrustManager = null;

	/**
	 * Constructor for CustomX509TrustManager.
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public CustomX509TrustManager(KeyStore keystore)
			throws NoSuchAlgorithmException, KeyStoreException {
		super();
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// With a null keystore, the JSSE factory falls back to the platform's default trust store.
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		// Failing here keeps the object from being built with a null delegate.
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// The cast assumes the first manager is an X509TrustManager. Otherwise it throws
		// ClassCastException.
		this.standardTrustManager = (X509TrustManager) trustmanagers[0];

	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {

		int chainLength = certificates.length;
		int i;
		boolean foundIssuer;
		X509Certificate rootCert = null;
		// Empty and single-certificate chains skip reordering and go straight to the delegate.
		if (certificates.length > 1) {
			// 1st: arrange the cert in proper order
			// find root
			for (i = 0; i < certificates.length; i++) {
				foundIssuer = false;
				for (int j = i + 1; j < certificates.length; j++) {
					// Example: [leaf, root, intermediate]. At i=0 the leaf's issuer matches index
					// 2, which is swapped into index 1, giving [leaf, intermediate, root]. At i=1
					// the match is already adjacent. At i=2 nothing follows, so the loop stops.
					if (certificates[i].getIssuerDN().equals(
							certificates[j].getSubjectDN())) {
						if (j != i + 1) {
							X509Certificate xc = certificates[j];
							certificates[j] = certificates[i + 1];
							certificates[i + 1] = xc;
						}
						foundIssuer = true;
						break;
					}
				}
				// The first certificate with no issuer later in the array ends the ordered run.
				if (!foundIssuer) {
					break;
				}
			}
			// This is certificates[i], the last certificate of that run.
			rootCert = certificates[i + 1 - 1];
			// check root cert expiry (result is not acted upon)
			final Date date = new Date();
			if (rootCert.getSubjectDN().equals(rootCert.getIssuerDN())) {
				date.after(rootCert.getNotAfter());
			}
		}

		// The caller's array has been reordered too, since the swaps changed it in place.
		standardTrustManager.checkServerTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}

}

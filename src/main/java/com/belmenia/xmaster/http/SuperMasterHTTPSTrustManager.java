/*
 * Installs a process-wide default TLS socket factory for HttpsURLConnection whose certificate
 * checks go to the platform's default X509 trust manager. allowAllSSL builds a TLS SSLContext
 * around one instance of this class. Each check then creates a fresh TrustManagerFactory from the
 * system trust store and delegates to its first X509TrustManager. A setup failure is logged, and
 * the earlier default factory stays in place.
 */
package com.belmenia.xmaster.http;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SuperMasterHTTPSTrustManager implements X509TrustManager {
	public static void allowAllSSL() {
		try {
			SSLContext localSSLContext = SSLContext.getInstance("TLS");
			TrustManager[] arrayOfTrustManager = { new SuperMasterHTTPSTrustManager() };
			localSSLContext.init(null, arrayOfTrustManager,
					new SecureRandom());
			// Applies to HttpsURLConnection objects created after this call, anywhere in the
			// process.
			HttpsURLConnection.setDefaultSSLSocketFactory(localSSLContext.getSocketFactory());
		} catch (Exception e) {
			Log.e("SuperMaster", e.toString());
			e.printStackTrace();
		}
	}

	private static X509TrustManager platformTrustManager()
			throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory offers no X509TrustManager, so the check fails instead of
		// passing silently.
		throw new CertificateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate,
			String paramString) throws CertificateException {
		platformTrustManager().checkClientTrusted(paramArrayOfX509Certificate,
				paramString);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate,
			String paramString) throws CertificateException {
		platformTrustManager().checkServerTrusted(paramArrayOfX509Certificate,
				paramString);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// This method cannot throw a checked exception, so failure to get the platform manager
			// yields an empty issuer list.
			return new X509Certificate[0];
		}
	}
}

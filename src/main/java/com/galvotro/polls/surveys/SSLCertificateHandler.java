/*
 * Installs a process-wide default SSL socket factory for HttpsURLConnection, built from the
 * platform's default trust managers over the system key store. Any setup exception is silently
 * caught, leaving the earlier default factory unchanged.
 */
package com.galvotro.polls.surveys;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLCertificateHandler {

	protected static final String TAG = "NukeSSLCerts";
	public static void nuke() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new SecureRandom());
			
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (Exception e) {
			
		}
	}
	

 }

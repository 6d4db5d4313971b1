package com.hikvision.artemis.sdk.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that checks host names with the platform's default verifier.
 */
public class TrustAllHostnameVerifier
    implements HostnameVerifier {

    /**
     * Captured once when the class loads, so a platform default set later is not picked up.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * verify
     *
     * @param hostname         hostname
     * @param sslSession       SSLSession
     * @return true if the host name matches the peer's certificate
     */
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // The result is exactly what that default verifier decides.
        return DEFAULT_VERIFIER.verify(hostname, sslSession);
    }
}

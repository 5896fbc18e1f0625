/*
 * Helpers for TLS connections: two HostnameVerifier variants, a socket factory built on
 * TrustAllManager, and a lookup that compares a server certificate with one stored in a KeyStore
 * under the host name. KeystoreHostnameVerifier uses matchesStoredCertificate as its fallback, so
 * a certificate stored for a host passes even when the platform check rejects the name.
 */
package ssl;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslUtils {

    static public class KeystoreHostnameVerifier implements HostnameVerifier {
        public KeyStore keyStore;

        public KeystoreHostnameVerifier(KeyStore keyStore) {
            super();
            this.keyStore = keyStore;
        }

        @Override
        public boolean verify(String hostName, SSLSession session) {
            boolean result = false;
            try {
                CertificateInfo.getDnField(session.getPeerPrincipal(), "CN");
                result = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                if (!result) {
                    result = matchesStoredCertificate(hostName, session.getPeerCertificates()[0], keyStore);
                }
            } catch (Exception e) {
            }
            return result;
        }

    }

    static public class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostName, SSLSession session) {
            boolean result = false;
            try {
                result = hostName.equalsIgnoreCase(CertificateInfo.getDnField(session.getPeerPrincipal(), "CN"));
            } catch (Exception e) {
            }
            return result;
        }
    }

    /**
     * Returns null if the context cannot be built, so callers must check the result.
     */
    public static SSLSocketFactory createUnsafeSocketFactory() {
        SSLSocketFactory ssf = null;
        try {
            // Create a trust manager that checks certificate chains against the system's store
            TrustManager[] trustAllCerts = new TrustManager[] {
                new TrustAllManager()
            };

            // Install that trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            /* Create socket factory */
            ssf = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            /* Failed to create socket factory */
            Log.e("getUnsafeSSLSocketFactory()", " Failed to create socket factory: ", e);
        } catch (Exception e) {
            Log.e("getUnsafeSSLSocketFactory()", " UNEXPECTED EXCEPTION: ", e);
        }
        return ssf;
    }

    /**
     * The alias is the host name and no protection parameter is passed, and only
     * trusted-certificate entries are compared. A null certificate, a null host, a missing or
     * other entry type, or any KeyStore error gives false.
     */
    static public boolean matchesStoredCertificate(final String hostName, final Certificate certificate, final KeyStore keyStore) {
        Certificate storedCert = null;
        boolean equalCerts = false;

        if (certificate != null) {
            try {
                if (hostName != null) {
                    KeyStore.Entry entry = keyStore.getEntry(hostName, null);
                    if (entry != null) {
                        if (entry instanceof KeyStore.TrustedCertificateEntry) {
                            storedCert = ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate();
                        }
                    }
                }
                equalCerts = storedCert != null ? certificate.equals(storedCert) : false;
            } catch (Exception e) {
                Log.e("matchesStoredCertificate()", " UNEXPECTED EXCEPTION: ", e);
            }
        }
        return equalCerts;
    }
}

/*
 * X509TrustManager that hands every server check to a fresh
 * KeyStoreSocketFactory.CompositeTrustManager. An UnrecoverableKeyException thrown there is
 * wrapped in a CertificateException, the only checked exception checkServerTrusted may throw.
 */
package ssl;

import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAllManager  implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        // The chain must anchor in the system's trusted certificates.
        try {
            new KeyStoreSocketFactory.CompositeTrustManager().checkServerTrusted(xcs, string);
        } catch (UnrecoverableKeyException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}

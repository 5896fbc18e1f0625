package ssl;

import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A KeyStore backed secure socket layer (SSL) socket factory.
 */
public class KeyStoreSocketFactory extends SSLSocketFactory
{
    /** SSL context that creates the sockets. */
    public SSLContext sslContext;

    /**
     * A composite X509 trust manager that tries all managers until one of them accepts the chain, or
     * none of them do.
     *
     */
    public static class CompositeTrustManager
        implements X509TrustManager
    {
        /** All managers to examine. */
        public List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

        /**
         * Creates a composite trust manager based on the given key stores.
         *
         * @param trustStores   the key stores.
         * @throws UnrecoverableKeyException    if no X509 trust manager could be found.
         */
        public CompositeTrustManager(KeyStore... trustStores)
            throws UnrecoverableKeyException
        {
            // Collects one factory for the platform store plus one per given store; order matters
            // because checkServerTrusted stops at the first manager that accepts and
            // checkClientTrusted only ever asks index 0.
            List<TrustManagerFactory>   managerFactories    = new ArrayList<TrustManagerFactory>();

            try
            {
                //
                // Use system store
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store, so
                // that store always comes first in the list.
                tmf.init((KeyStore) null);
                managerFactories.add(tmf);

                //
                // And the ones specified
                for (KeyStore keyStore : trustStores)
                {
                    // Each given store gets its own factory, so a chain is accepted if it anchors
                    // in any one store; a single chain need not mix anchors from several stores.
                    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    managerFactories.add(tmf);
                }
            }
            catch (Exception e)
            {
                android.util.Log.w("KeyStoreSocketFactory", "Couldn't initialise trust managers", e);
            }

            for (TrustManagerFactory factory : managerFactories)
            {
                // Managers that are not X509TrustManager cannot be called through this interface
                // and are skipped.
                for (TrustManager trustManager : factory.getTrustManagers())
                {
                    if (trustManager instanceof X509TrustManager)
                    {
                        trustManagers.add((X509TrustManager)trustManager);
                    }
                }
            }

            // An empty list would make both check methods fail with IndexOutOfBounds or the
            // fallback exception, so construction is refused instead.
            if (trustManagers.size() == 0)
            {
                throw new UnrecoverableKeyException("Couldn't find any X509TrustManagers");
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException
        {
            // only the first manager is consulted for client authentication
            trustManagers.get(0).checkClientTrusted(certificates, authType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException
        {
            // Holds the first rejection, which comes from the platform store, so callers see that
            // reason rather than one from an app store.
            CertificateException certificateException = null;

            // iterate over the trust managers
            for (X509TrustManager trustManager : trustManagers)
            {
                try
                {
                    // if it's trusted, we're done
                    trustManager.checkServerTrusted(certificates, authType);
                    // Any one manager accepting is enough; later managers are not consulted.
                    return;
                }
                catch (CertificateException ce)
                {
                    // Later rejections are dropped; only the first is rethrown.
                    if (certificateException == null)
                    {
                        certificateException = ce;
                    }
                }
            }

            // if none trusted the certificate then report it as an error
            throw certificateException != null ? certificateException :
                new CertificateException(Base64.encodeToString(certificates[0].getEncoded(), Base64.NO_WRAP));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            List<X509Certificate>  acceptedIssues   = new ArrayList<X509Certificate>();

            for (X509TrustManager trustManager : trustManagers)
            {
                acceptedIssues.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }

            // This is the concatenation of every manager's issuers; an issuer held in several
            // stores appears more than once.
            return acceptedIssues.toArray(new X509Certificate[acceptedIssues.size()]);
        }
    }

    /**
     * Constructor.
     *
     * @throws NoSuchAlgorithmException if there was a problem creating the SSL context.
     * @throws KeyManagementException if there was a problem creating the SSL context.
     * @throws UnrecoverableKeyException    if no X509 trust manager could be found.
     */
    public KeyStoreSocketFactory(KeyStore keyStore)
        throws KeyManagementException,  NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // The context is built once and shared by every socket this factory creates.
        this.sslContext = SSLContext.getInstance("TLS");
        // A null KeyManager array means no client certificate is offered, and a null SecureRandom
        // lets the provider use its default.
        this.sslContext.init(null, new TrustManager[]{ new CompositeTrustManager(keyStore) }, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket()
        throws IOException
    {
        // Every overload delegates to the context's factory, so all sockets, layered ones
        // included, are checked by CompositeTrustManager.
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port)
    throws IOException
    {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException
    {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress host, int port)
        throws IOException
    {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException
    {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
        throws IOException
    {
        // Wraps an existing connected socket in TLS; with autoClose true, closing the TLS socket
        // also closes s.
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDefaultCipherSuites()
    {
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getSupportedCipherSuites()
    {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }
}

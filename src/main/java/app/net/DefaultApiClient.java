package app.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.net.Uri;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EnumSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.auth.AuthenticationException;

import ssl.CertificateInfo;
import ssl.CertificateStore;
import ssl.KeyStoreSocketFactory;

/**
 * The HTTP client of a server session. Opens connections to the URIs it is given, keeps the
 * session cookies in the shared cookie store, sends the CSRF token back on every request, and
 * checks the server certificate: a problem that the user did not accept for this client
 * ({@link CertificateInfo.CertificateProblem}) fails the request with an {@link SslException}
 * that the SSL error dialog shows. Certificates accepted in that dialog are kept in the
 * certificate stores ({@link CertificateStore}) and trusted from then on, also after a restart.
 */
public class DefaultApiClient extends ApiClient {
    /** Host the client was configured for. */
    public String serverHost;
    public String user;
    public String password;
    /** Certificate problems the user accepted for this server. */
    public Set<CertificateInfo.CertificateProblem> trustedProblems = EnumSet.noneOf(CertificateInfo.CertificateProblem.class);
    /** CSRF token sent back on every request; null until the server gave one. */
    public String csrfToken;
    /** Set for servers with API versions before 15: their cookie and header names use the older prefix. */
    public boolean legacyMode;
    /** Set for the legacy login session: the CSRF token goes back in the KACE_CSRF_TOKEN header. */
    public boolean sessionRequest;

    /** What the last TLS handshake on this thread saw, to describe a certificate failure. */
    private static final ThreadLocal<Handshake> lastHandshake = new ThreadLocal<>();

    private static final class Handshake {
        String host;
        Certificate certificate;
        boolean hostnameMismatch;
        CertificateException certificateError;
    }

    public DefaultApiClient() {
        synchronized (ApiClient.class) {
            if (ApiClient.cookieManager == null) {
                ApiClient.cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            }
            if (CookieHandler.getDefault() != ApiClient.cookieManager) {
                CookieHandler.setDefault(ApiClient.cookieManager);
            }
        }
    }

    public void configure(String serverHost, String user, String password, Set<CertificateInfo.CertificateProblem> trustedProblems) {
        this.serverHost = serverHost;
        this.user = user;
        this.password = password;
        this.trustedProblems = trustedProblems == null ? EnumSet.noneOf(CertificateInfo.CertificateProblem.class) : trustedProblems;
        // Problems the user accepted for this server hold for the rest of the process.
        if (serverHost == null) {
            return;
        } else if (!this.trustedProblems.isEmpty()) {
            ACCEPTED.put(serverHost, EnumSet.copyOf(this.trustedProblems));
        } else if (ACCEPTED.containsKey(serverHost)) {
            this.trustedProblems = ACCEPTED.get(serverHost);
        }
    }

    /**
     * Certificate problems accepted per server in the certificate dialog, until the process ends;
     * the accepted certificates themselves are kept in the certificate stores across restarts.
     */
    public static final Map<String, Set<CertificateInfo.CertificateProblem>> ACCEPTED = new ConcurrentHashMap<>();

    /** Password of the certificate store files (K1GoCustomKeyStore.cer, K1GoCustomNameKeyStore.cer). */
    static final String STORE_PASSWORD = "K1GoCustomKeyStore";

    /** Prefix of the session cookie and of the CSRF header names. */
    public String getCookiePrefix() {
        return legacyMode ? "x-dellkace" : "x-kace";
    }

    public String getCsrfPrefix() {
        return getCookiePrefix();
    }

    public String getSessionCookieName() {
        return getCookiePrefix();
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    @Override
    public URL buildUrl(Uri uri, Integer timeout) {
        try {
            return new URL(uri.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public HttpURLConnection createConnection(Uri uri, String httpMethod, Integer timeout) throws IOException, AuthenticationException, CertificateException {
        Thread logout = app.api.ServerApi.pendingLogout;
        if (logout != null && logout != Thread.currentThread()) {
            try {
                logout.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        HttpURLConnection connection = openConnection2(uri, httpMethod, timeout);
        if (connection == null) {
            return null;
        }
        if (connection instanceof HttpsURLConnection) {
            checkCertificates((HttpsURLConnection) connection, uri.getHost());
        } else {
            lastHandshake.remove();
        }
        String token = this.csrfToken;
        if (token != null && !token.isEmpty()) {
            connection.setRequestProperty(sessionRequest ? "KACE_CSRF_TOKEN" : getCsrfPrefix() + "-csrf-token", token);
        }
        return connection;
    }

    /**
     * A TLS handshake that failed on the server's certificate becomes an SslException carrying
     * that certificate; other I/O errors are rethrown unchanged.
     */
    @Override
    public void handleIoError(IOException e) throws IOException {
        Handshake handshake = lastHandshake.get();
        // Only a failure on the server's certificate (one was received) becomes an SslException;
        // other TLS failures, such as a server that does not speak TLS, are rethrown as they are.
        if (!(e instanceof SslException) && handshake != null && handshake.certificate != null
                && (e instanceof SSLException || handshake.hostnameMismatch)) {
            Throwable cause = handshake.certificateError != null ? handshake.certificateError : e;
            throw new SslException(cause, handshake.certificate, handshake.host, handshake.hostnameMismatch);
        }
        super.handleIoError(e);
    }

    @Override
    public void handleCertificateError(CertificateException e) throws CertificateException {
        super.handleCertificateError(e);
    }

    private void checkCertificates(HttpsURLConnection connection, String host) throws IOException {
        final Handshake handshake = new Handshake();
        handshake.host = host;
        lastHandshake.set(handshake);
        final Set<CertificateInfo.CertificateProblem> trusted = this.trustedProblems;
        // Certificates accepted earlier, kept in the private files across restarts (J12 exports them).
        final CertificateStore accepted, acceptedNames;
        synchronized (ACCEPTED) {  // not read while another connection writes them
            accepted = new CertificateStore("K1GoCustomKeyStore.cer", STORE_PASSWORD);
            acceptedNames = new CertificateStore("K1GoCustomNameKeyStore.cer", STORE_PASSWORD);
        }
        final X509TrustManager system = systemTrustManager(accepted);
        X509TrustManager checking = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                handshake.certificate = chain != null && chain.length > 0 ? chain[0] : null;
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException untrusted) {
                    if (!trusted.contains(CertificateInfo.CertificateProblem.BAD_CERTIFICATE) || handshake.certificate == null) {
                        handshake.certificateError = untrusted;
                        throw untrusted;
                    }
                    synchronized (ACCEPTED) {
                        accepted.putCertificate(host, handshake.certificate);
                    }
                }
                if (handshake.certificate instanceof X509Certificate && !trusted.contains(CertificateInfo.CertificateProblem.BAD_DATES)) {
                    try {
                        ((X509Certificate) handshake.certificate).checkValidity();
                    } catch (CertificateException outOfDate) {
                        handshake.certificateError = outOfDate;
                        throw outOfDate;
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        final boolean anyName = trusted.contains(CertificateInfo.CertificateProblem.BAD_NAME);
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostName, SSLSession session) {
                if (defaultVerifier.verify(hostName, session)) {
                    return true;
                }
                try {
                    Certificate[] peer = session.getPeerCertificates();
                    if (peer != null && peer.length > 0) {
                        handshake.certificate = peer[0];
                    }
                } catch (SSLPeerUnverifiedException ignored) {
                }
                boolean known = acceptedNames.matchesCertificate(hostName, handshake.certificate);
                if (anyName && !known && handshake.certificate != null) {
                    synchronized (ACCEPTED) {
                        acceptedNames.putCertificate(hostName, handshake.certificate);
                    }
                }
                if (anyName || known) {
                    return true;
                }
                handshake.hostnameMismatch = true;
                return false;
            }
        });
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{checking}, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The system's trusted certificates and those in the given store. */
    private static X509TrustManager systemTrustManager(CertificateStore accepted) throws IOException {
        try {
            return new KeyStoreSocketFactory.CompositeTrustManager(accepted.keyStore);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}

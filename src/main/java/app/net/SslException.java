package app.net;

import java.io.IOException;
import java.security.cert.Certificate;

/**
 * A connection failed on the server's certificate. Carries the server's certificate, the host
 * name and whether the name did not match, for the SSL error dialog; the cause is the certificate
 * or SSL error itself.
 */
public class SslException extends IOException {
    public final Certificate certificates;
    public final String hostname;
    public final boolean hostnameMismatch;

    public SslException(Throwable cause, Certificate certificate, String hostname, boolean hostnameMismatch) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.certificates = certificate;
        this.hostname = hostname;
        this.hostnameMismatch = hostnameMismatch;
    }

    public boolean isHostnameMismatch() {
        return hostnameMismatch;
    }
}

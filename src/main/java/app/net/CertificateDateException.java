package app.net;

import java.security.cert.CertificateException;

/**
 * The server's certificate has expired since the date it was accepted.
 */
public class CertificateDateException extends CertificateException {
    public CertificateDateException() {
        super("Certificate expired after it was accepted");
    }
}

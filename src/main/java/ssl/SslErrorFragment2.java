/*
 * Builds and runs a warning dialog for a failed TLS connection. The static factory turns an
 * SslException and its certificates into a title, a message and a plain-text certificate dump, and
 * packs these into the fragment's arguments together with the set of problems to trust and a
 * cancel flag. When the dialog is created, those arguments are read back into the public fields,
 * so the values survive fragment recreation. A button press reaches dismissWithResult. It hands
 * the outcome to a target fragment as an activity result, or else to a host activity that
 * implements SslErrorListener, and its third choice opens SslErrorFragment with the dump.
 */
package ssl;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.net.CertificateDateException;
import app.net.SslException;
import app.ui.AlertDialogFragment;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.EnumSet;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;


/**
 * Dialog to show details for an SSL error
 */
public class SslErrorFragment2 extends AlertDialogFragment {

    /**
     * Text dump of the certificate built in newInstance; it is restored from the arguments in
     * onCreateDialog and passed on to the details dialog.
     */
    public String                                     certificate;

    /**
     * Problems the user agrees to trust on accept. It starts empty and is then replaced from the
     * arguments, where newInstance stores the name, certificate and date problems together.
     */
    public Set<CertificateInfo.CertificateProblem> trustedErrors = EnumSet.noneOf(CertificateInfo.CertificateProblem.class);
    /**
     * Whether the dialog may be cancelled; newInstance sets it to false only when the cause is a
     * CertificateDateException with no message.
     */
    public boolean                                    allowCancel   = true;

    /**
     * Set by the first dismissWithResult call, so any later call, such as a second button press
     * before the dialog closes, does nothing.
     */
    public boolean                                    handled       = false;

    /**
     * Callback for the host activity, used only when no target fragment is set; onTrust receives
     * the trusted problem set.
     */
    public interface SslErrorListener {
        void onTrust(Set<CertificateInfo.CertificateProblem> trustedErrors);

        void onCancel();
    }

    /**
     * Requires error.getCause() to be non-null, because the cause's message is read straight away.
     * The returned fragment carries everything it needs in its arguments.
     */
    public static final SslErrorFragment2 newInstance(final FragmentActivity context, SslException error) {
        final SslErrorFragment2 frag;

        CertificateInfo.CertificateProblem errorName = CertificateInfo.CertificateProblem.BAD_NAME;
        CertificateInfo.CertificateProblem errorCert = CertificateInfo.CertificateProblem.BAD_CERTIFICATE;
        CertificateInfo.CertificateProblem errorDate = CertificateInfo.CertificateProblem.BAD_DATES;
        Throwable sslError = error.getCause();
        EnumSet<CertificateInfo.CertificateProblem> errors = EnumSet.noneOf(CertificateInfo.CertificateProblem.class);
        CertificateInfo x509 = new CertificateInfo(error.certificates);
        boolean hostnameError = error.isHostnameMismatch();
        int title;

        final int accept = R.string.accept;
        final int cancel = R.string.cancel;
        final int detail = R.string.login_accept_cert_viewcert_button;

        // All three problems are added whichever check failed, so accepting trusts name,
        // certificate and date problems together.
        errors.add(errorName);
        errors.add(errorCert);
        errors.add(errorDate);
        boolean errorAllowCancel = true;

        if (hostnameError) {
            title = R.string.login_accept_name_title;
        } else {
            title = R.string.login_accept_cert_title;
        }

        // A cause with its own message keeps that text. A null or empty message picks a string by
        // exception type, and the first matching branch wins, so the SSLException subclasses must
        // stay above SSLException itself.
        String messageStr = sslError.getMessage();
        if (messageStr == null || messageStr.isEmpty()) {
            if (sslError instanceof SSLHandshakeException) {
                messageStr = context.getString(R.string.login_SSL_handshake_exception);
            } else if (sslError instanceof SSLKeyException) {
                messageStr = context.getString(R.string.login_SSL_key_exception);
            } else if (sslError instanceof SSLPeerUnverifiedException) {
                messageStr = context.getString(R.string.login_SSL_peer_unverified_exception);
            } else if (sslError instanceof SSLProtocolException) {
                messageStr = context.getString(R.string.login_SSL_protocol_exception);
            } else if (sslError instanceof SSLException) {
                messageStr = context.getString(R.string.login_invalid_cert_message);
            } else if (sslError instanceof CertificateNotYetValidException) {
                messageStr = String.format(context.getString(R.string.login_not_yet_valid_cert_message),
                                x509.validFrom != null ? DateFormat.getDateFormat(context).format(x509.validFrom) : "");
            } else if (sslError instanceof CertificateDateException) {
                // Only this branch turns off cancelling, which also passes a null cancel label and
                // makes the dialog non-cancelable.
                errorAllowCancel = false;
                messageStr = String.format(context.getString(R.string.login_expired_cert_message), x509.formatExpiryDate(context));
            } else if (sslError instanceof CertificateExpiredException) {
                messageStr = String.format(context.getString(R.string.login_expired_cert_message), x509.formatExpiryDate(context));
            } else if (error.isHostnameMismatch()) {
                messageStr = String.format(context.getString(R.string.login_name_not_verified_message), error.hostname);
            } else {
                messageStr = context.getString(R.string.login_invalid_cert_message);
            }
        } else {
            // Keeps only the text after the last "Exception: ". For example,
            // "javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException:
            // Trust anchor not found" becomes "Trust anchor not found".
            if (messageStr.contains("Exception: ")) {
                messageStr = messageStr.substring(messageStr.lastIndexOf("Exception: ") + "Exception: ".length());
            }
        }

        // On a name mismatch, adds a line naming the certificate's CN; the name stays empty when
        // no X.509 certificate was parsed.
        if (error.isHostnameMismatch()) {
            String name = "";
            if (x509.x509Certificate != null) {
                name = CertificateInfo.getDnField(x509.x509Certificate.getSubjectDN(), "CN");
            }
            messageStr = new StringBuilder(messageStr).append("\n").append(String.format(context.getString(R.string.login_invalid_name_message), name))
                            .toString();
        }

        // The dialog body is the error message followed by the prompt asking whether to accept the
        // certificate.
        String detailStr = new StringBuilder(messageStr).append("\n")
                        .append(context.getString(R.string.login_accept_cert_message)).toString();

        frag = new SslErrorFragment2();
        Bundle args = frag.buildArguments(title, detailStr, accept, errorAllowCancel ? cancel : null, detail,
                        android.R.drawable.ic_dialog_alert, null);

        String cert = "";
        StringBuilder sb = new StringBuilder();

        /* Dump certificate subject */
        SslCertificate.DName issuedTo = x509.sslCertificate.getIssuedTo();
        if (issuedTo != null) {
            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append(context.getString(R.string.cert_issued_to)).append(": ");

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_common_name)).append(": ").append(issuedTo.getCName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_organization)).append(": ").append(issuedTo.getOName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_unit)).append(": ").append(issuedTo.getUName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
        }

        /* Dump certificate issuer */
        SslCertificate.DName issuedBy = x509.sslCertificate.getIssuedBy();
        if (issuedBy != null) {
            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append(context.getString(R.string.cert_issued_by)).append(": ");

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_common_name)).append(": ").append(issuedBy.getCName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_organization)).append(": ").append(issuedBy.getOName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
            sb.append("  ").append(context.getString(R.string.cert_unit)).append(": ").append(issuedBy.getUName());

            sb.append(CertificateInfo.LINE_SEPARATOR);
        }

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_issued_on)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);
        // An empty line stands in for the start date when validFrom is null.
        sb.append("  ").append(x509.validFrom != null ? DateFormat.getDateFormat(context).format(x509.validFrom) : "");

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_expires_on)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append("  ").append(x509.formatExpiryDate(context));

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_serial_number)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);

        // The serial number comes from the BigInteger's two's-complement bytes, which carry a
        // leading zero byte when a positive value has its high bit set.
        sb.append("  ").append(x509.x509Certificate != null && x509.x509Certificate.getSerialNumber() != null
                        ? x509.formatFingerprint(x509.x509Certificate.getSerialNumber().toByteArray(), 19) : "");

        sb.append(CertificateInfo.LINE_SEPARATOR);

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_sha256_fingerprint)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(x509.getFingerprint("SHA256"));

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_sha1_fingerprint)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(x509.getFingerprint("SHA1"));

        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(CertificateInfo.LINE_SEPARATOR);
        sb.append(context.getString(R.string.cert_raw_certificate)).append(": ");
        sb.append(CertificateInfo.LINE_SEPARATOR);

        // Raw certificate as Base64 with CRLF line ends. Any encoding failure leaves this section
        // empty instead of failing the dialog.
        try {
            cert = x509.certificate != null
                            ? Base64.encodeToString(x509.certificate.getEncoded(), Base64.CRLF) : "";
        } catch (Exception e) {
            cert = "";
        }

        sb.append(cert);
        // cert now holds the whole dump, headings and raw Base64 included.
        cert = sb.toString();

        // These keys must match the ones read in onCreateDialog. The target fragment also receives
        // these same arguments as Intent extras, so it reads the trust set under the same key.
        args.putString("com.selnenia.kace.common.network.ssl.SSLErrorFragment.cert", cert);
        args.putSerializable("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust", errors);
        args.putBoolean("com.selnenia.kace.common.network.ssl.SSLErrorFragment.allow_cancel", errorAllowCancel);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are refilled from the arguments here, because a recreated fragment starts
        // again with the field defaults.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        certificate = requireArguments().getString("com.selnenia.kace.common.network.ssl.SSLErrorFragment.cert");
        // Unchecked cast: the stored value is the EnumSet put there by newInstance.
        trustedErrors = (Set<CertificateInfo.CertificateProblem>) requireArguments().getSerializable("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust");
        // Falls back to true if the key is missing.
        allowCancel = requireArguments().getBoolean("com.selnenia.kace.common.network.ssl.SSLErrorFragment.allow_cancel", true);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancelable is set on both the fragment and the dialog, and outside touches never cancel,
        // so only a button, or back when allowed, closes it.
        setCancelable(allowCancel);

        dialog.setCancelable(allowCancel);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /* which: 0 = accept, 1 = cancel, 2 = show certificate details */
    @Override
    public void dismissWithResult(int which) {
        // The handled guard ensures the result is dispatched at most once.
        if (handled)
            return;

        handled = true;

        // Dismisses first, then dispatches the choice.
        dismiss();
        if (getTargetFragment() != null) {
            // Accept and cancel both return a result code with all arguments as extras; any other
            // value opens the details dialog aimed at the same target and request code.
            if (which == 0 || which == 1) {
                Intent intent = new Intent();
                intent.putExtras(requireArguments());

                getTargetFragment().onActivityResult(getTargetRequestCode(), which == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            } else {
                final SslErrorFragment frag = SslErrorFragment.newInstance(trustedErrors, certificate, allowCancel);
                frag.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                frag.show(getParentFragmentManager(), "com.selnenia.kace.common.network.ssl.SSLErrorFragment.details");
            }
        } else if (getActivity() instanceof SslErrorListener) {
            SslErrorListener listener = (SslErrorListener) getActivity();

            switch (which) {
                case 0:
                    listener.onTrust(trustedErrors);
                    break;

                case 1:
                    listener.onCancel();
                    break;

                case 2:
                    final SslErrorFragment frag = SslErrorFragment.newInstance(trustedErrors, certificate, allowCancel);
                    frag.show(getParentFragmentManager(), "com.selnenia.kace.common.network.ssl.SSLErrorFragment.details");
                    break;
            }

        }
    }
}

package ssl;

import android.content.Context;
import android.net.http.SslCertificate;
import android.text.format.DateFormat;

import app.net.CertificateDateException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

/**
 * Retrieves information from a certificate so that it can be displayed to users or used for
 * verification.
 */
public class CertificateInfo {
	
	/**
	 * Certificate issues that can occur when comparing a certificate to information in the program.
	 */
	public enum CertificateProblem {
		BAD_CERTIFICATE,
		BAD_NAME,
		BAD_DATES,
	}

	/** Platform dependent value for the line separator. */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** Hex character digits. */
	public static final char[] HEX_DIGITS    = "0123456789ABCDEF".toCharArray();

	/** Base java certificate interface. */
	public Certificate certificate = null;

	/** The certificate as an X509 certificate */
	public X509Certificate x509Certificate = null;

	public SslCertificate sslCertificate = null;

	/** Date certificate becomes valid. */
	public Date validFrom = null;

	/** Date certificate expires. */
	public Date validTo = null;

	/**
	 * Searches the DN of a principal object and tries to find the field named originalField, and return the value.
	 *
	 * @param principal         the principle object; may be null.
	 * @param originalField     the field name to search for.
	 * @return the value of the field; null if it cannot be found.
	 */
	public static String getDnField(Principal principal, String originalField) {
		String result = null;
		if (principal != null) {
			String name = principal.getName();
			if (name != null) {
				// Splits on every comma and '=', so a value containing either is never returned;
				// field names are not trimmed, so "CN=a, O=b" will not match "O". The first match
				// wins.
				for(String field : Arrays.asList(name.split(","))) {
					String values[] = field.split("=");
					if ((values.length == 2) && values[0].equalsIgnoreCase(originalField)) {
						result = values[1];
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Formats the fingerprint for viewing.
	 *
	 * @param fingerprint       the byte array fingerprint.
	 * @param groupSize         the size at which to break lines.
	 * @return the formatted fingerprint.
	 */
	public final String formatFingerprint(byte[] fingerprint, int groupSize) {
		String result = "";
		if (fingerprint != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < fingerprint.length; ++i) {
				byte val = fingerprint[i];
				char[] chars = new char[2];
				// Masking with 0xFF stops the sign bit spreading: (byte)0xF0 gives index 15, while
				// -16 >>> 4 would index far beyond the table.
				chars[0] = HEX_DIGITS[(val&0xFF) >>> 4];
				chars[1] = HEX_DIGITS[val&0xF];
				builder.append(new String(chars));
				// break up the lines
				if (i != 0 && i%groupSize == 0) {
					builder.append(LINE_SEPARATOR);
				} else if (i+1 != fingerprint.length){
					builder.append(':');
				}
			}
			result = builder.toString();
		}
		return result;
	}

	/**
	 * Returns the date of expiry for the certificate formatted in a short date form suitable for the current locale.
	 * Returns an empty string if the expiry date is null.
	 *
	 * @param context Android context to use for getting the date format.
	 * @return the formatted date.
	 */
	public String formatExpiryDate(Context context) {
		String result = "";
		if (validTo != null) {
			result = DateFormat.getDateFormat(context).format(this.validTo);
		}
		return result;
	}

	/**
	 * Checks whether the certificate expired after the given date. Throws a CertificateDateException if the
	 * certificate is expired now but was not yet expired at the given date.
	 *
	 * @param currentDate       the date to compare the expiry date against.
	 * @return true if the check passes.
	 * @throws CertificateDateException if the certificate expired after the given date.
	 */
	public boolean checkDateWithin(Date currentDate)throws CertificateDateException {
		// Throws only when the certificate has already expired but its expiry is not before
		// currentDate; never returns false. With validTo yesterday and currentDate last week it
		// throws; with currentDate today it passes. A null validTo always passes.
		Date now = new Date();
		if (validTo != null && validTo.before(now)) {
			if (!validTo.before(currentDate)) {
				throw new CertificateDateException();
			}
		}
		return true;
	}

	/**
	 * Verifies that the current date lies within the validity window of the certificate. Throws an exception if
	 * it does not.
	 *
	 * @return true if the certificate is currently valid.
	 * @throws CertificateExpiredException if the current date puts the certificate out of date.
	 * @throws CertificateNotYetValidException if the certificate is not yet valid.
	 */
	public boolean checkValidityNow()
			throws CertificateExpiredException, CertificateNotYetValidException {
		Date now = new Date();
		
		// Both bounds are inclusive: a current time exactly equal to validFrom or validTo passes.
		if (validFrom != null && now.before(validFrom)) {
			throw new CertificateNotYetValidException();
		}
		if (validTo != null && now.after(validTo)) {
			throw new CertificateExpiredException();
		}
		
		return true;
	}




	/**
	 * Constructor.
	 *
	 * @param certificate       the certificate to retrieve the information from.
	 */
	public CertificateInfo(Certificate certificate) {
		this.certificate = certificate;
		// For non-X509 certificates every derived field stays null, so date checks pass and
		// fingerprints come back empty.
		if (certificate != null && certificate instanceof X509Certificate) {
			this.x509Certificate = (X509Certificate)certificate;
			sslCertificate = new SslCertificate(x509Certificate);
			validFrom = sslCertificate.getValidNotBeforeDate();
			validTo = sslCertificate.getValidNotAfterDate();
		}
	}

	/**
	 * Returns the fingerprint of the certificate using the specified hash algorithm. Returns an empty string if the
	 * digest fails. Line breaks after 20 bytes.
	 *
	 * @param digestAlgorithm      digest algorithm to use to compute the fingerprint (commonly: SHA1, SHA256, MD5).
	 * @return the formatted fingerprint for the specified algorithm.
	 */
	public String getFingerprint(String digestAlgorithm) {
		String result;
		try {
			if (this.x509Certificate == null) {
				result = "";
			} else {   
				byte[] encoded = x509Certificate.getEncoded();
				byte[] fingerprint = MessageDigest.getInstance(digestAlgorithm).digest(encoded);
				// 19 gives 20 bytes on the first line, which holds a whole 20-byte SHA-1 digest.
				result = formatFingerprint(fingerprint, 19);
			}
		} catch (CertificateEncodingException e) {
			result = "";
		} catch (NoSuchAlgorithmException nsae) {
			result = "";
		}

		return result;
	}	
}

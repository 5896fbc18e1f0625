/*
 * Unsupported-operation exception that records the missing Feature and reports it as "Missing "
 * followed by the feature's string form.
 */
package api;

public final class MissingFeatureException extends UnsupportedOperationException {
	public final com.google.android.gms.common.Feature feature;

	public MissingFeatureException(com.google.android.gms.common.Feature feature) {
		this.feature = feature;
	}

	@Override
	public String getMessage() {
		String prefix = "Missing ";
		String featureText = String.valueOf(this.feature);
		// String.valueOf turns a null feature into "null", so the message reads "Missing null".
		return featureText.length() != 0 ? prefix.concat(featureText) : new String(prefix);
	}
}

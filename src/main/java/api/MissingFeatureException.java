package api;

public final class MissingFeatureException extends UnsupportedOperationException {
	public final e4.d_2 feature;

	public MissingFeatureException(e4.d_2 feature) {
		this.feature = feature;
	}

	@Override
	public String getMessage() {
		String prefix = "Missing ";
		String featureText = String.valueOf(this.feature);
		// A null feature yields "Missing null".
		return featureText.length() != 0 ? prefix.concat(featureText) : new String(prefix);
	}
}

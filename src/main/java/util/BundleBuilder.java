package util;

import android.os.Bundle;

/**
 * Builds argument bundles.
 */
public final class BundleBuilder {
    private BundleBuilder() {
    }

    /**
     * A new Bundle holding the one int value under key.
     */
    public static Bundle of(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}

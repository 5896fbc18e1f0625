/*
 * Static helpers that map error codes to string resources, read integer resources and append a
 * class name.
 */
package app.model2;

import android.content.Context;

import com.kace.k1mobile.R;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMessages {

	/**
	 * Codes 1 to 4 each map to one string resource, and any other code ends in a thrown exception.
	 */
	public static int errorStringRes(final int errorCode) {
		switch (errorCode) {
			case 1:
				return R.string.error_bad_server;
			case 2:
				return R.string.error_kbox_lacks_mobile_support;
			case 3:
				return R.string.mobile_access_not_enabled;
			case 4:
				return R.string.error_version_mismatch;
		}
		throw null;
	}

    public static int getConfigInteger(Context appContext, String key, int value) {
        // Fails with key as the message when appContext is null, then reads the integer resource
        // whose id is value.
        Intrinsics.checkNotNullExpressionValue(appContext, key);
        return appContext.getResources().getInteger(value);
    }

    public static void appendClassName(Class cls, StringBuilder sb, String str) {
        sb.append(cls.getName());
        sb.append(str);
    }
}

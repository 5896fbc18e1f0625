package app.locale.compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Wraps a list of {@link Locale}s, backed by the platform {@link LocaleList} on API 24 and above.
 */
public final class LocaleListCompat {
    /**
     * Equality, hash and text all come from this wrapped list: the platform LocaleList, or a
     * List of the locales below API 24.
     */
    public Object impl;

    static {
        IMPL_LEVEL = 0;
        forLocales();
    }

    public LocaleListCompat(Object impl) {
        this.impl = impl;
    }

    public static final int IMPL_LEVEL;

    /**
     * Creates a new {@link LocaleListCompat} from a list of {@link Locale}s.
     * <p>
     * On API 24 or higher this wraps a new {@link android.os.LocaleList}; below that the locales
     * are kept in an array-backed implementation.
     */
    public static LocaleListCompat forLocales(Locale... locales) {
        // LocaleList exists only from API 24; older devices keep the locales in the array-backed
        // implementation instead.
        if (Build.VERSION.SDK_INT >= 24) {
            return new LocaleListCompat(new LocaleList(locales));
        } else {
            return new LocaleListCompat(java.util.Arrays.asList(locales));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal only when their implementations are equal.
        return obj instanceof LocaleListCompat && this.impl.equals(((LocaleListCompat) obj).impl);
    }

    @Override
    public int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public String toString() {
        return this.impl.toString();
    }
}

/*
 * Holds shared state for typeface and themed color loading: a lock object, a cache, a per-thread
 * TypedValue, and a callback base that delivers results through a Handler. The cache maps
 * resources-and-theme pairs to id-indexed color state lists, each stored with the configuration it
 * was loaded under. ThemedResourcesKey gives the cache value equality, so two keys built from the
 * same resources and an equal theme find the same entry.
 */
package font;

import androidx.annotation.NonNull;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.Objects;
import java.util.WeakHashMap;

public final class TypefaceCompat {
    public static final Object lock = new Object();
    /**
     * Entries can be dropped by garbage collection once their key is no longer strongly reachable;
     * the initial capacity is zero.
     */
    public static final WeakHashMap<ThemedResourcesKey, SparseArray<ResourcesCacheEntry>> fontCache =
            new WeakHashMap<>(0);
    /**
     * Each thread gets its own TypedValue, and get returns null until that thread sets one.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static class ResourcesCacheEntry {
        public ResourcesCacheEntry(@NonNull ColorStateList colorStateList,
                                   @NonNull Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }

        public final ColorStateList colorStateList;
        public final Configuration configuration;
    }

    public static abstract class FontResultCallback {
        public static Handler getHandler(Handler handler) {
            // A null handler means delivery on the main thread, using a new Handler for each call.
            return handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }

        public final void callFailure(final int reason, Handler callbackHandler) {
            getHandler(callbackHandler).post(new Runnable() {
                @Override
                public void run() {
                    // Failures are not passed on to the callback.
                    Objects.requireNonNull(FontResultCallback.this);
                }
            });
        }

        public final void callSuccess(final @NonNull Typeface typeface, Handler callbackHandler) {
            // Delivery is always posted, so onFontRetrieved runs later on the handler's thread
            // even when called from that thread.
            getHandler(callbackHandler).post(new Runnable() {
                @Override
                public void run() {
                    onFontRetrieved(typeface);
                }
            });
        }

        public abstract void onFontRetrieved(@NonNull Typeface typeface);


    }


    public static final class ThemedResourcesKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public ThemedResourcesKey(@NonNull Resources resources, @NonNull Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ThemedResourcesKey that = (ThemedResourcesKey) obj;

            // The theme is compared through Objects.equals, which tolerates null, while resources
            // must not be null.
            return this.resources.equals(that.resources)
                    && Objects.equals(this.theme, that.theme);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys get equal hash codes.
            return Objects.hash(this.resources, this.theme);
        }
    }
}

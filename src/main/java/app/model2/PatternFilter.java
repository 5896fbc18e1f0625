package app.model2;

import app.model.Device;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Pattern entity with a default flag, plus helpers that ensure a pattern list offers a "none"
 * choice first.
 */
public final class PatternFilter extends Device {

    public boolean isDefault;

    public PatternFilter() {
        super(0L, null, 3);
    }

    public static final class PatternDefaults {
        /**
         * Elements must be PatternFilter, or the cast throws. An empty list becomes just the
         * "none" entry. A list with a flagged default is returned as the same instance. Otherwise
         * a new list is built with "none" in front, so [A, B] with neither flagged gives [none, A,
         * B].
         */
        public static final List withDefaultPattern(List patterns) {
            Intrinsics.checkNotNullParameter(patterns, "patterns");
            Object obj;
            Iterator it = patterns.iterator();
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it.next();
                if (((PatternFilter) obj).isDefault) {
                    break;
                }
            }
            PatternFilter defaultFilter = (PatternFilter) obj;
            if (patterns.isEmpty()) {
                return CollectionsKt.listOf(defaultPattern());
            }
            // The list is known to be non-empty here, so this test reduces to whether a default
            // was found.
            if (!(!patterns.isEmpty()) || defaultFilter != null) {
                return patterns;
            }
            // The added entry has isDefault false, so running this method again on its result adds
            // another one.
            return CollectionsKt.plus(CollectionsKt.listOf(defaultPattern()), patterns);
        }

        /**
         * Each call builds a new entry with id 0 and the localized "none" text. It reads the
         * application context, so it must run only after that context is set.
         */
        public static final PatternFilter defaultPattern() {
            PatternFilter pattern = new PatternFilter();
            pattern.id = 0L;
            String string = K1MobileApplication.appContext.getString(R.string.pattern_none);
            Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.pattern_none)");
            pattern.displayName = string;
            pattern.isDefault = false;
            return pattern;
        }
    }
}

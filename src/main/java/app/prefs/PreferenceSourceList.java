/*
 * Kotlin one-argument function that takes a PinStore and returns a list of pairs, one
 * (SharedPreferences, PinStore) pair per source. Each pair uses the same store, and the pairs
 * follow the order of the sources.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceSourceList extends Lambda implements Function1 {
    /**
     * The list passed to the constructor, kept by reference after an unchecked cast rather than
     * copied.
     */
    public final List<SharedPreferences> sources;

    // Pairs every preference source with the given PIN store.
    @Override
    public Object invoke(Object obj) {
        PinStore pinStore = (PinStore) obj;
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.sources, 10));
        for (SharedPreferences preferences : this.sources) {
            pairs.add(new Pair(preferences, pinStore));
        }
        return pairs;
    }

    @SuppressWarnings("unchecked")
    public PreferenceSourceList(List<? extends SharedPreferences> list) {
        // The 1 is the arity reported to Kotlin, matching invoke's single argument.
        super(1);
        this.sources = (List<SharedPreferences>) list;
    }
}

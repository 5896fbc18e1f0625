package app.model2;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serializable counters: hit and miss totals plus a per-key count map that keeps insertion order.
 */
public class CounterStats implements Serializable {

    public final Map<Long, Integer> countsByKey = new LinkedHashMap();

    public int hits;

    public int misses;
}

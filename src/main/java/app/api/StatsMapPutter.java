/*
 * A callback that records a count under a numeric key in the shared CounterStats map.
 */
package app.api;

import app.model2.CounterStats;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * マップに統計情報をセットします。
 */
public final class StatsMapPutter extends Lambda implements Function2 {
    public final CounterStats summary;

    /**
     * キーを数値に変換して件数を登録します。数値でないキーは0として扱います。
     *
     * @param key 統計のキー
     * @param count 件数
     */
    @Override
    public Object invoke(final Object key, final Object count) {
        var keyText = (String) key;
        int countValue = ((Number) count).intValue();

        // A key that is not a whole number, such as abc, becomes 0, so several such keys overwrite
        // one another at entry 0. A repeated key keeps its last count.
        Long parsed = StringsKt.toLongOrNull(keyText);
        long id = parsed != null ? parsed.longValue() : 0;
        Map<Long, Integer> stats = summary.countsByKey;
        stats.put(id, countValue);

        return Unit.INSTANCE;
    }

    public StatsMapPutter(CounterStats summary2) {
        super(2);
        summary = summary2;
    }
}

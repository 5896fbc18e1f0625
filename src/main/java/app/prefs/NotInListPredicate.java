package app.prefs;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Returns true for strings that are not in the given list.
 */
public final class NotInListPredicate extends Lambda implements Function1 {
    public final List<String> excludedDays;
    
    public NotInListPredicate(List<String> excludedDays) {
        super(1);
        this.excludedDays = excludedDays;
    }
    
    @Override
    public Object invoke(Object obj) {
        // Any argument that is not a String throws ClassCastException. With ["Sun","Sat"], "Mon"
        // gives true and "Sun" gives false.
        return !excludedDays.contains((String)obj);
    }
}

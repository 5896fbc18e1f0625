package app.model2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin function object that strips leading and trailing whitespace from a string; INSTANCE is
 * the shared instance.
 */
public final class TrimmedStringMapper extends Lambda implements Function1 {

    public static final TrimmedStringMapper INSTANCE = new TrimmedStringMapper();

    @Override
    public Object invoke(Object it) {
        // Null is rejected and a non-String argument fails the cast. Kotlin's trim removes Unicode
        // whitespace at both ends, so "  a b \n" gives "a b".
        String text = (String) it;
        Intrinsics.checkNotNullParameter(text, "it");
        return StringsKt.trim((CharSequence) text).toString();
    }

    public TrimmedStringMapper() {
        super(1);
    }
}

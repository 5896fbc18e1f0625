/*
 * Single-instance Kotlin one-argument function that strips leading and trailing characters for
 * which Kotlin's Char.isWhitespace is true. The Object overload casts to String, so a non-string
 * argument throws ClassCastException.
 */
package app.model2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class TrimString extends Lambda implements Function1 {
    public static final TrimString INSTANCE = new TrimString();

    public TrimString() {
        super(1);
    }


    public final String invoke(String str) {
        return StringsKt.trim((CharSequence) str).toString();
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((String) obj);
    }
}

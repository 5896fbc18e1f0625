package app.model2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin function object that tests whether a string has at least one character; INSTANCE is the
 * shared instance.
 */
public final class NonEmptyPredicate extends Lambda implements Function1 {

    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    @Override
    public Object invoke(Object it) {
        // A non-String argument fails the cast, and null is rejected by the parameter check.
        // Whitespace counts as content, so " " gives true.
        String text = (String) it;
        Intrinsics.checkNotNullParameter(text, "it");
        return Boolean.valueOf(text.length() > 0);
    }

    public NonEmptyPredicate() {
        super(1);
    }
}

/*
 * Single-instance Kotlin one-argument function that answers whether a string has at least one
 * character. The Object overload casts its argument to String, so a non-string argument throws
 * ClassCastException and null throws NullPointerException.
 */
package app.model2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsNotEmpty extends Lambda implements Function1 {
    public static final IsNotEmpty INSTANCE = new IsNotEmpty();

    public IsNotEmpty() {
        super(1);
    }


    public final Boolean invoke(String str) {
        return str.length() > 0;
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((String) obj);
    }
}

/*
 * A Kotlin function object of arity one that turns an HttpCookie into its name-value text, so name
 * sid with value abc gives sid=abc. The shared INSTANCE lets callers reuse one formatter.
 */
package app.dialog;

import java.net.HttpCookie;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

// Formats a cookie as "name=value".
public final class CookieFormatter extends Lambda implements Function1 {
    public static final CookieFormatter INSTANCE = new CookieFormatter();

    public CookieFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // Any argument that is not an HttpCookie throws ClassCastException, and StringBuilder
        // appends a null name or value as the text null.
        HttpCookie httpCookie = (HttpCookie) obj;
        StringBuilder stringBuilder = new StringBuilder();
        String name = httpCookie.getName();
        stringBuilder.append(name);
        stringBuilder.append('=');
        String value = httpCookie.getValue();
        stringBuilder.append(value);
        return stringBuilder.toString();
    }
}

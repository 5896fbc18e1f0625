package app.html;

import p.i_2;

/** Helpers for building HTML markup. */
public final class HtmlUtil {
    public static int[] newIntBuffer() {
        return i_2.f(4);
    }

    public static java.lang.StringBuilder appendChar(char c) {
        return new java.lang.StringBuilder().append(c);
    }
}

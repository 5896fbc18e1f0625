/*
 * Small helpers for the HTML builder; appendChar starts each element's markup buffer.
 */
package app.html;

import app.enums.EnumOrdinals;

/** Helpers for building HTML markup. */
public final class HtmlUtil {
    public static int[] newIntBuffer() {
        return EnumOrdinals.values(4);
    }

    public static java.lang.StringBuilder appendChar(char c) {
        return new java.lang.StringBuilder().append(c);
    }
}

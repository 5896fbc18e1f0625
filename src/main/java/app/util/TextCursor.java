/*
 * Holds a string and a read position, and moves that position past literal prefixes as they match,
 * for simple left-to-right parsing.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TextCursor {

    public int position;
    public final String text;

    public TextCursor(String text) {
        this.text = text;
    }

    public final boolean hasReachedEnd() {
        // This is true once position is past the last index, that is, position is at least the
        // text length; empty text has reached its end at position 0.
        return StringsKt.getLastIndex(this.text) < this.position;
    }

    public final boolean consumePrefix(String prefix) {
        // The prefix must fit in the remaining text; otherwise the method returns false without
        // moving.
        if (this.text.length() < this.position + prefix.length()) return false;
        String substring = this.text.substring(this.position, prefix.length() + this.position);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        boolean matches = Intrinsics.areEqual(substring, prefix);
        // Only a match advances the position: text "abc" at 0 with prefix "ab" moves to 2, while
        // "ax" leaves it at 0. An empty prefix always matches and does not move the position.
        if (matches) {
            this.position = prefix.length() + this.position;
        }
        return matches;
    }
}

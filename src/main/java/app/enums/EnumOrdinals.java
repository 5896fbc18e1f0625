package app.enums;

/**
 * Helpers for enums kept as int codes 1..n (code = ordinal + 1).
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    /** The codes of an enum of count constants: 1, 2, ..., count. */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** The zero-based ordinal of a code. */
    public static int ordinal(int code) {
        return code - 1;
    }
}

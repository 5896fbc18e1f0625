package helpers;

/**
 * Passes a checked exception on from code that cannot declare it (Kotlin function objects),
 * unchanged, so the request that runs the step sees the original error.
 */
public final class Rethrow {
    private Rethrow() {
    }

    /** Throws the given throwable as it is; "throw Rethrow.unchecked(e)" keeps the compiler happy. */
    public static RuntimeException unchecked(Throwable thrown) {
        throw Rethrow.<RuntimeException>throwAs(thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T throwAs(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

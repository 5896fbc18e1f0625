package app.callback;

/**
 * Receives both bounds of a changed range together in one call.
 */
public interface RangeListener {
    /**
     * @param startRange Start of the range.
     * @param endRange End of the range.
     */
    void onRangeChanged(int startRange, int endRange);

}

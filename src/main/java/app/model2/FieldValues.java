package app.model2;

/**
 * Markers stored in a ticket's custom fields.
 */
public final class FieldValues {
    /**
     * Stands for a field whose value was cleared; it keeps the key present in the fields map and
     * is sent as "" (Ticket2.EMPTY_VALUE is this object).
     */
    public static final Object NO_PARSER = new Object();

    private FieldValues() {
    }
}

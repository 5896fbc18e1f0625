package app.model2;

/**
 * Types of a ticket's custom fields (TicketSettings.CustomField.type), kept as int codes. The
 * parsers match the server's "type" name against typeName(code) for each code in values(); a name
 * matching none becomes OTHER. The callers test TEXT (a Long value is sent as its text) and USER
 * (lists sort on the user's ".full_name") by code.
 */
public final class CustomFieldType {
    public static final int TEXT = 1;
    public static final int CHECKBOX = 2;
    public static final int SINGLE_SELECT = 3;
    public static final int MULTI_SELECT = 4;
    public static final int USER = 10;
    /** Any type name not listed here. */
    public static final int OTHER = 21;

    private CustomFieldType() {
    }

    public static int[] values() {
        return new int[]{TEXT, CHECKBOX, SINGLE_SELECT, MULTI_SELECT, USER};
    }

    /** The server's name of a type; null for OTHER or an unknown code. */
    public static String typeName(int type) {
        switch (type) {
            case TEXT:
                return "text";
            case CHECKBOX:
                return "checkbox";
            case SINGLE_SELECT:
                return "select";
            case MULTI_SELECT:
                return "multiselect";
            case USER:
                return "user";
            default:
                return null;
        }
    }
}

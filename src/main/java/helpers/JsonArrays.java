package helpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Steps for copying a JSON array into a list.
 */
public final class JsonArrays {
    private JsonArrays() {
    }

    /**
     * An empty list with room for every element of the array.
     *
     * @param expression the source text of the array expression, named when it gives null
     */
    public static <T> ArrayList<T> newList(JSONArray array, String expression) {
        if (array == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        return new ArrayList<>(array.length());
    }

    /**
     * Adds element {@code index} of the array to the list and returns {@code counter + step}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int addNext(JSONArray array, int index, List list, int counter, int step) {
        list.add(array.opt(index));
        return counter + step;
    }
}

package app.paging;

import java.util.ArrayList;
import java.util.List;

public class Page<T> {
    /**
     * A list of paged items.
     */
    public List<T> items;
    /**
     * The offset of the first item of this page within its collection.
     */
    public int offset = 0;
    /**
     * Total number of items in the paged collection.
     */
    public int total = 0;

    /**
     * items starts empty rather than null, so callers can add to it directly.
     */
    public Page() {
        this.items = new ArrayList<T>();
    }
}

package app.model3;

import java.util.ArrayList;
import java.util.List;

import app.model.BaseEntity;

/**
 * Represents a list of generic items.
 */
public class ItemList extends BaseEntity {
    /** The items that make up this list. */
    public List<Object> items = new ArrayList<>();
}

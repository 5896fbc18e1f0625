package app.model3;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseModel;

/**
 * Represents a list of generic items.
 */
public class ItemList extends BaseModel {
    /** The items that make up this list. */
    public List<Object> items = new ArrayList<>();
}

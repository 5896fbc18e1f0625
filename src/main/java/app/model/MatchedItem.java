package app.model;

/**
 * A search match: the item's id and name, and the text that matched.
 */
public class MatchedItem extends BaseEntity {
    public String name;
    public String matched;
}

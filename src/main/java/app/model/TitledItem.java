package app.model;

/**
 * A ticket that refers to another one, by id and title.
 */
public class TitledItem extends BaseEntity {
    public String title;
}

package app.widget;

/**
 * An item row whose value, label and label colour the ticket screens read and restyle (the
 * required-field hints); implemented by the value item views.
 */
public interface ItemStyleable {
    String getValue();

    void setValue(String value);

    void setLabel(String label);

    void setLabelColor(int color);

    int getTop();
}

package app.widget;

/**
 * An item row that inflates its own layout and shows a hint when it has no value.
 */
public interface ItemLayoutHost {
    int getLayoutResource();

    void setHint(CharSequence hint);
}

package app.callback;

/**
 * Implemented by anything whose displayed title can be replaced.
 */
public interface TitleSettable {

    /**
     * Sets the title.
     *
     * @param title The title to set.
     */
    void setTitle(CharSequence title);

}

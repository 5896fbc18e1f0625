package app.ui;

/**
 * Provides the toolbar labels.
 */
public interface LabelProvider {
    void reset ();

    /**
     * Return the toolbar title.
     * @return the title string
     */
    String getTitle ();

    /**
     * Return the toolbar subtitle.
     * @return the subtitle string
     */
    String getSubtitle ();
}

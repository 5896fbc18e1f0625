package j1;

/**
 * Where an input field sits, so the screen can scroll it above a picker that opens below it:
 * the field's view id, its position in its list and its offset from the top of the scrolled
 * content (wrapInScrollView ignores negative or unset values).
 */
public final class InputValueContext {
    public final int viewId;
    public final int position;
    public final int offset;

    public InputValueContext(int viewId, int position, int offset) {
        this.viewId = viewId;
        this.position = position;
        this.offset = offset;
    }
}

package app.html;

/** An HTML element containing fixed text. */
public final class BoldText extends Element {
    public BoldText(java.lang.String text) {
        super("b");
        this.text = text;
    }

    /** the text content */
    public final java.lang.String text;

    @Override
    public java.lang.String toString() {
        return "<b>" + this.text + "</b>";
    }
}

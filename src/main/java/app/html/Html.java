package app.html;

/** An HTML element. */
public final class Html extends Element {
    public Html() {
        super("html");
    }
}

package app.html;

/** An HTML element. */
public final class UnorderedList extends Element {
    public UnorderedList() {
        super("ul");
    }
}

package app.html;

/** An HTML element. */
public final class ListItem extends Element {
    public ListItem(java.lang.String text) {
        super("li");
        // the text content is held by a bold child element
        this.children.add(new app.html.BoldText(text));
    }
}

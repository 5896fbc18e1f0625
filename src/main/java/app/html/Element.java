/*
 * Base class of the HTML builder; toString renders each element together with its attributes and,
 * recursively, its children.
 */
package app.html;

/** An HTML element. */
public class Element {
    public Element(java.lang.String tagName) {
        /** the html tag */
        this.tagName = tagName;
        /** child elements */
        this.children = new java.util.ArrayList<app.html.Element>();
        /** attributes */
        this.attributes = new java.util.ArrayList<app.html.Attribute>();
    }

    public final java.lang.String tagName;
    public final java.util.List<app.html.Element> children;
    public final java.util.List<app.html.Attribute> attributes;

    @Override
    public java.lang.String toString() {
        // A ul with no attributes and one ListItem child holding x renders as
        // <ul><li><b>x</b></li></ul>. Attributes follow the tag name after a space and are joined
        // by spaces; the -1 limit truncates nothing.
        return HtmlUtil.appendChar('<').append(this.tagName).append(this.attributes.isEmpty() ? "" : kotlin.collections.CollectionsKt.joinToString(this.attributes, " ", " ", "", -1, "...", null)).append('>').append(this.children.isEmpty() ^ true ? kotlin.collections.CollectionsKt.joinToString(this.children, "", "", "", -1, "...", null) : "").append("</").append(this.tagName).append('>').toString();
    }
}

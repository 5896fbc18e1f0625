package app.html;

/** An attribute of an HTML element, written as name="value". */
public final class Attribute {
    public final java.lang.String name;
    public final java.lang.String value;

    public Attribute(java.lang.String name, java.lang.String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public java.lang.String toString() {
        return this.name + "=\"" + this.value + '"';
    }
}

package app.html;

import kotlin.jvm.functions.Function1;

/** Builds element trees: a child is initialised and then appended to its parent. */
public final class HtmlDsl {
    private HtmlDsl() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Element> T addElement(Element parent, T child, Function1 init) {
        init.invoke(child);
        parent.children.add(child);
        return child;
    }
}

/*
 * Fills an unordered list element: it sets a 75% font-size style on the list, then appends one
 * list item per input line, in input order. Lines are used exactly as given; DetailsHtml trims and
 * filters them before passing them here.
 */
package app.ticket.support;

import app.html.Attribute;
import app.html.HtmlDsl;
import app.html.ListItem;
import app.html.ListItemInit;
import app.html.UnorderedList;

import java.util.Iterator;
import java.util.List;

public final class ListHtml extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List<String> lines;

    @Override
    public final Object invoke(Object obj) {
        UnorderedList unorderedList = (UnorderedList) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(unorderedList, "$this$ul");
        unorderedList.attributes.add(new Attribute("style", "font-size:75%"));
        Iterator<String> iterator = this.lines.iterator();
        while (iterator.hasNext()) {
            String text = iterator.next();
            // A null line throws here; items added for earlier lines stay in the list.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
            ListItem listItem = new ListItem(text);
            ListItemInit listItemInit = ListItemInit.INSTANCE;
            HtmlDsl.addElement(unorderedList, listItem, listItemInit);
        }
        return kotlin.Unit.INSTANCE;
    }

    public ListHtml(List<String> list) {
        super(1);
        this.lines = list;
    }
}

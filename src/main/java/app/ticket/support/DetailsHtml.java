/*
 * Builds a small HTML fragment: each input line is trimmed, blank lines are dropped, and the rest
 * become an unordered list filled by ListHtml, followed by the title in bold. When no line
 * survives, only the bold title is added. For example, " a ", "" and "b" give a two-item list of
 * "a" and "b", then the title.
 */
package app.ticket.support;

import app.html.BoldInit;
import app.html.BoldText;
import app.html.Html;
import app.html.HtmlDsl;
import app.html.UnorderedList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DetailsHtml extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List<String> items;
    public final String title;

    @Override
    public final Object invoke(Object obj) {
        Html html = (Html) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(html, "$this$html");
        List<String> list = this.items;
        // The initial capacity is the list's size when it is a collection, otherwise 10.
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            arrayList.add(kotlin.text.StringsKt.trim((CharSequence) iterator.next()).toString());
        }
        // Keep only the lines that are not blank after trimming
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((String) next).length() > 0) {
                arrayList2.add(next);
            }
        }
        if (!arrayList2.isEmpty()) {
            UnorderedList unorderedList = new UnorderedList();
            ListHtml listHtml = new ListHtml(arrayList2);
            HtmlDsl.addElement(html, unorderedList, listHtml);
        }
        // String.valueOf makes a null title into the text "null" rather than failing.
        BoldText boldText = new BoldText(String.valueOf(this.title));
        BoldInit boldInit = BoldInit.INSTANCE;
        HtmlDsl.addElement(html, boldText, boldInit);
        return kotlin.Unit.INSTANCE;
    }

    public DetailsHtml(List<String> list, String str) {
        super(1);
        this.items = list;
        this.title = str;
    }

    /** Adds the list and the title to the given page. */
    public final void writeTo(Html html) {
        invoke(html);
    }
}

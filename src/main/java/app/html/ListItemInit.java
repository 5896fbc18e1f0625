package app.html;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/** Initializer applied to a {@link ListItem}; it leaves the element unchanged. */
public final class ListItemInit extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final ListItemInit INSTANCE = new ListItemInit();

    public ListItemInit() {
        super(1);
    }

    @Override
    public java.lang.Object invoke(java.lang.Object receiver) {
        return Unit.INSTANCE;
    }
}

package app.html;

import d8.l_2;

import u7.k_2;

/** Initializer applied to a {@link ListItem}; it leaves the element unchanged. */
public final class ListItemInit extends e8.h_2 implements l_2 {
    public static final ListItemInit INSTANCE = new ListItemInit();

    public ListItemInit() {
        super(1);
    }

    @Override
    public java.lang.Object j(java.lang.Object receiver) {
        return k_2.a;
    }
}

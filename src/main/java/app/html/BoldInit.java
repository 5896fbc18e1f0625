package app.html;

import d8.l_2;

import u7.k_2;

/** Initializer applied to a {@link BoldText}; it leaves the element unchanged. */
public final class BoldInit extends e8.h_2 implements l_2 {
    public static final BoldInit INSTANCE = new BoldInit();

    public BoldInit() {
        super(1);
    }

    @Override
    public java.lang.Object j(java.lang.Object receiver) {
        return k_2.a;
    }
}

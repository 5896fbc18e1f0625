package app.html;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/** Initializer applied to a {@link BoldText}; it leaves the element unchanged. */
public final class BoldInit extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final BoldInit INSTANCE = new BoldInit();

    public BoldInit() {
        super(1);
    }

    @Override
    public java.lang.Object invoke(java.lang.Object receiver) {
        return Unit.INSTANCE;
    }
}

package app.model2;

import d8.Function1;
import e8.Lambda;
import l8.m_2;
import kotlin.jvm.internal.Intrinsics;

public final class TrimmedStringMapper extends Lambda implements Function1 {

    public static final TrimmedStringMapper INSTANCE = new TrimmedStringMapper();

    @Override
    public Object invoke(Object it) {
        // The cast throws ClassCastException for non-String input; the result is always a String.
        String text = (String) it;
        Intrinsics.checkNotNullParameter(text, "it");
        return m_2.D(text).toString();
    }

    public TrimmedStringMapper() {
        super(1);
    }
}

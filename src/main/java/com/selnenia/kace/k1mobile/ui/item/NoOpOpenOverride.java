package com.selnenia.kace.k1mobile.ui.item;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Default functionality for the opening override.
 */
public final class NoOpOpenOverride extends Lambda<Boolean> implements Function1<Uri, Boolean> {
    public static final NoOpOpenOverride DEFAULT_INSTANCE = new NoOpOpenOverride();

    @NonNull
    @Override
    public Boolean invoke(@Nullable Uri value) {
        /*
         * If we return true, that means we handled the event
         * and do not need to look for the default handler.
         */
        return false;
    }

    public NoOpOpenOverride() {
        super(1);
    }
}

package com.selnenia.kace.k1mobile.ui.item;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d8.Callback;

import e8.BaseCallable;

/**
 * Default functionality for the opening override.
 */
public final class NoOpOpenOverride extends BaseCallable implements Callback<Uri, Boolean> {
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

/*
 * Chains after an optional transformation method. getTransformation first applies the wrapped
 * method, then adds emoji spans if EmojiCompat has loaded. Focus changes are forwarded only to the
 * wrapped method.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a transformation method (or none) and adds emoji spans to the text it shows once
 * EmojiCompat has loaded.
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Layout editor previews show the text untouched.
        if (view.isInEditMode()) {
            return source;
        }
        if (this.delegate != null) {
            source = this.delegate.getTransformation(source, view);
        }
        // Before loading succeeds, or when the wrapped method returned null, the text is shown as
        // is.
        if (source != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.delegate != null) {
            this.delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}

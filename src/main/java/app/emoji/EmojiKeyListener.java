/*
 * Passes key events to a wrapped KeyListener and gives EmojiCompat the first look at key-down
 * only. When handleOnKeyDown returns true, the key is consumed and the wrapped listener is not
 * called.
 */
package app.emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a key listener so that a delete key removes a whole emoji; everything else goes to the
 * wrapped listener.
 */
public final class EmojiKeyListener implements KeyListener {
    public final KeyListener keyListener;

    public EmojiKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public int getInputType() {
        // The input type comes wholly from the wrapped listener, so wrapping does not change the
        // keyboard's input type.
        return this.keyListener.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        return EmojiCompat.handleOnKeyDown(content, keyCode, event) || this.keyListener.onKeyDown(view, content, keyCode, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        // Key-up, other keys and meta state pass straight through to the wrapped listener.
        return this.keyListener.onKeyUp(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return this.keyListener.onKeyOther(view, text, event);
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        this.keyListener.clearMetaKeyState(view, content, states);
    }
}

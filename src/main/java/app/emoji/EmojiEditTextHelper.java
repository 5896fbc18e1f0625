/*
 * Wires emoji processing into an EditText. The outer helper always builds an
 * EnabledEditTextHelper, which attaches an EmojiTextWatcher to the field and installs one
 * EmojiEditableFactory that every helper shares, created lazily under a lock. The watcher's
 * enabled flag is the shared state. setEnabled flips it, drops any pending EmojiCompat init
 * callback, and reprocesses the current text when turning emoji back on. The wrap methods let the
 * owning view wrap its key listener and input connection without wrapping them twice.
 */
package app.emoji;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.util.Objects;

public final class EmojiEditTextHelper {
    /**
     * Fixed at construction and always the enabled variant.
     */
    public final EditTextHelperBase impl;

    /**
     * Each method here throws a NullPointerException through throw null. The only subclass the
     * outer constructor creates overrides all three.
     */
    public static class EditTextHelperBase {
        public KeyListener wrapKeyListener(KeyListener keyListener) {
            throw null;
        }

        public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }
    }

    public EmojiEditTextHelper(EditText editText, boolean enabled) {
        Objects.requireNonNull(editText, "editText cannot be null");
        this.impl = new EnabledEditTextHelper(editText, enabled);
    }

    public static class EnabledEditTextHelper extends EditTextHelperBase {
        public final EditText editText;
        public final EmojiTextWatcher textWatcher;

        public EnabledEditTextHelper(EditText editText, boolean enabled) {
            super();
            this.editText = editText;
            // The constructor's enabled argument becomes the watcher's forceEmoji flag, not its
            // enabled flag, which starts true.
            this.textWatcher = new EmojiTextWatcher(editText, enabled);
            editText.addTextChangedListener(this.textWatcher);
            // Lazily create the shared editable factory (double-checked locking)
            if (EmojiEditableFactory.instance == null) {
                synchronized (EmojiEditableFactory.instanceLock) {
                    // Checked again under the lock so that two threads that both pass the first
                    // check still create only one factory.
                    if (EmojiEditableFactory.instance == null) {
                        EmojiEditableFactory.instance = new EmojiEditableFactory();
                    }
                }
            }
            editText.setEditableFactory(EmojiEditableFactory.instance);
        }

        @Override
        public void setEnabled(boolean enabled) {
            EmojiTextWatcher watcher = this.textWatcher;
            // Passing the current value does nothing, so repeated calls neither unregister nor
            // reprocess.
            if (watcher.enabled != enabled) {
                if (watcher.initCallback != null) {
                    // Unregister the pending init callback
                    EmojiCompat compat = EmojiCompat.get();
                    EmojiCompat.InitCallback callback = watcher.initCallback;
                    Objects.requireNonNull(callback, "initCallback cannot be null");
                    // EmojiCompat removes it under its own write lock.
                    compat.unregisterInitCallback(callback);
                }
                // The initCallback field stays set after unregistering, so a later text change
                // made while loading is pending registers the same callback again.
                watcher.enabled = enabled;
                if (enabled) {
                    // Only re-enabling reprocesses. reprocessEditable itself does nothing unless
                    // the load state is 1 and the field is attached to a window.
                    EmojiTextWatcher.reprocessEditable(watcher.editText, EmojiCompat.get().getLoadState());
                }
            }
        }

        @Override
        public KeyListener wrapKeyListener(KeyListener keyListener) {
            // An existing wrapper is returned unchanged, so repeated calls never stack wrappers. A
            // null listener comes back as null.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            return new EmojiKeyListener(keyListener);
        }

        @Override
        public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            }
            // Unlike wrapKeyListener, this wraps a null connection too, because instanceof is
            // false for null.
            return new EmojiInputConnection(this.editText, inputConnection, editorInfo);
        }
    }
}

package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Processes text typed into one EditText. enabled starts true, and forceEmoji lets it act even
 * when EmojiCompat.isConfigured() is false.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled;
    public final boolean forceEmoji;
    public EmojiCompat.InitCallback initCallback;

    /**
     * Acts only for state 1, a non-null field and an attached window. The selection is read before
     * process and restored after it, so the caret survives processing. If one end is -1, only the other
     * end is restored.
     */
    public static void reprocessEditable(EditText editText, int emojiCompatState) {
        if (emojiCompatState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            EmojiCompat.get().process(editable);
            if (start >= 0 && end >= 0) {
                Selection.setSelection(editable, start, end);
            } else if (start >= 0) {
                Selection.setSelection(editable, start);
            } else if (end >= 0) {
                Selection.setSelection(editable, end);
            }
        }
    }

    public EmojiTextWatcher(EditText editText, boolean forceEmoji) {
        this.editText = editText;
        this.forceEmoji = forceEmoji;
        this.enabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        if (!this.editText.isInEditMode()) {
            // Deletions are skipped (before greater than count, such as replacing 3 chars with 1),
            // and so are sequences that are not Spannable, because process needs a Spannable.
            boolean skip = !(this.enabled && (this.forceEmoji || EmojiCompat.isConfigured()) && before <= count && (sequence instanceof Spannable));
            if (!skip) {
                // 1: loaded, process now; 0 or 3: wait for initialization; otherwise nothing to do
                int compatState = EmojiCompat.get().getLoadState();
                if (compatState != 0) {
                    if (compatState == 1) {
                        // Only the changed range is processed, start to start + count.
                        EmojiCompat.get().process((Spannable) sequence, start, start + count, Integer.MAX_VALUE, 0);
                        return;
                    } else if (compatState != 3) {
                        return;
                    }
                }
                EmojiCompat compat = EmojiCompat.get();
                // The callback is created once and reused, so repeated edits register the same
                // object; setEnabled unregisters this one.
                if (this.initCallback == null) {
                    this.initCallback = new EditTextInitCallback(this.editText);
                }
                compat.registerInitCallback(this.initCallback);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Holds the field weakly so a pending callback does not keep it alive. If it has been
     * collected, get() returns null and reprocessEditable does nothing.
     */
    public static class EditTextInitCallback extends EmojiCompat.InitCallback {
        public final Reference<EditText> editTextRef;

        public EditTextInitCallback(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            EmojiTextWatcher.reprocessEditable(this.editTextRef.get(), 1);
        }
    }
}

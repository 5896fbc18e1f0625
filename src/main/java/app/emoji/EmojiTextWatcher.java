package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.d_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Processes text typed into one EditText. enabled starts true, and forceEmoji lets it act even
 * when d_2.c() is false.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled;
    public final boolean forceEmoji;
    public d_2.e_2 initCallback;

    /**
     * Acts only for state 1, a non-null field and an attached window. The selection is read before
     * h and restored after it, so the caret survives processing. If one end is -1, only the other
     * end is restored.
     */
    public static void reprocessEditable(EditText editText, int emojiCompatState) {
        if (emojiCompatState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            d_2.a().h(editable);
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
            // and so are sequences that are not Spannable, because i needs a Spannable.
            boolean skip = !(this.enabled && (this.forceEmoji || d_2.c()) && before <= count && (sequence instanceof Spannable));
            if (!skip) {
                // 1: loaded, process now; 0 or 3: wait for initialization; otherwise nothing to do
                int compatState = d_2.a().b();
                if (compatState != 0) {
                    if (compatState == 1) {
                        // Only the changed range is processed, start to start + count.
                        d_2.a().i((Spannable) sequence, start, start + count, Integer.MAX_VALUE, 0);
                        return;
                    } else if (compatState != 3) {
                        return;
                    }
                }
                d_2 compat = d_2.a();
                // The callback is created once and reused, so repeated edits register the same
                // object; setEnabled unregisters this one.
                if (this.initCallback == null) {
                    this.initCallback = new EditTextInitCallback(this.editText);
                }
                compat.j(this.initCallback);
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
    public static class EditTextInitCallback extends d_2.e_2 {
        public final Reference<EditText> editTextRef;

        public EditTextInitCallback(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void b() {
            EmojiTextWatcher.reprocessEditable(this.editTextRef.get(), 1);
        }
    }
}

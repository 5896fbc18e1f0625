/*
 * Adds emoji spans to text as it enters a TextView. When EmojiCompat has loaded, filter processes
 * just the inserted slice. Otherwise it registers one lazily built TextViewInitCallback, which
 * reprocesses the view's whole text once loading finishes. The callback holds the view and the
 * filter only weakly, and the filter reuses the same callback object on later calls.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Processes text as it is put into a TextView: once EmojiCompat has loaded, the new text gets its
 * emoji spans; while it loads, the whole text is processed again when loading ends.
 */
public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;
    public EmojiCompat.InitCallback initCallback;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The layout editor's preview gets the text unchanged.
        if (this.textView.isInEditMode()) {
            return source;
        }
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // When the view's own text is put into an empty buffer, it passes through as is.
                if (dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText()) {
                    return source;
                }
                if (source == null) {
                    return null;
                }
                CharSequence text = source;
                // Only the slice from start to end is being inserted, so a partial range is cut
                // out first; for example, start 2 and end 5 on "abcdefg" processes "cde".
                if (start != 0 || end != source.length()) {
                    text = source.subSequence(start, end);
                }
                return EmojiCompat.get().process(text, 0, text.length());
            case EmojiCompat.LOAD_STATE_DEFAULT:
            case EmojiCompat.LOAD_STATE_LOADING:
                if (this.initCallback == null) {
                    this.initCallback = new TextViewInitCallback(this.textView, this);
                }
                // The source goes in unprocessed for now; the callback redoes the whole text
                // later.
                EmojiCompat.get().registerInitCallback(this.initCallback);
                return source;
            // Any other state, such as a failed load, leaves the text without emoji spans.
            default:
                return source;
        }
    }

    /** Processes the whole text once loading ends, keeping the selection. */
    public static class TextViewInitCallback extends EmojiCompat.InitCallback {
        public final WeakReference<TextView> textViewRef;
        public final WeakReference<EmojiInputFilter> filterRef;

        public TextViewInitCallback(TextView textView, EmojiInputFilter filter) {
            this.textViewRef = new WeakReference<>(textView);
            this.filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            TextView textView = this.textViewRef.get();
            EmojiInputFilter filter = this.filterRef.get();
            // There is nothing to do once the view or the filter has been collected, or when the
            // view is detached.
            if (textView == null || filter == null || !textView.isAttachedToWindow()) {
                return;
            }
            // only while this filter is still installed on the view
            boolean installed = false;
            for (InputFilter each : textView.getFilters()) {
                if (each == filter) {
                    installed = true;
                }
            }
            if (!installed) {
                return;
            }
            CharSequence result = EmojiCompat.get().process(textView.getText());
            // The selection is read from the processed text before setText and put back on it
            // afterwards, so the cursor stays where it was.
            int start = Selection.getSelectionStart(result);
            int end = Selection.getSelectionEnd(result);
            textView.setText(result);
            // Negative positions mean the text had no selection, so none is restored.
            if (result instanceof Spannable && start >= 0 && end >= 0) {
                Selection.setSelection((Spannable) result, start, end);
            }
        }
    }
}

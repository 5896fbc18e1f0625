/*
 * Receives content handed to a text view through the AndroidX receive-content API and writes it
 * into the view's editable text. Content from one source is returned untouched, and the rest is
 * inserted item by item, plain or styled depending on the flags.
 */
package app.receive;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import java.util.Objects;

/**
 * Inserts received content into a {@link TextView}: the first non-null item replaces the
 * current selection, every further item is inserted at the cursor after a line break.
 */
public final class ContentReceiver implements OnReceiveContentListener {

    @Override
    public ContentInfoCompat onReceiveContent(View view,
                                        ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Objects.toString(payload);
        }
        // Content from this source is handed back unconsumed
        if (payload.getSource() == 2) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // The view must be a TextView with editable text; other views or text types make these
        // casts fail.
        TextView tv = (TextView) view;
        Editable editable = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence text;
            // With flag bit 1 set, each item is coerced to text and any spans are dropped by
            // converting to a String; otherwise styling is kept.
            if ((flags & 1) != 0) {
                text = clip.getItemAt(i).coerceToText(context);
                text = (text instanceof Spanned) ? text.toString() : text;
            } else {
                text = clip.getItemAt(i).coerceToStyledText(context);
            }
            // Null items are skipped and do not count as the first item, so the next non-null item
            // still replaces the selection.
            if (text == null) {
                continue;
            }
            if (!didFirst) {
                int selStart = Selection.getSelectionStart(editable);
                int selEnd = Selection.getSelectionEnd(editable);
                // Orders and clamps the selection ends: start 5 and end 2 give start 2 and end 5;
                // with no selection both read -1, so the text goes at offset 0.
                int start = Math.max(0, Math.min(selStart, selEnd));
                int end = Math.max(0, Math.max(selStart, selEnd));
                // Collapses the selection to a cursor at its end before the range is replaced.
                Selection.setSelection(editable, end);
                editable.replace(start, end, text);
                didFirst = true;
            } else {
                // add a line break
                editable.insert(Selection.getSelectionEnd(editable), "\n");
                // The cursor is read again after the line break is inserted, so the item is placed
                // at the current selection end.
                editable.insert(Selection.getSelectionEnd(editable), text);
            }
        }
        // Null tells the framework that the whole payload was consumed, so nothing is passed on to
        // a default handler.
        return null;
    }
}

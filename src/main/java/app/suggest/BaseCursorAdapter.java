package app.suggest;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

/**
 * Cursor adapter that keeps the cursor it shows in a field, so a CursorFilter can tell whether a
 * new result differs from it.
 */
public abstract class BaseCursorAdapter extends ResourceCursorAdapter implements CursorFilter.FilterHost {
    /**
     * The cursor currently shown, or null.
     */
    public Cursor cursor;

    public BaseCursorAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c, 0);
        this.cursor = c;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = super.swapCursor(newCursor);
        this.cursor = newCursor;
        return old;
    }
}

package app.emoji;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * The editable factory shared by every emoji EditText (EmojiEditTextHelper creates the one
 * instance). When the platform's DynamicLayout change watcher class can be found, editables are
 * SpannableBuilders that keep that watcher working around emoji spans.
 */
public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object instanceLock = new Object();
    public static volatile EmojiEditableFactory instance;
    public static Class<?> watcherClass;

    public EmojiEditableFactory() {
        try {
            watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, getClass().getClassLoader());
        } catch (Throwable t) {
            // without the watcher class the plain editable is used
        }
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (watcherClass != null) {
            return SpannableBuilder.create(watcherClass, source);
        }
        return super.newEditable(source);
    }
}

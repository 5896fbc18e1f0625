package app.home;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in one preference as the items joined by the separator; UiTask
 * (action 2) writes it back.
 */
public final class SharedPreferencesQueue {
    public final SharedPreferences sharedPreferences;
    public final String queueName;
    public final String itemSeparator;
    public final ArrayDeque<String> internalQueue = new ArrayDeque<>();

    public SharedPreferencesQueue(SharedPreferences sharedPreferences, String queueName, String itemSeparator) {
        this.sharedPreferences = sharedPreferences;
        this.queueName = queueName;
        this.itemSeparator = itemSeparator;
    }
}

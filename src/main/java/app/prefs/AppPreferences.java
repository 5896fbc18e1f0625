/*
 * Keeps user settings in SharedPreferences: a snapshot of the latest notification, sort choices,
 * the selected ticket queue, recently viewed tickets and machines, and a list of saved servers.
 * Per-account values use keys that join a fixed name with getAccountPrefix(), which each subclass
 * supplies, so different accounts read and write different keys. Recent-item lists are stored as
 * one indexed key per entry plus a count key; the add methods read the list, move the item to the
 * front, trim to eight and write it back. Saved servers are read once into the servers field, and
 * indexOfServer searches that cached list.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.PrefsProvider;
import events.MonitorQueryEvent;
import app.util.DateUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AppPreferences extends PrefsProvider {
    /**
     * Shared by every instance; getRecentTicketAge returns it when "recent_ticket_age" has never
     * been written.
     */
    public static int defaultTicketAge;
    public static String fallbackText;
    public static int fallbackNumber;
    /**
     * Lazy cache of saved servers. It stays null until loadServers fills it, and after that it is
     * not reread from preferences.
     */
    public List<ServerEntry> servers;

    /**
     * Suffix or prefix that scopes per-account keys. The key layouts differ: the queue keys put it
     * after the name ("selectedTicketQueueID" + prefix), while the recent-item keys put it before
     * (prefix + "recent_ticket_0").
     */
    public abstract String getAccountPrefix();

    public AppPreferences(Context context) {
        // The EULA version comes from an integer resource and is handed to PrefsProvider along
        // with the context.
        super(context, context.getResources().getInteger(R.integer.eula_version));
        this.servers = null;
    }

    public boolean areNotificationsAllowed() {
        // Defaults to true, so notifications count as allowed until the user turns them off.
        return getPreferences().getBoolean("allow_notifications", true);
    }

    /**
     * A null item, or notifications turned off, clears all seven keys together, so a partial
     * notification record is never left behind.
     */
    public void setNotification(MonitorQueryEvent queryItem) {
        SharedPreferences.Editor edit = getPreferences().edit();
        if (queryItem == null || !areNotificationsAllowed()) {
            edit.remove("notification_id");
            edit.remove("notification_title");
            edit.remove("notification_body");
            edit.remove("notification_count");
            edit.remove("notification_org_id");
            edit.remove("notification_user_name");
            edit.remove("notification_serial");
        } else {
            // Numeric fields go in as longs and text fields as strings; all seven puts reach
            // storage together in the single apply below.
            edit.putLong("notification_id", queryItem.id);
            edit.putString("notification_title", queryItem.title);
            edit.putString("notification_body", queryItem.body);
            edit.putLong("notification_count", queryItem.count);
            edit.putLong("notification_org_id", queryItem.orgId);
            edit.putString("notification_user_name", queryItem.userName);
            edit.putString("notification_serial", queryItem.serial);
        }
        edit.apply();
    }

    public void setDoNotDisturbTimeZone(TimeZone timeZone) {
        // Stores the zone's GMT offset string as produced by DateUtils.formatGmtOffset, not the
        // zone itself.
        getPreferences().edit().putString("do_not_disturb_time_zone_stamp", DateUtils.formatGmtOffset(timeZone)).apply();
    }

    public int getTicketSortBy() {
        return getIntSetting("ticket_sort_by", 0);
    }

    public int getTicketSortDirection() {
        // The direction defaults to 1, unlike the sort field, which defaults to 0.
        return getIntSetting("ticket_sort_direction", 1);
    }

    public void putIntSetting(String key, int value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * SharedPreferences.getInt throws ClassCastException when the key holds a value of another
     * type; the catch turns that, or any other failure, into the default.
     */
    public int getIntSetting(String key, int defaultValue) {
        try {
            return getPreferences().getInt(key, defaultValue);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public boolean hasBlockNotificationSettings() {
        SharedPreferences preferences = getPreferences();
        // Only checks that a key is present, so a stored false or an empty schedule still counts
        // as existing settings.
        return preferences.contains("enable_block_notification") || preferences.contains("block_notification_schedule");
    }

    public int getMonitoringAlertsCount(String suffix) {
        // The suffix is appended directly to the key, so a suffix of "_7" reads
        // "monitoring_alerts_count_7"; a missing key gives 0.
        return getIntSetting("monitoring_alerts_count" + suffix, 0);
    }

    public int getAlertSortBy() {
        return getIntSetting("alert_sort_by", 0);
    }

    public Long getSelectedTicketQueueId() {
        SharedPreferences preferences = getPreferences();
        StringBuilder key = new StringBuilder("selectedTicketQueueID");
        key.append(getAccountPrefix());
        // Returns 0 when no queue has been saved for this account.
        return preferences.getLong(key.toString(), 0L);
    }

    public String getSelectedTicketQueueName() {
        String defaultName = context.getString(R.string.all_queues_default);
        // When navigation titles are available, the default becomes the formatted "all queues"
        // text that uses the plural queue name; otherwise the plain default string is used.
        if (K1MobileApplication.navigationTitles != null) {
            defaultName = String.format(context.getString(R.string.all_queues), new Object[]{K1MobileApplication.navigationTitles.queuePlural});
        }
        SharedPreferences preferences = getPreferences();
        StringBuilder key = new StringBuilder("selectedTicketQueueName");
        key.append(getAccountPrefix());
        return preferences.getString(key.toString(), defaultName);
    }

    public void saveSelectedTicketQueue(Long queueId, String queueName) {
        SharedPreferences.Editor edit = getPreferences().edit();
        StringBuilder key = new StringBuilder("selectedTicketQueueID");
        key.append(getAccountPrefix());
        // queueId is unboxed here, so it must not be null. The ID and the name are written in one
        // apply.
        edit.putLong(key.toString(), queueId.longValue());
        edit.putString("selectedTicketQueueName" + getAccountPrefix(), queueName);
        edit.apply();
    }

    public void saveRecentTickets(List<Long> list) {
        String accountPrefix = getAccountPrefix();
        SharedPreferences.Editor edit = getPreferences().edit();
        int i = 0;
        for (int index = 0; index < list.size(); index++) {
            // Entries go to keys 0..n-1 in list order. Entries left at higher indexes from an
            // earlier, longer list stay in storage but are ignored, because readers stop at the
            // count written below.
            edit.putLong(accountPrefix + "recent_ticket_" + i, list.get(index).longValue());
            i++;
        }
        edit.putInt(accountPrefix + "recent_ticket_count", i);
        edit.apply();
    }

    public int getRecentTicketAge() {
        return getPreferences().getInt("recent_ticket_age", defaultTicketAge);
    }

    public List<Long> getRecentTickets() {
        int i = 0;
        ArrayList<Long> arrayList = new ArrayList<>();
        String accountPrefix = getAccountPrefix();
        // A missing count reads as 0 and yields an empty list.
        int count = getPreferences().getInt(accountPrefix + "recent_ticket_count", 0);
        if (count > 0) {
            while (i < count) {
                long ticketId = getPreferences().getLong(accountPrefix + "recent_ticket_" + i, 0);
                // A missing entry reads as 0; it is skipped together with any other non-positive
                // ID.
                if (ticketId > 0) {
                    arrayList.add(Long.valueOf(ticketId));
                }
                i++;
            }
        }
        return arrayList;
    }

    public void addRecentTicket(Long ticketId) {
        List<Long> recentTickets = getRecentTickets();
        int i = 0;
        while (true) {
            if (i >= recentTickets.size()) {
                break;
            } else if (recentTickets.get(i).equals(ticketId)) {
                recentTickets.remove(i);
                break;
            } else {
                i++;
            }
        }
        recentTickets.add(0, ticketId);
        // The list holds at most eight IDs. For example, adding 10 to a full list of eight gives
        // nine entries, and the oldest, last one is dropped.
        if (recentTickets.size() > 8) {
            recentTickets = recentTickets.subList(0, 8);
        }
        saveRecentTickets(recentTickets);
    }

    public void removeRecentTicket(Long ticketId) {
        List<Long> recentTickets = getRecentTickets();
        int i = 0;
        while (true) {
            if (i >= recentTickets.size()) {
                break;
            } else if (recentTickets.get(i).equals(ticketId)) {
                recentTickets.remove(i);
                break;
            } else {
                i++;
            }
        }
        // The list is written back even when the ID was not found.
        saveRecentTickets(recentTickets);
    }

    /**
     * Uses the same count-plus-indexed-key scheme as getRecentTickets, with the "recent_machine_"
     * keys.
     */
    public List<Long> getRecentMachines() {
        ArrayList<Long> arrayList = new ArrayList<>();
        String accountPrefix = getAccountPrefix();
        int count = getPreferences().getInt(accountPrefix + "recent_machine_count", 0);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                long machineId = getPreferences().getLong(accountPrefix + "recent_machine_" + i, 0);
                if (machineId > 0) {
                    arrayList.add(Long.valueOf(machineId));
                }
            }
        }
        return arrayList;
    }

    public void addRecentMachine(Long machineId) {
        List<Long> recentMachines = getRecentMachines();
        int i = 0;
        while (true) {
            if (i >= recentMachines.size()) {
                break;
            } else if (recentMachines.get(i).equals(machineId)) {
                recentMachines.remove(i);
                break;
            } else {
                i++;
            }
        }
        recentMachines.add(0, machineId);
        if (recentMachines.size() > 8) {
            recentMachines = recentMachines.subList(0, 8);
        }
        // Writes the same layout as saveRecentTickets, inline, with machine keys: entries 0..n-1
        // and then the count.
        String accountPrefix = getAccountPrefix();
        SharedPreferences.Editor edit = getPreferences().edit();
        int saved = 0;
        for (int index = 0; index < recentMachines.size(); index++) {
            edit.putLong(accountPrefix + "recent_machine_" + saved, recentMachines.get(index).longValue());
            saved++;
        }
        edit.putInt(accountPrefix + "recent_machine_count", saved);
        edit.apply();
    }

    public final void loadServers() {
        if (this.servers == null) {
            this.servers = new ArrayList<>();
            // A missing count reads as -1, so the loop does not run and the cache becomes an empty
            // list.
            int count = getPreferences().getInt("server_count", -1);
            for (int i = 0; i < count; i++) {
                SharedPreferences preferences = getPreferences();
                // Each server is read from "server_<i>_host_name" and "server_<i>_rest_version";
                // missing values become "" and 1.
                ServerEntry serverEntry = new ServerEntry(preferences.getString("server_" + i + "_host_name", ""), getPreferences().getInt("server_" + i + "_rest_version", 1));
                this.servers.add(serverEntry);
            }
        }
    }

    public final int indexOfServer(String host) {
        loadServers();
        if (host != null) {
            int i = 0;
            while (true) {
                if (i >= this.servers.size()) {
                    break;
                } else if (this.servers.get(i).host.toLowerCase(Locale.US).equals(host.toLowerCase(Locale.US))) {
                    return i;
                } else {
                    i++;
                }
            }
        }
        return -1;
    }
}

package com.selnenia.kace.k1mobile.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import events.MonitorQueryEvent
import app.prefs.AccountManager
import app.prefs.AppPreferences
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.InitialActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.kace.k1mobile.R
import app.net.ConfigReader
import java.util.Objects
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import de.greenrobot.event.EventBus

// MessagingService.kt: Receives push notifications for the application
class MessagingService : FirebaseMessagingService() {
    // Receives a token for push notifications for the messaging service
    override fun onNewToken(token: String) {
        // Get the account manager, creating it with the default settings if needed
        var accountManager = AccountManager.instance
        // When no AccountManager exists yet, AppPreferences is seeded from resource defaults
        // before one is constructed. The same block repeats in onMessageReceived.
        if (accountManager == null) {
            val appContext = K1MobileApplication.appContext
            AppPreferences.defaultTicketAge = appContext.resources.getInteger(R.integer.recent_ticket_age_default)
            AppPreferences.fallbackText = ConfigReader.getConfigString(appContext,
                    R.bool.debug_notification_server_default, R.string.debug_token_default)
            AppPreferences.fallbackNumber = appContext.resources.getInteger(R.integer.debug_delay_default)
            accountManager = AccountManager(appContext)
        }
        // The new instance is published only if none is set, so an existing shared instance is
        // never replaced.
        if (AccountManager.instance == null) {
            AccountManager.instance = accountManager
        }

        // Get the installed app version and store it with the GCM registration ID
        val realAppVersion: Int

        // Get the app's version code to store with the token
        try {
            // The version code is saved next to the token. If the lookup fails, it is rethrown
            // unchecked and neither value is stored.
            realAppVersion = K1MobileApplication.appContext
                .packageManager
                .getPackageInfo(K1MobileApplication.appContext.packageName, 0)
                .versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: " + e)
        }

        // Place the information into the account manager
        val prefsEditor = accountManager.getPreferences().edit()
        // Both values go through one editor and one apply(), which writes them asynchronously.
        prefsEditor.putString("gcm_registration_id", token)
        prefsEditor.putInt("gcm_application_version", realAppVersion)
        prefsEditor.apply()
    }

    // Receives a message for push notifications for the messaging service
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Place all data into a hashmap for processing
        var data: MutableMap<String, String>

        // The message's bundle, read through the public toIntent()
        val bundle: Bundle = remoteMessage.toIntent().extras ?: Bundle()
        run {
            // Place the data into a hash map for processing
            data = ArrayMap()

            // For every element of data
            for (key in bundle.keySet()) {
                // Get the value
                val obj = bundle.get(key)

                // And if the value is a string
                if (obj is String) {
                    // Place it into the map
                    val value = obj
                    // Transport keys (google.*, gcm.*, from, message_type, collapse_key) are
                    // dropped, as are non-string values.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.")
                            && key != "from" && key != "message_type" && key != "collapse_key") {
                        data.put(key, value)
                    }
                }
            }
        }

        // If there is data
        if (data.isNotEmpty()) {
            // Get the sent time within the bundle
            var sentTime: Long = 0
            // google.sent_time may be a Long or a numeric string. A missing value, another type or
            // an unparsable string leaves sentTime at 0.
            val sentTimeObj = bundle.get("google.sent_time")

            // If it is a long
            if (sentTimeObj is Long) {
                sentTime = sentTimeObj
            } else if (sentTimeObj is String) {
                try {
                    sentTime = java.lang.Long.parseLong(sentTimeObj)
                } catch (ignored: NumberFormatException) {
                    Objects.toString(sentTimeObj)
                }
            }

            // Dump the result of the notification
            Objects.toString(data)

            // Get the type of notification
            val type = data["type"]
            // A missing preamble or title becomes an empty string, so the notification text is
            // never null.
            val preamble = data["preamble"] ?: ""
            val title = data["title"] ?: ""

            // Declare a variable for later processing
            val notificationIntent: Intent?
            val notificationId: Int
            val iconId: Int

            // If a type was declared
            if (type != null) {
                // Unknown types return without showing anything. Every handled branch assigns the
                // intent, ID and icon before showNotification.
                when(type) {
                    "monitor_query" -> {
                        // Only a missing key defaults to 0. A non-numeric value makes toLong()
                        // throw NumberFormatException.
                        val queryId = data["query"]?.toLong() ?: 0L
                        val count = data["count"]?.toLong() ?: 0L
                        val org = data["org"]?.toLong() ?: 0L
                        val username = data["user"]
                        val serial = data["serial"]
                        val bus: EventBus
                        var accountManager = AccountManager.instance
                        if (accountManager == null) {
                            val appContext = K1MobileApplication.appContext
                            AppPreferences.defaultTicketAge = appContext.resources.getInteger(R.integer.recent_ticket_age_default)
                            AppPreferences.fallbackText = ConfigReader.getConfigString(appContext,
                                    R.bool.debug_notification_server_default, R.string.debug_token_default)
                            AppPreferences.fallbackNumber = appContext.resources.getInteger(R.integer.debug_delay_default)
                            accountManager = AccountManager(appContext)
                        }
                        if (AccountManager.instance == null) {
                            AccountManager.instance = accountManager
                        }
                        // The stored count for this serial grows by count: stored 3 plus count 2
                        // stores 5. A null serial makes the key end in "null". The Long sum is
                        // narrowed to Int.
                        val count2 = (accountManager.getMonitoringAlertsCount(serial) + count).toInt()
                        accountManager.putIntSetting("monitoring_alerts_count$serial", count2)
                        bus = EventBus.getDefault()
                        // The posted event carries this message's count, not the accumulated
                        // total.
                        bus.post(MonitorQueryEvent(queryId, preamble, title, count, org, username, serial))
                        notificationIntent = createInitialActivityIntent(data)
                        notificationIntent.putExtra("QueryID", queryId)
                        notificationIntent.putExtra("Count", count)
                        // The ID is derived from the query ID, so a later message for the same
                        // query replaces its notification. toInt() keeps only the low 32 bits.
                        notificationId = queryId.toInt()
                        iconId = R.drawable.icon_home_monitoring
                    }
                    "ticket_status" -> {
                        val ticketId = data["ticket"]?.toLong() ?: 0L
                        notificationIntent = createInitialActivityIntent(data)
                        notificationIntent.putExtra("TicketID", ticketId)
                        notificationId = ticketId.toInt()
                        iconId = R.drawable.icon_notification_service_desk
                    }
                    "user_notification" -> {
                        val userId = data["notification_id"]
                        notificationIntent = createInitialActivityIntent(data)
                        notificationIntent.putExtra("NotificationID", userId)
                        // The string's hash is the ID, so the same notification_id replaces its
                        // earlier notification. A missing ID gives 0.
                        notificationId = userId?.hashCode() ?: 0
                        iconId = R.drawable.ic_user_notifications_on
                    }
                    else -> {
                        return
                    }
                }

                // Display the notification
                showNotification(notificationIntent, notificationId, preamble, title, iconId, sentTime)
            }
        }
    }

    // Creates the intent for the initial activity
    fun createInitialActivityIntent(data: Map<String, String?>): Intent {
        val appContext = K1MobileApplication.appContext
        // A non-numeric org makes toLong() throw. Only a missing org defaults to 0.
        val orgId = data["org"]?.toLong() ?: 0L
        val userName = data["user"]
        val serial = data["serial"]
        val notificationIntent = Intent(appContext, InitialActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        notificationIntent.putExtra("K1Serial", serial)
        notificationIntent.putExtra("OrgID", orgId)
        notificationIntent.putExtra("Username", userName)
        return notificationIntent
    }

    // Displays a notification dialog with the given parameters
    fun showNotification(notificationIntent: Intent, notificationId: Int,
                         preamble: String, title: String,
                         iconId: Int, sentTime: Long) {
        // Get the application context
        val appContext = K1MobileApplication.appContext

        // Create the pending activity for the notification
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The ID doubles as the request code. A request with the same ID and an equal intent
            // (the notification this one replaces) cancels the older PendingIntent, so a tap opens
            // this message's item, not the older one's extras. FLAG_IMMUTABLE exists
            // only from API 23, hence the branch.
            PendingIntent.getActivity(appContext, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
        } else {
            PendingIntent.getActivity(appContext, notificationId, notificationIntent, 0)
        }

        // Process the notification using a builder with the default sound
        val builder = NotificationCompat.Builder(appContext, "ApplianceEvent")
        builder.setSmallIcon(iconId)
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        builder.setContentTitle(preamble)
        builder.setContentText(title)
        builder.setTicker(preamble)
        builder.setShowWhen(true)
        builder.setWhen(sentTime)
        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)

        // Get the notification manager for display
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // If this is Oreo or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get the channel
            val channelId = "Appliance Event"
            var channel = notificationManager.getNotificationChannel(channelId)

            // If the channel does not exist, create it
            if (channel == null) {
                channel = NotificationChannel(
                        "ApplianceEvent",
                        channelId,
                        NotificationManager.IMPORTANCE_DEFAULT)
                // IMPORTANCE_DEFAULT lets these alerts make sound, unlike the IMPORTANCE_NONE
                // service channel.
                notificationManager.createNotificationChannel(channel)
            }

            // Place the ID into the builder
            builder.setChannelId("ApplianceEvent")
        }

        // Display the notification
        notificationManager.notify(notificationId, builder.build())
    }
}

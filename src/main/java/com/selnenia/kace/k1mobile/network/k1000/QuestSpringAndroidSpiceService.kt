package com.selnenia.kace.k1mobile.network.k1000

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.octo.android.robospice.UncachedSpiceService
import com.octo.android.robospice.persistence.CacheManager

// QuestSpringAndroidSpiceService.kt: Defines the custom notification for our network service
class QuestSpringAndroidSpiceService : UncachedSpiceService() {
    // Nothing is kept, so a request with a cache duration finds nothing cached and goes to the network.
    override fun createCacheManager(application: Application): CacheManager = object : CacheManager() {
        override fun <T> loadDataFromCache(clazz: Class<T>, cacheKey: Any, maxTimeInCacheBeforeExpiry: Long): T? = null
        override fun <T> saveDataToCacheAndReturnData(data: T, cacheKey: Any): T = data
    }

    // Builds the notification that minimally annoys users for the network service
    override fun createDefaultNotification(): Notification {
        // The builder is assigned exactly once in each branch. Channels and the channel-aware
        // builder exist only from API 26, so older versions need the priority-based path below.
        val builder: Notification.Builder

        // If this is Oreo or later, we must make a notification channel with settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For Oreo and above, notification channels are needed
            val CHANNEL_ID = "SpiceService"
            // IMPORTANCE_NONE keeps this service notification out of sight. Registering the same
            // ID again on every call does not create a second channel.
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    "Spice Service",
                    NotificationManager.IMPORTANCE_NONE)

            // Set the notification light color
            channel.setLightColor(Color.BLUE)

            // Keep the notification's content private on the lockscreen
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            // Get the notification manager
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Register the channel
            notificationManager.createNotificationChannel(channel)

            // Create the builder with the channel
            builder = Notification.Builder(this, CHANNEL_ID)
        } else {
            // Otherwise, minimize the allotted notification
            builder = Notification.Builder(this)
            // Without channels, PRIORITY_MIN on the builder is the closest match to the channel's
            // IMPORTANCE_NONE.
            builder.setPriority(Notification.PRIORITY_MIN)
        }

        // Build the notification with the application icon
        return builder.setSmallIcon(applicationInfo.icon).build()
    }
}

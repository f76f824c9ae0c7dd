/*
 * Starts the push notification service with an intent holding a sender and a push message's title
 * and body extras. It then reads back what the notification manager's shadow recorded: exactly one
 * notification, on the galvofen_notifications channel, with that title and text, and a channel
 * registered at high importance.
 */
package com.cyvolix.cyretor.analytics

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    @Test
    fun aPushMessagePostsItsNotificationOnTheNamedChannel() {
        val message = Intent()
            .putExtra("from", "sender")
            .putExtra("gcm.notification.title", "New frames")
            .putExtra("gcm.notification.body", "Ten neon frames are in")
        // create() runs the service's onCreate, then startCommand(0, 1) hands it the message
        // intent with no flags and start id 1.
        Robolectric.buildService(PushNotificationService::class.java, message).create().startCommand(0, 1)

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("galvofen_notifications", posted[0].channelId)
        assertEquals("New frames", posted[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ten neon frames are in", posted[0].extras.getString(Notification.EXTRA_TEXT))
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("galvofen_notifications").importance)
    }
}

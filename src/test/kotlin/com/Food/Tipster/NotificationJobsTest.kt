/*
 * Checks the notification bell and the launcher badge under Robolectric. Opening a notification
 * marks it seen in the database and lowers the badge count. Pushes delivered to
 * MyFirebaseMessagingService post notifications whose tap opens the named restaurant. The badge is
 * read back as the number on the notification with id 999 in the shadow NotificationManager.
 */
package com.Food.Tipster

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bell's notifications, the icon badge that follows them, and a push as Android delivers it. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest : AppTestBase() {
    private val notificationManager = context.getSystemService(NotificationManager::class.java)

    /** The number the badge notification carries, or null once the badge is cleared. */
    private fun iconBadge() = shadowOf(notificationManager).getNotification(999)?.number

    @Test
    fun bellListsTheUnseenAndATapMarksSeenOpensTheRestaurantAndLowersTheBadge() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("diner@example.com", "tipster123")
        launch().use {
            waitForDescription("Mail box")
            // The sample diner has seen n1 (Aberdeen Catch); n2 and n3 are unseen.
            assertEquals(2, iconBadge())
            compose.onNodeWithContentDescription("Mail box").performClick()
            waitForText("Allow")
            // Allow has to be tapped before the list shows.
            compose.onNodeWithText("Allow").performClick()
            waitForText("Paws & Brew")
            // Aberdeen Catch's notification is already seen, so the list leaves it out.
            assertTrue(compose.onAllNodesWithText("Aberdeen Catch").fetchSemanticsNodes().isEmpty())

            compose.onNodeWithText("Paws & Brew").performClick()
            waitForText("18 Finnie Street, Eastern")
            // Opening a notification records its key under the diner and the restaurant id, here
            // n2 under r11.
            val seen = FirebaseDatabase.getInstance().getReference("notificationSeen/u0SampleDiner000000000000001/r11")
            assertEquals("n2", seen.child("NotificationKey").get().result.value)
            // One unseen notification is left, so the badge drops to 1.
            compose.waitUntil(5_000) { iconBadge() == 1 }

            compose.onAllNodesWithContentDescription("Icon Close").onFirst().performClick()
            compose.onAllNodesWithText("Sha Tin Clay Pot House").onLast().performClick()
            waitForText("2 Lok King Street, Sha Tin")
            // Once the last unseen notification is opened, the badge notification is removed
            // instead of showing 0.
            compose.waitUntil(5_000) { iconBadge() == null }
        }
    }

    @Test
    fun pushShowsTheNotificationCountsTheBadgeAndItsTapOpensThatRestaurant() {
        // create runs the service's onCreate before any message arrives.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "New place", "message" to "Trattoria Pietra", "restaurantId" to "r03")))
        Thread.sleep(5) // messages come apart in time; the service numbers its notifications by the clock
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "New place", "message" to "Le Petit Quai", "restaurantId" to "r05")))

        // The channel filter leaves out the badge notification, so exactly the two pushes are
        // counted.
        val posted = shadowOf(notificationManager).allNotifications.filter { it.channelId == "fcm_default_channel" }
        assertEquals(2, posted.size)
        // Each push raises the badge by one.
        assertEquals(2, iconBadge())

        // Sending the content intent starts an activity, which the shadow application records;
        // launching that intent checks that it opens r05's detail.
        posted.single { it.extras.getString(Notification.EXTRA_TEXT) == "Le Petit Quai" }.contentIntent.send()
        launch(shadowOf(context).nextStartedActivity).use {
            waitForText("30 Bonham Strand, Sheung Wan")
        }
    }
}

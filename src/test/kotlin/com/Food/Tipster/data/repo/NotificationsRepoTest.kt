/*
 * Checks how the repository reads notifications: a guest's general feed, and a signed-in user's
 * own feed split into unseen and seen entries. Each test first writes the notification and
 * notificationSeen nodes through RepoTest's write. It then collects the repository's flow with
 * data, which fails the test unless the first answer after Loading is a Success.
 */
package com.Food.Tipster.data.repo

import android.app.Application
import com.Food.Tipster.data.model.NotificationModel
import com.Food.Tipster.data.model.NotificationSeenModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationsRepoTest : RepoTest() {

    /**
     * The posted date is the number written as a string, and the restaurant id is "r" plus the
     * key, so n1's restaurant is rn1.
     */
    private fun notice(key: String, date: Long) = NotificationModel(notificationKey = key, postedDate = "$date", restaurantUID = "r$key")

    @Test
    fun aGuestGetsTheTenLatestOfTheGeneralFeed() {
        // Twelve notices are dated 1700000000000 plus 1 to 12, so n12 is the newest. The expected
        // answer keeps only the ten latest, n3 to n12, listed oldest first.
        write("notification/general", (1..12).associate { "n$it" to notice("n$it", 1700000000000 + it) })
        assertEquals((3..12).map { "n$it" }, data { repo.getAllNotifications() }.map { it.notificationKey })
    }

    @Test
    fun aUserGetsTheirUnseenNotificationsNewestFirst() {
        val uid = signInNewUser()
        // The dates 1, 3 and 2 differ from the map's order, so the expected n2 before n3 comes
        // from sorting by date alone.
        write("notification/$uid", mapOf("n1" to notice("n1", 1), "n2" to notice("n2", 3), "n3" to notice("n3", 2)))
        // The seen record sits under n1's restaurant id rn1 and names n1, which moves n1 out of
        // the unseen list and into the seen one.
        write("notificationSeen/$uid/rn1", NotificationSeenModel(NotificationKey = "n1", read = "true", uiduser = uid))
        assertEquals(listOf("n2", "n3"), data { repo.getAllNotificationsUpdated() }.map { it.notificationKey })
        assertEquals(listOf("n1"), data { repo.getAllNotificationsSeen() }.map { it.NotificationKey })
    }
}

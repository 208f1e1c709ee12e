/*
 * Robolectric tests that launch the app through AppTestBase and drive Compose nodes by their text
 * and content description. Afterwards they check Firebase Auth, the user record in the Realtime
 * Database and the local favourites DAO. The helpers reach the sign-in gate from Home's favourites
 * button and wait for the return to Home after a sign-in. Results from the photo picker, Google
 * and Facebook are fed in through Robolectric shadows, so no real picker or account screen runs.
 */
package com.Food.Tipster

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.Food.Tipster.data.di.DataModule
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import java.io.File

/** Signing in, signing up, the profile and logging out, driven from Home's sign-in gate as a user does. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTestBase() {
    /**
     * This is the default FirebaseAuth instance, the same one the app uses in this process, so the
     * test sees the session the UI created.
     */
    private val auth = FirebaseAuth.getInstance()

    /**
     * Reads users/<uid>/<field> for the signed-in user, and the !! fails the test when no one is
     * signed in.
     */
    private fun user(field: String) =
        FirebaseDatabase.getInstance().getReference("users/${auth.currentUser!!.uid}/$field").get().result.value

    /**
     * Finds the editable node by the label text it shows; performTextInput adds to the field's
     * existing text rather than replacing it.
     */
    private fun type(field: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

    /**
     * Clicks the one node whose text equals the argument; the lookup fails if no node or several
     * nodes match.
     */
    override fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** The sample diner's pinned places (r02, r08) get a photo, as listed places have. */
    private fun pinnedPlacesWithPhotos() {
        // A small cache file gives both places a local file URI to use as their photo.
        val photo = File(context.cacheDir, "place.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        // The slash paths make updateChildren write only the imageFoodUrl child of each place,
        // leaving the places' other fields as they were.
        FirebaseDatabase.getInstance().getReference("restaurants").updateChildren(
            mapOf("r02/imageFoodUrl" to Uri.fromFile(photo).toString(), "r08/imageFoodUrl" to Uri.fromFile(photo).toString())
        )
    }

    /** A signed-out user tapping favourites meets the sign-in gate. */
    private fun openSignInGate() {
        // Home may still be behind the splash, so the test waits for the favourites button before
        // clicking it.
        waitForDescription("My favorites")
        compose.onNodeWithContentDescription("My favorites").performClick()
        waitForText("Log in to enjoy")
    }

    /** A sign-in restarts at the splash, which hands over to Home; favourites then need no sign-in. */
    private fun backAtHomeSignedIn() {
        waitForDescription("Logo")
        waitForDescription("My favorites")
        compose.onNodeWithContentDescription("My favorites").performClick()
        // The profile icon appears only when favourites open without the gate, which shows the
        // sign-in took effect.
        waitForDescription("icon Profile")
    }

    @Test
    fun signUpWithAPhotoCreatesTheAccountAndItsRecord() {
        // These bytes are compared later with the stored profile image, byte for byte.
        val photo = File(context.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launch().use { scenario ->
            openSignInGate()
            click("SIGN IN WITH EMAIL")
            type("Name", "New Diner")
            type("Email", "new.diner@example.com")
            type("Password", "secret1")
            compose.onNodeWithContentDescription("Image Icon").performClick()
            click("Choose from gallery")
            // Choosing the gallery first asks for a runtime permission. The shadow grants it and
            // passes the grant to the activity, as the system dialog would.
            scenario.onActivity { activity ->
                val asked = shadowOf(activity).lastRequestedPermission
                shadowOf(context).grantPermissions(*asked.requestedPermissions)
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // Lets the grant take effect, so the picker launch has been recorded before the test
            // reads it.
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                // Answers the picker with the photo's file URI, the way a gallery app returns a
                // chosen image.
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            click("Sign up")
            waitForText("Almost done!")
            // termAndCondition is later read back as "true", so this last toggle on the screen is
            // the one that sets it.
            compose.onAllNodes(isToggleable()).onLast().performClick()
            click("Done")
            backAtHomeSignedIn()
        }
        assertEquals("new.diner@example.com", auth.currentUser?.email)
        assertEquals("New Diner", user("name"))
        assertEquals("true", user("termAndCondition"))
        // The record holds the profile image as a file URI, and the file at that path must contain
        // exactly the picked photo's bytes.
        val stored = File(Uri.parse(user("profileImageUrl") as String).path!!)
        assertTrue(stored.readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    fun signInWithEmailReturnsHomeSignedIn() {
        pinnedPlacesWithPhotos()
        launch().use {
            openSignInGate()
            click("Already have an account? Sign in")
            type("Email", "diner@example.com")
            type("Password", "tipster123")
            click("Sign In")
            backAtHomeSignedIn()
        }
        assertEquals("diner@example.com", auth.currentUser?.email)
    }

    @Test
    fun signInWithGoogleReturnsHomeSignedIn() {
        launch().use { scenario ->
            openSignInGate()
            click("Sign in with Google")
            // Polls the activity for up to 5 s until the Google flow has issued its intent-sender
            // request.
            compose.waitUntil(5_000) { var asked = false; scenario.onActivity { asked = shadowOf(it).lastIntentSenderRequest != null }; asked }
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastIntentSenderRequest
                // The account intent is the next activity started on the shadow application
                // context. Dispatching it under the request's code delivers it to the registered
                // launcher as RESULT_OK.
                val account = shadowOf(context).nextStartedActivity
                activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, account)
            }
            backAtHomeSignedIn()
        }
        assertEquals("google.tester@example.com", auth.currentUser?.email)
        assertEquals("Google Tester", user("name"))
    }

    @Test
    fun signInWithFacebookReturnsHomeSignedIn() {
        launch().use { scenario ->
            openSignInGate()
            click("Sign in with Facebook")
            var login: IntentForResult? = null
            // The Facebook login starts an activity for result, and its own intent is sent back as
            // the result data.
            compose.waitUntil(5_000) { scenario.onActivity { login = shadowOf(it).nextStartedActivityForResult }; login != null }
            scenario.onActivity { shadowOf(it).receiveResult(login!!.intent, Activity.RESULT_OK, login!!.intent) }
            backAtHomeSignedIn()
        }
        assertEquals("facebook.tester@example.com", auth.currentUser?.email)
        assertEquals("Facebook Tester", user("name"))
    }

    @Test
    fun profileEditShowsAndStoresTheNewText() {
        pinnedPlacesWithPhotos()
        // Signing in before launch means the app starts with a session, so favourites open without
        // the gate.
        auth.signInWithEmailAndPassword("diner@example.com", "tipster123")
        launch().use {
            waitForDescription("My favorites")
            compose.onNodeWithContentDescription("My favorites").performClick()
            waitForDescription("icon Profile")
            compose.onNodeWithContentDescription("icon Profile").performClick()
            waitForText("Dim sum on Sundays, sushi on Fridays.")
            compose.onNodeWithContentDescription("Icon Edit").performClick()
            waitForText("Save")
            // Finds the bio field by its current text and replaces that text rather than adding to
            // it.
            compose.onNode(hasSetTextAction() and hasText("Dim sum on Sundays, sushi on Fridays."))
                .performTextReplacement("Congee at dawn.")
            click("Save")
            // Save disappearing marks the end of the edit before the new text is checked on screen
            // and in the database.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Save").fetchSemanticsNodes().isEmpty() }
            waitForText("Congee at dawn.")
        }
        assertEquals("Congee at dawn.", user("profile"))
    }

    @Test
    fun logOutSignsOutAndClearsTheFavourites() {
        pinnedPlacesWithPhotos()
        auth.signInWithEmailAndPassword("diner@example.com", "tipster123")
        launch().use {
            waitForDescription("My favorites")
            compose.onNodeWithContentDescription("My favorites").performClick()
            // The splash synced the diner's pinned places into the favourites.
            waitForText("Skyline Grill")
            compose.onNodeWithContentDescription("icon Profile").performClick()
            compose.onNodeWithContentDescription("Icon Edit").performClick()
            click("Log out")
            openSignInGate()
        }
        assertNull(auth.currentUser)
        // getFvt is a Flow, and first() takes the current rows of the local favourites table,
        // which must now be empty.
        assertTrue(runBlocking { DataModule.provideAppDao(context).getFvt().first() }.isEmpty())
    }

    @Test
    fun formsTurnBackAnEmptyEmailAShortPasswordAndAWrongPassword() {
        launch().use {
            openSignInGate()
            click("Already have an account? Sign in")
            // Submitting with both fields empty brings up the fill-all-fields dialog.
            click("Sign In")
            waitForText("Please fill all fields")
            click("Ok")
            type("Email", "diner@example.com")
            type("Password", "wrong-password")
            click("Sign In")
            waitForText("The password is invalid or the user does not have a password.")
            click("Ok")
            // Several close icons can be on screen. The last one in the tree closes the sign-in
            // form, so the gate can be opened again.
            compose.onAllNodesWithContentDescription("Close Icon").onLast().performClick()

            openSignInGate()
            click("SIGN IN WITH EMAIL")
            type("Name", "New Diner")
            type("Email", "new.diner@example.com")
            // Five characters, one fewer than the six the error message asks for.
            type("Password", "12345")
            click("Sign up")
            waitForText("Password should be at least 6 characters")
        }
        assertNull(auth.currentUser)
    }
}

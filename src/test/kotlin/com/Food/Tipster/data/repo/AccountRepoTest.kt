/*
 * Exercises the repository's account calls against the Firebase stubs with a plain Application:
 * sign-up, sign-in, reading and updating the profile, and image upload. data yields a call's
 * successful value, while answer keeps the ResultState, so the error cases are checked through
 * answer.
 */
package com.Food.Tipster.data.repo

import android.app.Application
import android.net.Uri
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountRepoTest : RepoTest() {

    @Test
    fun signUpThenSignIn_andAWrongPasswordFails() {
        val user = data { repo.signUpWithEmail(UserModel(name = "Mei", email = "mei@example.com", password = "secret1", country = "Hong Kong")) }
        // Sign-up leaves the new user signed in as currentUser.
        assertEquals(repo.currentUser, user.uidProfile)
        // The users record holds no password
        assertEquals(
            mapOf("uidProfile" to user.uidProfile, "email" to "mei@example.com", "name" to "Mei", "country" to "Hong Kong"),
            read("users/${user.uidProfile}")
        )
        // Signs out before each sign-in so that each one starts with no user.
        repo.auth.signOut()
        assertEquals("Mei", data { repo.signInWithEmail(UserModel(email = "mei@example.com", password = "secret1")) }.name)
        repo.auth.signOut()
        assertTrue(answer { repo.signInWithEmail(UserModel(email = "mei@example.com", password = "wrong12")) } is ResultState.Error)
        // A failed sign-in leaves no one signed in.
        assertNull(repo.currentUser)
    }

    @Test
    fun anAccountWithoutAUsersRecordGetsAnError() {
        // Creates a signed-in account without writing a users record for it.
        signInNewUser()
        assertTrue(answer { repo.getUserByUid() } is ResultState.Error)
        repo.auth.signOut()
        assertTrue(answer { repo.signInWithEmail(UserModel(email = "mei@example.com", password = "secret1")) } is ResultState.Error)
    }

    @Test
    fun profileIsReadAndUpdated() {
        val uid = signInNewUser()
        write("users/$uid", UserModel(uidProfile = uid, name = "Mei", profile = "Dim sum"))
        assertEquals("Dim sum", data { repo.getUserByUid() }.profile)
        // Only the profile and the image are set; the record read back keeps the stored name, so
        // updateUser does not blank fields left at their defaults.
        data { repo.updateUser(UserModel(profile = "Noodles", profileImageUrl = "file:///me.png")) }
        val user = data { repo.getUserByUid() }
        assertEquals(listOf("Mei", "Noodles", "file:///me.png"), listOf(user.name, user.profile, user.profileImageUrl))
    }

    @Test
    fun uploadedImageAnswersAUrlOfItsBytes() {
        val image = File(context.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val url = data { repo.uploadImage(Uri.fromFile(image)) }
        // The URL answered is a file URI whose path holds the same three bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), File(Uri.parse(url).path!!).readBytes())
    }
}

// Stand-in for firebase-auth's FirebaseAuth: accounts kept in memory (seeded from the tipster.accounts file), one signed-in user.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.readJsonSetting
import com.google.firebase.taskOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor() {

    /** providerKey is "google.com:<sub>" or "facebook.com:<sub>" for accounts made by a credential. */
    private class Account(
        val uid: String,
        val email: String?,
        val password: String?,
        val displayName: String?,
        val photoUrl: String?,
        val phoneNumber: String?,
        val providerKey: String? = null,
    )

    private val accounts = mutableListOf<Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    init {
        reset()
    }

    @Synchronized
    internal fun reset() {
        accounts.clear()
        readJsonSetting("tipster.accounts", "stubs/data/accounts.json")?.jsonArray?.forEach {
            val seed = it.jsonObject
            accounts += Account(
                seed.text("uid") ?: newUid(), seed.text("email"), seed.text("password"),
                seed.text("displayName"), seed.text("photoUrl"), seed.text("phoneNumber"),
            )
        }
        currentUser = null
    }

    // Failures come as plain FirebaseAuthException here, where Firebase throws its subclasses for
    // bad email, used email and weak password; the task is already complete when returned.
    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = taskOf {
        when {
            !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) ->
                throw FirebaseAuthException("The email address is badly formatted.")
            accounts.any { it.email.equals(email, ignoreCase = true) } ->
                throw FirebaseAuthException("The email address is already in use by another account.")
            password.length < 6 ->
                throw FirebaseAuthException("The given password is invalid. [ Password should be at least 6 characters ]")
        }
        signIn(Account(newUid(), email, password, null, null, null).also { accounts += it })
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = taskOf {
        val account = accounts.firstOrNull { it.password != null && it.email.equals(email, ignoreCase = true) }
            ?: throw FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted.")
        if (account.password != password) {
            throw FirebaseAuthException("The password is invalid or the user does not have a password.")
        }
        signIn(account)
    }

    /** The credential's token is a JSON object naming the account: "sub" (or else "email"), and "email", "name", "picture". */
    @Synchronized
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = taskOf {
        // Any token that parses is accepted, and nothing is checked with Google or Facebook,
        // unlike Firebase, which verifies the token with the provider.
        val claims = try {
            Json.parseToJsonElement(credential.token ?: "").jsonObject
        } catch (e: Exception) {
            JsonObject(emptyMap())
        }
        val sub = claims.text("sub") ?: claims.text("email")
            ?: throw FirebaseAuthException("The supplied auth credential is malformed or has expired.")
        val key = "${credential.provider}:$sub"
        val account = accounts.firstOrNull { it.providerKey == key }
            ?: Account(newUid(), claims.text("email"), null, claims.text("name"), claims.text("picture"), null, key)
                .also { accounts += it }
        signIn(account)
    }

    // No auth-state listeners are told of the sign-out here, unlike Firebase, which calls them.
    fun signOut() {
        currentUser = null
    }

    private fun signIn(account: Account): AuthResult {
        val user = FirebaseUser(
            account.uid, account.email, account.displayName,
            account.photoUrl?.let { Uri.parse(it) }, account.phoneNumber,
        )
        currentUser = user
        return AuthResult(user)
    }

    private fun newUid(): String = (1..28).map { UID_CHARS.random() }.joinToString("")

    private fun JsonObject.text(name: String): String? = (this[name] as? JsonPrimitive)?.contentOrNull

    companion object {
        private const val UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

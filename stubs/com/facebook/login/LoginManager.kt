// Stand-in for facebook-login's LoginManager: logs in a test Facebook account (tipster.facebook.* settings) through an activity result, no Facebook servers.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * logInWithReadPermissions starts, for a result, an Intent holding the test account's access token;
 * that Intent is the login screen's answer. When the activity hands the result to the CallbackManager,
 * RESULT_OK with that Intent completes the login, RESULT_CANCELED cancels it, anything else is an error.
 * The access token is a JSON object of the account's claims (sub, email, name, picture).
 */
class LoginManager private constructor() {

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val email = System.getProperty("tipster.facebook.email", "facebook.tester@example.com")
        val photo: String? = System.getProperty("tipster.facebook.photo")
        val token = buildJsonObject {
            put("sub", email)
            put("email", email)
            put("name", System.getProperty("tipster.facebook.name", "Facebook Tester"))
            photo?.let { put("picture", it) }
        }.toString()
        val login = Intent(ACTION_LOGIN).setPackage(activity.packageName).putExtra(EXTRA_ACCESS_TOKEN, token)
        activity.startActivityForResult(login, LOGIN_REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        (callbackManager as CallbackManagerImpl).register(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
            when {
                resultCode == Activity.RESULT_CANCELED -> callback?.onCancel()
                resultCode == Activity.RESULT_OK && token != null -> callback?.onSuccess(LoginResult(AccessToken(token)))
                else -> callback?.onError(FacebookException("Unexpected login result: $resultCode"))
            }
        }
    }

    fun unregisterCallback(callbackManager: CallbackManager?) {
        (callbackManager as CallbackManagerImpl).unregister(LOGIN_REQUEST_CODE)
    }

    companion object {
        private const val ACTION_LOGIN = "com.facebook.login.TEST_ACCOUNT_LOGIN"
        private const val EXTRA_ACCESS_TOKEN = "accessToken"
        private const val LOGIN_REQUEST_CODE = 0xface
        private val loginManager by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = loginManager
    }
}

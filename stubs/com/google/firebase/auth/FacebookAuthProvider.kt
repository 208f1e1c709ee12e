// Stand-in for firebase-auth's FacebookAuthProvider: wraps a Facebook access token in a credential.
package com.google.firebase.auth

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential("facebook.com", accessToken)
}

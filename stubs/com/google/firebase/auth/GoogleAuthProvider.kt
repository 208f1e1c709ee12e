// Stand-in for firebase-auth's GoogleAuthProvider: wraps a Google ID token in a credential.
package com.google.firebase.auth

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken)
}

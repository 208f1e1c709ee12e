// Stand-in for firebase-auth's FirebaseAuthException: why a sign-in or sign-up failed.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

class FirebaseAuthException internal constructor(message: String) : FirebaseException(message)

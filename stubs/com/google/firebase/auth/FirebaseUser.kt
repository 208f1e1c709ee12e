// Stand-in for firebase-auth's FirebaseUser: the signed-in account's profile.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
    val phoneNumber: String?,
)

// Stand-in for play-services-auth's SignInCredential: the Google account a sign-in chose.
package com.google.android.gms.auth.api.identity

import android.net.Uri

class SignInCredential internal constructor(
    val id: String,
    val displayName: String?,
    val profilePictureUri: Uri?,
    val googleIdToken: String?,
)

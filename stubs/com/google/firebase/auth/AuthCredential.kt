// Stand-in for firebase-auth's AuthCredential: a provider's token (see FirebaseAuth.signInWithCredential).
package com.google.firebase.auth

class AuthCredential internal constructor(internal val provider: String, internal val token: String?)

// Stand-in for firebase-auth's AuthResult: the user a sign-in or sign-up produced.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)

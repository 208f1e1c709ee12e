// Stand-in for firebase-database's DatabaseError: the type ValueEventListener.onCancelled receives.
package com.google.firebase.database

class DatabaseError internal constructor(val message: String)

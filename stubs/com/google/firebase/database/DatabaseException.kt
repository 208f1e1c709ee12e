// Stand-in for firebase-database's DatabaseException: a value that can't be written or mapped to a class.
package com.google.firebase.database

class DatabaseException internal constructor(message: String) : RuntimeException(message)

// Stand-in for firebase-storage's FirebaseStorage: objects are files under the folder the tipster.storage setting names.
package com.google.firebase.storage

import com.google.firebase.Firebase
import java.io.File

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage()

class FirebaseStorage internal constructor() {
    val reference: StorageReference
        get() = StorageReference(File(System.getProperty("tipster.storage", "target/storage")))
}

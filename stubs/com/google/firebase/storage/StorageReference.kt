// Stand-in for firebase-storage's StorageReference: a file path under the storage folder.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.taskOf
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(private val file: File) {

    fun child(pathString: String): StorageReference = StorageReference(File(file, pathString))

    /** Copies the content the uri names into this object's file. */
    fun putFile(uri: Uri): UploadTask = UploadTask(taskOf {
        val input = appContext().contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Can't read $uri")
        file.parentFile?.mkdirs()
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        UploadTask.TaskSnapshot()
    })

    /** A file: uri of the stored object. */
    val downloadUrl: Task<Uri>
        get() = taskOf {
            if (!file.isFile) throw FirebaseException("Object does not exist at location: $file")
            Uri.fromFile(file.absoluteFile)
        }

    // Storage has no Context of its own; the running application's is the one Android keeps for the process.
    private fun appContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}

/*
 * Uploads an image Uri to Firebase Storage under a PNG name made from the current time, and
 * returns the upload task to the caller. Once the upload ends, it sends one ResultState into the
 * given producer scope: the download URL on success, or an error message. It then closes the
 * scope.
 */
package com.Food.Tipster.data.repo

import android.net.Uri
import com.Food.Tipster.data.common.ResultState
import com.google.firebase.Firebase
import com.google.firebase.storage.StorageTask
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.storage
import kotlinx.coroutines.channels.ProducerScope

fun uploadImageFlow(
    image:Uri,
    scope: ProducerScope<ResultState<String>>
): StorageTask<UploadTask.TaskSnapshot> {

    val storageRef = Firebase.storage.reference
    // The name is the epoch milliseconds as text plus ".png", for example "12345.png".
    val fireName = System.currentTimeMillis().toString()+".png"
    val imageRef = storageRef.child("UserProfilImage").child(fireName)

    val upLoadTask = imageRef.putFile(image)

    return upLoadTask
        .addOnSuccessListener {
            // The download URL is only requested after the upload succeeds. Every branch closes
            // the scope, so the collecting flow ends after a single result.
            imageRef.downloadUrl.addOnSuccessListener { uri ->
                scope.trySend(
                    ResultState.Success(uri.toString())
                )
                scope.close()
            }.addOnFailureListener {
                scope.trySend(
                    ResultState.Error(it.message ?: "Failed to get download URL")
                )
                scope.close()
            }
        }
        .addOnFailureListener {
            scope.trySend(
                ResultState.Error(it.message ?: "Image upload failed")
            )
            scope.close()
        }
}

// Stand-in for firebase-storage's StorageTask: the listeners of a storage operation, over a real Task.
package com.google.firebase.storage

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

abstract class StorageTask<ResultT> internal constructor(private val task: Task<ResultT>) {

    fun addOnSuccessListener(listener: OnSuccessListener<in ResultT>): StorageTask<ResultT> {
        task.addOnSuccessListener(listener)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): StorageTask<ResultT> {
        task.addOnFailureListener(listener)
        return this
    }
}

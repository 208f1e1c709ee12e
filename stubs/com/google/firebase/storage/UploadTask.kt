// Stand-in for firebase-storage's UploadTask: the upload putFile started.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task

class UploadTask internal constructor(task: Task<TaskSnapshot>) : StorageTask<UploadTask.TaskSnapshot>(task) {
    class TaskSnapshot internal constructor()
}

// Stand-in for firebase-functions' HttpsCallableReference: one named callable.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.firebase.taskOf

class HttpsCallableReference internal constructor(private val functions: FirebaseFunctions, private val name: String) {
    /**
     * The data object is passed as it is, not encoded to JSON as the library does.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = taskOf { HttpsCallableResult(functions.run(name, data)) }
}

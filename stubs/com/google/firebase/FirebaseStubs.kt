// Shared parts of the stand-ins for Firebase Auth, Realtime Database, Storage and Functions: tasks, main-thread delivery, JSON files, reset.
package com.google.firebase

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import java.io.File

/**
 * Puts the stand-ins back to their first state, for tests: Auth forgets the accounts made since and
 * signs out, the Database drops its listeners and reads its file again.
 */
fun resetFirebaseStubs() {
    FirebaseAuth.getInstance().reset()
    FirebaseDatabase.getInstance().reset()
}

/** Runs [block] now and answers its result, or its exception, as a completed Task. */
internal fun <T> taskOf(block: () -> T): Task<T> {
    val source = TaskCompletionSource<T>()
    try {
        source.setResult(block())
    } catch (e: Exception) {
        source.setException(e)
    }
    return source.task
}

internal fun voidTaskOf(block: () -> Unit): Task<Void> {
    val source = TaskCompletionSource<Void>()
    try {
        block()
        source.setResult(null)
    } catch (e: Exception) {
        source.setException(e)
    }
    return source.task
}

/** The real SDKs call their listeners on the main thread. */
internal fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** The JSON file a setting names, or null when there is none. */
internal fun readJsonSetting(property: String, default: String): JsonElement? =
    File(System.getProperty(property, default)).takeIf { it.isFile }?.let { Json.parseToJsonElement(it.readText()) }

/** JSON as the database holds it: Maps, String, Long, Double, Boolean; arrays become maps keyed "0", "1"... */
internal fun fromJson(element: JsonElement): Any? = when (element) {
    JsonNull -> null
    is JsonPrimitive -> if (element.isString) element.content else element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull
    is JsonObject -> element.mapValues { fromJson(it.value) }.filterValues { it != null }.ifEmpty { null }
    is JsonArray -> element.withIndex().associate { it.index.toString() to fromJson(it.value) }.filterValues { it != null }.ifEmpty { null }
}

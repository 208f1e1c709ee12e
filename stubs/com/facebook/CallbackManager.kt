// Stand-in for facebook-core's CallbackManager: hands an activity result to the callback registered for its request code.
package com.facebook

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

interface CallbackManager {
    /** True when a registered callback took the result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    private val callbacks = ConcurrentHashMap<Int, (resultCode: Int, data: Intent?) -> Unit>()

    fun register(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        callbacks[requestCode] = callback
    }

    fun unregister(requestCode: Int) {
        callbacks.remove(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}

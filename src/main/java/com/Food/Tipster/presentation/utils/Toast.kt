/*
 * Context helpers: a short toast, and a relaunch that starts the app's launcher activity in a new
 * task, finishes the caller if it is an Activity, then ends the process.
 */
package com.Food.Tipster.presentation.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

fun toast(context: Context, message: String) {
    Toast.makeText(
        context, message, Toast.LENGTH_SHORT
    ).show()
}

fun Context.restartApp() {
    val intent: Intent? = packageManager.getLaunchIntentForPackage(this.packageName)
    if (intent != null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
    if (this is Activity) { // make sure context is an activity and finish it
        finish()
    }
    Runtime.getRuntime().exit(0)
}

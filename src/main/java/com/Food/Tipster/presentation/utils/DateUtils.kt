package com.Food.Tipster.presentation.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time of day ("14:05") of an epoch-millis timestamp.
 */
fun formatTimeFromMillis(millis: Long): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
}

/**
 * Day of the week ("Monday") of a posted date held as epoch millis in a numeric string; "" when the
 * text is empty or not a number.
 */
fun getDayOfWeekFromTimestamp(timestamp: String): String {
    val millis = timestamp.toDoubleOrNull()?.toLong() ?: return ""
    return SimpleDateFormat("EEEE", Locale.getDefault()).format(Date(millis))
}

/**
 * The locale the app's resources are shown in.
 */
fun getCurrentLocale(context: Context): Locale {
    return context.resources.configuration.locales[0]
}

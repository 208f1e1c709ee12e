// Stand-in for the Places SDK's OpeningHours: a place's weekly opening periods and their text, one line a day.
package com.google.android.libraries.places.api.model

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

class OpeningHours internal constructor(
    /** Opening and closing minute of the day, per day of the week. */
    internal val periods: Map<DayOfWeek, List<Pair<Int, Int>>>,
) {
    /** Monday first, e.g. "Monday: 11:00 – 15:00, 18:00 – 22:00" or "Sunday: Closed". */
    val weekdayText: List<String> = DayOfWeek.values().map { day ->
        val times = periods[day].orEmpty().joinToString(", ") { (open, close) -> "${clock(open)} – ${clock(close)}" }
        "${day.getDisplayName(TextStyle.FULL, Locale.ENGLISH)}: ${times.ifEmpty { "Closed" }}"
    }

    private fun clock(minute: Int) = "%02d:%02d".format(minute / 60 % 24, minute % 60)
}

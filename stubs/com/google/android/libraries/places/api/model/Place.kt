// Stand-in for the Places SDK's Place: name and opening hours of a place, and whether it is open now.
package com.google.android.libraries.places.api.model

import java.time.OffsetDateTime
import java.time.ZoneOffset

class Place internal constructor(
    val name: String?,
    val openingHours: OpeningHours?,
    private val utcOffsetMinutes: Int,
) {
    enum class Field { NAME, OPENING_HOURS, BUSINESS_STATUS }

    /** Whether the place is open at this moment of its own local time; null without opening hours. */
    fun isOpen(): Boolean? {
        val hours = openingHours ?: return null
        val now = OffsetDateTime.now(ZoneOffset.ofTotalSeconds(utcOffsetMinutes * 60))
        val minute = now.hour * 60 + now.minute
        // A period whose close is not after its open ends on the next day.
        return hours.periods[now.dayOfWeek].orEmpty().any { (open, close) -> minute >= open && (close <= open || minute < close) } ||
            hours.periods[now.dayOfWeek.minus(1)].orEmpty().any { (open, close) -> close <= open && minute < close }
    }
}

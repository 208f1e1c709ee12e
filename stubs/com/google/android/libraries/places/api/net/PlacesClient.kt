// Stand-in for the Places SDK's PlacesClient: fetchPlace answered from the places file (see Places).
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.OpeningHours
import com.google.android.libraries.places.api.model.Place
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.time.DayOfWeek

interface PlacesClient {
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

/**
 * The file is a JSON object keyed by place ID: {"name", "utcOffsetMinutes", "openingHours": {"MONDAY":
 * ["11:00-15:00", "18:00-02:00"], ...}}; a day left out is closed, a period may end after midnight.
 * It is read at each fetch. Only the requested fields are filled in.
 */
internal class FilePlacesClient(private val file: File) : PlacesClient {

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> = try {
        val record = Json.parseToJsonElement(file.readText()).jsonObject[request.placeId]?.jsonObject
            ?: throw ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place ${request.placeId}"))
        Tasks.forResult(FetchPlaceResponse(place(record, request.placeFields)))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun place(record: JsonObject, fields: List<Place.Field>): Place {
        val hours = record["openingHours"]?.jsonObject?.let { days ->
            OpeningHours(DayOfWeek.values().associateWith { day ->
                days[day.name]?.jsonArray.orEmpty().map { period ->
                    val (open, close) = period.jsonPrimitive.content.split("-").map { time ->
                        time.split(":").let { it[0].trim().toInt() * 60 + it[1].trim().toInt() }
                    }
                    open to close
                }
            })
        }
        return Place(
            name = record["name"]?.jsonPrimitive?.content.takeIf { Place.Field.NAME in fields },
            openingHours = hours.takeIf { Place.Field.OPENING_HOURS in fields },
            utcOffsetMinutes = record["utcOffsetMinutes"]?.jsonPrimitive?.int ?: 0,
        )
    }
}

/*
 * Holds one chef selection entry, with every value kept as a nullable string.
 */
package com.Food.Tipster.data.model

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class ChefSelectionModel(
    val imageFoodUrl: String? = null,
    val PlaceID: String? = null,
    val district: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val location: String? = null,
    val location_Maj: String? = null,
    val postedDate: String? = null,
    val review: String? = null,
    val title: String? = null,
    val title_Maj: String? = null,
    val uidrestaurant: String? = null
)

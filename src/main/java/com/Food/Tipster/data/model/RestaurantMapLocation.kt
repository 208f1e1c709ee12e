package com.Food.Tipster.data.model

/**
 * Position of one restaurant, handed from a card to the map.
 */
data class RestaurantMapLocation(
    val uid: String,
    val title: String,
    val latitude: Double,
    val longitude: Double
)

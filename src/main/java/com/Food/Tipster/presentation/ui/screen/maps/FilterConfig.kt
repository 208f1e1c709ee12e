package com.Food.Tipster.presentation.ui.screen.maps

/**
 * Optional filter configuration for the map screens.
 * isNotRestaurantIds: restaurant IDs to exclude.
 */
data class FilterConfig(
    val isNotRestaurantIds: List<String> = emptyList()
)

/*
 * Groups navigation destinations as serializable types nested in one sealed class; each is an
 * argument-free object except WebViewScreen.
 */
package com.Food.Tipster.presentation.navigation

import kotlinx.serialization.Serializable

sealed class NRoutes {
    @Serializable
    object SplashScreen

    @Serializable
    object HomeScreen

    @Serializable
    object AroundMeScreen

    @Serializable
    object AiSearchScreen

    @Serializable
    object ShowPlaceOnMapScreen

    @Serializable
    object ChatOnMapScreen

    @Serializable
    object ResOnMapScreen

    @Serializable
    object FilterScreen

    @Serializable
    object FavoriteScreen

    /**
     * Both fields have defaults, so an instance can be built with no arguments; restaurantId stays
     * null unless given.
     */
    @Serializable
    data class WebViewScreen(
        val webUrl: String = "",
        val restaurantId: String? = null
    )
}

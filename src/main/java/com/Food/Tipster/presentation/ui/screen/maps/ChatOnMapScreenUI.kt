/*
 * Feeds the view model's chat restaurant list into the shared map screen with a fixed location and
 * the default filter config. The list and click callback that BaseMapScreen passes back to
 * mapContent go straight to MultipleList.
 */
package com.Food.Tipster.presentation.ui.screen.maps

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

/**
 * Map screen for showing chat-based restaurant recommendations.
 * Uses the same restaurant list at the bottom as the Maps screen.
 */
@Composable
fun ChatOnMapScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    // Each new value emitted while the lifecycle is active recomposes this screen with the updated
    // list.
    val restaurants by viewModel.chatRestaurants.collectAsStateWithLifecycle()
    val hongKong = remember { LatLng(22.3193, 114.1694) }

    // The empty callback drops filter state changes, and the first mapContent argument is ignored.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = restaurants,
        config = FilterConfig(),
        userLocation = hongKong,
        onFilterStateChange = {
        },
        mapContent = { _, filteredRestaurants, onRestaurantClick ->
            MultipleList(
                modifier = Modifier.fillMaxSize(),
                restaurants = filteredRestaurants,
                onRestaurantClick = onRestaurantClick
            )
        }
    )
}

/*
 * Shows the restaurants loaded into the view model's getAllRestaurantState on the shared map
 * screen. It uses the same fixed location, default filter config and MultipleList rendering as the
 * chat map screen.
 */
package com.Food.Tipster.presentation.ui.screen.maps

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

@Composable
fun MapsScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
) {
    // Recomposes whenever the view model publishes a new state while the lifecycle is active.
    val getAllRestaurantState by viewModel.getAllRestaurantState.collectAsStateWithLifecycle()

    // A null data field falls back to an empty list, so the map still renders, showing no
    // restaurants.
    val restaurants = getAllRestaurantState.data ?: emptyList()
    val hongKong = remember { LatLng(22.3193, 114.1694) }

    // The default FilterConfig excludes no IDs, and filter state changes are discarded.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = restaurants,
        config = FilterConfig(),
        userLocation = hongKong,
        onFilterStateChange = {},
        mapContent = { _, filteredRestaurants: List<RestaurantModel>,
                            onClick: (RestaurantModel) -> Unit ->
            MultipleList(
                modifier = Modifier.fillMaxSize(),
                restaurants = filteredRestaurants,
                onRestaurantClick = onClick
            )
        }
    )
}

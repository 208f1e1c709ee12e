package com.Food.Tipster.presentation.ui.screen.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

@Composable
fun ResOnMapScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
){
    val selectTypeStateFlow by viewModel.selectedType.collectAsStateWithLifecycle()
    val resStateFlow by viewModel.selectedRes.collectAsStateWithLifecycle()
    val restaurantState by viewModel.getAllRestaurantState.collectAsStateWithLifecycle()

    // SINGLE shows only the selected restaurant, or nothing if none is selected. Every other type
    // shows the full loaded list, which is empty while the data is null.
    val restaurants: List<RestaurantModel> = remember(
        selectTypeStateFlow,
        resStateFlow,
        restaurantState.data
        ) {
            when(selectTypeStateFlow){
                SelectionType.SINGLE -> resStateFlow?.let { listOf(it) } ?: emptyList()
                else -> restaurantState.data ?: emptyList()
            }
        }

    // Remembered, so the same fixed coordinate is passed on every recomposition.
    val defaultMapZoom = remember{
        LatLng(22.3193, 114.1694)
    }

    // The filter bar is hidden, so the no-op filter callback is never used.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = restaurants,
        config = FilterConfig(),
        showFilters = false,
        lng = defaultMapZoom,
        onFilterStateChange = { },
    ) { _, _, _ ->
    }
}

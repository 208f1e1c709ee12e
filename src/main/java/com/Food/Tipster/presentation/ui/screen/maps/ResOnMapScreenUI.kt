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
fun ResOnMapScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
){
    val selectTypeStateFlow by viewModel.selectedType.collectAsStateWithLifecycle()
    val resStateFlow by viewModel.selectedRes.collectAsStateWithLifecycle()
    val restaurantState by viewModel.getAllRestaurantState.collectAsStateWithLifecycle()
    // The owner's uid (FAV) or the district (DIS) that setAllResMap / setDisResMap stored.
    val userIdStateFlow by viewModel.userId.collectAsStateWithLifecycle()

    // SINGLE shows only the selected restaurant, or nothing if none is selected. FAV and DIS show the
    // owner's or the district's places; the others show the full loaded list (empty while null).
    val restaurants: List<RestaurantModel> = remember(
        selectTypeStateFlow,
        resStateFlow,
        userIdStateFlow,
        restaurantState.data
        ) {
            when(selectTypeStateFlow){
                SelectionType.SINGLE -> resStateFlow?.let { listOf(it) } ?: emptyList()
                SelectionType.FAV -> restaurantState.data?.filter { it.uid == userIdStateFlow } ?: emptyList()
                SelectionType.DIS -> restaurantState.data?.filter { it.district.equals(userIdStateFlow, true) } ?: emptyList()
                else -> restaurantState.data ?: emptyList()
            }
        }

    // Remembered, so the same fixed coordinate is passed on every recomposition.
    val hongKong = remember{
        LatLng(22.3193, 114.1694)
    }

    // The filter bar is hidden, so the no-op filter callback is never used.
    BaseMapScreen(
        navHostController = navHostController,
        viewModel = viewModel,
        restaurants = restaurants,
        config = FilterConfig(),
        showFilters = false,
        userLocation = hongKong,
        onFilterStateChange = { },
    ) { _, filteredRestaurants, onRestaurantClick ->
        MultipleList(Modifier.fillMaxSize(), filteredRestaurants, onRestaurantClick = onRestaurantClick)
    }
}

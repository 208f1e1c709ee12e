/*
 * Builds a shared map screen: a header, optional filter chips, a map area supplied by the caller
 * and an optional info panel, with a detail dialog drawn on top. The incoming restaurants are
 * filtered by MapFilterUtils using a FilterState held in composition, and the filtered list goes
 * to mapContent. mapContent also gets a callback that sets the restaurant shown in the panel.
 * Clicking the panel stores that restaurant's uid, which opens RestaurantDetailScreenUI until it
 * is dismissed. Chip changes flow back from FilterSection into the same state and are reported
 * upward through onFilterStateChange.
 */
package com.Food.Tipster.presentation.ui.screen.maps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.map.FoodFilterChips
import com.Food.Tipster.presentation.component.map.InterestFilterChips
import com.Food.Tipster.presentation.component.map.MapHeader
import com.Food.Tipster.presentation.component.map.RestaurantInfoPanel
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.MapFilterUtils
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.android.gms.maps.model.LatLng

/**
 * Base composable for map screens that provides common functionality and UI elements
 */
@Composable
fun BaseMapScreen(
    navHostController: NavHostController,
    viewModel: AppViewModel,
    restaurants: List<RestaurantModel>,
    showFilters: Boolean = true,
    showRestaurantInfo: Boolean = true,
    config: FilterConfig = FilterConfig(),
    openNow: Boolean = false,
    userLocation: LatLng? = null,
    onFilterStateChange: (MapFilterUtils.FilterState) -> Unit = {},
    mapContent: @Composable (BoxScope, List<RestaurantModel>, (RestaurantModel) -> Unit) -> Unit
) {
    val context = LocalContext.current
    // An empty uid keeps the detail dialog closed, and any other value opens it.
    var uidRestaurant by remember { mutableStateOf("") }
    // Set by the map's selection callback and by panel clicks, and it stays null until one of them
    // fires.
    var selectedRestaurant by remember { mutableStateOf<RestaurantModel?>(null) }

    // Log input
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this logs only when the screen first enters composition and not when
        // restaurants later changes.
        android.util.Log.d("BASE_MAP_DEBUG", "Input restaurants count: ${restaurants.size}")
    }

    // Filter state management
    var filterState by remember(openNow, userLocation) {
        // Keyed on openNow and userLocation, so a change to either rebuilds the filter state from these
        // values and drops any chip selections made so far.
        mutableStateOf(
            MapFilterUtils.FilterState(
                userLatitude = userLocation?.latitude,
                userLongitude = userLocation?.longitude
            )
        )
    }

    // Apply filters using service
    val filteredRestaurants = remember(restaurants, filterState) {
        android.util.Log.d("BASE_MAP_DEBUG", "Before filtering: ${restaurants.size} restaurants")
        // Recomputed only when restaurants or filterState changes. config is not a remember key,
        // so a new config alone does not refilter.
        val filtered = MapFilterUtils.applyFilters(
            restaurants, filterState, config.isNotRestaurantIds, context
        )
        android.util.Log.d("BASE_MAP_DEBUG", "After filtering: ${filtered.size} restaurants")
        
        // Debug: check which restaurants are being filtered out
        if (filtered.size < restaurants.size) {
            // List subtraction drops every occurrence of each kept id, so originals [a, b, c] with
            // kept [a, c] log [b].
            val originalIds = restaurants.map { it.uidrestaurant }
            val filteredIds = filtered.map { it.uidrestaurant }
            val removedIds = originalIds - filteredIds
            android.util.Log.d("BASE_MAP_DEBUG", "FILTERED OUT IDs: $removedIds")
        }
        
        filtered
    }


    // Notify parent of filter state changes
    LaunchedEffect(filterState) {
        // Fires on first composition and after every filterState change. This includes the reset
        // caused by a new openNow or userLocation.
        onFilterStateChange(filterState)
    }

    // Collected with lifecycle awareness and used only by the header.
    val distance  = viewModel.distance.collectAsStateWithLifecycle().value
    Column(modifier = Modifier.fillMaxSize().background(whiteColor)) {
        MapHeader(navHostController, distance)

        if (showFilters) {

            FilterSection(
                state = filterState,
                onFilterStateChange = { filterState = it }
            )
        }
        else {
            // When filters are hidden, this spacer takes the space the chip rows would occupy.
            CustomSpacer(28)
        }
        // Map content with filtered restaurants
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            // The Box's scope is passed as the first argument so the caller can align content
            // inside this weighted area, which fills the height left between header and panel.
            mapContent(
                this,
                filteredRestaurants,
                { selectedRestaurant = it }
            )
        }

        // Restaurant info panel
        if (showRestaurantInfo) {
            // A null uidrestaurant becomes an empty string, so clicking such a restaurant leaves
            // the dialog closed.
            RestaurantInfoPanel(
                model = selectedRestaurant,
                onClick = { restaurant ->
                    selectedRestaurant = restaurant
                    uidRestaurant = restaurant.uidrestaurant ?: ""
                }
            )
        }
    }



    if (uidRestaurant.isNotEmpty()) {
        // Dismissal clears both the uid and the selection, so the panel is emptied as well.
        RestaurantDetailScreenUI(
            onDismissRequest = {
                uidRestaurant = ""
                selectedRestaurant = null
            },
            restaurantId = uidRestaurant,
            viewModel = viewModel,
            navHostController = navHostController
        )
    }
}

/**
 * Shows the food chips only when the selected interest matches the uid that MapFilterUtils returns
 * for the restaurant string, and otherwise shows a 28 spacer. The interest chips follow in both
 * cases. Both chip rows report changes through the same callback, and that callback replaces the
 * parent's FilterState.
 */
@Composable
private fun FilterSection(
    state: MapFilterUtils.FilterState,
    onFilterStateChange: (MapFilterUtils.FilterState) -> Unit
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(start = 32.dp)
    ) {
        // Looked up on every recomposition from the localized string, so the match depends on the
        // current locale's text.
        val uidRestaurant = MapFilterUtils.getUidByName(context, context.getString(R.string.restaurant))
        when(state.selectedInterest) {
            uidRestaurant -> {
                FoodFilterChips(
                    filterState = state,
                    onFilterChange = onFilterStateChange
                )

                CustomSpacer(4)
            }
            else -> {
                CustomSpacer(28)
            }
        }

        // Interest filter chips
        InterestFilterChips(
            filterState = state,
            onFilterChange = onFilterStateChange
        )
    }
    // Sits outside the padded Column, so this gap is added to the parent's Column below the whole
    // filter section.
    CustomSpacer(4)
}

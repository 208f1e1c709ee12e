/*
 * Builds one lazy-list row per restaurant, pairing it with the loaded user whose profile id
 * matches the restaurant's uid. Each card's callbacks write into caller-owned MutableState holders
 * or call the NavHostController, so the screen that owns those states decides what to show next:
 * the details sheet, the external-site notice or a new route.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.Food.Tipster.presentation.viewmodel.GetAllUsersState

/**
 * One card per favorite restaurant, shown only when the restaurant's owner is among the loaded users.
 */
fun LazyListScope.FavoriteScreenItem(
    restaurants: List<RestaurantModel>,
    getAllUsersState: GetAllUsersState,
    viewModel: AppViewModel,
    showRestuDetailsBottomSheet: MutableState<Boolean>,
    userId: MutableState<String>,
    navHostController: NavHostController,
    currentCard: MutableState<RestaurantModel>,
    cardUser: MutableState<UserModel>,
    title: MutableState<String>,
    error: MutableState<String>,
    webUrl: MutableState<String>,
) {
    // When getAllUsersState.data is null or no user matches, the row renders nothing, so the item
    // still exists but is empty.
    items(restaurants) { eachRestaurant ->
        getAllUsersState.data?.find { it.uidProfile == eachRestaurant.uid }
            ?.let { eachUser ->
                EachRestuCard(
                    eachRestaurant,
                    viewModel,
                    eachUser,
                    {
                        // The card and its user are written in the same callback as the sheet
                        // flag, so all three describe the same row.
                        showRestuDetailsBottomSheet.value = true
                        currentCard.value = eachRestaurant
                        cardUser.value = eachUser
                    },
                    {
                        // A null profile id is stored as an empty string.
                        userId.value = eachUser.uidProfile ?: ""
                    },
                    { navHostController.navigate(NRoutes.WebViewScreen(eachRestaurant.gold ?: "")) },
                    {
                        // Only fills title, message and URL; nothing opens here, and a null silver
                        // link becomes an empty string.
                        title.value = "Third-Party Website"
                        error.value = "You're leaving HK Tipster. This is external and not under our control."
                        webUrl.value = eachRestaurant.silver ?: ""
                    },
                    {
                        // Navigate to restaurant on map screen
                        navHostController.navigate(NRoutes.ResOnMapScreen)
                    }
                )
                // The spacer sits inside the match, so skipped rows leave no gap.
                CustomSpacer()
            }
    }
}

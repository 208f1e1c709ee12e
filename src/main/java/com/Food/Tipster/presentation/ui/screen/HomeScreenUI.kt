/*
 * Builds the home screen: an action bar, one swipeable card for the first restaurant, and overlays
 * for notifications, the weekly selection, details and sign-in. Restaurants, users and the unseen
 * count come from AppViewModel flows. The choice of overlay is kept in saveable state, so it
 * survives recreation. When the top card changes, an effect preloads that card's images, then the
 * next two cards' images, and records the visible ids; together with the active flag, these go to
 * SmartPreloadDisposable.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.ImagePreloadManager
import com.Food.Tipster.R
import com.Food.Tipster.data.room.FvtModel
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.screen.user_auth.SignInDoneScreenUI
import com.Food.Tipster.presentation.ui.screen.user_auth.SignInWithEmailScreenUI
import com.Food.Tipster.presentation.ui.screen.user_auth.SignInWithGoogleScreenUI
import com.Food.Tipster.presentation.ui.screen.user_auth.SignUpWithEmailScreenUI
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.EmptyScreenUI
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * The card deck: the first restaurant of the view model's list is the card on top. A swipe marks
 * it seen and takes it off the deck; a swipe to the right also pins it. Pinning and the
 * favourites need an account, so a signed-out user meets the sign-in screens first.
 */
@Composable
fun HomeScreenUI(navHostController: NavHostController, viewModel: AppViewModel) {
    // Deck order is list order, so removing the first item brings up the next card.
    val restaurants = viewModel.restaurantList.collectAsStateWithLifecycle().value
    // data is null until users load, and until then no card gets a user.
    val users = viewModel.getAllUsersState.collectAsStateWithLifecycle().value.data
    val unseenCount = viewModel.unseenNotificationsCount.collectAsStateWithLifecycle()

    val showNotifications = rememberSaveable { mutableStateOf(false) }
    val showChefSelection = rememberSaveable { mutableStateOf(false) }
    // An empty string means no detail sheet is shown; a restaurant id opens the sheet for it.
    val detailRestaurantId = rememberSaveable { mutableStateOf("") }
    // Holds "", "google", "email", "signUp" or "done". The when block at the end maps each to its
    // screen, and any other value shows nothing.
    val signInStep = rememberSaveable { mutableStateOf("") }

    // Plain remember: preload progress is not saved and starts again after recreation.
    val firstCardDisplayReady = remember { mutableStateOf(false) }
    val isSmartPreloadingActive = remember { mutableStateOf(false) }
    val visibleRestaurantIds = remember { mutableStateOf(emptySet<String>()) }

    val current = restaurants.firstOrNull()
    // Keyed on the top card's id, so a swipe cancels the running preload and starts again for the
    // new top card.
    LaunchedEffect(current?.uidrestaurant) {
        val currentId = current?.uidrestaurant ?: return@LaunchedEffect
        ImagePreloadManager.preloadRestaurantImages(current)
        // The next cards are preloaded only after this returns, so the top card's images come
        // first.
        awaitFirstCardImage(currentId, firstCardDisplayReady)
        isSmartPreloadingActive.value = true
        // The two cards after the top one, or fewer near the end. For example, a list of two gives
        // one.
        val next = restaurants.drop(1).take(2)
        // Cards whose id is null are left out of the set.
        visibleRestaurantIds.value = setOf(currentId) + next.mapNotNull { it.uidrestaurant }
        next.forEachIndexed { index, restaurant ->
            preloadNextCard(index, restaurant.uidrestaurant ?: return@forEachIndexed, restaurant)
        }
    }
    // Keyed on Unit, so it is set up once for the screen's life. It shares the two remembered
    // states that the effect above writes.
    DisposableEffect(Unit) { SmartPreloadDisposable(isSmartPreloadingActive, visibleRestaurantIds) }

    fun needsAccount(action: () -> Unit) {
        // A guest gets the Google sign-in overlay instead. The action is dropped, not held until
        // sign-in.
        if (viewModel.isUserLoggedIn) action() else signInStep.value = "google"
    }

    fun takeOffDeck(restaurantId: String) {
        // The card is marked seen before it is removed from the deck.
        viewModel.addSeenInList(restaurantId)
        viewModel.safeRemoveFirstRestaurant()
    }

    Column(modifier = Modifier.fillMaxSize().background(bgColor)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            HomeAction(R.drawable.ic_hart, stringResource(R.string.my_favorites)) {
                needsAccount { navHostController.navigate(NRoutes.FavoriteScreen) }
            }
            HomeAction(R.drawable.ic_filter, stringResource(R.string.filter)) {
                navHostController.navigate(NRoutes.FilterScreen)
            }
            HomeAction(R.drawable.ic_searchai, stringResource(R.string.search)) {
                navHostController.navigate(NRoutes.AiSearchScreen)
            }
            HomeAction(R.drawable.ic_arround, stringResource(R.string.around_you)) {
                navHostController.navigate(NRoutes.AroundMeScreen)
            }
            HomeAction(R.drawable.chef_icon, stringResource(R.string.our_weekly_selection)) {
                showChefSelection.value = true
            }
            // The badge is shown only for a positive unseen count.
            BadgedBox(badge = {
                if (unseenCount.value > 0) Badge { with(HomeScreenBadgeContent(unseenCount)) { invoke() } }
            }) {
                HomeAction(R.drawable.ic_notification, stringResource(R.string.mail_box)) {
                    showNotifications.value = true
                }
            }
        }

        Box(modifier = Modifier.weight(1f).padding(8.dp)) {
            // An empty deck offers the filter screen in place of a card.
            if (current == null) {
                EmptyScreenUI(onClick = { navHostController.navigate(NRoutes.FilterScreen) })
            } else key(current.uidrestaurant) {
                // A restaurant without an id gets "". In that case the details tap opens nothing,
                // because an empty id hides the sheet.
                val restaurantId = current.uidrestaurant ?: ""
                EachCard(
                    onDismiss = { takeOffDeck(restaurantId) },
                    onRestaurantSwiped = {
                        needsAccount {
                            // The pin is saved both locally and in the pin feed. For a guest
                            // neither runs, but the card still leaves the deck below.
                            viewModel.insertFvt(FvtModel(r_id = restaurantId))
                            viewModel.addMyPinFeed(current)
                        }
                        takeOffDeck(restaurantId)
                    },
                    onDetails = { detailRestaurantId.value = restaurantId },
                    restaurant = current,
                    user = users?.find { it.uidProfile == current.uid },
                    viewModel = viewModel,
                    isPreloaded = ImagePreloadManager.areImagesPreloaded(restaurantId),
                    preloadedImages = ImagePreloadManager.getPreloadedImages(restaurantId)
                )
            }
        }
    }

    // The overlays are composed after the Column, so they are drawn over the deck.
    if (showNotifications.value) {
        NotificationScreenUI({ showNotifications.value = false }, viewModel, navHostController)
    }
    if (showChefSelection.value) {
        ChefSelectionScreenUI({ showChefSelection.value = false }, viewModel, navHostController)
    }
    if (detailRestaurantId.value.isNotEmpty()) {
        RestaurantDetailScreenUI({ detailRestaurantId.value = "" }, detailRestaurantId.value, viewModel, navHostController)
    }
    when (signInStep.value) {
        "google" -> SignInWithGoogleScreenUI(
            navHostController = navHostController,
            viewModel = viewModel,
            title = stringResource(R.string.log_in_to_enjoy),
            onDismissRequest = { signInStep.value = "" },
            onSignUpViaEmail = { signInStep.value = "signUp" },
            onSignIn = { signInStep.value = "email" }
        )
        "email" -> SignInWithEmailScreenUI(viewModel, { signInStep.value = "" }, navHostController)
        "signUp" -> SignUpWithEmailScreenUI(viewModel, { signInStep.value = "" }, { signInStep.value = "done" })
        "done" -> SignInDoneScreenUI(viewModel, navHostController)
    }
}

/**
 * One button with an icon over a label. The whole column is the click target, and the label is
 * also the icon's content description.
 */
@Composable
private fun HomeAction(icon: Int, label: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(icon), contentDescription = label, modifier = Modifier.size(40.dp))
        // Fixed 10 sp white text, whatever the theme.
        Text(text = label, style = TextStyle(color = whiteColor, fontSize = 10.sp))
    }
}

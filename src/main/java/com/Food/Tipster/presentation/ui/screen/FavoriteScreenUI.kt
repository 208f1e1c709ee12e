/*
 * Shows the restaurants the user has pinned as favorites. It matches the locally stored favorite
 * ids from AppViewModel against the full restaurant list and also uses the user list the view
 * model exposes. FavoriteScreenUI collects those flows, draws a header with close, planner, map
 * and profile buttons, and lists one EachRestuCard per matched favorite, or EmptyPinCardUI when
 * there is none. Cards report taps through callbacks, and the screen turns them into state flags.
 * Those flags open the profile, trip planner, restaurant detail or owner overlays, or a
 * confirmation dialog that can lead to a web view. Each overlay clears its own flag through its
 * dismiss callback.
 */
package com.Food.Tipster.presentation.ui.screen

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.screen.profile.UserProfileScreenUI
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantOwnerProfileScreenUI
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.tiltNeonFont
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.getCurrentLocale
import com.Food.Tipster.presentation.utils.toast
import com.Food.Tipster.presentation.utils.getTranslatedLabel
import com.Food.Tipster.presentation.utils.getTranslatedTitle
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * Composes the header and list first, then any overlay whose flag is set, then the dialog. All
 * overlay and dialog state lives here, and the cards only raise callbacks.
 */
@Composable
fun FavoriteScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel
                     ){
     // These flags survive configuration change through rememberSaveable, as does the id of the
     // restaurant whose detail is open. The dialog state and the selected user use plain remember
     // and reset.
     val showProfile = rememberSaveable { mutableStateOf(false) }
    val showTripPlanner = rememberSaveable { mutableStateOf(false) }
   val showRestaurantDetail = rememberSaveable { mutableStateOf(false) }
    val restaurantOwnerUidToShow = rememberSaveable { mutableStateOf("") }
    // The three dialog fields are written together by the bowl and book clicks. The dialog
    // callback clears error and title but leaves webUrl as it is until the next click overwrites
    // it.
    val error = remember { mutableStateOf("") }
    val errorTitle = remember { mutableStateOf("") }
    val webUrl = remember { mutableStateOf("") }

    // Reading value from collectAsState subscribes this composable, so each emission from any of
    // these three flows recomposes the whole screen.
    val allRestaurants = viewModel.getAllRestaurantState.collectAsState().value
    val fvtRestaurants = viewModel.getFvtFromLocal.collectAsState().value
    val allUsersState = viewModel.getAllUsersState.collectAsState().value

    // When data is null the list is empty. No favorite can then match, so the empty card shows and
    // the header map button only toasts.
    val list = allRestaurants.data ?: emptyList()
    val context = LocalContext.current
    val currentLanguage = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        currentLanguage.value = getCurrentLocale(context).language
    }

    // Map fvtModels to restaurant models
    val favoriteRestaurants = remember(list, fvtRestaurants) {
        // Rebuilt only when list or fvtRestaurants changes. The order follows the stored
        // favorites, and a favorite whose r_id matches no restaurant is dropped. For example,
        // favorites [A, X, B] against restaurants holding A and B give [A, B]. Two favorites with
        // the same r_id yield the same restaurant twice.
        mutableStateOf(
            fvtRestaurants.mapNotNull { fvt ->
                list.find { it.uidrestaurant == fvt.r_id }
            }
        )
    }

    // Keyed on the MutableState object, which remember replaces whenever its keys change. This
    // therefore logs again after each change to the restaurants or favorites.
    LaunchedEffect(favoriteRestaurants) {
        Log.d("TAGFav", "FavoriteScreenUI: ${favoriteRestaurants.value.size}")
    }

    // Debug logging to verify data flow
    LaunchedEffect(Unit) {
        // Runs only on the first composition, so these counts are the ones at that moment,
        // possibly before the flows have delivered. Later changes show up only in the TAGFav log.
        Log.d("FAV_DEBUG", "Favorite restaurants count: ${favoriteRestaurants.value.size}")
        Log.d("FAV_DEBUG", "Favorite restaurant IDs: ${favoriteRestaurants.value.map { it.uidrestaurant }}")
    }

    // Saveable like showRestaurantDetail, so the detail reopens on the same restaurant after
    // recreation.
    val selectedRestaurantId = rememberSaveable { mutableStateOf("") }
    val selectedUser = remember { mutableStateOf<UserModel?>(null) }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(bgColor)) {

        // SpaceBetween puts the close icon at the left edge and the group of three labelled
        // buttons at the right edge.
        Row ( modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Header taps use a new MutableInteractionSource with indication set to null, so they
            // show no ripple.
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "icon Close",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                        // Pops this screen off the navigation back stack instead of pushing a
                        // route.
                        navHostController.navigateUp()
                    }
            )
            Row {
                Column(
                    modifier = Modifier
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // Only raises the flag; TripPlannerScreenUi is composed further down
                            // once it is true.
                            showTripPlanner.value = true
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_calendar),
                        contentDescription = "icon Calender",
                        modifier = Modifier
                            .size(40.dp)

                    )
                    Text(
                        text = stringResource(R.string.planner),
                        style = TextStyle(color = whiteColor, fontSize = 10.sp)
                    )
                }

                Column(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // Tests the matched list, not the raw favorite ids. Favorites whose
                            // restaurant is not in the loaded list therefore do not count: two
                            // stored ids with no matching restaurant still give the toast.
                            if (favoriteRestaurants.value.isEmpty()) {
                                toast(context, "Please first add place in pin list.")
                            } else {
                                // Both flags are set on the shared view model before navigating,
                                // so they are in place before ShowPlaceOnMapScreen is composed.
                                viewModel.isAroundMe = false
                                viewModel.isPinMap = true
                                Log.d("FAV_DEBUG", "Navigating to map with ${favoriteRestaurants.value.size} favorites")
                                navHostController.navigate(NRoutes.ShowPlaceOnMapScreen)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_map_arrow),
                        contentDescription = "icon Map",
                        modifier = Modifier
                            .size(40.dp)

                    )
                    Text(
                        text = stringResource(R.string.map),
                        style = TextStyle(color = whiteColor, fontSize = 10.sp)
                    )
                }

                Column(
                    modifier = Modifier
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // Like the planner button, this only sets the flag read by the overlay
                            // block below.
                            showProfile.value = true
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 40dp white rounded box holds a 32dp icon, which matches the 40dp size of
                    // the other two header icons.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(whiteColor, shape = RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_profile),
                            contentDescription = "icon Profile",
                            modifier = Modifier.size(32.dp)
                        )
                    }
                    Text(
                        text = stringResource(R.string.profile),
                        style = TextStyle(color = whiteColor, fontSize = 10.sp)
                    )
                }
            }
        }

        // Takes all height left below the header. The 8dp top padding separates the first card
        // from the buttons.
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp)) {
            // Reversing does not change the size, so this is the plain empty check. The empty
            // state is a single lazy item rather than a separate layout.
            if (favoriteRestaurants.value.reversed().isEmpty()) {
                item {
                    EmptyPinCardUI()
                }
            } else {
                // Lists favorites in reverse of the stored order: stored [A, B, C] shows C first.
                // Items have no key and are tracked by position. Each card's image index is keyed
                // by restaurant id, so a position that now shows another restaurant starts again
                // at its first image.
                val fvtList = favoriteRestaurants.value.reversed()
                items(fvtList) { favoriteRestaurant ->
                    val owner = allUsersState.data?.find { it.uidProfile == favoriteRestaurant.uid }
                    // The owner is looked up by the restaurant's uid. It is null while users are
                    // not loaded, and the card then shows no profile image or name. The profile
                    // click stores the owner's uid. A null id becomes "" and
                    // leaves the owner screen closed.
                    EachRestuCard(
                        restaurantModel = favoriteRestaurant,
                        viewModel = viewModel,
                        userModel = owner,
                        onCardClick = {
                            selectedRestaurantId.value = favoriteRestaurant.uidrestaurant ?: ""
                            showRestaurantDetail.value = true
                        },
                        onProfileClick = {
                            selectedUser.value = owner
                            restaurantOwnerUidToShow.value = favoriteRestaurant.uid ?: ""
                        },
                        onBowlClick = {
                            webUrl.value = favoriteRestaurant.menuLink ?: ""
                            errorTitle.value = "Third-Party Website"
                            error.value = "You are about to open a third-party website."
                        },
                        onBookClick = {
                            webUrl.value = favoriteRestaurant.bookingLink ?: ""
                            errorTitle.value = "Third-Party Website"
                            error.value = "You are about to open a third-party website."
                        },
                        onMapClick = {
                            navHostController.navigate(NRoutes.ResOnMapScreen)
                        }
                    )
                }
            }
        }
    }

    // Transparent overlay to avoid tap-through to Map
    if (showProfile.value || showTripPlanner.value || showRestaurantDetail.value || restaurantOwnerUidToShow.value.isNotEmpty()) {
        // The condition joins the four overlay flags checked below, so this box exists exactly
        // while any overlay is shown. The error dialog is not included in it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) {}
        )
    }

    // Each dismiss lambda clears only its own flag. If several flags are true at once, each
    // overlay stays until it is dismissed separately.
    if (showProfile.value) {
        UserProfileScreenUI(viewModel = viewModel, navHostController = navHostController) {
            showProfile.value = false
        }
    }
    if (showTripPlanner.value) {
        TripPlannerScreenUi(viewModel = viewModel, navHostController = navHostController) {
            showTripPlanner.value = false
        }
    }

    if (showRestaurantDetail.value) {
        // Read during composition. An empty id reaches the detail screen when the tapped
        // restaurant had no uidrestaurant.
        val restaurantId = selectedRestaurantId.value
        RestaurantDetailScreenUI(
            onDismissRequest = { showRestaurantDetail.value = false },
            restaurantId = restaurantId,
            viewModel = viewModel,
            navHostController = navHostController
        )
    }

    // The uid itself is the visibility flag: any non-empty value shows the owner screen, and
    // dismissing sets it back to "".
    if (restaurantOwnerUidToShow.value.isNotEmpty()) {
        RestaurantOwnerProfileScreenUI(
            userId = restaurantOwnerUidToShow.value,
            viewModel = viewModel,
            navHostController = navHostController,
            onDismissRequest = { restaurantOwnerUidToShow.value = "" }
        )
    }

    // The dialog stays up while error is non-empty. Only a title equal to the exact text set by
    // the bowl and book clicks leads to the web view, and only when the chosen link was not null.
    if (error.value.isNotEmpty()) {
        ErrorDialogUI(errorTitle.value, error.value){
            // The link is used before the fields are cleared. Navigation is requested first, then
            // emptying error removes the dialog on the next recomposition.
            if (errorTitle.value == "Third-Party Website" && webUrl.value.isNotEmpty()) {
                navHostController.navigate(
                    NRoutes.WebViewScreen(webUrl.value)
                )
            }
            error.value = ""
            errorTitle.value = ""
        }
    }


}


/**
 * Draws one favorite as a white card, and a tap anywhere on it goes to onCardClick. The profile
 * image, bowl, book and map buttons call their own callbacks. Image paging, removal, the map setup
 * and dialing are handled inside the card through its own state, the view model and the context.
 */
@Composable
fun EachRestuCard(restaurantModel: RestaurantModel,
                  viewModel: AppViewModel,
                  userModel: UserModel?,
                  onCardClick: () -> Unit,
                  onProfileClick: () -> Unit,
                  onBowlClick: () -> Unit,
                  onBookClick: () -> Unit,
                  onMapClick: () -> Unit,
                  ) {
    val context = LocalContext.current
    // Starts as "". The review below is therefore built first with an empty language and built
    // again once the effect sets the real one.
    val currentLanguage = remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        // Chinese in Hong Kong or Macau reads the Hong Kong review, as on the detail screen.
        currentLanguage.value = getCurrentLocale(context).let { if (it.language == "zh" && (it.country == "HK" || it.country == "MO")) "zhHK" else it.language }
    }

    // This starts at 0 each time the card enters composition or shows another restaurant.
    val imageIndex = remember(restaurantModel.uidrestaurant) { mutableStateOf(0) }
    // Not remembered, so it is rebuilt on every recomposition. Nulls are dropped and the gaps
    // close up, so the order is the food images then the restaurant image. For example, only
    // imageFoodUrl and imageRestaurantUrl present give a list of size 2.
    val urlList = listOfNotNull(
        restaurantModel.imageFoodUrl,
        restaurantModel.imageFoodUrl2,
        restaurantModel.imageFoodUrl3,
        restaurantModel.imageFoodUrl4,
        restaurantModel.imageRestaurantUrl)

    // Keyed on both language and restaurant id, so a change in either builds a new derived state
    // and fetches the review again through the view model.
    val review by remember(currentLanguage.value, restaurantModel.uidrestaurant) {
        derivedStateOf {
            val fullReview = viewModel.getReview(currentLanguage.value, restaurantModel)
            // Only reviews longer than 60 characters are cut, and they are cut to 30 characters
            // plus "...". A 61-character review becomes 33 characters, while a 60-character review
            // is shown whole.
            if (fullReview.length > 60) fullReview.substring(0, 30) + "..." else fullReview
        }
    }
    // Modifier order matters here. The 16dp horizontal padding comes before background and
    // clickable, so that margin is neither white nor tappable. The 8dp padding after them lies
    // inside the white, tappable area.
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .background(whiteColor, RoundedCornerShape(5.dp))
        .clickable(interactionSource = MutableInteractionSource(), indication = null) { onCardClick() }
        .padding(8.dp)) {

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Column {

                // Restaurant title and profile
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = userModel?.profileImageUrl,
                        contentDescription = "",
                        modifier = Modifier
                            .size(50.dp)
                            .clickable(interactionSource = MutableInteractionSource(), indication = null) { onProfileClick() }
                    )
                    // weight(1f) gives the title all the width left between the 50dp image and the
                    // more icon. Long titles are held to one line and end with an ellipsis.
                    Text(
                        text = restaurantModel.title ?: "",
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 6.dp),
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = tiltNeonFont,
                            textAlign = TextAlign.Center
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_more),
                        contentDescription = "icon More",
                        modifier = Modifier.height(40.dp)
                    )
                }

                // Owner name
                Text(
                    text = context.getTranslatedTitle(userModel?.name),
                    modifier = Modifier.padding(top = 6.dp),
                    style = TextStyle(color = blackColor, fontSize = 12.sp, fontWeight = FontWeight.Normal),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                CustomSpacer()

                // Restaurant image, tap to show the next one
                AsyncImage(
                    model = urlList.getOrNull(imageIndex.value),
                    contentDescription =  "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // Wraps with modulo: with three images the index runs 0, 1, 2, 0.
                            // coerceAtLeast(1) keeps the divisor at 1 or more, so an empty list
                            // stays at 0 instead of dividing by zero. getOrNull above yields null
                            // for any index past the end of the list.
                            imageIndex.value = (imageIndex.value + 1) % urlList.size.coerceAtLeast(1)
                        },
                    contentScale = ContentScale.Crop
                )

                CustomSpacer(8)

                // Restaurant types
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // The four type slots are spread by SpaceBetween, and each value, even a
                    // missing one, goes through getTranslatedLabel.
                    Text(text = context.getTranslatedLabel(restaurantModel.type), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold))
                    Text(text = context.getTranslatedLabel(restaurantModel.type2), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold))
                    Text(text = context.getTranslatedLabel(restaurantModel.type3), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold))
                    Text(text = context.getTranslatedLabel(restaurantModel.type4), style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold))
                }

                CustomSpacer(8)

                // Restaurant review
                Text(text = review, style = TextStyle(color = hintColor, fontSize = 14.sp, fontWeight = FontWeight.Medium), overflow = TextOverflow.Ellipsis, maxLines = 3)

                CustomSpacer()

                // Restaurant location
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // Taking 80% of the row width leaves the remaining fifth for the map button
                    // beside it.
                    Text(text = restaurantModel.location ?: "" , modifier = Modifier.fillMaxWidth(0.8f), style = TextStyle(color = blackColor, fontSize = 14.sp, fontWeight = FontWeight.Medium))

                    // Map button
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .clickable {
                                // setResMap must run before onMapClick navigates so the map screen
                                // finds this restaurant. Unlike the header map button, this leaves
                                // isAroundMe and isPinMap as they were.
                                viewModel.setResMap(restaurantModel)
                                onMapClick()
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(painter = painterResource(R.drawable.ic_map_arrow), contentDescription = "icon Map", modifier = Modifier.size(40.dp))
                        Text(text = stringResource(R.string.map), style = TextStyle(color = blackColor, fontSize = 10.sp))
                    }
                }

                // Bottom action bar
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

                    // Remove favorite button
                    Image(painter = painterResource(R.drawable.ic_close), contentDescription = "icon Close", modifier = Modifier
                        .size(40.dp)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // A missing id is passed as "". The card keeps no favorite state of
                            // its own, so it leaves the list only when the favorites flow the
                            // screen collects no longer matches it.
                            viewModel.deleteFvt(restaurantModel.uidrestaurant ?: "")
                        })

                    // Price
                    Text(text = restaurantModel.price ?: "", style = TextStyle(color = hintColor, fontSize = 12.sp, fontWeight = FontWeight.Bold))

                    // Bowl and book only raise callbacks. The screen then picks the menu or
                    // booking link and shows the confirmation dialog.
                    Row {
                        // Bowl button
                        Image(painter = painterResource(R.drawable.ic_bowl), contentDescription = "icon Bowl", modifier = Modifier
                            .size(40.dp)
                            .clickable(interactionSource = MutableInteractionSource(), indication = null) { onBowlClick() })

                        Spacer(modifier = Modifier.width(8.dp))

                        // Book button
                        Image(painter = painterResource(R.drawable.ic_booking), contentDescription = "icon Book", modifier = Modifier
                            .size(40.dp)
                            .clickable(interactionSource = MutableInteractionSource(), indication = null) { onBookClick() })

                        Spacer(modifier = Modifier.width(8.dp))

                        // Call button
                        Image(
                            painter = painterResource(R.drawable.ic_telephone),
                            contentDescription = "icon Call",
                            modifier = Modifier
                                .size(40.dp)
                                .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call. The user still confirms the call in the
                                // dialer.
                                val callIntent = Intent(Intent.ACTION_DIAL)
                                callIntent.data = Uri.parse("tel:" + restaurantModel.phone)
                                context.startActivity(callIntent)
                            }
                        )
                    }
                }
            }
        }
    }
}


/**
 * Empty state shown as the single list item: a pin icon, the no_pin message and a swipe icon,
 * centered and spaced 24dp apart. Icon tint and text color are fixed black and white instead of
 * coming from the theme colors used elsewhere.
 */
@Composable
fun EmptyPinCardUI(){
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ){
            Icon(
                painter = painterResource(id = R.drawable.vector),
                contentDescription = "Pin Icon",
                modifier = Modifier.size(48.dp),
                tint = Color.Black
            )
            Text(
                text = stringResource(R.string.no_pin),
                modifier = Modifier.width(200.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Icon(
                painter = painterResource(id = R.drawable.swipe),
                contentDescription = "Swipe Icon",
                modifier = Modifier.size(64.dp),
                tint = Color.Black
            )

        }

    }
}

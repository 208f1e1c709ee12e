/*
 * Shows a trip-planner sheet that lists the user's favorite restaurants grouped by district. It
 * reads the full restaurant list and the locally stored favorites from AppViewModel, matches each
 * favorite to its restaurant record by id, and splits the matches into eleven district buckets in
 * a fixed order. Each non-empty bucket becomes a section with a map tile and a horizontal row of
 * restaurant cards. Tapping the map tile stores the district on the view model and navigates to
 * the map route. Tapping a card stores its id in local state, which places a touch-blocking layer
 * and the restaurant detail screen over the list until the detail screen clears the id.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.districtNameToImage
import com.Food.Tipster.presentation.utils.getTranslatedDistrict
import com.Food.Tipster.presentation.utils.getTranslatedLabel
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * onDismissRequest is called only from the close icon; the detail overlay is closed through its
 * own callback, not this one.
 */
@Composable
fun TripPlannerScreenUi(
    viewModel: AppViewModel,
    navHostController: NavHostController,
    onDismissRequest: () -> Unit) {
    // Holds the selected restaurant's uid. An empty string means no detail is open, and any
    // non-empty value opens the overlay at the end of this function.
    var id by remember { mutableStateOf("") }
    val getRestuList = viewModel.getAllRestaurantState.collectAsState()
    val favoriteList = viewModel.getFvtFromLocal.collectAsState()
    // A null data value (for example, before loading finishes) becomes an empty list, so every
    // bucket is empty and no district sections are drawn yet.
    val restuList = getRestuList.value.data ?: emptyList()

    // Memoize the mapping of favorite restaurant IDs to restaurants
    val favorites by remember(restuList, favoriteList.value) {
        // Recomputed only when restuList or the favorites value changes. The result follows the
        // favorites order, and a favorite with no matching uidrestaurant is dropped by mapNotNull.
        // The same r_id listed twice yields the restaurant twice.
        mutableStateOf(
            favoriteList.value
                .mapNotNull { favorite ->
                    restuList.find { res -> res.uidrestaurant == favorite.r_id }
                }
        )
    }

    // Separate the restaurants into their respective categories
    val centralRestaurants =
        favorites.filter { it.district.equals("Central", true) }
    // Matching compares the whole string and ignores case, so "wan chai" matches but "Wanchai"
    // does not. A restaurant whose district is not one of these eleven names never appears on this
    // screen.
    val wanChaiRestaurants =
        favorites.filter { it.district.equals("Wan Chai", true) }
    val westernAreaRestaurants =
        favorites.filter { it.district.equals("Western area", true) }
    val easternRestaurants =
        favorites.filter { it.district.equals("Eastern", true) }
    val southernRestaurants =
        favorites.filter { it.district.equals("Southern", true) }
    val kowloonRestaurants =
        favorites.filter { it.district.equals("Kowloon", true) }
    val shaTinRestaurants =
        favorites.filter { it.district.equals("Sha Tin", true) }
    val northRestaurants =
        favorites.filter { it.district.equals("North", true) }
    val northEastRestaurants =
        favorites.filter { it.district.equals("North East", true) }
    // "East" and "Eastern" are separate buckets; the full-string comparison keeps an "Eastern"
    // restaurant out of this one.
    val eastRestaurants =
        favorites.filter { it.district.equals("East", true) }
    val islandRestaurants =
        favorites.filter { it.district.equals("Island", true) }
    val context = LocalContext.current
    // The order of this list sets the order of the district sections on screen.
    val destination = listOf(
        centralRestaurants,
        wanChaiRestaurants,
        westernAreaRestaurants,
        easternRestaurants,
        southernRestaurants,
        kowloonRestaurants,
        shaTinRestaurants,
        northRestaurants,
        northEastRestaurants,
        eastRestaurants,
        islandRestaurants
    )

    // The 30dp top padding is applied before the background, so it leaves an undrawn gap above the
    // rounded white sheet.
    Column(
        modifier = Modifier
            .padding(top = 30.dp) // Top margin
            .fillMaxSize()
            .background(
                whiteColor,
                RoundedCornerShape(
                    topStart = 16.dp, topEnd = 16.dp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The close icon uses no ripple (indication = null) and passes the tap to
            // onDismissRequest.
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                "",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = { onDismissRequest() }
                    )
            )
            // The 32dp end padding keeps the centred title from being laid out across the full row
            // width to the right of the 40dp icon.
            Text(
                text = stringResource(R.string.trip_planner), modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 32.dp),
                style = TextStyle(
                    color = restuNameTextColor, fontSize = 18.sp, fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
        }
        CustomSpacer(height = 24)
        // There is always one lazy item per bucket, eleven in all. Empty buckets emit no content,
        // so they take no space.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(destination) { destinationList ->
                if (destinationList.isNotEmpty()) {
                    // Inside this branch the list is non-empty, so first is never null. Every
                    // entry in the bucket passed the same district match, so the first one can
                    // label the whole section.
                    val first = destinationList.firstOrNull()
                    // The fallback is used only if the first restaurant's district is null. The
                    // same value selects the section's map image below.
                    val district = first?.district ?: "No District"
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The heading shows the district as stored on the restaurant, passed
                        // through the translation helper, rather than the bucket's fixed name.
                        Text(
                            text = context.getTranslatedDistrict(first?.district),

                            style = TextStyle(
                                color = hintColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center  // Align text to the center
                            )
                        )

                        CustomSpacer(height = 4)
                        HorizontalDivider()
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The district is set on the view model before navigate is called, so
                            // the value is already in place when the map route is pushed.
                            Column(
                                modifier = Modifier
                                    .clickable(onClick = {
                                        viewModel.setDisResMap(destinationList.firstOrNull()?.district ?: "No District")
                                        navHostController.navigate(NRoutes.ResOnMapScreen)
                                    }),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The tile image is chosen from the district string through
                                // districtNameToImage and is cropped to a circle.
                                Image(
                                    painter = painterResource(districtNameToImage(district)),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(80.dp)
                                        .clip(CircleShape),
                                    contentScale = ContentScale.Crop
                                )
                                CustomSpacer(height = 4)
                                Text(
                                    text = stringResource(R.string.map),
                                    style = TextStyle(
                                        color = blackColor,
                                        fontSize = 12.sp,
                                        textAlign = TextAlign.Center  // Align text to the center
                                    )
                                )
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                            // The horizontal list sits inside a vertical lazy item. Because the
                            // scroll axes differ, the two scroll independently.
                            LazyRow(modifier = Modifier.fillMaxWidth()) {
                                items(destinationList) { restaurant ->
                                    Column(
                                        modifier = Modifier
                                            .width(80.dp)
                                            .clickable(
                                                interactionSource = MutableInteractionSource(),
                                                indication = null,
                                                onClick = {
                                                    id = restaurant.uidrestaurant ?: ""
                                                }
                                            ),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The title is cut to one line with an ellipsis inside the
                                        // fixed 80dp card width. The no_title string is used only
                                        // when title is null.
                                        Text(
                                            text = restaurant.title ?: stringResource(R.string.no_title),
                                            style = TextStyle(
                                                color = blackColor,
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium
                                            ),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1
                                        )
                                        CustomSpacer(height = 4)
                                        // Coil loads the food image from imageFoodUrl into an 80dp
                                        // square with 4dp rounded corners.
                                        AsyncImage(
                                            model = restaurant.imageFoodUrl,
                                            contentDescription = "",
                                            modifier = Modifier
                                                .size(80.dp)
                                                .clip(RoundedCornerShape(4.dp)),
                                            contentScale = ContentScale.Crop
                                        )
                                        CustomSpacer(height = 4)
                                        // The type label goes through the translation helper and
                                        // is also cut to one line.
                                        Text(
                                            text = context.getTranslatedLabel(restaurant.type),
                                            style = TextStyle(
                                                color = blackColor,
                                                fontSize = 12.sp,
                                                textAlign = TextAlign.Center  // Align text to the center
                                            ),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1
                                        )
                                    }
                                    // The spacer follows each card, including the last one, which
                                    // leaves an 8dp trailing gap at the end of the row.
                                    Spacer(modifier = Modifier.width(8.dp))
                                }
                            }
                        }
                        // This divider closes the section, matching the one under the heading.
                        HorizontalDivider()
                    }
                    CustomSpacer()
                }
            }
        }
    }

    // The box is composed after the Column, so it sits above the list and covers the whole screen
    // while a restaurant is selected.
    if (id.isNotEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            // Each pointer change is consumed in an endless loop, so taps and
                            // scrolls never reach the list underneath. The loop stops when the box
                            // leaves composition and its pointerInput coroutine is cancelled.
                            awaitPointerEvent().changes.forEach { it.consume() }
                        }
                    }
                }
        )
    }
    if (id.isNotEmpty()) {
        // The detail screen is drawn above the blocking box, so it still receives input. Its first
        // argument resets id to an empty string, and on the next recomposition both this screen
        // and the blocker are removed together.
        RestaurantDetailScreenUI({ id = "" }, id, viewModel, navHostController)
    }

}

/*
 * Shows a bottom-sheet style profile for one restaurant owner, picked by userId, with the owner's
 * name, profile text and a grid of the restaurant posts linked to that owner. Users and
 * restaurants both come from AppViewModel state flows and are filtered on each recomposition, so
 * the header and grid update whenever either flow emits. Tapping a grid cell stores that post's
 * restaurant id in local state, which opens RestaurantDetailScreenUI on top. The header's close
 * icon calls onDismissRequest, and the map icon hands userId to the view model before navigating
 * to the map route.
 */
package com.Food.Tipster.presentation.ui.screen.restaurant

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.ownerBgColor
import com.Food.Tipster.presentation.ui.theme.tiltNeonFont
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * Renders the owner profile for userId; onDismissRequest is invoked only from the close icon, and
 * the detail overlay is dismissed separately through its own callback.
 */
@Composable
fun RestaurantOwnerProfileScreenUI(
    userId: String,
    viewModel: AppViewModel,
    navHostController: NavHostController,
    onDismissRequest: () -> Unit
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // emission recomposes this function and reruns both filters below.
    val restaurantState by viewModel.getAllRestaurantState.collectAsStateWithLifecycle()
    val users by viewModel.getAllUsersState.collectAsStateWithLifecycle()
    // Takes the first user whose uidProfile equals userId; if the list is still null or nothing
    // matches, a default UserModel() is used so the screen still renders, with the header falling
    // back to the placeholder strings whenever a field is null.
    val user = (users.data?.filter {
        it.uidProfile == userId
    }?.getOrNull(0) ?: UserModel())

    // Keeps only restaurant entries whose uid equals the owner's uidProfile, or an empty list
    // while data is null; for example, three matching entries give a "3 Posts" count and three
    // grid cells.
    val finallyFilterRestaurant = (restaurantState.data?.filter {
        it.uid == user.uidProfile
    } ?: emptyList())
    // Holds the id of the selected post's restaurant; remember keeps it across recompositions, and
    // the empty string means nothing is selected, so no detail overlay is shown.
    var uidRestaurant by remember {
        mutableStateOf("")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                ownerBgColor,
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(horizontal = 8.dp)
    ) {
        // Passed with indication = null to the close icon's clickable so tapping it shows no
        // ripple.
        val interactionSource = MutableInteractionSource()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Icon Close",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        onDismissRequest()
                    }
            )
            // The click handler first passes userId to setAllResMap and then navigates to
            // ResOnMapScreen, in that order within the same tap.
            Image(
                painter = painterResource(id = R.drawable.ic_map_arrow),
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
                    .clickable { viewModel.setAllResMap(userId)
                    (navHostController.navigate(NRoutes.ResOnMapScreen))}
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(whiteColor)
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            ) {
                // Falls back to the no_name string resource when the user's name is null, which
                // also covers the default UserModel() case.
                Text(
                    text = user.name ?: stringResource(R.string.no_name),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = tiltNeonFont,
                        textAlign = TextAlign.Center
                    )
                )
                Text(
                    text = user.profile ?: stringResource(R.string.no_profile),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                )
                // A static right-aligned label; no click handler is attached to it.
                Text(
                    text = stringResource(R.string.more),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, end = 16.dp),
                    style = TextStyle(
                        color = hintColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.End
                    )
                )
                // The post count is the size of the filtered list, so it always matches the number
                // of grid cells below.
                Text(
                    text = "${finallyFilterRestaurant.size}\nPosts",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                )
            }
            // Adaptive columns fit as many 150dp-minimum columns as the width allows; on a
            // 360dp-wide screen, the 8dp side padding leaves 344dp, which gives two columns of
            // 172dp each.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 150.dp),
                modifier = Modifier.fillMaxSize(),

                ) {
                // Each restaurant entry becomes one cell, and inside the item lambda it refers to
                // that entry.
                items(finallyFilterRestaurant){
                    // Used with indication = null so tapping a cell shows no ripple.
                    val interactionSource = MutableInteractionSource()
                    Column(
                        modifier = Modifier
                            .padding(4.dp)
                            .width(150.dp)
                            .border(1.5.dp, hintColor, RoundedCornerShape(6.dp))
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null

                            ) {
                                // A null uidrestaurant is stored as the empty string, which fails
                                // the length check below, so tapping such a cell opens nothing.
                                uidRestaurant = it.uidrestaurant?:""
                            },

                        ) {
                        // Coil loads imageFoodUrl asynchronously; Crop fills the fixed 200dp
                        // height, and clipping the top corners to 6dp matches the cell's rounded
                        // border.
                        AsyncImage(
                            model = it.imageFoodUrl,
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 6.dp, topEnd = 6.dp
                                    )
                                ),
                            contentScale = ContentScale.Crop
                        )

                        // A single line with ellipsis keeps long titles from growing a cell taller
                        // than its neighbours, and the type text below follows the same rule.
                        Text(
                            text = it.title ?: stringResource(R.string.no_title),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            style = TextStyle(
                                color = hintColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = it.type ?: stringResource(R.string.no_type),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            style = TextStyle(
                                color = blackColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
    // A selected post opens its restaurant details; dismissing clears the selection.
    if (uidRestaurant.length>0){
        // The first, positional argument is the dismiss callback; resetting uidRestaurant to ""
        // makes the length check false on the next recomposition, which removes the overlay and
        // leaves this profile showing.
        RestaurantDetailScreenUI(
            { uidRestaurant = "" },
            restaurantId = uidRestaurant,
            viewModel = viewModel,
            navHostController = navHostController
        )
    }
}

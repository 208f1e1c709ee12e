/*
 * Shows the current user's profile sheet. It has a header with the name, the food profile text and
 * a round avatar, then a count of pinned restaurants, an edit button and a grid of pinned
 * restaurant cards. Data comes from three AppViewModel state streams: the user lookup, the full
 * restaurant list and the favourites kept locally. The favourites are matched against the
 * restaurant list to build the pinned list. Tapping the edit icon sets a local editing flag, which
 * puts a touch-blocking layer over the sheet and shows EditUserProfileScreenUI; that screen's
 * callback clears the flag again.
 */
package com.Food.Tipster.presentation.ui.screen.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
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
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * onDismissRequest is called only from the close icon, and navHostController is only handed on to
 * the edit screen; this composable does not navigate by itself.
 */
@Composable
fun UserProfileScreenUI(
    viewModel: AppViewModel,
    navHostController: NavHostController,
    onDismissRequest: () -> Unit
) {
    // While the lookup holds no data, as during loading or after a failure, a default UserModel()
    // is shown, so the text and image fallbacks below apply to whichever of its fields are null.
    val user = viewModel.getUserByUidState.collectAsStateWithLifecycle().value.data ?: UserModel()
    // Plain remember keeps the flag across recompositions but not across activity recreation, so
    // an open edit screen closes on rotation.
    val editing = remember {
        mutableStateOf(false)
    }

    val getAll = viewModel.getAllRestaurantState.collectAsState().value
    val getLocal = viewModel.getFvtFromLocal.collectAsState().value
    // Until the restaurant list arrives this is empty, so every favourite fails to match and the
    // pinned count reads 0.
    val allRestaurants = getAll.data ?: emptyList()

    // Keyed on both lists, so the pinned list is rebuilt whenever either one changes. Each
    // favourite maps to the first restaurant whose uidrestaurant equals its r_id; favourites with
    // no match are dropped. Example: favourites A, B, C against restaurants holding A and C give
    // [A, C] and a count of 2. Order follows the local favourites, and a duplicate favourite
    // yields a duplicate card.
    val pinnedList = remember(allRestaurants, getLocal) {
        mutableStateOf(
            getLocal.mapNotNull { fvtModel ->
                allRestaurants.firstOrNull { restaurantModel ->
                    restaurantModel.uidrestaurant == fvtModel.r_id
                }
            }
        )
    }
    // The 30dp top padding leaves a gap above the sheet's rounded top corners.
    Column(
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxSize()
            .background(
                color = whiteColor,
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Close button. It has no ripple because indication is null, and a new interaction source
        // is made on each recomposition.
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "",
            modifier = Modifier
                .size(40.dp)
                .clickable(interactionSource = MutableInteractionSource(), indication = null) { onDismissRequest.invoke() }
        )
        // Arrangement.End pushes the text column and avatar to the right edge; the 60dp end
        // padding keeps the text away from the avatar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.padding(end = 60.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null name falls back to the no_name string resource.
                Text(
                    text = user.name ?: stringResource(R.string.no_name),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text = user.profile ?: stringResource(R.string.no_user_food_profile),
                    modifier = Modifier.padding(top = 24.dp),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }

            // The model is either the URL string or a drawable resource id; Coil loads both, so
            // users without an image see the app logo.
            AsyncImage(
                model = user.profileImageUrl ?: R.drawable.img_logo,
                contentDescription = "",
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        CustomSpacer()

        //pinned restaurant information
        Text(
            text=stringResource(R.string.more),
            style = TextStyle(
                color = hintColor,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                fontWeight = FontWeight.Normal
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 100.dp)
        )

        CustomSpacer(8)

        // Summary row: a white pin icon on a black circle, followed by the count and its label.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(color = blackColor, shape = CircleShape),
                contentAlignment = Alignment.Center
            ){
                Image(
                    painter = painterResource(R.drawable.ic_pinned),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(color = whiteColor)
                )
            }
            Column(
                modifier = Modifier.padding(start = 8.dp)
            ){
                // Counts only favourites that matched a loaded restaurant, not every locally
                // stored favourite.
                Text(
                    text = pinnedList.value.size.toString(),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Text(
                    text= stringResource(R.string.pinned),
                    modifier = Modifier.padding(top = 2.dp),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
        CustomSpacer(8)
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ){
            // Setting editing to true recomposes this screen, and the two editing blocks after the
            // Column then add the overlay and the edit screen.
            Image(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = "Icon Edit",
                modifier = Modifier
                    .size(32.dp)
                    .clickable(interactionSource = MutableInteractionSource(), indication = null)
                    {
                        editing.value = true
                    }
            )
        }


        CustomSpacer(8)
        // Adaptive(150.dp) fits as many columns of at least 150dp as the width allows. For
        // example, a width of 360dp gives two 180dp cells, each holding one 166dp card (150dp plus
        // 8dp padding on each side).
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp), modifier = Modifier.fillMaxSize()
        ) {
            // The order is the reverse of the pinned list, so the last matched favourite fills the
            // first cell. A new reversed copy is made on every recomposition.
            items(pinnedList.value.reversed()) {
                EachPinnedCard(it)
            }

        }
    }

    // This Box comes after the Column, so it is drawn above the sheet and covers it; being
    // transparent, it leaves the sheet visible but stops it from being tapped while editing.
    if(editing.value)
    {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Transparent)
                .pointerInput(Unit) {
                    // precess와 별개로 이벤트를 소비해서 아무 이벤트도 아래로 전파 하지 않게 함
                    awaitPointerEventScope {
                        // The loop never exits by itself. It ends only when the pointerInput
                        // coroutine is cancelled, which happens when editing turns false and the
                        // Box leaves composition.
                        while (true) {
                            val event = awaitPointerEvent()
                            event.changes.forEach { it.consume() }
                        }
                    }
                }
        )
    }
    // The edit screen is composed after the overlay, so it sits on top and gets touches before the
    // blocking layer. Its callback resets the flag, which removes both the overlay and the edit
    // screen.
    if(editing.value)
    {
        EditUserProfileScreenUI(viewModel, navHostController) { editing.value = false }
    }
}

/**
 * One grid cell: a card 150dp wide with a 1.5dp border and 6dp rounded corners, holding the food
 * image, the title and the type labels.
 */
@Composable
private fun EachPinnedCard(
    model: RestaurantModel
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .width(150.dp)
            .border(1.5.dp, hintColor, RoundedCornerShape(6.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image is 200dp tall and cropped. Its top corners are clipped to the same 6dp radius
        // as the border so the picture stays inside it.
        AsyncImage(
            model = model.imageFoodUrl,
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .clip(RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)),
            contentScale = ContentScale.Crop
        )

        // A null title shows as an empty line. Long titles are cut to one line with an ellipsis,
        // like the type line below.
        Text(
            text = model.title ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            style = TextStyle(
                color = blackColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Text(
            text = model.type ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            style = TextStyle(
                color = hintColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // type2 and type3 are spread evenly on one row. Unlike the texts above, they set no
        // maxLines or overflow, so long values wrap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = model.type2 ?: "",
                style = TextStyle(
                    color = hintColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            Text(
                text = model.type3 ?: "",
                style = TextStyle(
                    color = hintColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

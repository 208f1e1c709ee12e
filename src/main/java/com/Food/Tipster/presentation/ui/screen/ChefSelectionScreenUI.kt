/*
 * Shows a sheet of chef selections taken from the view model and opens a restaurant detail view
 * when a row is tapped. ChefSelectionScreenUI collects getChefSelectionsState and hands each entry
 * to EachChef. The chosen restaurant id is kept in saveable state: while it is non-empty,
 * RestaurantDetailScreenUI is composed after the list, and its dismiss callback clears the id to
 * close it again. EachChef reads the device locale once into local state and draws an image, a
 * weekday label, a review and a title for one selection.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.ChefSelectionModel
import com.Food.Tipster.presentation.ui.screen.restaurant.RestaurantDetailScreenUI
import com.Food.Tipster.presentation.ui.theme.bgLight
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.getCurrentLocale
import com.Food.Tipster.presentation.utils.getDayOfWeekFromTimestamp
import com.Food.Tipster.presentation.viewmodel.AppViewModel

@Composable
fun ChefSelectionScreenUI(
    onDismissRequest: () -> Unit, viewModel: AppViewModel, navHostController: NavHostController,
) {
    // Reading the collected state here makes the screen recompose whenever the view model's flow
    // emits a new value.
    val uiState = viewModel.getChefSelectionsState.collectAsState().value
    // Null data is shown as an empty list rather than failing.
    val data = uiState.data ?: listOf()

    // An empty string means no restaurant is selected; rememberSaveable keeps the choice across
    // configuration changes.
    var restaurantId by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = whiteColor,
                shape = RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp)
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // The close icon has no click indication, so a tap shows no ripple, and it only calls
            // the dismiss callback.
            Image(painter = painterResource(R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = { onDismissRequest.invoke() }))
        }

        LazyColumn(
            Modifier.fillMaxSize()
        ) {
            items(data) {
                // Rows never open the detail view themselves; they report an id upward, and
                // storing it here triggers the check below.
                EachChef(it, viewModel,  onRestaurantClick = {restId->
                    restaurantId = restId
                })
            }
        }
    }

    // For example, tapping a row whose uidrestaurant is "abc" sets restaurantId to "abc" and
    // composes the detail view; its dismiss resets the id to "" and removes it.
    if (restaurantId.isNotEmpty()){
        RestaurantDetailScreenUI(onDismissRequest = {
            restaurantId = ""
        }, restaurantId, viewModel, navHostController)
    }
}

@Composable
private fun EachChef(
    model: ChefSelectionModel,
    viewModel: AppViewModel,
    onRestaurantClick: (String) -> Unit,
) {

    val context = LocalContext.current
    // Starts empty and holds the locale's language code only after the effect below has run.
    var lang by remember { mutableStateOf("") }
    // Runs on every composition of a row, not only once per item.
    Log.d("TAGRR", "EachChef: ${model.uidrestaurant}")
    // The Unit key runs this once when each row enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        val locale = getCurrentLocale(context)
        lang = locale.language
    }

    // Every row has a fixed 80dp height, which matches the image size so the image fills the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(bgLight)
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                onClick = {

                    onRestaurantClick.invoke(model.uidrestaurant ?: "")
                }
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AsyncImage(
            model = model.imageFoodUrl,
            contentDescription = "",
            modifier = Modifier
                .size(80.dp),
            contentScale = ContentScale.Crop,
        )

        // The three texts share this box and are placed at different alignments: the date at top
        // end, the review centred and the title at bottom start.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = getDayOfWeekFromTimestamp(model.postedDate ?: ""),
                modifier = Modifier.align(Alignment.TopEnd),
                style = TextStyle(
                    color = hintColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                ),
            )

            // The review is cut to two lines with an ellipsis so it fits between the date and the
            // title.
            Text(
                text = model.review ?: "",
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(color = blackColor, fontSize = 14.sp, fontWeight = FontWeight.Medium),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )


            // The title is limited to one line and lifted 4dp off the bottom edge of the row.
            Text(
                text = model.title ?: "",
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(bottom = 4.dp),
                style = TextStyle(color = blackColor, fontSize = 12.sp, fontWeight = FontWeight.Medium),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )


        }
    }


}

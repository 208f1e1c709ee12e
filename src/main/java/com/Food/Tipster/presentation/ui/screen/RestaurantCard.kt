/*
 * Draws a 140 dp wide card from an AlgoliaRestaurantModel and reports a tap by writing into a
 * MutableState the caller owns, so the caller reacts by observing that state rather than through a
 * callback. Each nullable field has a fallback: the food picture before the restaurant picture,
 * the district before the location, and empty text when both are missing.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.AlgoliaRestaurantModel
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor

/**
 * One search result in the AI chat: picture, title and district. Tapping it puts the restaurant's
 * id in restaurantId, which opens its detail screen.
 */
@Composable
fun RestaurantCard(restaurant: AlgoliaRestaurantModel, restaurantId: MutableState<String>) {
    // The remembered interaction source with a null indication turns off the ripple while keeping
    // the click. A null uidrestaurant writes "", so that is the value observers of restaurantId
    // see in that case.
    Column(
        modifier = Modifier
            .padding(end = 8.dp)
            .width(140.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { restaurantId.value = restaurant.uidrestaurant ?: "" }
            )
    ) {
        // Coil loads the first non-null URL, and the app logo stands in while it loads and when
        // loading fails.
        AsyncImage(
            model = restaurant.imageFoodUrl ?: restaurant.imageRestaurantUrl,
            contentDescription = restaurant.title,
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
            placeholder = painterResource(R.drawable.img_logo),
            error = painterResource(R.drawable.img_logo)
        )
        // The title is held to one line with an ellipsis, so a long name can't push the district
        // line down or change the card's height.
        Text(
            text = restaurant.title ?: "",
            modifier = Modifier.padding(top = 4.dp),
            style = TextStyle(color = blackColor, fontSize = 14.sp, fontWeight = FontWeight.Medium),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // This secondary line is in the hint grey, and a model with neither a district nor a
        // location leaves it empty.
        Text(
            text = restaurant.district ?: restaurant.location ?: "",
            style = TextStyle(color = hintColor, fontSize = 12.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

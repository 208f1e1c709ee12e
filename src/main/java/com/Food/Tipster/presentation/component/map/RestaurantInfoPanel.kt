/*
 * Renders a fixed-height card showing a selected restaurant's food image, title, price and
 * location, or a placeholder message when nothing is selected. The outer box supplies the rounded
 * clip and a restuNameTextColor background, which shows only in the empty state because the filled
 * row paints white over it. Tapping the filled row hands the same model back through onClick, and
 * the panel keeps no state beyond the remembered interaction source.
 */
package com.Food.Tipster.presentation.component.map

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.Food.Tipster.R
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor

/**
 * The model is nullable so callers can keep the panel on screen with no selection, and onClick
 * only ever receives a non-null model.
 */
@Composable
fun RestaurantInfoPanel(
    model: RestaurantModel?,
    onClick: (RestaurantModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // The 100.dp height matches the image size, so the image fills the card vertically. The clip
    // also applies to the children, so the white row and the image get the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(restuNameTextColor),
        contentAlignment = Alignment.Center
    ) {
        if (model != null) {
            // The clickable uses a remembered interaction source with a null indication, so a tap
            // calls onClick without any ripple or pressed highlight.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(whiteColor)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onClick(model) }
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // ContentScale.Crop fills the 100.dp square and cuts off whatever part of the
                // image doesn't fit its aspect ratio.
                AsyncImage(
                    model = model.imageFoodUrl,
                    contentDescription = "Food image",
                    modifier = Modifier.size(100.dp),
                    contentScale = ContentScale.Crop
                )
                // fillMaxSize takes only the width left over after the 100.dp image.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null title, price or location shows as empty text, so a missing field
                    // leaves a blank line.
                    Text(
                        text = model.title ?: "",
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 16.sp
                        )
                    )
                    CustomSpacer(8)
                    Text(
                        text = model.price ?: "",
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 14.sp
                        )
                    )
                    CustomSpacer()
                    // Only the location is capped at one line with an ellipsis, while the title
                    // and price can wrap.
                    Text(
                        text = model.location ?: "",
                        style = TextStyle(
                            color = blackColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        } else {
            // The message is centred by the Box's contentAlignment and drawn over the
            // restuNameTextColor background.
            Text(
                text = stringResource(R.string.no_selection),
                style = TextStyle(color = whiteColor)
            )
        }
    }
}

/*
 * Stateless pieces a restaurant card is built from: a five-star rating row, an image area that
 * switches to a carousel, a price drawn as dollar signs, and a row of type labels. Each draws only
 * what its parameters give it. Loading images, choosing colours and turning the price into a
 * number are left to the caller.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.Food.Tipster.utils.OptimizedKenBurnsCarousel
import kotlin.math.roundToInt

/**
 * Five stars, as many filled as the rating rounds to.
 */
@Composable
fun RatingBar(rating: Double, starSize: Dp, modifier: Modifier = Modifier) {
    Row(modifier = modifier) {
        // roundToInt rounds halves up. For example, 3.5 becomes 4 and fills stars 0 to 3, 0.4
        // fills none, and any rating of 4.5 or more fills all five.
        repeat(5) { index ->
            Icon(
                imageVector = Icons.Default.Star,
                contentDescription = null,
                modifier = Modifier.size(starSize),
                tint = if (index < rating.roundToInt()) MaterialTheme.colorScheme.tertiary
                else MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}

/**
 * The card's images as a Ken Burns carousel once they are loaded; a grey area until then.
 */
@Composable
fun ProgressiveImageLoader(
    images: List<ImageBitmap>,
    isPreloaded: Boolean,
    restaurantId: String?,
    modifier: Modifier = Modifier
) {
    // The grey background is always drawn and shows through until the carousel covers it.
    Box(modifier = modifier.background(Color.LightGray)) {
        // Both conditions must hold; a preloaded but empty list still shows only grey.
        if (isPreloaded && images.isNotEmpty()) {
            // Another restaurant starts its carousel afresh
            key(restaurantId) {
                OptimizedKenBurnsCarousel(images = images)
            }
        }
    }
}

/**
 * One dollar sign per price level, each drawn with the given modifier.
 */
@Composable
fun DollarSigns(price: Int, color: Color, modifier: Modifier = Modifier) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // repeat draws nothing for zero or a negative count. For example, price 3 draws three
        // signs and price 0 draws none.
        repeat(price) {
            Text(
                text = "$",
                modifier = modifier,
                color = color,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The restaurant's type labels, each in its colour; empty labels are left out.
 */
@Composable
fun RestaurantBottomRow(
    typeLabel: String,
    type2Label: String,
    type3Label: String,
    typeColor: Color,
    type2Color: Color,
    type3Color: Color
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each label is paired with its colour before filtering, so a blank label does not shift
        // the colours of the others. For example, labels ("", "Thai", " ") show only Thai, in
        // type2Color.
        listOf(typeLabel to typeColor, type2Label to type2Color, type3Label to type3Color)
            .filter { it.first.isNotBlank() }
            .forEach { (label, color) ->
                Text(
                    text = label,
                    color = color,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1
                )
            }
    }
}

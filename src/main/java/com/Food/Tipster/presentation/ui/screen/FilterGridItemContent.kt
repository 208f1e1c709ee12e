/*
 * Draws one interest as a fixed-size, clickable cell for a filter grid. The selection is not
 * stored here: the cell reads it from selectedInterests on each composition, and that one boolean
 * sets both the marker icon and the label fill. A click hands the current flag, both state lists
 * and the interest to FilterInterestToggleAction, so any change to the lists happens there and
 * reaches this cell through recomposition. getInterestIcon must return a drawable resource id,
 * since painterResource takes one.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.Food.Tipster.R
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2

// Grid cell for one interest: icon with a selection marker and a label below.
@Composable
fun InterestItem(
    interest: String,
    selectedInterests: SnapshotStateList<String>,
    selectedCuisines: SnapshotStateList<String>
) {
        // Reading the SnapshotStateList during composition subscribes this cell to it. Adding or
        // removing the interest elsewhere then recomposes the cell and recomputes this flag.
        // Matching is by string equality, and one matching entry is enough.
        val isSelected = selectedInterests.contains(interest)
        // Padding comes before width and height, so it sits outside the bordered area. The border
        // and click target cover 80 by 100dp, while the cell takes 88 by 104dp in the grid.
        // Setting indication to null turns off the press ripple.
        Column(
            Modifier
                .padding(horizontal = 4.dp)
                .padding(bottom = 4.dp)
                .width(80.dp)
                .height(100.dp)
                .border(
                    width = 1.5.dp,
                    color = hintColor,
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = remember(isSelected, interest) {
                        // Rebuilt only when isSelected or interest changes, so the action always holds
                        // the state shown in this cell. The two lists are not keys; a recomposition
                        // with other lists keeps the action built with the old ones.
                        FilterInterestToggleAction(
                            isSelected,
                            selectedInterests,
                            selectedCuisines,
                            interest
                        )
                    }
                )
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 80dp icon box leaves 20dp of the 100dp cell for the label strip below.
            Box(Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center) {
                // The box's contentAlignment centres this 50dp icon.
                Image(
                    painter = painterResource(id = getInterestIcon(interest)),
                    contentDescription = "icon",
                    modifier = Modifier.size(50.dp)
                )
                // This image is drawn after the main icon, so it sits on top of it in the box's
                // top-end corner. It shows ic_hart when selected and ic_my_pin otherwise.
                Image(
                    painter = painterResource(id = if (isSelected) R.drawable.ic_hart else R.drawable.ic_my_pin),
                    contentDescription = "icon",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                )
            }
            // Only the bottom corners are rounded, at 8dp, to match the cell border. The fill
            // turns yellowColor2 when selected.
            Text(
                text = interest,
                style = TextStyle(
                    color = whiteColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) yellowColor2 else blackColor,
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 8.dp,
                            bottomStart = 8.dp
                        )
                    )
                    .padding(vertical = 4.dp)
            )
        }
    }

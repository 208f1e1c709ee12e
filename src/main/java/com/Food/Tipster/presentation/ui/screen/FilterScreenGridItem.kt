/*
 * Draws one food choice as a label plus an icon, and tapping it adds or removes the food's uid in
 * a shared snapshot list. Both the label background and the icon switch between selected and
 * unselected looks. Because the list is observable state, any add or remove recomposes the items
 * that read it.
 */
package com.Food.Tipster.presentation.ui.screen

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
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
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.utils.MapFilterUtils.getUidByName

/**
 * Renders one toggleable food chip. Selection is stored by uid rather than display name, so
 * selectedCuisines holds uids.
 */
@Composable
internal fun TasteItem(
    cuisine: String,
    context: Context,
    selectedCuisines: SnapshotStateList<String>
) {
        // The uid is looked up from the display name on every composition, so two names that map
        // to the same uid show and toggle as one selection.
        val foodUid = getUidByName(context, cuisine)
        // Reading contains on the SnapshotStateList subscribes this composable to list changes,
        // which is how a tap elsewhere updates this item's look.
        val isSelected = selectedCuisines.contains(foodUid)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top, modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    // Toggles the food in the selection
                    onClick = remember<() -> Unit>(isSelected, foodUid) {
                        {
                            // The click lambda is remembered with isSelected and foodUid as keys,
                            // so after each toggle a new lambda captures the fresh isSelected.
                            // Without those keys, a stale lambda would keep removing, or keep
                            // adding, on every tap.
                            if (isSelected) {
                                selectedCuisines.remove(foodUid)
                            } else {
                                // add does not check for duplicates; it relies on isSelected
                                // having been false, meaning the uid was absent when this item
                                // last composed.
                                selectedCuisines.add(foodUid)
                            }
                        }
                    }
                )
        ) {
            // When selected, the label gets a yellow fill with only its left corners rounded by
            // 8dp; when unselected, it gets a plain black square background. The text stays white
            // either way.
            Text(
                text = cuisine,
                modifier = Modifier
                    .background(
                        color = if (isSelected) yellowColor2 else blackColor,
                        shape = if (isSelected) RoundedCornerShape(
                            topStart = 8.dp,
                            bottomStart = 8.dp
                        )
                        else RoundedCornerShape(0.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                style = TextStyle(
                    color = whiteColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                ),

                )
            // The icon swaps between the two drawables on selection. requiredSize forces 24dp even
            // if the parent row offers less room.
            Image(
                painter = painterResource(
                    id = if (isSelected) {
                        R.drawable.ic_hart
                    } else {
                        R.drawable.ic_my_pin
                    }
                ),
                contentDescription = "icon",
                modifier = Modifier
                    .padding(start = 4.dp)
                    .requiredSize(24.dp)
            )
        }
    }

/*
 * Draws two horizontal rows of text chips for the map filters: food categories, led by an "All
 * selection" chip, and interest categories. No chip keeps its own selection; each reads the given
 * FilterState, builds a changed copy on click and passes it to onFilterChange, so the caller must
 * feed that state back before the chips redraw. Food chips are matched against selectedFood by the
 * UID that getUidByName gives for each category name. The interest row keeps a single value in
 * selectedInterest. Changing the interest to or from anything but the restaurant label also
 * empties selectedFood and selectedAll.
 */
package com.Food.Tipster.presentation.component.map

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.Food.Tipster.R
import com.Food.Tipster.presentation.ui.theme.bgColor6
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2
import com.Food.Tipster.presentation.utils.MapFilterUtils
import com.Food.Tipster.presentation.utils.MapFilterUtils.getUidByName

/**
 * Food chips allow several selections at once, while the "All selection" marker in selectedAll
 * switches between selecting everything and picking chips one by one.
 */
@Composable
fun FoodFilterChips(
    filterState: MapFilterUtils.FilterState,
    onFilterChange: (MapFilterUtils.FilterState) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The category names and their UIDs are worked out again on each recomposition; foodUids feeds
    // only the log lines below.
    val foodCategories = MapFilterUtils.getFoodCategories(context)
    val foodUids = foodCategories.map { getUidByName(context, it) }

    Log.d("TAGFilter", "FoodFilterChips - Food UIDs: $foodUids")
    Log.d("TAGFilter", "FoodFilterChips - Selected: ${filterState.selectedFood}")

    LazyRow(
        modifier = modifier
    ) {
        // All Selection chip
        item {
            AllSelectionChip(
                filterState = filterState,
                onFilterChange = onFilterChange,
                foodCategories = foodCategories
            )
        }

        // Food category chips
        items(foodCategories) { food ->
            val foodUid = getUidByName(context, food)
            // This flag is read both by the click handler and by the drawing code, so one
            // recomposition sees the same selection for the action and the colour.
            val isSelected = filterState.selectedFood.contains(foodUid)
            val textColor = whiteColor
            val textStyle = TextStyle(color = textColor, fontSize = 14.sp)
            // Kept with remember inside the item scope so each chip keeps one interaction source
            // across recompositions; with indication set to null the click shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }

            Text(
                text = food,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            Log.d("TAGFilter", "Food clicked: $food (UID: $foodUid)")
                            if (filterState.selectedAll == "All selection") {
                                // If All selection is active, switch to only this food
                                onFilterChange(
                                    filterState.copy(
                                        selectedFood = listOf(foodUid),
                                        selectedAll = ""
                                    )
                                )
                            } else {
                                // Toggle individual food selection
                                val newSelectedFood = if (isSelected) {
                                    // List minus removes the first matching UID, so ["a", "b"]
                                    // minus "a" gives ["b"].
                                    filterState.selectedFood - foodUid
                                } else {
                                    // Appending is reached only when the UID is absent, so each
                                    // toggle adds no duplicate.
                                    filterState.selectedFood + foodUid
                                }
                                // selectedAll is left as it is here, so picking every food chip
                                // one at a time still does not set the "All selection" marker.
                                onFilterChange(
                                    filterState.copy(
                                        selectedFood = newSelectedFood
                                    )
                                )
                            }
                        }
                    )
                    .clip(RoundedCornerShape(4.dp))
                    .drawBehind {
                        // drawRoundRect with its default fill style paints the whole rounded area
                        // behind the text, so a selected chip shows a yellowColor2 background and
                        // the rest show blackColor.
                        val borderColor = if (isSelected) yellowColor2 else blackColor
                        drawRoundRect(
                            color = borderColor,
                            cornerRadius = CornerRadius(4.dp.toPx())
                        )
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                style = textStyle
            )
        }
    }
}

/**
 * Its selected state depends only on selectedAll equalling the literal "All selection", not on how
 * many food UIDs are in selectedFood.
 */
@Composable
private fun AllSelectionChip(
    filterState: MapFilterUtils.FilterState,
    onFilterChange: (MapFilterUtils.FilterState) -> Unit,
    foodCategories: List<String>
) {
    val context = LocalContext.current
    val isSelected = filterState.selectedAll == "All selection"
    val textColor = whiteColor
    val textStyle = TextStyle(color = textColor, fontSize = 14.sp)
    val interactionSource = remember { MutableInteractionSource() }

    Text(
        text = "All selection",
        modifier = Modifier
            .padding(end = 4.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    Log.d("TAGFilter", "All selection clicked - currently: $isSelected")
                    if (isSelected) {
                        // Turning the marker off also empties selectedFood, so no food chip stays
                        // highlighted afterwards.
                        onFilterChange(
                            filterState.copy(
                                selectedFood = emptyList(),
                                selectedAll = ""
                            )
                        )
                    } else {
                        // Select all food categories
                        val allFoodUids = foodCategories.map { getUidByName(context, it) }
                        // With three categories, selectedFood becomes their three UIDs in list
                        // order and the marker is set; a later tap on one food chip then narrows
                        // the list to just that chip's UID and clears the marker.
                        onFilterChange(
                            filterState.copy(
                                selectedFood = allFoodUids,
                                selectedAll = "All selection"
                            )
                        )
                    }
                }
            )
            .clip(RoundedCornerShape(4.dp))
            .drawBehind {
                val borderColor = if (isSelected) yellowColor2 else blackColor
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = CornerRadius(4.dp.toPx())
                )
            }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        style = textStyle
    )
}

/**
 * Interest chips are single-choice: tapping the selected one stores an empty string, and tapping
 * another replaces the value.
 */
@Composable
fun InterestFilterChips(
    filterState: MapFilterUtils.FilterState,
    onFilterChange: (MapFilterUtils.FilterState) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val interestCategories = MapFilterUtils.getInterestCategories(context)
    val interestUids = interestCategories.map { getUidByName(context, it) }

    Log.d("TAGFilter", "InterestFilterChips - Interest UIDs: $interestUids")
    Log.d("TAGFilter", "InterestFilterChips - Selected: ${filterState.selectedInterest}")

    LazyRow(
        modifier = modifier
    ) {
        items(interestCategories) { interest ->
            val interestUid = getUidByName(context, interest)
            // Plain equality, not membership, because selectedInterest holds one UID rather than a
            // list.
            val isSelected = filterState.selectedInterest == interestUid
            val textColor = blackColor
            val textStyle = TextStyle(color = textColor, fontSize = 14.sp)
            val interactionSource = remember { MutableInteractionSource() }

            Text(
                text = interest,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            Log.d("TAGFilter", "Interest clicked: $interest (UID: $interestUid)")
                            val newSelectedInterest = if (isSelected) "" else interestUid

                            // An unchanged selection passes the current state through
                            val newFilterState = if (newSelectedInterest != filterState.selectedInterest) {
                                // The tapped chip's display text is compared with the localized
                                // restaurant string. Food filters survive only when that chip is
                                // restaurant. For example, with restaurant selected and food
                                // ["x"], tapping restaurant again sets selectedInterest to "" and
                                // keeps ["x"], while tapping any other chip empties the food list.
                                if (interest != context.getString(R.string.restaurant)) {
                                    // When switching away from restaurant, clear food-related filters
                                    filterState.copy(
                                        selectedInterest = newSelectedInterest,
                                        selectedFood = emptyList(),
                                        selectedAll = ""
                                    )
                                } else {
                                    // When selecting restaurant, preserve current food selection
                                    filterState.copy(selectedInterest = newSelectedInterest)
                                }
                            } else {
                                // The same instance is passed on, so onFilterChange still runs on
                                // a tap even when nothing changes.
                                filterState
                            }
                            onFilterChange(newFilterState)
                        }
                    )
                    .clip(RoundedCornerShape(4.dp))
                    .drawBehind {
                        // This row uses black text over a bgColor6 fill when unselected, unlike
                        // the white text of the food row, and marks selection with a yellowColor2
                        // fill.
                        val backgroundColor = if (isSelected) yellowColor2 else bgColor6
                        drawRoundRect(
                            color = backgroundColor,
                            cornerRadius = CornerRadius(4.dp.toPx())
                        )
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                style = textStyle
            )
        }
    }
}

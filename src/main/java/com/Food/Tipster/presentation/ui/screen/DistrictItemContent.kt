/*
 * Draws a district as a fixed-width label followed by an icon, and adds or removes that name in a
 * shared snapshot list when tapped. Selection comes from list membership on each composition, so
 * any change to the list restyles the row. The tap handler is a FilterDistrictToggleAction that is
 * remembered per selection state and district.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2

// One district row in the filter list; tapping it toggles the district's selection.
@Composable
fun DistrictItem(
    district: String,
    selectedDistricts: SnapshotStateList<String>,
) {
        // Reading the snapshot list during composition makes this row recompose when the list
        // changes.
        val isSelected = selectedDistricts.contains(district)

        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(bottom = 4.dp)
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = remember(isSelected, district) {
                        // The action captures isSelected when it is built, so it is keyed on it.
                        // With a stale false, a second tap on a just-added district would add it
                        // again instead of removing it.
                        FilterDistrictToggleAction(isSelected, selectedDistricts, district)
                    },
                )) {
            Text(
                text = district,
                style = TextStyle(
                    color = whiteColor, fontSize = 12.sp, textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .width(80.dp)
                    .background(
                        color = if (isSelected) yellowColor2 else blackColor, shape = if (isSelected) {
                            // When selected, only the left corners are rounded, by 8dp, over the
                            // yellow fill. The unselected black fill has square corners.
                            RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp)
                        } else {
                            RoundedCornerShape(0.dp)
                        }
                    )
                    .padding(vertical = 4.dp)
            )
            // The icon switches from ic_my_pin to ic_hart while the district is selected.
            Image(
                painter = painterResource(
                    if (isSelected) R.drawable.ic_hart else R.drawable.ic_my_pin                ), contentDescription = "icon Filter", modifier = Modifier
                    .padding(start = 4.dp)
                    .size(24.dp)
            )
        }
    }

/*
 * Lays out a full-width row with its two ends pushed apart: the close control at the start, and a
 * run icon with the distance text at the end. The caller owns the distance string and its format;
 * this composable only shows or hides it.
 */
package com.Food.Tipster.presentation.component.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.Food.Tipster.R

/**
 * Top row of the map screens: a close icon that goes back, and the walking distance once known.
 */
@Composable
fun MapHeader(navHostController: NavHostController, distance: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No ripple is shown, because the click uses a remembered interaction source with a null
        // indication.
        Image(modifier = Modifier
            .size(40.dp)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                // Moves to the parent destination; the rest of the back stack is left as it is.
                navHostController.navigateUp()
            },
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "icon Close")
        Row(
            modifier = Modifier.padding(end = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(modifier = Modifier.size(24.dp),
                painter = painterResource(id = R.drawable.ic_man_run),
                contentDescription = "icon Man Run")
            // With an empty string only the run icon is drawn, so a caller can pass "" until the
            // distance is worked out.
            if (distance.isNotEmpty()) {
                Text(text = distance)
            }
        }
    }
}

/*
 * Inserts blank vertical space of the given height in dp, 16 by default, between stacked elements.
 */
package com.Food.Tipster.presentation.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CustomSpacer(
    height: Int = 16
){
    Spacer(modifier = Modifier.height(height.dp))
}

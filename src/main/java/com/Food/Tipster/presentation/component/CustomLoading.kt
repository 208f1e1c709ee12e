/*
 * Shows an indeterminate circular progress spinner, tinted whiteColor by default, centered across
 * the full available width.
 */
package com.Food.Tipster.presentation.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.Food.Tipster.presentation.ui.theme.whiteColor

@Composable
fun CustomLoading(
    color: Color = whiteColor,
) {
    // Height wraps the spinner, so vertical placement is left to the parent layout.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = color)
    }
}

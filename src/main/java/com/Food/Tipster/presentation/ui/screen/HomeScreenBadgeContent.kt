package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Wraps a badge count State as a RowScope composable, so it can be passed where row-scoped badge
 * content is expected. Reading displayBadgeCount.value here recomposes the text on change, and
 * counts above 9 show as "9+" (12 → "9+").
 */
internal class HomeScreenBadgeContent(
    private val displayBadgeCount: State<Int>
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = if (displayBadgeCount.value > 9) "9+" else displayBadgeCount.value.toString(),
            style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

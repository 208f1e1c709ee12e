package com.Food.Tipster.presentation.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// Dark screens, white cards and sheets: the cards (secondaryContainer) carry black and red text,
// tertiary chips white text.
private val HKColorScheme = lightColorScheme(
    primary = yellowColor2,
    onPrimary = blackColor,
    secondary = hintColor,
    secondaryContainer = whiteColor,
    onSecondaryContainer = blackColor,
    tertiary = restuNameTextColor,
    onTertiary = whiteColor,
    background = bgColor,
    onBackground = whiteColor,
    surface = whiteColor,
    onSurface = blackColor,
    error = closedNowTextColor,
    onError = whiteColor,
    onErrorContainer = whiteColor
)

@Composable
fun HKTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = HKColorScheme, typography = Typography, content = content)
}

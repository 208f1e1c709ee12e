/*
 * Declares the app's two font families and a Material 3 Typography that HKTheme passes to
 * MaterialTheme. All fifteen styles copy the library default and change only the font family,
 * which becomes Lato.
 */
package com.Food.Tipster.presentation.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.Food.Tipster.R

/**
 * Typography doesn't use this family, so it only reaches text that names it directly.
 */
val tiltNeonFont = FontFamily(Font(R.font.tilt_neon_egular))
val latoFont = FontFamily(Font(R.font.lato_regular))

/**
 * The default Typography instance supplies the sizes, weights and line heights, so every style
 * below keeps Material's metrics.
 */
private val defaults = Typography()

// Material's type scale with Lato as the family of every style
val Typography = Typography(
    displayLarge = defaults.displayLarge.copy(fontFamily = latoFont),
    displayMedium = defaults.displayMedium.copy(fontFamily = latoFont),
    displaySmall = defaults.displaySmall.copy(fontFamily = latoFont),
    headlineLarge = defaults.headlineLarge.copy(fontFamily = latoFont),
    headlineMedium = defaults.headlineMedium.copy(fontFamily = latoFont),
    headlineSmall = defaults.headlineSmall.copy(fontFamily = latoFont),
    titleLarge = defaults.titleLarge.copy(fontFamily = latoFont),
    titleMedium = defaults.titleMedium.copy(fontFamily = latoFont),
    titleSmall = defaults.titleSmall.copy(fontFamily = latoFont),
    bodyLarge = defaults.bodyLarge.copy(fontFamily = latoFont),
    bodyMedium = defaults.bodyMedium.copy(fontFamily = latoFont),
    bodySmall = defaults.bodySmall.copy(fontFamily = latoFont),
    labelLarge = defaults.labelLarge.copy(fontFamily = latoFont),
    labelMedium = defaults.labelMedium.copy(fontFamily = latoFont),
    labelSmall = defaults.labelSmall.copy(fontFamily = latoFont)
)

package com.Food.Tipster.presentation.ui.theme

// The same colours under the spelling some screens import (a file of their own: their JVM getters
// share names with those of Color.kt)
val BgColor = bgColor
val BlackColor = blackColor
val WhiteColor = whiteColor
val HintColor = hintColor
val RestuNameTextColor = restuNameTextColor
val YellowColor2 = yellowColor2

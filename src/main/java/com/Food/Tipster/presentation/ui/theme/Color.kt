package com.Food.Tipster.presentation.ui.theme

import androidx.compose.ui.graphics.Color

// Screens are dark (bgColor) with white text and a yellow accent; panels and cards are white with
// black text.
val bgColor = Color(0xFF121212)
val bgColor2 = Color(0xFFFFF3E0)
val bgColor3 = Color(0xFF607D8B)
val BgColor4 = Color(0xFFECEFF1)
val BgColor5 = Color(0xFFFFF8C4)
val bgColor6 = Color(0xFFD6D6D6)
val bgLight = Color(0xFFF4F4F4)
val blackColor = Color(0xFF000000)
val whiteColor = Color(0xFFFFFFFF)
val hintColor = Color(0xFF757575)
val restuNameTextColor = Color(0xFFD84315)
val yellowColor2 = Color(0xFFB8860B)
val blueColor = Color(0xFF1565C0)
val closedNowTextColor = Color(0xFFD32F2F)
val ownerBgColor = Color(0xFF37474F)
val proBgColor = Color(0xFF424242)

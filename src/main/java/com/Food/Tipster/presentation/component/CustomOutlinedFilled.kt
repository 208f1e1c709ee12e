/*
 * Renders an outlined text field that displays the caller's value, reports each edit through
 * onValueChange and shows the placeholder text in hintColor while the field is empty, using fixed
 * theme colors.
 */
package com.Food.Tipster.presentation.component

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.whiteColor

/**
 * The field keeps no text state of its own, so typed text appears only after the caller stores the
 * new string and passes it back as value; the 4 dp vertical padding separates stacked fields, and
 * since no width is set the field keeps its default width.
 */
@Composable
fun CustomOutlinedFilled(value:String, onValueChange:(String)-> Unit
                         , placeholder:String //hint
){
    // Focused text is bgColor, unfocused blackColor; container stays whiteColor and border bgColor
    // in both states. Selection handles use bgColor, highlight at half alpha.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, style = TextStyle(color = hintColor)) },
        modifier = Modifier.padding(vertical = 4.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = bgColor,
            unfocusedTextColor = blackColor,
            focusedContainerColor = whiteColor,
            unfocusedContainerColor = whiteColor,
            cursorColor = bgColor,
            selectionColors = TextSelectionColors(bgColor, bgColor.copy(0.5f)),
            focusedBorderColor = bgColor,
            unfocusedBorderColor = bgColor
        )
    )

}

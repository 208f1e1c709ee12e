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

import com.Food.Tipster.presentation.ui.theme.BgColor
import com.Food.Tipster.presentation.ui.theme.BlackColor
import com.Food.Tipster.presentation.ui.theme.HintColor
import com.Food.Tipster.presentation.ui.theme.WhiteColor

/**
 * Stateless: the caller owns value and must write each onValueChange result back, or typed text
 * never appears.
 */
@Composable
fun CustomOutlinedFilled(value:String, onValueChange:(String)-> Unit
                         , placeholder:String //hint
){
    // Focused text is BgColor, unfocused BlackColor; container stays WhiteColor and border BgColor
    // in both states. Selection handles use BgColor, highlight at half alpha.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, style = TextStyle(color = HintColor)) },
        modifier = Modifier.padding(vertical = 4.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = BgColor,
            unfocusedTextColor = BlackColor,
            focusedContainerColor = WhiteColor,
            unfocusedContainerColor = WhiteColor,
            cursorColor = BgColor,
            selectionColors = TextSelectionColors(BgColor, BgColor.copy(0.5f)),
            focusedBorderColor = BgColor,
            unfocusedBorderColor = BgColor
        )
    )

}

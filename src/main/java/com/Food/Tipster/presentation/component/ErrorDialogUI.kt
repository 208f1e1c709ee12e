/*
 * Draws a full-screen error overlay: a tinted backdrop that centers a rounded card holding a logo,
 * a title, the message and an Ok button. The composable keeps no visibility state of its own. The
 * caller decides when to show it and removes it when onDismissRequest fires, and only the Ok
 * button fires it.
 */
package com.Food.Tipster.presentation.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.Food.Tipster.R
import com.Food.Tipster.presentation.ui.theme.bgColor3
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor

/**
 * The title falls back to a default string, while message and onDismissRequest must always be
 * given.
 */
@Composable
fun ErrorDialogUI(
    title: String = "Ooooops Error",
    message: String,
    onDismissRequest: () -> Unit
) {
    // The backdrop fills the whole screen and has no click handler, so tapping outside the card
    // does not dismiss the dialog.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(hintColor),
        contentAlignment = Alignment.Center
    ) {
        // Modifier order matters here: the 16dp padding comes before background, so the card sits
        // 16dp in from the screen edges, and the 8dp padding comes after it, so the content sits
        // inside the rounded card.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(bgColor3, RoundedCornerShape(12.dp))
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo takes a fixed 32dp and the title fills the rest of the row, so the title is
            // centered in that remaining width rather than across the full card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.img_logo),
                    contentDescription = "",
                    modifier = Modifier.size(32.dp)
                )

                // TextAlign.Center only works because fillMaxWidth gives the text room to center
                // within.
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = restuNameTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                )
            }

            // The 24dp top padding separates the message from the header row; long messages wrap
            // and stay centered.
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                style = TextStyle(
                    color = whiteColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )

            val source = MutableInteractionSource()
            // Padding top comes before clickable, so the 24dp gap above the button is not
            // tappable, while the border and inner padding are.
            Box(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .clickable(
                        interactionSource = source,
                        indication = null
                    ) {
                        // This is the only place the dialog reports a dismissal to its caller.
                        onDismissRequest()
                    }
                    .border(
                        1.dp,
                        whiteColor,
                        RoundedCornerShape(6.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The button label is fixed and is not taken from a parameter.
                Text(
                    text = "Ok",
                    style = TextStyle(
                        color = whiteColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }

}

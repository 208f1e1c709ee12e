/*
 * Draws a full-screen empty-state view on the theme background, with a message and an Explore
 * button near the top. Two callbacks split the taps: the button calls onClick, while a transparent
 * full-size card catches taps anywhere else and calls onAction. Both default to no-ops, so callers
 * may pass either, both or neither.
 */
package com.Food.Tipster.presentation.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.yellowColor2

@Composable
fun EmptyScreenUI(
    onClick: () -> Unit = {},
    onAction: () -> Unit = {}
) {


    // Box stacks its children over the same full-screen area, so the column and the card overlap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor)
    ) {

        // zIndex(8f) lifts this column above the Card declared after it, which has the default
        // zIndex of 0. Without it, the later-drawn card would sit on top and take the button's
        // taps.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 32.dp)
                .zIndex(8f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Empty! Find More",
                style = TextStyle(color = Color.White, fontSize = 18.sp)
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Square corners and the yellow theme color set this button apart from the dark
            // background.
            Button(
                onClick = { onClick() },
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = yellowColor2),
                content = { Text(text = "Explore") }
            )
        }



        // Transparent full-size card layered over the content; a tap on it runs onAction
        Card(
            modifier = Modifier
                .fillMaxSize(),
            shape = RectangleShape,
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp
            ),
            onClick = onAction,
            content = {}
        )
    }
}

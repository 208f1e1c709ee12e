/*
 * Shows an email sign-in card over a full-screen tinted backdrop, sends the entered credentials to
 * AppViewModel and reacts to the view model's sign-in state. Each recomposition reads
 * signInWithEmailState. Data present starts a one-shot success sequence, a non-empty error is
 * copied into the local errorMessage, and isLoading draws a touch-blocking overlay. The local
 * errorMessage is fed both by the button's own validation and by the state's error. Closing the
 * error dialog resets it and also asks the view model to clear the sign-in state.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomLoading
import com.Food.Tipster.presentation.component.CustomOutlinedFilled
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.toast
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import java.util.Locale

/**
 * onDismissRequest is called both by the close icon and after a successful sign-in, before
 * navigating to the splash route.
 */
@Composable
fun SignInWithEmailScreenUI(
    viewModel: AppViewModel,
    onDismissRequest: () -> Unit,
    navHostController: NavHostController
) {
    // Shared by field validation and view-model errors; the error dialog is shown whenever this is
    // non-empty.
    var errorMessage by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    val context = LocalContext.current
    // Reading the collected value here means every emission recomposes the screen and re-runs the
    // branches below.
    val signInWithEmailState = viewModel.signInWithEmailState.collectAsState().value
    if (signInWithEmailState.data != null) {
        // Keyed on the data value, so the block starts once per new value rather than on every
        // recomposition. The steps run in this order: toast, dismiss, refetch, clear the state,
        // then navigate.
        LaunchedEffect(signInWithEmailState.data) {
            toast(context, "Sign In Successfully")
            onDismissRequest()
            viewModel.reFetchAllData()
            viewModel.clearSignInWithEmailState()
            navHostController.navigate(NRoutes.SplashScreen)
        }
    } else if (signInWithEmailState.error.isNotEmpty()) {
        // Keyed on the error text, so the copy happens when the error changes, not on each
        // recomposition.
        LaunchedEffect(signInWithEmailState.error) {
            errorMessage = signInWithEmailState.error
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(hintColor),
        contentAlignment = Alignment.Center,

        ) {

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(whiteColor, RoundedCornerShape(6.dp))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                //Close Icon
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Close Icon",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                            // The click has no ripple because indication is null.
                            onDismissRequest()
                        }
                )
                //Sign In
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.sign_in_email),
                    style = TextStyle(
                        color = restuNameTextColor,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp
                    )
                )
            }
            CustomSpacer()
            // Both fields are controlled: each keystroke writes back into the remembered state
            // through these lambdas.
            CustomOutlinedFilled(email, {email = it}, "Email")
            CustomOutlinedFilled(password, {password = it}, "Password")
            Button(
                onClick = {
                    if (email.isEmpty() || password.isEmpty()) {
                        // If either field is blank, the view model is never called.
                        errorMessage = "Please fill all fields"
                    } else {
                        val formattedEmail = email
                            .replace("\\s".toRegex(), "")
                            .lowercase(Locale.ROOT)
                        viewModel.signInWithEmail(
                            UserModel(
                                email = formattedEmail,
                                password = password
                            )
                        )
                    }
                },
                modifier = Modifier
                    .width(200.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = restuNameTextColor
                )
            ) {
                Text(
                    text = "Sign In",
                    style = TextStyle(
                        color = whiteColor,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
    //! Loading Screen
    if (signInWithEmailState.isLoading) {
        // Declared after the card inside the same parent, so it is drawn on top of it while
        // loading.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(blackColor.copy(alpha = 0.5f))
                .pointerInput(Unit) {
                    //To prevent touch event propagation to the parent composables
                    awaitPointerEventScope {
                        // Every pointer change is consumed for as long as the overlay is composed,
                        // so taps cannot reach the fields or button underneath. The loop ends only
                        // when the overlay leaves composition and its pointerInput coroutine is
                        // cancelled.
                        while (true) {
                            awaitPointerEvent().changes.forEach { change ->
                                change.consume()
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The spinner is centred by the overlay's contentAlignment.
            CustomLoading()
        }
    }
    //! Error Dialog
    if (errorMessage.isNotEmpty()) {
        // Dismissing clears the local message and also calls clearSignInWithEmailState, so the
        // screen no longer shows this error after the dialog closes.
        ErrorDialogUI(message = errorMessage){
            errorMessage = ""
            viewModel.clearSignInWithEmailState()
        }
    }
}

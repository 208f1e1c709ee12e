/*
 * Renders a dismissable sign-in card with Facebook, Google and email options, and reacts to the
 * view model's Google and Facebook sign-in states. A success from either provider runs one keyed
 * effect: it dismisses the card, asks the view model to refetch data, clears that provider's state
 * and navigates to the splash route. The Facebook path also empties the back stack. A Google
 * sign-in starts from a tap that launches an intent sender through signInLauncher, whose OK result
 * goes back to the view model in a coroutine. Google errors open an error dialog through the local
 * errorMsg, while Facebook errors are only logged.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import android.app.Activity
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.Food.Tipster.R
import com.Food.Tipster.presentation.component.CustomLoading
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.blueColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import kotlinx.coroutines.launch

@Composable
fun SignInWithGoogleScreenUI(
    navHostController: NavHostController,
    viewModel: AppViewModel,
    title: String,
    onDismissRequest: () -> Unit,
    onSignUpViaEmail: () -> Unit,
    onSignIn: () -> Unit,
) {

    // Scope tied to this composition, so the sign-in coroutines started from taps and launcher
    // results are cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Collected with lifecycle awareness, so updates pause while the owner is below STARTED and
    // resume with the latest value.
    val signInWithGoogleState = viewModel.signInWithGoogleState.collectAsStateWithLifecycle()
    val signInWithFacebookState = viewModel.signInWithFacebookState.collectAsStateWithLifecycle()
    // Local copy of the Google error text; an empty string means no dialog, and the text stays
    // after the view model state is cleared.
    var errorMsg by remember { mutableStateOf("") }
    // The composition's context must itself be an Activity, because the Facebook call needs one; a
    // wrapped context makes this cast throw.
    val activity = LocalContext.current as Activity

    // Success takes priority: when data is present the error branch is not even checked. The
    // effect is keyed on the data object, so it runs once per new sign-in result rather than on
    // every recomposition.
    signInWithGoogleState.value.data?.let {
        LaunchedEffect(it) {
            onDismissRequest()
            viewModel.reFetchAllData()
            viewModel.clearSignInWithGoogleState()
            navHostController.navigate(
                NRoutes.SplashScreen
            )
        }
    } ?: if (signInWithGoogleState.value.error.isNotEmpty()) {
        // The error is copied into errorMsg before the state is cleared. The dialog therefore
        // outlives the cleared state, and clearing takes this branch out of composition, so a
        // later error, even with the same text, runs the effect again.
        LaunchedEffect(signInWithGoogleState.value.error) {
            errorMsg = "Sign In Failed: ${signInWithGoogleState.value.error}"
            viewModel.clearSignInWithGoogleState()
        }
    } else {}

    // Facebook sign-in state is read as a sealed set of cases. Idle draws nothing, and each of the
    // other cases is handled below.
    when (val state = signInWithFacebookState.value) {
        is AppViewModel.SignInWithFacebookUiState.Idle -> {

        }

        is AppViewModel.SignInWithFacebookUiState.Loading -> {
            // This spinner is emitted directly into the caller's layout, outside the card and the
            // Google loading overlay.
            CircularProgressIndicator()// Show loader
        }

        is AppViewModel.SignInWithFacebookUiState.Success -> {
            // Navigate to the splash screen, clearing the back stack
            LaunchedEffect(state.user) {
                onDismissRequest()
                viewModel.reFetchAllData()
                viewModel.clearSignInWithFacebookState()
                // popUpTo(0) with inclusive removes every destination before the splash route is
                // pushed, so Back cannot return here. The Google path at the top keeps the
                // existing back stack.
                navHostController.navigate(NRoutes.SplashScreen) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }

        is AppViewModel.SignInWithFacebookUiState.Error -> {
            // Keyed on the message, so each distinct error is logged once and then cleared. The
            // user sees no dialog for Facebook failures.
            LaunchedEffect(state.message) {
                Log.e("FacebookLogin", "Error: ${state.message}")
                viewModel.clearSignInWithFacebookState()
            }
        }
    }

    val context = LocalContext.current

    // A Unit key runs this only once, when the screen first enters composition, and not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initialize(context)
    }

    // Launcher used by the Google button; it starts an IntentSender and delivers the
    // ActivityResult to the callback below.
    val signInLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult(),
        onResult = { result ->
            when(result.resultCode) {
                Activity.RESULT_OK -> {
                    // Only the result Intent is forwarded; a null Intent is logged and nothing
                    // else happens, so the Google state never leaves its current value.
                    result.data?.let {
                        coroutineScope.launch {
                            signInWithGoogleIntent(viewModel, it)
                        }
                    } ?: run {
                        // Handle null intent
                        Log.e("GoogleSignIn", "Intent data is null")
                    }
                }
                // Cancel and other codes are only logged, so the card stays open with no error
                // shown.
                Activity.RESULT_CANCELED -> {
                    // User cancelled the sign-in flow
                    Log.d("GoogleSignIn", "Sign-in was cancelled")
                }
                else -> {
                    // Sign-in failed
                    Log.d("GoogleSignIn", "Sign-in failed with result code: ${result.resultCode}")
                }
            }
        }
    )


    // Same contract, but on RESULT_OK it passes the whole ActivityResult rather than just its
    // Intent.
    val googleSignInLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult(),
        onResult = { result ->
            when(result.resultCode) {
                Activity.RESULT_OK -> {
                    coroutineScope.launch {
                        signInWithGoogleActivityResult(viewModel, result)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    Log.d("GoogleSignIn", "Sign-in was cancelled")
                }
                else -> {
                    Log.d("GoogleSignIn", "Sign-in failed with result code: ${result.resultCode}")
                }
            }
        }
    )

    // UIs
    Box(
        modifier = Modifier.fillMaxSize().background(hintColor),
        contentAlignment = Alignment.Center
    ) {
        // White rounded card, inset 16dp from the screen edges, with 8dp inner padding around all
        // options.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(whiteColor, shape = RoundedCornerShape(6.dp))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ){
                // Tapping the close icon only calls onDismissRequest. With a null indication there
                // is no ripple, and no view model state is touched.
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "Close Icon",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable (
                            interactionSource = MutableInteractionSource(),
                            indication = null,
                            onClick = { onDismissRequest() }
                        )
                )
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = restuNameTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                )
            }
            CustomSpacer()
            Text(
                text = stringResource(R.string.sign_in_delicious_features),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = blackColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
            CustomSpacer()
            // Modifier order matters here: padding comes before clickable, so the tap area
            // excludes the 8dp padding. In a 200dp-wide row only the inner 184dp responds. Without
            // a clip, any press feedback is not rounded.
            Row(
                modifier = Modifier
                    .width(200.dp)
                    .background(blueColor, shape = RoundedCornerShape(6.dp))
                    .padding(8.dp)
                    .clickable {
                        // The outcome is not returned here; it arrives through
                        // signInWithFacebookState and is handled by the when block above.
                        viewModel.signInWithFacebook(activity)
                    },
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    painter = painterResource(R.drawable.ic_fb),
                    contentDescription = "Fb Icon",
                    modifier = Modifier.size(24.dp)
                )
                Text(
                    text = stringResource(R.string.sign_in_facebook),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = whiteColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                )
            }
            CustomSpacer(8)
            // Here clip comes before clickable, so press feedback follows the 6dp rounded corners.
            // Padding comes after clickable, so the full 200dp width, padding included, responds
            // to taps.
            Row(
                modifier = Modifier
                    .width(200.dp)
                    .background(whiteColor, shape = RoundedCornerShape(6.dp))
                    .clip(shape = RoundedCornerShape(6.dp))
                    .clickable {
                        // launchGoogleSignIn runs in a coroutine and is given signInLauncher. Its
                        // result comes back through that launcher's onResult above.
                        coroutineScope.launch {
                            launchGoogleSignIn(viewModel, signInLauncher)
                        }
                    }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ){
                Image(
                    painter = painterResource(R.drawable.ic_google),
                    contentDescription = "Google Icon",
                    modifier = Modifier.size(24.dp)
                )
                Text(
                    text = stringResource(R.string.sign_in_google),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = hintColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                )
            }
            CustomSpacer(8)
            // The email option only calls onSignUpViaEmail; its label is uppercased at display
            // time from the string resource.
            Button(
                onClick = { onSignUpViaEmail() },
                modifier = Modifier
                    .width(200.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = restuNameTextColor
                ),
                content = {
                    Text(
                        text = stringResource(R.string.sign_in_email).uppercase(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 14.dp),
                        style = TextStyle(
                            color = whiteColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Start
                        )
                    )
                }
            )
            CustomSpacer()
            // Text link to the existing sign-in flow, with no ripple because the indication is
            // null.
            Text(
                text = stringResource(R.string.already_have_account),
                modifier = Modifier.clickable (
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = { onSignIn() }
                ),
                style = TextStyle(
                    color = hintColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            )
        }
    }
    // Drawn after the card, so the half-transparent black scrim and loader sit on top of it while
    // the Google state reports loading.
    if (signInWithGoogleState.value.isLoading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(blackColor.copy(alpha = 0.5f))
                .pointerInput(Unit) {},
            contentAlignment = Alignment.Center
        ) {
            CustomLoading()
        }
    }

    // The dialog shows while errorMsg is non-empty. Its dismiss lambda resets errorMsg to empty,
    // which removes the dialog on the next recomposition.
    if (errorMsg.isNotEmpty()) {
        ErrorDialogUI(message = errorMsg) {
            errorMsg = ""
            viewModel.clearSignUpWithEmailState()
            viewModel.clearUploadImageState()
        }
    }


}

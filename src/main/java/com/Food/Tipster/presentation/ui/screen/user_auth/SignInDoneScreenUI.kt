/*
 * Runs the final step of email sign-up: the user picks a cuisine, moves a price slider and must
 * accept the terms before pressing Done. Done either uploads the pending profile image first or
 * calls sign-up directly. Upload and sign-up results come back through the view model's state
 * flows and are handled by keyed LaunchedEffects. A successful upload starts sign-up with the
 * returned image URL, and a successful sign-up refreshes data and opens the splash screen. Each
 * failure is copied into a local error message shown in a dialog, and the matching state is
 * cleared so the effect does not repeat.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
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
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.navigation.NRoutes
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.toast
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * Composes the sign-up finish card, a loading overlay and an error dialog, and reacts to the image
 * upload and sign-up states held by AppViewModel.
 */
@Composable
fun SignInDoneScreenUI(viewModel: AppViewModel, navHostController: NavHostController) {

    // Set only by the Switch; Done refuses to continue while this is false.
    var agreed by remember { mutableStateOf(false) }
    // Starts empty but is filled on the first composition, because AndroidStyleSelector reports
    // its current choice every time it composes.
    var selectedCountry by remember { mutableStateOf("") }
    // Reading the collected value makes this composable recompose whenever the upload state
    // changes, which drives the effects below.
    val uploadImageState = viewModel.uploadImageState.collectAsState().value
    val signUpWithEmailState = viewModel.signUpWithEmailState.collectAsState().value
    // Holds the name, email, password and optional image Uri entered on the earlier sign-up
    // screen; the request models below are built from these fields.
    val userSignUpData: UserModel = viewModel.userSignUpData.value
    // Shared by the terms check and both failure paths; any non-empty value shows ErrorDialogUI,
    // and an empty string hides it.
    var errorMessage by remember { mutableStateOf("") }
    val context = LocalContext.current

    //Check Sign Up Success
    signUpWithEmailState.data?.let {
        // Keyed on the returned data, so the success steps run once per result rather than on
        // every recomposition.
        LaunchedEffect(it) {
            Log.d("TAG", "SignInDoneScreenUI: User Created")
            toast(context, "Sign Up Successfully")
            viewModel.reFetchAllData()
            // Both states are cleared before navigating so that, on return to this screen, an old
            // success does not fire the effect again.
            viewModel.clearSignUpWithEmailState()
            viewModel.clearUploadImageState()
            // The splash screen is reached after reFetchAllData has been requested.
            navHostController.navigate(NRoutes.SplashScreen)
        }
    } ?: run {
        // Checked only when there is no data, so a state carrying both data and an error counts as
        // a success.
        if (signUpWithEmailState.error.isNotEmpty()) {
            // Keyed on the error text, so the same failure is copied into the dialog only once.
            LaunchedEffect(signUpWithEmailState.error) {
                errorMessage =
                    "Failed to Sign Up: ${signUpWithEmailState.error}"
                // Clearing the state removes this effect from composition; the message survives in
                // errorMessage until the dialog is dismissed.
                viewModel.clearSignUpWithEmailState()

            }
        }
    }

    //Check Image Upload Success
    if (uploadImageState.imageUrl.isNotEmpty()) {
        // An upload that returns a non-empty URL leads straight into sign-up. The effect runs once
        // per URL and reads selectedCountry at that moment.
        LaunchedEffect(uploadImageState.imageUrl) {
            Log.d("TAG", "SignInDoneScreenUI: Image Uploaded")
            val name = userSignUpData.name
            val email = userSignUpData.email
            val password = userSignUpData.password
            // Unlike the no-image path in the Done button, this request carries profileImageUrl.
            viewModel.signUpWithEmail(
                UserModel(
                    termAndCondition = true.toString(),
                    name = name,
                    profileImageUrl = uploadImageState.imageUrl,
                    email = email,
                    password = password,
                    country = selectedCountry,
                )
            )
        }
    } else {
        // Upload errors are checked only when no URL has come back.
        if (uploadImageState.error.isNotEmpty()) {
            LaunchedEffect(uploadImageState.error) {
                errorMessage =
                    "Failed to Upload Image: ${uploadImageState.error}"
                viewModel.clearUploadImageState()
            }
        }
    }
    // Full-screen tinted backdrop that centres the white form card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(hintColor),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(whiteColor, RoundedCornerShape(6.dp))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(R.string.almost_done),
                style = TextStyle(
                    color = restuNameTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
            CustomSpacer()
            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(R.string.let_us),
                style = TextStyle(
                    color = blackColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
            CustomSpacer()
            // The callback fires on every composition of the selector, so selectedCountry always
            // mirrors its current option, including the default one.
            AndroidStyleSelector { selectedOptionReturn ->
                selectedCountry = selectedOptionReturn
            }
            // The slider keeps its own state; nothing from it reaches the sign-up request.
            DishPriceSlider()

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggling the switch is the only way to set agreed; tapping the text beside it
                // does not change it.
                Switch(
                    checked = agreed, onCheckedChange = { agreed = it },
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = restuNameTextColor,
                        uncheckedThumbColor = hintColor
                    )
                )

                // The agreement text opens the terms page in the in-app WebViewScreen route
                // instead of toggling the switch.
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .background(hintColor.copy(alpha = 0.2f))
                    .clickable(MutableInteractionSource(), indication = null) {
                        navHostController.navigate(
                            NRoutes.WebViewScreen(
                                "https://foodguide.example/index.php/terms-condition/"
                            )
                        )
                    }
                    .padding(vertical = 8.dp),
                    text = stringResource(R.string.i_agree),
                    style = TextStyle(
                        color = hintColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ))
            }
            CustomSpacer()
            // Done starts one of two chains. With an image Uri it calls uploadImage, and sign-up
            // follows from the upload effect above. Without one it calls signUpWithEmail right
            // away.
            Button(
                onClick = {
                    if (agreed) {
                        // A null imgUri means the user chose no profile picture, so the upload
                        // step is skipped.
                        if (userSignUpData.imgUri != null) {
                            viewModel.uploadImage(userSignUpData.imgUri)
                        } else {
                            //upload user data
                            val name = userSignUpData.name
                            val email = userSignUpData.email
                            val password = userSignUpData.password

                            // termAndCondition is sent as the string "true", which is only
                            // reachable when agreed is set.
                            viewModel.signUpWithEmail(
                                UserModel(
                                    termAndCondition = true.toString(),
                                    name = name,
                                    email = email,
                                    password = password,
                                    country = selectedCountry
                                )
                            )
                        }
                    } else {
                        // No request is made, and the shared error dialog shows this text instead.
                        errorMessage = "Please agree to all the terms and conditions"
                    }
                },
                modifier = Modifier
                    .width(200.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = restuNameTextColor),
            ) {
                Text(
                    text = stringResource(R.string.done),
                    style = TextStyle(
                        color = whiteColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }

    // Shown while either request is loading; during an image sign-up that covers the upload and
    // then the sign-up call in turn.
    if (uploadImageState.isLoading || signUpWithEmailState.isLoading) {
        // Composed after the form so it is drawn over it; the empty pointerInput gives the dimmed
        // layer its own pointer handler.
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

    if (errorMessage.isNotEmpty()) {
        // Dismissing resets the message and both request states, so a new attempt starts from
        // clean states.
        ErrorDialogUI(message = errorMessage, onDismissRequest = {
            errorMessage = ""
            viewModel.clearSignUpWithEmailState()
            viewModel.clearUploadImageState()
        })
    }
}

/**
 * Read-only dropdown of four cuisine labels that reports the current label to its caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AndroidStyleSelector(selectedOptionReturn: (String) -> Unit) {
    val options = listOf("American", "European", "Chinese", "Japanese")
    var expanded by remember { mutableStateOf(false) }
    // The default is options[1]. For example, if the user never opens the menu, the caller
    // receives "European".
    var selectedOption by remember { mutableStateOf(options[1]) }
    // Called during composition, so after a pick the callback runs again on the next recomposition
    // with the new value.
    selectedOptionReturn(selectedOption)

    // Clicking the anchor flips expanded, so a second click closes the menu again.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ) {
        // readOnly, together with the empty onValueChange, means the text only changes through
        // menu picks; menuAnchor positions the menu against this field.
        TextField(
            value = selectedOption,
            onValueChange = { /* Read-only - no manual text input */ },
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth(),
            readOnly = true,
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = expanded
                )
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = whiteColor,
                unfocusedContainerColor = whiteColor,
                focusedIndicatorColor = whiteColor,
                unfocusedIndicatorColor = whiteColor
            )
        )
        // ExposedDropdownMenu is a member of the box's scope, which is why it needs no import;
        // tapping outside it closes it.
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            containerColor = whiteColor
        ) {
            // Each item stores its label and closes the menu when picked, which triggers the
            // callback with the new label.
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = option,
                            style = TextStyle(
                                color = blackColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        )
                    },
                    onClick = {
                        selectedOption = option
                        expanded = false
                    },
                    trailingIcon = if (selectedOption == option) {
                        {
                            // The check icon is attached only to the item equal to selectedOption;
                            // every other item gets a null trailing icon.
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = "Selected",
                                tint = blackColor
                            )
                        }
                    } else null
                )
            }
        }
    }
}

/**
 * Shows a price question with a slider and a live readout; the chosen price stays inside this
 * composable.
 */
@Composable
fun DishPriceSlider() {
    // Starts at 260, inside the slider's 0 to 500 range, and is remembered only while this
    // composable stays in composition.
    var price by remember { mutableStateOf(260f) }
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.what_is_the),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        )

        CustomSpacer(8)
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the slider take whatever width the two labels leave free in the row.
            Slider(
                value = price,
                onValueChange = { price = it },
                modifier = Modifier.weight(1f),
                valueRange = 0f..500f,
                colors = SliderDefaults.colors(
                    thumbColor = Color.Cyan,
                    activeTrackColor = Color(0xFFB2DFDB),
                    inactiveTrackColor = Color.LightGray
                )
            )
            // toInt truncates rather than rounds, so a slider value of 259.7 is shown as 259.
            Text(
                text = "${price.toInt()}",
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(start = 12.dp)
            )
            // Fixed currency label placed after the number.
            Text(
                text = "HK$",
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                ),
                modifier = Modifier.padding(start = 12.dp)
            )
        }

    }
}

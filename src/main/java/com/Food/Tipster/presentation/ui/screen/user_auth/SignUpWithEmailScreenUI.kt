/*
 * Shows a sign-up form (name, email, password, a recommendation switch and an optional profile
 * picture) on a tinted full-screen backdrop, with a second composable that picks that picture from
 * the camera or the gallery. Every form value lives in remembered local state until the sign-up
 * button passes validation. At that point the values are packed into a UserModel, stored in
 * viewModel.userSignUpData, and onSignUp is called. A non-empty errorMessage opens ErrorDialogUI,
 * and showImagePick opens ImagePick; while either is up, a transparent box catches touches.
 * ImagePick hands a picked Uri back through onImagePicked and closes itself through
 * onDismissRequest.
 */
package com.Food.Tipster.presentation.ui.screen.user_auth

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.Food.Tipster.R
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomOutlinedFilled
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.utils.bitmapToUri
import com.Food.Tipster.presentation.utils.toast
import com.Food.Tipster.presentation.viewmodel.AppViewModel

/**
 * The caller supplies onDismissRequest and onSignUp and decides what each does; this composable
 * only calls them. All form state is created with remember, so it survives recomposition but is
 * lost when the composable leaves composition.
 */
@Composable
fun SignUpWithEmailScreenUI(
    viewModel: AppViewModel,
    onDismissRequest: () -> Unit,
    onSignUp: () -> Unit
) {

    // An empty string means no error. Any non-empty value both shows ErrorDialogUI and turns on
    // the touch-blocking overlay.
    val errorMessage = remember { mutableStateOf("") }

    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val receiveRecommendation = remember { mutableStateOf(false) }

    val showImagePick = remember { mutableStateOf(false) }
    // Stays null until a picture is picked. Backing out of the picker leaves the previous value
    // untouched.
    val imageUri = remember { mutableStateOf<Uri?>(null) }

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
                .background(whiteColor, shape = RoundedCornerShape(6.dp))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Close Icon",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable { onDismissRequest() }
                )

                Text(
                    text = stringResource(id = R.string.sign_up_email),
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
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // Takes 70% of the row's width, which leaves the rest for the 80dp picture beside
                // the fields; Alignment.Bottom lines the picture up with the last field.
                Column(
                    modifier = Modifier.fillMaxWidth(0.7f),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each field writes every edit straight back into its state. The button
                    // therefore reads the current text with no extra synchronisation.
                    CustomOutlinedFilled(value = name.value, onValueChange = { name.value = it }, placeholder = "Name")
                    CustomOutlinedFilled(value = email.value, onValueChange = { email.value = it }, placeholder = "Email")
                    CustomOutlinedFilled(value = password.value, onValueChange = { password.value = it }, placeholder = "Password")
                }
                // The model falls back to the R.drawable.ic_img resource while imageUri is null.
                // Once a Uri is set, the picked picture replaces the placeholder.
                AsyncImage(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(80.dp)
                        .clickable {
                            // Only raises the flag; ImagePick is composed further down when this
                            // value is true.
                            showImagePick.value = true
                        },
                    model = imageUri.value ?: R.drawable.ic_img,
                    contentDescription = "Image Icon",
                    contentScale = ContentScale.Crop
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Switch(
                    checked = receiveRecommendation.value,
                    onCheckedChange = { receiveRecommendation.value = it },
                    colors = SwitchDefaults.colors(
                        checkedTrackColor = restuNameTextColor,
                        uncheckedThumbColor = hintColor
                    )
                )
                Text(
                    text = stringResource(id = R.string.receive_recommendation),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = hintColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }

            Button(
                modifier = Modifier
                    .width(200.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = restuNameTextColor
                ),
                onClick = {
                    if (name.value.isEmpty() || email.value.isEmpty() || password.value.isEmpty()) {
                        // Uses isEmpty, not isBlank, so a field holding only spaces counts as
                        // filled. This check runs first, so an empty password reports this message
                        // rather than the length one.
                        errorMessage.value = "Please fill all fields"
                        // The labelled return leaves only the onClick lambda, so neither the view
                        // model nor onSignUp is touched on invalid input.
                        return@Button
                    }
                    if (password.value.length < 6) {
                        // Example: "abc12" has length 5 and stops here, while "abc123" has length
                        // 6 and passes.
                        errorMessage.value = "Password should be at least 6 characters"
                        return@Button
                    }
                    viewModel.userSignUpData.value = UserModel(
                        name = name.value,
                        email = email.value.replace("\\s".toRegex(), "").lowercase(),
                        password = password.value,
                        imgUri = imageUri.value
                    )
                    onSignUp()
                }
            ) {
                Text(
                    text = stringResource(id = R.string.sign_up),
                    style = TextStyle(
                        color = whiteColor,
                        fontSize = 12.sp
                    )
                )
            }

        }
    }

    // Transparent overlay that swallows all touches while a dialog is shown
    if (showImagePick.value || errorMessage.value.isNotEmpty()) {
        // The pointerInput key is Unit, so the handler is not restarted on recomposition. The
        // endless loop ends only when the box leaves composition and its coroutine is cancelled.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            // Consuming every change marks each press, move and release as handled
                            // while a dialog is up.
                            event.changes.forEach { it.consume() }
                        }
                    }
                }
        )
    }

    if (errorMessage.value.isNotEmpty()) {
        // The dismiss callback clears the message, which on the next recomposition removes both
        // the dialog and the overlay.
        ErrorDialogUI(message = errorMessage.value) {
            errorMessage.value = ""
        }
    }

    if (showImagePick.value) {
        // onImagePicked only swaps the Uri. Closing is left to onDismissRequest, which each
        // launcher callback calls after its result arrives.
        ImagePick(
            onDismissRequest = { showImagePick.value = false },
            onImagePicked = { imageUri.value = it }
        )
    }

}


/**
 * Three launchers work together here: a gallery launcher, a camera-preview launcher and a
 * permission launcher. The permission launcher forwards to one of the other two after a grant.
 */
@Composable
fun ImagePick(onDismissRequest: () -> Unit, onImagePicked: (Uri?) -> Unit) {
    // Remembers which launcher to start once the permission is granted
    var askedCameraPermission by remember { mutableStateOf(false) }
    // Needed for the permission checks, for bitmapToUri and for the denial toast.
    val context = LocalContext.current
    val pickedUri = remember { mutableStateOf<Uri?>(null) }

    val galleryLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            pickedUri.value = uri
            // The uri is null when the user backs out of the chooser; the parent then keeps the
            // image it had.
            if (uri != null) onImagePicked(uri)
            // Runs on every result, chosen or not, so the picker always closes after the chooser
            // returns.
            onDismissRequest()
        }

    // TakePicturePreview takes no input, hence launch(null), and returns a Bitmap or null. The
    // bitmap is turned into a Uri through bitmapToUri before it reaches the parent.
    val cameraLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicturePreview()
        ) { bitmap: Bitmap? ->
            bitmap?.let {
                pickedUri.value = bitmapToUri(context, it)
                onImagePicked(bitmapToUri(context, it))
            }
            // Closes the picker even when the bitmap is null, in which case the parent receives
            // nothing.
            onDismissRequest()
        }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { success ->
        if (success) {
            // The flag is set just before the permission request, at 309 or 328. Its value
            // therefore matches the option that was tapped.
            if (askedCameraPermission) {
                cameraLauncher.launch(null)
            } else {
                galleryLauncher.launch("image/*")
            }
        } else {
            // A denial leaves the picker open, so the user can try again or close it.
            toast(context, "Permission Denied!")
        }
    }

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
                .background(whiteColor, shape = RoundedCornerShape(6.dp))
                .padding(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Close Icon",
                modifier = Modifier
                    .size(40.dp)
                    .clickable { onDismissRequest() }
            )
            CustomSpacer()
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = stringResource(id = R.string.take_photo),
                        modifier = Modifier.clickable {
                            // If the camera permission is already granted, the camera opens
                            // straight away; otherwise permission is requested first and the
                            // camera is launched from the grant callback.
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.CAMERA
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                cameraLauncher.launch(null)
                            } else {
                                // Must be set before the request is launched so that the callback
                                // opens the camera rather than the gallery.
                                askedCameraPermission = true
                                permissionLauncher.launch(android.Manifest.permission.CAMERA)
                            }
                        },
                        style = TextStyle(
                            color = blackColor
                        )
                    )
                    CustomSpacer(8)
                    Text(
                        text = stringResource(id = R.string.choose_from_gallery),
                        modifier = Modifier.clickable {
                            // Mirrors the camera option, but checks READ_EXTERNAL_STORAGE before
                            // opening the gallery.
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                galleryLauncher.launch("image/*")
                            } else {
                                // Reset here because a prior camera tap may have left the flag
                                // true, which would send a granted gallery request to the camera.
                                askedCameraPermission = false
                                permissionLauncher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            }
                        },
                        style = TextStyle(
                            color = blackColor
                        )
                    )
                }
            }
            CustomSpacer()
        }
    }
}

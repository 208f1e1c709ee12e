/*
 * Shows a profile editor where the signed-in user can change their "about me" text and profile
 * picture, save the changes, or sign out. On entry it asks the view model for the current user and
 * copies the stored profile text into a local editable field. Save takes one of two paths. If an
 * image was picked, it uploads the image first, and the upload URL then triggers updateUser.
 * Otherwise it sends updateUser directly with the new text. Results come back through three
 * view-model state flows; each handler calls the matching clear function so its branch leaves
 * composition and its effect does not fire twice. Loading, picker and error overlays are drawn
 * after the card so they stack above it.
 */
package com.Food.Tipster.presentation.ui.screen.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.presentation.component.CustomLoading
import com.Food.Tipster.presentation.component.CustomSpacer
import com.Food.Tipster.presentation.component.ErrorDialogUI
import com.Food.Tipster.presentation.ui.screen.user_auth.ImagePick
import com.Food.Tipster.presentation.ui.theme.BgColor4
import com.Food.Tipster.presentation.ui.theme.BgColor5
import com.Food.Tipster.presentation.ui.theme.bgColor
import com.Food.Tipster.presentation.ui.theme.blackColor
import com.Food.Tipster.presentation.ui.theme.hintColor
import com.Food.Tipster.presentation.ui.theme.restuNameTextColor
import com.Food.Tipster.presentation.ui.theme.whiteColor
import com.Food.Tipster.presentation.viewmodel.AppViewModel
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.Food.Tipster.R

/**
 * The caller supplies onDismissRequest, which is invoked both from the close icon and
 * automatically after a successful update.
 */
@Composable
fun EditUserProfileScreenUI(
    viewModel: AppViewModel,
    navHostController: NavHostController,
    onDismissRequest: () -> Unit
) {
    val getUserByUidState by viewModel.getUserByUidState.collectAsStateWithLifecycle()
    val updateUserState by viewModel.updateUserState.collectAsStateWithLifecycle()
    // collectAsState keeps collecting regardless of lifecycle state, unlike the lifecycle-aware
    // collectors above.
    val uploadImageState by viewModel.uploadImageState.collectAsState()

    // An empty string means no error; any non-empty value opens ErrorDialogUI until it is
    // dismissed.
    var errorText by remember { mutableStateOf("") }
    // Holds the text being edited, which is local until Save; it is seeded and reseeded by the
    // effect keyed on the fetched user.
    var profileText by remember { mutableStateOf("") }
    var showImagePicker by remember { mutableStateOf(false) }
    // Holds the locally picked picture that has not been uploaded yet; while it is null, Save can
    // only send profile text.
    var imageUri by remember { mutableStateOf<Uri?>(null) }


    // The fallback lets the UI read fields without null-checking the model itself, though each
    // field is still treated as nullable below.
    val data = getUserByUidState.data ?: UserModel()

    // Keyed on Unit, so the fetch runs once each time this screen enters composition.
    LaunchedEffect(Unit) {
        viewModel.getUserByUid()
    }

    // This reruns whenever the fetched user changes, including after reFetchAllData, and
    // overwrites any unsaved edits. The placeholder is written into the editable field itself,
    // which is why both save paths treat that exact string as "unchanged".
    LaunchedEffect(getUserByUidState.data) {
        profileText = getUserByUidState.data?.profile ?: "No Food Profile"
    }

    // This effect starts when the branch enters composition. Clearing the state makes the branch
    // leave again, so a later successful update can launch a fresh effect.
    if (updateUserState.success) {
        // The order is refetch, then reset, then close; dismissal comes last so the clear still
        // runs while this effect is active.
        LaunchedEffect(Unit) {
            viewModel.reFetchAllData()
            viewModel.clearUpdateUserState()
            onDismissRequest()
        }
    } else if (updateUserState.error.isNotEmpty()) {
        // Keyed on the message so a different error relaunches the effect; clearing the state lets
        // a repeat of the same message show again later.
        LaunchedEffect(updateUserState.error) {
            errorText = "Failed to updated: " + updateUserState.error
            viewModel.clearUpdateUserState()
        }
    }

    // Once the picked image is uploaded, save its URL (and the edited profile text, if changed)
    if (uploadImageState.imageUrl.isNotEmpty()) {
        // Runs once per received URL. The URL string is the key, so a second upload returning a
        // different URL triggers another update.
        LaunchedEffect(uploadImageState.imageUrl) {
           // The profile text is sent with the image URL only when it is non-empty and differs
           // from the stored profile, or from the placeholder shown when none is stored. Otherwise
           // only the new URL is written, so the stored text stays unchanged.
           if(profileText.isNotEmpty() && profileText != (data.profile ?: "No Food Profile")){
               viewModel.updateUser(UserModel(profileImageUrl = uploadImageState.imageUrl ,profile = profileText))
           }else{
               viewModel.updateUser(UserModel(profileImageUrl = uploadImageState.imageUrl))
           }
            // Clearing empties imageUrl so this branch exits; the update's outcome is then handled
            // by the updateUserState branch above, which dismisses on success.
            viewModel.clearUploadImageState()
        }
    } else if (uploadImageState.error.isNotEmpty()) {
        // Upload failures only show a dialog; imageUri stays set, so pressing Save again retries
        // the upload.
        LaunchedEffect(uploadImageState.error) {
            errorText = "Failed to Upload Image: " + uploadImageState.error
            viewModel.clearUploadImageState()
        }
    }


    // A full-screen hintColor backdrop with the white card centred inside it.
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
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {


            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Closes without saving; no ripple is drawn because indication is null.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null
                        ) { onDismissRequest() })

                // Takes the remaining row width and is cut to one ellipsised line, so long names
                // cannot push the close icon out.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = data.name ?: stringResource(R.string.no_name),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }


            CustomSpacer()
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    modifier = Modifier.padding(24.dp),
                    text = stringResource(R.string.all_about_me),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                )

                // Typing only updates profileText; nothing is sent until Save is pressed.
                TextField(
                    value = profileText,
                    onValueChange = { profileText = it },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = BgColor4,
                        unfocusedContainerColor = BgColor4,
                        cursorColor = bgColor,
                        selectionColors = TextSelectionColors(
                            handleColor = bgColor,
                            backgroundColor = bgColor.copy(alpha = 0.4f)
                        ),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
            }


            CustomSpacer()

            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.dietary_preferences), style = TextStyle(
                        color = blackColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp)
                        .background(BgColor5, RoundedCornerShape(4.dp))
                        .padding(vertical = 4.dp),
                    text = stringResource(R.string.click_here_if),
                    style = TextStyle(
                        color = blackColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    )
                )
            }


            CustomSpacer()


            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {

                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_bin),
                        contentDescription = "",
                        modifier = Modifier.size(48.dp)
                    )

                    CustomSpacer(8)


                    Text(
                        text = stringResource(R.string.erase_my_profile), style = TextStyle(
                            color = blackColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    )

                }

                // A freshly picked image takes precedence over the stored one
                AsyncImage(
                    model = imageUri ?: data.profileImageUrl ?: R.drawable.img_logo,
                    contentDescription = "",
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(50))
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null
                        ) {
                            // Opening the picker only shows the overlay further down; the chosen
                            // image is previewed here via imageUri before any upload.
                            showImagePicker = true
                        },
                    contentScale = ContentScale.Crop
                )

            }

            CustomSpacer()

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {


                // Save decides the path. With a picked image it uploads, and the text is attached
                // later in the upload effect. Without one, the text must be non-empty and differ
                // from the stored value. For example, a stored profile of "Vegan" with the field
                // still "Vegan" gives "Nothing to update". A stored null with the field showing
                // "No Food Profile" gives the same result.
                Button(
                    modifier = Modifier.width(120.dp),
                    shape = RoundedCornerShape(4.dp),
                    onClick = {
                        if (imageUri != null) {
                            // After a successful upload imageUri is not reset, so the preview
                            // keeps showing the local file until the screen is recreated.
                            imageUri?.let { viewModel.uploadImage(it) }
                        }else{
                            if(profileText.isNotEmpty()&& profileText != (data.profile ?: "No Food Profile")){
                                // Only profile is set on the new UserModel; the image URL is left
                                // at its constructor default in this path.
                                viewModel.updateUser(UserModel(profile = profileText))
                            }else{
                                errorText = "Nothing to update"
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = restuNameTextColor
                    )
                ) {
                    Text(text = stringResource(R.string.save), style = TextStyle(color = whiteColor))
                }

                // Signs out of Firebase Auth first, then pops this destination, then lets the view
                // model run its own logout handling.
                Button(
                    modifier = Modifier.width(120.dp),
                    shape = RoundedCornerShape(4.dp),
                    onClick = {
                        Firebase.auth.signOut()
                        navHostController.navigateUp()
                        viewModel.logoutUser()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = BgColor4
                    )
                ) {
                    Text(text = stringResource(R.string.log_out), style = TextStyle(color = blackColor))
                }

            }

        }
    }

    // Dimmed overlay that swallows touches while an upload or update is running
    if (uploadImageState.isLoading || updateUserState.isLoading) {
        // Both flags are checked, so the overlay appears during the upload and again during the
        // follow-up update.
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

    if (showImagePicker) {
        // The pointerInput modifier makes this transparent layer a hit target, so taps cannot
        // reach the card while the picker is open.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) { },

            )
        // Picking only stores the URI for preview and for the next Save; closing the overlay
        // depends on ImagePick calling onDismissRequest.
        ImagePick(onDismissRequest = { showImagePicker = false }, onImagePicked = { uri ->
            imageUri = uri

        })
    }

    if (errorText.isNotEmpty()) {
        // Dismissing the dialog empties errorText, which removes the dialog on the next
        // recomposition.
        ErrorDialogUI(message = errorText) {
            errorText = ""
        }
    }


}

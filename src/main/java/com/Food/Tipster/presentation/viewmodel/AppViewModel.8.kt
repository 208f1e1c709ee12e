package com.Food.Tipster.presentation.viewmodel

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.repo.RepoImpl
import com.facebook.CallbackManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

class AppViewModel(private val repo: RepoImpl) : ViewModel() {

    private val _signInWithFacebookState = MutableStateFlow<SignInWithFacebookUiState>(SignInWithFacebookUiState.Idle)
    /**
     * Stays null until the coroutine in signInWithFacebook has received the session from the repo.
     */
    var facebookCallbackManager: CallbackManager? = null
    /**
     * Starts from a default UserModel.
     */
    val userSignUpData: MutableState<UserModel> = mutableStateOf(UserModel())

    suspend fun signIn(): IntentSender? {
        return repo.signIn()
    }

    fun signInWithGoogle(intent: Intent) {
        // Each call starts another collector, and overlapping calls race to set the same state.
        viewModelScope.launch(Dispatchers.IO) {
            repo.signInWithGoogle(intent).collectLatest { result ->
                _signInWithGoogleState.value = result
            }
        }
    }

    fun signInWithFacebook(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            val sessionData = repo.signInWithFacebook(activity)
            // Kept so that activity results can be passed back to the Facebook SDK
            facebookCallbackManager = sessionData.callbackManager
            sessionData.flow.collectLatest { result ->
                _signInWithFacebookState.value = result
            }
        }
    }

    fun handleFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false while no Facebook sign-in has started, because the callback manager is
        // still null and no SDK handler can consume the result.
        return facebookCallbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    fun clearSignInWithFacebookState() {
        // StateFlow ignores a value equal to the current one, so resetting to Idle lets a repeated
        // identical result reach the UI again.
        _signInWithFacebookState.value = SignInWithFacebookUiState.Idle
    }

    fun getUserByUid() {
        viewModelScope.launch(Dispatchers.IO) {
            repo.getUserByUid().collectLatest { result ->
                _getUserByUidState.value = result
            }
        }
    }

    fun signUpWithEmail(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.signUpWithEmail(userModel).collectLatest { result ->
                _signUpWithEmailState.value = result
            }
        }
    }

    fun signInWithEmail(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.signInWithEmail(userModel).collectLatest { result ->
                _signInWithEmailState.value = result
            }
        }
    }

    fun getAllNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            // Signed-in users get the updated notification list, guests the general one
            if (FirebaseAuth.getInstance().currentUser == null) {
                repo.getAllNotifications().collectLatest { result ->
                    _getAllNotificationsState.value = result
                }
            } else {
                repo.getAllNotificationsUpdated().collectLatest { result ->
                    _getAllNotificationsState.value = result
                }
            }
        }
    }

    fun updateUser(userModel: UserModel) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.updateUser(userModel).collectLatest { result ->
                _updateUserState.value = result
            }
        }
    }
}

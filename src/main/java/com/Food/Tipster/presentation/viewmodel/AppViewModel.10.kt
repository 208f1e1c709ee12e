package com.Food.Tipster.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Food.Tipster.data.model.UserModel
import com.Food.Tipster.data.repo.RepoImpl
import com.Food.Tipster.data.room.FvtModel
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppViewModel (
    private val repo: RepoImpl
) : ViewModel() {

    private val _signInWithGoogleState: MutableStateFlow<SignInWithGoogleState> = MutableStateFlow(SignInWithGoogleState())
    private val _getUserByUidState: MutableStateFlow<GetUserByUidState> = MutableStateFlow(GetUserByUidState())
    private val _signUpWithEmailState: MutableStateFlow<SignUpWithEmailState> = MutableStateFlow(SignUpWithEmailState())
    private val _signInWithEmailState: MutableStateFlow<SignInWithEmailState> = MutableStateFlow(SignInWithEmailState())
    private val _getAllNotificationsState: MutableStateFlow<GetAllNotificationsState> = MutableStateFlow(GetAllNotificationsState())
    private val _updateUserState:MutableStateFlow<UpdateUserState> = MutableStateFlow(UpdateUserState())
    private val _uploadImageState:MutableStateFlow<UploadImageState> = MutableStateFlow(UploadImageState())
    private val _searchRestaurantState: MutableStateFlow<SearchRestaurantState> = MutableStateFlow(SearchRestaurantState())
    private val _addSeenInListState:MutableStateFlow<AddSeenInListState> = MutableStateFlow(AddSeenInListState())
    private val _getSeenListState:MutableStateFlow<GetSeenListState> = MutableStateFlow(GetSeenListState())
    private val _userLocation = MutableStateFlow<LatLng?>(null)
    /**
     * Starts as false, so location features stay off until setLocationPermission reports a grant.
     */
    private val _hasLocationPermission = MutableStateFlow<Boolean>(false)


    /**
     * Each fetch is started independently, so their results can arrive in any order.
     */
    fun reFetchAllData() {
        getUserByUid()
        getAllNotifications()
        getSeenList()
    }
    /* Fvt function */
    fun insertFvt(fvtModel: FvtModel){
        viewModelScope.launch(Dispatchers.IO) {
            repo.insertFvt(fvtModel)
        }
    }

    fun deleteFvt(rId: String){
        viewModelScope.launch(Dispatchers.IO){
            // The pin-feed entry and the favourite share the same rId, and both are removed in one
            // background job, pin feed first.
            repo.deleteMyPinFeed(rId)
            repo.deleteFvt(rId)
        }
    }

    /* Location function */
    fun getUserLocation(): StateFlow<LatLng?> {
        // The mutable flow is exposed under its read-only type, so only this class can push new
        // locations.
        return _userLocation
    }

    fun getHasLocationPermission(): StateFlow<Boolean> {
        return _hasLocationPermission
    }

    fun updateUserLocation(location: LatLng) {
        _userLocation.value = location
    }

    fun setLocationPermission(granted: Boolean) {
        _hasLocationPermission.value = granted
    }


    private val defaultLocation = LatLng(28.6139, 77.2090)

    fun getMapCenterLocation(): LatLng {
        // Before the first updateUserLocation call the flow is null, so the map centres on the
        // fixed default instead.
        return _userLocation.value ?: defaultLocation
    }

    /* UI related function */
    fun clearSignInWithGoogleState() { _signInWithGoogleState.value = SignInWithGoogleState() }
    fun clearGetUserByUidState() { _getUserByUidState.value = GetUserByUidState()}
    fun clearSignUpWithEmailState(){ _signUpWithEmailState.value = SignUpWithEmailState()}
    fun clearSignInWithEmailState(){ _signInWithEmailState.value = SignInWithEmailState()}
    fun clearGetAllNotificationsState(){ _getAllNotificationsState.value = GetAllNotificationsState()}
    fun clearUploadImageState(){ _uploadImageState.value = UploadImageState()}
    fun clearUpdateUserState(){ _updateUserState.value = UpdateUserState() }
    fun clearSearchRestaurantState(){ _searchRestaurantState.value = SearchRestaurantState() }
    fun clearAddInSeenListState(){_addSeenInListState.value = AddSeenInListState()}
    fun clearGetSeenListState(){_getSeenListState.value = GetSeenListState()}

    fun logoutUser() {
        viewModelScope.launch {
            clearSignInWithEmailState()
            clearSignUpWithEmailState()
            clearGetUserByUidState()
            clearSignInWithGoogleState()
            clearGetAllNotificationsState()
            // If deleteAllFvt throws, the states cleared after this line keep their signed-in
            // values, because each clear runs only after this call returns.
            repo.deleteAllFvt()
            clearUploadImageState()
            clearUpdateUserState()
            clearSignInWithFacebookState()
            clearGetSeenListState()
        }
    }

    sealed class SignInWithFacebookUiState {
        data class Error(val message: String) : SignInWithFacebookUiState()
        object Idle : SignInWithFacebookUiState()
        object Loading : SignInWithFacebookUiState()
        data class Success(val user: UserModel) : SignInWithFacebookUiState()
    }

    data class TagMapTable(
        val tagName: String,
        var tagCount: Int
    )
}

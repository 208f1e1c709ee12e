/*
 * Holds one user's profile and account details as a single immutable value, with every field
 * nullable and defaulting to null, so callers can set any subset and a no-argument constructor
 * exists.
 */
package com.Food.Tipster.data.model

import android.net.Uri

/**
 * imgUri is the only property typed as an Android Uri rather than a String.
 */
data class UserModel(
    val area: String?=null,
    val country: String?=null,
    val DeviceID: String?=null,
    val foodProfilePrincipal: String?=null,
    val number: String?=null,
    val post: String?=null,
    val profile: String?=null,
    val termAndCondition: String?=null,
    val email: String?=null,
    val email_Maj: String?=null,
    val name: String?=null,
    val name_Maj: String?=null,
    val profileImageUrl: String?=null,
    val statut: String?=null,
    val uidProfile: String?=null,
    val password: String?=null,
    val imgUri : Uri? = null,
    val favourites: String?=null

)

/*
 * Writes a partial update to the signed-in user's record at users/<id>, and sends Error and closes
 * at once when repo.currentUser is null. When the write completes, it sends either Success
 * carrying the input model (not the stored record) or Error, then closes.
 */
package com.Food.Tipster.data.repo

import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.UserModel
import kotlinx.coroutines.channels.ProducerScope

internal fun ProducerScope<ResultState<UserModel>>.updateUserFlow(
    repo: RepoImpl,
    userModel: UserModel
) {
    val userId = repo.currentUser
    if (userId == null) {
        trySend(ResultState.Error("User not logged in"))
        close()
        return
    }

    // Null fields are filtered out so updateChildren changes only supplied keys. For example, a
    // model with only name = "x" yields {name: x} and leaves area, email and the rest untouched in
    // the database.
    val updates = mapOf(
        "area" to userModel.area,
        "country" to userModel.country,
        "foodProfilePrincipal" to userModel.foodProfilePrincipal,
        "number" to userModel.number,
        "post" to userModel.post,
        "profile" to userModel.profile,
        "email" to userModel.email,
        "email_Maj" to userModel.email_Maj,
        "name" to userModel.name,
        "name_Maj" to userModel.name_Maj,
        "profileImageUrl" to userModel.profileImageUrl,
        "statut" to userModel.statut
    ).filterValues { it != null }

    repo.database.getReference("users").child(userId)
        .updateChildren(updates)
        .addOnSuccessListener {
            trySend(ResultState.Success(userModel))
            close()
        }
        .addOnFailureListener { e ->
            trySend(ResultState.Error(e.message ?: "Failed to update user"))
            close()
        }
}

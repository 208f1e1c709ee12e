/*
 * Reads the New node once, turning the callback-based Firebase get into a suspension. It parses
 * each child into a restaurant, drops children that fail to parse, orders the rest newest posted
 * first and flags each one as new unless its poster is on a fixed exclusion list. A failed read
 * makes execute throw that read's exception.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.utils.MemoryDebugger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoadNewRestaurantsBlock {
    suspend fun execute(): List<RestaurantModel> {
        // Restaurants posted by these users are not flagged as new
        val excludedPosterUids = listOf("IgkjBCiTbATuO9tiJ4VOzQCvOKr1", "TI2MtS9zhahzH395Ob1r6t4nLHf7")

        val reference = FirebaseDatabase.getInstance().reference.child("New")
        return suspendCancellableCoroutine<DataSnapshot> { cont ->
            reference
                .get()
                .addOnSuccessListener(SnapshotResumeHandler(cont))
                .addOnFailureListener(SnapshotFailureListener(cont))
        }
            .also {
                MemoryDebugger.logMemoryUsage("TAG_Repolmpl_Debug After Firebase snapshot loaded")
                MemoryDebugger.logMemoryUsage("Repo-New-AfterFirebase")
            }
            .let { snapshot ->
                val restaurants = snapshot.children.mapNotNull { snapshotChild ->
                    try {
                        snapshotChild.getValue(RestaurantModel::class.java)
                    } catch (e: Exception) {
                        Log.e("TAG_Repolmpl_Debug FirebaseParseError", "Invalid restaurant at key: ${snapshotChild.key}", e)
                        null
                    }
                }
                MemoryDebugger.logMemoryUsage("TAG_Repolmpl_Debug After parsing ${restaurants.size} restaurants")
                // For example, postedDate values "300", null and "100" sort as 300, then 100, then
                // the null one, which counts as 0.
                restaurants.sortedWith(RestaurantPostedDateDescending()).map { restaurant ->
                    restaurant.copy(isNew = !excludedPosterUids.contains(restaurant.uid))
                }
            }
    }
}

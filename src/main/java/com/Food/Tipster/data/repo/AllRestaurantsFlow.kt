/*
 * Loads all restaurants under the restaurants node of the Firebase Realtime Database once and
 * reports the outcome as ResultState values: Loading, then Success with the list or Error with a
 * message. A callbackFlow bridges the database listener into coroutines, and first() takes its
 * single delivered list, which ends the inner flow and runs awaitClose. Parsing, flagging and
 * sorting happen in a coroutine launched from the listener callback.
 */
package com.Food.Tipster.data.repo

import android.util.Log
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.model.RestaurantModel
import com.Food.Tipster.presentation.utils.MemoryDebugger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun getAllRestaurants(): Flow<ResultState<List<RestaurantModel>>> = flow {
    emit(ResultState.Loading)

    Log.d("PERFORMANCE_FIX", "🚀 Starting OPTIMIZED Firebase query")
    MemoryDebugger.logMemoryUsage("Repo-Optimized-Start")

    try {
            // first() waits for one list; if the channel closes with an exception, first()
            // rethrows it into the catch below, and a close without any element also throws there.
            val result = callbackFlow<List<RestaurantModel>> {
            // Restaurants whose uid is in this list get isRestaurant set to false; all others get
            // true.
            val excludeList = listOf(
                "IgkjBCiTbATuO9tiJ4VOzQCvOKr1",
                "TI2MtS9zhahzH395Ob1r6t4nLHf7"
            )
            val restaurantsRef = FirebaseDatabase.getInstance().reference
                .child("restaurants")
            val query = restaurantsRef.orderByChild("postedDate")
                
                val valueEventListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        Log.d("PERFORMANCE_FIX", "🔥 Firebase data received: ${dataSnapshot.children.count()} items")
                        
                        // The callback returns at once; the list is built in a coroutine on the
                        // Default dispatcher and handed back through trySend.
                        CoroutineScope(Dispatchers.Default).launch {
                            try {
                                val list = dataSnapshot.children
                                    .mapNotNull { snapshot ->
                                        try {
                                            withContext(Dispatchers.IO) {
                                                RestaurantSnapshotReader(snapshot)()
                                            }
                                        } catch (e: Exception) {
                                            Log.e("PERFORMANCE_FIX", "❌ Error parsing restaurant: ${e.message}")
                                            // A child that throws while being read is logged and
                                            // dropped by mapNotNull rather than failing the whole
                                            // load.
                                            null
                                        }
                                    }
                                    .chunked(10) // Process in chunks of 10
                                    .flatMap { chunk ->
                                        val processedChunk = chunk.map { restaurant ->
                                            restaurant.copy(
                                                isRestaurant = !excludeList.contains(restaurant.uid)
                                            )
                                        }
                                        // Runs once per chunk, so 25 restaurants make chunks of
                                        // 10, 10 and 5 and add at least 30 ms before sorting.
                                        delay(10) // Small delay between chunks
                                        processedChunk
                                    }
                                    .sortedByDescending { it.postedDate }

                                Log.d("PERFORMANCE_FIX", "✅ Successfully processed ${list.size} restaurants")
                                trySend(list)
                                // Closing after the first send makes the load one-shot, so no
                                // later list reaches this flow.
                                close()
                            } catch (e: Exception) {
                                Log.e("PERFORMANCE_FIX", "❌ Processing error: ${e.message}")
                                close(e)
                            }
                        }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e("PERFORMANCE_FIX", "❌ Firebase error: ${databaseError.message}")
                    // A cancelled query closes the channel with its message, which first()
                    // rethrows and the catch turns into Error.
                    close(Exception(databaseError.message))
                }
            }
            query.addValueEventListener(valueEventListener)
            awaitClose {
                restaurantsRef.removeEventListener(valueEventListener)
            }
        }.first()

        Log.d("PERFORMANCE_FIX", "🎯 Emitting ${result.size} restaurants")
        emit(ResultState.Success(result))
        MemoryDebugger.logMemoryUsage("Repo-Optimized-Success")
    } catch (e: Exception) {
        Log.e("PERFORMANCE_FIX", "❌ getAllRestaurants ERROR: ${e.message}")
        // An exception with a null message is reported as Unknown error.
        emit(ResultState.Error(e.message ?: "Unknown error"))
        MemoryDebugger.logMemoryUsage("Repo-Optimized-Error")
        }
    }

/*
 * Declares the Room queries on fvt_table. getFvt returns a Flow that emits the whole list again
 * whenever the table changes.
 */
package com.Food.Tipster.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {


    /**
     * Because of IGNORE and the unique r_id index, a second favourite with the same r_id is
     * skipped rather than duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFvt(fvtModel: FvtModel)

    @Query("SELECT * FROM fvt_table")
    fun getFvt(): Flow<List<FvtModel>>

    @Query("DELETE FROM fvt_table Where r_id = :rId")
    suspend fun deleteFvt(rId:String)

    @Query("DELETE FROM fvt_table")
    suspend fun deleteAllFvt()

}

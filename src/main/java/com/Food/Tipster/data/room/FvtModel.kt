/*
 * A row of fvt_table. When id is left at 0, it is generated on insert. r_id is uniquely indexed,
 * but it may be null.
 */
package com.Food.Tipster.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "fvt_table", indices = [Index(value = ["r_id"], unique = true)])
data class FvtModel(

    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = "r_id")
    val r_id: String? = null

)

package com.Food.Tipster.data.repo

import com.Food.Tipster.data.room.FvtModel

internal suspend fun RepoImpl.syncFvtEntry(restaurantId: String) {
    // Only r_id is set; other FvtModel fields keep their defaults.
    val fvtEntry = FvtModel(r_id = restaurantId)
    insertFvt(fvtEntry)
}

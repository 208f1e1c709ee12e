package com.Food.Tipster.data.repo

import com.Food.Tipster.data.room.FvtModel

internal suspend fun RepoImpl.syncFvtEntry(fvtName: String) {
    // Only the name is set; other FvtModel fields keep their defaults.
    val fvtEntry = FvtModel(r_id = fvtName)
    insertFvt(fvtEntry)
}

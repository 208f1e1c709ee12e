package com.Food.Tipster.presentation.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/**
 * Writes the bitmap as a PNG into the cache folder and returns its file Uri.
 */
fun bitmapToUri(context: Context, bitmap: Bitmap): Uri {
    val file = File(context.cacheDir, "photo_${System.currentTimeMillis()}.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

package com.Food.Tipster.presentation.ui.screen.restaurant

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun loadRemainingImagesInBackground(
    existingImages: List<ImageBitmap>?,
    imageUrls: List<String>,
    onComplete: (List<ImageBitmap>) -> Unit,
) {
    // onComplete runs on an IO thread, not the main thread.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val currentCount = existingImages?.size ?: 0
            if (currentCount >= imageUrls.size) {
                onComplete(existingImages ?: emptyList())
                return@launch
            }

            val loadedImages = mutableListOf<ImageBitmap>()

            // Assumes the existing images match the first URLs, in the same order.
            for (url in imageUrls.drop(currentCount)) {
                if (url.isNotEmpty()) {
                    try {
                        loadImageBitmapFromUrl(url, maxSize = 800)?.let { bitmap ->
                            loadedImages.add(bitmap)
                        }
                        delay(50)
                    } catch (e: Exception) {
                        Log.e("BACKGROUND_LOAD", "Failed to load image: $url", e)
                    }
                }
            }
            // Images that failed or decoded to null are left out, so this list can be shorter than
            // imageUrls.
            val allImages = (existingImages ?: emptyList()) + loadedImages
            onComplete(allImages)

        } catch (e: Exception) {
            Log.e("BACKGROUND_LOAD", "Background loading failed", e)
            // Callers still receive the images they already had when loading fails.
            onComplete(existingImages ?: emptyList())
        }
    }
}

internal fun loadImageBitmapFromUrl(url: String, maxSize: Int = 800): ImageBitmap? {
    return try {
        // First pass reads only the image bounds to pick a sample size.
        val connection = java.net.URL(url).openConnection()
        connection.connect()
        val inputStream = connection.getInputStream()

        val options = android.graphics.BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()

        // A second stream is opened because the bounds pass has already read the first one.
        val secondStream = java.net.URL(url).openStream()

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateInSampleSize(options, maxSize, maxSize)
            // RGB_565 stores 2 bytes per pixel and keeps no alpha channel.
            inPreferredConfig = Bitmap.Config.RGB_565
        }

        BitmapFactory.decodeStream(secondStream, null, decodeOptions)
            .also { secondStream.close() }
            ?.asImageBitmap()
    } catch (e: Exception) {
        Log.e("ImageLoader", "Failed to load image from URL: $url", e)
        null
    }
}

private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int,
): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Doubles while both halves still reach the target, so the result is a power of two.
        // Example: 3200x2400 with 800 gives halves 1600 and 1200, which become 2 and then stop
        // because 600 < 800, so the image decodes at about 1600x1200.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun fetchPlaceInfo(
    context: Context,
    placeId: String,
    onResult: (Place?) -> Unit,
) {
    val placesClient = Places.createClient(context)
    // Only these fields are requested, so other Place fields come back empty.
    val fields =
        listOf(
            Place.Field.NAME,
            Place.Field.OPENING_HOURS,
            Place.Field.BUSINESS_STATUS,
        )
    val request = FetchPlaceRequest.builder(placeId, fields).build()

    placesClient
        .fetchPlace(request)
        .addOnSuccessListener { response ->
            Log.d("TAG", "RestaurantDetailScreenUI 3: " + response.place)
            onResult(response.place)
        }.addOnFailureListener { exception ->
            Log.e("PlaceInfo", "Failed to fetch place: ${exception.message}")
            onResult(null)
        }
}

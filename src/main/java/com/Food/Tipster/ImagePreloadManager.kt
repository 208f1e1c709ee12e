/*
 * Downloads up to five images per restaurant in the background, shrinks them, and keeps them in
 * memory by restaurant id so the UI can read them. preloadRestaurantImages filters the
 * restaurant's image URLs and launches one job per restaurant on a shared scope. That job fetches
 * the missing URLs at the same time and merges the results into preloadCache and preloadedUrls,
 * which stay in step by index. preloadJobs and loadingStatus mark the job that is running now, and
 * that job clears them only while it is still the registered one. clearRestaurant, clearAll and
 * cleanup cancel jobs and drop entries, and cleanup also cancels the shared scope itself.
 */
package com.Food.Tipster

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.Food.Tipster.data.model.RestaurantModel
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * A single shared instance, so the cache and jobs stay alive for the whole process and are shared
 * by every caller.
 */
object ImagePreloadManager {
    // The UI thread and the preload jobs on the IO pool both touch these maps, so each one is
    // synchronized, and the steps that read and then write them hold the manager's lock.
    private val preloadCache = Collections.synchronizedMap(mutableMapOf<String, List<ImageBitmap>>())
    /**
     * Holds the job registered for each restaurant; a job's finally block compares itself against
     * this entry to learn whether it still owns the restaurant's entries.
     */
    private val preloadJobs = Collections.synchronizedMap(mutableMapOf<String, Job>())
    /**
     * An entry is true while a job is registered; entries are removed rather than set to false.
     */
    private val loadingStatus = Collections.synchronizedMap(mutableMapOf<String, Boolean>())
    // The URLs that the cached images of each restaurant came from, in the same order
    private val preloadedUrls = Collections.synchronizedMap(mutableMapOf<String, List<String>>())

    /**
     * Caps this manager at four coroutines running on IO threads at once, so no more than four
     * downloads run together across all restaurants.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(4)
    /**
     * SupervisorJob keeps one failed child job from cancelling its siblings or the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Turns a non-200 response, an empty body, undecodable bytes or any caught exception into a
     * logged null instead of throwing.
     */
    private suspend fun loadOptimizedImageBitmapFromUrl(url: String): ImageBitmap? =
        withContext(ioDispatcher) {
            var connection: HttpURLConnection? = null
            try {
                val connectionUrl = URL(url)
                connection = connectionUrl.openConnection() as HttpURLConnection

                // CONNECTION SETTINGS
                connection.apply {
                    doInput = true
                    connectTimeout = 3000
                    readTimeout = 5000
                    useCaches = true
                    setRequestProperty("User-Agent", "FoodTipster/1.0")
                }
                connection.connect()

                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.w("PRELOAD_DEBUG", "HTTP ${connection.responseCode} for $url")
                    return@withContext null
                }

                val inputStream: InputStream = connection.inputStream
                // The whole body is kept in memory because it is decoded twice: once for its size
                // and once for the pixels.
                val bytes = inputStream.use { it.readBytes() }

                if (bytes.isEmpty()) return@withContext null

                // 1) Read only bounds to compute inSampleSize
                val boundsOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // With inJustDecodeBounds this returns no bitmap and only fills outWidth and
                // outHeight, which the sample size is computed from.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, boundsOptions)

                // The target only chooses a power-of-two step. For example, a 4000x3000 image gets
                // a sample size of 4 and decodes at 1000x750, so the result can be larger than the
                // target.
                val targetWidth = 800
                val targetHeight = 600

                // 2) Decode downsampled bitmap
                val bitmapOptions = BitmapFactory.Options().apply {
                    inSampleSize = calculateSampleSizeFast(boundsOptions, targetWidth, targetHeight)
                    // RGB_565 drops alpha and uses half the memory of ARGB_8888; a 1000x750 bitmap
                    // takes about 1.5 MB.
                    inPreferredConfig = Bitmap.Config.RGB_565  // 2 bytes per pixel
                    inDither = false
                }

                val androidBitmap =
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bitmapOptions)
                        ?: return@withContext null

                return@withContext androidBitmap.asImageBitmap()

            } catch (e: Exception) {
                Log.e("PRELOAD_DEBUG", "Failed to load $url: ${e.message}")
                null
            } finally {
                // Runs on every path, including the early null returns, so no connection is left
                // open.
                connection?.disconnect()
            }
        }

    @Synchronized
    fun preloadRestaurantImages(restaurant: RestaurantModel) {
        // A restaurant without an id is never preloaded.
        val restaurantId = restaurant.uidrestaurant ?: return
        val restaurantName = restaurant.title ?: "Unknown"

        // CHECK: Is already loading? The running job goes on and loads the images.
        if (loadingStatus[restaurantId] == true) {
            // A second call while a job is registered does nothing; the running job finishes the
            // work.
            Log.d("PRELOAD_DEBUG", "⏭️ SKIPPING - Already loading '$restaurantName'")
            return
        }

        // CANCEL any existing job for this restaurant
        preloadJobs.remove(restaurantId)?.cancel()

        // CHECK: Already have enough images?
        val currentCount = preloadCache[restaurantId]?.size ?: 0
        // Any earlier job was already removed and cancelled, so a full cache ends here with
        // nothing running.
        if (currentCount >= 5) {
            Log.d("PRELOAD_DEBUG", "⏭️ SKIPPING - Already has $currentCount/5 images cached for '$restaurantName'")
            return
        }

        // START FRESH PRELOAD
        loadingStatus[restaurantId] = true
        Log.d("PRELOAD_DEBUG", "🎯 Starting preload for '$restaurantName' - Need ${5 - currentCount} more images")

        // The finally block needs the lock this method holds, so it cannot compare against
        // preloadJobs until this assignment is stored.
        preloadJobs[restaurantId] = scope.launch {
            try {
                val allImageUrls = getImageUrlsFromRestaurant(restaurant)
                if (allImageUrls.isEmpty()) {
                    Log.w("PRELOAD_DEBUG", "⚠️ No valid image URLs found for '$restaurantName'")
                    return@launch
                }

                // Only load URLs we don't already have
                val existingImages = preloadCache[restaurantId] ?: emptyList()
                val existingUrls = preloadedUrls[restaurantId] ?: emptyList()
                // The first five URLs are taken, known ones are dropped, and the rest is capped at
                // the free slots. With five URLs and A and B cached, C, D and E are loaded.
                val urlsToLoad = allImageUrls.take(5).filter { url ->
                    url !in existingUrls
                }.take(5 - existingImages.size)

                Log.d("PRELOAD_DEBUG", "🖼️ Found ${allImageUrls.size} total URLs, loading ${urlsToLoad.size} new ones for '$restaurantName'")

                if (urlsToLoad.isEmpty()) {
                    Log.d("PRELOAD_DEBUG", "✅ All 5 images already cached for '$restaurantName'")
                    return@launch
                }

                // Load only missing images
                val newImages = mutableListOf<ImageBitmap>()
                val newUrls = mutableListOf<String>()
                // Every download starts at once as its own async child; the dispatcher limit
                // decides how many actually run.
                val loadingTasks = urlsToLoad.map { url ->
                    async {
                        runCatching {
                            // A download longer than 2000 ms is cut off, and runCatching turns
                            // this into null so the other images still load.
                            withTimeout(2000) {
                                loadOptimizedImageBitmapFromUrl(url)
                            }
                        }.getOrNull()
                    }
                }

                // Awaiting in list order and skipping failures in both lists keeps newImages and
                // newUrls aligned index by index.
                loadingTasks.forEachIndexed { index, task ->
                    val bitmap = task.await()
                    bitmap?.let {
                        newImages.add(it)
                        newUrls.add(urlsToLoad[index])
                        Log.d("PRELOAD_DEBUG", "✅ Loaded image ${existingImages.size + newImages.size}/5 for '$restaurantName'")
                    } ?: run {
                        Log.d("PRELOAD_DEBUG", "❌ Failed to load image ${index + 1} for '$restaurantName'")
                    }
                }

                // MERGE with existing images
                val finalImages = (existingImages + newImages).take(5)
                // If every download failed and nothing was cached, no entry is written, so
                // areImagesPreloaded stays false and a later call tries again.
                if (finalImages.isNotEmpty()) {
                    preloadCache[restaurantId] = finalImages
                    // Merged in the same order as the images, so URL i is the source of image i.
                    preloadedUrls[restaurantId] = (existingUrls + newUrls).take(5)
                    Log.d("PRELOAD_DEBUG", "🎉 COMPLETED: Now have ${finalImages.size}/5 images for '$restaurantName'")
                }

            } catch (e: CancellationException) {
                // Cancellation is logged and not rethrown; the finally block still runs.
                Log.d("PRELOAD_DEBUG", "🛑 Preload CANCELLED for '$restaurantName'")
            } catch (e: Exception) {
                Log.e("PRELOAD_DEBUG", "💥 PRELOAD FAILED for '$restaurantName': ${e.message}")
            } finally {
                // This runs on success, early return, failure and cancel, so the restaurant is
                // never left marked as loading. A newer job for the same restaurant keeps its
                // entries.
                synchronized(this@ImagePreloadManager) {
                    // coroutineContext[Job] is this job. If a newer call replaced it, or
                    // clearRestaurant removed it, the newer state is left alone.
                    if (preloadJobs[restaurantId] == coroutineContext[Job]) {
                        loadingStatus.remove(restaurantId)
                        preloadJobs.remove(restaurantId)
                    }
                }
                Log.d("PRELOAD_DEBUG", "🧹 Cleaned up job for '$restaurantName'")
            }
        }
    }

    // Cancel active preloads of cached restaurants that are no longer in view
    fun cancelOutOfViewPreloads(restaurantIdsInView: Set<String>) {
        // Runs on the scope, not on the caller's thread.
        scope.launch {
            // Iterating a synchronizedMap's keys needs the map's own lock, so a copy is taken
            // under it. Only restaurants that already have cached images count, so a first-time
            // preload out of view is not cancelled.
            val toCancel = synchronized(preloadCache) { preloadCache.keys.toSet() } - restaurantIdsInView

            toCancel.forEach { id ->
                preloadJobs[id]?.let { job ->
                    if (job.isActive) {
                        // The cancelled job's finally block then finds no registered job and
                        // leaves the maps alone.
                        job.cancel()
                        preloadJobs.remove(id)
                        loadingStatus.remove(id)
                        Log.d("PRELOAD_DEBUG", "🛑 Cancelled preload for out-of-view restaurant: $id")
                    }
                }
            }

            // Counts the candidate ids, including those that had no active job.
            Log.d("PRELOAD_DEBUG", "📊 Cancelled ${toCancel.size} out-of-view preloads")
        }
    }

    private fun calculateSampleSizeFast(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth

        // Bounds that could not be read leave the image at full size.
        if (height <= 0 || width <= 0) return 1

        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // Ratios are truncated. For example, 1000x700 against 800x600 gives 1 and 1, so the
            // sample size is 1, while 4000x3000 gives 5 and 5, so it is 4.
            val heightRatio = (height.toFloat() / reqHeight).toInt().coerceAtLeast(1)
            val widthRatio = (width.toFloat() / reqWidth).toInt().coerceAtLeast(1)

            // Largest power of two not above the smaller ratio
            while (inSampleSize * 2 <= minOf(heightRatio, widthRatio)) {
                inSampleSize *= 2
            }
        }
        // The result is always a power of two and at least 1.
        return inSampleSize.coerceAtLeast(1)
    }

    // CLEAR ONLY ONE RESTAURANT
    @Synchronized
    fun clearRestaurant(restaurantId: String?) {
        if (restaurantId == null) return
        Log.d("PRELOAD_DEBUG", "🧹 Clearing restaurant: $restaurantId")

        // Once removed from preloadJobs, the cancelled job's finally block no longer matches and
        // does not touch the maps.
        preloadJobs.remove(restaurantId)?.cancel()
        preloadCache.remove(restaurantId)
        preloadedUrls.remove(restaurantId)
        loadingStatus.remove(restaurantId)
    }

    // URL EXTRACTION
    private fun getImageUrlsFromRestaurant(restaurant: RestaurantModel): List<String> {
        val urls = mutableListOf<String>()

        // ONLY add Firebase Storage http(s) URLs (no nulls, no blank strings)
        listOf(
            restaurant.imageFoodUrl,
            restaurant.imageFoodUrl2,
            restaurant.imageFoodUrl3,
            restaurant.imageFoodUrl4,
            restaurant.imageRestaurantUrl
        ).forEach { url ->
            if (!url.isNullOrBlank() && url.startsWith("http") && url.contains("firebasestorage.googleapis.com")) {
                urls.add(url)
            }
        }

        val result = urls.take(5)
        Log.d("PRELOAD_DEBUG", "🔍 Extracted ${result.size} valid URLs for ${restaurant.title}")
        return result
    }

    fun getPreloadedImages(restaurantId: String?): List<ImageBitmap>? {
        // Returns null for a null id or a restaurant with no entry, otherwise up to five images.
        return preloadCache[restaurantId]?.take(5)
    }

    fun areImagesPreloaded(restaurantId: String?): Boolean {
        // Entries are only written when at least one image loaded, so this matches
        // isAtLeastOneImagePreloaded.
        return preloadCache.containsKey(restaurantId)
    }

    fun isAtLeastOneImagePreloaded(restaurantId: String?): Boolean {
        val imageCount = preloadCache[restaurantId]?.size ?: 0
        return imageCount > 0
    }

    fun getImageCount(restaurantId: String?): Int {
        return preloadCache[restaurantId]?.size ?: 0
    }

    // CLEAR EVERYTHING
    @Synchronized
    fun clearAll() {
        Log.d("PRELOAD_DEBUG", "🧹🧹🧹 Clearing ALL preloaded data")
        // Going over the values needs the map's own lock.
        synchronized(preloadJobs) { preloadJobs.values.forEach { it.cancel() } }
        preloadJobs.clear()
        preloadCache.clear()
        preloadedUrls.clear()
        loadingStatus.clear()
    }

    /**
     * Logs only; state is not changed.
     */
    fun debugState() {
        Log.d("PRELOAD_DEBUG", "=== 🐛 DEBUG STATE ===")
        Log.d("PRELOAD_DEBUG", "📊 Cache entries: ${preloadCache.size}")
        Log.d("PRELOAD_DEBUG", "⚡ Active jobs: ${preloadJobs.size}")
        Log.d("PRELOAD_DEBUG", "🔄 Loading: ${loadingStatus.size}")

        synchronized(preloadCache) {
            preloadCache.forEach { (id, images) ->
                Log.d("PRELOAD_DEBUG", "   🏪 $id: ${images.size}/5 images")
            }
        }
        Log.d("PRELOAD_DEBUG", "=== 🐛 END DEBUG ===")
    }

    fun cleanup() {
        Log.d("PRELOAD_DEBUG", "🧹 MANAGER CLEANUP: Shutting down")
        clearAll()
        // Once the scope is cancelled, later launches on it start already cancelled and their
        // bodies do not run.
        scope.cancel()
        Log.d("PRELOAD_DEBUG", "🧹 MANAGER CLEANUP: Complete")
    }
}

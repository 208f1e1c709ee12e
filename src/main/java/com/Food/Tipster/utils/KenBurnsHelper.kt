/*
 * Shows a full-size, optionally clickable slideshow of bitmaps in which each image slowly zooms
 * and pans while a coroutine periodically cross-fades to the next one. OptimizedKenBurnsCarousel
 * holds the index and fade state plus one shared looping progress value, and passes that progress
 * and a per-image alpha to KenBurnsImage. KenBurnsImage picks a zoom and pan preset from the image
 * index and applies it in a graphics layer. During a fade both images are drawn stacked, with the
 * incoming one on top.
 */
package com.Food.Tipster.utils

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.cos
import kotlin.math.sin

private const val TAG = "KenBurns"

@Composable
fun OptimizedKenBurnsCarousel(
    images: List<ImageBitmap>,
    startAfterDelay: Boolean = true,
    autoAdvance: Boolean = true,
    imageDuration: Int = 1500,
    transitionDuration: Int = 200,
    onClick: (() -> Unit)? = null
) {
    // An empty list draws nothing and starts no animation.
    if (images.isEmpty()) return

    var currentIndex by remember { mutableIntStateOf(0) }
    // nextIndex is read only while showNextImage is true, and the loop recomputes it before
    // setting that flag.
    var nextIndex by remember { mutableIntStateOf(1) }
    var showNextImage by remember { mutableStateOf(false) }
    val transitionProgress = remember { Animatable(0f) }

    val infiniteTransition = rememberInfiniteTransition(label = "kenburns")
    // Both stacked images read this one value, which runs from 0 to 1 over 8000 ms and then back,
    // so the zoom reverses instead of jumping.
    val kenBurnsProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(8000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "kenBurnsProgress"
    )

    // Cycle through the images, cross-fading between the current and the next one
    LaunchedEffect(autoAdvance, images.size) {
        // The effect restarts whenever autoAdvance or the list size changes, because those are its
        // keys; a single image never advances.
        if (autoAdvance && images.size > 1) {
            if (startAfterDelay) {
                delay(200)
                Log.d(TAG, "✅ Ken Burns carousel started")
            }

            delay(imageDuration.toLong())

            while (true) {
                // Wraps around: with 3 images, index 2 advances to 0.
                nextIndex = (currentIndex + 1) % images.size
                showNextImage = true
                transitionProgress.snapTo(0f)

                // animateTo suspends until the fade ends, so the index swap below runs only once
                // the incoming image is fully opaque.
                transitionProgress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = transitionDuration,
                        easing = LinearOutSlowInEasing
                    )
                )

                // The swap and hiding happen in the same step, and the incoming image is already
                // at alpha 1, so the visible frame does not change.
                currentIndex = nextIndex
                showNextImage = false
                transitionProgress.snapTo(0f)

                delay(40)
                // With the defaults, each image holds for 40 + 1500 = 1540 ms before the next 200
                // ms fade.
                delay(imageDuration.toLong())
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(0.dp))
            .clickable(enabled = onClick != null) { onClick?.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        // The two alphas always sum to 1; at fade progress 0.25 the current image has alpha 0.75
        // and the next one 0.25.
        val currentAlpha = if (showNextImage) 1f - transitionProgress.value else 1f
        val nextAlpha = if (showNextImage) transitionProgress.value else 0f

        // A list that shrank below the remembered index starts again from its first image.
        if (currentIndex >= images.size) currentIndex = 0
        KenBurnsImage(
            image = images[currentIndex],
            index = currentIndex,
            progress = kenBurnsProgress,
            alpha = currentAlpha,
            totalImages = images.size
        )

        // The bounds check skips a nextIndex left over from a longer list.
        if (showNextImage && nextIndex < images.size) {
            KenBurnsImage(
                image = images[nextIndex],
                index = nextIndex,
                progress = kenBurnsProgress,
                alpha = nextAlpha,
                totalImages = images.size
            )
        }
    }
}

@Composable
private fun KenBurnsImage(
    image: ImageBitmap,
    index: Int,
    progress: Float,
    alpha: Float,
    totalImages: Int
) {
    // (start scale, end scale, pan direction scaled by intensity)
    val config = remember(index) {
        // The four presets repeat every four images, so images 0 and 4 move the same way.
        val (intensity, endScale, angle) = when (index % 4) {
            0 -> Triple(0.02f, 1.1f, 30f)
            1 -> Triple(0.025f, 1.08f, 0f)
            2 -> Triple(0.015f, 1.12f, 225f)
            else -> Triple(0.02f, 1.15f, 135f)
        }
        // Degrees to radians
        val radians = (angle * 0.017453292f).toDouble()
        // The start scale is always 1.0, so each image begins unzoomed when the shared progress is
        // at 0.
        Triple(
            1.0f,
            endScale,
            Offset(cos(radians).toFloat() * intensity, sin(radians).toFloat() * intensity)
        )
    }

    // The easing is applied on top of the linear transition, so the motion slows near both ends of
    // each sweep.
    val easedProgress = FastOutSlowInEasing.transform(progress)
    // For example, index 1 at eased progress 0.5 gives 1.0 + 0.08 × 0.5 = 1.04.
    val scale = config.first + (config.second - config.first) * easedProgress
    val translation = Offset(
        config.third.x * easedProgress,
        config.third.y * easedProgress
    )

    Image(
        bitmap = image,
        contentDescription = "Image ${index + 1} of $totalImages",
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // The offset is a fraction of the layer size; for index 1 (intensity 0.025, angle
                // 0) the image shifts right by up to 2.5% of its width.
                translationX = translation.x * size.width
                translationY = translation.y * size.height
                // The this qualifier assigns the layer's alpha from the parameter of the same
                // name.
                this.alpha = alpha
            },
        contentScale = ContentScale.Crop
    )
}

/*
 * Renders a card that wraps any composable content and can be swiped left or right. Drag deltas go
 * into Animatable offsets, and the inner box reads them to set its position, tilt, scale and
 * Y-axis flip. When a drag ends past the threshold, the card flies off screen and the matching
 * callback runs; the same card state is then reset and animated back in. Otherwise the card
 * springs back to centre, and it plays an entrance animation when it first enters composition.
 */
package com.Food.Tipster.presentation.ui.screen

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import com.Food.Tipster.data.model.RestaurantModel
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * swipeThreshold is compared directly with offsetX, which is in pixels, so the default of 100
 * means 100 px of horizontal drag.
 */
@Composable
fun SwipeCard(
    restaurant: RestaurantModel,
    onSwipeLeft: () -> Unit = {},
    onSwipeRight: (RestaurantModel) -> Unit = {},
    onOffsetChange: (Float) -> Unit = {},
    swipeThreshold: Float = 100f,
    content: @Composable () -> Unit,

    ) {
    // Offsets are in pixels because the inner box rounds them straight into an IntOffset; both
    // start at the centre.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    // Y-axis rotation in degrees; at 90 the card is edge-on and unseen, so it starts hidden until
    // it is turned to 0.
    val myRotationY = remember { Animatable(90f) }
    // Horizontal scale factor from 0 (collapsed) to 1 (full width), multiplied into scaleX in the
    // graphics layer.
    val cardWidth = remember { Animatable(0f) }
    var flipDirection by remember { mutableStateOf(1f) }
    // The gesture handler below lives as long as the card, so it reads the restaurant shown now.
    val currentRestaurant by rememberUpdatedState(restaurant)


    val scope = rememberCoroutineScope()

    // Pixels per dp, used to scale the camera distance of the 3D flip.
    val density = LocalDensity.current.density

    // Tilt follows the horizontal drag, limited to +/-15 degrees
    val rotation by remember(offsetX.value) {
        derivedStateOf {
            // A horizontal offset of 250 px gives 250 / 500 * 15 = 7.5 degrees; 600 px would give
            // 18 and is clamped to 15.
            val maxRotation = 15f
            (offsetX.value / 500f * maxRotation).coerceIn(-maxRotation, maxRotation)
        }
    }

    // This runs during composition and reads offsetX.value, so the caller is told the offset each
    // time the card recomposes as it moves.
    onOffsetChange(offsetX.value)

    // Entrance: the card flips in from edge-on and widens to full size
    LaunchedEffect(Unit) {
        Log.d("TAGFilter", "SwipeCard: ${restaurant.title}")
        // The snaps restore the start pose before animating, so the card always begins collapsed
        // and edge-on.
        offsetX.snapTo(0f)
        offsetY.snapTo(0f)
        cardWidth.snapTo(0f)
        myRotationY.snapTo(90f)
        delay(16)
        // Each animateTo suspends until it finishes, so the card widens over 400 ms and only then
        // turns from 90 to 0 degrees over another 400 ms.
        cardWidth.animateTo(
            targetValue = 1f,
            animationSpec = tween(400, easing = LinearOutSlowInEasing)
        )
        myRotationY.animateTo(
            targetValue = 0f,
            animationSpec = tween(400, easing = LinearOutSlowInEasing)
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // The drag callbacks are not suspending, so this scope lets them launch the
                // animations.
                coroutineScope {
                    // Set while a swiped card flies out, so a touch then cannot stop the fly-out
                    // and lose the swipe.
                    var flyingOut = false
                    detectDragGestures(
                        onDragEnd = {
                            if (flyingOut) return@detectDragGestures
                            launch {
                                when {
                                    // With the default threshold, a drag that ends at 120 px
                                    // swipes right, while one that ends at 80 px falls to the else
                                    // branch and springs back.
                                    offsetX.value > swipeThreshold -> {
                                        flyingOut = true
                                        flipDirection = 1f
                                        // The callback runs only after the 500 ms fly-out has
                                        // carried the card 2000 px to the right.
                                        offsetX.animateTo(2000f, tween(500))
                                        onSwipeRight.invoke(currentRestaurant)
                                        // The same card instance is reused, so its state snaps
                                        // back to collapsed and edge-on for the next content to
                                        // animate in.
                                        offsetX.snapTo(0f)
                                        offsetY.snapTo(0f)
                                        myRotationY.snapTo(90f)
                                        cardWidth.snapTo(0f)
                                        // The guard is lifted before the re-entry animations, so
                                        // dragging is accepted again while the card turns back in.
                                        flyingOut = false
                                        // Re-entry turns the card to face forward first and only
                                        // then widens it, which is the reverse of the entrance
                                        // order.
                                        myRotationY.animateTo(
                                            targetValue = 0f,
                                            animationSpec = tween(
                                                400,
                                                easing = LinearOutSlowInEasing
                                            )
                                        )
                                        cardWidth.animateTo(
                                            targetValue = 1f,
                                            animationSpec = tween(
                                                400,
                                                easing = LinearOutSlowInEasing
                                            )
                                        )
                                    }

                                    offsetX.value < -swipeThreshold -> {
                                        flyingOut = true
                                        flipDirection = -1f
                                        // Mirrors the right swipe, except the callback gets no
                                        // argument and the card comes back from -90 degrees.
                                        offsetX.animateTo(-2000f, tween(500))
                                        onSwipeLeft.invoke()
                                        offsetX.snapTo(0f)
                                        offsetY.snapTo(0f)
                                        myRotationY.snapTo(-90f)
                                        cardWidth.snapTo(0f)
                                        flyingOut = false
                                        myRotationY.animateTo(
                                            targetValue = 0f,
                                            animationSpec = tween(
                                                400,
                                                easing = LinearOutSlowInEasing
                                            )
                                        )
                                        cardWidth.animateTo(
                                            targetValue = 1f,
                                            animationSpec = tween(
                                                400,
                                                easing = LinearOutSlowInEasing
                                            )
                                        )
                                    }

                                    else -> {
                                        // Below the threshold, both axes spring back one after the
                                        // other, 300 ms each.
                                        offsetX.animateTo(0f, tween(300))
                                        offsetY.animateTo(0f, tween(300))
                                    }
                                }

                            }
                        },
                        onDragCancel = {
                            if (flyingOut) return@detectDragGestures
                            launch {
                                // A cancelled drag returns the card to centre in the same way as a
                                // short drag.
                                offsetX.animateTo(0f, tween(300))
                                offsetY.animateTo(0f, tween(300))
                            }
                        },
                        onDrag = { change, dragAmount ->
                            if (flyingOut) return@detectDragGestures
                            launch {
                                // Horizontal movement is unbounded, while vertical drift is held
                                // within 300 px either way.
                                offsetX.snapTo(offsetX.value + dragAmount.x)
                                offsetY.snapTo((offsetY.value + dragAmount.y).coerceIn(-300f, 300f))
                            }
                            change.consume()
                        }
                    )
                }
            }
    ) {

        Box(
            modifier = Modifier
                .offset {
                    // The offsets are read in this lambda at layout time, so moving the card
                    // repositions it without recomposing the content.
                    IntOffset(
                        x = offsetX.value.roundToInt(),
                        y = offsetY.value.roundToInt()
                    )
                }
                .graphicsLayer {
                    scaleX = cardWidth.value
                    rotationY = myRotationY.value

                    rotationZ = rotation
                    // Camera distance grows with density, keeping the depth of the Y-axis flip
                    // similar across screens.
                    cameraDistance = 12 * density
                    // Tilt shrinks the card slightly: 3 degrees gives 0.97, and from 5 degrees on,
                    // the clamp holds it at 0.95.
                    val distance = 1f - (abs(rotationZ) / 100f)
                    // This replaces the scaleX set above, combining the tilt shrink with the width
                    // factor.
                    scaleX = distance.coerceIn(0.95f, 1f) * cardWidth.value
                    scaleY = distance.coerceIn(0.95f, 1f)

                }
        ) {
            // The caller's content is drawn inside the moved, tilted and flipped box, so every
            // transform applies to it.
            content()
        }

    }
}

/*
 * Consumes every pointer change it receives, so underlying elements never get the touch.
 */
package com.Food.Tipster.presentation.ui.screen.profile

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object EditUserProfileLoadingPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Runs until the pointer input coroutine is cancelled with its modifier.
            while (true) {
                awaitPointerEvent().changes.forEach {
                    it.consume()
                }
            }
        }
    }
}

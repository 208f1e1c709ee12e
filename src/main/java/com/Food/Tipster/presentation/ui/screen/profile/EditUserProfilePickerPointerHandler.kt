package com.Food.Tipster.presentation.ui.screen.profile

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler to consume pointer events.
 * Ensures click interactions don't propagate to components underneath.
 */
private object EditUserProfilePickerPointerHandler : PointerInputEventHandler {
    /**
     * Manages pointer input behavior by awaiting pointer events.
     * Consumes pointer changes to prevent event propagation to components underneath.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // The loop only ends when the pointer-input coroutine is cancelled, so every event is
            // consumed while attached, not just the first.
            while (true) {
                awaitPointerEvent().changes.forEach {
                    it.consume()
                }
            }
        }
    }
}

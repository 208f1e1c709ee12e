// Stand-in for Compose UI 1.8's PointerInputEventHandler: the build uses Compose 1.7.6, the newest whose UI test artifacts are served.
package androidx.compose.ui.input.pointer

fun interface PointerInputEventHandler {
    suspend operator fun PointerInputScope.invoke()
}

package com.algolia.instantsearch.compose.searchbox;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.algolia.instantsearch.compose.searchbox.internal.SearchBoxComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Composable lambda that renders the default leading icon of the search box.
final class ComposableSingletons$SearchBoxKt$1 extends Lambda implements Function2 {
    /**
     * One shared instance is enough because the lambda captures no state.
     */
    public static final ComposableSingletons$SearchBoxKt$1 INSTANCE = new ComposableSingletons$SearchBoxKt$1();

    ComposableSingletons$SearchBoxKt$1() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The generic entry point unboxes the change flags and forwards to the typed overload.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int $changed) {
        // The body is skipped only when the masked change bits equal 2 and the composer permits
        // skipping.
        if (($changed & 0xb) != 2 || !composer.getSkipping()) {
            // Start and end trace events must stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2141817588, $changed, -1, "com.algolia.instantsearch.compose.searchbox.ComposableSingletons$SearchBoxKt.lambda-1.<anonymous> (SearchBox.kt:47)");
            }
            SearchBoxComponentsKt.DefaultLeadingIcon(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}

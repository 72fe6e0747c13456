/*
 * Renders a full-width accent pill as a lazy list item that starts a session through the shared
 * store.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class FocusStartButtonItem(
    private val store: Store
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each tap calls store.start() directly, with no check of the store's state first.
        Pill("Start working together", Accent, Color.White, Modifier.fillMaxWidth()) { store.start() }
    }
}

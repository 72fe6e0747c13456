/*
 * Shows the focus session heading, with a subtitle chosen by whether the store reports a running
 * session.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FocusHeadingItem(
    private val store: Store
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Heading("Focus session", if (store.running) "Working together" else "Start a session")
    }
}

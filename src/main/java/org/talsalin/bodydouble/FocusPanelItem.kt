/*
 * Wraps the task label content in a Panel as one lazy list item, passing the Panel's receiver on.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FocusPanelItem(
    private val store: Store
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Panel {
          FocusTaskLabelContent(store)(this)
        }
    }
}

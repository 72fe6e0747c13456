/*
 * Renders Sounds for the given store inside a lazy list item.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.FocusSoundsBottom(
    store: Store,
) {
  Sounds(store = store)
}

/*
 * Same as FocusSoundsBottom: renders Sounds with the store inside a lazy item.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.FocusSoundsTop(
    store: Store,
) {
  Sounds(store = store)
}

/*
 * Binds a text field to the store's task: each edit goes to changeTask, and the shown text is read
 * back from the store.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.FocusTaskField(
    store: Store,
) {
  Field(
      text = store.task,
      onValueChange = { store.changeTask(it) },
      placeholder = "What are you working on?",
      accent = Accent,
  )
}

/*
 * Shows a "How long" label above a row of preset session-length chips. The chip equal to the
 * store's length is highlighted, and a tapped value is passed to changeLength.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.FocusLengthChips(
    store: Store,
) {
  Kicker(text = "How long")
  Row(
      modifier = Modifier.padding(top = 8.dp),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // Session lengths in minutes
    listOf(10, 15, 25, 45, 60).forEach {
      // A stored length that is not in the list, such as 20, leaves every chip unselected.
      Chip(
          text = "$it min",
          on = store.length == it,
          accent = Accent,
          onClick = { store.changeLength(it) },
      )
    }
  }
}

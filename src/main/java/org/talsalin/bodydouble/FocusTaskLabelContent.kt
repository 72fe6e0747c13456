/*
 * Renders the task label inside the running session's panel: a small kicker with the task name
 * below it.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FocusTaskLabelContent(
    private val store: Store
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Kicker("I'm working on")
          // A blank or whitespace-only task falls back to "Focus time".
          Text(text = store.task.ifBlank { "Focus time" }, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 4.dp))
    }
}

/*
 * Shows the action controls for a focus session and sends each tap to the store. The done and
 * paused flags only choose the labels and whether the pause pill appears.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.FocusControls(
    store: Store,
    done: Boolean,
    paused: Boolean,
) {
  Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
    // Both labels call finish(true). With weight 1f this pill shares the row evenly with the pause
    // pill, or fills the row alone once done.
    Pill(
        text = if (done) "Log it" else "I'm done",
        bg = Accent,
        fg = Color.White,
        modifier = Modifier.weight(1f),
        onClick = { store.finish(true) },
    )
    // Pause/resume is only offered while the session is still running
    if (!done) {
      Pill(
          text = if (paused) "Resume" else "Pause",
          bg = CardC,
          fg = Accent,
          modifier = Modifier.weight(1f),
          border = line,
          onClick = { if (paused) store.resume() else store.pause() },
      )
    }
  }
  // The padding before clickable keeps the 10dp gap outside the tap area, while the padding after
  // it enlarges the target by 6dp above and below.
  Text(
      text = "Stop without saving",
      modifier = Modifier
          .padding(top = 10.dp)
          .clickable(onClick = { store.finish(false) })
          .padding(vertical = 6.dp),
      color = soft,
      fontSize = 13.sp,
  )
}

/*
 * Shows the countdown as minutes and seconds with a caption, built from the remaining milliseconds
 * and the done flag passed in and the session length held in the store.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class FocusTimerItem(
    private val left: Long,
    private val done: Boolean,
    private val store: Store
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
          modifier = Modifier.fillMaxWidth(),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // Remaining milliseconds rounded up to whole seconds
          val seconds = (left + 999) / 1000
          // For example, left 61001 gives 62 seconds and shows 1:02, and left 1 shows 0:01 rather
          // than 0:00; minutes are not capped at 59.
          Text(text = "%d:%02d".format(seconds / 60, seconds % 60), color = Accent, fontSize = 60.sp, fontFamily = Serif)
          Text(text = if (done) "Time's up" else "left of " + store.length + " minutes", color = soft, fontSize = 14.sp)
        }
    }
}

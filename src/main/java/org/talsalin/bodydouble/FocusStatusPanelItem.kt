/*
 * Draws the status card: a rounded column with a vertical green gradient, holding the buddy above
 * one line of text. The paused and done flags and the line arrive as constructor values, while
 * running is read from the store during composition. A change to the flags or the line therefore
 * shows only once the caller builds the item again with fresh values.
 */
package org.talsalin.bodydouble

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FocusStatusPanelItem(
    private val store: Store,
    private val paused: Boolean,
    private val done: Boolean,
    private val line: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Clip comes before background so the gradient is cut to the 24 dp corners, and padding
        // comes last so the 16 dp inset sits inside the painted area.
        Column(
          modifier =
            Modifier
              .fillMaxWidth()
              .clip(RoundedCornerShape(24.dp))
              .background(
                brush = Brush.verticalGradient(listOf(Color(0xFFE6F2EE), Color(0xFFCFE6DE)))
              )
              .padding(16.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          // The buddy only animates while a session is actively running
          Buddy(
            store.running && !paused && !done,
            Modifier.fillMaxWidth().height(130.dp)
          )
          // The checks run in order, so done wins over paused and paused over running; with done
          // and paused both true the break message shows, and the caller's line shows only when
          // running with neither flag set.
          Text(
            text =
              if (done) "We did it. Take a 5-minute break."
              else if (paused) "Taking a breather. I'll wait."
              else if (store.running) line
              else "Tell me what you're working on and I'll work alongside you.",
            color = Color(0xFF2B5A50),
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
          )
        }
    }
}

package org.talsalin.bodydouble

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

val Bg = Color(0xFFFBF8F1)
val CardC = Color.White
val INK = Color(0xFF1F2A28)
val INK2 = Color(0xFF5B6663)
val P = Color(0xFFD9CFBC)
val line = Color(0xFFE4DDCF)
val soft = Color(0xFF8A948F)
val Serif = FontFamily.Serif

// remaining milliseconds as MM:SS, seconds rounded up as in FocusTimerItem
fun fmt(ms: Long): String {
    val s = (ms + 999) / 1000
    return "%02d:%02d".format(s / 60, s % 60)
}

fun Modifier.card() = clip(RoundedCornerShape(18.dp)).background(CardC).border(1.dp, line, RoundedCornerShape(18.dp))

@Composable
fun Kicker(text: String) {
    Text(text, color = soft, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
}

@Composable
fun Label(text: String) {
    Text(text, color = INK, fontSize = 14.sp, modifier = Modifier.padding(bottom = 6.dp))
}

@Composable
fun Heading(title: String, subtitle: String) {
    Column {
        Text(title, fontFamily = Serif, fontSize = 26.sp, color = INK)
        Text(subtitle, color = INK2, fontSize = 14.sp)
    }
}

@Composable
fun Pill(text: String, bg: Color, fg: Color, modifier: Modifier = Modifier, border: Color = bg, onClick: () -> Unit) {
    Box(
        modifier.clip(CircleShape).background(bg).border(1.dp, border, CircleShape).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = fg, fontWeight = FontWeight.Bold, fontSize = 15.sp) }
}

// primary buttons take the accent fill
@Composable
fun Btn(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, bg: Color = CardC, fg: Color = INK, primary: Boolean = false) {
    Pill(text, if (primary) Accent else bg, if (primary) Color.White else fg, modifier, if (primary) Accent else line, onClick)
}

@Composable
fun Chip(text: String, on: Boolean, accent: Color, onClick: () -> Unit) {
    Pill(text, if (on) accent else CardC, if (on) Color.White else INK, border = if (on) accent else line, onClick = onClick)
}

@Composable
fun Field(text: String, onValueChange: (String) -> Unit, placeholder: String, accent: Color, modifier: Modifier = Modifier.fillMaxWidth(), number: Boolean = false) {
    TextField(
        text, onValueChange, modifier,
        placeholder = { Text(placeholder, color = soft) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        shape = RoundedCornerShape(14.dp),
        colors = TextFieldDefaults.colors(focusedIndicatorColor = accent, cursorColor = accent),
    )
}

// takes the digits of what is typed; text with no digit is ignored
@Composable
fun NumField(value: Int, onChange: (Int) -> Unit, modifier: Modifier) {
    Field(value.toString(), { it.filter(Char::isDigit).toIntOrNull()?.let(onChange) }, "", Accent, modifier, true)
}

@Composable
fun ProgressBar(fraction: Float, modifier: Modifier, color: Color) {
    Box(modifier.height(8.dp).clip(CircleShape).background(line)) {
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).height(8.dp).background(color))
    }
}

@Composable
fun Panel(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().card().padding(16.dp), content = content)
}

@Composable
fun NavBar(tabs: List<Triple<String, String, ImageVector>>, selected: String, accent: Color, onSelect: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().background(CardC).navigationBarsPadding()) {
        for ((id, label, icon) in tabs) {
            val c = if (id == selected) accent else soft
            Column(
                Modifier.weight(1f).clickable { onSelect(id) }.padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(icon, null, tint = c)
                Text(label, color = c, fontSize = 12.sp)
            }
        }
    }
}

// 4-7-8 breathing: breathe in 4 s, hold 7 s, breathe out 8 s; the circle grows, stays, shrinks
@Composable
fun Breather() {
    var t by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        while (true) { delay(1000); t = (t + 1) % 19 }
    }
    val (phase, grow) = when {
        t < 4 -> "Breathe in" to (t + 1) / 4f
        t < 11 -> "Hold" to 1f
        else -> "Breathe out" to (18 - t) / 8f
    }
    val scale by animateFloatAsState(0.4f + 0.6f * grow, tween(1000, easing = LinearEasing), label = "breath")
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Box(Modifier.size(90.dp), contentAlignment = Alignment.Center) {
            Box(Modifier.size(90.dp * scale).clip(CircleShape).background(Mint).border(2.dp, Accent, CircleShape))
        }
        Text(phase, fontFamily = Serif, fontSize = 20.sp, color = Accent)
    }
}

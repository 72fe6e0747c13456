/*
 * holds a focus timer's settings, its current block and the session history as compose state,
 * reading each field from Prefs on construction and writing all of them back through save() after
 * every change. A block is running with either endAt set (counting down) or endAt at 0 and
 * pausedLeft holding the remaining ms (paused); left() reads whichever applies. finish() clears
 * that state and can log a session, and runNext() chains finish, the switch to next and start.
 */
package org.talsalin.bodydouble

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.LocalDate
import org.json.JSONObject

// app state, kept as compose state and saved to Prefs after every change
class Store(ctx: Context) {
    private val p = Prefs(ctx, "bodydouble")

    var sessions by mutableStateOf(p.list("s") { Session(it.getLong("id"), it.getString("t"), it.getInt("m"), it.getString("d")) }); private set
    var task by mutableStateOf(p.str("task", "")); private set
    var length by mutableIntStateOf(p.int("len", 25)); private set
    var sound by mutableStateOf(p.str("sound", "rain")); private set
    /**
     * 0 here means paused or not running, which left() relies on
     */
    var endAt by mutableLongStateOf(p.p.getLong("end", 0L)); private set
    var pausedLeft by mutableLongStateOf(p.p.getLong("pl", 0L)); private set
    var running by mutableStateOf(p.bool("run", false)); private set
    // length of the block that "Next block" starts; null until set
    var next by mutableStateOf(p.int("next", -1).takeIf { it >= 0 }); private set
    val breakMins = 5

    /**
     * writes every field each time, so any single change persists the whole state; a null next is
     * stored as -1 and reads back as null
     */
    private fun save() {
        p.putList("s", sessions) { JSONObject().put("id", it.id).put("t", it.task).put("m", it.minutes).put("d", it.day) }
        p.put("task", task); p.put("len", length); p.put("sound", sound)
        p.put("end", endAt); p.put("pl", pausedLeft); p.put("run", running)
        p.put("next", next ?: -1)
    }

    fun changeTask(t: String) { task = t; save() }
    fun changeLength(m: Int) { length = m; save() }
    fun changeSound(s: String) { sound = s; save() }
    fun setNext(m: Int) { next = m; save() }

    fun start(now: Long = System.currentTimeMillis()) {
        // e.g. length 25 gives endAt = now + 1,500,000 ms
        endAt = now + length * 60000L
        pausedLeft = 0L
        running = true
        save()
    }

    /**
     * zeroing endAt is what marks the block as paused for left() and resume()
     */
    fun pause() { pausedLeft = (endAt - System.currentTimeMillis()).coerceAtLeast(0); endAt = 0L; save() }

    fun resume() { endAt = System.currentTimeMillis() + pausedLeft; pausedLeft = 0L; save() }

    /**
     * not running gives 0, paused gives the frozen pausedLeft, otherwise the live countdown
     * floored at 0
     */
    fun left(): Long = if (!running) 0 else if (endAt == 0L) pausedLeft else (endAt - System.currentTimeMillis()).coerceAtLeast(0)

    // log=true records the time spent as a session of at least one minute
    fun finish(log: Boolean) {
        if (log) {
            // e.g. length 25 with 10m30s left: (1,500,000 - 630,000) / 60000 = 14 minutes, rounded
            // down; under a minute still logs 1
            val mins = (((length * 60000L) - left()) / 60000L).toInt().coerceAtLeast(1)
            sessions += Session(newId(sessions.map { it.id }), task.ifBlank { "Focus time" }, mins, today())
        }
        running = false; endAt = 0L; pausedLeft = 0L
        save()
    }

    // logs the finished block, then starts one of the length next
    fun runNext(now: Long) {
        finish(true)
        // with no next set the length stays the same; clearing next makes it apply to one block
        // only
        length = next ?: length; next = null
        start(now)
    }

    fun todayMinutes() = sessions.filter { it.day == today() }.sumOf { it.minutes }

    // days in a row you have worked, today does not break it
    fun streak(): Int {
        var d = LocalDate.now()
        val days = sessions.map { it.day }.toSet()
        // with no session today, counting starts from yesterday, so sessions yesterday and the day
        // before give 2
        if (!days.contains(today())) d = d.minusDays(1)
        var n = 0
        while (days.contains(d.toString())) { n++; d = d.minusDays(1) }
        return n
    }

    fun delete(id: Long) { sessions = sessions.filter { it.id != id }; save() }

    // fills an empty history with sample sessions and starts a running timer
    fun demo() {
        if (sessions.isNotEmpty()) return
        val today = LocalDate.now()
        listOf(
            3 to ("Tidy the desk" to 15), 2 to ("Study for the quiz" to 45),
            1 to ("Write the cover letter" to 25), 1 to ("Answer messages" to 15),
            0 to ("Pay the bills" to 25)
        ).forEach { (ago, v) -> sessions += Session(newId(sessions.map { it.id }), v.first, v.second, today.minusDays(ago.toLong()).toString()) }
        task = "Reply to the three school emails"
        length = 25; sound = "rain"
        // starts the demo timer with 18m42s (1,122,000 ms) left
        endAt = System.currentTimeMillis() + (18 * 60000L + 42000L)
        running = true
        save()
    }
}

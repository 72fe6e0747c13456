package org.talsalin.bodydouble

import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

// The Store rules that the jobs rest on.
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val s = Store(ApplicationProvider.getApplicationContext())
    private fun later(ms: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))

    @Test fun finishRoundsSpentTimeDownWithOneMinuteFloor() {
        s.start(); later(18 * 60_000L + 30_000); s.finish(true)
        s.start(); s.finish(true)
        s.start(); s.finish(false)
        assertEquals(listOf(18, 1), s.sessions.map { it.minutes })
        assertFalse(s.running)
    }

    @Test fun leftIsFrozenWhilePaused() {
        s.start(); later(60_000); s.pause()
        val frozen = s.left()
        later(300_000)
        assertEquals(frozen, s.left())
        s.resume(); later(60_000)
        assertEquals(frozen - 60_000.0, s.left().toDouble(), 100.0)
    }

    @Test fun streakDeleteAndTodayMinutes() {
        s.demo()
        assertEquals(4, s.streak())
        assertEquals(25, s.todayMinutes())
        s.delete(s.sessions.single { it.day == today() }.id)
        assertEquals(3, s.streak())
        assertEquals(0, s.todayMinutes())
    }

    @Test fun newIdNeverRepeats() {
        var ids = listOf<Long>()
        repeat(3) { ids = ids + newId(ids) }
        assertEquals(3, ids.toSet().size)
    }
}

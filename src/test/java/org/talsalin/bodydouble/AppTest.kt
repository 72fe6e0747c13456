package org.talsalin.bodydouble

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowSystemClock

// Each job of shared/DESIGN.md, from MainActivity as the launcher opens it.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val act get() = rule.activity
    private val store get() = act.store
    private val alarms get() = shadowOf(act.getSystemService(AlarmManager::class.java))

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun see(text: String) = rule.onNodeWithText(text).assertExists()
    private fun later(ms: Long) { ShadowSystemClock.advanceBy(Duration.ofMillis(ms)); rule.mainClock.advanceTimeBy(600) }
    private fun blockName() = rule.onAllNodes(hasSetTextAction())[1]
    private fun fire(a: org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm): String? {
        alarms.fireAlarm(a); shadowOf(Looper.getMainLooper()).idle()
        val n = shadowOf(act.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return n.extras.getString(Notification.EXTRA_TITLE)
    }

    @Test fun launcherOpensFocus() {
        assertEquals(MainActivity::class.java.name, act.packageManager.getLaunchIntentForPackage(act.packageName)!!.component!!.className)
        see("Body-double Timer"); see("Start focus timer")
    }

    @Test fun lengthKeepsDigitsAndIgnoresText() {
        rule.onNodeWithText("25").performTextReplacement("4x0")
        rule.onNodeWithText("40").performTextReplacement("min")
        see("40")
        assertEquals(40, Store(act).length)
    }

    @Test fun blockNameSaved() {
        blockName().performTextInput("Emails")
        assertEquals("Emails", Store(act).task)
    }

    @Test fun soundChipSavedAndPlayedWhileTiming() {
        var bytes = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> bytes += data.count { it != 0.toByte() } }
        click("Fan"); click("Start focus timer"); rule.waitForIdle()
        assertEquals("fan", Store(act).sound)
        assertTrue(bytes > 0)
        bytes = 0; click("Silence"); rule.waitForIdle()
        assertEquals(0, bytes)
    }

    @Test fun startCountsDownKeepsScreenOnAndSetsAlarm() {
        click("Start focus timer"); see("25:00")
        assertEquals(store.endAt, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertTrue(act.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        later(61_000); see("23:59")
    }

    @Test fun pauseFreezesAndCancelsAlarmResumeSetsItAgain() {
        click("Start focus timer"); later(60_000); click("Pause")
        assertTrue(alarms.scheduledAlarms.isEmpty())
        later(300_000); see("24:00"); see("Resume when ready")
        click("Resume"); later(1_000); see("23:59")
        assertEquals(store.endAt, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test fun timesUpShowsDoneAndAlarmNotifies() {
        click("Start focus timer"); later(25 * 60_000L)
        see("00:00"); see("Time! Save, tweak the next block, or take a break")
        assertEquals("Time's up", fire(alarms.peekNextScheduledAlarm()!!))
    }

    @Test fun saveLogsBlockAndOpensHistory() {
        click("Start focus timer"); later(10 * 60_000L); click("Save")
        assertEquals(10, store.sessions.single().minutes)
        assertFalse(store.running)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        val next = shadowOf(act).nextStartedActivity
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(act, next) }
        see("Focus time"); see("10 min - ${today()}")
    }

    @Test fun breakSetsReminderFiveMinutesOn() {
        click("Start focus timer"); click("Take a break")
        val brk = alarms.scheduledAlarms.single { it.triggerAtTime != store.endAt }
        assertEquals(store.endAt - 20 * 60_000.0, brk.triggerAtTime.toDouble(), 1_000.0)
        assertEquals("Break is over", fire(brk))
    }

    @Test fun nextBlockLogsAndStartsNewLength() {
        click("Start focus timer")
        rule.onNodeWithText("25").performTextReplacement("10")
        later(25 * 60_000L); click("Next block")
        assertEquals(25, store.sessions.single().minutes)
        see("10:00"); assertEquals(store.endAt, alarms.scheduledAlarms.single().triggerAtTime)
        // the field left as it shows (10): Next block still runs
        later(10 * 60_000L); click("Next block")
        assertEquals(listOf(25, 10), store.sessions.map { it.minutes }); see("10:00")
    }

    @Test fun breathingFollowsTheClock() {
        rule.mainClock.autoAdvance = false
        see("Breathe in")
        rule.mainClock.advanceTimeBy(4_500); see("Hold")
        rule.mainClock.advanceTimeBy(7_000); see("Breathe out")
    }

    @Test fun historyStatsNewestFirstAndBack() {
        click("History"); see("No blocks yet - start one in the other tab.")
        rule.runOnUiThread { store.demo() }
        see("25"); see("1")
        val y = listOf("Pay the bills", "Tidy the desk").map { rule.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y }
        assertTrue(y[0] < y[1])
        rule.runOnUiThread { act.onBackPressedDispatcher.onBackPressed() }
        see("Body-double Timer")
    }

    @Test fun stateSurvivesNewActivity() {
        blockName().performTextInput("Essay")
        click("Start focus timer"); later(60_000); click("Save")
        click("Start focus timer")
        rule.activityRule.scenario.recreate()
        see("25:00")
        assertEquals("Essay", store.task)
        assertEquals(1, store.sessions.size)
    }

    @Test fun demoExtraFillsHistoryAndRuns() {
        ActivityScenario.launch<MainActivity>(Intent(act, MainActivity::class.java).putExtra("demo", true)).use { sc ->
            sc.onActivity {
                assertEquals(5, it.store.sessions.size)
                assertTrue(it.store.running)
            }
        }
    }
}

package org.talsalin.bodydouble

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

// Background sound made on the fly: two seconds of filtered noise, looped. "silence" plays nothing.
class Noise {
    private var track: AudioTrack? = null

    fun play(id: String) {
        stop()
        if (id == "silence") return
        val rate = 22050
        val n = rate * 2
        // how much of each new random sample passes: rain is bright, the fan dull, the cafe a low hum
        val k = when (id) { "rain" -> 0.6; "fan" -> 0.1; else -> 0.03 }
        var y = 0.0
        // 16-bit little-endian samples
        val pcm = ByteArray(n * 2)
        for (i in 0 until n) {
            y += k * (Random.nextDouble(-1.0, 1.0) - y)
            val hum = if (id == "cafe") 0.3 * sin(2 * PI * 110 * i / rate) else 0.0
            val v = ((y / sqrt(k) + hum) * 6000).toInt().coerceIn(-32768, 32767)
            pcm[2 * i] = v.toByte(); pcm[2 * i + 1] = (v shr 8).toByte()
        }
        track = AudioTrack(
            AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, n * 2, AudioTrack.MODE_STATIC,
        ).apply { write(pcm, 0, n * 2); setLoopPoints(0, n, -1); play() }
    }

    fun stop() {
        track?.run { stop(); release() }
        track = null
    }
}

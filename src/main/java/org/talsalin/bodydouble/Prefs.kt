package org.talsalin.bodydouble

import android.content.Context
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

// SharedPreferences with lists kept as JSON text
class Prefs(ctx: Context, name: String) {
    val p = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)!!

    fun str(k: String, d: String) = p.getString(k, d) ?: d
    fun int(k: String, d: Int) = p.getInt(k, d)
    fun bool(k: String, d: Boolean) = p.getBoolean(k, d)
    fun <T> list(k: String, f: (JSONObject) -> T): List<T> = JSONArray(str(k, "[]")).let { a -> List(a.length()) { f(a.getJSONObject(it)) } }

    fun put(k: String, v: String) = p.edit().putString(k, v).apply()
    fun put(k: String, v: Int) = p.edit().putInt(k, v).apply()
    fun put(k: String, v: Long) = p.edit().putLong(k, v).apply()
    fun put(k: String, v: Boolean) = p.edit().putBoolean(k, v).apply()
    fun <T> putList(k: String, items: List<T>, f: (T) -> JSONObject) = put(k, JSONArray(items.map(f)).toString())
}

// one logged focus block; day is LocalDate text
data class Session(val id: Long, val task: String, val minutes: Int, val day: String)

fun today() = LocalDate.now().toString()

// later than every id given and than the clock, so ids never repeat and newer blocks sort first
fun newId(ids: List<Long>) = maxOf(System.currentTimeMillis(), (ids.maxOrNull() ?: 0L) + 1)

/*
 * Stores the call history as one JSON array string, plus the balance in seconds, the minutes
 * talked and a bonus flag, all in one SharedPreferences file. Each method that reads a value and
 * then writes it is synchronized on the object, so two concurrent updates cannot start from the
 * same old value.
 */
package com.priverel.slushatelonline.core.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Past calls and the minute balance, kept in SharedPreferences. The balance is held in seconds. */
object CallHistory {

    const val START_BONUS_MINUTES = 10

    private const val KEY_RECORDS = "records"
    private const val KEY_BALANCE_SEC = "balance_sec"
    private const val KEY_TALKED_MIN = "talked_min"
    private const val KEY_BONUS_GIVEN = "start_bonus_given"

    private fun prefs(context: Context) = context.getSharedPreferences("call_history", Context.MODE_PRIVATE)

    @Synchronized
    fun addRecord(context: Context, record: CallRecord) {
        // Records are appended in call order, and records sorts them by time when read.
        val all = JSONArray(prefs(context).getString(KEY_RECORDS, "[]"))
        all.put(JSONObject().put("listenerName", record.listenerName).put("timestampMs", record.timestampMs)
            .put("durationSec", record.durationSec).put("outcome", record.outcome.name))
        prefs(context).edit().putString(KEY_RECORDS, all.toString()).apply()
    }

    /** All records, newest first. */
    @Synchronized
    fun records(context: Context): List<CallRecord> {
        val all = JSONArray(prefs(context).getString(KEY_RECORDS, "[]"))
        return (0 until all.length()).map { all.getJSONObject(it) }.map {
            // An outcome name that matches no current Outcome makes valueOf throw.
            CallRecord(it.getString("listenerName"), it.getLong("timestampMs"), it.getInt("durationSec"),
                CallRecord.Outcome.valueOf(it.getString("outcome")))
        }.sortedByDescending { it.timestampMs }
    }

    @Synchronized
    fun spendMinutes(context: Context, minutes: Int) {
        val p = prefs(context)
        p.edit()
            .putLong(KEY_BALANCE_SEC, maxOf(0L, p.getLong(KEY_BALANCE_SEC, 0L) - minutes * 60L))
            .putInt(KEY_TALKED_MIN, p.getInt(KEY_TALKED_MIN, 0) + minutes)
            .apply()
    }

    @Synchronized
    fun credit(context: Context, seconds: Long) {
        val p = prefs(context)
        p.edit().putLong(KEY_BALANCE_SEC, p.getLong(KEY_BALANCE_SEC, 0L) + seconds).apply()
    }

    /**
     * Whole minutes, rounded down: 150 s left shows as 2.
     */
    fun minutesLeft(context: Context): Int = (prefs(context).getLong(KEY_BALANCE_SEC, 0L) / 60).toInt()

    fun minutesTalked(context: Context): Int = prefs(context).getInt(KEY_TALKED_MIN, 0)

    /** Gives the start bonus the first time only. */
    @Synchronized
    fun ensureStartBonus(context: Context) {
        if (prefs(context).getBoolean(KEY_BONUS_GIVEN, false)) return
        // credit takes the same monitor again, which JVM monitors allow. The bonus adds 600
        // seconds.
        credit(context, START_BONUS_MINUTES * 60L)
        // The flag is written in a separate edit after the credit, so the bonus is marked given
        // only once it has been credited.
        prefs(context).edit().putBoolean(KEY_BONUS_GIVEN, true).apply()
    }
}
